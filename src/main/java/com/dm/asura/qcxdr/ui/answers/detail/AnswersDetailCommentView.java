/*
 * Builds or recycles one comment row of the question detail list and fills it from a CommentModel.
 * A convertView is reused only when its tag is this class's holder; otherwise a new row is
 * inflated and its child views are cached in a holder set as its tag. The like icon and count come
 * from the locally stored comment found by pid through CommentModelDao, not from the model passed
 * in. Taps on the icon go back to the activity's clickLike with the row's model.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import com.dm.asura.utils.ImageOptions;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.CommentModelDao;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AnswersDetailCommentView {

    public static View getView(final AnswersDetailActivity context, CommentModel model, View convertView){

        View view = convertView;
        AnswersDetailCommentViewHolder holder;

        if (convertView == null){
            holder = new AnswersDetailCommentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_answers_detail_comment, null);
            holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.iv_head = (CircleImage) view.findViewById(R.id.iv_head);
            holder.iv_like = (ImageView) view.findViewById(R.id.iv_like);
            holder.tv_like = (TextView) view.findViewById(R.id.tv_like);
            view.setTag(holder);
        }else {
            // A recycled view whose tag is some other holder type is discarded and a fresh comment
            // row is inflated in its place.
            if (convertView.getTag() instanceof AnswersDetailCommentViewHolder){
                holder = (AnswersDetailCommentViewHolder) convertView.getTag();
            }else {
                holder = new AnswersDetailCommentViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_answers_detail_comment, null);
                holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.iv_head = (CircleImage) view.findViewById(R.id.iv_head);
                holder.iv_like = (ImageView) view.findViewById(R.id.iv_like);
                holder.tv_like = (TextView) view.findViewById(R.id.tv_like);
                view.setTag(holder);
            }
        }

        // With no avatar URL any pending load is cancelled and the image is cleared.
        if (model.user_header != null){
            ImageLoader.getInstance().displayImage(model.user_header, holder.iv_head, ImageOptions.getAvatarOptions());
        }else {
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_head);
            holder.iv_head.setImageDrawable(null);
        }

        if (model.userName != null){
            holder.tv_name.setText(model.userName);
        }else {
            // A comment with no user name shows the lb_niming string instead.
            holder.tv_name.setText(context.getResources().getString(R.string.lb_niming));
        }

        if (model.content != null){
            holder.tv_desc.setVisibility(View.VISIBLE);
            holder.tv_desc.setText(model.content);
        }else {
            // Content is hidden entirely when null, so the row shrinks rather than showing an
            // empty line.
            holder.tv_desc.setVisibility(View.GONE);
        }

        if (model.cTime != null){
            holder.tv_time.setText(DateUtil.timeCompareToNow(context, model.cTime));
        }

        if (model.pid != null) {
            // When no stored copy exists, the count stays 0, the icon shows as unliked and the
            // label is blank.
            CommentModel model1 = CommentModelDao.findWithPid(model.pid);
            int upvoteCount = 0;

            if (model1 != null){
                upvoteCount = model1.upvoteCount;
                // isClickLike is read by presence: any non-null value shows the liked icon.
                if (model1 != null && model1.isClickLike != null){
                    holder.iv_like.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
                }else {
                    holder.iv_like.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unlike));
                }
            }else {
                holder.iv_like.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unlike));
            }

            // A count of 0 or less shows an empty label rather than "0".
            if (upvoteCount > 0){
                holder.tv_like.setText(String.valueOf(upvoteCount));
            }else {
                holder.tv_like.setText("");
            }
        }

        // The listener reads the comment from the icon's tag at click time, so it always passes
        // the model bound last to this recycled row.
        holder.iv_like.setTag(model);
        holder.iv_like.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                context.clickLike((CommentModel) v.getTag());
            }
        });

        return view;
    }

    /**
     * Caches the row's child views, so a recycled row skips the findViewById lookups.
     */
    static class AnswersDetailCommentViewHolder {
        TextView tv_name;
        CircleImage iv_head;
        TextView tv_desc;
        TextView tv_time;
        TextView tv_like;

        ImageView iv_like;
    }
}
