/*
 * Shows the comment list of one article, passed as a NewsCell in the intent extra "news". Comments
 * already carried on the article appear at once; loadData then requests pages from the server by
 * article id, and pulling up at the end of the list asks for the next page. A local broadcast
 * receiver adds comments and replies sent elsewhere to the same list. Likes are saved at once
 * through CommentDao, and their pids are queued in commentlikes, which onStop hands to
 * CommentSendService in a single batch.
 */
package com.dm.asura.qcxdr.ui.Comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.CommentDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.service.CommentSendService;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListActivity extends MySwipeBackActivity {

    @BindView(R.id.go_back)
    ImageView go_back;
    @BindView(R.id.ll_send_comment)
    LinearLayout ll_send_comment;
    @BindView(R.id.lv_view)
    PullToRefreshListView lv_view;
    /**
     * May be null when the intent has no "news" extra; loadData then sends no request and the list
     * stays empty.
     */
    NewsCell newsCell;

    CommentBroadcastReceiver receiver;

    /**
     * Shared by the adapter, the page loader and the broadcast receiver; every change is followed
     * by notifyDataSetChanged.
     */
    List<CommentModel> list = new ArrayList<>();
    CommentListAdapter adapter = null;
    /**
     * Pids liked since the last saveLikes, each held once; emptied when they are handed to the
     * service.
     */
    List<String> commentlikes = new ArrayList<>();
    /**
     * Next page to request, starting at 1. It advances after every parsed response, empty or not,
     * and stays put on failure, so a failed pull asks for the same page again.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment_list);
        newsCell = (NewsCell) getIntent().getSerializableExtra("news");
        init();
        initBroad();
        // init must run first because the receiver and loadData both use the adapter it creates.
        loadData();
    }

    void init() {
        ButterKnife.bind(this);

        if (newsCell != null && newsCell.comments != null && newsCell.comments.size() > 0) {
            list.addAll(newsCell.comments);
        }
        adapter = new CommentListAdapter(this, list);
        lv_view.setAdapter(adapter);
        // Only pulling up from the end of the list triggers a load, so the pull-down callback
        // below is left empty.
        lv_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

    }

    void initBroad() {
        receiver = new CommentBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction("com.chehexun.action.ACTION_SEND_COMMENT_SUCCESS");
        filter.addAction("com.chehexun.action.ACTION_SEND_SUB_COMMENT_SUCCESS");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app arrive;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    class CommentBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction() == "com.chehexun.action.ACTION_SEND_COMMENT_SUCCESS") {
                    // A newly sent top-level comment, read from the "modle" extra, is appended at
                    // the end of the list.
                    CommentModel comment = (CommentModel) intent.getSerializableExtra("modle");
                    if (comment != null) {
                        list.add(comment);
                        adapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction() == "com.chehexun.action.ACTION_SEND_SUB_COMMENT_SUCCESS") {
                    // A reply is attached through CommentModel.addSubComment to the first listed
                    // comment whose pid equals the parent's pid. If no comment matches, the list
                    // is only redrawn.
                    CommentModel comment = (CommentModel) intent.getSerializableExtra("modle");
                    CommentModel superModel = (CommentModel) intent.getSerializableExtra("superModel");
                    if (comment != null && superModel != null && superModel.pid != null) {
                        for (CommentModel m : list) {
                            if (m != null && m.pid != null) {
                                if (m.pid.equals(superModel.pid)) {
                                    CommentModel.addSubComment(m, comment);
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

    void loadData() {
        if (newsCell != null && newsCell.pid != null) {
            RequestParams params = new RequestParams();
            params.put("article_id", newsCell.pid);
            // The page number is sent with each request; the first request asks for page 1.
            params.put("page", pageIndex);
            ApiRequest.getInstance(this).getComments(params, new JsonApiResponseHandler(this) {
                @Override
                public void onSuccess(String message, JSONArray array) {
                    if (array != null) {
                        try {
                            // An empty page leaves the current list alone. The first page replaces
                            // the comments carried on the article; later pages are appended.
                            if (array.length() > 0 && pageIndex == 1) {
                                list.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                if (obj != null) {
                                    // Objects that CommentModel.fromJson cannot turn into a model
                                    // come back as null and are skipped.
                                    CommentModel model = CommentModel.fromJson(obj.toString());
                                    if (model != null) {
                                        list.add(model);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            pageIndex++;
                            // Only reached on a parsed array. On a null array, or when an
                            // exception is swallowed, onRefreshComplete is not called here, so
                            // the pull indicator may keep spinning.
                            lv_view.onRefreshComplete();
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onSuccess(String message, JSONObject objRes) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // The pull indicator is stopped after the base handler has processed the
                    // failure.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    lv_view.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Allows one like per comment on this device. If CommentDao already holds a record for the pid
     * with isClickLike set, only a toast is shown. Otherwise the passed model itself is changed
     * and saved, and its pid is queued for the server; an upvoteCount of 4 becomes 5 and
     * isClickLike becomes "Y".
     */
    public void clickLike(CommentModel model) {
        if (model != null && model.pid != null) {
            CommentModel m = CommentDao.findByPid(model.pid);
            if (m != null && m.isClickLike != null) {
                DialogUtils.showToastLow(this, getString(R.string.lb_click_liked));
            } else {
                if (!commentlikes.contains(model.pid)) {
                    commentlikes.add(model.pid);
                }
                model.upvoteCount++;
                model.isClickLike = "Y";
                CommentDao.save(model);
            }
            // Redraws in both branches so the icon and count reflect the saved record.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts CommentSendService with the queued pids in the "likes" extra, then empties the queue.
     * Nothing is started when the queue is empty.
     */
    void saveLikes() {
        if (commentlikes.size() > 0) {
            Intent intent = new Intent(this, CommentSendService.class);
            intent.putExtra("likes", (Serializable) commentlikes);
            startService(intent);
            commentlikes.clear();
        }
    }

    /**
     * The detail screen gets both the article and the chosen comment.
     */
    public void pushToCommentDetail(CommentModel model) {
        Intent intent = new Intent(this, CommentDetailActivity.class);
        intent.putExtra("news", newsCell);
        intent.putExtra("comment", model);
        startActivity(intent);
    }

    @OnClick(R.id.ll_send_comment)
    void sendComment() {
        Intent intent = new Intent(this, CommentEditActivity.class);
        intent.putExtra("news", newsCell);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flushing in onStop sends the likes whenever the screen leaves view, not only when it is
        // destroyed.
        saveLikes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @OnClick(R.id.go_back)
    void clickBack() {
        finish();
    }
}
