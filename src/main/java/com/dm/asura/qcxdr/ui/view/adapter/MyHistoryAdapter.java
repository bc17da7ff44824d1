/*
 * Supplies list rows for a history screen from a list of NewsCell items, choosing a row layout
 * from each item's style type. getView turns the position into a type and inflates that type's
 * layout once. It caches the layout's child views in a HistoryViewHolder stored in the view tag,
 * then fills title, source and images through one of the set helpers. View count and publish time
 * are filled afterwards for any layout that has those views. Images load asynchronously through
 * the Universal Image Loader, using rectangle display options from ImageOptions.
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
import com.dm.asura.qcxdr.ui.my.MyHistoryActivity;
import com.dm.asura.qcxdr.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class MyHistoryAdapter extends BaseAdapter {
    /**
     * All three loader fields come from ImageLoader.getInstance(); setImages uses a different one
     * for each of the first three thumbnails.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected ImageLoader imageLoader2 = ImageLoader.getInstance();
    protected ImageLoader imageLoader3 = ImageLoader.getInstance();

    /**
     * Built once in the constructor and shared by every image load except the second and third
     * thumbnails, which request fresh options.
     */
    DisplayImageOptions options;
    private LayoutInflater inflater;
    /**
     * Held by reference and not copied, so getCount and getItem reflect whatever the caller's list
     * holds when the ListView next asks.
     */
    private List<NewsCell> list;
    /**
     * Used as the Context for inflating, for string lookups in view counts, and for screen and
     * density math in setBigVideo.
     */
    private MyHistoryActivity act;

    public MyHistoryAdapter(MyHistoryActivity act, List<NewsCell> list) {
        this.act = act;
        this.list = list;
        this.inflater = LayoutInflater.from(act);
        options = ImageOptions.getRectOptions();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public NewsCell getItem(int position) {
        // Returns null for a null or empty list, which getView treats as "bind nothing". A
        // non-empty list with an out-of-range position still throws from list.get.
        return (list != null && list.size() != 0) ? list.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Non-positive style types fall back to 0. For example, style_type 3 yields 3, while 0 or
        // -2 yields 0. Any returned value must stay below the 7 reported by getViewTypeCount, or
        // ListView recycling breaks.
        int type = 0;
        if (list != null) {
            if (list.get(position).getStyle_type() > 0)
                type = list.get(position).getStyle_type();
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, which is 0 through 6.
        return 7;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is only kept when the row is newly inflated; a recycled row swaps it for
        // the holder in its tag.
        HistoryViewHolder mHolder = new HistoryViewHolder();
        int type = getItemViewType(position);
        NewsCell news = getItem(position);
        // StyleType.valueOf maps the int type to the enum that selects both the layout to inflate
        // and the binder to call below.
        StyleType styleType = StyleType.valueOf(type);

        if (convertView == null) {

            // Each case looks up only the ids its layout contains. Holder fields for other ids
            // stay null, which is why later code checks fields such as tv_scan_num, tv_time and
            // imgIcon before use.
            switch (styleType) {
                case BIG_IMAGE:

                    convertView = inflater.inflate(R.layout.list_item_bigimage,
                            null);
                    mHolder.large_image = ButterKnife.findById(convertView, R.id.large_image);
                    mHolder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    mHolder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    mHolder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);
                    break;
                case IMAGES:

                    convertView = inflater.inflate(R.layout.list_item_images,
                            null);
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
                    convertView = inflater.inflate(R.layout.list_item_long_images,
                            null);
                    mHolder.large_image = ButterKnife.findById(convertView, R.id.large_image);
                    mHolder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    mHolder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    mHolder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);

                    break;
                // The video layout binds iv_share but not tv_time, so the publish-time step later
                // is skipped for these rows.
                case BIG_VIDEO:

                    convertView = inflater.inflate(R.layout.list_item_bigvideo,
                            null);
                    mHolder.large_image = ButterKnife.findById(convertView, R.id.large_image);
                    mHolder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    mHolder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    mHolder.iv_share = ButterKnife.findById(convertView, R.id.iv_share);

                    break;

                case SMALL_VIDEO:

                    convertView = inflater.inflate(R.layout.list_item_video,
                            null);
                    mHolder.imgIcon = ButterKnife.findById(convertView, R.id.imgIcon);
                    mHolder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    mHolder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    mHolder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);

                    break;

                case DEFAULT:

                    convertView = inflater.inflate(R.layout.list_item_default,
                            null);
                    mHolder.imgIcon = ButterKnife.findById(convertView, R.id.imgIcon);
                    mHolder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    mHolder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    mHolder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);

                    break;

                // Split rows get no child views and have no case in the binding switch below, so
                // they show only the inflated separator layout.
                case SPLIT:
                    convertView = inflater.inflate(
                            R.layout.list_splitline,
                            null);
                    mHolder.isSplit = true;
                    break;
            }
            // Storing the holder in the tag lets a recycled row skip the id lookups. ListView only
            // hands back a convertView of the same view type, so the cached holder matches the
            // layout.
            convertView.setTag(mHolder);
        } else {
            mHolder = (HistoryViewHolder) convertView.getTag();
        }
        // news is null when the list is empty; in that case the row is returned without data.
        if ((mHolder != null) && (news != null)) {
            switch (styleType) {
                case BIG_IMAGE:
                    setBigImages(mHolder, news);
                    break;
                case IMAGES:
                    setImages(mHolder, news);
                    break;
                // Long-image rows share the big-image binder, because both layouts expose
                // large_image, item_title and source_name.
                case LONG_IMAGE:
                    setBigImages(mHolder, news);
                    break;
                case BIG_VIDEO:
                    setBigVideo(mHolder, news, act);
                    break;
                // Small-video rows reuse the default binder, which fills imgIcon from getImgsrc.
                case SMALL_VIDEO:
                    setDefault(mHolder, news);
                    break;
                case DEFAULT:
                    setDefault(mHolder, news);
                    break;
            }
            // viewCount is compared to null, so it is a boxed value. A null or non-positive count
            // leaves tv_scan_num untouched.
            if ((news.viewCount != null) && (news.viewCount > 0)) {
                if (mHolder.tv_scan_num != null) {
                    // Above 10000 the count is shown in units of ten thousand using integer
                    // division, so 25300 becomes "2" in lb_bignums_scan. Exactly 10000 falls to
                    // the else branch and shows "10000" with lb_nums_scan.
                    if (news.viewCount > 10000) {
                        mHolder.tv_scan_num.setText(String.format(act.getString(R.string.lb_bignums_scan), String.valueOf(news.viewCount / 10000)));
                    } else {
                        mHolder.tv_scan_num.setText(String.format(act.getString(R.string.lb_nums_scan), String.valueOf(news.viewCount)));
                    }
                }
            }
            // The time is written only when source_pTime is non-empty and the layout has tv_time.
            if ((!StringUtil.isEmpty(news.source_pTime)) && (mHolder.tv_time != null)) {
                mHolder.tv_time.setText(news.source_pTime);
            }

        }
        return convertView;
    }

    /**
     * Sizes the cover image to a 16:9 box that spans the screen width minus 15 dp on each side,
     * then fills title and source and loads imgsrc into it.
     */
    void setBigVideo(HistoryViewHolder mHolder, NewsCell news, Activity context) {
        // Copying the current params into a MarginLayoutParams keeps the margins from the layout
        // XML when new FrameLayout params are built from them.
        ViewGroup.MarginLayoutParams margin9 = new ViewGroup.MarginLayoutParams(mHolder.large_image.getLayoutParams());
        int leftRightOffset = DensityUtils.dip2px(context, 15);
        FrameLayout.LayoutParams layoutParams9 = new FrameLayout.LayoutParams(margin9);
        // For example, on a 1080 px wide screen where 15 dp converts to 45 px, the width is 1080 -
        // 90 = 990 and the height is (int) (990 * 0.5625) = 556.
        layoutParams9.width = DensityUtils.getScreenWidth(context) - leftRightOffset * 2;
        // 16:9 aspect ratio
        layoutParams9.height = (int) ((double) layoutParams9.width * 0.5625);
        mHolder.large_image.setLayoutParams(layoutParams9);
        // trim() runs on getTitle() directly, so a null title throws here; the same holds in the
        // other binders.
        mHolder.item_title.setText(news.getTitle().trim());
        mHolder.source_name.setText(news.getSource_name());

        // The false flag tells the loader not to use the view's measured size when choosing the
        // decode size.
        ImageAware imageAware = new ImageViewAware(mHolder.large_image, false);
        imageLoader.displayImage(news.imgsrc, imageAware, options);

    }

    /**
     * Loads at most the first three images of the item into imgOther0 to imgOther2. Any further
     * images fall outside the switch and are skipped. A null image list leaves the thumbnails
     * untouched.
     */
    private void setImages(HistoryViewHolder mHolder, NewsCell news) {
        mHolder.item_title.setText(news.getTitle().trim());
        mHolder.source_name.setText(news.getSource_name());
        if (news.getImages() != null) {
            for (int j = 0, length = news.getImages().size(); j < length; j++) {
                ItemImage itemImage = news.getImages().get(j);
                switch (j) {
                    case 0:
                        if (mHolder.imgOther0 != null) {
                            ImageAware imageAware = new ImageViewAware(mHolder.imgOther0, false);
                            imageLoader.displayImage(itemImage.getUrl(), imageAware, options);
                        }
                        break;
                    // Unlike case 0, this case and the next build new rect options on every call
                    // instead of reusing the options field.
                    case 1:
                        if (mHolder.imgOther1 != null) {
                            ImageAware imageAware = new ImageViewAware(mHolder.imgOther1, false);
                            imageLoader2.displayImage(itemImage.getUrl(), imageAware, ImageOptions.getRectOptions());
                        }
                        break;
                    case 2:
                        if (mHolder.imgOther2 != null) {
                            ImageAware imageAware = new ImageViewAware(mHolder.imgOther2, false);
                            imageLoader3.displayImage(itemImage.getUrl(), imageAware, ImageOptions.getRectOptions());
                        }
                        break;
                }
            }
        }
    }


    /**
     * Fills title, source and the small icon. The icon load is guarded because only some layouts
     * routed here bind imgIcon.
     */
    private void setDefault(HistoryViewHolder mHolder, NewsCell news) {
        mHolder.item_title.setText(news.getTitle().trim());
        mHolder.source_name.setText(news.getSource_name());

        if (mHolder.imgIcon != null) {
            ImageAware imageAware = new ImageViewAware(mHolder.imgIcon, false);
            imageLoader.displayImage(news.getImgsrc(), imageAware, options);
        }
    }

    /**
     * large_image is not null-checked, so this must only run for layouts that bind it, as the
     * big-image and long-image layouts do.
     */
    private void setBigImages(HistoryViewHolder mHolder, NewsCell news) {
        mHolder.item_title.setText(news.getTitle().trim());
        mHolder.source_name.setText(news.getSource_name());
        ImageAware imageAware = new ImageViewAware(mHolder.large_image, false);
        imageLoader.displayImage(news.getLarge_image(), imageAware, options);
    }

    public class HistoryViewHolder {


        @BindView(R.id.item_title)
        TextView item_title;
        @BindView(R.id.source_name)
        TextView source_name;
        @BindView(R.id.title_layout)
        RelativeLayout title_layout;
        @BindView(R.id.iv_share)
        ImageView iv_share;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;
        @BindView(R.id.imgOther0)
        ImageView imgOther0;
        @BindView(R.id.imgOther1)
        ImageView imgOther1;
        @BindView(R.id.imgOther2)
        ImageView imgOther2;
        @BindView(R.id.large_image)
        ImageView large_image;
        @BindView(R.id.tv_scan_num)
        TextView tv_scan_num;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.item_layout_images)
        LinearLayout item_layout_images;


        TextView comment_content;
        RelativeLayout comment_layout;
        TextView item_abstract;
        TextView item_source;
        ImageView right_image;
        ImageView popicon;
        View right_padding_view;

        LinearLayout layout_list_section;

        TextView section_day,section_text;

        TextView publish_time;
        TextView lblTime, lblReply;

        ImageView alt_mark;
        /**
         * Set to true only for split rows, whose holder has no child views.
         */
        public boolean isSplit = false;
    }
}
