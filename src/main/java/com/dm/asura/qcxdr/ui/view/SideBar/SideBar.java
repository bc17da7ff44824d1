package com.dm.asura.qcxdr.ui.view.SideBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical strip of index letters; touching or dragging over it reports the letter under the finger.
 */
public class SideBar extends View {

    /** Told each time the finger moves onto another letter. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final List<String> labels = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView dialog;
    /** Index of the letter under the finger, or -1 when not touched. */
    private int chosen = -1;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.GRAY);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** The letters shown, top to bottom. */
    public void setLabels(List<String> letters) {
        labels.clear();
        if (letters != null) {
            labels.addAll(letters);
        }
        // The old index may point past the new letters, so the touch state starts over.
        chosen = -1;
        invalidate();
    }

    /** A TextView that shows the touched letter while the finger is down, and is hidden after. */
    public void setTextView(TextView textView) {
        dialog = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        listener = l;
    }

    /** The letter index whose equal-height band holds y, clamped to the first and last letter. */
    int indexAt(float y) {
        int inner = getHeight() - getPaddingTop() - getPaddingBottom();
        if (labels.isEmpty() || inner <= 0) {
            return -1;
        }
        // Example: 26 letters over a 520 px inner height give 20 px bands, and y = 95 with no
        // padding is index 4. Touches above or below the strip clamp to the first or last letter,
        // so dragging past the ends keeps reporting them.
        int index = (int) ((y - getPaddingTop()) * labels.size() / inner);
        return Math.max(0, Math.min(labels.size() - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labels.isEmpty()) {
            return;
        }
        float band = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) labels.size();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < labels.size(); i++) {
            float centre = getPaddingTop() + band * i + band / 2f;
            // Moves the baseline so the text's vertical middle sits on the band centre; ascent is
            // negative.
            canvas.drawText(labels.get(i), x, centre - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, starting with DOWN, so the strip receives the rest of the
        // gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = indexAt(event.getY());
                // Only a change of letter is reported, so dragging within one band does not repeat
                // it.
                if (index >= 0 && index != chosen) {
                    chosen = index;
                    String letter = labels.get(index);
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letter);
                    }
                    if (dialog != null) {
                        dialog.setText(letter);
                        dialog.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                if (dialog != null) {
                    // INVISIBLE rather than GONE keeps the dialog's space in its layout.
                    dialog.setVisibility(View.INVISIBLE);
                }
                return true;
            default:
                return true;
        }
    }
}
