/*
 * Feeds a RecyclerView of news items and, optionally, one header view placed at position 0.
 * getItemViewType turns each NewsCell's style type into a view type, onCreateViewHolder inflates
 * the layout for that type, and onBindViewHolder fills the holder through a per-style helper, then
 * sets the shared view count, time, description and question fields. Whenever a header is set,
 * every list position is shifted down by one before newsList is read. The adapter holds the list,
 * does not copy it, and reads it on each call, so changes made by the caller show up after a
 * notify.
 */
package com.dm.asura.qcxdr.ui.view.adapter;

import com.dm.asura.qcxdr.utils.DateUtil;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dm.asura.qcxdr.ui.view.NewsFragment;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {

  /**
   * All three fields hold the singleton returned by ImageLoader.getInstance(), so every image
   * request goes through the same loader.
   */
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  protected ImageLoader imageLoader2 = ImageLoader.getInstance();
  protected ImageLoader imageLoader3 = ImageLoader.getInstance();

  LayoutInflater inflater = null;
  /**
   * Built once in each constructor and used only for the first picture of a multi-image item.
   */
  DisplayImageOptions options;
  List<NewsCell> newsList;
  NewsFragment fragment;
  Activity activity = null;
  /**
   * View type of the header row; list items use their own positive style type, or 0.
   */
  public static final int TYPE_HEADER = 100;
  public View headerView;

  /**
   * With this constructor fragment stays null, so taps on a split line do nothing.
   */
  public HomeAdapter(List<NewsCell> newsList,Activity activity){
    this.newsList=newsList;
    this.activity=activity;
    inflater = LayoutInflater.from(this.activity);
    options = ImageOptions.getRectOptions();
  }

  /**
   * The fragment must already be attached to an activity here, because the inflater is built from
   * getActivity().
   */
  public HomeAdapter(NewsFragment fragment, ArrayList<NewsCell> newsList){
    this.fragment=fragment;
    activity=fragment.getActivity();
    inflater = LayoutInflater.from(activity);
    options = ImageOptions.getRectOptions();
    this.newsList=newsList;
  }

  public View getHeaderView() {
    return headerView;
  }

  public void setHeaderView(View headerView){
    this.headerView=headerView;
  }

  /**
   * Number of list items plus one when a header exists, e.g. 5 cells and a header give 6; a null
   * list with a header gives 1.
   */
  @Override public int getItemCount() {
    int count=0;
    if(newsList!=null){
      count=newsList.size();
    }
    if(headerView!=null){
      count=count+1;
    }
    return count;
  }

  /**
   * Position 0 is the header only when one is set; any other position is shifted down by one if a
   * header exists, e.g. position 3 reads list index 2.
   */
  @Override public int getItemViewType(int position) {
    int res=0;
    if((position==0)&&headerView!=null){
       res=TYPE_HEADER;
    }else{
      if(headerView!=null){
        position=position-1;
      }
      if(newsList!=null){
        int type = newsList.get(position).getStyle_type();
        // A style type of 0 or below yields view type 0, and a null list also yields 0.
        if(type>0){
          res=type;
        }
      }
    }
    return res;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder vh = null;
    // The same header View instance is wrapped each time this branch runs.
    if((viewType==TYPE_HEADER)&&headerView!=null){
       vh = new AdHolder(headerView);
    }else {
      View itemView = null;
      // StyleType.valueOf maps the view type back to a style; values not listed below fall to the
      // default layout.
      StyleType tempType = StyleType.valueOf(viewType);
      switch (tempType) {
        case NONE_IMAGE:
          itemView = inflater.inflate(R.layout.item_ask_text, null);
          break;
        case IMAGE_TEXT:
          itemView = inflater.inflate(R.layout.item_news_imgtext, null);
          break;
        case BIG_IMAGE:
          itemView = inflater.inflate(R.layout.list_item_bigimage, null);
          break;
        case BIG_VIDEO:
          itemView = inflater.inflate(R.layout.list_item_bigvideo, null);
          break;
        case SMALL_VIDEO:
          itemView = inflater.inflate(R.layout.list_item_video, null);
          break;
        case IMAGES:
          itemView = inflater.inflate(R.layout.list_item_images, null);
          break;
        case SPLIT:
          itemView = inflater.inflate(R.layout.list_splitline, null);
          break;
        case VIDEO_SE:
          itemView = inflater.inflate(R.layout.item_news_video, null);
          break;
        case LONG_IMAGE:
          itemView = inflater.inflate(R.layout.list_item_long_images, null);
          break;
        default:
          itemView = inflater.inflate(R.layout.list_item_default, null);
          break;
      }
      // The holder is told the style so that it looks up only the views that this layout contains.
      vh = new HomeAdapterViewHolder(itemView, tempType);
    }
    return vh;
  }

  /**
   * Finds the style again from the position, takes the cell at the header-adjusted index, runs the
   * style helper, then applies the fields that several layouts share. Every view access after the
   * switch is null-checked, because each style's holder fills only some view fields.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int curPosition=position;
    final int itemType = getItemViewType(curPosition);
    // Nothing to bind: the header view was supplied ready-made by setHeaderView.
    if((itemType==TYPE_HEADER)&&headerView!=null){

    }else{
      // Same shift as in getItemViewType, so position 1 with a header binds newsList.get(0).
      if(headerView!=null){
        curPosition=curPosition-1;
      }
      final NewsCell cellInfo = newsList.get(curPosition);
      final StyleType infoType = StyleType.valueOf(itemType);

      // The cast below assumes every non-header holder is a HomeAdapterViewHolder, which
      // onCreateViewHolder ensures.
      if (holder != null && cellInfo != null && infoType != null) {
        HomeAdapterViewHolder viewHolder = (HomeAdapterViewHolder) holder;

        switch (infoType) {
          case NONE_IMAGE: {
            setText(viewHolder, cellInfo);
            break;
          }
          case IMAGE_TEXT: {
            setImagetext(viewHolder, cellInfo);
            break;
          }
          case IMAGES: {
            setImages(viewHolder, cellInfo);
            break;
          }
          case BIG_VIDEO: {
            setBigVideo(viewHolder, cellInfo, activity);
            break;
          }
          case SMALL_VIDEO: {
            // Small videos share the default binding: icon, title and source.
            setDefault(viewHolder, cellInfo);
            break;
          }
          case BIG_IMAGE: {
            setBigImages(viewHolder, cellInfo);
            break;
          }
          case VIDEO_SE: {
            setVideo(viewHolder, cellInfo);
            break;
          }
          case LONG_IMAGE: {
            // Long images reuse the big-image binding, since both layouts expose the same
            // large_image view.
            setBigImages(viewHolder, cellInfo);
            break;
          }
          // A split line has no cell content; only its click listener is set further down.
          case SPLIT:
            break;
          default: {
            setDefault(viewHolder, cellInfo);
            break;
          }
        }

        // Videos use the play wording, other styles the scan wording; both strings are format
        // patterns that take the number as text.
        if (cellInfo.viewCount != null && cellInfo.viewCount > 0) {
          if (viewHolder.tv_scan_num != null) {
            String str = activity.getString(R.string.lb_nums_scan);
            String str2 = activity.getString(R.string.lb_bignums_scan);
            if ((infoType == StyleType.BIG_VIDEO) || (infoType == StyleType.VIDEO_SE)) {
              str = activity.getString(R.string.lb_nums_play);
              str2 = activity.getString(R.string.lb_bignums_play);
            }
            // Counts above 10000 use the larger-unit pattern with the count divided by 10000, e.g.
            // 25000 passes 25000 / 10000 to it; exactly 10000 still uses the plain pattern.
            if (cellInfo.viewCount > 10000) {
              viewHolder.tv_scan_num
                  .setText(String.format(str2, String.valueOf((cellInfo.viewCount / 10000))));
            } else {
              viewHolder.tv_scan_num.setText(String.format(str, String.valueOf(cellInfo.viewCount)));
            }
          }
        }
        if (!StringUtils.isEmpty(cellInfo.cTime)) {
          if (viewHolder.tv_time != null) {
            // DateUtil renders cTime relative to now; an empty result leaves the time view
            // unchanged.
            String strDateNew = DateUtil.timeCompareToNow(activity, cellInfo.cTime);
            if (!StringUtils.isEmpty(strDateNew)) {
              viewHolder.tv_time.setText(strDateNew);
            }
          }
        }
        // Only SPLIT holders find this view; a tap is forwarded to the owning fragment when one
        // exists.
        if (viewHolder.list_split_line_layout != null) {
          viewHolder.list_split_line_layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              if (fragment != null) {
                fragment.cliclEmptyItem();
              }
            }
          });
        }
        // The description view is hidden when the cell has no text, so its space collapses.
        if (viewHolder.item_desc != null) {
          if (!StringUtils.isEmpty(cellInfo.desc)) {
            viewHolder.item_desc.setVisibility(View.VISIBLE);
            viewHolder.item_desc.setText(cellInfo.desc);
          } else {
            viewHolder.item_desc.setVisibility(View.GONE);
          }
        }
        // Runs after the shared fields, so for question cells its reply count replaces the view
        // count written above.
        setAskData(viewHolder, cellInfo);
      }
    }
  }

  /**
   * For question cells only: shows the source name, and shows the reply count in tv_scan_num when
   * it is above zero, hiding that view otherwise. Both views are shrunk to 9sp, so these holders
   * must have source_name and tv_scan_num bound.
   */
  void setAskData(HomeAdapterViewHolder vh,NewsCell cell){
    if(cell.isAsk()){
      if(cell.source_name!=null){
        vh.source_name.setText(cell.source_name);
      }else{
        vh.tv_scan_num.setText(activity.getString(R.string.lb_now_no_answer));
      }
      if(cell.replyCount>0){
        vh.tv_scan_num.setVisibility(View.VISIBLE);
        vh.tv_scan_num.setText(cell.replyCount+" 回答");
      }else {
        vh.tv_scan_num.setVisibility(View.GONE);
      }
      vh.tv_scan_num.setTextSize(9f);
      vh.source_name.setTextSize(9f);


    }
  }

  /**
   * The title is trimmed, so the cell must have a non-null title.
   */
  void setText(HomeAdapterViewHolder vh,NewsCell cell){
    vh.item_title.setText(cell.getTitle().trim());
  }

  /**
   * Sets title and source, then loads the cell's image into imgIcon with the default rectangle
   * options.
   */
  private void setDefault(HomeAdapterViewHolder vh,NewsCell cell){
    vh.item_title.setText(cell.getTitle().trim());
    vh.source_name.setText(cell.getSource_name());

    ImageViewAware aware = new ImageViewAware(vh.imgIcon, false);
    imageLoader.displayImage(cell.getImgsrc(), aware, ImageOptions.getDefaultRectOptions());
  }

  /**
   * Each value is written only when its view exists in this layout and the value is non-empty;
   * otherwise that view is skipped.
   */
  void setVideo(HomeAdapterViewHolder vh,NewsCell cell){
    if(vh.item_title!=null&&!StringUtils.isEmpty(cell.getTitle())){
      vh.item_title.setText(cell.getTitle());
    }
    if(vh.source_name!=null&&!StringUtils.isEmpty(cell.getSource_name())){
      vh.source_name.setText(cell.getSource_name());
    }
    if(vh.large_image!=null&&!StringUtils.isEmpty(cell.imgsrc)){
      imageLoader.displayImage(cell.imgsrc, vh.large_image, ImageOptions.getRectOptions());
    }
  }

  /**
   * Same checks and fields as setVideo: title, source name and the large image.
   */
  void setImagetext(HomeAdapterViewHolder vh,NewsCell cell){
    if(vh.item_title!=null&&!StringUtils.isEmpty(cell.getTitle())){
      vh.item_title.setText(cell.getTitle());
    }
    if(vh.source_name!=null&&!StringUtils.isEmpty(cell.getSource_name())){
      vh.source_name.setText(cell.getSource_name());
    }
    if(vh.large_image!=null&&!StringUtils.isEmpty(cell.imgsrc)){
      imageLoader.displayImage(cell.imgsrc, vh.large_image, ImageOptions.getRectOptions());
    }
  }

  /**
   * Resizes large_image to the screen width minus 15dp on each side, keeps a 16:9 ratio, then sets
   * title, source and image. The new parameters are FrameLayout ones, so the image's parent must
   * be a FrameLayout.
   */
  void setBigVideo(HomeAdapterViewHolder vh,NewsCell cell,Activity activity){

    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(vh.large_image.getLayoutParams());
    int mPadding = DensityUtils.dp2px(activity,15f);
    FrameLayout.LayoutParams tempParam = new FrameLayout.LayoutParams(layoutParams);
    tempParam.width=DensityUtils.getScreenWidth(activity) - mPadding * 2;
    // Height is width × 0.5625, i.e. 9/16; e.g. a 1080px screen where 15dp is 45px gives a width
    // of 990 and a height of 556.
    tempParam.height=(int)(tempParam.width*0.5625);
    vh.large_image.setLayoutParams(tempParam);

    vh.item_title.setText(cell.getTitle().trim());
    vh.source_name.setText(cell.getSource_name());
    imageLoader.displayImage(cell.imgsrc, vh.large_image, ImageOptions.getRectOptions());
    if(vh.iv_share!=null){
      // The share icon is always hidden for big videos.
      vh.iv_share.setVisibility(View.GONE);
    }
  }

  /**
   * Each view is used only when present; the title must still be non-null because it is trimmed.
   */
  private void setBigImages(HomeAdapterViewHolder vh,NewsCell cell){
    if(vh.item_title!=null){
      vh.item_title.setText(cell.getTitle().trim());
    }
    if(vh.source_name!=null){
      vh.source_name.setText(cell.getSource_name());
    }
    if(vh.large_image!=null){
      imageLoader.displayImage(cell.imgsrc, vh.large_image, ImageOptions.getRectOptions());
    }
  }

  /**
   * Loads up to three image URLs into imgOther0..2 by list index; entries from index 3 on are
   * ignored, and a list with fewer entries leaves the remaining views untouched.
   */
  private void setImages(HomeAdapterViewHolder vh,NewsCell cell){
    if(vh.item_title!=null){
      vh.item_title.setText(cell.getTitle().trim());
    }
    if(vh.source_name!=null){
      vh.source_name.setText(cell.getSource_name());
    }
    if(cell.getImages()!=null){
      for (int j = 0; j < cell.getImages().size(); j++) {
        ItemImage imgInfo = cell.getImages().get(j);
        // Index 0 uses the adapter's stored options, indexes 1 and 2 fresh rectangle options; all
        // three loader fields are the same singleton.
        switch (j) {
          case 0: {
            ImageViewAware aware0 = new ImageViewAware(vh.imgOther0, false);
            imageLoader.displayImage(imgInfo.getUrl(), aware0, options);
            break;
          }
          case 1: {
            ImageViewAware aware1 = new ImageViewAware(vh.imgOther1, false);
            imageLoader2.displayImage(imgInfo.getUrl(), aware1,
                ImageOptions.getRectOptions());
            break;
          }
          case 2: {
            ImageViewAware aware2 = new ImageViewAware(vh.imgOther2, false);
            imageLoader3.displayImage(imgInfo.getUrl(), aware2,
                ImageOptions.getRectOptions());
            break;
          }
        }
      }
    }
  }

  /**
   * Holds the views of one list item. The constructor fills only the fields that the given style's
   * layout contains, so the others stay null and the bind code checks them before use.
   */
  class HomeAdapterViewHolder extends RecyclerView.ViewHolder {

    TextView section_text;
    TextView section_day;
    LinearLayout layout_list_section;

    TextView lblTime;
    TextView lblReply;
    TextView item_abstract;
    ImageView popicon;

    RelativeLayout comment_layout;
    TextView item_source;
    TextView comment_content;
    TextView publish_time;
    ImageView right_image;
    View right_padding_view;
    ImageView alt_mark;
    /**
     * True only for holders created for the SPLIT style.
     */
    public boolean isSplit = false;


    @BindView(R.id.imgIcon)ImageView imgIcon;
    @BindView(R.id.title_layout)RelativeLayout title_layout;
    @BindView(R.id.item_title)TextView item_title;
    @BindView(R.id.source_name)TextView source_name;
    @BindView(R.id.tv_scan_num)TextView tv_scan_num;
    @BindView(R.id.tv_time)TextView tv_time;

    @BindView(R.id.large_image)ImageView large_image;

    @BindView(R.id.item_layout_images)LinearLayout item_layout_images;
    @BindView(R.id.imgOther0)ImageView imgOther0;
    @BindView(R.id.imgOther1)ImageView imgOther1;
    @BindView(R.id.imgOther2)ImageView imgOther2;

    @BindView(R.id.iv_share)ImageView iv_share;

    @BindView(R.id.item_desc)TextView item_desc;

    @BindView(R.id.list_split_line_layout)RelativeLayout list_split_line_layout;



    public HomeAdapterViewHolder(View summaryView,StyleType infoType) {
      super(summaryView);
      switch (infoType) {
        case NONE_IMAGE:{
          item_title = ButterKnife.findById(summaryView,R.id.item_title);
          source_name = ButterKnife.findById(summaryView,R.id.source_name);
          tv_scan_num = ButterKnife.findById(summaryView,R.id.tv_scan_num);

          break;
        }
        case IMAGE_TEXT:{
          large_image = ButterKnife.findById(summaryView,R.id.large_image);
          item_title = ButterKnife.findById(summaryView,R.id.item_title);
          source_name = ButterKnife.findById(summaryView,R.id.source_name);
          tv_time = ButterKnife.findById(summaryView,R.id.tv_time);
          item_desc = ButterKnife.findById(summaryView,R.id.item_desc);
          break;
        }
        case BIG_IMAGE:{
          large_image = ButterKnife.findById(summaryView,R.id.large_image);
          title_layout = ButterKnife.findById(summaryView,R.id.title_layout);
          item_title = ButterKnife.findById(summaryView,R.id.item_title);
          source_name = ButterKnife.findById(summaryView,R.id.source_name);
          tv_scan_num = ButterKnife.findById(summaryView,R.id.tv_scan_num);
          tv_time = ButterKnife.findById(summaryView,R.id.tv_time);
          break;
        }
        case BIG_VIDEO:{
          large_image = ButterKnife.findById(summaryView,R.id.large_image);
          title_layout = ButterKnife.findById(summaryView,R.id.title_layout);
          item_title = ButterKnife.findById(summaryView,R.id.item_title);
          source_name = ButterKnife.findById(summaryView,R.id.source_name);
          tv_scan_num = ButterKnife.findById(summaryView,R.id.tv_scan_num);

          iv_share = ButterKnife.findById(summaryView,R.id.iv_share);
          break;
        }
        case SMALL_VIDEO:{
          imgIcon = ButterKnife.findById(summaryView,R.id.imgIcon);
          title_layout = ButterKnife.findById(summaryView,R.id.title_layout);
          item_title = ButterKnife.findById(summaryView,R.id.item_title);
          source_name = ButterKnife.findById(summaryView,R.id.source_name);
          tv_scan_num = ButterKnife.findById(summaryView,R.id.tv_scan_num);
          tv_time = ButterKnife.findById(summaryView,R.id.tv_time);

          break;
        }
        case IMAGES:{
          imgOther0 = ButterKnife.findById(summaryView,R.id.imgOther0);
          imgOther1 = ButterKnife.findById(summaryView,R.id.imgOther1);
          imgOther2 = ButterKnife.findById(summaryView,R.id.imgOther2);
          title_layout = ButterKnife.findById(summaryView,R.id.title_layout);
          item_title = ButterKnife.findById(summaryView,R.id.item_title);
          source_name = ButterKnife.findById(summaryView,R.id.source_name);
          tv_scan_num = ButterKnife.findById(summaryView,R.id.tv_scan_num);
          tv_time = ButterKnife.findById(summaryView,R.id.tv_time);
          break;
        }
        // A split line holder binds only its clickable layout.
        case SPLIT:{
          this.isSplit = true;
          list_split_line_layout = ButterKnife.findById(summaryView,R.id.list_split_line_layout);
          break;
        }
        case VIDEO_SE:{
          large_image = ButterKnife.findById(summaryView,R.id.large_image);
          item_title = ButterKnife.findById(summaryView,R.id.item_title);
          source_name = ButterKnife.findById(summaryView,R.id.source_name);
          tv_scan_num = ButterKnife.findById(summaryView,R.id.tv_scan_num);
          item_desc = ButterKnife.findById(summaryView,R.id.item_desc);
          break;
        }
        case LONG_IMAGE:{
          large_image = ButterKnife.findById(summaryView,R.id.large_image);
          title_layout = ButterKnife.findById(summaryView,R.id.title_layout);
          item_title = ButterKnife.findById(summaryView,R.id.item_title);
          source_name = ButterKnife.findById(summaryView,R.id.source_name);
          tv_scan_num = ButterKnife.findById(summaryView,R.id.tv_scan_num);
          tv_time = ButterKnife.findById(summaryView,R.id.tv_time);
          break;
        }
        // Matches the SMALL_VIDEO lookups, as both bind through setDefault.
        default:{
          imgIcon = ButterKnife.findById(summaryView,R.id.imgIcon);
          title_layout = ButterKnife.findById(summaryView,R.id.title_layout);
          item_title = ButterKnife.findById(summaryView,R.id.item_title);
          source_name = ButterKnife.findById(summaryView,R.id.source_name);
          tv_scan_num = ButterKnife.findById(summaryView,R.id.tv_scan_num);
          tv_time = ButterKnife.findById(summaryView,R.id.tv_time);
          break;
        }
      }
    }
  }

  /**
   * Wraps the header view; it has no fields because onBindViewHolder does not touch the header.
   */
  class AdHolder extends RecyclerView.ViewHolder {

    public AdHolder(View itemView) {
      super(itemView);
    }
  }

  class AdViewHolder extends RecyclerView.ViewHolder {

    public AdViewHolder(View itemView) {
      super(itemView);
    }
  }
}
