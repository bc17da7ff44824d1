/*
 * Shows a question and its replies as one pull-up list. The question cell passed in the "news"
 * extra sits at row 0. getAskBody refreshes the counts and, when it returns them, replaces the
 * replies, and each pull-up fetches the next page through getAskReplies. Upvote and follow taps
 * only change in-memory flags. Each flag has a saved twin filled from the server or the local
 * store, and onStop sends only the flags that differ, plus reply ids liked meanwhile, to
 * background services. A local-broadcast receiver reloads the screen after a login started from
 * this screen or after a posted reply, and count changes go out as broadcasts.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCellDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsFollowDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsLike;
import com.dm.asura.qcxdr.service.AskReplyService;
import com.dm.asura.qcxdr.service.AskService;
import com.dm.asura.qcxdr.ui.answers.edit.AnswerCompileActivity;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.qcxdr.ui.view.NewsShareActivity;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.StringUtils;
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

public class AnswersDetailInfoActivity extends MySwipeBackActivity implements View.OnClickListener {
	private final static String TAG = "AnswersDetailInfoActivity";
	
	@BindView(R.id.iv_back) ImageView iv_back;
	@BindView(R.id.iv_right) ImageView iv_right;
	@BindView(R.id.tv_title) TextView tv_title;
	@BindView(R.id.tv_right) TextView tv_right;
	
	@BindView(R.id.lv_view) PullToRefreshListView lv_view;
	@BindView(R.id.ll_answer) LinearLayout ll_answer;
	@BindView(R.id.ll_focus) LinearLayout ll_focus;
	@BindView(R.id.ll_share) LinearLayout ll_share;
	@BindView(R.id.rl_bottom) RelativeLayout rl_bottom;
	
	@BindView(R.id.tv_focus) TextView tv_focus;
	@BindView(R.id.iv_focus) ImageView iv_focus;
	
	View headerView;
	
	AnswersDetailAdapter replyAdapter;
	
	NewsCell newsCell;
	
	/**
	 * These are the upvote and follow flags as shown to the user. The *Saved twins hold the last
	 * state known to be stored, and syncUpvote and syncFollow act only when a flag differs from
	 * its twin.
	 */
	public boolean upvoted = false;
	boolean upvotedSaved = false;
	boolean followed = false;
	boolean followedSaved = false;
	
	/**
	 * Rows handed to the adapter: the question first, then replies. Each change to this list here
	 * is followed by notifyDataSetChanged.
	 */
	List<NewsCell> list = new ArrayList<NewsCell>();
	/**
	 * Pids of replies liked on this screen, sent as one batch by syncPendingReplies on stop.
	 * likeCell keeps each pid at most once.
	 */
	List<String> pendingReplyIds = new ArrayList<String>();
	
	/**
	 * Next reply page to request. The getAskBody response carries the first replies, so paging
	 * starts at 2, and loadData resets it to 2 whenever that response includes replies.
	 */
	int page = 2;
	
	TextView cancelView;
	TextView deleteView;
	
	AlertDialog moreDialog = null;
	
	// 提问回复reload的标识
	boolean needReload = false;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_answer_detailinfo);
		
		// The guarded network calls (loadData, loadMoreReplies, deleteAsk) skip their request when
		// this cell or its pid is null.
		newsCell = (NewsCell) getIntent().getSerializableExtra("news");
		
		// init must run before loadData, because the load callbacks and loadError use replyAdapter
		// and the bound views.
		init();
		registerActions();
		
		loadData();
	}//end

	void init() {
		ButterKnife.bind(this);
		tv_title.setText(getString(R.string.lb_answers));
		
		// Puts the question at row 0 before any network data arrives, so it still shows if loading
		// fails.
		ensureNewsCellInList();
		
		replyAdapter = new AnswersDetailAdapter(this, list);
		lv_view.setAdapter(replyAdapter);
		// Only pulling up from the end triggers a refresh; the pull-down callback is left empty.
		lv_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多回复
				loadMoreReplies();
			}
		});
		
		HeaderLayoutUtils.layoutHeaderViews(this,
				iv_back, tv_title, tv_right, iv_right);
		
	}
	
	void registerActions() {
		answersReceiver = new AnswersReceiver();
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.chehexun.action.ACTION_NETWORK_BAD");  //网络不可用
        intentFilter.addAction("com.chehexun.action.ACTION_ANSWERS_COUNT");
        intentFilter.addAction("com.chehexun.action.ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("com.chehexun.action.ACTION_ANSWERS_REPLY_SUCCESS");
        intentFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(this).
             registerReceiver(answersReceiver, intentFilter);
	}
	
	// 加载下一页回复
	void loadMoreReplies() {
		if (newsCell == null  ||  newsCell.pid == null)
			return;
		
		RequestParams params = new RequestParams();
		params.put("ask_id", newsCell.pid);
		params.put("page", this.page);
		
		// The reply page arrives as a JSONArray. An object-shaped response or a failure only stops
		// the spinner.
		ApiRequest.getInstance(this).getAskReplies(params, new JsonApiResponseHandler(this) {
			@Override
			public void onSuccess(String apiPath, JSONArray data) {
				if (data != null) {
					try {
						if (data.length() > 0) {
							List<NewsCell> newList = new ArrayList<NewsCell>();
							
							for (int i = 0; i < data.length(); ++i) {
								JSONObject obj = data.getJSONObject(i);
								if (obj.toString() == null)
									continue;
								NewsCell replyCell = NewsCell.fromJson(obj.toString());
								// A reply is queued only if its pid matches no row already in
								// list: the scan breaks on a match and adds the reply on reaching
								// the last row. Example: rows with pids q,a and data a,b give
								// newList [b].
								for (int k = 0; k < list.size(); ++k) {
									NewsCell cell = list.get(k);
									if (replyCell.pid.equals(cell.pid)) 
										break;
									else {
										if (k == list.size() - 1) {
											// 最后一个则添加
											newList.add(replyCell);
											break;
										}
									}
								}
								
							}//end for
							
							// 这里再次添加newList
							if (newList.size() > 0) {
								list.addAll(newList);
								// The page advances only when at least one new reply arrived, so a
								// fully duplicated page is requested again on the next pull.
								// Example: page 2 adds b, and the next pull asks for page 3.
								page++;
							}
						}//end 
						replyAdapter.notifyDataSetChanged();
						
						// Broadcasts the question's counts even when no new reply was added.
						updateReplyCount();
						
					} catch (Exception e) {
					}
					// This sits after the catch, so the spinner stops even when parsing throws.
					finishRefresh();
				}
			}
			
			@Override
			public void onSuccess(String apiPath, JSONObject data) {
				finishRefresh();
			};
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				finishRefresh();
			};
			
		});
	}
	
	void finishRefresh() {
		lv_view.onRefreshComplete();
	}
	
	void ensureNewsCellInList() {
		// contains uses NewsCell equality. Inserting at index 0 returns the question to the top
		// after a reload has cleared the list.
		if (!list.contains(newsCell)) {
			list.add(0, newsCell);
		}
	}
	
	void loadData() {
		// Without a connection the screen falls back to loadError: only the question row and no
		// bottom bar.
		boolean is_network_connect = NetworkUtils.isNetworkConnected(mContext);
        if(is_network_connect){
        	try {
        		if (newsCell != null  &&  newsCell.pid != null) {
        			RequestParams params = new RequestParams();
        			params.put("ask_id", newsCell.pid);
        			
        			ApiRequest.getInstance(this).getAskBody(params, new JsonApiResponseHandler(this) {
        				@Override
        				public void onSuccess(String apiPath, JSONArray data) {
        				}
        				
        				@Override
        				public void onSuccess(String apiPath, JSONObject data) {
        					if (data != null) {
        						NewsCell cell = NewsCell.fromJson(data.toString());
        						if (cell != null) {
        							// The server marks deletable questions with isRemove "yes".
        							// Only then is the more button shown, which opens the delete
        							// dialog.
        							if (cell.isRemove != null  &&  cell.isRemove.equals("yes")) {
        								iv_right.setVisibility(View.VISIBLE);
        							}
        							// Replies from the body replace the whole list, with the
        							// question re-added at row 0 just below, and paging restarts
        							// at 2. A body without replys keeps the current rows.
        							if (cell.replys != null) {
        								list.clear();
        								list.addAll(cell.replys);
        								page = 2;
        							}
        							ensureNewsCellInList();
        							
        							updateCounts(cell);
        							replyAdapter.notifyDataSetChanged();
        							
        							// The answer/follow/share bar appears only after a successful
        							// body load; loadError hides it.
        							rl_bottom.setVisibility(View.VISIBLE);
        							
        							checkPushRemoval();
        						}
        						
        					}
        				};
        				
        				@Override
        				public void onFailure(int statusCode,
        						Header[] headers,
        						Throwable throwable, JSONObject errorResponse) {
        					super.onFailure(statusCode, headers, throwable, errorResponse);
        					loadError();
        				};
        			});
        		}
        	}
        	catch (Exception e) {
        		Log.i("", String.valueOf(e.getMessage()));
        		loadError();
        	}
        }
	    else {
	    	loadError();
	    }
	    
	}
	
	/**
	 * Copies the server's counters into the question cell, then settles the upvote and follow
	 * flags. Logged-in users take the server's flags, set or cleared. Logged-out users take only
	 * positive marks from the local like and follow stores, leaving the flags unchanged otherwise.
	 * Setting both the current and saved flags keeps onStop from resending a state that is already
	 * stored. Ends by clamping counts, redrawing the follow button, broadcasting counts and
	 * persisting the cell.
	 */
	void updateCounts(NewsCell cell) {
		newsCell.upvoteCount = cell.upvoteCount;
		newsCell.viewCount = cell.viewCount;
		newsCell.followCount = cell.followCount;
		newsCell.replyCount = cell.replyCount;
		
		if (UserDao.isLoggedIn(this)) {
			if (cell.isUpvote()) {
				setUpvotedState();
			} else {
				clearUpvotedState();
			}
			if (cell.isFollow()) {
				setFollowedState();
			} else {
				clearFollowedState();
			}
		} else {
			if (NewsLike.isExit(cell)) {
				setUpvotedState();
			}
			if (NewsFollowDao.isExit(newsCell)) {
				setFollowedState();
			}
		}
		syncLikeState();
		refreshFollowView();
		
		updateReplyCount();
		NewsCellDao.updateCell(newsCell);
	}

	void setUpvotedState() {
		upvotedSaved = true;
		upvoted = true;
	}

	void clearUpvotedState() {
		upvotedSaved = false;
		upvoted = false;
	}

	void setFollowedState() {
		followedSaved = true;
		followed = true;
	}

	void clearFollowedState() {
		followedSaved = false;
		followed = false;
	}
	
	/**
	 * Used when there is no network, when the body request fails, or when loadData throws.
	 */
	void loadError() {
		ensureNewsCellInList();
		replyAdapter.notifyDataSetChanged();
		rl_bottom.setVisibility(View.GONE);
	}
	
	@OnClick(R.id.iv_back)
	void clickBack() {
		finish();
	}
	
	@OnClick(R.id.ll_answer)
	void clickAnswer() {
		if (!UserDao.isLoggedIn(this)) {
			startLogin();
		}
		else {
			Intent intent = new Intent(this, AnswerCompileActivity.class);
			intent.putExtra("news", newsCell);
			startActivity(intent);
		}
	}
	
	void startLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.ll_share)
	void clickShare() {
		// 问答分享
		if (newsCell != null  &&  newsCell.pid != null)  {
			// Sharing needs a share_uri; without one the tap does nothing.
			if (!StringUtils.isEmpty(newsCell.share_uri)) {
				Intent intent = new Intent(this, NewsShareActivity.class);
				intent.putExtra("newsCell", newsCell);
				intent.putExtra("ask", true);
				startActivity(intent);
			}
		}
	}
	
	@Override public void onClick(View v) {
	}
	
	/**
	 * Asks the server through saveAsk to delete this question, sending pid, fType delete and aType
	 * ask. A JSONObject success with a non-null apiPath counts as deleted: it shows a toast, sends
	 * ACTION_ANSWERS_DELETE_SUCCESS carrying the cell, then finishes. Any other result, including
	 * an exception while building the request, shows the delete error toast.
	 */
	public void deleteAsk() {
		if (newsCell == null  ||  newsCell.pid == null)
			return;
		try {
			RequestParams params = new RequestParams();
			params.put("pid", newsCell.pid);
			params.put("fType", "delete");
			params.put("aType", "ask");
			
			DialogUtils.dismissLoadingDialog(TAG);
			
			ApiRequest.getInstance(mContext).saveAsk(params, new JsonApiResponseHandler(mContext) {
				@Override
				public void onSuccess(String apiPath, JSONArray data) {
				}
				
				@Override
				public void onSuccess(String apiPath, JSONObject data) {
					if (apiPath != null) {
						DialogUtils.dismissLoadingDialog(TAG);
						DialogUtils.showToastLow(mContext, getString(R.string.lb_delete_ask_succ));
						// 删除成功，那么发送删除成功广播
						Intent it = new Intent("com.chehexun.action.ACTION_ANSWERS_DELETE_SUCCESS");
						it.putExtra("model", newsCell);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);
						// 删除后回到列表
						finish();
					}
					else {
						showDeleteError();
					}
				}
				
				@Override
				public void onFailure(int statusCode,
						Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					showDeleteError();
				}
			});
		} catch (Exception e) {
			Log.e("", String.valueOf(e.getMessage()));
			showDeleteError();
		}
	}
	
	void showDeleteError() {
		DialogUtils.dismissLoadingDialog(TAG);
		DialogUtils.showToastLow(mContext, getString(R.string.lb_delete_ask_err));
	}
	
	@OnClick(R.id.iv_right)
	void clickMore() {
		// A new dialog is built on every tap with a custom content view. Both buttons dismiss it
		// and drop the reference.
		moreDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom).create();
		moreDialog.show();
		Window window = moreDialog.getWindow();
		window.setContentView(R.layout.dialog_answers_detail_more);
		cancelView = (TextView) window.findViewById(R.id.tv_cancel);
		deleteView = (TextView) window.findViewById(R.id.tv_delete);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreDialog.dismiss();
				moreDialog = null;
				return;
			}
		});
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除问答
				deleteAsk();
				// The dialog closes right after the request starts; the result arrives later
				// through deleteAsk's handler.
				moreDialog.dismiss();
				moreDialog = null;
			}
		});
	}
	
	/**
	 * Flips the question's upvote and moves its count by one. The change reaches the server only
	 * through syncUpvote on stop.
	 */
	void toggleUpvote() {
		upvoted = !upvoted;
		if (upvoted) {
			newsCell.upvoteCount += 1;
		} else {
			newsCell.upvoteCount -= 1;
		}
		syncLikeState();
	}
	
	void updateReplyCount() {
		// A negative reply count is clamped to 0 before the ACTION_ANSWERS_UPDATE_COUNT broadcast,
		// which carries the whole cell.
		if (newsCell.replyCount <= 0) {
			newsCell.replyCount = 0;
		}
		
		Intent intent = new Intent("com.chehexun.action.ACTION_ANSWERS_UPDATE_COUNT");
		intent.putExtra("model", newsCell);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	void refreshFollowView() {
		if (followed) {
			tv_focus.setText(getString(R.string.lb_focused));
			iv_focus.setImageDrawable(getResources().getDrawable(R.drawable.web_favorite_on_gray));
		}
		else {
			tv_focus.setText(getString(R.string.lb_follow_ask));
			iv_focus.setImageDrawable(getResources().getDrawable(R.drawable.web_favorite_off_gray));
		}
	}
	
	/**
	 * Copies the upvote flag into isLike and keeps upvoteCount consistent with it: never below 0,
	 * and at least 1 while upvoted. Example: a count of -1 with upvoted true becomes 0, then 1.
	 */
	public void syncLikeState() {
		newsCell.isLike = upvoted;
		
		if (newsCell.upvoteCount <= 0)
			newsCell.upvoteCount = 0;
		if (upvoted) {
			if (newsCell.upvoteCount <= 0) {
				newsCell.upvoteCount = 1;
			}
		}
	}
	
	/**
	 * Upvotes a reply once; an already-upvoted reply only shows a toast. Otherwise the reply is
	 * marked, its pid is queued for syncPendingReplies and its count is raised. For logged-out
	 * users the like is also kept in the local store.
	 */
	void likeCell(NewsCell model) {
		if (model.isUpvote()) {
			DialogUtils.showToastLow(this, getString(R.string.lb_click_liked));
		}
		else {
			model.setUpvote();
			if (!pendingReplyIds.contains(model.pid)) {
				// add to pendingReplyIds for saving 
				pendingReplyIds.add(model.pid);
			}
			model.upvoteCount += 1;
			// set user default like list
			if (!UserDao.isLoggedIn(mContext)) {
				NewsLike.saveLike(model);
			}
		}
	}
	
	@OnClick(R.id.ll_focus)
	void clickFocus() {
		// Only the in-memory flag and the button change here; the store and the server are updated
		// in syncFollow on stop.
		followed = !followed;
		refreshFollowView();
	}
	
	/**
	 * Acts only when the flag differs from the saved one, then marks it saved, updates the local
	 * like store and has AskService send upvote or unupvote. Example: saved true, user toggles
	 * twice, upvoted is true again, and nothing is sent.
	 */
	void syncUpvote() {
		if (upvoted != upvotedSaved) {
			upvotedSaved = upvoted;
			// 更新状态，发送到服务器
			String bType = "upvote";
			if (upvoted == false) {
				bType = "unupvote";
				NewsLike.deleteLike(newsCell);
			}
			else {
				NewsLike.saveLike(newsCell);
			}
			
			Intent intent = new Intent(this, AskService.class);
			intent.putExtra("news", newsCell);
			intent.putExtra("bType", bType);
			intent.putExtra("type", "upvote");
			startService(intent);
		}
	}
	
	void syncFollow() {
		if (followed != followedSaved) {
			followedSaved = followed;
			String bType = "follow";
			if (followed == false) {
				bType = "unfollow";
				NewsFollowDao.unfollow(newsCell);
			} else {
				NewsFollowDao.follow(newsCell);
			}
			// Logged-in users get the server call through AskService. Logged-out users have only
			// the local follow store, and the change is announced through the ACTION_CANCLE_FOLLOW
			// broadcast for both follow and unfollow.
			if (UserDao.isLoggedIn(this)) {
				Intent intent = new Intent(this, AskService.class);
				intent.putExtra("news", newsCell);
				intent.putExtra("bType", bType);
				intent.putExtra("type", "follow");
				startService(intent);
			} else {
				Intent intent = new Intent("com.chehexun.action.ACTION_CANCLE_FOLLOW");
				intent.putExtra("news", newsCell);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
		}
	}
	
	void syncPendingReplies() {
		if (pendingReplyIds.size() > 0) {
			List<String> replyIds = new ArrayList<String>();
			// The ids are copied and the field cleared before the service starts, so a later stop
			// sends only replies liked since then.
			replyIds.addAll(pendingReplyIds);
			pendingReplyIds.clear();
			
			Intent intent = new Intent(this, AskReplyService.class);
			intent.putExtra("reply_ids", (Serializable)replyIds);
			startService(intent);
		}
	}
	
	/**
	 * A tap on a reply's avatar (AnswersDetailAdapter); no screen here takes a user to show, so
	 * it does nothing.
	 */
	public void onHeadClick() {
	}
	
	AnswersReceiver answersReceiver;
	/**
	 * Of the actions added in registerActions, only login success and reply success are acted on
	 * here.
	 */
	class AnswersReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// 登录成功广播
				if (intent.getAction() == "com.chehexun.action.ACTION_LOGIN_SUCCESS") {
					String viewKey = intent.getStringExtra(LoginActivity.LOGIN_FROM_VIEW_KEY);
					if (!StringUtils.isEmpty(viewKey)) {
						// Reloads only when the login started from the answers screen, so flags
						// and counts then reflect the logged-in user.
						if (viewKey.equals(LoginActivity.ANSWERS_KEY)) {
							DialogUtils.dismissAllDialogs();
							loadData();
						}
					}
				}
				else if (intent.getAction() == "com.chehexun.action.ACTION_ANSWERS_REPLY_SUCCESS") {
					// 提问回复成功
					new Handler().postDelayed(new Runnable() {
		                public void run() {
		                	needReload = true;
		                	loadData();
		                }
		            }, 1500);
				}
			}
		}
	}//END
	
	/**
	 * After a body load, if the user is logged in and the app's push message refers to this
	 * question, ACTION_ASK_PUSHMESSAGE_REMOVE is sent. A missing pid, empty rows, or a missing app
	 * or push message skips it.
	 */
	void checkPushRemoval() {
		if (newsCell != null  &&  !StringUtils.isEmpty(newsCell.pid)) {
			if (list.size() > 0) {
				if (mApp != null  &&  mApp.pushMessage != null) {
					if (UserDao.isLoggedIn(mContext)) {
						if (mApp.pushMessage.isAskPushMessage(newsCell.pid, mApp)) {
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.chehexun.action.ACTION_ASK_PUSHMESSAGE_REMOVE"));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Pending upvote, follow and reply-like changes are flushed here. They are sent each time the
	 * screen leaves view, including when login, share or answer editing opens over it.
	 */
	@Override protected void onStop() {
		super.onStop();
		syncUpvote();
		syncFollow();
		syncPendingReplies();
	}

	@Override protected void onDestroy() {
		// Pairs with registerActions in onCreate, so no further local broadcasts reach this
		// activity once it is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(answersReceiver);
		super.onDestroy();
	}


	
	
	
}//end class
