/*
 * Feeds the forum post list with three row types, chosen per NewsCell: a split line, an image row,
 * or a text row. getItemViewType picks the type, and getView uses the same choice to hand the cell
 * to BBSImageView or BBSTextView, passing the recycled view.
 */
package com.dm.asura.qcxdr.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.StyleType;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.utils.StringUtils;

import java.util.List;

/**
 * Forum post list: a post with an image gets the image row, any other post the text row, and the
 * marker cell BBSFragment puts between cached pages (item_type SPLIT) a split line.
 */
public class NewsCellAdapter extends BaseAdapter {

    /**
     * These numbers must stay between 0 and getViewTypeCount() - 1, so a new type needs a new
     * value and a larger count.
     */
    static final int TYPE_TEXT = 0;
    static final int TYPE_IMAGE = 1;
    static final int TYPE_SPLIT = 2;

    Context context;
    List<NewsCell> list;
    LayoutInflater inflater;

    public NewsCellAdapter(Context context, List<NewsCell> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three types keep the ListView from recycling a split line into a post row or an image
        // row into a text row.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        NewsCell cell = list.get(position);
        // The split check comes first, so a marker cell is drawn as a line even when it has an
        // imgsrc.
        if (cell.item_type == StyleType.SPLIT.code) {
            return TYPE_SPLIT;
        }
        // A cell with imgsrc null or "" is a text row; any non-empty imgsrc makes it an image row.
        return StringUtils.isEmpty(cell.imgsrc) ? TYPE_TEXT : TYPE_IMAGE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsCell cell = list.get(position);
        switch (getItemViewType(position)) {
            case TYPE_SPLIT:
                // The split line has no data, so a recycled view is returned unchanged; this
                // inflate passes no parent.
                return convertView != null ? convertView : inflater.inflate(R.layout.list_splitline, null);
            case TYPE_IMAGE:
                // Each row builder receives the recycled view and the shared inflater.
                return BBSImageView.getView(context, convertView, cell, inflater);
            default:
                return BBSTextView.getView(context, convertView, cell, inflater);
        }
    }
}
