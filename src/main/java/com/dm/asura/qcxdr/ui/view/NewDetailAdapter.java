/*
 * Picks each row's view by its element type: AnswerItem rows are built by RecommendViewBuilder,
 * and every other row by CommentItemRenderer. The row index is compared with the size of
 * recAnswers, so the recommended answers are expected at the start of datas.
 */
package com.dm.asura.qcxdr.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.ui.Comment.CommentItemRenderer;
import com.dm.asura.qcxdr.ui.answers.detail.RecommendViewBuilder;
import com.dm.asura.qcxdr.ui.answers.model.AnswerItem;

import java.util.List;

/**
 * The rows under an article: its recommended answers, then its comments. The list is the
 * activity's own, so changes show after notifyDataSetChanged().
 */
public class NewDetailAdapter extends BaseAdapter {

    private NewDetailActivity activity;
    private List<Object> datas;

    public NewDetailAdapter(NewDetailActivity activity, List<Object> datas) {
        this.activity = activity;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Object obj = datas.get(i);
        if (obj instanceof AnswerItem) {
            // the last recommended answer is marked with position -1
            int pos = i;
            // For example, with three recommended answers, row 2 is passed as -1 while rows 0 and
            // 1 keep their indexes.
            if (activity.newsCell != null && activity.newsCell.recAnswers != null && pos == activity.newsCell.recAnswers.size() - 1) {
                pos = -1;
            }
            return RecommendViewBuilder.buildView(activity, (AnswerItem) obj, view, pos);
        }
        // Any element that is not an AnswerItem must be a CommentModel, or the cast throws.
        return CommentItemRenderer.createCommentView(activity, null, null, (CommentModel) obj, view);
    }
}
