/*
 * Fills the header row of a comment detail screen from one CommentModel and an optional NewsCell.
 * getView reuses convertView only when its tag is a CommentDetailHeadViewHolder; otherwise it
 * inflates item_comment_detail_head and stores the looked-up child views in a new holder set as
 * the tag. It then binds the avatar, name, content, news image and title, relative time, and the
 * like and reply counts. The like state comes from the local row that CommentModelDao.findWithPid
 * returns for the comment's pid.
 */
package com.dm.asura.qcxdr.ui.Comment;

import com.dm.asura.utils.ImageOptions;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.CommentModelDao;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.utils.DateUtil;
import com.dm.asura.qcxdr.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentDetailHeadView {
	/**
	 * The returned view is a newly inflated one when convertView is null or carries another holder
	 * type, so callers must use the return value. commentModel must not be null; newsCell may be
	 * null.
	 */
	public static View getView(CommentDetailActivity newCommentActivity,
			NewsCell newsCell, CommentModel commentModel, View convertView) {
		CommentDetailHeadViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new CommentDetailHeadViewHolder();
			convertView = LayoutInflater.from(newCommentActivity).inflate(
					R.layout.item_comment_detail_head, null);
			viewHolder.tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_news_title = (TextView) convertView
					.findViewById(R.id.tv_news_title);
			viewHolder.tv_like_num = (TextView) convertView
					.findViewById(R.id.tv_like_num);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_reply_num = (TextView) convertView
					.findViewById(R.id.tv_reply_num);
			viewHolder.tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			viewHolder.iv_news_icon = (ImageView) convertView
					.findViewById(R.id.iv_news_icon);
			viewHolder.iv_head = (CircleImage) convertView
					.findViewById(R.id.iv_head);
			viewHolder.iv_like = (ImageView) convertView
					.findViewById(R.id.iv_like);
			convertView.setTag(viewHolder);
		} else {
			// A view recycled from another row type carries a different tag, so it is not reused
			// and a fresh layout is inflated instead.
			if (convertView.getTag() instanceof CommentDetailHeadViewHolder) {
				viewHolder = (CommentDetailHeadViewHolder) convertView.getTag();
			} else {
				viewHolder = new CommentDetailHeadViewHolder();
				convertView = LayoutInflater.from(newCommentActivity).inflate(
						R.layout.item_comment_detail_head, null);
				viewHolder.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_news_title = (TextView) convertView
						.findViewById(R.id.tv_news_title);
				viewHolder.tv_like_num = (TextView) convertView
						.findViewById(R.id.tv_like_num);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_reply_num = (TextView) convertView
						.findViewById(R.id.tv_reply_num);
				viewHolder.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				viewHolder.iv_news_icon = (ImageView) convertView
						.findViewById(R.id.iv_news_icon);
				viewHolder.iv_head = (CircleImage) convertView
						.findViewById(R.id.iv_head);
				viewHolder.iv_like = (ImageView) convertView
						.findViewById(R.id.iv_like);
				convertView.setTag(viewHolder);
			}
		}
		// Fields are written only when their source is non-empty, so on a reused view an empty
		// value leaves what the view showed before.
		if (!StringUtil.isEmpty(commentModel.user_header)) {
			ImageLoader.getInstance().displayImage(commentModel.user_header,
					viewHolder.iv_head, ImageOptions.getDefaultAvatarOptions());
		}
		if (!StringUtil.isEmpty(commentModel.userName)) {
			viewHolder.tv_name.setText(commentModel.userName);
		} else {
			// A missing user name falls back to the lb_niming string resource.
			viewHolder.tv_name.setText(newCommentActivity
					.getString(R.string.lb_niming));
		}
		if (!StringUtil.isEmpty(commentModel.content)) {
			viewHolder.tv_desc.setText(commentModel.content);
		}
		// With no NewsCell, the news icon and title are left as they are. With one, the icon is
		// set to GONE when imgsrc is empty, so it takes no layout space.
		if (null!=newsCell) {
			if (!StringUtil.isEmpty(newsCell.imgsrc)) {
				viewHolder.iv_news_icon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(newsCell.imgsrc,
						viewHolder.iv_news_icon,
						ImageOptions.getRectOptionsAlt());
			} else {
				viewHolder.iv_news_icon.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(newsCell.title)) {
				viewHolder.tv_news_title.setText(newsCell.title);
			}
		}
		if (!StringUtil.isEmpty(commentModel.cTime)) {
			viewHolder.tv_time.setText(DateUtil.timeCompareToNow(
					newCommentActivity, commentModel.cTime));
		}
		// Like and reply fields are updated only when the comment has a pid.
		if (!StringUtil.isEmpty(commentModel.pid)) {

			// Without a stored row the count stays 0 and the field is cleared, because the
			// comment's own upvoteCount is not used here. For example, a stored upvoteCount of 5
			// shows "5", and a stored 0 shows empty text.
			int count = 0;
			CommentModel likeCommentCache = CommentModelDao
					.findWithPid(commentModel.pid);
			if (null != likeCommentCache) {
				count = likeCommentCache.upvoteCount;
				// The icon is shown as liked whenever the stored isClickLike is non-null, whatever
				// its value.
				if (likeCommentCache != null
						&& likeCommentCache.isClickLike != null) {
					viewHolder.iv_like
							.setImageDrawable(newCommentActivity
									.getResources()
									.getDrawable(R.drawable.icon_like));
				} else {
					viewHolder.iv_like.setImageDrawable(newCommentActivity
							.getResources()
							.getDrawable(R.drawable.icon_unlike));
				}
			} else {
				viewHolder.iv_like.setImageDrawable(newCommentActivity
						.getResources().getDrawable(R.drawable.icon_unlike));
			}
			if (count > 0) {
				viewHolder.tv_like_num.setText(String.valueOf(count));
			} else {
				viewHolder.tv_like_num.setText("");
			}

			if (commentModel.replyCount > 0) {
				viewHolder.tv_reply_num.setText(String
						.valueOf(commentModel.replyCount));
			} else {
				viewHolder.tv_reply_num.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated layout, so rebinding a recycled view skips the
	 * findViewById lookups.
	 */
	static class CommentDetailHeadViewHolder {
		TextView tv_desc;
		TextView tv_name;
		TextView tv_news_title;
		TextView tv_like_num;
		TextView tv_reply_num;
		TextView tv_time;
		ImageView iv_news_icon;
		CircleImage iv_head;
		ImageView iv_like;
	}
}
