/*
 * Shows one video news item: its video plays in a 16:9 header, its full body is fetched from the
 * server, and recommended answers and comments are listed below. launch stores the player class,
 * player arguments and autostart flag in static fields before starting the screen. onCreate reads
 * the NewsCell from the intent, builds the header and player, registers a local receiver for
 * comment-sent actions, then requests the body. The body response replaces news and fills the
 * header, list, follow button and favorite star. Likes, favorite and follow changes are only kept
 * in fields while the screen is shown, and are flushed in onStop.
 */
package com.dm.asura.qcxdr.ui.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseActivity;
import com.dm.asura.qcxdr.db.dbDao.CommentDao;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCollDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsScanDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.DaoLiuType;
import com.dm.asura.qcxdr.model.UserAffection;
import com.dm.asura.qcxdr.model.VideoSubVideo;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.service.CommentSendService;
import com.dm.asura.qcxdr.service.UpUserCollectionService;
import com.dm.asura.qcxdr.ui.Comment.CommentDetailActivity;
import com.dm.asura.qcxdr.ui.Comment.CommentEditActivity;
import com.dm.asura.qcxdr.ui.Comment.CommentListActivity;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.ui.view.NewsShareActivity;
import com.dm.asura.utils.ActivityTracker;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity {

    /**
     * The item on screen. It starts as the intent extra and is replaced as a whole by the
     * deserialized body response.
     */
    public NewsCell news;

    /**
     * The head view is added to this list as a header, so list positions count the header as
     * position 0.
     */
    @BindView(R.id.lt_view)
    ListView lv_view;
    /**
     * These header views live in the inflated head layout rather than the activity layout, so
     * initHeadView finds them by hand instead of ButterKnife binding them.
     */
    LinearLayout videoContainer;
    TextView tv_title;
    TextView tv_scan_num;
    TextView tv_time;
    TextView tv_desc;
    TextView tv_follow;
    LinearLayout titleNumBar;
    ImageView iv_tip;
    LinearLayout timeDescLayout;
    RelativeLayout producerLayout;
    CircleImage producerAvatar;
    TextView producerName;
    View headLine;
    @BindView(R.id.ll_send_comment)
    LinearLayout ll_send_comment;
    @BindView(R.id.ll_reply)
    LinearLayout ll_reply;
    @BindView(R.id.iv_error)
    ImageView iv_error;
    @BindView(R.id.go_back)
    ImageView iv_back;
    @BindView(R.id.go_share)
    ImageView iv_share;
    @BindView(R.id.go_favorite)
    ImageView iv_favorite;
    @BindView(R.id.tv_reply_num)
    TextView tv_reply_num;

    /**
     * Built by reflection from playerClass. It stays null when the item is not a URL video or the
     * construction fails.
     */
    private JCVideoPlayer videoPlayer;
    CommentBroadcastReceiver commentReceiver;

    String TAG = "VideoDetailActivity";

    /**
     * followedOriginal is the follow state last known to the server and followed is the state
     * shown on the button; syncFollow sends a request only when the two differ.
     */
    boolean followedOriginal = false;
    boolean followed = false;

    boolean descExpanded = false;
    /**
     * Shared with the adapter: recommended answers and comments in display order. Newly sent
     * top-level comments are inserted at index 0.
     */
    private ArrayList<Object> listItems = new ArrayList<>();
    /**
     * Pids of comments liked during this visit, kept without duplicates until saveLikes sends and
     * clears them.
     */
    List<String> commentlikes = new ArrayList<>();
    VideoListAdapter adapter = null;

    /**
     * Both start false and are set by setFavorite once the body loads; the star button flips only
     * isFavorite.
     */
    boolean isFavorite = false;
    boolean isFavorite_old = false;


    /**
     * Set by launch and read in initVideoPlayer. Because they are static, they outlive the
     * instance and the next launch overwrites them.
     */
    static Class playerClass;
    static Object[] playerArgs;
    static boolean autoStart = false;
    static int playState = -1;

    public static void launch(Context context, Class playerClass,
                              NewsCell fakeData,
                              Object... playerArgs) {
        // Each launch resets the player to its normal state and asks for playback to start as soon
        // as the player is built.
        playState = JCVideoPlayer.CURRENT_STATE_NORMAL;
        autoStart = true;
        VideoDetailActivity.playerClass = playerClass;
        VideoDetailActivity.playerArgs = playerArgs;
        Intent intent = new Intent(context, VideoDetailActivity.class);
        // The NewsCell travels as a Serializable extra under "video", which is the key onCreate
        // reads back.
        intent.putExtra("video", fakeData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        news = (NewsCell) getIntent().getSerializableExtra("video");
        // init runs before getArticleBody, so the player is built from the intent's item and not
        // from the body response.
        init();
        initBroad();
        changeStatusBar();
        getArticleBody();
    }

    void init() {
        ButterKnife.bind(this);
        adapter = new VideoListAdapter(this, listItems);
        lv_view.setAdapter(adapter);
        initHeadView();

        // A player is built only for daoliu_type video_url with a non-null URL. Any item that has
        // a video is saved to browse history through NewsScanDao, whatever its type.
        if (news != null && news.video != null) {
            VideoSubVideo videoSubVideo = news.video;
            if (news.daoliu_type == DaoLiuType.video_url.code) {
                if (videoSubVideo.url != null) {
                    initVideoPlayer();
                }
            } else if (news.daoliu_type == DaoLiuType.video_html.code) {
            }
            NewsScanDao.save(news);
        }
    }

    void initHeadView() {
        // Inflated with no parent because the ListView takes it as a header view.
        View headView = LayoutInflater.from(this).inflate(R.layout.act_videodetail_head, null);
        producerLayout = (RelativeLayout) headView.findViewById(R.id.rl_producer);
        videoContainer = (LinearLayout) headView.findViewById(R.id.ll_video);
        titleNumBar = (LinearLayout) headView.findViewById(R.id.ll_title_num);
        tv_title = (TextView) headView.findViewById(R.id.tv_title);
        tv_scan_num = (TextView) headView.findViewById(R.id.tv_scan_num);
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        tv_desc = (TextView) headView.findViewById(R.id.tv_desc);
        timeDescLayout = (LinearLayout) headView.findViewById(R.id.ll_time_desc);
        tv_follow = (TextView) headView.findViewById(R.id.tv_follow);
        producerName = (TextView) headView.findViewById(R.id.tv_producer);
        producerAvatar = (CircleImage) headView.findViewById(R.id.iv_producer);
        headLine = headView.findViewById(R.id.v_head_line);
        iv_tip = (ImageView) headView.findViewById(R.id.iv_tip);
        // Sizes the video container to the full screen width at 16:9. For example, a 1080 px wide
        // screen gives 1080 * 9 / 16 = 607.5, which the int cast truncates to 607 px.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(videoContainer.getLayoutParams());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(marginLayoutParams);
        params.width = DensityUtils.getScreenWidth(this);
        params.height = (int) (params.width * 9.0 / 16);
        videoContainer.setLayoutParams(params);
        titleNumBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the panel. The arrow turns 0 to 180 degrees when opening and 180
                // to 360 when closing, and fillAfter keeps it at its end angle between taps.
                descExpanded = !descExpanded;
                RotateAnimation tipAnim = null;
                if (descExpanded == true) {
                    timeDescLayout.setVisibility(View.VISIBLE);
                    tipAnim = new RotateAnimation(0, 180,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f
                            , RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    timeDescLayout.setVisibility(View.GONE);
                    tipAnim = new RotateAnimation(180, 360,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f
                            , RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                }
                tipAnim.setDuration(250);
                tipAnim.setFillAfter(true);
                iv_tip.startAnimation(tipAnim);
            }
        });
        lv_view.addHeaderView(headView);
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only changes the local state and the button; the server learns of it in
                // syncFollow during onStop. A logged-out user is sent to login, and a tap without
                // network only shows a toast.
                if (UserDao.isLoggedIn(mContext)) {
                    if (NetworkUtils.isNetworkConnected(mContext)) {
                        followed = !followed;
                        updateFollowButton();
                    } else {
                        DialogUtils.showToastLow(mContext, getString(R.string.lb_network_bad));
                    }
                } else {
                    goToLogin();
                }
            }
        });
    }

    void initBroad() {
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach it; onDestroy unregisters it.
        commentReceiver = new CommentBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(Integer.MAX_VALUE);
        intentFilter.addAction("com.chehexun.action.ACTION_SEND_COMMENT_SUCCESS");
        intentFilter.addAction("com.chehexun.action.ACTION_SEND_SUB_COMMENT_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(commentReceiver, intentFilter);
    }

    void initVideoPlayer() {
        try {
            videoContainer.setVisibility(View.VISIBLE);
            try {
                // The player class must have a constructor taking only a Context. If reflection
                // fails, the exception is printed, videoPlayer stays null, and the following setUp
                // call ends in the outer catch.
                videoPlayer = (JCVideoPlayer) playerClass.getConstructor(Context.class).newInstance(this);
                videoContainer.addView(videoPlayer);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The URL comes from the intent's NewsCell, because this runs in onCreate before the
            // body request has replaced news. The player is set up in the page, not fullscreen.
            videoPlayer.setUp(news.getVideo().getUrl(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, playerArgs);
            // playState is CURRENT_STATE_NORMAL after launch, so the player first shows its idle
            // UI.
            videoPlayer.setUiWitStateAndScreen(playState);
            if (autoStart) {
                // A simulated tap on the player's own start button begins playback with its usual
                // start logic.
                videoPlayer.startButton.performClick();
            } else {
                // Playback is released in onPause, so the player is only registered as the current
                // one here.
                JCVideoPlayerManager.setFirstFloor(videoPlayer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_error)
    void loadBodyAgain() {
        // The loading dialog is keyed by TAG; loadBodySuccess and loadBodyError dismiss it with
        // the same key.
        DialogUtils.showLoadingDialog(TAG, this, null, false);
        iv_error.setVisibility(View.GONE);
        getArticleBody();
    }

    /**
     * On error only the back button and the retry image stay visible. A tap on the retry image
     * calls loadBodyAgain.
     */
    void loadBodyError() {
        DialogUtils.dismissLoadingDialog(TAG);
        iv_error.setVisibility(View.VISIBLE);
        ll_send_comment.setVisibility(View.GONE);
        lv_view.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
        iv_favorite.setVisibility(View.GONE);
        ll_reply.setVisibility(View.GONE);
    }

    void loadBodySuccess() {
        DialogUtils.dismissLoadingDialog(TAG);
        iv_error.setVisibility(View.GONE);
        lv_view.setVisibility(View.VISIBLE);
        ll_send_comment.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.VISIBLE);
        iv_favorite.setVisibility(View.VISIBLE);
        ll_reply.setVisibility(View.VISIBLE);
    }

    private void getArticleBody() {
        // Without network, no request is made and the error state is shown at once.
        if (NetworkUtils.isNetworkConnected(this)) {
            RequestParams params = new RequestParams();
            // A missing cid is sent as "0"; pid is passed as it stands.
            params.put("cid", news.cid != null ? news.cid : "0");
            params.put("pid", news.pid);
            ApiRequest.getInstance(this).getBody(params, new JsonApiResponseHandler(this) {
                @Override
                public void onSuccess(String tag, JSONArray jsonArray) {
                }

                @Override
                public void onSuccess(String tag, JSONObject response) {
                    if (response != null) {
                        loadBodySuccess();
                        Gson gson = new Gson();
                        // The whole NewsCell is replaced by the response. Restoring daoliu_type
                        // keeps the type from the launching item whatever the response holds.
                        Integer daoliuType = news.daoliu_type;
                        news = gson.fromJson(response.toString(), NewsCell.class);
                        news.daoliu_type = daoliuType;

                        // loadBodySuccess has just made the share button visible; it is then
                        // hidden, keeping its space, when the item has no share link.
                        if (!StringUtils.isEmpty(news.share_uri)) {
                            iv_share.setVisibility(View.VISIBLE);
                        } else {
                            iv_share.setVisibility(View.INVISIBLE);
                        }
                        // Order matters: the header and list are filled first, then setFavorite
                        // fixes isFavorite and initFavoriteView draws the star from it.
                        fillNewsInfo();
                        initRecComment();
                        setFavorite();
                        initFavoriteView();
                    } else {
                        // A null JSON object is treated the same as a failed request.
                        loadBodyError();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    loadBodyError();
                }
            }, false);
        } else {
            loadBodyError();
        }
    }

    /**
     * Appends recommended answers and then comments to the shared list. replyCount is set to the
     * number of loaded comments, and to 0 when there are none.
     */
    void initRecComment() {
        if (news.recAnswers != null) {
            listItems.addAll(news.recAnswers);
        }
        if (news.comments != null) {
            listItems.addAll(news.comments);
            news.replyCount = news.comments.size();
        } else {
            news.replyCount = 0;
        }
        updateReplyCount();
        adapter.notifyDataSetChanged();
    }

    void fillNewsInfo() {
        if (!StringUtils.isEmpty(news.title)) {
            tv_title.setText(news.title);
            headLine.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        if (news.viewCount != null && news.viewCount > 0) {
            // Counts above 10000 are shown in units of ten thousand with integer division. For
            // example, 25300 shows "2" in the big-number format, while exactly 10000 uses the
            // plain format.
            if (news.viewCount > 10000) {
                tv_scan_num.setText(String.format(getString(R.string.lb_bignums_play), String.valueOf(news.viewCount / 10000)));
            } else {
                tv_scan_num.setText(String.format(getString(R.string.lb_nums_play), String.valueOf(news.viewCount)));
            }
        } else {
            tv_scan_num.setVisibility(View.GONE);
        }
        if (news.source_pTime != null) {
            tv_time.setText(news.source_pTime);
        }
        if (news.source_name != null) {
            // The source name is shown first and is overwritten below by the producer's real name
            // when producer info is present.
            producerName.setText(news.source_name);
        }
        if (!StringUtils.isEmpty(news.article_body)) {
            tv_desc.setText(news.article_body);
        } else {
            tv_desc.setVisibility(View.GONE);
        }

        // The producer row appears only when producer_info has a non-empty procucer_code. An
        // isfollow of 1 means the user already follows the producer.
        if (news.producer_info != null && !StringUtils.isEmpty(news.producer_info.procucer_code)) {
            producerLayout.setVisibility(View.VISIBLE);
            if (news.producer_info.icon_src != null) {
                ImageLoader.getInstance().displayImage(news.producer_info.icon_src, producerAvatar, ImageOptions.getAvatarOptions());
            }
            if (news.producer_info.realname != null) {
                producerName.setText(news.producer_info.realname);
            }
            if (news.producer_info.isfollow == 1) {
                followed = true;
                followedOriginal = true;
            } else {
                followed = false;
            }
        } else {
            producerLayout.setVisibility(View.GONE);
        }
        // Runs whether or not the producer row is shown, so the button always matches followed
        // after a load.
        updateFollowButton();
    }

    void updateFollowButton() {
        if (followed) {
            tv_follow.setTextColor(getResources().getColor(R.color.c5));
            tv_follow.setText(getString(R.string.lb_focused));
            tv_follow.setBackground(mContext.getResources().getDrawable(R.drawable.bg_video_followed));
        } else {
            tv_follow.setTextColor(getResources().getColor(R.color.c12));
            tv_follow.setText(getString(R.string.lb_follow));
            tv_follow.setBackground(mContext.getResources().getDrawable(R.drawable.bg_video_follow_default));
        }
    }

    void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void setFavorite() {
        // The local collection table wins: an item found there is a favorite. Otherwise the
        // server's user_affection decides, and the local table is updated to match by collect or
        // uncollect.
        boolean flag = true;
        if (NewsCollDao.isExit(news)) {
            isFavorite = true;
            // isFavorite_old records the state at load time or last sent, so syncFavorite only
            // sends a change when the user toggled the star to a different final state.
            isFavorite_old = true;
            flag = false;
        }
        if (flag) {
            if (news.user_affection != null && news.user_affection.favorite != null && news.user_affection.favorite.equals(UserAffection.favorite_fav)) {
                isFavorite = true;
                isFavorite_old = true;
                NewsCollDao.collect(news);
            } else {
                NewsCollDao.uncollect(news);
            }
        }
    }

    public void initFavoriteView() {
        if (isFavorite) {
            iv_favorite.setImageResource(R.drawable.web_favorite_on_gray);
        } else {
            iv_favorite.setImageResource(R.drawable.web_favorite_off_gray);
        }
    }

    void changeStatusBar() {
        StatusBarUtils.setImmersiveStatusBar(this, true);
    }

    /**
     * Blocks a second like when the stored copy of the comment already has isClickLike set.
     * Otherwise the count goes up by one (for example 4 to 5), the comment is marked and saved,
     * and its pid is queued for saveLikes. The adapter is refreshed in both cases.
     */
    public void clickLike(CommentModel modle) {
        if (modle != null && modle.pid != null) {
            CommentModel commentM = CommentDao.findByPid(modle.pid);
            if (commentM != null && commentM.isClickLike != null) {
                DialogUtils.showToastLow(this, getString(R.string.lb_click_liked));
            } else {
                if (!commentlikes.contains(modle.pid)) {
                    commentlikes.add(modle.pid);
                }
                modle.upvoteCount = modle.upvoteCount + 1;
                modle.isClickLike = "Y";//点赞
                CommentDao.save(modle);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.go_share)
    public void onClickGoShare(View view) {
        // With no share link, the share button behaves like back: it stops playback and finishes.
        if (!StringUtils.isEmpty(news.share_uri)) {
            Intent intent = new Intent(this, NewsShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("newsCell", news);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            clickBack();
        }
    }

    @OnClick(R.id.go_favorite)
    public void onClickGoFavorite(View view) {
        // Only the local flag and icon change here; syncFavorite writes the change in onStop.
        isFavorite = !isFavorite;
        initFavoriteView();
    }

    @OnClick(R.id.ll_reply)
    void clickReply() {
        // Rebuilds news.comments from the CommentModel entries now in the list, so comments
        // received by the broadcast receiver are included. Entries of other types are left out.
        List<CommentModel> list = new ArrayList<CommentModel>();
        for (Object obj : listItems) {
            if (obj != null && obj instanceof CommentModel) {
                list.add((CommentModel) obj);
            }
        }
        news.comments = list;
        Intent iCommentListActivity = new Intent(this, CommentListActivity.class);
        iCommentListActivity.putExtra("news", news);
        startActivity(iCommentListActivity);
    }

    public void pushToCommentDetail(CommentModel modle) {
        // Passes both the current item and the chosen comment to the detail screen.
        Intent iCommentDetailActivity = new Intent(this, CommentDetailActivity.class);
        iCommentDetailActivity.putExtra("news", news);
        iCommentDetailActivity.putExtra("comment", modle);
        startActivity(iCommentDetailActivity);
    }

    @OnClick(R.id.ll_send_comment)
    void clickSendComment() {
        Intent iCommentEditActivity = new Intent(this, CommentEditActivity.class);
        iCommentEditActivity.putExtra("news", news);
        startActivity(iCommentEditActivity);
    }

    @OnClick(R.id.go_back)
    void clickBack() {
        // The player is released before finish so playback stops at once.
        stopPlayer();
        finish();
    }

    void updateReplyCount() {
        // The count is written only when positive; at zero the view keeps whatever text it already
        // has.
        if (news.replyCount > 0) {
            tv_reply_num.setText(String.valueOf(news.replyCount));
        }
    }

    void listSetNewSelection() {
        // The 500 ms delay gives the list time to lay out after notifyDataSetChanged. The target
        // position is the number of recommended answers, or 1 when there are none; for example, 3
        // answers select position 3.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = 1;
                if (news.recAnswers != null) {
                    index = news.recAnswers.size();
                }
                lv_view.setSelection(index);
            }
        }, 500);

    }

    void saveLikes() {
        // All queued pids go to CommentSendService in one intent. Clearing the queue afterwards
        // stops a later onStop from sending them again.
        if (commentlikes.size() > 0) {
            Intent intent = new Intent(this, CommentSendService.class);
            intent.putExtra("likes", (Serializable) commentlikes);
            startService(intent);
            commentlikes.clear();
        }
    }

    void syncFavorite() {
        // Nothing happens when cid is null. isFavorite_old then stays unchanged, so the next
        // onStop tries again.
        if (isFavorite != isFavorite_old) {
            if (news.cid != null) {
                String bType = "favorite";
                if (!isFavorite) {
                    // Unfavoriting removes the item from the local table and may broadcast the
                    // removal; favoriting adds it. Either way UpUserCollectionService gets the
                    // item and the action.
                    bType = "unfavorite";
                    NewsCollDao.uncollect(news);
                    sendCancelFavoriteBroadcast();
                } else {
                    NewsCollDao.collect(news);
                }
                Intent intent = new Intent(this, UpUserCollectionService.class);
                intent.putExtra("news", news);
                intent.putExtra("bType", bType);
                startService(intent);
                isFavorite_old = isFavorite;
            }
        }
    }

    void sendCancelFavoriteBroadcast() {
        // The removal broadcast is sent only for users who are not logged in.
        if (!UserDao.isLoggedIn(mContext)) {
            Intent intent = new Intent("com.chehexun.action.ACTION_CANCLE_FAVOTITE");
            intent.putExtra("news", news);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    void syncFollow() {
        if (UserDao.isLoggedIn(mContext) && NetworkUtils.isNetworkConnected(mContext)) {
            // Nothing is sent unless the user is logged in, the network is up, and the final
            // follow state differs from the loaded or last sent one. Toggling twice sends nothing.
            if (followed != followedOriginal) {
                // followedOriginal is updated before the request is sent, so a failed request is
                // not tried again by a later onStop.
                followedOriginal = followed;
                RequestParams params = new RequestParams();
                params.put("fType", "follow");
                params.put("bType", followed ? "follow" : "unfollow");
                // The item's pid goes as rawids and is left out when null.
                if (news.pid != null) {
                    params.put("rawids", news.pid);
                }
                ApiRequest.getInstance(mContext).postFavorite(params, new JsonApiResponseHandler(mContext) {
                    @Override
                    public void onSuccess(String tag, JSONArray jsonArray) {
                    }

                    @Override
                    public void onSuccess(String tag, JSONObject response) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                });
            }
        }
    }

    void releasePlayer() {
        // Releasing and stopping are the same operation here.
        stopPlayer();
    }


    void stopPlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases the player; onResume does not rebuild or restart it.
        stopPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs each time the screen leaves view, not only when it finishes, so pending likes,
        // favorite and follow changes go out early. Each sync compares against its last-sent
        // state, so repeated stops don't resend.
        saveLikes();
        syncFavorite();
        syncFollow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start reports this activity to ActivityTracker.
        ActivityTracker.getInstance().trackActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before the player is released, so no comment update arrives
        // while teardown runs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commentReceiver);
        releasePlayer();
    }

    /**
     * Updates the list when a comment is sent. A top-level comment is inserted at the top, the
     * reply count goes up by one, and the list scrolls. A reply is attached to the first listed
     * comment whose pid matches its parent's pid.
     */
    class CommentBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction() == "com.chehexun.action.ACTION_SEND_COMMENT_SUCCESS") {
                    // Both actions carry the new comment under "modle"; a reply also carries its
                    // parent under "superModel".
                    CommentModel modle = (CommentModel) intent.getSerializableExtra("modle");
                    if (modle != null) {
                        listItems.add(0, modle);
                        adapter.notifyDataSetChanged();
                        news.replyCount = news.replyCount + 1;
                        updateReplyCount();
                        listSetNewSelection();
                    }
                } else if (intent.getAction() == "com.chehexun.action.ACTION_SEND_SUB_COMMENT_SUCCESS") {
                    CommentModel modle = (CommentModel) intent.getSerializableExtra("modle");
                    CommentModel superMmdle = (CommentModel) intent.getSerializableExtra("superModel");
                    if (modle != null && superMmdle != null && superMmdle.pid != null) {
                        for (Object obj : listItems) {
                            if (obj instanceof CommentModel) {
                                CommentModel commentModel = (CommentModel) obj;
                                if (commentModel != null
                                        && commentModel.pid != null
                                        && commentModel.pid.equals(superMmdle.pid)) {
                                    // Only the first match gets the reply. If no listed comment
                                    // matches, nothing is attached but the adapter is still
                                    // refreshed.
                                    CommentModel.addSubComment(commentModel, modle);
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
