package com.dm.asura.qcxdr.ui.view.vhtableview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Supplies the cells of a VHTableView: a header row, then content rows, each with an optional group title above it.
 */
public interface VHBaseAdapter {

    /** Number of content rows. */
    int getContentRows();

    /** Number of columns, the fixed first one included. */
    int getContentColumn();

    /** The header cell of the given column. */
    View getTitleView(int column, ViewGroup parent);

    /** The cell at row and column; convertView is the view this slot showed before, or null. */
    View getTableCellView(int row, int column, View convertView, ViewGroup parent);

    /** The full-width title shown above the row (GONE when the row starts no group); convertView as above. */
    View getTableRowTitlrView(int row, View convertView);

    /** The view added under the last row. */
    View getFooterView(ListView listView);

    /** Called when a content row is tapped. */
    void OnClickContentRowItem(int row, View convertView);

    /**
     * The data object of a content row. RowAdapter.getItem returns it, so the list's
     * getItemAtPosition gives it for content rows.
     */
    Object getItem(int row);
}
