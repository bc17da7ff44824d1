/*
 * Builds and binds one comment row for a list hosted by a NewDetailActivity, CommentListActivity
 * or VideoDetailActivity. createCommentView reuses a recycled row through the holder kept in its
 * tag, then fills the avatar, name, time, text, like count and reply count. It wires the like,
 * reply and more-replies taps back to whichever host was passed. Replies are drawn by
 * addSubComments into the row's sub-comment container. Like state is read from CommentDao by pid
 * each time a row is bound.
 */
package com.dm.asura.qcxdr.ui.Comment;

import com.dm.asura.qcxdr.utils.DateUtil;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.CommentDao;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.ui.video.VideoDetailActivity;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentItemRenderer {

    /**
     * Callers pass one host activity and null for the other two. The context is the first non-null
     * of act, c_act and v_act, and stays null if all three are null. convertView may be null or a
     * recycled row, and the returned view, which may be newly inflated, is the one to display.
     */
    public static View createCommentView(final NewDetailActivity act, final CommentListActivity c_act, final VideoDetailActivity v_act, final CommentModel model, View convertView) {
        CommentViewHolder holder = null;
        Context context = null;
        if (act != null) {
            context = act;
        } else if (c_act != null) {
            context = c_act;
        } else if (v_act != null) {
            context = v_act;
        }
        // A new row caches its child views in a holder stored as the view's tag, so later binds of
        // the same view skip the findViewById lookups.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_comment, null);
            holder.iv_head = (CircleImage) convertView
                    .findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);

            holder.tv_desc = (TextView) convertView
                    .findViewById(R.id.tv_desc);
            holder.tvLikeNum = (TextView) convertView
                    .findViewById(R.id.tv_like_num);
            holder.llLike = (LinearLayout) convertView
                    .findViewById(R.id.ll_like);

            holder.ivReply = (ImageView) convertView
                    .findViewById(R.id.iv_reply);
            holder.ivLike = (ImageView) convertView
                    .findViewById(R.id.iv_like);
            holder.llSubComment = (LinearLayout) convertView
                    .findViewById(R.id.ll_subComment);
            holder.llSubCommentList = (LinearLayout) convertView
                    .findViewById(R.id.ll_subComment_list);
            holder.tv_reply_num = (TextView) convertView.findViewById(R.id.tv_reply_num);
            holder.tvMoreReply = (TextView) convertView.findViewById(R.id.tv_more_reply);
            convertView.setTag(holder);
        } else {
            // A recycled view whose tag is not a CommentViewHolder is discarded, and a fresh
            // comment row is inflated in its place.
            if (convertView.getTag() instanceof CommentViewHolder) {
                holder = (CommentViewHolder) convertView
                        .getTag();
            } else {
                holder = new CommentViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_comment, null);
                holder.iv_head = (CircleImage) convertView
                        .findViewById(R.id.iv_head);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);

                holder.tv_desc = (TextView) convertView
                        .findViewById(R.id.tv_desc);
                holder.tvLikeNum = (TextView) convertView
                        .findViewById(R.id.tv_like_num);
                holder.llLike = (LinearLayout) convertView
                        .findViewById(R.id.ll_like);
                holder.ivReply = (ImageView) convertView
                        .findViewById(R.id.iv_reply);
                holder.ivLike = (ImageView) convertView
                        .findViewById(R.id.iv_like);
                holder.llSubComment = (LinearLayout) convertView
                        .findViewById(R.id.ll_subComment);
                holder.tv_reply_num = (TextView) convertView.findViewById(R.id.tv_reply_num);
                holder.llSubCommentList = (LinearLayout) convertView
                        .findViewById(R.id.ll_subComment_list);
                holder.tvMoreReply = (TextView) convertView.findViewById(R.id.tv_more_reply);
                convertView.setTag(holder);
            }
        }

        // The avatar is loaded when a URL exists; otherwise the row's image and any pending load
        // are reset.
        if (model.user_header != null) {
            ImageLoader.getInstance().displayImage(model.user_header,
                    holder.iv_head, ImageOptions.getDefaultAvatarOptions());
        } else {
            ImageLoader.getInstance().displayImage(null,
                    holder.iv_head, ImageOptions.getDefaultAvatarOptions());
        }
        // The user name is shown when there is one; otherwise the anonymous label is used. The
        // sub-comment code below applies the same rule.
        if (!StringUtils.isEmpty(model.userName)) {
            holder.tv_name.setText(model.userName);
        } else {
            holder.tv_name.setText(context.getString(R.string.lb_niming));
        }
        if (model.cTime != null) {
            holder.tv_time.setText(DateUtil.timeCompareToNow(context, model.cTime));
        }
        if (model.content != null) {
            holder.tv_desc.setText(model.content);
        }

        // Like state and count come from the local database row for this pid; with no stored row,
        // the served count shows with the unliked icon.
        if (model.pid != null) {
            // A stored row, when found, overrides the served upvote count. For example, a served
            // count of 4 with a stored count of 5 shows 5. Any non-null isClickLike in the stored
            // row selects the liked icon.
            CommentModel tmpModel = CommentDao.findByPid(model.pid);
            int likeNum = tmpModel != null ? tmpModel.upvoteCount : model.upvoteCount;
            if (tmpModel != null && tmpModel.isClickLike != null) {
                holder.ivLike.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
            } else {
                holder.ivLike.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unlike));
            }

            // A count of zero or less clears the text instead of showing 0.
            if (likeNum > 0) {
                holder.tvLikeNum.setText(String.valueOf(likeNum));
            } else {
                holder.tvLikeNum.setText("");
            }
            // The reply count is only shown when positive; otherwise the text is cleared.
            if (model.replyCount > 0) {
                holder.tv_reply_num.setText(String.valueOf(model.replyCount));
            } else {
                holder.tv_reply_num.setText("");
            }
        }

        // Each clickable child carries the model in its tag, and its listener reads the model back
        // from there. Listeners pick the host in the order c_act, act, v_act, which differs from
        // the order used to choose the context.
        holder.ivLike.setTag(model);
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentModel model = (CommentModel) v.getTag();
                if (model != null) {
                    if (c_act != null) {
                        c_act.clickLike(model);
                    } else if (act != null) {
                        act.clickLike(model);
                    } else if (v_act != null) {
                        v_act.clickLike(model);
                    }
                }
            }
        });
        // The reply icon and the more-replies label both open the comment detail for this
        // top-level comment.
        holder.ivReply.setTag(model);
        holder.ivReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentModel model = (CommentModel) v.getTag();
                if (model != null) {
                    if (c_act != null) {
                        c_act.pushToCommentDetail(model);
                    } else if (act != null) {
                        act.pushToCommentDetail(model);
                    } else if (v_act != null) {
                        v_act.pushToCommentDetail(model);
                    }

                }
            }
        });

        holder.tvMoreReply.setTag(model);
        holder.tvMoreReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentModel model = (CommentModel) v.getTag();
                if (model != null) {
                    if (c_act != null) {
                        c_act.pushToCommentDetail(model);
                    } else if (act != null) {
                        act.pushToCommentDetail(model);
                    } else if (v_act != null) {
                        v_act.pushToCommentDetail(model);
                    }
                }
            }
        });

        // The sub-comment block is hidden when there are no replies, so addSubComments is only
        // reached with a non-empty list.
        if (model.comments != null && model.comments.size() > 0) {
            holder.llSubComment.setVisibility(View.VISIBLE);
            addSubComments(holder.llSubCommentList, model.comments, context, holder);
        } else {
            holder.llSubComment.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Rebuilds the reply views inside container from subComments, inflating a new view for each
     * reply shown, and sets the visibility of rootHolder's more-replies label. subComments must
     * not be null.
     */
    static void addSubComments(LinearLayout container, List<CommentModel> subComments, Context context, CommentViewHolder rootHolder) {
        // Clearing first is needed because the container belongs to a possibly recycled row and
        // would otherwise keep the previous comment's replies.
        container.removeAllViews();
        for (int i = 0; i < subComments.size(); i++) {
            // at most three sub comments are shown, the rest via "more replies"
            if (i > 2) {
                // With five replies, indices 0 to 2 are drawn, then at i = 3 the label is shown
                // and the loop stops. With three or fewer replies, every pass hides the label.
                rootHolder.tvMoreReply.setVisibility(View.VISIBLE);
                break;
            } else {
                rootHolder.tvMoreReply.setVisibility(View.GONE);
            }
            CommentModel model = subComments.get(i);
            View v = LayoutInflater.from(context).inflate(R.layout.item_comment_sub, null);
            TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
            TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
            View v_line = v.findViewById(R.id.v_line);
            // As in the top-level row, a comment without a user name shows the anonymous label.
            if (!StringUtils.isEmpty(model.userName)) {
                tv_name.setText(model.userName);
            } else {
                tv_name.setText(context.getString(R.string.lb_niming));
            }
            if (model.content != null) {
                tv_desc.setText(model.content);
            }
            // LinkMovementMethod lets clickable spans in the name and text react to taps.
            tv_name.setMovementMethod(LinkMovementMethod.getInstance());
            tv_desc.setMovementMethod(LinkMovementMethod.getInstance());
            // The divider view is shown for every reply except the first.
            if (i > 0) {
                v_line.setVisibility(View.VISIBLE);
            } else {
                v_line.setVisibility(View.GONE);
            }
            container.addView(v);
        }
    }

    /**
     * Caches a comment row's child views. addSubComments also uses it to reach the row's
     * more-replies label.
     */
    static class CommentViewHolder {
        CircleImage iv_head;
        TextView tv_name;
        TextView tv_desc;
        TextView tv_time;
        TextView tvLikeNum;
        LinearLayout llLike;
        ImageView ivReply;
        ImageView ivLike;
        LinearLayout llSubComment;
        LinearLayout llSubCommentList;
        TextView tv_reply_num;
        TextView tvMoreReply;
    }

}
