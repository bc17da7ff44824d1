/*
 * Feeds the comment detail list by putting the opened comment, when present, ahead of its replies
 * in one ListView. Each position is mapped through headCount, so replies shift down by one when
 * the head row exists. Rows are built by CommentHeadViewBinder for the head and
 * CommentSubViewBinder for each reply, each given the activity.
 */
package com.dm.asura.qcxdr.ui.Comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;

import java.util.List;

/**
 * The comment detail list: the comment itself with its article in the first row, then one row
 * per reply.
 */
public class CommentAdapter extends BaseAdapter {

    /**
     * These type numbers must stay within 0 and getViewTypeCount() - 1, as BaseAdapter requires.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_SUB = 1;

    private CommentDetailActivity activity;
    private NewsCell newsCell;
    private CommentModel comment;
    private List<CommentModel> list;

    public CommentAdapter(CommentDetailActivity activity, NewsCell newsCell, CommentModel comment, List<CommentModel> list) {
        this.activity = activity;
        this.newsCell = newsCell;
        this.comment = comment;
        this.list = list;
    }

    /** 1 when the head row is shown, so reply i sits at position i + 1. */
    private int headCount() {
        return comment != null ? 1 : 0;
    }

    @Override
    public int getCount() {
        // With a comment and 3 replies the count is 4; with a null comment it is 3, and list must
        // not be null.
        return list.size() + headCount();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 with a comment returns the comment; position 2 returns list.get(1).
        return position < headCount() ? comment : list.get(position - headCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the ListView from passing a recycled head row into the reply binder,
        // or a reply row into the head binder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headCount() ? TYPE_HEAD : TYPE_SUB;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEAD) {
            return CommentHeadViewBinder.bindHeadView(activity, newsCell, comment, convertView);
        }
        // position - headCount() maps back to the reply index, so position 1 binds list.get(0)
        // when the head row is shown.
        return CommentSubViewBinder.bindSubView(activity, list.get(position - headCount()), convertView);
    }
}
