/*
 * Shows the images of one news item in a swipeable pager with a page counter and a description for
 * each image, lets the user toggle a favorite flag, and closes when the shown image is dragged
 * down far enough. onCreate reads a NewsCell from the intent, sets the title, then requests the
 * full body by cid and pid; the response replaces newsCell, fills the pager through initData and
 * settles the starting favorite state with setFavorite. The favorite button only flips isFavorite
 * in memory; onPause compares it with isFavorite_old and, on a change, writes the local collection
 * table and app store and posts the change to the server. dispatchTouchEvent drives the drag
 * gesture, sharing downY, viewYdown, oldY and the cached image view with stopTouchAnim, which
 * restores them. Request errors go to a Handler that records them in CommonStore.
 */
package com.dm.asura.qcxdr.ui.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.common.CommonStore;
import com.dm.asura.qcxdr.db.AppDataStore;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCollDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsScanDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.FeedbackServerError;
import com.dm.asura.qcxdr.model.ItemImage;
import com.dm.asura.qcxdr.model.UserAffection;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.view.adapter.ImageBrowserAdapter;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.ImageUtils;
import com.dm.asura.utils.StringUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话详情-图片详情-查看pid
 */
public class NewsImageDetailActivity extends Activity  implements View.OnClickListener, View.OnLongClickListener{
    public final static String TAG = "NewsImageDetailActivity";

