/*
 * Binds one row of a comment list that can be hosted by a NewDetailActivity, a CommentListActivity
 * or a VideoDetailActivity. The non-null host supplies the Context and receives the clicks.
 * getView reuses convertView when its tag is a CommentViewHolder, otherwise it inflates
 * item_comment. It then fills the avatar, name, time, text, and like and reply counts. The like
 * icon, reply icon and more-replies text pass the row's CommentModel to the host's clickLike or
 * pushToCommentDetail. addSubComments lays out up to three inline replies under the comment.
 */
package com.dm.asura.qcxdr.ui.Comment;

import com.dm.asura.utils.ImageOptions;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.CommentModelDao;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.ui.video.VideoDetailActivity;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;
import com.dm.asura.qcxdr.utils.DateUtil;
import com.dm.asura.qcxdr.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentView {

	public static View getView(final NewDetailActivity newDetailActivity,
			final CommentListActivity commentListActivity,
			final VideoDetailActivity videoDetailActivity,
			final CommentModel commentModel, View convertView) {
		// At least one host must be non-null, since the Context is used for inflation and string
		// lookups. It is taken from the first non-null host in the order news detail, comment
		// list, video.
		Context context = null;
		if (null != newDetailActivity) {
			context = newDetailActivity;
		} else if (null != commentListActivity) {
			context = commentListActivity;
		} else if (null != videoDetailActivity) {

			context = videoDetailActivity;
		}

		CommentViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment, null);
			viewHolder.iv_head = (CircleImage) convertView
					.findViewById(R.id.iv_head);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			viewHolder.tv_like_num = (TextView) convertView
					.findViewById(R.id.tv_like_num);
			viewHolder.ll_like = (LinearLayout) convertView
					.findViewById(R.id.ll_like);
			viewHolder.iv_reply = (ImageView) convertView
					.findViewById(R.id.iv_reply);
			viewHolder.iv_like = (ImageView) convertView
					.findViewById(R.id.iv_like);
			viewHolder.ll_subComment = (LinearLayout) convertView
					.findViewById(R.id.ll_subComment);
			viewHolder.ll_subComment_list = (LinearLayout) convertView
					.findViewById(R.id.ll_subComment_list);
			viewHolder.tv_reply_num = (TextView) convertView
					.findViewById(R.id.tv_reply_num);
			viewHolder.tv_more_reply = (TextView) convertView
					.findViewById(R.id.tv_more_reply);
			convertView.setTag(viewHolder);
		} else {
			// Reuse works only for views carrying this holder; any other tag means a different
			// layout, which is discarded and inflated anew.
			if (convertView.getTag() instanceof CommentViewHolder) {
				viewHolder = (CommentViewHolder) convertView.getTag();
			} else {
				viewHolder = new CommentViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_comment, null);
				viewHolder.iv_head = (CircleImage) convertView
						.findViewById(R.id.iv_head);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				viewHolder.tv_like_num = (TextView) convertView
						.findViewById(R.id.tv_like_num);
				viewHolder.ll_like = (LinearLayout) convertView
						.findViewById(R.id.ll_like);
				viewHolder.iv_reply = (ImageView) convertView
						.findViewById(R.id.iv_reply);
				viewHolder.iv_like = (ImageView) convertView
						.findViewById(R.id.iv_like);
				viewHolder.ll_subComment = (LinearLayout) convertView
						.findViewById(R.id.ll_subComment);
				viewHolder.tv_reply_num = (TextView) convertView
						.findViewById(R.id.tv_reply_num);
				viewHolder.ll_subComment_list = (LinearLayout) convertView
						.findViewById(R.id.ll_subComment_list);
				viewHolder.tv_more_reply = (TextView) convertView
						.findViewById(R.id.tv_more_reply);
				convertView.setTag(viewHolder);
			}
		}
		// Avatar, time and content are tested only for null, so an empty string is still passed on
		// to the loader, DateUtil or the TextView.
		if (null != commentModel.user_header) {
			ImageLoader.getInstance().displayImage(commentModel.user_header,
					viewHolder.iv_head, ImageOptions.getDefaultAvatarOptions());
		}
		if (!StringUtil.isEmpty(commentModel.userName)) {
			viewHolder.tv_name.setText(commentModel.userName);
		} else {
			viewHolder.tv_name.setText(context
					.getString(R.string.lb_niming));
		}
		if (null != commentModel.cTime) {
			viewHolder.tv_time.setText(DateUtil.timeCompareToNow(context,
					commentModel.cTime));
		}
		if (null != commentModel.content) {
			viewHolder.tv_desc.setText(commentModel.content);
		}
		// When no cache row exists, the like icon resets to unliked and the count comes from the
		// comment itself, as in the detail views.
		if (null != commentModel.pid) {
			CommentModel likeCommentCache = CommentModelDao
					.findWithPid(commentModel.pid);
			// For example, a stored row with upvoteCount 7 gives 7 even if the comment itself says
			// 4. With no stored row, the comment's 4 is shown.
			int count = likeCommentCache != null ? likeCommentCache.upvoteCount
					: commentModel.upvoteCount;
			// A stored row marks the comment as liked whenever isClickLike is non-null, regardless
			// of its value.
			if (likeCommentCache != null
					&& likeCommentCache.isClickLike != null) {
				viewHolder.iv_like.setImageDrawable(context
						.getResources().getDrawable(R.drawable.icon_like));
			} else {
				viewHolder.iv_like.setImageDrawable(context
						.getResources()
						.getDrawable(R.drawable.icon_unlike));
			}
			if (count > 0) {
				viewHolder.tv_like_num
						.setText(String.valueOf(count));
			} else {
				viewHolder.tv_like_num.setText("");
			}
			// The reply count is only shown when positive. A zero count clears the field.
			if (commentModel.replyCount > 0) {
				viewHolder.tv_reply_num.setText(String
						.valueOf(commentModel.replyCount));
			} else {
				viewHolder.tv_reply_num.setText("");
			}
		}
		// 点赞
		viewHolder.iv_like.setTag(commentModel);
		// Clicks dispatch to the hosts in a different order from the Context choice: comment list
		// first, then news detail, then video. The model comes from the view tag set just above.
		viewHolder.iv_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentModel commentModel = (CommentModel) v.getTag();
				if (null != commentModel) {
					if (null != commentListActivity) {
						commentListActivity.clickLike(commentModel);
					} else if (null != newDetailActivity) {
						newDetailActivity.clickLike(commentModel);
					} else if (null != videoDetailActivity) {
						videoDetailActivity.clickLike(commentModel);
					}
				}
			}
		});

		// 评论
		viewHolder.iv_reply.setTag(commentModel);
		// The reply icon and the more-replies text both open the detail screen for this comment
		// through pushToCommentDetail on the same host.
		viewHolder.iv_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentModel commentModel = (CommentModel) v.getTag();
				if (null != commentModel) {
					if (null != commentListActivity) {
						commentListActivity.pushToCommentDetail(commentModel);
					} else if (null != newDetailActivity) {
						newDetailActivity.pushToCommentDetail(commentModel);
					} else if (null != videoDetailActivity) {
						videoDetailActivity.pushToCommentDetail(commentModel);
					}

				}
			}
		});

		// 查看更多回复
		viewHolder.tv_more_reply.setTag(commentModel);
		viewHolder.tv_more_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentModel commentModel = (CommentModel) v.getTag();
				if (null != commentModel) {
					if (null != commentListActivity) {
						commentListActivity.pushToCommentDetail(commentModel);
					} else if (null != newDetailActivity) {
						newDetailActivity.pushToCommentDetail(commentModel);
					} else if (null != videoDetailActivity) {
						videoDetailActivity.pushToCommentDetail(commentModel);
					}
				}
			}
		});

		// The reply block is shown only for a non-empty comments list. Otherwise it is hidden, and
		// rows added in an earlier binding stay in the container but are not visible.
		if (null != commentModel.comments && commentModel.comments.size() > 0) {
			viewHolder.ll_subComment.setVisibility(View.VISIBLE);
			addSubComments(viewHolder.ll_subComment_list,
					commentModel.comments, context, viewHolder);
		} else {
			viewHolder.ll_subComment.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Rebuilds the inline reply list from scratch on each binding, inflating one item_comment_sub
	 * per shown reply, so no views inside ll_subs are reused. tv_more_reply is updated only inside
	 * the loop, and getView calls this only with a non-empty list.
	 */
	static void addSubComments(LinearLayout ll_subs,
			List<CommentModel> comments, Context context,
			CommentViewHolder viewHolder) {
		View view = null;
		CommentModel commentModel = null;
		ll_subs.removeAllViews();
		for (int i = 0; i < comments.size(); i++) {
			// At most three replies are shown: indices 0 to 2 are added, and reaching index 3
			// reveals the more-replies text and stops. For example, five replies show three rows
			// plus the link, while two replies show two rows and keep the link hidden.
			if (i > 2) {
				viewHolder.tv_more_reply.setVisibility(View.VISIBLE);
				break;
			} else {
				viewHolder.tv_more_reply.setVisibility(View.GONE);
			}
			commentModel = comments.get(i);
			view = LayoutInflater.from(context).inflate(
					R.layout.item_comment_sub, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			View v_line = view.findViewById(R.id.v_line);
			if (!StringUtil.isEmpty(commentModel.userName)) {
				tv_name.setText(commentModel.userName);
			} else {
				tv_name.setText(context.getString(R.string.lb_niming));
			}
			if (null != commentModel.content) {
				tv_desc.setText(commentModel.content);
			}
			// LinkMovementMethod lets links inside the name and reply text be tapped.
			tv_name.setMovementMethod(LinkMovementMethod.getInstance());
			tv_desc.setMovementMethod(LinkMovementMethod.getInstance());
			// The divider line is shown for every reply except the first.
			if (i > 0) {
				v_line.setVisibility(View.VISIBLE);
			} else {
				v_line.setVisibility(View.GONE);
			}
			ll_subs.addView(view);
		}
	}

	/**
	 * Caches the child views of one inflated item_comment so rebinding a recycled row skips
	 * findViewById. ll_subComment is the whole reply block, and ll_subComment_list is the
	 * container that addSubComments fills.
	 */
	static class CommentViewHolder {
		CircleImage iv_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_like_num;
		TextView tv_desc;
		LinearLayout ll_like;
		LinearLayout ll_subComment;
		ImageView iv_reply;
		LinearLayout ll_subComment_list;
		ImageView iv_like;
		TextView tv_reply_num;
		TextView tv_more_reply;
	}
}
