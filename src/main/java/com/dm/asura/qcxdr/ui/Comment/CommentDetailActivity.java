/*
 * Lists the replies to one comment in a pull-up-to-load list, records the likes the user gives,
 * and shows replies the user posts from CommentEditActivity. onCreate reads the news cell and
 * parent comment from the intent. init then seeds the list with the replies carried on the comment
 * and binds the adapter, initBroad registers for the sub-comment broadcast, and loadData requests
 * the first page; init must run first because the network callback and the receiver use the
 * adapter and list view. The list is the adapter's backing data, so loadData and the receiver
 * change it in place and then notify the adapter. Likes are saved locally at once and sent to
 * CommentSendService in one batch when the activity stops.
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

public class CommentDetailActivity extends MySwipeBackActivity {

    @BindView(R.id.go_back)
    ImageView go_back;
    @BindView(R.id.lv_view)
    PullToRefreshListView lv_view;
    @BindView(R.id.ll_send_comment)
    LinearLayout ll_send_comment;

    CommentModel comment;
    NewsCell newsCell;
    CommentAdapter adapter;
    SubCommentReceiver receiver;
    /**
     * Shared with the adapter by reference, so reassigning it would leave the adapter showing the
     * old list.
     */
    List<CommentModel> list = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and rises by one after each parsed array response, even
     * an empty one, so page 1 returning three replies leaves it at 2.
     */
    int pageIndex = 1;
    /**
     * Pids liked since the last flush, kept without duplicates; saveLikes sends them and empties
     * the list.
     */
    List<String> commentlikes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment_detail);
        this.newsCell = (NewsCell) getIntent().getSerializableExtra("news");
        this.comment = (CommentModel) getIntent().getSerializableExtra("comment");
        this.init();
        this.initBroad();
        this.loadData();

    }

    void init() {
        ButterKnife.bind(this);
        if (comment != null && comment.comments != null && comment.comments.size() > 0) {
            list.addAll(comment.comments);
        }

        adapter = new CommentAdapter(this, newsCell, comment, list);
        lv_view.setAdapter(adapter);
        // Only pulling up from the bottom triggers a load, which fetches the next page; the
        // pull-down callback does nothing.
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

    void initBroad(){
        receiver = new SubCommentReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(Integer.MAX_VALUE);
        intentFilter.addAction("com.chehexun.action.ACTION_SEND_SUB_COMMENT_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * 取评论列表
     */
    void loadData() {
        // Without both ids no request is made, and a pull that triggered this call is never marked
        // complete.
        if (newsCell != null && newsCell.pid != null && comment != null && comment.pid != null) {
            RequestParams params = new RequestParams();
            params.put("article_id", newsCell.pid);
            params.put("comment_id", comment.pid);
            params.put("page", pageIndex);
            ApiRequest.getInstance(this).getComments(params, new JsonApiResponseHandler(this) {
                @Override
                public void onSuccess(String content, JSONArray response) {
                    if (response != null) {
                        if (response.length() > 0 && pageIndex == 1) {
                            // The first page replaces the replies carried on the comment; later
                            // pages are appended.
                            list.clear();
                        }
                        try {
                            for (int ii = 0; ii < response.length(); ii++) {
                                JSONObject json = response.getJSONObject(ii);
                                if (json != null && json.toString() != null) {
                                    CommentModel m = CommentModel.fromJson(json.toString());
                                    if (m != null) {
                                        list.add(m);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            pageIndex++;
                            // Refresh completion is signalled on a parsed success and on failure;
                            // empty or bad responses leave the indicator spinning.
                            lv_view.onRefreshComplete();
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onSuccess(String content, JSONObject response) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    lv_view.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 用户点赞
     */
    public void clickLike(CommentModel m) {
        if (m != null && m.pid != null) {
            // The CommentDao record decides whether this comment was liked before, so a like
            // stored earlier still blocks a repeat after the screen is reopened.
            CommentModel c = CommentDao.findByPid(m.pid);
            if (c != null && c.isClickLike != null) {
                DialogUtils.showToastLow(this, getString(R.string.lb_click_liked));
            } else {
                if (!commentlikes.contains(m.pid)) {
                    commentlikes.add(m.pid);
                }
                // A count of 4 shows as 5 at once; the server only learns of the like when
                // saveLikes runs.
                m.upvoteCount++;
                m.isClickLike = "Y";
                CommentDao.save(m);
            }
            adapter.notifyDataSetChanged();
        }
    }

    void saveLikes() {
        if (commentlikes.size() > 0) {
            Intent intent = new Intent(this, CommentSendService.class);
            // The whole list goes as one extra, so CommentSendService receives all pending pids in
            // a single start.
            intent.putExtra("likes", (Serializable) commentlikes);
            startService(intent);
            // Cleared after the hand-off so that a later onStop does not send the same pids again.
            commentlikes.clear();
        }
    }

    @OnClick(R.id.ll_send_comment)
    void sendComment() {
        Intent intent = new Intent(this, CommentEditActivity.class);
        intent.putExtra("news", newsCell);
        intent.putExtra("comment", comment);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flushing here covers each time the screen leaves view, including when the comment editor
        // opens, not only when the activity finishes.
        saveLikes();
    }

    @OnClick(R.id.go_back)
    void clickBack() {
        this.finish();
    }

    class SubCommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action carries a reply posted from CommentEditActivity, which puts the new
            // comment under the 'modle' extra.
            if (intent != null && intent.getAction() == "com.chehexun.action.ACTION_SEND_SUB_COMMENT_SUCCESS") {
                CommentModel m = (CommentModel) intent.getSerializableExtra("modle");
                if (m != null) {
                    // The new reply goes to the top, ahead of the loaded pages, and the parent's
                    // reply count rises by one to match.
                    list.add(0, m);
                    if (comment != null) {
                        comment.replyCount++;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
