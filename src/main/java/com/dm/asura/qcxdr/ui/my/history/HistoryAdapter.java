/*
 * Renders NewsCell items in six row layouts, choosing one per item from its style_type.
 * getItemViewType passes the style_type on as the view type, onCreateViewHolder turns that number
 * into a StyleType through StyleType.valueOf and inflates the matching holder, and
 * onBindViewHolder picks the fill logic by checking the holder's class. Bound rows get title and
 * source text, pictures loaded through Universal Image Loader, and, for the three image styles,
 * view count and publish time through bindScanInfo. The list is held by reference, so items the
 * caller adds or removes show up after a notify call.
 */
package com.dm.asura.qcxdr.ui.my.history;

import com.dm.asura.utils.ImageOptions;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.ItemImage;
import com.dm.asura.qcxdr.model.StyleType;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<NewsCell> list;
    /**
     * Built once in the constructor and reused for most image loads; the second and third pictures
     * of ImagesHolder request fresh options from ImageOptions on every bind instead.
     */
    DisplayImageOptions options;

    public HistoryAdapter(List<NewsCell> list, Context context) {
        this.list = list;
        this.context = context;
        options = ImageOptions.getRectOptions();

    }

    @Override
    public int getItemViewType(int position) {

        // Defaults to 0 and is replaced only by a positive style_type. Example: style_type 3 gives
        // view type 3, while style_type 0 or -1 both give 0.
        int item_type = 0;

        if (list != null && list.get(position).getStyle_type() > 0) {
            item_type = list.get(position).getStyle_type();
        }

        return item_type;
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty, so RecyclerView never asks for a position in it.
        return list != null ? list.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the style_type number from getItemViewType; each branch compares it with one
        // StyleType constant and inflates that style's layout.
        StyleType styleType = StyleType.valueOf(viewType);
        RecyclerView.ViewHolder viewHolder = null;

        if (styleType == StyleType.BIG_IMAGE) {
            viewHolder = new BigImageHolder(LayoutInflater.from(context).inflate(
                    R.layout.list_item_bigimage, null));
        } else if (styleType == StyleType.IMAGES) {

            viewHolder = new ImagesHolder(LayoutInflater.from(context).inflate(
                    R.layout.list_item_images, null));

        } else if (styleType == StyleType.LONG_IMAGE) {
            viewHolder = new LongImageHolder(LayoutInflater.from(context).inflate(
                    R.layout.list_item_long_images, null));

        } else if (styleType == StyleType.BIG_VIDEO) {
            viewHolder = new BigVideoHolder(LayoutInflater.from(context).inflate(
                    R.layout.list_item_bigvideo, null));

        } else if (styleType == StyleType.SMALL_VIDEO) {
            viewHolder = new SmallVideoHolder(LayoutInflater.from(context).inflate(
                    R.layout.list_item_video, null));

        } else if (styleType == StyleType.DEFAULT) {
            viewHolder = new DefaulHolder(LayoutInflater.from(context).inflate(
                    R.layout.list_item_default, null));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch below casts the holder to the class onCreateViewHolder created for this
        // position's style, so the instanceof order only decides which fill code runs.
        NewsCell model = list.get(position);

        if (holder instanceof BigImageHolder) {
            BigImageHolder holder2 = ((BigImageHolder) holder);

            holder2.item_title.setText(model.getTitle().trim());
            holder2.source_name.setText(model.getSource_name());

            ImageViewAware imageAware = new ImageViewAware(holder2.large_image, false);
            ImageLoader.getInstance().displayImage(model.getLarge_image(), imageAware, options);

            bindScanInfo(model, holder2.tv_scan_num, holder2.tv_time);

        } else if (holder instanceof ImagesHolder) {

            ImagesHolder holder2 = ((ImagesHolder) holder);

            holder2.item_title.setText(model.getTitle().trim());
            holder2.source_name.setText(model.getSource_name());
            // Picture index i goes to slot imgOther{i}; indexes above 2 match no case and are
            // skipped, and each slot is null-checked because findViewById returns null when the
            // inflated layout lacks that id.
            if (model.getImages() != null) {
                for (int i = 0; i < model.getImages().size(); i++) {
                    ItemImage itemImage = (ItemImage) model.getImages().get(i);
                    ImageViewAware imageAware = null;

                    switch (i) {
                        case 0:
                            if (holder2.imgOther0 != null) {
                                imageAware = new ImageViewAware(holder2.imgOther0, false);
                                ImageLoader.getInstance().displayImage(itemImage.getUrl(), imageAware, options);
                            }
                            break;
                        case 1:
                            if (holder2.imgOther1 != null) {
                                imageAware = new ImageViewAware(holder2.imgOther1, false);
                                ImageLoader.getInstance().displayImage(itemImage.getUrl(), imageAware, ImageOptions.getRectOptions());
                            }
                            break;
                        case 2:
                            if (holder2.imgOther2 != null) {
                                imageAware = new ImageViewAware(holder2.imgOther2, false);
                                ImageLoader.getInstance().displayImage(itemImage.getUrl(), imageAware, ImageOptions.getRectOptions());
                            }
                            break;
                    }
                }

            }

            bindScanInfo(model, holder2.tv_scan_num, holder2.tv_time);

        } else if (holder instanceof LongImageHolder) {
            LongImageHolder holder2 = ((LongImageHolder) holder);

            holder2.item_title.setText(model.getTitle().trim());
            holder2.source_name.setText(model.getSource_name());

            ImageViewAware imageAware = new ImageViewAware(holder2.large_image, false);
            ImageLoader.getInstance().displayImage(model.getLarge_image(), imageAware, options);

            bindScanInfo(model, holder2.tv_scan_num, holder2.tv_time);

        } else if (holder instanceof BigVideoHolder) {
            BigVideoHolder holder2 = ((BigVideoHolder) holder);

            //控制视频图片大小
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(holder2.large_image.getLayoutParams());
            int margin = DensityUtils.dip2px(context, 15);
            FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(marginParams);
            lp0.width = DensityUtils.getScreenWidth((Activity) context) - (margin * 2);//图片宽度
            lp0.height = (int) (lp0.width * 0.5625);//图片高度, 9/16
            holder2.large_image.setLayoutParams(lp0);

            holder2.item_title.setText(model.getTitle().trim());
            holder2.source_name.setText(model.getSource_name());

            ImageViewAware imageAware = new ImageViewAware(holder2.large_image, false);
            // Video thumbnails come from imgsrc rather than large_image, and this branch binds no
            // view count or time.
            ImageLoader.getInstance().displayImage(model.imgsrc, imageAware, options);

        } else if (holder instanceof SmallVideoHolder) {
            SmallVideoHolder holder2 = ((SmallVideoHolder) holder);

            holder2.item_title.setText(model.getTitle().trim());
            holder2.source_name.setText(model.getSource_name());

            // Both SmallVideoHolder and DefaulHolder null-check imgIcon and load imgsrc into it,
            // so the two styles differ only in the layout inflated.
            if (holder2.imgIcon != null) {
                ImageViewAware imageAware = new ImageViewAware(holder2.imgIcon, false);
                ImageLoader.getInstance().displayImage(model.getImgsrc(), imageAware, options);
            }


        } else if (holder instanceof DefaulHolder) {
            DefaulHolder holder2 = ((DefaulHolder) holder);

            holder2.item_title.setText(model.getTitle().trim());
            holder2.source_name.setText(model.getSource_name());
            if (holder2.imgIcon != null) {
                ImageViewAware imageAware = new ImageViewAware(holder2.imgIcon, false);
                ImageLoader.getInstance().displayImage(model.getImgsrc(), imageAware, options);
            }

        }
    }

    /**
     * Shows the view count only when it is non-null and above zero; counts above 10000 use the
     * large-number string with integer division by 10000, so 25300 passes "2" and exactly 10000
     * still uses the plain string with "10000". The time is set only when source_pTime is
     * non-empty; in every other case the TextViews are left as they are, and null views are
     * skipped.
     */
    void bindScanInfo(NewsCell model, TextView tv_scan_num, TextView tv_time) {
        if (model.viewCount != null && model.viewCount > 0) {

            if (tv_scan_num != null) {
                if (model.viewCount > 10000) {
                    tv_scan_num.setText(String.format(context.getString(R.string.lb_bignums_scan), String.valueOf(model.viewCount / 10000)));
                } else {
                    tv_scan_num.setText(String.format(context.getString(R.string.lb_nums_scan), String.valueOf(model.viewCount)));
                }
            }
        }

        if (StringUtils.isEmpty(model.source_pTime)) {
        } else {
            if (tv_time != null) {
                tv_time.setText(model.source_pTime);
            }
        }
    }

    /**
     * Holder for BIG_IMAGE rows from list_item_bigimage; each holder looks up its views once by
     * id, and a field stays null when the layout has no view with that id.
     */
    public static class BigImageHolder extends RecyclerView.ViewHolder {

        public BigImageHolder(View itemView) {
            super(itemView);

            item_title = (TextView) itemView.findViewById(R.id.item_title);
            large_image = (ImageView) itemView.findViewById(R.id.large_image);

            source_name = (TextView) itemView.findViewById(R.id.source_name);
            tv_scan_num = (TextView) itemView.findViewById(R.id.tv_scan_num);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            itemLayoutBigImage = (LinearLayout) itemView.findViewById(R.id.item_layout_big_image);

        }

        LinearLayout itemLayoutBigImage;

        TextView item_title;
        ImageView large_image;

        TextView source_name;
        TextView tv_scan_num;
        TextView tv_time;

    }

    /**
     * Holder for IMAGES rows; imgOther0 to imgOther2 are the three slots filled by picture indexes
     * 0 to 2 in onBindViewHolder.
     */
    public static class ImagesHolder extends RecyclerView.ViewHolder {

        public ImagesHolder(View itemView) {
            super(itemView);

            item_title = (TextView) itemView.findViewById(R.id.item_title);
            imgOther0 = (ImageView) itemView.findViewById(R.id.imgOther0);
            imgOther1 = (ImageView) itemView.findViewById(R.id.imgOther1);
            imgOther2 = (ImageView) itemView.findViewById(R.id.imgOther2);

            source_name = (TextView) itemView.findViewById(R.id.source_name);
            tv_scan_num = (TextView) itemView.findViewById(R.id.tv_scan_num);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            item_layout_images = (LinearLayout) itemView.findViewById(R.id.item_layout_images);

        }

        TextView item_title;
        ImageView imgOther0;
        ImageView imgOther1;
        ImageView imgOther2;

        LinearLayout item_layout_images;

        TextView source_name;
        TextView tv_scan_num;
        TextView tv_time;

    }

    /**
     * Holder for LONG_IMAGE rows; it has the same views as BigImageHolder and is filled the same
     * way, only inflated from list_item_long_images.
     */
    public static class LongImageHolder extends RecyclerView.ViewHolder {

        public LongImageHolder(View itemView) {
            super(itemView);

            item_title = (TextView) itemView.findViewById(R.id.item_title);
            large_image = (ImageView) itemView.findViewById(R.id.large_image);

            source_name = (TextView) itemView.findViewById(R.id.source_name);
            tv_scan_num = (TextView) itemView.findViewById(R.id.tv_scan_num);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            itemLayoutLongImages = (LinearLayout) itemView.findViewById(R.id.item_layout_long_images);

        }

        LinearLayout itemLayoutLongImages;

        TextView item_title;
        ImageView large_image;

        TextView source_name;
        TextView tv_scan_num;
        TextView tv_time;
    }

    /**
     * Holder for BIG_VIDEO rows; it looks up no tv_time, matching its bind branch, which sets
     * neither count nor time.
     */
    public static class BigVideoHolder extends RecyclerView.ViewHolder {

        public BigVideoHolder(View itemView) {
            super(itemView);

            item_title = (TextView) itemView.findViewById(R.id.item_title);
            large_image = (ImageView) itemView.findViewById(R.id.large_image);

            source_name = (TextView) itemView.findViewById(R.id.source_name);
            tv_scan_num = (TextView) itemView.findViewById(R.id.tv_scan_num);
            iv_share = (ImageView) itemView.findViewById(R.id.iv_share);

            itemLayoutBigVideo = (LinearLayout) itemView.findViewById(R.id.item_layout_big_video);

        }

        LinearLayout itemLayoutBigVideo;

        TextView item_title;
        ImageView large_image;

        TextView source_name;
        TextView tv_scan_num;

        ImageView iv_share;
    }

    /**
     * Holder for SMALL_VIDEO rows from list_item_video; imgIcon takes the imgsrc thumbnail.
     */
    public static class SmallVideoHolder extends RecyclerView.ViewHolder {

        public SmallVideoHolder(View itemView) {
            super(itemView);

            item_title = (TextView) itemView.findViewById(R.id.item_title);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);

            source_name = (TextView) itemView.findViewById(R.id.source_name);
            tv_scan_num = (TextView) itemView.findViewById(R.id.tv_scan_num);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            itemLayoutVideo = (LinearLayout) itemView.findViewById(R.id.item_layout_video);

        }

        LinearLayout itemLayoutVideo;

        TextView item_title;
        ImageView imgIcon;

        TextView source_name;
        TextView tv_scan_num;
        TextView tv_time;
    }

    /**
     * Holder for DEFAULT rows from list_item_default, with the same views as SmallVideoHolder and
     * filled the same way.
     */
    public static class DefaulHolder extends RecyclerView.ViewHolder {

        public DefaulHolder(View itemView) {
            super(itemView);

            item_title = (TextView) itemView.findViewById(R.id.item_title);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);

            source_name = (TextView) itemView.findViewById(R.id.source_name);
            tv_scan_num = (TextView) itemView.findViewById(R.id.tv_scan_num);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);

        }

        LinearLayout itemLayout;

        TextView item_title;
        ImageView imgIcon;

        TextView source_name;
        TextView tv_scan_num;
        TextView tv_time;

    }
}
