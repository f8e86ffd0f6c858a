/*
 * Draws a vertical strip of the letters in AppState.letters and turns the finger's position into a
 * letter index. onTouchEvent picks the letter under the finger, stores it in choose and calls
 * invalidate, so onDraw repaints that letter red. The optional listener and overlay TextView are
 * told only when the index changes. Lifting or cancelling the touch clears both the highlight and
 * the overlay.
 */
package com.ralreno.yrkj.ui.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.yrkj.data.AppState;

/**
 * 城市列表右侧的字母条，触摸时回调当前字母并在中间显示
 */
public class MyLetterSortView extends View {

    /**
     * Called with the letter each time the finger moves onto a different letter.
     */
    public interface OnLetterTouchListener {
        void onTouchingLetterChanged(String s);
    }

    private OnLetterTouchListener listener = null;
    private TextView textView = null;
    /**
     * Index of the highlighted letter, or -1 when no finger is down; it also lets onTouchEvent
     * skip repeat callbacks for the same letter.
     */
    private int choose = -1;
    private Paint paint = new Paint();

    public MyLetterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] letters = AppState.letters;
        int width = getWidth();
        // Each letter gets an equal slice of the height. Text size is 70% of a slice and the
        // baseline sits 80% down it, so 20 px slices give 14 px text, with the baseline of row 2
        // at 40 + 16 = 56 px.
        float itemHeight = (float) getHeight() / letters.length;
        paint.setTextSize(itemHeight * 0.7f);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.GRAY);
            // Centres each letter horizontally by its own measured width.
            float x = (width - paint.measureText(letters[i])) / 2;
            float y = itemHeight * i + itemHeight * 0.8f;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String[] letters = AppState.letters;
        // Maps y to a slice, e.g. y = 45 in a 400 px view with 20 letters gives 45 / 400 * 20 =
        // 2.25, so index 2. The cast truncates toward zero, so a finger just above the top still
        // gives 0.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 lets the next touch on the same letter fire the listener again.
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                invalidate();
                break;
            default:
                // Moves within the same slice, or outside the strip, change nothing and fire
                // nothing.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[index]);
                    }
                    if (textView != null) {
                        textView.setText(letters[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event, including the first down, keeps move and up events
        // coming to this view.
        return true;
    }
}
