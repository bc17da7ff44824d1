/*
 * Shows one answer thread, passed in as the "model" extra, with its comments and recommended
 * answers loaded from the server into lists that the adapter shares. The order in onCreate
 * matters: views and the adapter are bound before the request starts, and the request's callback
 * writes into those lists and widgets. The upvote on the answer is toggled only in memory, with
 * islike compared against oldlike, and comment likes are queued. Both are sent to background
 * services in onStop. A local broadcast receiver puts newly posted comments at the top of the
 * list, and a "more" dialog lets the user delete the answer when the server allows it.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.CommentModelDao;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCellDao;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsLike;
import com.dm.asura.qcxdr.service.CommentSendService;
import com.dm.asura.qcxdr.service.NewsLikeService;
import com.dm.asura.qcxdr.ui.Comment.CommentEditActivity;
import com.dm.asura.qcxdr.ui.answers.adapter.AnswersDetailAdapter;
import com.dm.asura.qcxdr.ui.answers.model.AnswerItem;
import com.dm.asura.qcxdr.ui.view.NewsShareActivity;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.utils.ActivityUtils;
import com.dm.asura.qcxdr.utils.StatusBarDefatulUtile;
import com.dm.asura.qcxdr.utils.StringUtil;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswersDetailActivity extends MySwipeBackActivity {

    /**
     * Also used as the key passed to DialogUtils.disProgress.
     */
    private static final String TAG = "AnswersDetailActivity";

    @BindView(R.id.lv_view)
    ListView lv_view;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_answers_num)
    TextView tv_answers_num;

    @BindView(R.id.tv_like_num)
    TextView tv_like_num;

    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.iv_right)
    ImageView iv_right;

    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;

    @BindView(R.id.ll_answer)
    LinearLayout ll_answer;

    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.ll_like)
    LinearLayout ll_like;
    @BindView(R.id.iv_like)
    ImageView iv_like;

    AnswersDetailAdapter adapter;
    /**
     * list and recommends are handed to the adapter by reference. Changes to them appear only
     * after notifyDataSetChanged.
     */
    List<CommentModel> list = new ArrayList<>();
    /**
     * Holds the pids of comments liked during this visit, without duplicates, until saveLikes
     * sends them.
     */
    List<String> commentlikes = new ArrayList<>();
    List<AnswerItem> recommends = new ArrayList<>();
    NewsCell newsCell;
    /**
     * islike is the like state the user currently sees; a difference from oldlike means there is a
     * change not yet sent.
     */
    boolean islike = false;
    boolean oldlike = false;

    AlertDialog moreDialog = null;

    TextView tv_cabcle;
    TextView tv_delete;

    MyReceive myReceive;

    /**
     * Comes from the "cid" extra and is forwarded to the like service only when it is non-empty.
     */
    String categoryid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_answers_detail);
        newsCell = (NewsCell)getIntent().getSerializableExtra("model");
        categoryid = getIntent().getStringExtra("cid");
        init();
        initBroad();
        loadData();
    }


    /**
     * ButterKnife must bind before any field annotated with BindView is used, and the adapter must
     * exist before loadData's callback calls notifyDataSetChanged.
     */
    void init(){
        ButterKnife.bind(this);
        tv_title.setText(getString(R.string.lb_detail));
        adapter = new AnswersDetailAdapter(this, newsCell, list, recommends);
        lv_view.setAdapter(adapter);
            StatusBarDefatulUtile.titleStyleForUnCanChangeStatusBarTextColor(this, iv_back, tv_title, tv_right, iv_right);
    }

    /**
     * This registration is undone in onDestroy.
     */
    void initBroad(){
        myReceive = new MyReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(Integer.MAX_VALUE);
        intentFilter.addAction("com.chehexun.action.ACTION_SEND_COMMENT_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceive, intentFilter);
    }


    /**
     * Does nothing when there is no model. The pid is sent only when present, while the cid is
     * always added.
     */
    void loadData(){
        if(newsCell != null){
            RequestParams requestParams = new RequestParams();
            if(newsCell.pid != null) {
                requestParams.put("pid", newsCell.pid);
            }
            requestParams.put("cid", newsCell.cid);
            ApiRequest.getInstance(this).getTalksBody(requestParams, new JsonApiResponseHandler(this){
                @Override
                public void onSuccess(String rid, JSONArray responseBody) {

                }

                @Override
                public void onSuccess(String rid, JSONObject responseBody) {
                    if(responseBody != null){
                        // Comments and recommendations are appended rather than replacing what is
                        // there. loadData runs once, from onCreate.
                        NewsCell result = NewsCell.fromJson(responseBody.toString());
                        if(result != null ){
                            if(result.comments != null){
                                list.addAll(result.comments);
                            }
                            if(result.recAnswers != null){
                                recommends.addAll(result.recAnswers);
                            }
                            adapter.notifyDataSetChanged();
                            // The delete menu icon appears only when the server's isRemove is
                            // exactly "yes".
                            if(result.isRemove != null && result.isRemove.equals("yes")){
                                iv_right.setVisibility(View.VISIBLE);
                            }
                            requestResult(result);
                            // The bottom bar is made visible only after a successful parse.
                            rl_bottom.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(int rount, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(rount , headers , throwable , errorResponse);
                }
            });
        }
    }


    /**
     * Takes the counts from the server. A logged-in user's like state comes from the server's
     * user_affection, and anything other than "upvote" counts as not liked. A logged-out user
     * counts as liked only when a local NewsLike record exists; otherwise the false defaults stay.
     * The cell is then redrawn, broadcast and saved locally.
     */
    void requestResult(NewsCell result){
        newsCell.upvoteCount = result.upvoteCount;
        newsCell.viewCount = result.viewCount;
        boolean isLogin = UserDao.isLoggedIn(this) ;
        if(isLogin){
            if(result.user_affection != null) {
                if (result.user_affection.upvote != null && result.user_affection.upvote.equals("upvote")) {
                    setLike();
                } else {
                    setUnLike();
                }
            }else{
                setUnLike();
            }
        }else{
            if(NewsLike.isExit(result)){
                setLike();
            }
        }
        setShowLike();
        updateUpvoteCount();
        updateReplyCount();
        NewsCellDao.updateCell(newsCell);
    }


    /**
     * oldlike is the state the server last confirmed or was last sent. saveNewsLike compares
     * islike against it.
     */
    void setLike(){
        // Setting both flags marks the state as already in sync, so saveNewsLike sends nothing
        // until the user toggles again.
        oldlike = true;
        islike = true;
    }

    void setUnLike(){
        oldlike = false ;
        islike = false ;
    }


    void setShowLike(){
        if(islike){
            iv_like.setImageDrawable(getResources().getDrawable(R.drawable.icon_like));
        }else{
            iv_like.setImageDrawable(getResources().getDrawable(R.drawable.icon_unlike));
        }
        // Clamps the count so that it is never negative, and never 0 while liked. For example, a
        // server count of 0 with islike true displays 1.
        if(newsCell.upvoteCount  <=  0){
            newsCell.upvoteCount = 0;;
        }
        if(islike && newsCell.upvoteCount <= 0){
            newsCell.upvoteCount = 1 ;
        }
    }


    void updateReplyCount() {
        // The reply count is the number of comments held in list, not a separate server total.
        newsCell.replyCount = list.size();
        if (newsCell.replyCount > 0) {
            tv_answers_num.setText(String.valueOf(newsCell.replyCount));
        } else {
            tv_answers_num.setText("");
        }
        // Lets other screens update their copy of this answer.
        Intent intent = new Intent("com.chehexun.action.ACTION_ANSWERS_UPDATE_COUNT");
        intent.putExtra("model", newsCell);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    void updateUpvoteCount(){
        if(newsCell.upvoteCount > 0) {
            tv_like_num.setText(String.valueOf(newsCell.upvoteCount));
        }else{
            tv_like_num.setText("");
        }
    }


    @OnClick(R.id.ll_like)
    void clickLike(){
        // Changes only local state. For example, count 5 liked then tapped gives 4. An unlike at
        // count 0 goes to -1, which setShowLike clamps back to 0. Nothing is sent until onStop.
        islike = !islike ;
        if(islike) {
            newsCell.upvoteCount++;
        }else{
            newsCell.upvoteCount--;
        }
        setShowLike();
        updateUpvoteCount();
    }


    @OnClick(R.id.iv_back)
    void clickBack(){
        finish();
    }

    @OnClick(R.id.ll_answer)
    void clickBottom(){
         if(newsCell != null ){
             Intent intent = new Intent(this, CommentEditActivity.class);
             intent.putExtra("news",  newsCell);
             intent.putExtra("isBBS", true);
             startActivity(intent);
         }
    }


    @OnClick(R.id.ll_share)
    void clickShare(){
        if(newsCell != null && newsCell.pid != null && (!StringUtil.isEmpty(newsCell.share_uri))) {
            Intent share = new Intent(this, NewsShareActivity.class);
            share.putExtra("newsCell", newsCell);
            share.putExtra("bbs", true);
            startActivity(share);
        }
    }


    /**
     * An overload with no view binding; it likes a single comment. A comment whose stored copy
     * already has isClickLike set only shows a message. Otherwise the count rises by one, the
     * comment is marked "Y" and saved locally, and its pid is queued for saveLikes.
     */
    void clickLike(CommentModel model){
        if(model != null && model.pid != null){
            CommentModel localModel = CommentModelDao.findWithPid(model.pid);
            if(localModel != null && localModel.isClickLike != null){
                DialogUtils.showMessage(this ,  getString(R.string.lb_click_liked));
            }else{
                if(!commentlikes.contains(model.pid)) {
                    commentlikes.add(model.pid);
                }
                model.upvoteCount = model.upvoteCount+1 ;
                model.isClickLike = "Y";
                CommentModelDao.saveComment(model);
            }
            // The list is refreshed in both cases so that it reflects the changed model.
            adapter.notifyDataSetChanged();
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * The queue is cleared after the service starts so that a later onStop does not send the same
     * pids again.
     */
    void saveLikes(){
        if(commentlikes.size() > 0){
            Intent intent = new Intent(this ,  CommentSendService.class);
            intent.putExtra("likes", (Serializable) commentlikes);
            startService(intent);
            commentlikes.clear();
        }
    }


    /**
     * Sends only a net change. For example, tapping twice from unliked leaves islike equal to
     * oldlike, and nothing is sent. The local NewsLike record, which requestResult reads for
     * logged-out users, is saved or deleted to match.
     */
    void saveNewsLike(){
        if(islike != oldlike){
            String type = "upvote";
            if(!islike){
                type = "unupvote";
                NewsLike.deleteLike(newsCell);
            }else{
                NewsLike.saveLike(newsCell);
            }
            Intent newsLikeIntent = new Intent(this ,  NewsLikeService.class);
            newsLikeIntent.putExtra("news", newsCell);
            if(!StringUtil.isEmpty(categoryid)) {
                newsLikeIntent.putExtra("categoryid", categoryid);
            }
            newsLikeIntent.putExtra("bType", type);
            startService(newsLikeIntent);
            // Recording the sent state stops a repeated onStop from sending the same change again.
            oldlike = islike;
        }
    }



    /**
     * 滚动到评论
     */
    void srollToTopComment() {
        // For example, 3 recommendations select position 3; with none, position 1 is selected.
        if(recommends.size()>0){
            lv_view.setSelection(recommends.size());
        }else{
            lv_view.setSelection(1);
        }
    }




    /**
     * Sends the pid with fType "delete". Only a success with a non-null rid counts as deleted; it
     * broadcasts the deleted model and closes the screen. A null rid, a failure callback or an
     * exception while building the request shows the error message.
     */
    public void deleteAnswer(){
        if(newsCell != null && newsCell.pid != null){
            try{
                RequestParams params = new RequestParams();
                params.put("pid", newsCell.pid);
                params.put("fType", "delete");
                DialogUtils.disProgress(TAG);
                ApiRequest.getInstance(mContext).deleteAnswers(params, new JsonApiResponseHandler(mContext) {
                    @Override
                    public void onSuccess(String rid, JSONArray responseBody) {

                    }

                    @Override
                    public void onSuccess(String rid, JSONObject responseBody) {
                        if(rid != null){
                            DialogUtils.disProgress(TAG);
                            DialogUtils.showMessage(mContext , getString(R.string.lb_delete_ask_succ));
                            Intent intent = new Intent("com.chehexun.action.ACTION_ANSWERS_DELETE_SUCCESS");
                            intent.putExtra("model", newsCell);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            finish();
                        }else{
                            deleteAnswerErr();
                        }
                    }

                    @Override
                    public void onFailure(int route, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(route,headers,throwable,errorResponse);
                        deleteAnswerErr();
                    }
                });
            }catch (Exception e) {
                Log.e("", String.valueOf(e.getMessage()));
                deleteAnswerErr();
            }
        }
    }


    void deleteAnswerErr(){
        DialogUtils.disProgress(TAG);
        DialogUtils.showMessage(mContext , getString(R.string.lb_delete_ask_err));
    }


    /**
     * A new dialog is built on each tap.
     */
    @OnClick(R.id.iv_right)
    void clickMore(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext , R.style.AlertDialogCustom);
        moreDialog = builder.create();
        moreDialog.show();
        // The content view is set after show() because the dialog installs its own layout when
        // first shown and would replace one set earlier.
        moreDialog.getWindow().setContentView(R.layout.dialog_answers_detail_more);
        tv_cabcle = (TextView) moreDialog.getWindow().findViewById(R.id.tv_cancel);
        tv_delete = (TextView) moreDialog.getWindow().findViewById(R.id.tv_delete);
        tv_cabcle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();
                moreDialog = null;
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed right away, while the delete request finishes
                // asynchronously.
                deleteAnswer();
                moreDialog.dismiss();
                moreDialog = null;
            }
        });
    }


    /**
     * Pending likes are flushed whenever the screen leaves the foreground, including when it opens
     * the comment editor, not only when it closes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveLikes();
        saveNewsLike();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityUtils.removeTencentEmptyActivity(this);
    }



    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(myReceive != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceive);
        }
    }



    class MyReceive  extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A posted comment arrives under the "modle" extra and goes to the top of the list.
            // updateReplyCount then recounts from list and broadcasts the new total.
            if(intent != null && "com.chehexun.action.ACTION_SEND_COMMENT_SUCCESS".equals(intent.getAction())){
                CommentModel model = (CommentModel)intent.getSerializableExtra("modle");
                if(model != null ){
                    list.add(0, model);
                    adapter.notifyDataSetChanged();
                    srollToTopComment();
                    updateReplyCount();
                }
            }
        }
    }
}
