/*
 * Fills the favorites list with NewsCell rows, drawing each with one of seven layouts chosen from
 * the cell's style type. For a new row, getView inflates the layout, looks up its child views into
 * a FavoriteViewHolder and stores that holder as the row's tag; on reuse it reads the holder back
 * from the tag. It then sends the cell to one of the set helpers, which write the title and source
 * and start image loads through Universal Image Loader. Last, it writes the view count and publish
 * time wherever the layout has those views.
 */
package com.dm.asura.qcxdr.ui.view.adapter;

import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.DensityUtils;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.ItemImage;
import com.dm.asura.qcxdr.model.StyleType;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.my.MyFavoriteActivity;
import com.dm.asura.qcxdr.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class MyFavoriteAdapter extends BaseAdapter {

    private MyFavoriteActivity act;
    private java.util.List<NewsCell> list;
    /**
     * All three loaders are the library's single shared ImageLoader instance, so they behave the
     * same way; the second assignment in the constructor returns that same instance again.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected ImageLoader imageLoader2 = ImageLoader.getInstance();
    protected ImageLoader imageLoader3 = ImageLoader.getInstance();
    private LayoutInflater inflater;
    /**
     * Rectangle display options built once in the constructor. They are used for single-image rows
     * and the first slot of three-image rows, while the other two slots build their options on
     * each call.
     */
    DisplayImageOptions options;

    public MyFavoriteAdapter(MyFavoriteActivity act, java.util.List<NewsCell> list) {
        this.act = act;
        this.list = list;
        inflater = LayoutInflater.from(act);
        options = ImageOptions.getRectOptions();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public NewsCell getItem(int i) {
        // Returns null for a null or empty list, and getView then hands back the row without
        // filling it.
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        // A style type of zero or below falls back to 0, and any other value is used as is. Every
        // style type must therefore stay below getViewTypeCount (7), because the list view uses
        // this value to index its recycled-view pools.
        int type = 0;
        if (list != null && list.get(position).getStyle_type() > 0) {
            type = list.get(position).getStyle_type();
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // One pool for each style handled in getView: big image, images, long image, big video,
        // small video, default and split.
        return 7;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        FavoriteViewHolder mHolder = new FavoriteViewHolder();
        int type = getItemViewType(i);
        NewsCell news = getItem(i);
        // The list view passes back only rows of the same view type, so a reused convertView
        // already has the layout this switch would inflate.
        StyleType styleType = StyleType.valueOf(type);
        if (convertView == null) {
            switch (styleType) {
                case BIG_IMAGE:
                    // Each case inflates its layout without a parent and looks up only the views
                    // that layout has. Fields for absent views stay null, and the null checks
                    // below and in setImages and setDefault rely on that.
                    convertView = inflater.inflate(R.layout.list_item_bigimage, null);
                    mHolder.large_image = ButterKnife.findById(convertView, R.id.large_image);
                    mHolder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    mHolder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    mHolder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);
                    break;
                case IMAGES:
                    convertView = inflater.inflate(R.layout.list_item_images, null);
                    mHolder.imgOther0 = ButterKnife.findById(convertView, R.id.imgOther0);
                    mHolder.imgOther1 = ButterKnife.findById(convertView, R.id.imgOther1);
                    mHolder.imgOther2 = ButterKnife.findById(convertView, R.id.imgOther2);
                    mHolder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    mHolder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    mHolder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);
                    break;
                case LONG_IMAGE:
                    convertView = inflater.inflate(R.layout.list_item_long_images, null);
                    mHolder.large_image = ButterKnife.findById(convertView, R.id.large_image);
                    mHolder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    mHolder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    mHolder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);
                    break;
                case BIG_VIDEO:
                    // This layout binds iv_share but no tv_time, so the publish time written below
                    // is skipped for big-video rows.
                    convertView = inflater.inflate(R.layout.list_item_bigvideo, null);
                    mHolder.large_image = ButterKnife.findById(convertView, R.id.large_image);
                    mHolder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    mHolder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    mHolder.iv_share = ButterKnife.findById(convertView, R.id.iv_share);
                    break;
                case SMALL_VIDEO:
                    convertView = inflater.inflate(R.layout.list_item_video, null);
                    mHolder.imgIcon = ButterKnife.findById(convertView, R.id.imgIcon);
                    mHolder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    mHolder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    mHolder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);
                    break;
                case DEFAULT:
                    convertView = inflater.inflate(R.layout.list_item_default, null);
                    mHolder.imgIcon = ButterKnife.findById(convertView, R.id.imgIcon);
                    mHolder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    mHolder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    mHolder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);
                    break;
                case SPLIT:
                    convertView = inflater.inflate(R.layout.list_splitline, null);
                    // A split row is only a separator: it binds no views and gets no content from
                    // the fill switch below.
                    mHolder.isSplit = true;
                    break;
                default:
                    break;
            }
            // Storing the holder in the tag is what lets the else branch skip the lookups when the
            // list view hands this row back.
            convertView.setTag(mHolder);

        } else {
            mHolder = (FavoriteViewHolder) convertView.getTag();
        }

        // A row whose cell is missing, as when getItem finds an empty list, keeps whatever content
        // it showed before.
        if (mHolder == null || news == null) {
            return convertView;
        }
        // Big-image and long-image rows share setBigImages, and small-video rows share setDefault,
        // since their layouts bind the same view fields.
        switch (styleType) {
            case BIG_IMAGE:
                setBigImages(mHolder, news);
                break;
            case IMAGES:
                setImages(mHolder, news);
                break;
            case LONG_IMAGE:
                setBigImages(mHolder, news);
                break;
            case BIG_VIDEO:
                setBigVideo(mHolder, news, act);
                break;
            case SMALL_VIDEO:
                setDefault(mHolder, news);
                break;
            case DEFAULT:
                setDefault(mHolder, news);
                break;
            default:
                break;
        }

        // Counts above 10000 are shown in whole ten-thousands, using integer division and the
        // big-number string: 25300 gives "2". A count of exactly 10000 or less is shown in full
        // with the plain string. A null or zero count leaves the text unchanged.
        if (news.viewCount != null && news.viewCount > 0) {
            if (mHolder.tv_scan_num != null) {
                if (news.viewCount > 10000) {
                    mHolder.tv_scan_num.setText(String.format(act.getString(R.string.lb_bignums_scan), String.valueOf(news.viewCount / 10000)));
                } else {
                    mHolder.tv_scan_num.setText(String.format(act.getString(R.string.lb_nums_scan), String.valueOf(news.viewCount)));
                }
            }
        }
        if (!StringUtil.isEmpty(news.source_pTime)) {
            if (mHolder.tv_time != null) {
                mHolder.tv_time.setText(news.source_pTime);
            }
        }
        return convertView;
    }

    /**
     * Called only for BIG_VIDEO rows, whose holder binds large_image, item_title and source_name;
     * the activity supplies the screen width and density.
     */
    void setBigVideo(FavoriteViewHolder mHolder, NewsCell news, Activity context) {
        // Full screen width minus 15dp on each side, 16:9 aspect ratio
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mHolder.large_image.getLayoutParams());
        int tv_progress_progress = DensityUtils.dip2px(context, 15);
        // Building the new params from MarginLayoutParams keeps the image's existing margins.
        FrameLayout.LayoutParams groupViewParams = new FrameLayout.LayoutParams(margin);
        groupViewParams.width = DensityUtils.getScreenWidth(context) - tv_progress_progress * 2;
        // Take a 1080px screen where 15dp converts to 45px: the width is 1080 - 90 = 990 and the
        // height is (int)(990 * 0.5625) = 556, with the cast dropping the fraction.
        groupViewParams.height = (int) (groupViewParams.width * 0.5625);
        mHolder.large_image.setLayoutParams(groupViewParams);
        mHolder.item_title.setText(news.getTitle().trim());

        mHolder.source_name.setText(news.getSource_name());

        ImageView imageView = mHolder.large_image;
        // Passing false makes the loader take the target size from the layout params rather than
        // the view's measured size.
        ImageAware imageAware = new ImageViewAware(imageView, false);
        imageLoader.displayImage(news.imgsrc, imageAware, options);
    }

    /**
     * Loads the cell's first three images into the three slots in order. Any further images are
     * ignored, and when there are fewer than three, the later slots are left as they were. Slots 1
     * and 2 go through imageLoader2 and imageLoader3 with newly built rectangle options.
     */
    private void setImages(FavoriteViewHolder mHolder, NewsCell news) {
        mHolder.item_title.setText(news.getTitle().trim());
        mHolder.source_name.setText(news.getSource_name());
        if (news.getImages() != null) {
            for (int j = 0; j < news.getImages().size(); j++) {
                ItemImage itemImage = news.getImages().get(j);
                switch (j) {
                    case 0:
                        if (mHolder.imgOther0 != null) {
                            ImageView imageView = mHolder.imgOther0;
                            ImageAware imageAware = new ImageViewAware(imageView, false);
                            imageLoader.displayImage(itemImage.getUrl(), imageAware, options);
                        }
                        break;
                    case 1:
                        if (mHolder.imgOther1 != null) {
                            ImageView imageView = mHolder.imgOther1;
                            ImageAware imageAware = new ImageViewAware(imageView, false);
                            imageLoader2.displayImage(itemImage.getUrl(), imageAware, ImageOptions.getRectOptions());
                        }
                        break;
                    case 2:
                        if (mHolder.imgOther2 != null) {
                            ImageView imageView = mHolder.imgOther2;
                            ImageAware imageAware = new ImageViewAware(imageView, false);
                            imageLoader3.displayImage(itemImage.getUrl(), imageAware, ImageOptions.getRectOptions());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Serves small-video and default rows, the only layouts that bind imgIcon, and loads the icon
     * from the cell's single imgsrc.
     */
    private void setDefault(FavoriteViewHolder mHolder, NewsCell news) {
        mHolder.item_title.setText(news.getTitle().trim());

        mHolder.source_name.setText(news.getSource_name());

        if (mHolder.imgIcon != null) {
            ImageView imageView = mHolder.imgIcon;
            ImageAware imageAware = new ImageViewAware(imageView, false);
            imageLoader.displayImage(news.getImgsrc(), imageAware, options);
        }
    }

    /**
     * Shared by big-image and long-image rows, both of which bind large_image, so that view is
     * loaded without a null check. The URL comes from getLarge_image rather than imgsrc.
     */
    private void setBigImages(FavoriteViewHolder mHolder, NewsCell news) {
        mHolder.item_title.setText(news.getTitle().trim());
        mHolder.source_name.setText(news.getSource_name());
        ImageView imageView = mHolder.large_image;
        ImageAware imageAware = new ImageViewAware(imageView, false);
        imageLoader.displayImage(news.getLarge_image(), imageAware, options);
    }

    public class FavoriteViewHolder {
        public boolean isSplit = false;
        @BindView(R.id.imgOther0)
        ImageView imgOther0;
        @BindView(R.id.imgOther1)
        ImageView imgOther1;
        @BindView(R.id.imgOther2)
        ImageView imgOther2;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;

        TextView publish_time;
        ImageView alt_mark;
        TextView section_text;
        TextView section_day;
        TextView item_source, item_abstract;
        TextView comment_content;

        View right_padding_view;

        LinearLayout layout_list_section;
        @BindView(R.id.item_title)
        TextView item_title;
        @BindView(R.id.source_name)
        TextView source_name;
        @BindView(R.id.title_layout)
        RelativeLayout title_layout;
        @BindView(R.id.item_layout_images)
        LinearLayout item_layout_images;
        RelativeLayout comment_layout;

        TextView lblReply, lblTime;
        ImageView right_image;
        ImageView popicon;
        @BindView(R.id.large_image)
        ImageView large_image;
        @BindView(R.id.iv_share)
        ImageView iv_share;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_scan_num)
        TextView tv_scan_num;


    }
}
