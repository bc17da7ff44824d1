/*
 * Builds and sends the app's API calls. Each endpoint method adds device, user and location fields
 * to the caller's params through getNetParams, records a timing entry for the request id, then
 * hands the request to ApiHttpClient as a GET or a POST. getNetParams stores the new request id in
 * the shared rid field, and setSetReqIds reads it immediately afterwards, so the two must run in
 * that order within one call. The timing entry is posted to a Handler and saved as JSON in shared
 * preferences, keyed by the request id. One instance is shared through getInstance.
 */
package com.dm.asura.qcxdr.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.FeedbackReqIds;
import com.dm.asura.qcxdr.model.location.LocationModel;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.qcxdr.utils.SharedPreferenceUtil;
import com.dm.asura.qcxdr.utils.StringUtil;
import com.dm.asura.qcxdr.utils.SystemUtil;
import com.dm.asura.utils.GsonHelper;
import com.dm.asura.utils.NetworkUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

public class ApiRequest{

	/**
	 * Used for identifiers, app info, network state and preferences. A shared instance keeps the
	 * context from its first getInstance call for as long as it exists.
	 */
	private Context context;
	/**
	 * Created lazily by getInstance. The constructor is public, so separate instances, each with
	 * its own handler, can also be made.
	 */
	private static ApiRequest mInstance;
	/**
	 * Holds the id made by the latest getNetParams call. Each endpoint method passes it to
	 * setSetReqIds right after building its params, so at that point it names the request about to
	 * be sent.
	 */
	private String rid;
	
	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that builds this object. Timing entries are therefore written there after setSetReqIds
	 * returns, not during the request call.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only SET_REQ_URL is handled; any other message code just reaches the base handler
			// below.
			case SET_REQ_URL:
				try {
					FeedbackReqIds feedbackReqIds=(FeedbackReqIds) msg.obj;
					// A record without a request id is skipped because the id is its preference
					// key. Any failure while serializing or storing is printed and dropped, so it
					// never reaches the code that made the request.
					if (feedbackReqIds!=null&&feedbackReqIds.rid!=null) {
						// Stores the whole record as JSON under its rid; a later record with the
						// same rid would replace the earlier one.
						SharedPreferenceUtil.getInstance(context).setData(feedbackReqIds.rid,GsonHelper.getInstance().toJson(feedbackReqIds));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Message code for a timing entry; msg.obj is cast to FeedbackReqIds.
	 */
	public static final int SET_REQ_URL=0x01;
	public ApiRequest(Context context) {
		this.context=context;
	}
	
	/**
	 * Creates the instance under the class lock on first use. Once an instance exists, the context
	 * argument is ignored.
	 */
	public static ApiRequest getInstance(Context context){
		// 双重检查锁定的单例
		if (mInstance == null) {
			synchronized (ApiRequest.class) {
				if (mInstance == null) {
					mInstance = new ApiRequest(context);
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Adds the common fields to params and returns that same object, or a new one when params is
	 * null. Each call also replaces the rid field.
	 */
	public RequestParams getNetParams(RequestParams params) {
		if (params == null) {
			params = new RequestParams();
		}
		// A fresh random UUID on every call. It is sent as rid and kept in the field so the
		// calling endpoint method can record it.
		rid = UUID.randomUUID().toString();
		params.put("rid", rid);

		String utdid = StringUtil.getUDID(context);
		// Falls back to the identity value when no UDID is available, so utdid comes from one of
		// the two sources.
		if (utdid == null) {
			utdid = StringUtil.getIdentity(context);
		}
		params.put("utdid", utdid);
		// 应用版本
		params.put("ver", SystemUtil.getAppVersion(context));
		params.put("app_name", SystemUtil.getAppName(context));
		// 设备型号
		params.put("device_name", SystemUtil.getSystemModel());
		// Fixed values that identify the client platform and distribution channel on every
		// request.
		params.put("app", "android-app");
		// 系统指纹
		params.put("system_name", android.os.Build.FINGERPRINT);
		// fr carries the same device model string as device_name.
		params.put("fr", SystemUtil.getSystemModel());
		// 系统语言
		params.put("lang", SystemUtil.getSystemLanguage());// 系统语种
		// 网络
		params.put("nw", NetworkUtils.getInstance(context).getCurrentNetType());
		// 当前连接的wifi
		params.put("wifi", NetworkUtils.getInstance(context).getConnectWifi());
		// 系统构建时间(毫秒)
		params.put("ts", android.os.Build.TIME);
		params.put("market", "yingyongbao");
		
		QcxUser user=UserDao.getUser();
		String loginType=LoginActivity.LTYPE_DEF;
		if (user!=null) {
			// A user who logged in by telephone is reported as LTYPE_DEF, the same value used when
			// no user is stored; any other stored login type is sent unchanged.
			if (user.lType.equals(LoginActivity.LTYPE_TEL)) {
				loginType=LoginActivity.LTYPE_DEF;
			}else {
				loginType=user.lType;
			}
		}
	
		// loginType is always sent, as LTYPE_DEF when no user is stored.
		params.put("loginType",loginType);
		// uid is sent only when one is stored, so requests without a user carry no uid key.
		String uid=UserDao.getUid();
		if (uid!=null) {
			params.put("uid",uid);
		}

		// Location fields come from the saved location. city_name is sent only when a city is
		// known, while lng and lat are sent whenever a location exists, converted with
		// String.valueOf.
		LocationModel model=LocationModel.find();
		if (model!=null) {
			if (model.city!=null) {
				params.put("city_name",model.city);
			}
			params.put("lng", String.valueOf(model.longitude));
			params.put("lat",String.valueOf(model.latitude));	
		}
		return params;
	}

	/**
	 * The common fields for a request that goes out through another client, such as an upload.
	 */
	public RequestParams buildCommonParams(RequestParams params) {
		// Adds the same fields and a new rid as getNetParams, but records no timing entry because
		// nothing is sent here.
		return getNetParams(params);
	}
	
	
	/**
	 * 获取频道列表
	 */
	public void getChannels(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/channels";
		// Records the path and the current time under the rid just made by getNetParams.
		// ApiHttpClient then joins the relative path to the base URL.
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取论坛频道列表
	 */
	public void getCategories(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/categorys";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取论坛列表信息
	 */
	public void getBBSListData(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/bbs";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取问答列表信息
	 */
	public void getAnswersListData(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/bbslist";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取新车列表信息
	 */
	public void findCar(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v2/findcar";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取详细信息
	 */
	public void getArticle(RequestParams params, AsyncHttpResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v2/article";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取详细信息html
	 */
	public void getBody(RequestParams params, AsyncHttpResponseHandler hander,Boolean isBBS) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/body";
		// true selects the forum body path. url is chosen before setSetReqIds, so the timing entry
		// records the path actually requested.
		if (isBBS) {
			url = "api/v1/bbsBody";
		}
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	
	/**
	 * 注册
	 */
	public void register(RequestParams params, AsyncHttpResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/register";
		setSetReqIds(rid, url);
		// Registration goes out as a GET, so its params are appended to the query string.
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 收藏新闻
	 */
	public void saveFavorite(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/favorite";
		setSetReqIds(rid, url);
		// Sent as a POST, so the params travel in the request body instead of the query string.
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * 提交意见反馈信息
	 */
	public void commitSuggestion(RequestParams params, AsyncHttpResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		// This path starts with log/ instead of api/ but is joined to the same base URL.
		String url = "log/api/v1/userfeedback";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}

	/**
	 * 请求token接口
	 */
	public void getWXLoginToken(String url,RequestParams parames, JsonApiResponseHandler hander) {
		ApiHttpClient.get(url, parames, hander);
	}
	
	/**
	 * 拿到微信用户信息
	 */
	public void getWXUserInfo(String url,RequestParams parames, AsyncHttpResponseHandler hander) {
		// Also skips getNetParams and setSetReqIds, and POSTs only the caller's params to the
		// given URL.
		ApiHttpClient.post(url, parames, hander);
	}
	
	
	/**
	 * 是否需要上传信息
	 */
	public void checkThirdUser(RequestParams params, JsonApiResponseHandler hander) {
		// Same path and method as checkUser; the two differ only in the handler type they accept.
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/checkuser";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * 上传信息
	 */
	public void checkUser(RequestParams params, AsyncHttpResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/checkuser";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * 获取我的收藏
	 */
	public void getMyFavorites(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/myfavorite";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取我的关注,问答
	 */
	public void getFollowAsks(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/get_follow_ask";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取我的历史资讯
	 */
	public void getFavoriteList(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		// Uses the same path as getMyFavorites, so any difference in the result comes only from
		// the params.
		String url = "api/v1/myfavorite";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}

	/**
	 * log请求
	 */
	public void postLogFeedback(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "log/api/v1/logfeedback";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * Builds the timing record from the rid, the path and the start time, then posts it to the
	 * handler. endTime stays 0, and status, msg and delta_time stay null here.
	 */
	private void setSetReqIds(String rid,String url) {
		FeedbackReqIds feedbackReqIds=new FeedbackReqIds();
		feedbackReqIds.rid=rid;
		feedbackReqIds.beginTime=System.currentTimeMillis();
		feedbackReqIds.url=url;
		// obtainMessage takes a Message from the pool and sendToTarget queues it, so the
		// preference write happens later on the handler's thread.
		handler.obtainMessage(SET_REQ_URL, feedbackReqIds).sendToTarget();
	}
	
	/**
	 * 获取论坛列表
	 */
	public void getBbs(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		// Same path as getBBSListData.
		String url = "api/v1/bbs";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	
	
	/**
	 * 获取车型品牌详情
	 */
	public void findFactory(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/findfactory";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 车型详情
	 */
	public void getAllSeries(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/seriesall";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 具体车型列表
	 */
	public void getSeriesList(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/serieslist";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 车型对比
	 */
	public void compareCars(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/comparecars";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	
	
	public void saveBbs(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/savebbs";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	public void getTalksBody(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/bbsbody";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	public void saveTalks(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		// deleteAnswers posts to this same path, so only the params differ between the two calls.
		String url = "api/v1/asksave";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	public void saveComments(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/comment";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	public void saveImage(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		// ApiUrls.userHeadUrl is this path as a full URL, for callers that send through another
		// client.
		String url = "api/v1/upload";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * 评论点赞
	 */
	public void upvoteComment(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/upvoteComment";
		setSetReqIds(rid, url);
		// A state change sent as a GET, so its params travel in the query string.
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取tabbar配置
	 */
	public void getAppSkin(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/appskin";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 发送推送数据
	 */
	public void postPushFeedback(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/pushfeedback";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	
	/**
	 * 获取整个焦点图的数据
	 */
	public void getAdvertisements(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/advertis";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	
	/**
	 * 获取推荐的item
	 */
	public void getRecommendAnswerBody(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/recmAnsBody";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	
	/**
	 * 获取body item的所有评论
	 */
	public void getComments(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/getComment";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	
	/**
	 * 发送评论
	 */
	public void saveComment(RequestParams params, JsonApiResponseHandler hander,Boolean isBBS) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/savenewscomment";
		// true selects the forum comment path; otherwise the news comment path is used and
		// recorded.
		if (isBBS) {
			url = "api/v1/savebbscomment";
		}
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * 删除问答
	 */
	public void deleteAnswers(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/asksave";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * 获取登录验证码
	 */
	public void checkCode(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/checkcode";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 收藏问答
	 */
	public void postAskFavorite(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/askfavorite";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * 收藏新闻
	 */
	public void postFavorite(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/favorite";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * 关注问答
	 */
	public void saveFollowAsk(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/save_follow_ask";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * 关注保存收藏
	 */
	public void saveAskFavorite(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/save_ask_favorite";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * 提交图片数据
	 */
	public void askuploadImage(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		// ApiUrls.askUploadUrl is the full-URL form of this path.
		String url = "api/v1/askupload";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * 获取问答的详细内容信息
	 */
	public void getAskBody(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/askbody";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取问答评论列表
	 */
	public void getAskReplies(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/get_ask_replys";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取问答评论的详细内容信息
	 */
	public void getAnswersReplyBody(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/replybody";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 保存问答
	 */
	public void saveAsk(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/save_ask";
		setSetReqIds(rid, url);
		ApiHttpClient.post(url, newParams, hander);
	}
	/**
	 * 获取车真实车图
	 */
	public void getSeriesImages(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/series_images";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取车优惠信息列表
	 */
	public void getReducedCars(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/reduces_cars";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取报价搜索
	 */
	public void search(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/search";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取报价分类
	 */
	public void getBrandLevel(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/brand_level";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取报价详情
	 */
	public void getReducedDetail(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/reduces_detail";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	/**
	 * 获取车型图片类型
	 */
	public void getSpecImages(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/specimg_type";
		setSetReqIds(rid, url);
		ApiHttpClient.get(url, newParams, hander);
	}
	
	/**
	 * 获取推送信息小红点
	 */
	public void getNotices(RequestParams params, JsonApiResponseHandler hander) {
		RequestParams newParams = getNetParams(params);
		String url = "api/v1/notice";
		setSetReqIds(rid, url);
		// Reads the notice state with the same common fields and timing entry as the other
		// endpoints.
		ApiHttpClient.get(url, newParams, hander);
	}
}
