/*
 * Feeds the comment list screen with one row per CommentModel in the activity's list, drawing each
 * row with CommentItemRenderer. No view types are declared, so all rows share one recycled layout
 * pool.
 */
package com.dm.asura.qcxdr.ui.Comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dm.asura.qcxdr.model.CommentModel;

import java.util.List;

/**
 * One comment row per entry of the activity's list.
 */
public class CommentListAdapter extends BaseAdapter {

    private CommentListActivity activity;
    private List<CommentModel> list;

    public CommentListAdapter(CommentListActivity activity, List<CommentModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is read live, so changes to it show only after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the row id, so ids do not follow a comment when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The renderer gets null for its first and third arguments, the activity and this comment
        // in between, and the recycled convertView last.
        return CommentItemRenderer.createCommentView(null, activity, null, list.get(position), convertView);
    }
}
