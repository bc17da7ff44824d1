/*
 * Builds or recycles the list row for a post with an image and fills it from a NewsCell. A given
 * convertView is reused only when its tag is an ImageItemViewHolder; any other view, such as a
 * text-post row, is ignored and a new row is inflated, so rows of different layouts can share the
 * list. The holder caches the child views so later binds skip findViewById, and the title, avatar,
 * author, time and main image are then set.
 */
package com.dm.asura.qcxdr.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BBSImageItemView
{

    public static View getImageItemView(Context context, View convertView, NewsCell news, LayoutInflater inflater)
    {
        ImageItemViewHolder holder = null;

        if (convertView == null) {
            holder = new ImageItemViewHolder();

            convertView = inflater.inflate(R.layout.item_bbs_image, null);

            holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvProducer = (TextView) convertView.findViewById(R.id.tv_producer);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_head = (CircleImage) convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);
        } else {
            Object tag = convertView.getTag();
            // A recycled view may belong to another row layout, so its tag is checked before the
            // holder is reused.
            if (tag instanceof ImageItemViewHolder) {
                holder = (ImageItemViewHolder) tag;
            } else {
                holder = new ImageItemViewHolder();

                convertView = inflater.inflate(R.layout.item_bbs_image, null);

                holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvProducer = (TextView) convertView.findViewById(R.id.tv_producer);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.iv_head = (CircleImage) convertView.findViewById(R.id.iv_head);
                convertView.setTag(holder);
            }
        }
        if (holder != null) {
            //标题
            holder.tv_title.setText(news.title != null ? news.title : "");

            // With no avatar url, the head view is cleared of the row's earlier item.
            if (news.user_header != null) {

                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(news.user_header, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
            } else {
                ImageLoader.getInstance().displayImage(null, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
            }
            // A missing producer falls back to the app's generic user label.
            holder.tvProducer.setText(news.producer != null ? news.producer : context.getString(R.string.lb_chx_user));
            holder.tv_time.setText(news.cTime != null ? news.cTime : "");

            if (news.imgsrc != null) {

                ImageLoader imageLoader = ImageLoader.getInstance();

                // The main image is loaded with the rectangular display options, unlike the avatar
                // above.
                imageLoader.displayImage(news.imgsrc, holder.ivImg, ImageOptions.getRectOptions());

            }

        }


        return convertView;

    }

    /**
     * Cache of one image row's child views, stored as the row's tag.
     */
    final static class ImageItemViewHolder
    {

        public TextView tv_title;

        public ImageView ivImg;

        public TextView tvProducer;
        public TextView tv_time;
        public CircleImage iv_head;
    }





}
