/*
 * Lets the user choose a start and an end value in one range, using two number pickers with the
 * same bounds. The chained setters must run before the dialog is shown, because onCreate reads the
 * title, bounds and callback fields only once. OK passes both picker values to the callback and
 * closes; Cancel only closes.
 */
package com.ralreno.yrkj.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralreno.yrkj.R;

/*
 * 范围选择弹窗，在范围内选起止两个值
 *
 */

public class RangeDialog extends BaseDialog {
    /**
     * Defaults: the title "请选择" and the range 0 to 100 apply when the setters are not called.
     */
    private String title = "请选择";
    private int min = 0;
    private int max = 100;
    private RangeCallback callback = null;

    public RangeDialog(Context context) {
        super(context);
    }

    public RangeDialog setRange(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public RangeDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RangeDialog setCallback(RangeCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_range);
        TextView titleView = (TextView) findViewById(R.id.range_title_tv);
        final NumberPicker fromPicker = (NumberPicker) findViewById(R.id.range_from_picker);
        final NumberPicker toPicker = (NumberPicker) findViewById(R.id.range_to_picker);
        Button cancelButton = (Button) findViewById(R.id.range_cancel_btn);
        Button okButton = (Button) findViewById(R.id.range_ok_btn);
        titleView.setText(this.title);
        // Both pickers share one range, so either value can be anywhere in it.
        fromPicker.setMinValue(this.min);
        fromPicker.setMaxValue(this.max);
        fromPicker.setWrapSelectorWheel(false);
        toPicker.setMinValue(this.min);
        toPicker.setMaxValue(this.max);
        // The end picker starts at max so the initial choice covers the whole range. With the
        // defaults that is 0 to 100.
        toPicker.setValue(this.max);
        // Neither wheel wraps, so scrolling stops at the bounds.
        toPicker.setWrapSelectorWheel(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The pair is passed as picked with no ordering check. Picking 30 then 20
                    // delivers from 30 and to 20.
                    callback.onSelected(fromPicker.getValue(), toPicker.getValue());
                }
                dismiss();
            }
        });
    }

    public interface RangeCallback {
        void onSelected(int from, int to);
    }
}
