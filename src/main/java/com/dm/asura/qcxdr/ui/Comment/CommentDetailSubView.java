/*
 * Builds one reply row of a comment detail list from a CommentModel. It reuses convertView when
 * its tag is a CommentDetailSubViewHolder; otherwise it inflates item_comment_detail_sub and
 * caches its child views in a new holder. After binding the avatar, name, time, text and the like
 * state read from CommentModelDao by pid, it wires the like icon to call clickLike on the owning
 * CommentDetailActivity.
 */
package com.dm.asura.qcxdr.ui.Comment;

import com.dm.asura.utils.ImageOptions;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.CommentModelDao;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.utils.DateUtil;
import com.dm.asura.qcxdr.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentDetailSubView {
	/**
	 * The returned view differs from convertView when a new layout had to be inflated, so callers
	 * must hand the return value to the list. commentModel must not be null.
	 */
	public static View getView(final CommentDetailActivity newCommentActivity,
			final CommentModel commentModel, View convertView) {
		CommentDetailSubViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new CommentDetailSubViewHolder();
			convertView = LayoutInflater.from(newCommentActivity).inflate(
					R.layout.item_comment_detail_sub, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_like_num = (TextView) convertView
					.findViewById(R.id.tv_like_num);
			viewHolder.tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			viewHolder.ll_like = (LinearLayout) convertView
					.findViewById(R.id.ll_like);
			viewHolder.iv_head = (CircleImage) convertView
					.findViewById(R.id.iv_head);
			viewHolder.iv_like = (ImageView) convertView
					.findViewById(R.id.iv_like);
			convertView.setTag(viewHolder);
		} else {
			// A view whose tag is another holder type came from a different layout, so it is
			// replaced rather than rebound.
			if (convertView.getTag() instanceof CommentDetailSubViewHolder) {
				viewHolder = (CommentDetailSubViewHolder) convertView.getTag();
			} else {
				viewHolder = new CommentDetailSubViewHolder();
				convertView = LayoutInflater.from(newCommentActivity).inflate(
						R.layout.item_comment_detail_sub, null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_like_num = (TextView) convertView
						.findViewById(R.id.tv_like_num);
				viewHolder.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				viewHolder.ll_like = (LinearLayout) convertView
						.findViewById(R.id.ll_like);
				viewHolder.iv_head = (CircleImage) convertView
						.findViewById(R.id.iv_head);
				viewHolder.iv_like = (ImageView) convertView
						.findViewById(R.id.iv_like);
				convertView.setTag(viewHolder);
			}
		}

		if (!StringUtil.isEmpty(commentModel.user_header)) {
			ImageLoader.getInstance().displayImage(
					commentModel.user_header, viewHolder.iv_head,
					ImageOptions.getAvatarOptions());
		} else {
			// Unlike the header view, an empty avatar address still reaches the loader, as null.
			// The loader is therefore called on every binding, and the avatar options decide what
			// is drawn.
			ImageLoader.getInstance().displayImage(null, viewHolder.iv_head,
					ImageOptions.getAvatarOptions());
		}
		if (!StringUtil.isEmpty(commentModel.userName)) {
			viewHolder.tv_name.setText(commentModel.userName);
		} else {
			viewHolder.tv_name.setText(newCommentActivity
					.getString(R.string.lb_niming));
		}
		// The time line is hidden when cTime is empty, so a reused row never shows another reply's
		// time.
		if (!StringUtil.isEmpty(commentModel.cTime)) {
			viewHolder.tv_time.setText(DateUtil.timeCompareToNow(
					newCommentActivity, commentModel.cTime));
			viewHolder.tv_time.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_time.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(commentModel.content)) {
			viewHolder.tv_desc.setText(commentModel.content);
		}
		// Only a null pid skips the like block. When no stored row exists, the count stays 0, the
		// field is cleared and the unliked icon is set. A stored upvoteCount of 3, for example,
		// displays "3".
		if (null != commentModel.pid) {
			int count = 0;
			CommentModel likeCommentCache = CommentModelDao
					.findWithPid(commentModel.pid);
			if (likeCommentCache != null) {
				count = likeCommentCache.upvoteCount;
				// Any non-null isClickLike in the stored row counts as liked.
				if (likeCommentCache != null
						&& likeCommentCache.isClickLike != null) {
					viewHolder.iv_like
							.setImageDrawable(newCommentActivity
									.getResources().getDrawable(
											R.drawable.icon_like));
				} else {
					viewHolder.iv_like.setImageDrawable(newCommentActivity
							.getResources().getDrawable(
									R.drawable.icon_unlike));
				}
			} else {
				viewHolder.iv_like.setImageDrawable(newCommentActivity
						.getResources().getDrawable(
								R.drawable.icon_unlike));
			}
			if (count > 0) {
				viewHolder.tv_like_num.setText(String.valueOf(count));
			} else {
				viewHolder.tv_like_num.setText("");
			}

		}
		// 点赞
		viewHolder.iv_like.setTag(commentModel);
		viewHolder.iv_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The model is read from the tag set just above, so on a reused row the click acts
				// on the comment bound most recently.
				CommentModel commentModel = (CommentModel) v.getTag();
				if (null != commentModel && null != newCommentActivity) {
					newCommentActivity.clickLike(commentModel);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one inflated reply row so rebinding skips findViewById.
	 */
	static class CommentDetailSubViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_like_num;
		TextView tv_desc;
		LinearLayout ll_like;
		CircleImage iv_head;
		ImageView iv_like;
	}
}
