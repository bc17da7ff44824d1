/*
 * Feeds a `ListView` with a mixed list of recommended answers and comments, choosing a row builder
 * by each item's runtime type.
 */
package com.dm.asura.qcxdr.ui.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.Comment.CommentItemRenderer;
import com.dm.asura.qcxdr.ui.answers.detail.RecommendViewBuilder;
import com.dm.asura.qcxdr.ui.answers.model.AnswerItem;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter{

    private List<NewsCell> list;
    List<Object> datas = new ArrayList<>();
    private VideoDetailActivity activity;
    LayoutInflater mInflater;

    /**
     * The caller's list is kept by reference, so items added to it appear once
     * `notifyDataSetChanged` is called.
     */
    public VideoListAdapter(VideoDetailActivity context, List<Object> mData){
        this.activity = context;
        datas = mData;
        mInflater = LayoutInflater.from(context);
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
        // Positions double as ids, so an item's id changes when items are inserted or removed
        // before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View convertView = null;

        Object obj = datas.get(i);

        if(obj instanceof AnswerItem) {

            // the last recommended answer is marked with position -1
            int pos = i;
            // The check uses the adapter index directly. For example, with three recommended
            // answers, the row at index 2 is passed -1, while indexes 0 and 1 pass their own
            // index.
            if (activity.news != null && activity.news.recAnswers != null && pos == activity.news.recAnswers.size() - 1) {
                pos = -1;
            }
            convertView = RecommendViewBuilder.buildView(activity, (AnswerItem) obj, view, pos);
        }
        else if(obj instanceof CommentModel) {
            // Comment rows receive the recycled view and the activity; the two leading arguments
            // are passed as null.
            convertView = CommentItemRenderer.createCommentView(null,null,activity, (CommentModel) obj, view);
        }

        return convertView;
    }
}
