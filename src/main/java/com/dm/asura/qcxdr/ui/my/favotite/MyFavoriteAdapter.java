/*
 * Feeds a ListView of favorited news cells and picks one of several row layouts for each cell from
 * its style type. getItemViewType turns each cell's style_type into a view type. getView inflates
 * the matching layout once, caches the needed views in a FavoriteViewHolder stored as the row's
 * tag, and calls the bind method for that style. It then fills the view-count, time and
 * description fields that several layouts share. Images load through the Universal Image Loader
 * singleton, and the list passed to the constructor is held by reference rather than copied.
 */
package com.dm.asura.qcxdr.ui.my.favotite;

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
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class MyFavoriteAdapter extends BaseAdapter {
    /**
     * Cells shown in order. The list may be null, in which case the adapter reports no rows.
     */
    private List<NewsCell> list;
    private MyFavoriteActivity activity;
    /**
     * Rectangle display options set in the constructor. Only the binders that do not request fresh
     * options from ImageOptions on each call use them.
     */
    DisplayImageOptions options;
    private LayoutInflater inflater;
    /**
     * ImageLoader.getInstance returns one shared loader, so these three fields all refer to the
     * same object.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected ImageLoader imageLoader2 = ImageLoader.getInstance();
    protected ImageLoader imageLoader3 = ImageLoader.getInstance();

    @Override
    public Object getItem(int position) {
        // Delegates to getCell, so an empty list yields null here too.
        return getCell(position);
    }

    /**
     * Holds the activity both as the inflater's context and for string lookups and screen
     * measurements during binding.
     */
    public MyFavoriteAdapter(MyFavoriteActivity context, List<NewsCell> list2) {
        this.activity = context;
        this.list = list2;
        this.inflater = LayoutInflater.from(context);
        options = ImageOptions.getRectOptions();
        // Reassigns the same shared loader that the field initializer already set.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public NewsCell getCell(int index) {
        // Returns null for a null or empty list. Otherwise it indexes directly, so the index must
        // lie between 0 and size minus one.
        return (list == null || list.size() == 0) ? null : list.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list and any zero or negative style_type map to type 0. For example, style_type
        // -1 gives 0 and style_type 3 gives 3. The result must stay below getViewTypeCount.
        return list != null && list.get(position).getStyle_type() > 0 ? list.get(position).getStyle_type() : 0;
    }

    @Override
    public int getViewTypeCount() {
        // The list view rejects any view type at or above this count, and style_type runs up to
        // SPLIT (9).
        return 10;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @SuppressWarnings("WeakerAccess")
    public class FavoriteViewHolder {
        TextView lblTime, lblReply;
        @BindView(R.id.title_layout)
        RelativeLayout title_layout;
        @BindView(R.id.item_title)
        TextView item_title;
        @BindView(R.id.source_name)
        TextView source_name;
        @BindView(R.id.tv_scan_num)
        TextView tv_scan_num;
        @BindView(R.id.tv_time)
        TextView tv_time;
        View right_padding_view;
        TextView item_source, comment_content, item_abstract, publish_time, section_day, section_text;
        @BindView(R.id.item_desc)
        TextView item_desc;
        ImageView right_image, popicon, alt_mark;
        @BindView(R.id.item_layout_images)
        LinearLayout item_layout_images;
        @BindView(R.id.imgOther0)
        ImageView imgOther0;
        @BindView(R.id.imgOther1)
        ImageView imgOther1;
        @BindView(R.id.imgOther2)
        ImageView imgOther2;
        @BindView(R.id.large_image)
        ImageView large_image;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;
        RelativeLayout comment_layout;
        LinearLayout layout_list_section;
        @BindView(R.id.iv_share)
        ImageView iv_share;
        /**
         * Set only for SPLIT rows, whose divider layout has no views looked up at all.
         */
        public boolean isSplit = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteViewHolder holder = null;
        int style = getItemViewType(position);
        NewsCell item = getCell(position);
        // The enum value drives both the layout choice and the later binder choice, so the two
        // switches must name the same cases to keep a row's views and its binder in step.
        StyleType style_enum = StyleType.valueOf(style);
        // ListView hands back a convertView only from a row of the same view type. A recycled view
        // therefore already carries the holder built for this style's layout.
        if (convertView == null) {
            switch (style_enum) {
                case BIG_IMAGE:// BIG_IMAGE
                    // Inflating with a null parent means the root layout parameters declared in
                    // the row XML are not applied.
                    convertView = inflater.inflate(R.layout.list_item_bigimage, null);
                    holder = new FavoriteViewHolder();
                    holder.large_image = ButterKnife.findById(convertView, R.id.large_image);
                    holder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    holder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    holder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    holder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    holder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);
                    break;
                case LONG_IMAGE:// LONG_IMAGE
                    convertView = inflater.inflate(R.layout.list_item_long_images, null);
                    holder = new FavoriteViewHolder();
                    holder.large_image = ButterKnife.findById(convertView, R.id.large_image);
                    holder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    holder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    holder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    holder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    holder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);
                    break;
                case SPLIT:// SPLIT
                    convertView = inflater.inflate(R.layout.list_splitline, null);
                    holder = new FavoriteViewHolder();
                    // The divider row leaves every view field null, and only this flag marks it.
                    holder.isSplit = true;
                    break;
                case IMAGES:// IMAGES
                    convertView = inflater.inflate(R.layout.list_item_images, null);
                    holder = new FavoriteViewHolder();
                    holder.imgOther0 = ButterKnife.findById(convertView, R.id.imgOther0);
                    holder.imgOther1 = ButterKnife.findById(convertView, R.id.imgOther1);
                    holder.imgOther2 = ButterKnife.findById(convertView, R.id.imgOther2);
                    holder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    holder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    holder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    holder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    holder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);
                    break;
                case BIG_VIDEO:// BIG_VIDEO
                    convertView = inflater.inflate(R.layout.list_item_bigvideo, null);
                    holder = new FavoriteViewHolder();
                    holder.large_image = ButterKnife.findById(convertView, R.id.large_image);
                    holder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    holder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    holder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    holder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    // This layout stores iv_share and no tv_time, so the time step further down
                    // skips big-video rows.
                    holder.iv_share = ButterKnife.findById(convertView, R.id.iv_share);
                    break;
                case SMALL_VIDEO:// SMALL_VIDEO
                    convertView = inflater.inflate(R.layout.list_item_video, null);
                    holder = new FavoriteViewHolder();
                    holder.imgIcon = ButterKnife.findById(convertView, R.id.imgIcon);
                    holder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    holder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    holder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    holder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    holder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);
                    break;
                case VIDEO_SE:
                    // No title_layout is looked up here, but item_desc is, so the description step
                    // further down applies to these rows.
                    convertView = inflater.inflate(R.layout.item_news_video, null);
                    holder = new FavoriteViewHolder();
                    holder.large_image = ButterKnife.findById(convertView, R.id.large_image);
                    holder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    holder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    holder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    holder.item_desc = ButterKnife.findById(convertView, R.id.item_desc);
                    break;

                case IMAGE_TEXT:
                    convertView = inflater.inflate(R.layout.item_news_imgtext, null);
                    holder = new FavoriteViewHolder();
                    holder.large_image = ButterKnife.findById(convertView, R.id.large_image);
                    holder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    holder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    holder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);
                    holder.item_desc = ButterKnife.findById(convertView, R.id.item_desc);
                    break;
                // Any style not named above falls here and gets the icon layout.
                default:// ICON
                    convertView = inflater.inflate(R.layout.list_item_default, null);
                    holder = new FavoriteViewHolder();
                    holder.imgIcon = ButterKnife.findById(convertView, R.id.imgIcon);
                    holder.title_layout = ButterKnife.findById(convertView, R.id.title_layout);
                    holder.item_title = ButterKnife.findById(convertView, R.id.item_title);
                    holder.source_name = ButterKnife.findById(convertView, R.id.source_name);
                    holder.tv_scan_num = ButterKnife.findById(convertView, R.id.tv_scan_num);
                    holder.tv_time = ButterKnife.findById(convertView, R.id.tv_time);
                    break;
            }
            // Storing the holder as the tag is what lets the else branch recover it when the view
            // is recycled.
            convertView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }
        // item is null only when getCell saw a null or empty list. In that case the row is
        // returned without any binding.
        if (holder != null && item != null) {
            switch (style_enum) {
                case BIG_IMAGE:// BIG_IMAGE
                    bindBigImage(holder, item);
                    break;
                case LONG_IMAGE:// LONG_IMAGE
                    // Long-image rows reuse the big-image binder because both layouts have the
                    // same looked-up views.
                    bindBigImage(holder, item);
                    break;
                case IMAGES:// IMAGES
                    bindImages(holder, item);
                    break;
                case BIG_VIDEO:// BIG_VIDEO
                    bindBigVideo(holder, item, activity);
                    break;
                case SMALL_VIDEO:// SMALL_VIDEO
                    // Small-video rows bind like icon rows: title, source, and the imgIcon
                    // thumbnail.
                    bindIconItem(holder, item);
                    break;
                case VIDEO_SE:
                    bindVideo(holder, item);
                    break;

                case IMAGE_TEXT:
                    bindImageText(holder, item);
                    break;
                case SPLIT:// SPLIT
                    // 空函数

                    break;
                default:// ICON
                    bindIconItem(holder, item);
                    break;
            }
            // viewCount is boxed and may be null. A count of zero or below, or a layout without
            // tv_scan_num, leaves the text as it was.
            if (item.viewCount != null) {
                if (item.viewCount > 0 && holder.tv_scan_num != null) {
                    // counts above 10000 are shown in units of ten thousand
                    if (item.viewCount > 10000) {
                        // Integer division truncates, so 25000 shows 2 in the large-number format.
                        // Exactly 10000 takes the plain format and shows 10000.
                        holder.tv_scan_num.setText(String.format(activity.getString(R.string.lb_bignums_scan), String.valueOf(item.viewCount / 10000)));
                    } else {
                        holder.tv_scan_num.setText(String.format(activity.getString(R.string.lb_nums_scan), String.valueOf(item.viewCount)));
                    }
                }
            }

            // An empty time leaves tv_time unchanged. Rows without tv_time, namely BIG_VIDEO,
            // VIDEO_SE and SPLIT, skip this step.
            if (!StringUtils.isEmpty(item.source_pTime)) {
                if (holder.tv_time != null) {
                    holder.tv_time.setText(item.source_pTime);
                }
            }
            // Only VIDEO_SE and IMAGE_TEXT rows look up item_desc. It is set to GONE when the text
            // is empty, so the row reserves no space for it.
            if (holder.item_desc != null) {
                if (!StringUtils.isEmpty(item.desc)) {
                    holder.item_desc.setVisibility(View.VISIBLE);
                    holder.item_desc.setText(item.desc);
                } else {
                    holder.item_desc.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Sets title and source only when they are non-empty, so an empty value leaves a recycled
     * row's earlier text in place. The image is requested without any emptiness check.
     */
    void bindImageText(FavoriteViewHolder holder, NewsCell item) {
        if (holder.item_title != null) {
            if (!StringUtils.isEmpty(item.getTitle())) {
                holder.item_title.setText(item.getTitle());
            }
        }
        if (holder.source_name != null) {
            if (!StringUtils.isEmpty(item.getSource_name())) {
                holder.source_name.setText(item.getSource_name());
            }
        }
        if (holder.large_image != null) {
            // Passing false tells the loader not to check the view's actual width and height when
            // sizing the decoded image.
            ImageViewAware imageAware = new ImageViewAware(holder.large_image, false);
            imageLoader.displayImage(item.imgsrc, imageAware, options);
        }

    }

    /**
     * Loads the image only for a non-empty imgsrc, using fresh rectangle options from ImageOptions
     * instead of the cached field.
     */
    void bindVideo(FavoriteViewHolder holder, NewsCell item) {
        if (holder.large_image != null) {
            if (!StringUtils.isEmpty(item.imgsrc)) {
                imageLoader.displayImage(item.imgsrc, holder.large_image, ImageOptions.getRectOptions());
            }
        }
        if (holder.item_title != null) {
            if (!StringUtils.isEmpty(item.getTitle())) {
                holder.item_title.setText(item.getTitle());
            }
        }
        if (holder.source_name != null) {
            if (!StringUtils.isEmpty(item.getSource_name())) {
                holder.source_name.setText(item.getSource_name());
            }
        }
    }

    /**
     * 绑定图片新闻
     */
    private void bindImages(FavoriteViewHolder holder, NewsCell item) {
        // Unlike the guarded binders, this one writes to the title and source views directly and
        // trims the title. It therefore expects both views in the IMAGES layout and a non-null
        // title.
        holder.item_title.setText(item.getTitle().trim());
        holder.source_name.setText(item.getSource_name());
        if (item.getImages() != null) {
            // Only the first three images have slots: with five images, indexes 3 and 4 match no
            // case and are ignored. With fewer than three, the unreached slots keep whatever image
            // they held before.
            for (int i = 0; i < item.getImages().size(); i++) {
                ItemImage img = item.getImages().get(i);

                switch (i) {
                    case 0: {
                        if (holder.imgOther0 != null) {
                            ImageViewAware imageAware = new ImageViewAware(holder.imgOther0, false);
                            imageLoader.displayImage(img.getUrl(), imageAware, options);
                        }
                        break;
                    }
                    case 1: {
                        if (holder.imgOther1 != null) {
                            ImageViewAware imageAware = new ImageViewAware(holder.imgOther1, false);
                            imageLoader2.displayImage(img.getUrl(), imageAware, ImageOptions.getRectOptions());
                        }
                        break;
                    }
                    case 2: {
                        if (holder.imgOther2 != null) {
                            ImageViewAware imageAware = new ImageViewAware(holder.imgOther2, false);
                            imageLoader3.displayImage(img.getUrl(), imageAware, ImageOptions.getRectOptions());
                        }
                        break;
                    }
                }
            }

        }
    }

    /**
     * Serves SMALL_VIDEO and the default style. Like bindImages, it expects non-null title and
     * source views and a non-null title.
     */
    private void bindIconItem(FavoriteViewHolder holder, NewsCell item) {
        holder.item_title.setText(item.getTitle().trim());
        holder.source_name.setText(item.getSource_name());
        if (holder.imgIcon != null) {
            ImageViewAware imageAware = new ImageViewAware(holder.imgIcon, false);
            imageLoader.displayImage(item.getImgsrc(), imageAware, options);
        }
    }

    /**
     * 绑定大图新闻
     */
    private void bindBigImage(FavoriteViewHolder holder, NewsCell item) {
        holder.item_title.setText(item.getTitle().trim());
        holder.source_name.setText(item.getSource_name());
        // large_image is passed without a null check, so the BIG_IMAGE and LONG_IMAGE layouts must
        // both contain it.
        imageLoader.displayImage(item.imgsrc, holder.large_image, ImageOptions.getRectOptions());
    }

    /**
     * 绑定大视频新闻
     */
    void bindBigVideo(FavoriteViewHolder holder, NewsCell item, Activity context) {
        // Copies the current params, margins included, so the new FrameLayout params keep the XML
        // margins while width and height are replaced.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(holder.large_image.getLayoutParams());
        int margin_val = DensityUtils.dp2px(context, 15.0F);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(margin);
        // Width is the screen width minus 15 dp on each side, and height is 9/16 of that width. If
        // dp2px gives 45 and the screen is 1080 wide, the width is 990 and the height is 556 after
        // 556.875 is truncated.
        layoutParam.width = DensityUtils.getScreenWidth(context) - margin_val * 2;
        layoutParam.height = (int) (layoutParam.width * 9.0 / 16);
        holder.large_image.setLayoutParams(layoutParam);
        holder.item_title.setText(item.getTitle().trim());
        holder.source_name.setText(item.getSource_name());
        imageLoader.displayImage(item.imgsrc, holder.large_image, ImageOptions.getRectOptions());

    }

}
