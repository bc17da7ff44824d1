/*
 * Displays a list of NewsCell question entries in a RecyclerView, choosing one of four row layouts
 * per entry from its style type. getItemViewType supplies that style number, onCreateViewHolder
 * maps it through StyleType to a holder class and layout, and onBindViewHolder maps the same
 * number again to pick the matching bind method. Every bind method fills its images (if any), then
 * calls bindCommonViews for the title and answer count and showPushTip for the push badge. The
 * badge reads push pid lists from the shared BaseApplication passed into the constructor, so its
 * state at bind time decides what each row shows.
 */
package com.dm.asura.qcxdr.ui.answers.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.ItemImage;
import com.dm.asura.qcxdr.model.StyleType;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.push.PushMessagePidsModel;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * Row view types are the raw style_type values of the cells, so the adapter and StyleType must
 * agree on those numbers.
 */
public class AnswersAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, read string resources and convert dp to pixels; bindBigImageHolder
     * also casts it to Activity, so big image rows need an Activity here.
     */
    Context context;
    /**
     * Kept by reference, not copied, so later changes to this list show up only after the caller
     * notifies the adapter.
     */
    List<NewsCell> list;
    /**
     * Source of the push pid lists checked by showPushTip; when it is null every badge that
     * reaches that check is hidden.
     */
    BaseApplication app;

    /**
     * Process-wide Universal Image Loader instance shared by all image rows.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public AnswersAdapter(Context context,BaseApplication baseApplication, List<NewsCell> list) {
        this.context = context;
        this.list = list;
        this.app=baseApplication;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Zero and negative style types both become 0; for example a cell with style_type -2 is
        // treated the same as one with 0.
        if (list != null && list.get(position).getStyle_type() > 0) {
            return list.get(position).getStyle_type();
        }
        return 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null when the view type matches none of the four handled styles.
        RecyclerView.ViewHolder holder = null;
        StyleType type = StyleType.valueOf(viewType);
        if (type == StyleType.BIG_IMAGE) {
            // Inflating with a null parent means the layout_ attributes on each row's root are not
            // applied against the RecyclerView.
            holder = new BigImageHolder(LayoutInflater.from(context).inflate(R.layout.list_item_bigimage, null));
        } else if (type == StyleType.IMAGES) {
            holder = new ImagesHolder(LayoutInflater.from(context).inflate(R.layout.list_item_images, null));
        } else if (type == StyleType.NONE_IMAGE) {
            holder = new TextHolder(LayoutInflater.from(context).inflate( R.layout.item_ask_text,null));
        } else if (type == StyleType.DEFAULT) {
            holder = new DefaulHolder(LayoutInflater.from(context).inflate(R.layout.list_item_default, null));
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder, so the casts
        // below hold only while this mapping matches the one used in onCreateViewHolder.
        StyleType type = StyleType.valueOf(getItemViewType(position));
        NewsCell item = list.get(position);
        if (holder != null && item != null && type != null) {

            switch (type) {

                case IMAGES:
                    bindImagesHolder((ImagesHolder) holder, item);
                    break;

                case NONE_IMAGE:
                    bindTextHolder((TextHolder) holder, item);
                    break;

                case BIG_IMAGE:
                    bindBigImageHolder((BigImageHolder) holder, item);
                    break;

                case DEFAULT:
                    bindDefaultHolder((DefaulHolder) holder, item);
                    break;


            }
        }
    }

    /**
     * 显示推送提示
     * */
    void showPushTip(TextView tvTip, NewsCell item)
    {
        // These two early returns leave the badge's visibility untouched, so a reused row keeps
        // whatever the previous entry set.
        if(tvTip==null)
            return;
        if(StringUtils.isEmpty(item.pid))
            return;

        // With no push data loaded at all, the badge is hidden rather than left as it was.
        if(app==null||app.pushMessage==null||app.pushMessage.pids==null)
        {
            tvTip.setVisibility(View.GONE);
            return;
        }
        boolean isFind = false;
        // Searches every push group and stops at the first one whose pid list holds this entry's
        // pid; e.g. groups [a,b] and [c] with pid c end on the second group and show the badge.
        for(PushMessagePidsModel m: app.pushMessage.pids)
        {
            if(m!=null&&m.pids!=null&&m.pids.size()>0)
            {
                if(m.pids.contains(item.pid))
                {
                    isFind = true;
                    break;
                }
            }
        }
        if(isFind)
        {
            tvTip.setVisibility(View.VISIBLE);
        }
        else
        {
            tvTip.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the shared text fields; every caller passes source_name as tvLevel, so that view is
     * always cleared to empty text.
     */
    void bindCommonViews(TextView tvTitle, TextView tvCount, TextView tvLevel, NewsCell item)
    {
        if (tvTitle != null && item.getTitle() != null)
        {
            // Trimmed so leading or trailing whitespace in the title does not shift the layout.
            tvTitle.setText(item.getTitle().trim());
        }

        if (tvCount != null) {
            // A count of 3 shows "3 回答"; zero or a negative count shows the no-answer string
            // resource instead.
            if(item.replyCount > 0)
                tvCount.setText(item.replyCount + " 回答");
            else
                tvCount.setText(context.getString(R.string.lb_now_no_answer));
            // setTextSize(float) takes scaled pixels, so both small labels are fixed at 9sp
            // regardless of the layout XML.
            tvCount.setTextSize(9);
        }

        if (tvLevel != null) {
            tvLevel.setTextSize(9);
            tvLevel.setText("");
        }
    }

    private void bindDefaultHolder(DefaulHolder holder, NewsCell item) {
        // Margins are reset before binding so the count label does not carry layout changes from
        // an earlier bind.
        resetMargins(holder);
        if (holder.imgIcon != null) {
            ImageViewAware imageAware = new ImageViewAware(holder.imgIcon, false);
            imageLoader.displayImage(item.getImgsrc(), imageAware, ImageOptions.getDefaultRectOptions());
        }
        bindCommonViews(holder.item_title, holder.tv_scan_num, holder.source_name, item);
        showPushTip(holder.pushTip, item);

    }

    private void bindBigImageHolder(BigImageHolder holder, NewsCell item) {
        if (holder.large_image != null) {
            // Starts from a copy of the image's current params, then sets a 10dp top margin and a
            // width of the screen minus 15dp on each side.
            ViewGroup.MarginLayoutParams mParams = new ViewGroup.MarginLayoutParams(holder.large_image.getLayoutParams());
            int pandiing = DensityUtils.dip2px(context, 15.0F);
            mParams.setMargins(0, DensityUtils.dip2px(context, 10.0F), 0, 0);
            LinearLayout.LayoutParams mPa = new LinearLayout.LayoutParams(mParams);
            mPa.width = DensityUtils.getScreenWidth((Activity) context) - pandiing * 2;
            // 0.5625 is 9/16, giving a 16:9 box; e.g. a 1080px screen at density 3 gives 1080 - 90
            // = 990px wide and (int)(556.875) = 556px high.
            mPa.height = (int) (mPa.width * 0.5625);
            holder.large_image.setLayoutParams(mPa);

            ImageViewAware imageAware = new ImageViewAware(holder.large_image, false);
            imageLoader.displayImage(item.imgsrc, imageAware, ImageOptions.getDefaultRectOptions());
        }
        bindCommonViews(holder.item_title, holder.tv_scan_num, holder.source_name, item);
        showPushTip(holder.pushTip, item);
    }

    /**
     * Text-only rows have no image, so only the margin reset, text fields and badge are bound.
     */
    void bindTextHolder(TextHolder holder, NewsCell item)
    {
        resetMargins(holder);
        bindCommonViews(holder.item_title, holder.tv_scan_num, holder.source_name, item);
        showPushTip(holder.pushTip, item);
    }

    /**
     * 恢复Margin的正常值
     * */
    void resetMargins(RecyclerView.ViewHolder holder)
    {
        // Only TextHolder and DefaulHolder have their count label adjusted; any other holder
        // passes through unchanged.
        TextView v = null;
        if(holder instanceof TextHolder)
        {

            v = ((TextHolder) holder).tv_scan_num;

        }
        else if(holder instanceof DefaulHolder)
        {
            v = ((DefaulHolder) holder).tv_scan_num;
        }


        if(v!=null) {
            // New RelativeLayout params are built from the label's current ones with every margin
            // set to zero.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(v.getLayoutParams());
            lp.setMargins(0, 0, 0, 0);
            v.setLayoutParams(lp);
        }
    }

    private void bindImagesHolder(ImagesHolder holder, NewsCell item) {
        if (item.getImages() != null) {
            // Images are placed by index: entries 0, 1 and 2 go to the three slots and any further
            // entries are skipped.
            for (int i = 0; i < item.getImages().size(); i++) {
                ItemImage bean = (ItemImage) item.getImages().get(i);
                ImageViewAware imageAware = null;
                switch (i) {
                    // The first slot uses the default rect display options; the second and third
                    // use the plain rect options.
                    case 0:
                        if (holder.imgOther0 != null) {
                            imageAware = new ImageViewAware(holder.imgOther0, false);
                            imageLoader.displayImage(bean.getUrl(), imageAware, ImageOptions.getDefaultRectOptions());
                        }
                        break;
                    case 1:
                        if (holder.imgOther1 != null) {
                            imageAware = new ImageViewAware(holder.imgOther1, false);
                            imageLoader.displayImage(bean.getUrl(), imageAware, ImageOptions.getRectOptions());
                        }
                        break;
                    case 2:
                        if (holder.imgOther2 != null) {
                            imageAware = new ImageViewAware(holder.imgOther2, false);
                            imageLoader.displayImage(bean.getUrl(), imageAware, ImageOptions.getRectOptions());
                        }
                        break;

                }
            }
        }
        bindCommonViews(holder.item_title, holder.tv_scan_num, holder.source_name, item);
        showPushTip(holder.pushTip, item);
    }

    /**
     * Looks up its views by id once at creation; an id missing from the inflated layout leaves
     * that field null, which the bind methods check before use.
     */
    public static class DefaulHolder extends RecyclerView.ViewHolder {

        TextView pushTip;
        TextView item_title;
        ImageView imgIcon;
        TextView source_name;
        TextView tv_scan_num;
        TextView tv_time;
        LinearLayout itemLayout;


        public DefaulHolder(View parent) {
            super(parent);
            this.item_title = (TextView) parent.findViewById(R.id.item_title);
            this.imgIcon = (ImageView) parent.findViewById(R.id.imgIcon);
            this.source_name = (TextView) parent.findViewById(R.id.source_name);
            this.tv_scan_num = (TextView) parent.findViewById(R.id.tv_scan_num);
            this.tv_time = (TextView) parent.findViewById(R.id.tv_time);
            this.itemLayout = (LinearLayout) parent.findViewById(R.id.item_layout);
            this.pushTip = (TextView)parent.findViewById(R.id.tv_push_tip);
        }
    }

    /**
     * Holder for the single large image row whose picture is resized to 16:9 on every bind.
     */
    public static class BigImageHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        ImageView large_image;
        TextView source_name;
        TextView tv_scan_num;
        TextView tv_time;
        LinearLayout bigImageLayout;
        TextView pushTip;
        public BigImageHolder(View parent) {
            super(parent);
            this.item_title = (TextView) parent.findViewById(R.id.item_title);
            this.large_image = (ImageView) parent.findViewById(R.id.large_image);
            this.source_name = (TextView) parent.findViewById(R.id.source_name);
            this.tv_scan_num = (TextView) parent.findViewById(R.id.tv_scan_num);
            this.tv_time = (TextView) parent.findViewById(R.id.tv_time);
            this.bigImageLayout = (LinearLayout) parent.findViewById(R.id.item_layout_big_image);
            this.pushTip = (TextView)parent.findViewById(R.id.tv_push_tip);
        }
    }

    /**
     * Holder for rows with up to three side-by-side thumbnails filled in index order.
     */
    public static class ImagesHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        ImageView imgOther0;
        ImageView imgOther1;
        ImageView imgOther2;
        TextView source_name;
        TextView tv_scan_num;
        TextView tv_time;
        LinearLayout item_layout_images;
        TextView pushTip;
        public ImagesHolder(View parent) {
            super(parent);
            this.item_title = (TextView) parent.findViewById(R.id.item_title);
            this.imgOther0 = (ImageView) parent.findViewById(R.id.imgOther0);
            this.imgOther1 = (ImageView)parent.findViewById(R.id.imgOther1);
            this.imgOther2 = (ImageView)parent.findViewById(R.id.imgOther2);
            this.source_name = (TextView) parent.findViewById(R.id.source_name);
            this.tv_scan_num = (TextView) parent.findViewById(R.id.tv_scan_num);
            this.tv_time = (TextView) parent.findViewById(R.id.tv_time);
            this.item_layout_images = (LinearLayout) parent.findViewById(R.id.item_layout_images);
            this.pushTip = (TextView)parent.findViewById(R.id.tv_push_tip);
        }
    }

    /**
     * Holder for text-only rows; it has no image or time views, unlike the other three holders.
     */
    public static class TextHolder extends  RecyclerView.ViewHolder{
        TextView item_title;
        TextView source_name;
        TextView tv_scan_num;
        TextView pushTip;
        public TextHolder(View itemView) {
            super(itemView);
            this.item_title = (TextView)itemView.findViewById(R.id.item_title);
            this.source_name = (TextView)itemView.findViewById(R.id.source_name);
            this.tv_scan_num = (TextView)itemView.findViewById(R.id.tv_scan_num);
            this.pushTip = (TextView)itemView.findViewById(R.id.tv_push_tip);
        }
    }

}
