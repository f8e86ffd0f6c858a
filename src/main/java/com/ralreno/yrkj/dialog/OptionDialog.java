/*
 * Shows a list of option names drawn from system parameters and returns the one tapped. The
 * constructor copies each parameter's name into a string list. onCreate shows that list with an
 * ArrayAdapter and a title. A tap passes the chosen name to the callback and closes; Cancel closes
 * with no callback.
 */
package com.ralreno.yrkj.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yrkj.R;
import com.ralreno.yrkj.rsq.SysParamRsq;

import java.util.ArrayList;
import java.util.List;

/*
 * 选项弹窗，列出系统参数的名称供选择
 *
 */

public class OptionDialog extends BaseDialog {
    private String title = "请选择";
    //选项名称
    private List<String> names = new ArrayList<>();
    /**
     * Uses InputDialog's callback type, so the callback receives the option name as if it were
     * typed text.
     */
    private InputDialog.InputCallback callback = null;

    /**
     * The params list must not be null, since it is read at once. Only the names are kept, so
     * later changes to params do not reach the dialog.
     */
    public OptionDialog(Context context, List<SysParamRsq.DataBean.ParamsBean> params) {
        super(context);
        for (int i = 0; i < params.size(); i++) {
            this.names.add(params.get(i).getName());
        }
    }

    public OptionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public OptionDialog setCallback(InputDialog.InputCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_option);
        TextView titleView = (TextView) findViewById(R.id.option_title_tv);
        ListView listView = (ListView) findViewById(R.id.option_list);
        Button cancelButton = (Button) findViewById(R.id.option_cancel_btn);
        titleView.setText(this.title);
        // The adapter shows names in the same order as params, so a list position maps straight to
        // an index in names.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.dialog_option_item, this.names));
        //点中一项即回传其名称并关闭
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // Only the name string goes back, not the parameter object. Callers needing
                    // other fields must look it up again by name.
                    callback.onSubmit(names.get(position));
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
