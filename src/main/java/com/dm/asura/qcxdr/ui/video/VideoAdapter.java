/*
 * Fills the list under the video detail screen with mixed rows, choosing each row by the runtime
 * type of its item. Recommended answers are drawn by AnswersDetailRecommendView and comments by
 * CommentView. The activity passed in supplies the inflation context and its news object, and that
 * object's recommended-answer count decides which index the answer row receives.
 */
package com.dm.asura.qcxdr.ui.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.Comment.CommentView;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailRecommendView;
import com.dm.asura.qcxdr.ui.answers.model.ReCommendModel;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private List<NewsCell> list;
    List<Object> datas = new ArrayList<>();
    private VideoDetailActivity context;
    LayoutInflater mInflater;

    /**
     * Holds the caller's list by reference, so items added to it appear after notifyDataSetChanged
     * without building a new adapter.
     */
    public VideoAdapter(VideoDetailActivity context, List<Object> list) {
        this.context = context;
        this.datas = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = datas.get(position);
        View view = null;
        if (object instanceof ReCommendModel) {
            int location = position;
            // The row whose position equals the last index of recAnswers gets -1 instead of its
            // position. With three recommended answers, position 2 is passed on as -1.
            if (context.news != null && context.news.recAnswers != null && position == context.news.recAnswers.size() - 1) {
                location = -1;
            }
            view = AnswersDetailRecommendView.getView(context, (ReCommendModel) object, convertView, location);
        } else if (object instanceof CommentModel) {
            view = CommentView.getView(null, null, context, (CommentModel) object, convertView);
        }
        return view;
    }
}
