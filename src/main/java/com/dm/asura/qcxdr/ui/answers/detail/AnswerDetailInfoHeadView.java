/*
 * Builds or reuses the header row of an answer-detail list and binds one NewsCell to it. getView
 * inflates the header layout when there is no usable recycled view. It caches the child views in a
 * holder that it stores as the view's tag, then fills in the author, avatar, title, description,
 * an optional 16:9 image, the reply count and the like icon and count. The like icon's click
 * handler calls toggleUpvote on the activity and then redraws both like widgets from the same
 * NewsCell.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.DensityUtils;
import android.content.Context;
import android.content.Intent;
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
import com.dm.asura.qcxdr.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * All binding goes through static methods, so no instance is needed to build or refresh the
 * header.
 */
public class AnswerDetailInfoHeadView  implements View.OnClickListener {


    /**
     * Returns either the recycled view or a newly inflated one, so callers must use the returned
     * view rather than the one they passed in. When newsCell is null the view comes back without
     * its contents changed.
     */
    public static View getView(final AnswersDetailInfoActivity context, final NewsCell newsCell, View convertView, final int screenwidth)
    {
        final AnswerDetailInfoHeadViewHolder holder;
        if (convertView == null)
        {
            holder = new AnswerDetailInfoHeadViewHolder();
            // Because the inflate call passes no parent, the root's layout_ attributes from the
            // XML are not applied to this view.
            convertView = LayoutInflater.from(context).inflate(R.layout.header_answer_detailinfo, null);
            holder.iv_head = (CircleImage)convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_head_title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
            holder.tv_desc = (CollapsibleTextView)convertView.findViewById(R.id.tv_desc);
            holder.iv_like = (ImageView)convertView.findViewById(R.id.iv_like);
            holder.tv_like = (TextView)convertView.findViewById(R.id.tv_like);
            holder.ll_like = (LinearLayout)convertView.findViewById(R.id.ll_like);
            holder.tv_reply_num = (TextView)convertView.findViewById(R.id.tv_reply_num);
            // Taps on the description go to the activity itself, which acts as the click listener.
            holder.tv_desc.setOnClickListener(context);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled view whose tag is not this holder type has some other layout, so it is
            // thrown away and a fresh header is inflated in its place.
            if(convertView.getTag() instanceof AnswerDetailInfoHeadViewHolder){
                holder = (AnswerDetailInfoHeadViewHolder)convertView.getTag();
            }else{
                holder = new AnswerDetailInfoHeadViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.header_answer_detailinfo, null);
                holder.iv_head = (CircleImage)convertView.findViewById(R.id.iv_head);
                holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
                holder.tv_head_title = (TextView)convertView.findViewById(R.id.tv_title);
                holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
                holder.tv_desc = (CollapsibleTextView)convertView.findViewById(R.id.tv_desc);
                holder.iv_like = (ImageView)convertView.findViewById(R.id.iv_like);
                holder.tv_like = (TextView)convertView.findViewById(R.id.tv_like);
                holder.ll_like = (LinearLayout)convertView.findViewById(R.id.ll_like);
                holder.tv_reply_num = (TextView)convertView.findViewById(R.id.tv_reply_num);
                holder.tv_desc.setOnClickListener(context);
                convertView.setTag(holder);
            }
        }

        if(newsCell != null){
            if (!StringUtil.isEmpty(newsCell.producer)) {
                holder.tv_name.setText(newsCell.producer);
            } else {
                holder.tv_name.setText(context.getString(R.string.lb_niming));
            }

            if (!StringUtil.isEmpty(newsCell.user_header)) {
                ImageLoader.getInstance().displayImage(newsCell.user_header, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
            } else {
                holder.iv_head.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar_default));
            }
            if(!StringUtil.isEmpty(newsCell.title)){
                holder.tv_head_title.setVisibility(View.VISIBLE);
                holder.tv_head_title.setText(newsCell.title);
            }else{
                holder.tv_head_title.setVisibility(View.GONE);
            }

            if(!StringUtil.isEmpty(newsCell.desc)){
                holder.tv_desc.setVisibility(View.VISIBLE);
                holder.tv_desc.setFullString(newsCell.desc);
            }else{
                holder.tv_desc.setVisibility(View.GONE);
            }

            if(!StringUtil.isEmpty(newsCell.imgsrc)) {
                holder.iv_image.setVisibility(View.VISIBLE);
                // Copies the current params so that fields not overridden here keep their values,
                // then fixes the width, the height and the top and left margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.iv_image.getLayoutParams());
                params.width = DensityUtils.dip2px(context, 200);
                // The height is 9/16 of the width. For example, if 200 dp converts to 400 px, the
                // height is (int)(400 × 0.5625) = 225 px.
                params.height = (int) (params.width * 0.5625);
                params.setMargins(DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 10), 0, 0);
                holder.iv_image.setLayoutParams(params);
                ImageLoader.getInstance().displayImage(newsCell.imgsrc, holder.iv_image, ImageOptions.getDefaultRectOptions());
                // The listener is set again on every bind so that it captures the current
                // newsCell, and a recycled view opens the right image. The viewer receives a
                // one-item "images" list plus the selected "image".
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(newsCell.imgsrc);
                        Intent intent  = new Intent(context, ShowImageFromWebActivity.class);
                        intent.putStringArrayListExtra("images", list);
                        intent.putExtra("image",  newsCell.imgsrc);
                        context.startActivity(intent);
                    }
                });
            }else{
                holder.iv_image.setVisibility(View.GONE);
            }

            if(newsCell.replyCount > 0){
                holder.tv_reply_num.setVisibility(View.VISIBLE);
                holder.tv_reply_num.setText(newsCell.replyCount+" 个回答");
            }else{
                holder.tv_reply_num.setText(context.getString(R.string.lb_now_no_answer));
            }
            showLike(newsCell, holder.iv_like, context);
            showLikeNum(newsCell, holder.tv_like);
            // Tagging the holder onto the like icon lets the click handler reach tv_like through
            // the clicked view alone.
            holder.iv_like.setTag(holder);
            holder.iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and count are redrawn from newsCell after toggleUpvote, so they
                    // show whatever state newsCell holds once that call returns.
                    context.toggleUpvote();
                    showLike(newsCell, (ImageView) v, context);
                    AnswerDetailInfoHeadViewHolder tagHoler = (AnswerDetailInfoHeadViewHolder) v.getTag();
                    if (tagHoler != null) {
                        showLikeNum(newsCell, tagHoler.tv_like);
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Caches the header's child views so that a rebind avoids repeating the findViewById lookups.
     */
    static class AnswerDetailInfoHeadViewHolder{
         CircleImage iv_head;
         TextView tv_name;
         TextView tv_head_title;
         ImageView iv_image;
         CollapsibleTextView tv_desc;
         ImageView iv_like;
         TextView tv_like;
         LinearLayout ll_like;
         TextView tv_reply_num;
    }


    /**
     * Picks the filled or the empty like icon from newsCell.isLike alone; the count is handled
     * separately.
     */
    static void showLike(NewsCell newsCell, ImageView iv_like, Context context){
        if(newsCell.isLike){
            iv_like.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
        }else{
            iv_like.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unlike));
        }
    }



    /**
     * Shows the count only when it is positive. For example, 3 shows "3", while 0 or a negative
     * value clears the text.
     */
    static void showLikeNum(NewsCell newsCell, TextView tv_like){
        if(newsCell.upvoteCount > 0){
            tv_like.setText(String.valueOf(newsCell.upvoteCount));
        }else{
            tv_like.setText("");
        }
    }

    @Override
    public void onClick(View v) {

    }
}
