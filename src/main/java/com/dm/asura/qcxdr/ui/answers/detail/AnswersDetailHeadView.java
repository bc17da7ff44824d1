/*
 * Builds or recycles the question head row and fills it from a NewsCell: author name, avatar,
 * relative time, title, description and attached images. A convertView is reused only when its tag
 * is this class's holder; otherwise a new row is inflated. Name and avatar fall back to defaults
 * when empty, while the title and description are hidden. The images are laid out by count: none
 * hides both image views, and exactly one shows a full-width 16:9 picture that opens
 * ShowImageFromWebActivity when tapped. Two or more fill a three-column grid through a new
 * AnswersGridAdapter.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.DensityUtils;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.ItemImage;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.answers.AnswersGridAdapter;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.ui.view.MyGridView;
import com.dm.asura.qcxdr.ui.view.ShowImageFromWebActivity;
import com.dm.asura.qcxdr.utils.DateUtil;
import com.dm.asura.qcxdr.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AnswersDetailHeadView {

    /**
     * screenwidth is in pixels and is used only to size the single-image view.
     */
    public static View getView(final Context context, final NewsCell cell, View convertView, int screenwidth){

        View view = convertView;
        AnswersDetailHeadViewHolder holder;

        if (convertView == null){
            holder = new AnswersDetailHeadViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_answers_detail_head, null);
            holder.gv_photo = (MyGridView) view.findViewById(R.id.gv_photo);
            holder.iv_head = (CircleImage) view.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.iv_single = (ImageView) view.findViewById(R.id.iv_single);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            view.setTag(holder);
        }else {
            // A convertView carrying any other tag is replaced by a freshly inflated head row.
            if (convertView.getTag() instanceof AnswersDetailHeadViewHolder){
                holder = (AnswersDetailHeadViewHolder) convertView.getTag();
            }else {
                holder = new AnswersDetailHeadViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_answers_detail_head, null);
                holder.gv_photo = (MyGridView) view.findViewById(R.id.gv_photo);
                holder.iv_head = (CircleImage) view.findViewById(R.id.iv_head);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.iv_single = (ImageView) view.findViewById(R.id.iv_single);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                view.setTag(holder);
            }
        }

        // An empty producer shows the lb_niming string instead.
        if (!StringUtil.isEmpty(cell.producer)){
            holder.tv_name.setText(cell.producer);
        }else {
            holder.tv_name.setText(context.getString(R.string.lb_niming));
        }

        // With no avatar URL, the bundled avatar_default drawable is set directly and no network
        // load starts.
        if (!StringUtil.isEmpty(cell.user_header)){
            ImageLoader.getInstance().displayImage(cell.user_header, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
        }else {
            holder.iv_head.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar_default));
        }

        if (!StringUtil.isEmpty(cell.cTime)){
            holder.tv_time.setText(DateUtil.timeCompareToNow(context, cell.cTime));
        }

        // Title and description use GONE rather than INVISIBLE, so an empty one takes up no space.
        if (!StringUtil.isEmpty(cell.title)){
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(cell.title);
        }else {
            holder.tv_title.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(cell.desc)){
            holder.tv_desc.setVisibility(View.VISIBLE);
            holder.tv_desc.setText(cell.desc);
        }else {
            holder.tv_desc.setVisibility(View.GONE);
        }

        // A null or empty image list hides both the single image and the grid.
        if (cell.images != null && cell.images.size() > 0){
            if (cell.images.size() == 1){
                holder.gv_photo.setVisibility(View.GONE);
                final ItemImage image = cell.images.get(0);

                // A single image with a null entry or an empty url hides the single-image view;
                // the grid is already hidden above.
                if (image != null && !StringUtil.isEmpty(image.url)){
                    holder.iv_single.setVisibility(View.VISIBLE);

                    // The current layout params are copied into margin params, then into
                    // LinearLayout params, so the view's existing size settings are kept before
                    // width and height are overwritten.
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(holder.iv_single.getLayoutParams());
                    // Despite the variable name, the horizontal margin is 10dp and the vertical
                    // margin is 5dp.
                    int margin15dp = DensityUtils.dip2px(context, 10);
                    int margin5dp = DensityUtils.dip2px(context, 5);
                    margin.setMargins(margin15dp, margin5dp, margin15dp, margin5dp);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin);
                    // Example: a 1080px screen at density 3 gives 30px margins, a width of 1080 -
                    // 60 = 1020 and a height of (int)(1020 * 0.5625) = 573, so the image is 16:9.
                    params.width = screenwidth - margin15dp * 2;
                    params.height = (int)(params.width * 0.5625);
                    holder.iv_single.setLayoutParams(params);

                    ImageLoader.getInstance().displayImage(image.url, holder.iv_single, ImageOptions.getRectOptionsAlt());

                    // The tapped image is read back from the tag at click time, so a recycled head
                    // row opens the image bound last.
                    holder.iv_single.setTag(image);
                    holder.iv_single.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ItemImage image = (ItemImage) v.getTag();
                            if (image != null && image.url != null){
                                // The viewer gets a one-item list plus the same url as the image
                                // to show first.
                                ArrayList<String> arrayImg = new ArrayList<>();
                                arrayImg.add(image.getUrl());

                                Intent intent = new Intent(context, ShowImageFromWebActivity.class);
                                intent.putStringArrayListExtra("images", arrayImg);
                                intent.putExtra("image", image.getUrl());
                                context.startActivity(intent);
                            }
                        }
                    });
                }else {
                    holder.iv_single.setVisibility(View.GONE);
                }
            }else {
                holder.gv_photo.setVisibility(View.VISIBLE);
                holder.iv_single.setVisibility(View.GONE);

                // A new grid adapter is made on every bind, so a recycled row always shows this
                // cell's images.
                holder.gv_photo.setNumColumns(3);
                holder.gridAdapter = new AnswersGridAdapter(context, cell.images);
                holder.gv_photo.setAdapter(holder.gridAdapter);
            }
        }else {
            holder.iv_single.setVisibility(View.GONE);
            holder.gv_photo.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * gridAdapter keeps the grid's current adapter alongside the cached child views.
     */
    static class AnswersDetailHeadViewHolder {
        TextView tv_title;
        TextView tv_name;
        TextView tv_desc;
        TextView tv_time;

        MyGridView gv_photo;

        CircleImage iv_head;
        ImageView iv_single;

        AnswersGridAdapter gridAdapter;
    }
}
