package com.dm.asura.qcxdr.ui.view.CollapsibleTextView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows a long text cut to a few lines with an ellipsis; a tap toggles the full text.
 */
public class CollapsibleTextView extends TextView {
    /** Lines shown while collapsed. */
    private static final int COLLAPSED_LINES = 4;

    private boolean expanded;

    public CollapsibleTextView(Context context) {
        super(context);
        // Clickable, so a tap reaches performClick even when no listener is set.
        setClickable(true);
        // Overrides any maxLines or ellipsize set in XML, so every instance starts collapsed.
        applyState();
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        applyState();
    }

    /** Shows the text collapsed; recycled list rows start collapsed again. */
    public void setFullString(String text) {
        expanded = false;
        applyState();
        setText(text);
    }

    /** Toggles before any OnClickListener a caller set runs, so callers' listeners don't disable it. */
    @Override
    public boolean performClick() {
        expanded = !expanded;
        applyState();
        return super.performClick();
    }

    private void applyState() {
        if (expanded) {
            // Integer.MAX_VALUE removes the line limit, and ellipsize is cleared so no end is cut
            // off.
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(COLLAPSED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
