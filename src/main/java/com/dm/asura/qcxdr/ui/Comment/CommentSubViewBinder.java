/*
 * Fills one reply row of the comment detail list and wires its like icon back to
 * CommentDetailActivity. bindSubView reuses convertView only when its tag is a SubViewHolder;
 * otherwise it inflates item_comment_detail_sub and tags it with a new holder of looked-up views.
 * It then sets the avatar, name, time and text, takes the like count and liked state from the
 * CommentDao record for the reply's pid, and stores the reply as the like icon's tag so that a tap
 * passes it to activity.clickLike.
 */
package com.dm.asura.qcxdr.ui.Comment;

import com.dm.asura.qcxdr.utils.DateUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.CommentDao;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentSubViewBinder {

    /**
     * comment must be non-null; activity is captured by the click listener and receives the like.
     */
    public static View bindSubView(CommentDetailActivity activity, CommentModel comment, View convertView) {
        SubViewHolder subHolder = null;

        if (convertView == null) {
            subHolder = new SubViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_comment_detail_sub, null);
            subHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            subHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            subHolder.tv_like_num = (TextView) convertView.findViewById(R.id.tv_like_num);
            subHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            subHolder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_like);
            subHolder.iv_head = (CircleImage) convertView.findViewById(R.id.iv_head);
            subHolder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
            convertView.setTag(subHolder);
        } else {
            // A row tagged with anything else is replaced by a new inflation, so the holder always
            // matches the layout.
            if (convertView.getTag() instanceof SubViewHolder) {
                subHolder = (SubViewHolder) convertView.getTag();
            } else {
                subHolder = new SubViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_comment_detail_sub, null);
                subHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                subHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                subHolder.tv_like_num = (TextView) convertView.findViewById(R.id.tv_like_num);
                subHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                subHolder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_like);
                subHolder.iv_head = (CircleImage) convertView.findViewById(R.id.iv_head);
                subHolder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
                convertView.setTag(subHolder);
            }
        }
        if (!StringUtils.isEmpty(comment.user_header)) {
            ImageLoader.getInstance().displayImage(comment.user_header, subHolder.iv_head, ImageOptions.getAvatarOptions());
        } else {
            // Loading null instead of skipping the call means a reused row does not keep the
            // previous reply's avatar.
            ImageLoader.getInstance().displayImage(null, subHolder.iv_head, ImageOptions.getAvatarOptions());
        }
        if (!StringUtils.isEmpty(comment.userName)) {
            subHolder.tv_name.setText(comment.userName);
        } else {
            subHolder.tv_name.setText(activity.getString(R.string.lb_niming));
        }
        // Unlike the header row, a missing time hides the view instead of keeping old text.
        if (!StringUtils.isEmpty(comment.cTime)) {
            subHolder.tv_time.setText(DateUtil.timeCompareToNow(activity, comment.cTime));
            subHolder.tv_time.setVisibility(View.VISIBLE);
        } else {
            subHolder.tv_time.setVisibility(View.GONE);
        }
        // An empty content leaves whatever text a reused row already had.
        if (!StringUtils.isEmpty(comment.content)) {
            subHolder.tv_desc.setText(comment.content);
        }
        // Only a null pid skips this block; an empty pid is still looked up.
        if (comment.pid != null) {
            int likeNum = 0;
            CommentModel m = CommentDao.findByPid(comment.pid);
            if (m != null) {
                likeNum = m.upvoteCount;
                if (m != null && m.isClickLike != null) {
                    subHolder.iv_like.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_like));
                } else {
                    subHolder.iv_like.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_unlike));
                }
            } else {
                subHolder.iv_like.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_unlike));
            }
            // Counts of zero or less show blank; an upvoteCount of 2 shows "2".
            if (likeNum > 0) {
                subHolder.tv_like_num.setText(String.valueOf(likeNum));
            } else {
                subHolder.tv_like_num.setText("");
            }
        }
        // The tag is reset on every bind, so the listener reads the reply that currently fills
        // this row at click time.
        subHolder.iv_like.setTag(comment);
        subHolder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentModel c = (CommentModel) v.getTag();
                if (c != null) {
                    if (activity != null) {
                        activity.clickLike(c);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the reply row's views so a reused row skips the findViewById lookups.
     */
    static class SubViewHolder {
        LinearLayout ll_like;
        TextView tv_name;
        TextView tv_time;
        TextView tv_desc;
        TextView tv_like_num;
        CircleImage iv_head;
        ImageView iv_like;
    }
}
