/*
 * Builds or recycles the list row for a text post and fills it from a NewsCell. A given
 * convertView is reused only when its tag is a TextItemViewHolder; any other view is set aside and
 * a fresh row is inflated, so text and image rows can be recycled in one list. The holder keeps
 * the child views, and title, avatar, author, time and description are set with empty or default
 * values standing in for nulls.
 */
package com.dm.asura.qcxdr.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BBSTextItemView
{

    public static View getTextItemView(Context context, View convertView, NewsCell news, LayoutInflater inflater)
    {
        TextItemViewHolder holder = null;

        if(convertView == null){
            holder = new TextItemViewHolder();

            convertView = inflater.inflate(R.layout.item_bbs_text, null);

            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvProducer = (TextView) convertView.findViewById(R.id.tv_producer);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_head = (CircleImage) convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);
        }else{
            Object tag = convertView.getTag();
            // The tag check keeps a recycled image row from being bound as a text row.
            if(tag instanceof  TextItemViewHolder) {
                holder = (TextItemViewHolder) tag;
            }else{
                holder = new TextItemViewHolder();

                convertView = inflater.inflate(R.layout.item_bbs_text, null);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvProducer = (TextView) convertView.findViewById(R.id.tv_producer);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.iv_head = (CircleImage) convertView.findViewById(R.id.iv_head);
                convertView.setTag(holder);
            }
        }
        if(holder != null){
            // A null title, avatar or desc clears the recycled row's old value.
            holder.tv_title.setText(news.title != null ? news.title : "");
            if (news.user_header != null) {

                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(news.user_header, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
            } else {
                ImageLoader.getInstance().displayImage(null, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
            }
            // A missing producer shows the app's generic user label instead of an empty field.
            holder.tvProducer.setText(news.producer != null ? news.producer : context.getString(R.string.lb_chx_user));
            holder.tv_time.setText(news.cTime != null ? news.cTime : "");
            holder.tv_desc.setText(news.desc != null ? news.desc : "");
        }

        return convertView;
    }

    /**
     * Cache of one text row's child views, stored as the row's tag so later binds skip
     * findViewById.
     */
    final static class TextItemViewHolder
    {
        public TextView tv_desc;
        public TextView tv_title;
        public TextView tvProducer;
        public TextView tv_time;
        public CircleImage iv_head;
    }
}
