/*
 * Fills one list row for a NewsCell that carries an image. The passed row is reused when it
 * already holds this layout, and a new one is inflated otherwise. The view lookups are cached in a
 * BBSListImageHolder set as the row's tag, so a reused row skips findViewById. Title, avatar,
 * producer, time and cover image are then set from the item, with a default producer name and
 * empty text for a missing title or time.
 */
package com.dm.asura.qcxdr.ui.bbs;

import com.dm.asura.utils.ImageOptions;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BBSImageView {

    public static View getView(Context pContext, View convertView, NewsCell item, LayoutInflater mInflater) {
        BBSListImageHolder holder;
        if (convertView == null) {
            holder = new BBSListImageHolder();
            convertView = mInflater.inflate(R.layout.item_bbs_image, null);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_producer = (TextView) convertView.findViewById(R.id.tv_producer);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_head = convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);
        } else {
            //取出holder
            if (convertView.getTag() instanceof BBSListImageHolder) {
                holder = (BBSListImageHolder) convertView.getTag();
            } else {
                // A recycled row whose tag is not a BBSListImageHolder comes from another layout,
                // so it is dropped and a fresh row is inflated rather than miscast.
                holder = new BBSListImageHolder();
                convertView = mInflater.inflate(R.layout.item_bbs_image, null);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_producer = (TextView) convertView.findViewById(R.id.tv_producer);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.iv_head = convertView.findViewById(R.id.iv_head);
                convertView.setTag(holder);
            }
        }

        if (holder != null) {
            // A null title or avatar is cleared in a recycled row. A null image URL still leaves
            // the previous image below.
            holder.tv_title.setText(item.title != null ? item.title : "");
            if (item.user_header != null) {
                ImageLoader.getInstance().displayImage(item.user_header, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
            } else {
                // A null URI still hands the avatar view to the loader, so the default avatar
                // options decide what appears instead of an earlier row's avatar.
                ImageLoader.getInstance().displayImage(null, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
            }

            // With no producer, the row shows the lb_chx_user string.
            holder.tv_producer.setText(item.producer != null ? item.producer : pContext.getString(R.string.lb_chx_user));
            holder.tv_time.setText(item.cTime != null ? item.cTime : "");
            if (item.imgsrc != null) {
                ImageLoader.getInstance().displayImage(item.imgsrc, holder.iv_img, ImageOptions.getRectOptionsAlt());
            }
        }
        return convertView;
    }

    /**
     * Holds the looked-up views of one item_bbs_image row; its class is what the tag check above
     * tests.
     */
    final static class BBSListImageHolder {
        public TextView tv_title;
        public ImageView iv_img;
        public TextView tv_producer;
        public TextView tv_time;
        public CircleImage iv_head;
    }
}
