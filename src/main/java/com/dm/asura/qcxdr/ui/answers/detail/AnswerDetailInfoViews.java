/*
 * Fills the info header of AnswersDetailInfoActivity from a NewsCell: author, avatar, title,
 * collapsible description, one optional image, reply count and like state. Views are cached in a
 * DetailInfoHolder kept in the view tag, and a recycled view with a foreign tag is replaced by a
 * fresh inflation. Taps are routed back to the activity. Description clicks go to the activity as
 * a View.OnClickListener, avatar taps call checkPushRemoval, and the like icon calls toggleUpvote
 * and then redraws its icon and count from the same cell through setLikeIcon and setLikeCount.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.ui.view.CollapsibleTextView.CollapsibleTextView;
import com.dm.asura.qcxdr.ui.view.ShowImageFromWebActivity;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 回答详情头部详情信息界面
 */
public class AnswerDetailInfoViews implements View.OnClickListener{
    /**
     * Holds the header's child views so that rebinding does not search the layout again.
     */
    static class DetailInfoHolder{
        CircleImage iv_head;
        TextView tv_name;
        TextView tvTitle;
        ImageView ivImage;
        CollapsibleTextView tvDesc;

        ImageView ivLike;
        TextView tvLike;
        LinearLayout llLike;

        TextView tv_reply_num;
    }

    /**
     * Does nothing; description clicks are sent to the activity, not to this class.
     */
    @Override
    public void onClick(View v) {

    }
    /**
     * Returns the inflated or reused view, which the caller must use in place of convertView. When
     * cell is null, the view is returned with its previous contents left untouched.
     */
    public static View bindDetailInfo(final AnswersDetailInfoActivity activity,
                                      final NewsCell cell, View convertView, int position){
        DetailInfoHolder holder = null;
        if(convertView == null){
            holder = new DetailInfoHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.header_answer_detailinfo,null);
            holder.iv_head = (CircleImage) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tvDesc = (CollapsibleTextView) convertView.findViewById(R.id.tv_desc);
            holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
            holder.tvLike = (TextView) convertView.findViewById(R.id.tv_like);
            holder.llLike = (LinearLayout) convertView.findViewById(R.id.ll_like);
            holder.tv_reply_num = (TextView) convertView.findViewById(R.id.tv_reply_num);
            // Passing the activity here requires AnswersDetailInfoActivity to implement
            // View.OnClickListener.
            holder.tvDesc.setOnClickListener(activity);
            convertView.setTag(holder);
        }else{
            if(convertView.getTag() instanceof DetailInfoHolder){
                holder = (DetailInfoHolder) convertView.getTag();
            }else{
                holder = new DetailInfoHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.header_answer_detailinfo,null);
                holder.iv_head = (CircleImage) convertView.findViewById(R.id.iv_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.tvDesc = (CollapsibleTextView) convertView.findViewById(R.id.tv_desc);
                holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
                holder.tvLike = (TextView) convertView.findViewById(R.id.tv_like);
                holder.llLike = (LinearLayout) convertView.findViewById(R.id.ll_like);
                holder.tv_reply_num = (TextView) convertView.findViewById(R.id.tv_reply_num);
                holder.tvDesc.setOnClickListener(activity);
                convertView.setTag(holder);
            }
        }
        // A null cell skips every bind and every listener set below.
        if(cell != null) {
            if(!StringUtils.isEmpty(cell.producer)){
                holder.tv_name.setText(cell.producer);
            }else{
                // An empty producer falls back to the anonymous-author label.
                holder.tv_name.setText(activity.getString(R.string.lb_niming));
            }

            if(!StringUtils.isEmpty(cell.user_header)){
                ImageLoader.getInstance().displayImage(cell.user_header, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
            }else{
                holder.iv_head.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_default));
            }

            if(!StringUtils.isEmpty(cell.title)){
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(cell.title);
            }else{
                holder.tvTitle.setVisibility(View.GONE);
            }

            if(!StringUtils.isEmpty(cell.desc)){
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvDesc.setFullString(cell.desc);
            }else{
                holder.tvDesc.setVisibility(View.GONE);
            }

            // A single image url is shown; an empty imgsrc hides the image view.
            if(!StringUtils.isEmpty(cell.imgsrc)){
                holder.ivImage.setVisibility(View.VISIBLE);

                // The image is a fixed 200dp wide and 16:9 high. For example, at density 2 that is
                // 400px wide and (int)(400 * 0.5625) = 225px high, with 10dp left and top margins.
                LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(holder.ivImage.getLayoutParams());
                ivParam.width = DensityUtils.dpToPx(activity, 200);
                ivParam.height = (int) (ivParam.width * 0.5625);
                ivParam.setMargins(DensityUtils.dpToPx(activity, 10), DensityUtils.dpToPx(activity, 10), 0, 0);
                holder.ivImage.setLayoutParams(ivParam);

                ImageLoader.getInstance().displayImage(cell.imgsrc, holder.ivImage, ImageOptions.getDefaultRectOptions());
                // The listener captures this cell, and the browser receives a one-element list
                // with that url selected, plus the tapped view.
                holder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> imgSrcList = new ArrayList<String>();
                        imgSrcList.add(cell.imgsrc);
                        ShowImageFromWebActivity.showNewsImageBrowser(activity, view, imgSrcList, cell.imgsrc);
                    }
                });
            }else{
                holder.ivImage.setVisibility(View.GONE);
            }

            if(cell.replyCount > 0) {
                holder.tv_reply_num.setVisibility(View.VISIBLE);
                // The count is shown with a fixed Chinese suffix; a zero or negative count uses
                // the "no answer yet" string resource instead.
                holder.tv_reply_num.setText(cell.replyCount + " 个回答");
            }else {
                holder.tv_reply_num.setText(activity.getString(R.string.lb_now_no_answer));
            }

            // Draws the initial like state before any tap.
            setLikeIcon(cell,holder.ivLike,activity);
            setLikeCount(cell,holder.tvLike);
            // The holder is stored on the like icon so that the click handler can reach this row's
            // count TextView.
            holder.ivLike.setTag(holder);
            holder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // toggleUpvote runs first, and the icon and count are then redrawn from the
                    // cell. The display therefore shows whatever isLike and upvoteCount hold when
                    // the call returns.
                    activity.toggleUpvote();
                    setLikeIcon(cell,(ImageView)view,activity);
                    DetailInfoHolder lHolder = (DetailInfoHolder) view.getTag();
                    if(lHolder != null){
                        setLikeCount(cell,lHolder.tvLike);
                    }
                }
            });

            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The avatar tap is handled entirely by the activity.
                    activity.checkPushRemoval();
                }
            });
        }

        return convertView;
    }

    /**
     * Chooses the liked or unliked drawable from cell.isLike alone.
     */
    static void setLikeIcon(NewsCell cell, ImageView ivLike, Context context){
        if(cell.isLike){
            ivLike.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
        }else{
            ivLike.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unlike));
        }
    }
    /**
     * A count of zero or less shows empty text rather than "0".
     */
    static void setLikeCount(NewsCell cell,TextView tvLike){
        if(cell.upvoteCount > 0){
            tvLike.setText(String.valueOf(cell.upvoteCount));
        }else{
            tvLike.setText("");
        }
    }
}
