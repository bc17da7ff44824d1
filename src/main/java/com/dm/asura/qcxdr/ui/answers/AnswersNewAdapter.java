/*
 * Lists question items in several row layouts, chosen by each NewsCell's style type, with answer
 * counts and a marker for items named in the current push message. getView takes the row's type
 * from getItemViewType. For a new row it inflates the layout and fills a ViewHolder; for a reused
 * row it reads the holder back from the row's tag. It then calls one of setText, setDefault,
 * setBigImages or setImages for layout-specific images and margins. The title, answer count, blank
 * source name and push marker are applied afterwards for every row, with the marker reading pids
 * from the BaseApplication passed to the constructor.
 */
package com.dm.asura.qcxdr.ui.answers;

import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.DensityUtils;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.ItemImage;
import com.dm.asura.qcxdr.model.StyleType;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.push.PushMessagePidsModel;
import com.dm.asura.qcxdr.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class AnswersNewAdapter extends BaseAdapter {
    Context context;
    List<NewsCell> list;
    BaseApplication application;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public AnswersNewAdapter(Context context,BaseApplication application, List<NewsCell> list) {
        this.context = context;
        this.list = list;
        this.application = application;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NewsCell getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (list != null && list.get(position).getStyle_type() > 0) {
            type = list.get(position).getStyle_type();
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        NewsCell news = getItem(position);
        // The numeric type becomes a StyleType so that one value chooses both the layout to
        // inflate and the filler method to call.
        StyleType styleType = StyleType.valueOf(type);
        ViewHolder mHolder = new ViewHolder();
        // Only a freshly inflated row has its views looked up; a reused row has the same type, so
        // the holder in its tag already points at the right layout's views.
        if (convertView == null) {
            switch (styleType) {
                case NONE_IMAGE:// 无图
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_ask_text, null);
                    mHolder.item_title = (TextView) ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = (TextView) ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = (TextView) ButterKnife.findById(convertView, R.id.tv_scan_num);
                    mHolder.tv_push_tip = (TextView) ButterKnife.findById(convertView, R.id.tv_push_tip);
                    break;
                case DEFAULT:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_default, null);
                    mHolder.imgIcon = (ImageView) ButterKnife.findById(convertView,R.id.imgIcon);
                    mHolder.title_layout = (RelativeLayout) ButterKnife.findById(convertView,R.id.title_layout);
                    mHolder.item_title = (TextView) ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = (TextView) ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = (TextView) ButterKnife.findById(convertView,R.id.tv_scan_num);
                    mHolder.tv_time = (TextView) ButterKnife.findById(convertView, R.id.tv_time);
                    // The default layout hides the time field once, at inflation; later binds
                    // never make it visible again.
                    mHolder.tv_time.setVisibility(View.GONE);
                    mHolder.tv_push_tip = (TextView) ButterKnife.findById(convertView, R.id.tv_push_tip);
                    break;
                case BIG_IMAGE:// 上图下文
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bigimage, null);
                    mHolder.large_image = (ImageView) ButterKnife.findById(convertView,R.id.large_image);
                    mHolder.title_layout = (RelativeLayout) ButterKnife.findById(convertView,R.id.title_layout);
                    mHolder.item_title = (TextView) ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = (TextView) ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = (TextView) ButterKnife.findById(convertView,R.id.tv_scan_num);
                    mHolder.tv_time = (TextView) ButterKnife.findById(convertView, R.id.tv_time);
                    mHolder.tv_push_tip = (TextView) ButterKnife.findById(convertView, R.id.tv_push_tip);
                    break;
                case IMAGES:// 多图
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_images, null);
                    mHolder.imgOther0 = (ImageView) ButterKnife.findById(convertView,R.id.imgOther0);
                    mHolder.imgOther1 = (ImageView) ButterKnife.findById(convertView,R.id.imgOther1);
                    mHolder.imgOther2 = (ImageView) ButterKnife.findById(convertView,R.id.imgOther2);
                    mHolder.title_layout = (RelativeLayout) ButterKnife.findById(convertView,R.id.title_layout);
                    mHolder.item_title = (TextView) ButterKnife.findById(convertView, R.id.item_title);
                    mHolder.source_name = (TextView) ButterKnife.findById(convertView, R.id.source_name);
                    mHolder.tv_scan_num = (TextView) ButterKnife.findById(convertView,R.id.tv_scan_num);
                    mHolder.tv_push_tip = (TextView) ButterKnife.findById(convertView, R.id.tv_push_tip);
                    break;
                default:
                    break;
            }

            // Storing the holder on the row lets the next getView for that recycled row skip the
            // findById lookups.
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        if (mHolder != null && news != null) {
            switch (styleType) {
                case NONE_IMAGE:// 无图
                    setText(mHolder, news);
                    break;
                case DEFAULT:// 左图右文
                    setDefault(mHolder, news);
                    break;
                case BIG_IMAGE:// 上图下文
                    setBigImages(mHolder, news);
                    break;
                case IMAGES:// 多图
                    setImages(mHolder, news);
                    break;
                default:
                    break;
            }
        }
        // These fields are set for every layout, after the type-specific filler; each of the four
        // inflated layouts supplies item_title, source_name and tv_scan_num.
        mHolder.item_title.setText(news.getTitle().trim());
        mHolder.source_name.setText("");
        // A positive replyCount shows, for example, "3 回答"; zero or less shows the no-answer
        // string resource.
        if (news.replyCount > 0) {
            mHolder.tv_scan_num.setText(news.replyCount + " 回答");
        } else {
            mHolder.tv_scan_num.setText(context.getString(R.string.lb_now_no_answer));
        }
        mHolder.tv_scan_num.setTextSize(9);
        mHolder.source_name.setTextSize(9);

        // The marker is updated only when the row has a tv_push_tip view and the item has a
        // non-empty pid; otherwise its visibility stays as the reused row last had it.
        if (mHolder.tv_push_tip != null && !StringUtil.isEmpty(news.pid)) {
            if (application != null && application.pushMessage != null && application.pushMessage.pids != null) {
                List<PushMessagePidsModel> pushMessagePidsModelList = application.pushMessage.pids;
                boolean isExit = false;
                // Shows the marker if any pids group in the push message contains this item's pid,
                // stopping at the first match; null groups and empty lists are skipped. With
                // groups [a,b] and [c], pid c is found in the second group.
                for (PushMessagePidsModel pushMessagePidsModel : pushMessagePidsModelList) {
                    if (pushMessagePidsModel != null
                            && pushMessagePidsModel.pids != null
                            && pushMessagePidsModel.pids.size() > 0
                            && pushMessagePidsModel.pids.contains(news.pid)) {
                        isExit = true;
                        break;
                    }
                }
                if (isExit) {
                    mHolder.tv_push_tip.setVisibility(View.VISIBLE);
                } else {
                    mHolder.tv_push_tip.setVisibility(View.GONE);
                }
            } else {
                mHolder.tv_push_tip.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    /**
     * Replaces tv_scan_num's layout params with new RelativeLayout params built from the current
     * ones, with all four margins set to zero, so the count sits without offset in the layouts
     * that call this.
     */
    void updateLayout(ViewHolder mHolder){
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(mHolder.tv_scan_num.getLayoutParams());
        ll.setMargins(0, 0, 0, 0);
        mHolder.tv_scan_num.setLayoutParams(ll);
    }
    /**
     * The text-only layout has no images, so only the count margin is adjusted here; the title and
     * count are filled later in getView.
     */
    void setText(ViewHolder mHolder,NewsCell news){
        updateLayout(mHolder);
    }
    private void setDefault(ViewHolder mHolder, NewsCell news) {
        updateLayout(mHolder);
        if (mHolder.imgIcon != null) {
            // Wrapping the view in an ImageViewAware lets the loader tie the request to this view,
            // so a recycled row's new url replaces the pending one.
            ImageAware imageAware = new ImageViewAware(mHolder.imgIcon, false);
            imageLoader.displayImage(news.getImgsrc(), imageAware, ImageOptions.getDefaultRectOptions());
        }
    }
    private void setBigImages(ViewHolder mHolder, NewsCell news) {
        if (mHolder.large_image != null) {
            // Sizes the big image to the screen width minus 15 dp on each side, with a 10 dp top
            // margin and a height of 0.5625 times the width (9:16). If dip2px gives 45 for 15 dp
            // on a 1080-px screen, the width is 1080 - 90 = 990 and the height is (int) 556.875 =
            // 556.
            LinearLayout.MarginLayoutParams margin9 = new ViewGroup.MarginLayoutParams(mHolder.large_image.getLayoutParams());
            int wm9 = DensityUtils.dip2px(context, 15);
            int hm9 = DensityUtils.dip2px(context, 10);
            margin9.setMargins(0, hm9, 0, 0);
            LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(margin9);
            // The context is cast to Activity to read the screen width, so this layout needs an
            // Activity context.
            layoutParams9.width = DensityUtils.getScreenWidth((Activity) context) - wm9 * 2;
            layoutParams9.height = (int) (layoutParams9.width * 0.5625);
            mHolder.large_image.setLayoutParams(layoutParams9);
            ImageAware imageAware = new ImageViewAware(mHolder.large_image, false);
            imageLoader.displayImage(news.imgsrc, imageAware, ImageOptions.getDefaultRectOptions());
        }
    }
    private void setImages(ViewHolder mHolder, NewsCell news) {


        if (news.getImages() != null) {
            // Fills image slots by position: index 0 uses the default rect options, indexes 1 and
            // 2 use getRectOptions, and any image past index 2 is read but ignored. Slots with no
            // matching image, such as slot 2 when there are two images, are not updated.
            for (int j = 0; j < news.getImages().size(); j++) {
                ItemImage img = news.getImages().get(j);
                switch (j) {
                    case 0:
                        if (mHolder.imgOther0 != null) {
                            ImageAware imageAware = new ImageViewAware(mHolder.imgOther0, false);
                            imageLoader.displayImage(img.getUrl(), imageAware, ImageOptions.getDefaultRectOptions());
                        }
                        break;
                    case 1:
                        if (mHolder.imgOther1 != null) {
                            ImageAware imageAware = new ImageViewAware(mHolder.imgOther1, false);
                            imageLoader.displayImage(img.getUrl(), imageAware, ImageOptions.getRectOptions());

                        }
                        break;
                    case 2:
                        if (mHolder.imgOther2 != null) {
                            ImageAware imageAware = new ImageViewAware(mHolder.imgOther2, false);
                            imageLoader.displayImage(img.getUrl(), imageAware, ImageOptions.getRectOptions());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static class ViewHolder {
        @BindView(R.id.title_layout)
        RelativeLayout title_layout;
        @BindView(R.id.item_title)
        TextView item_title;
        @BindView(R.id.source_name)
        TextView source_name;
        TextView publish_time;
        TextView item_abstract;
        TextView item_source;
        @BindView(R.id.large_image)
        ImageView large_image;
        @BindView(R.id.imgOther0)
        ImageView imgOther0;
        @BindView(R.id.imgOther1)
        ImageView imgOther1;
        @BindView(R.id.imgOther2)
        ImageView imgOther2;
        @BindView(R.id.item_layout_images)
        LinearLayout item_layout_images;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;
        @BindView(R.id.tv_scan_num)
        TextView tv_scan_num;
        @BindView(R.id.tv_time)
        TextView tv_time;
        View right_padding_view;
        LinearLayout layout_list_section;
        TextView section_text;
        TextView section_day;
        ImageView alt_mark;
        ImageView popicon;
        RelativeLayout comment_layout;
        TextView comment_content;
        TextView lblTime;
        TextView lblReply;
        ImageView right_image;
        @BindView(R.id.tv_push_tip)
        TextView tv_push_tip;

    }
}
