/*
 * Fills the header row of an answer detail list from one NewsCell. bindView either inflates the
 * row and caches its child views in a DetailHeadHolder kept in the view tag, or reuses the holder
 * from a recycled view. It then sets the author name, avatar, relative time, title and
 * description, and hides the title and description views when their text is empty. Images are laid
 * out by count: one image becomes a full-width 16:9 picture that opens ShowImageFromWebActivity
 * when tapped, two or more go into a three-column grid, and none hides both.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import com.dm.asura.qcxdr.utils.DateUtil;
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
import com.dm.asura.qcxdr.ui.answers.ImageGridAdapter;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.ui.view.MyGridView;
import com.dm.asura.qcxdr.ui.view.ShowImageFromWebActivity;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 回答详情头部回答界面
 */
public class AnswerDetailHeadViews {
    public AnswerDetailHeadViews() {

    }

    /**
     * Caches the child views found once at inflation, so a reused row skips the findViewById
     * lookups.
     */
    static class DetailHeadHolder {
        CircleImage iv_head;
        TextView tv_name;
        TextView tv_title;
        ImageView ivSingle;
        MyGridView gridPhoto;
        /**
         * Replaced by a fresh adapter on every bind of a cell with two or more images.
         */
        ImageGridAdapter gridAdapter;
        TextView tv_desc;
        TextView tv_time;
    }

    /**
     * width is the row width in pixels and only sizes the single-image case. The returned view can
     * differ from convertView when a new view had to be inflated, so callers must use the return
     * value.
     */
    public static View bindView(final Context context, final NewsCell cell,
                                View convertView, int width) {
        DetailHeadHolder ViewHolder;

        if (convertView == null) {
            ViewHolder = new DetailHeadHolder();
            // With a null parent, the root layout params from the XML are not applied to the
            // inflated view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answers_detail_head,null);

            ViewHolder.gridPhoto = (MyGridView) convertView.findViewById(R.id.gv_photo);
            ViewHolder.iv_head = (CircleImage) convertView.findViewById(R.id.iv_head);
            ViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            ViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            ViewHolder.ivSingle = (ImageView) convertView.findViewById(R.id.iv_single);
            ViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            ViewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(ViewHolder);
        } else {
            // A recycled view from a different row type carries some other tag, so it is discarded
            // and a fresh view is inflated rather than cast.
            Object tag = convertView.getTag();
            if (tag instanceof DetailHeadHolder) {
                ViewHolder = (DetailHeadHolder) tag;
            } else {
                ViewHolder = new DetailHeadHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_answers_detail_head,null);
                ViewHolder.gridPhoto = (MyGridView) convertView.findViewById(R.id.gv_photo);
                ViewHolder.iv_head = (CircleImage) convertView.findViewById(R.id.iv_head);
                ViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                ViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                ViewHolder.ivSingle = (ImageView) convertView.findViewById(R.id.iv_single);
                ViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                ViewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(ViewHolder);
            }
        }

        if(!StringUtils.isEmpty(cell.producer)){
            ViewHolder.tv_name.setText(cell.producer);
        }else{
            // An empty producer shows the anonymous-author label instead of a blank name.
            ViewHolder.tv_name.setText((context.getString(R.string.lb_niming)));
        }

        if(!StringUtils.isEmpty(cell.user_header)){
            ImageLoader.getInstance().displayImage(cell.user_header, ViewHolder.iv_head
                    , ImageOptions.getDefaultAvatarOptions());
        }else{
            ViewHolder.iv_head.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar_default));
        }

        if(!StringUtils.isEmpty(cell.cTime)){
            ViewHolder.tv_time.setText(DateUtil.timeCompareToNow(context,cell.cTime));
        }

        if(!StringUtils.isEmpty(cell.title)){
            ViewHolder.tv_title.setVisibility(View.VISIBLE);
            ViewHolder.tv_title.setText(cell.title);
        }else{
            ViewHolder.tv_title.setVisibility(View.GONE);
        }

        if(!StringUtils.isEmpty(cell.desc)){
            ViewHolder.tv_desc.setVisibility(View.VISIBLE);
            ViewHolder.tv_desc.setText(cell.desc);
        }else{
            ViewHolder.tv_desc.setVisibility(View.GONE);
        }

        // Exactly one image uses the large single view, two or more use the grid, and a null or
        // empty list hides both.
        if(cell.images != null && cell.images.size() > 0){
            int imgCount = cell.images.size();
            if(imgCount == 1){
                ViewHolder.gridPhoto.setVisibility(View.GONE);
                // Only the first element is read; a null image or empty url hides the single view,
                // and the grid was already hidden just above.
                ItemImage singleImage = cell.images.get(0);
                if(singleImage != null && !StringUtils.isEmpty(singleImage.url)){
                    ViewHolder.ivSingle.setVisibility(View.VISIBLE);

                    // The current params are copied so that margins can be set. Worked example:
                    // width 1080 at density 3 gives pLeft 30 and pTop 15, an image width of 1080 -
                    // 60 = 1020 and a height of (int)(1020 * 0.5625) = 573, which is a 16:9 box.
                    ViewGroup.MarginLayoutParams mParams = new ViewGroup.MarginLayoutParams(ViewHolder.ivSingle.getLayoutParams());
                    int pLeft = DensityUtils.dpToPx(context, 10);
                    int pTop = DensityUtils.dpToPx(context, 5);
                    mParams.setMargins(pLeft, pTop, pLeft, pTop);
                    LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(mParams);
                    ivParam.width = width - pLeft * 2;
                    ivParam.height = (int) (ivParam.width * 0.5625);
                    ViewHolder.ivSingle.setLayoutParams(ivParam);
                    ImageLoader.getInstance().displayImage(singleImage.url,
                            ViewHolder.ivSingle, ImageOptions.getRectOptions());
                    // The tag holds this bind's ItemImage, and the click handler reads the image
                    // from the view rather than from the enclosing variables.
                    ViewHolder.ivSingle.setTag(singleImage);
                    ViewHolder.ivSingle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ItemImage lImage = (ItemImage) view.getTag();
                            // The viewer receives a one-element "images" list plus the selected
                            // "image" url, so swiping offers only this picture.
                            if(lImage != null && lImage.url != null){
                                ArrayList<String> imgSrcList = new ArrayList<String>();
                                imgSrcList.add(lImage.getUrl());
                                Intent i = new Intent(context,ShowImageFromWebActivity.class);
                                i.putStringArrayListExtra("images", imgSrcList);
                                i.putExtra("image", lImage.getUrl());
                                context.startActivity(i);
                            }
                        }
                    });
                }else{
                    ViewHolder.ivSingle.setVisibility(View.GONE);
                }
            }else{
                ViewHolder.gridPhoto.setVisibility(View.VISIBLE);
                ViewHolder.ivSingle.setVisibility(View.GONE);
                // A new ImageGridAdapter is built on each bind over the cell's own image list.
                ViewHolder.gridPhoto.setNumColumns(3);
                ViewHolder.gridAdapter = new ImageGridAdapter(context,cell.images);
                ViewHolder.gridPhoto.setAdapter(ViewHolder.gridAdapter);
            }
        }else{
            ViewHolder.ivSingle.setVisibility(View.GONE);
            ViewHolder.gridPhoto.setVisibility(View.GONE);
        }

        return convertView;
    }
}
