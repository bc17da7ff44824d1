/*
 * Maps a flat ListView position onto three sections: an optional head row for the NewsCell, then
 * each recommended AnswerItem, then each CommentModel. getItemViewType works out the section from
 * headCount and the recommends size. getItem and getView then subtract that section's offset and
 * hand the row to the matching builder: AnswersDetailHeadView, RecommendViewBuilder or
 * AnswersDetailCommentView. Section boundaries are recomputed on every call rather than cached.
 */
package com.dm.asura.qcxdr.ui.answers.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailActivity;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailCommentView;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailHeadView;
import com.dm.asura.qcxdr.ui.answers.detail.RecommendViewBuilder;
import com.dm.asura.qcxdr.ui.answers.model.AnswerItem;
import com.dm.asura.utils.DensityUtils;

import java.util.List;

/**
 * List adapter of the older question detail (AnswersDetailActivity): row 0 is the question, then
 * the recommended answers, then the comments. Both lists are held by reference, so rows added to
 * them show after notifyDataSetChanged.
 */
public class AnswersDetailAdapter extends BaseAdapter {

    /**
     * These ids must stay within 0..getViewTypeCount()-1 because ListView uses them to pick a
     * recycling pool, so a convertView reaching getView normally comes from a row of the same
     * type.
     */
    static final int TYPE_HEAD = 0;
    static final int TYPE_RECOMMEND = 1;
    static final int TYPE_COMMENT = 2;

    AnswersDetailActivity activity;
    NewsCell newsCell;
    List<CommentModel> comments;
    List<AnswerItem> recommends;

    public AnswersDetailAdapter(AnswersDetailActivity activity, NewsCell newsCell,
                                List<CommentModel> comments, List<AnswerItem> recommends) {
        this.activity = activity;
        this.newsCell = newsCell;
        this.comments = comments;
        this.recommends = recommends;
    }

    /**
     * Gives 1 when a question cell is present and 0 otherwise; every offset below subtracts it, so
     * the two lists index from 0 either way.
     */
    int headCount() {
        return newsCell != null ? 1 : 0;
    }

    @Override
    public int getCount() {
        return headCount() + recommends.size() + comments.size();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Example with a head, 2 recommends and 3 comments: position 0 is the head, positions 1 and 2
     * are recommends, and positions 3 to 5 are comments.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < headCount()) {
            return TYPE_HEAD;
        }
        if (position < headCount() + recommends.size()) {
            return TYPE_RECOMMEND;
        }
        return TYPE_COMMENT;
    }

    @Override
    public Object getItem(int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                return newsCell;
            case TYPE_RECOMMEND:
                return recommends.get(position - headCount());
            default:
                // Example: with a head and 2 recommends, position 3 gives 3 - 1 - 2 = 0, the first
                // comment.
                return comments.get(position - headCount() - recommends.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when rows are inserted above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                return AnswersDetailHeadView.getView(activity, newsCell, convertView,
                        DensityUtils.getScreenWidth(activity));
            case TYPE_RECOMMEND:
                // Example: with a head and 3 recommends, position 3 gives index 2, which equals
                // recommends.size() - 1, so it is passed as -1.
                int index = position - headCount();
                // The last recommended row is passed as -1, which shows its divider line.
                int pos = index == recommends.size() - 1 ? -1 : index;
                return RecommendViewBuilder.buildView(activity, recommends.get(index), convertView, pos);
            default:
                return AnswersDetailCommentView.getView(activity, (CommentModel) getItem(position), convertView);
        }
    }
}
