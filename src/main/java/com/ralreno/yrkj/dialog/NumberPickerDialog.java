/*
 * Lets the user pick one whole number in a range. The chained setters store the title, bounds and
 * listener before the dialog is shown, and onCreate reads them once to set up the picker. OK sends
 * the picker value to the listener and then closes; Cancel only closes.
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
 * 数字选择弹窗，在范围内选一个值
 *
 */

public class NumberPickerDialog extends BaseDialog {
    /**
     * Defaults: the title "请选择" and the range 0 to 100 apply when the setters are not called.
     */
    private String title = "请选择";
    private int min = 0;
    private int max = 100;
    private NumberPickListener listener = null;

    public NumberPickerDialog(Context context) {
        super(context);
    }

    public NumberPickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Takes effect only if called before onCreate runs; later calls change the fields but not a
     * picker already built.
     */
    public NumberPickerDialog setRange(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public NumberPickerDialog setListener(NumberPickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_number_picker);
        TextView titleView = (TextView) findViewById(R.id.picker_title_tv);
        final NumberPicker picker = (NumberPicker) findViewById(R.id.number_picker);
        Button cancelButton = (Button) findViewById(R.id.picker_cancel_btn);
        Button okButton = (Button) findViewById(R.id.picker_ok_btn);
        titleView.setText(this.title);
        picker.setMinValue(this.min);
        picker.setMaxValue(this.max);
        // Wrapping is off, so scrolling stops at min and max instead of jumping from 100 back to
        // 0.
        picker.setWrapSelectorWheel(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, OK just closes the dialog and the value is discarded.
                if (listener != null) {
                    listener.onPick(picker.getValue());
                }
                dismiss();
            }
        });
    }

    public interface NumberPickListener {
        void onPick(int value);
    }
}
