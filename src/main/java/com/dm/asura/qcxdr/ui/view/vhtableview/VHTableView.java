package com.dm.asura.qcxdr.ui.view.vhtableview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A table with a fixed header row and first column whose other columns scroll sideways together, row by row.
 */
public class VHTableView extends LinearLayout {

    /** The row scroller last touched, or null. */
    public HListViewScrollView currentTouchView;
    /** Every row scroller, the header row's first; they all keep the same horizontal offset. */
    public List<HListViewScrollView> mHScrollViews = new ArrayList<>();
    /** The horizontal offset shared by all rows. */
    int scrollX;

    private final LinearLayout headerRow;
    private final FrameLayout body;
    private final ListView listView;
    private VHBaseAdapter adapter;
    /**
     * The context used for row views; setAdapter sets it to its activity, or to this view's
     * context when that is null.
     */
    private Context rowContext;
    private View footer;
    private View titleLayout;
    /**
     * Set while onRowScrolled moves the other rows. Their own onScrollChanged calls come back here
     * and are ignored.
     */
    private boolean syncing;

    public VHTableView(Context context) {
        this(context, null);
    }

    public VHTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rowContext = context;
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(HORIZONTAL);
        addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        body = new FrameLayout(context);
        // With weight 1 and height 0, the body takes all the height left under the header.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        listView = new ListView(context);
        // Rows that scroll into the top padding still draw, under the title layout.
        listView.setClipToPadding(false);
        body.addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from getContentRows on belong to the footer and are not passed to the
                // adapter.
                if (adapter != null && position < adapter.getContentRows()) {
                    adapter.OnClickContentRowItem(position, view);
                }
            }
        });
    }

    /**
     * Shows the adapter's table, replacing any shown before; the rows keep the current horizontal offset.
     * activity is the context of the row views built here; showFooter adds the adapter's footer view under the rows.
     */
    public void setAdapter(VHBaseAdapter adapter, Activity activity, boolean showFooter) {
        this.adapter = adapter;
        rowContext = activity != null ? activity : getContext();
        // The old table's scrollers are forgotten; new ones join as they are built. scrollX is
        // kept, so new rows take the current offset.
        mHScrollViews.clear();
        currentTouchView = null;

        headerRow.removeAllViews();
        // With 0 columns, the header still gets an empty scroller.
        int columns = adapter.getContentColumn();
        if (columns > 0) {
            headerRow.addView(adapter.getTitleView(0, headerRow));
        }
        // This is the first entry of mHScrollViews, since the list was just cleared.
        HListViewScrollView scroller = newScroller();
        LinearLayout cells = (LinearLayout) scroller.getChildAt(0);
        for (int c = 1; c < columns; c++) {
            cells.addView(adapter.getTitleView(c, cells));
        }
        headerRow.addView(scroller);

        // The old footer is removed first, so repeated calls never stack footers.
        if (footer != null) {
            listView.removeFooterView(footer);
            footer = null;
        }
        if (showFooter) {
            // A null footer adds nothing.
            footer = adapter.getFooterView(listView);
            if (footer != null) {
                listView.addFooterView(footer);
            }
        }
        // A new RowAdapter makes the list build every row again, each with a new scroller.
        listView.setAdapter(new RowAdapter());
    }

    /** Lays a view over the top of the rows (a sticky group title); it replaces the one added before. */
    public void addTitleLayout(View view) {
        if (titleLayout != null) {
            body.removeView(titleLayout);
        }
        titleLayout = view;
        if (view != null) {
            body.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The list's top padding equals the title layout's height, so the first row starts below that title and
        // later rows scroll under it.
        int titleHeight = titleLayout != null ? titleLayout.getMeasuredHeight() : 0;
        if (listView.getPaddingTop() != titleHeight) {
            listView.setPadding(listView.getPaddingLeft(), titleHeight, listView.getPaddingRight(), listView.getPaddingBottom());
            // The padding change alters the list's layout, so the table is measured again; this
            // happens only when the title height changed.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The view given to addTitleLayout; its layout params are FrameLayout ones, so its top margin can move it. */
    public View getTitleLayout() {
        return titleLayout;
    }

    /** The list of content rows; its positions are the adapter's row numbers. */
    public ListView getListView() {
        return listView;
    }

    /** Moves every other row to the offset one row just scrolled to. */
    void onRowScrolled(HListViewScrollView source, int x) {
        if (syncing) {
            return;
        }
        syncing = true;
        // Stored so rows laid out later can take the same offset in HListViewScrollView.onLayout.
        scrollX = x;
        for (HListViewScrollView view : mHScrollViews) {
            if (view != source) {
                view.scrollTo(x, 0);
            }
        }
        syncing = false;
    }

    /** A row scroller holding an empty horizontal LinearLayout for the scrolled cells; it fills the row's width. */
    private HListViewScrollView newScroller() {
        HListViewScrollView scroller = new HListViewScrollView(rowContext);
        scroller.table = this;
        scroller.setHorizontalScrollBarEnabled(false);
        // Not focusable, so a tap on a row's fixed cell still counts as a row click.
        scroller.setFocusable(false);
        // Width 0 with weight 1 fills whatever the fixed first cell leaves of the row.
        scroller.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout cells = new LinearLayout(rowContext);
        cells.setOrientation(HORIZONTAL);
        scroller.addView(cells);
        // It stays in the list until the next setAdapter clears it.
        mHScrollViews.add(scroller);
        return scroller;
    }

    /** The views of one content row, kept for reuse. */
    private static class RowHolder {
        LinearLayout root;
        View title;
        LinearLayout line;
        LinearLayout scrolledCells;
        View[] cells;
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return adapter.getContentRows();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            if (convertView == null) {
                holder = new RowHolder();
                holder.root = new LinearLayout(rowContext);
                holder.root.setOrientation(VERTICAL);
                holder.line = new LinearLayout(rowContext);
                holder.line.setOrientation(HORIZONTAL);
                HListViewScrollView scroller = newScroller();
                holder.scrolledCells = (LinearLayout) scroller.getChildAt(0);
                holder.line.addView(scroller);
                holder.root.addView(holder.line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // Sized once per row view, from the column count when the row is created.
                holder.cells = new View[adapter.getContentColumn()];
                holder.root.setTag(holder);
                convertView = holder.root;
            } else {
                holder = (RowHolder) convertView.getTag();
            }

            // holder.title is null for a new row; the adapter receives it as convertView.
            View title = adapter.getTableRowTitlrView(position, holder.title);
            if (title != holder.title) {
                if (holder.title != null) {
                    holder.root.removeView(holder.title);
                }
                // Index 0 puts the group title above the row's cells.
                holder.root.addView(title, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                holder.title = title;
            }

            for (int c = 0; c < holder.cells.length; c++) {
                // Column 0 goes in the fixed line ahead of the scroller; the others go in the
                // scrolled cells.
                LinearLayout container = c == 0 ? holder.line : holder.scrolledCells;
                View old = holder.cells[c];
                View cell = adapter.getTableCellView(position, c, old, container);
                if (cell != old) {
                    // A replacement takes the old cell's place. A first cell goes at index 0 for
                    // column 0 (before the scroller) or at the end of the scrolled cells, which
                    // fill in column order.
                    int index = old != null ? container.indexOfChild(old) : (c == 0 ? 0 : container.getChildCount());
                    if (old != null) {
                        container.removeView(old);
                    }
                    container.addView(cell, index);
                    holder.cells[c] = cell;
                }
            }
            return convertView;
        }
    }
}
