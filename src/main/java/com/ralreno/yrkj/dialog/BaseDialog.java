/*
 * Every dialog built on this class takes the FullWidthDialog style through the super constructor,
 * so subclasses only supply their content.
 */
package com.ralreno.yrkj.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.ralreno.yrkj.R;

/*
 * 弹窗基类，统一使用全宽样式
 *
 */

public class BaseDialog extends AlertDialog {

    public BaseDialog(Context context) {
        super(context, R.style.FullWidthDialog);
    }
}
