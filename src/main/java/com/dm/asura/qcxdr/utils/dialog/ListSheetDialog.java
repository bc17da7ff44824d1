package com.dm.asura.qcxdr.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A sheet at the bottom of the screen listing choices above a cancel button; it shows itself when built.
 */
public class ListSheetDialog extends Dialog {
    private final ListView listView;
    private final TextView cancelButton;

    /**
     * Items are shown in the order given; an empty list leaves only the cancel button.
     */
    public ListSheetDialog(Context context, List<String> items) {
        super(context);
        // Must come before setContentView below, because Android refuses window features requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));

        cancelButton = new TextView(context);
        cancelButton.setText("取消");
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(Color.GRAY);
        // 14 dp in pixels, truncated: at density 3 this is 42 px on each side.
        int padding = (int) (14 * density);
        cancelButton.setPadding(padding, padding, padding, padding);
        // Until a caller sets its own listener, cancel just closes the sheet.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The list takes what room is left, so a long list scrolls and cancel stays visible.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with full width and wrapped height makes the window a sheet across
            // the foot of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Callers attach their listeners after construction, so those listeners take effect on a
        // sheet that is already showing.
        show();
    }

    /** Called for a tap on a choice with its position in the list. The sheet stays open: the listener dismisses it. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Replaces the cancel button's default action (closing the sheet). */
    public void setCancelButtonOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
