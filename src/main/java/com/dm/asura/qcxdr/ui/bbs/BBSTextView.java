/*
 * Fills one list row for a NewsCell shown as text, the counterpart of BBSImageView with a
 * description line in place of the cover image. The passed row is reused only if its tag is a
 * BBSListTextHolder. Otherwise a new item_bbs_text row is inflated and its views are cached in a
 * fresh holder stored as the tag. Every field of the holder is then set from the item, falling
 * back to empty text or the lb_chx_user string.
 */
package com.dm.asura.qcxdr.ui.bbs;

import com.dm.asura.utils.ImageOptions;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BBSTextView {

    public static View getView(Context pContext, View convertView, NewsCell item, LayoutInflater mInflater) {
        BBSListTextHolder holder;
        if (convertView == null) {
            holder = new BBSListTextHolder();
            convertView = mInflater.inflate(R.layout.item_bbs_text, null);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_producer = (TextView) convertView.findViewById(R.id.tv_producer);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_head = convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);
        } else {
            //取出holder
            if (convertView.getTag() instanceof BBSListTextHolder) {
                holder = (BBSListTextHolder) convertView.getTag();
            } else {
                // A tag of any other type means the row belongs to another layout, so it is
                // replaced rather than cast.
                holder = new BBSListTextHolder();
                convertView = mInflater.inflate(R.layout.item_bbs_text, null);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_producer = (TextView) convertView.findViewById(R.id.tv_producer);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.iv_head = convertView.findViewById(R.id.iv_head);
                convertView.setTag(holder);
            }
        }
        if (holder != null) {
            // Title, avatar and description are always overwritten, so a reused row keeps no old
            // values for them.
            if (item.title != null)
                holder.tv_title.setText(item.title);
            else
                holder.tv_title.setText("");
            if (item.user_header != null) {
                ImageLoader.getInstance().displayImage(item.user_header, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
            } else {
                // A null URI still hands the avatar view to the loader, which resets it from the
                // default avatar options.
                ImageLoader.getInstance().displayImage(null, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
            }
            holder.tv_producer.setText(item.producer != null ? item.producer : pContext.getString(R.string.lb_chx_user));
            // Producer and time are also set on every bind, with a missing time shown as empty
            // text.
            holder.tv_time.setText(item.cTime != null ? item.cTime : "");
            if (item.desc != null)
                holder.tv_desc.setText(item.desc);
            else
                holder.tv_desc.setText("");
        }
        return convertView;
    }

    /**
     * Caches the five views of an item_bbs_text row so that reuse skips findViewById.
     */
    final static class BBSListTextHolder {

        public TextView tv_title;
        public TextView tv_producer;
        public TextView tv_time;
        public CircleImage iv_head;
        public TextView tv_desc;
    }
}