    @BindView(R.id.vp_image_browser)
    ViewPager vpImageBrowser;
    @BindView(R.id.new_image_index)
    TextView tvImageIndex;
    @BindView(R.id.new_image_size)
    TextView tvImageSize;
    @BindView(R.id.tv_desc)
    TextView tv_desc; //描述
    @BindView(R.id.title_text_layout)
    LinearLayout titleTextLayout;
    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.go_favorite)
    ImageView goFavorite;
    @BindView(R.id.go_share)
    ImageView goShare;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.ll_text_and_btn)
    LinearLayout ll_text_and_btn; //图片名称
    @BindView(R.id.fl_bg)
    FrameLayout fl_bg;

    @BindView(R.id.tv_title)
    TextView tv_title;


    /**
     * First image URL, taken when the pager is filled.
     */
    private String url;
    private ImageBrowserAdapter adapter;
    private Context context;

    /**
     * Raw pager position from the last onPageSelected; downloadImage uses it as the list index,
     * and it stays 0 until a page is selected, which matches the first shown image.
     */
    private int currentIndex;

    /**
     * Replaced twice: by the intent extra in onCreate and by the parsed server body in
     * getArticleBody.
     */
    NewsCell newsCell = new NewsCell();


    /**
     * isFavorite is the state the button shows; isFavorite_old is the state last written, and
     * onPause syncs only when the two differ.
     */
    boolean isFavorite = false;//是否收藏
    boolean isFavorite_old = false;//是否收藏用于

    private boolean isAnimFinished = false;

    /**
     * Message code for the Handler that records server errors.
     */
    private final static int SET_REQ_SERVER_ERROR = 3;

    private ArrayList<String> imgUrls = new ArrayList<String>(); //存放图片地址集合
    private ArrayList<String> imgExplainList = new ArrayList<String>(); //存放图片描述信息集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, is passed to the request, store and
        // response-handler helpers.
        context = getApplicationContext();
        setContentView(R.layout.new_detail_image);
        // Binding must follow setContentView so the @BindView fields exist before initView and the
        // animations touch them.
        ButterKnife.bind(this);

        // This cell supplies the title shown at once and the cid and pid for the body request.
        newsCell = (NewsCell) getIntent().getSerializableExtra("newsCell");


        initView();
        // Asynchronous; the pager has no adapter until the response arrives, so touch handling
        // returns early until then.
        getArticleBody();

        // The text-and-button bar is made visible when this background animation ends.
        startShowAnimation();
    }


    // 初始化View事件
    void initView(){


        //副标题
        if(newsCell!=null && newsCell.getTitle()!=null){
            tv_title.setText(newsCell.getTitle());
        }

        //获取屏幕的高度
        rlHeight  = DensityUtils.getScreenHeight(NewsImageDetailActivity.this);
    }


    /**
     * 添加数据事件
     */
    private void initData(){
        //将图片地址与描述信息临时存储
        for(ItemImage itemImage : newsCell.getImages()){
            // URLs and descriptions are kept in parallel lists so a pager position indexes both.
            imgUrls.add(itemImage.getUrl());
            imgExplainList.add(itemImage.desc);
        }
        //图片集合大小
        if(imgUrls.size()!=0) {
            url = imgUrls.get(0);
            // url is the first element, so indexOf yields 0 and the pager always opens on the
            // first image.
            final int index = imgUrls.indexOf(url);
            adapter = new ImageBrowserAdapter(this, imgUrls);
            vpImageBrowser.setAdapter(adapter);
            final int size = imgUrls.size();
            // With 3 images the counter reads 1 of 3; with one image the counter and description
            // are hidden.
            if (size > 1) {
                tvImageIndex.setVisibility(View.VISIBLE);
                tvImageSize.setVisibility(View.VISIBLE);
                tvImageSize.setText(size + "");
                tvImageIndex.setText((index + 1) + "");

                //加载图片描述信息
                tv_desc.setText(imgExplainList.get(index));
            } else {
                tvImageIndex.setVisibility(View.GONE);
                tvImageSize.setVisibility(View.GONE);
                tv_desc.setVisibility(View.GONE);

            }
            vpImageBrowser.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    //记录ViewPager 中的索引
                    currentIndex = position;
                    // Wraps the position into the list; for 3 images a position of 4 would become
                    // 1, and smaller positions are unchanged.
                    position %= size;
                    tvImageIndex.setText((position + 1) + "");
                    tv_desc.setText(imgExplainList.get(position)); //滑动时变化描述信息


                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // Any scroll cancels the bar's pending animation and forces it visible, so the
                    // bar returns while swiping between images.
                    bindBottomDefaultLoca();
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    bindBottomDefaultLoca();
                }
            });
            vpImageBrowser.setCurrentItem(index);
        }
    }




    void bindBottomDefaultLoca(){
        ll_text_and_btn.setAnimation(null);
        ll_text_and_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Only the save button saves the current image; a click on any other view closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                downloadImage();
                break;
            default:
                finish();
                break;
        }
    }

    // 返回键对应的处理事件
    @OnClick(R.id.go_back)
    public void onClickGoBack(View v) {
        // NewsScanDao stores the cell before the default back handling closes the screen.
        NewsScanDao.save(newsCell);
        super.onBackPressed();
    }

    // 分享按钮
    @OnClick(R.id.go_share)
    public void onClickGoShare(View v) {

        // Sharing needs a share_uri; without one the share button acts like back, saving the cell
        // and leaving.
        if(!StringUtils.isEmpty(newsCell.share_uri)){
            Intent intent = new Intent(NewsImageDetailActivity.this,NewsShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("newsCell",newsCell);
            bundle.putString("isFromNewsImageDetail","Y");
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            onClickGoBack(null);
        }


    }

    // 收藏按钮
    @OnClick(R.id.go_favorite)
    public void onClickGoFavorite(View v) {

        // Only the in-memory flag changes here; toggling twice returns to the stored state, so
        // onPause then sends nothing.
        isFavorite=!isFavorite;

        initFavoriteView(); //立即更新收藏按钮状态
    }




    private void getArticleBody() {

        RequestParams requestParams = new RequestParams();
        requestParams.put("cid", newsCell.cid);
        requestParams.put("pid", newsCell.pid);

        ApiRequest.getInstance(context).getBody(requestParams, (AsyncHttpResponseHandler) new JsonApiResponseHandler(context) {

            @Override
            public void onSuccess(String rid, JSONObject result) {
                if (result != null) {
                    try {
                        Gson gs = new Gson();
                        // Gson builds a fresh NewsCell, so fields of the intent copy that the
                        // response lacks are not kept.
                        newsCell = gs.fromJson(result.toString(), NewsCell.class);

                        // Order matters: initData needs the images, and setFavorite must settle
                        // isFavorite before initFavoriteView paints the button.
                        initData();
                        //Favorite接口
                        setFavorite();

                        initFavoriteView();//重新设置收藏按钮背景


                    } catch (Exception e) {
                        // Any exception while parsing or setting up is recorded with the response
                        // rid and the cid, posted through the Handler.
                        FeedbackServerError feedbackServerError = new FeedbackServerError(rid, String.valueOf(newsCell.cid), FeedbackServerError.getExceptionMsg(e));
                        handler.obtainMessage(SET_REQ_SERVER_ERROR, feedbackServerError).sendToTarget();
                    }
                }
            }

            // Array-shaped responses are ignored.
            @Override
            public void onSuccess(String rid, JSONArray result) {
            }

            // 汇报服务器端引擎异常
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (errorResponse != null) {
                    try {
                        // If the error body has no rid, the JSONException is swallowed and nothing
                        // is recorded.
                        String rid = errorResponse.getString("rid");
                        FeedbackServerError feedbackServerError = new FeedbackServerError(rid, String.valueOf(newsCell.cid), FeedbackServerError.getExceptionMsg(throwable));
                        handler.obtainMessage(SET_REQ_SERVER_ERROR, feedbackServerError).sendToTarget();

                    } catch (JSONException e) {
                    }
                }
            }

        }, false);
    }

    @Override
    protected void onPause() {

        //判断favorite是否改变
        if (isFavorite_old != isFavorite) {
            if (isFavorite) {
                NewsCollDao.collect(newsCell);   //如果收藏，那么就放到新闻收藏表中
            } else {
                NewsCollDao.uncollect(newsCell); //如果不收藏，那么就从新闻收藏表中移除
            }
            //post收藏接口
            RequestParams requestParams = new RequestParams();
            requestParams.put("rawids", newsCell.getPid());
            requestParams.put("fType", "favorite");
            requestParams.put("cid", String.valueOf(newsCell.getCid()));
            // bType carries the new state; fType always names the favorite action.
            requestParams.put("bType", isFavorite ? "favorite" : "unfavorite");

            //存入本地
            AppDataStore.getInstance(context).setFavorite(newsCell.getPid(), isFavorite);
            // The old state is updated before the request is sent, so a failed request is not sent
            // again on a later pause.
            isFavorite_old = isFavorite;
            //发送到服务器
            ApiRequest.getInstance(getApplicationContext()).saveFavorite(requestParams, new JsonApiResponseHandler(context) {

                @Override
                public void onSuccess(String rid, JSONObject result) {

                }

                @Override
                public void onSuccess(String rid,  JSONArray result) {
                    Log.d(TAG, "onPause favorite onSuccess");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.d(TAG, "onPause favorite onFailure");
                    System.out.printf("http error", throwable.getMessage());
                }
            });
        }
        // The base onPause runs after the sync.
        super.onPause();

    }



    void startShowAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_news_images_detail_show);
        anim.setInterpolator(new LinearInterpolator());

        fl_bg.startAnimation(anim);
        // The listener is attached after start, but the end callback still fires when the
        // animation finishes.
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                showView();
            }
        });
    }

    void showView() {
        ll_text_and_btn.setVisibility(View.VISIBLE);
    }


    // =========================================================
    // === 第三步：收藏按钮变化，如果本地排重表中有添加ids ====
    // =========================================================
    public void initFavoriteView() {
        // Paints only the icon; persistence happens in onPause.
        if (isFavorite)
            goFavorite.setImageResource(R.drawable.web_favorite_on_gray);
        else
            goFavorite.setImageResource(R.drawable.web_favorite_off_gray);
    }

    // =========================================================
    // === 第二步：收藏/不收藏按钮初始状态 ====
    //根据newsCell：得到是否收藏按钮的初始状态（两个来源，一个本地，一个网络，都用）
    //本地：先查询本地数据库是否有，有的话取本地；
    //网络：如果NewsCollDao中没有，那么检测newsCell.user_affection，动态变化是否收藏的按钮状态
    // =========================================================
    public void setFavorite() {
        // The local collection table wins: if the cell is there, both flags become true, so
        // onPause has nothing to send. Otherwise the server's user_affection decides and the local
        // table is made to match; a server value other than favorite_fav removes the cell locally
        // and leaves both flags as they were.
        boolean check = true;
        //check是否有过收藏行为，如果有，以此为准
        if (NewsCollDao.isExit(newsCell)) {
            isFavorite = true;
            check = false;

            //如果有收藏行为，并且有固化到favorite表中，那么置为老的收藏状态
            isFavorite_old = true;
        }


        if (check == true) {
            if (newsCell.user_affection != null && newsCell.user_affection.favorite != null
                    && newsCell.user_affection.favorite.equals(UserAffection.favorite_fav)) {
                isFavorite = true;
                isFavorite_old = true;

                //服务器记录为已收藏，同步到本地收藏表
                NewsCollDao.collect(newsCell);

            }else{
                NewsCollDao.uncollect(newsCell);
            }
        }

    }

    /**
     * 保存图片到本地
     */
    private void downloadImage(){

        // Saves the image at currentIndex; any exception, including a bad index, is ignored.
        try {
            ImageUtils.downloadAndSaveImage(NewsImageDetailActivity.this, imgUrls.get(currentIndex));
        }catch(Exception e){
        }
    }

    /**
     * downY is the finger Y at ACTION_DOWN, later shifted when the image hits its upper limit;
     * viewYdown is the image Y at that moment.
     */
    private float downY = 0;
    private float viewYdown = 0;
    private float maxOffset = 0;
    private int rlHeight = 0;
    ValueAnimator anim;

    /**
     * 获取当前显示的View
     */
    private View mCurrentPhotoView;

    /**
     * 获取到需要移动的是哪一个view
     * */
    private ImageView mCurrentImageView;
    /**
     * Image Y when the view was first cached in a gesture; stopTouchAnim puts the image back here.
     */
    private float oldY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The base dispatch runs first so the pager and its children get every event; the return
        // value below only decides what this method reports.
        super.dispatchTouchEvent(ev);

        if(vpImageBrowser.getAdapter() == null)
            return false;

        //获取正在显示的View
        mCurrentPhotoView = ((ImageBrowserAdapter)vpImageBrowser.getAdapter()).getCurrentView();
        // The image view is looked up once per gesture and cleared on ACTION_UP, so a swipe to
        // another page picks up the new view.
        if(mCurrentPhotoView != null&&mCurrentImageView == null){
            mCurrentImageView = (ImageView) mCurrentPhotoView.findViewById(R.id.pv_show_image);
            oldY = mCurrentImageView.getY();
        }
        if(mCurrentImageView == null){
            return true;
        }

        final float nowY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downY = nowY;
                viewYdown = mCurrentImageView.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                {
                // Example: down at 400 with the image at 0, finger now at 700, gives offset 300
                // and image Y 300.
                float offsetY = nowY - downY;
                float viewTranslationY = viewYdown + offsetY;
                maxOffset = (maxOffset > Math.abs(offsetY)) ? maxOffset : Math.abs(offsetY);


                // An upward drag leaves the image in place and reports the event unhandled.
                if (offsetY > 0) {
                    // The image cannot go above -rlHeight; when the target passes that limit,
                    // downY is moved by the overshoot so later movement starts from the limit.
                    float min = -Math.abs(rlHeight);

                    mCurrentImageView.setY(viewTranslationY > min ? viewTranslationY : min);

                    if(viewTranslationY <=-rlHeight){
                        downY +=viewTranslationY+rlHeight;
                    }
                } else {
                    return false;
                }
                // The bar's hide animation starts only once per drag.
                if(!isHiddenBottom){
                    isHiddenBottom = true;
                    startHidenBottomAnimation();
                }
                mCurrentPhotoView.getBackground().setAlpha( 0);
                // Background alpha falls linearly to 0 at half the screen: with rlHeight 1920, Y
                // 480 gives 1 - 480/960 = 0.5. rlHeight/2 is integer division.
                fl_bg.setAlpha(1- mCurrentImageView.getY()/(rlHeight/2));
                // Dragging past a third of the screen closes the activity; with rlHeight 1920 that
                // is Y above 640.
                if(mCurrentImageView.getY()>rlHeight/3){
                    finish();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                // Only a displaced image is restored. A tap only clears the cached view.
                if(mCurrentImageView!=null&&mCurrentImageView.getY()>0){
                    stopTouchAnim();
                } else {
                    mCurrentImageView = null;
                    mCurrentPhotoView = null;
                }
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * True while the bar is hidden by a drag; it keeps the hide animation to one start and tells
     * stopTouchAnim to replay the show animation.
     */
    private boolean isHiddenBottom = false;
    void startHidenBottomAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_share_icon_hiden);
        anim.setInterpolator(new LinearInterpolator());

        ll_text_and_btn.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                // The bar is set GONE only at the end, so the hide animation stays visible while
                // it runs.
                ll_text_and_btn.setVisibility(View.GONE);
            }
        });
    }

    void startShowBottomAnimation() {
        // The bar must be visible first or the show animation would not be seen.
        ll_text_and_btn.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_share_icon);
        anim.setInterpolator(new LinearInterpolator());

        ll_text_and_btn.startAnimation(anim);
    }


    /**
     * 恢复图片位置和底部栏
     */
    void stopTouchAnim() {
        mCurrentPhotoView.getBackground().setAlpha(1);
        fl_bg.setAlpha(mCurrentImageView.getY()/mCurrentImageView.getY());
        // Returns the image to its pre-drag Y and restores the background alpha.
        mCurrentImageView.setY(oldY);
        if(isHiddenBottom){
            startShowBottomAnimation();
            isHiddenBottom = false;
        }

        // Clearing the cache makes the next gesture read the view of whatever page is then shown.
        mCurrentImageView = null;
        mCurrentPhotoView = null;
        oldY = 0;

    }

    @Override
    public boolean onLongClick(View view) {
        // Long clicks are not consumed.
        return false;
    }


    /**
     * Created with the default constructor, so messages are handled on the thread that builds the
     * activity.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {


                //服务器端输出错误信息
                case SET_REQ_SERVER_ERROR: {
                    FeedbackServerError feedbackServerError = (FeedbackServerError) msg.obj;
                    //记录最近一次服务器返回的错误ID
                    CommonStore.getInstance(context).saveServerError(feedbackServerError);
                }
                break;

            }
            super.handleMessage(msg);
        }

    };


}
