/*
 * Fills the header row of a comment detail list with one comment and the article it belongs to.
 * bindHeadView reuses the passed row when its tag is a HeadViewHolder, otherwise it inflates
 * item_comment_detail_head and stores the looked-up views in a new holder set as the row's tag. It
 * then copies the commenter's avatar, name, text and time, the article's image and title, and the
 * like and reply counts onto those views. The like count and liked icon come from the CommentDao
 * record for the comment's pid, not from the passed model.
 */
package com.dm.asura.qcxdr.ui.Comment;

import com.dm.asura.qcxdr.utils.DateUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.CommentDao;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentHeadViewBinder {

    /**
     * Returns convertView itself when it already carries a HeadViewHolder, otherwise a newly
     * inflated row. comment must be non-null because its fields are read without a check. newsCell
     * may be null, and then the article image and title are left untouched.
     */
    public static View bindHeadView(CommentDetailActivity activity, NewsCell newsCell, CommentModel comment, View convertView) {
        HeadViewHolder holder = null;
        if (convertView == null) {
            holder = new HeadViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_comment_detail_head, null);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.tv_like_num = (TextView) convertView.findViewById(R.id.tv_like_num);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_reply_num = (TextView) convertView.findViewById(R.id.tv_reply_num);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.iv_news_icon = (ImageView) convertView.findViewById(R.id.iv_news_icon);
            holder.iv_head = (CircleImage) convertView.findViewById(R.id.iv_head);
            holder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
            convertView.setTag(holder);
        } else {
            // A row tagged with anything other than a HeadViewHolder is not reused; a fresh header
            // row is inflated, so the holder always matches the layout.
            if (convertView.getTag() instanceof HeadViewHolder) {
                holder = (HeadViewHolder) convertView.getTag();
            } else {
                holder = new HeadViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_comment_detail_head, null);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
                holder.tv_like_num = (TextView) convertView.findViewById(R.id.tv_like_num);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_reply_num = (TextView) convertView.findViewById(R.id.tv_reply_num);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.iv_news_icon = (ImageView) convertView.findViewById(R.id.iv_news_icon);
                holder.iv_head = (CircleImage) convertView.findViewById(R.id.iv_head);
                holder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
                convertView.setTag(holder);
            }
        }
        // With no avatar URL nothing is loaded, so a reused row keeps the avatar it already
        // showed.
        if (!StringUtils.isEmpty(comment.user_header)) {
            ImageLoader.getInstance().displayImage(comment.user_header, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
        }
        // An empty or missing name falls back to the lb_niming string resource.
        if (!StringUtils.isEmpty(comment.userName)) {
            holder.tv_name.setText(comment.userName);
        } else {
            holder.tv_name.setText(activity.getString(R.string.lb_niming));
        }
        if (!StringUtils.isEmpty(comment.content)) {
            holder.tv_desc.setText(comment.content);
        }
        if (newsCell != null) {
            if (!StringUtils.isEmpty(newsCell.imgsrc)) {
                // Visibility is set in both branches because a reused row may have been hidden or
                // shown by an earlier bind.
                holder.iv_news_icon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(newsCell.imgsrc, holder.iv_news_icon, ImageOptions.getRectOptions());
            } else {
                holder.iv_news_icon.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(newsCell.title)) {
                holder.tv_news_title.setText(newsCell.title);
            }
        }
        // The stored time string is turned into display text by DateUtil.timeCompareToNow, using
        // the activity as context.
        if (!StringUtils.isEmpty(comment.cTime)) {
            holder.tv_time.setText(DateUtil.timeCompareToNow(activity, comment.cTime));
        }
        // Like and reply views are only filled when the comment has a pid; without one they keep
        // their previous content.
        if (!StringUtils.isEmpty(comment.pid)) {
            int likeNum = 0;
            // The saved record supplies both the count and the icon: any non-null isClickLike
            // counts as liked. With no saved record the count stays 0 and the unliked icon shows.
            CommentModel m = CommentDao.findByPid(comment.pid);
            if (m != null) {
                likeNum = m.upvoteCount;
                if (m != null && m.isClickLike != null) {
                    holder.iv_like.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_like));
                } else {
                    holder.iv_like.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_unlike));
                }
            } else {
                holder.iv_like.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_unlike));
            }
            // Counts of zero or less show as blank text, not "0"; an upvoteCount of 3 shows "3".
            if (likeNum > 0) {
                holder.tv_like_num.setText(String.valueOf(likeNum));
            } else {
                holder.tv_like_num.setText("");
            }
            // The reply count is taken from the passed comment, not from the saved record.
            int replyNum = comment.replyCount;
            if (replyNum > 0) {
                holder.tv_reply_num.setText(String.valueOf(replyNum));
            } else {
                holder.tv_reply_num.setText("");
            }
        }
        return convertView;
    }

    /**
     * Caches the header row's views so a reused row skips the findViewById lookups.
     */
    static class HeadViewHolder {

        TextView tv_news_title;
        ImageView iv_news_icon;
        TextView tv_name;
        TextView tv_time;
        TextView tv_desc;
        CircleImage iv_head;
        TextView tv_like_num;
        ImageView iv_like;
        TextView tv_reply_num;
    }

}
