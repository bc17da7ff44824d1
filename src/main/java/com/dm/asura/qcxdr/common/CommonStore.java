/*
 * Gathers feedback records in AppDataStore and posts them to a log endpoint through ApiRequest.
 * The save methods write click ids, show ids, request ids, fun ids and server errors as events
 * occur. buildFeedbackJson reads them back into a FeedbackPayload, serializes it with GsonHelper,
 * then clears four of those tables. uploadFeedback sends that JSON, while uploadPatchIds and
 * uploadCrashLogs each send a key name joined to separately serialized data. Every response
 * callback only writes a debug log.
 */
package com.dm.asura.qcxdr.common;

import android.content.Context;
import android.util.Log;

import com.dm.asura.qcxdr.db.AppDataStore;
import com.dm.asura.qcxdr.db.dbDao.PatchInfoDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.FeedbackClids;
import com.dm.asura.qcxdr.model.FeedbackReq;
import com.dm.asura.qcxdr.model.FeedbackReqIds;
import com.dm.asura.qcxdr.model.FeedbackServerError;
import com.dm.asura.qcxdr.model.FeedbackShowIds;
import com.dm.asura.utils.GsonHelper;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title: 常用数据管理类
 */
public class CommonStore {
    /**
     * Prefixed to the serialized crash list in uploadCrashLogs; it is public and non-final, so
     * reassigning it changes what later uploads send.
     */
    public static String CRASH_LOGS_KEY = "crash_logs";
    public static String SERVER_ERROR_KEY = "server_error";
    /**
     * Prefixed to the serialized patch info in uploadPatchIds; like the other keys it is public
     * and non-final.
     */
    public static String PATCH_IDS_KEY = "patch_ids";
    /**
     * Set by the first getInstance call and returned by every later one.
     */
    private static CommonStore instance;
    /**
     * Passed to AppDataStore.getInstance and ApiRequest.getInstance on every call, so it must stay
     * usable for as long as this object is used.
     */
    public Context context;

    public CommonStore(Context context) {
        this.context = context;
    }

    /**
     * Lazy creation checks inside a class lock, so concurrent first calls build one instance. Only
     * the first caller's context is kept, and later context arguments are ignored. The public
     * constructor can still create separate instances that bypass this.
     */
    public static CommonStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonStore.class) {
                if (instance == null) {
                    instance = new CommonStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * The stored tables are cleared inside buildFeedbackJson before the post starts. None of the
     * callbacks writes anything back, so a failed request leaves those records already removed.
     */
    public void uploadFeedback() {
        String result = buildFeedbackJson();
        RequestParams params = new RequestParams();
        params.put("logs", result);

        // Both onSuccess overloads are overridden, so array and object responses are each handled,
        // but only with a log line.
        ApiRequest.getInstance(context).postLogFeedback(params,new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String status, JSONArray response) {
                Log.d("postFeedback", " postFeedback onSuccess");
            }

            @Override
            public void onSuccess(String status, JSONObject response) {
                Log.d("postFeedback", " postFeedback onSuccess");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d("postFeedback", " onFailure ");
            }
        });
    }

    /**
     * All five lists are read before any delete runs; moving the deletes earlier would serialize
     * empty lists. Only the click id, request id, show id and fun id tables are cleared here, so
     * server errors stay stored and are read again on the next build.
     */
    public String buildFeedbackJson() {
        FeedbackPayload feedbackPayload = new FeedbackPayload();
        feedbackPayload.setClids(getClids());
        feedbackPayload.setReqs(getReqs());
        feedbackPayload.setShowIds(getShowIds());
        feedbackPayload.setPatchIds(getPatchIds());
        feedbackPayload.setServerErrors(getServerErrors());
        // The FeedbackPayload field names clids, reqs, showIds, patchIds and serverErrors become
        // the keys of the produced JSON.
        String result = GsonHelper.getInstance().toJson(feedbackPayload);

        AppDataStore.getInstance(context).deleteClids();
        AppDataStore.getInstance(context).deleteReqIds();
        AppDataStore.getInstance(context).deleteShowIds();
        AppDataStore.getInstance(context).deleteFunIds();

        return result;
    }

    /**
     * Looks up an existing row by cid and rid. With no row, or a row whose item_ids is null, it
     * inserts the new record. Otherwise it appends the new ids after a comma and updates the row:
     * stored "3,4" plus new "7" gives "3,4,7". Repeats are not removed, so adding "4" gives
     * "3,4,4".
     */
    public void saveClids(FeedbackClids clids) {
        FeedbackClids records = AppDataStore.getInstance(context).getClids(clids.cid, clids.rid);
        if (records == null || records.getItem_ids() == null) {
            AppDataStore.getInstance(context).insertClids(clids);
        } else {
            records.setItem_ids(new StringBuilder(records.getItem_ids()).append(",").append(clids.getItem_ids()).toString());
            AppDataStore.getInstance(context).updateClids(records);
        }
    }

    public List<FeedbackClids> getClids() {
        return AppDataStore.getInstance(context).getGroupedClids();
    }

    /**
     * Each call inserts a new row; unlike saveClids, nothing is merged.
     */
    public void saveShowIds(FeedbackShowIds showIds) {
        AppDataStore.getInstance(context).insertShowIds(showIds);
    }

    public List<FeedbackShowIds> getShowIds() {
        return AppDataStore.getInstance(context).getShowIds();
    }

    public void saveReqIds(FeedbackReqIds reqIds) {
        AppDataStore.getInstance(context).insertReqIds(reqIds);
    }

    public List<FeedbackReqIds> getReqIds() {
        return AppDataStore.getInstance(context).getReqIds();
    }

    /**
     * Reads through getFeedbackReqs, a different store call from the one getReqIds uses; this list
     * is what the feedback payload carries as reqs.
     */
    public List<FeedbackReq> getReqs() {
        return AppDataStore.getInstance(context).getFeedbackReqs();
    }

    /**
     * Stores a page tag or click id through the fun-id table, which getPatchIds reads back.
     */
    public void setPageTag(String funId) {
        AppDataStore.getInstance(context).insertFunId(funId);
    }

    /**
     * Page views and clicks both go through setPageTag, so they land in the same table with
     * nothing to tell them apart.
     */
    public void onPageView(String funId) {
        setPageTag(funId);
    }

    public void recordClick(String funId) {
        setPageTag(funId);
    }

    public List<String> getPatchIds() {
        return AppDataStore.getInstance(context).getFunIds();
    }

    public void saveServerError(FeedbackServerError serverError) {
        AppDataStore.getInstance(context).insertServerError(serverError);
    }

    public List<FeedbackServerError> getServerErrors() {
        return AppDataStore.getInstance(context).getServerErrors();
    }

    /**
     * Serializes PatchInfoDao.findFirst() rather than the fun-id list. The sent value is "{" + key
     * + json + "}" with no quotes or colon: a result of [1] is sent as {patch_ids[1]}. No stored
     * data is cleared.
     */
    public void uploadPatchIds() {
        String logKey = PATCH_IDS_KEY;
        String result = GsonHelper.getInstance().toJson(PatchInfoDao.findFirst());

        RequestParams params = new RequestParams();
        params.put("logs", "{" + logKey + result + "}");

        ApiRequest.getInstance(context).postLogFeedback(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String status, JSONArray response) {
                Log.d("postFeedback", " postFeedback onSuccess");
            }

            @Override
            public void onSuccess(String status, JSONObject response) {
                Log.d("postFeedback", " postFeedback onSuccess");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse) {
                Log.d("postFeedback", " onFailure ");
            }
        });

    }

    /**
     * Sends all stored crash infos in the same key-plus-json form; an empty list is sent as
     * {crash_logs[]}. The stored crash infos are not deleted after sending.
     */
    public void uploadCrashLogs() {
        String logKey = CRASH_LOGS_KEY;
        String result = GsonHelper.getInstance().toJson(AppDataStore.getInstance(context).getCrashInfos());

        RequestParams params = new RequestParams();
        params.put("logs", "{" + logKey + result + "}");
        ApiRequest.getInstance(context).postLogFeedback(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String status, JSONArray response) {
                Log.d("postFeedback", " postFeedback onSuccess");
            }

            @Override
            public void onSuccess(String status,JSONObject response) {
                Log.d("postFeedback", " postFeedback onSuccess");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse) {
                Log.d("postFeedback", " onFailure ");
            }
        });
    }

    /**
     * Exists only to be serialized in buildFeedbackJson. As a non-static inner class, each
     * instance also holds a reference to the CommonStore that created it.
     */
    class FeedbackPayload {
        List<FeedbackClids> clids;
        List<FeedbackReq> reqs;
        List<FeedbackShowIds> showIds;
        List<String> patchIds;
        List<FeedbackServerError> serverErrors;

        public List<FeedbackClids> getClids() {
            return clids;
        }

        public void setClids(List<FeedbackClids> clids) {
            this.clids = clids;
        }

        public List<FeedbackReq> getReqs() {
            return reqs;
        }

        public void setReqs(List<FeedbackReq> reqs) {
            this.reqs = reqs;
        }

        public List<FeedbackShowIds> getShowIds() {
            return showIds;
        }

        public void setShowIds(List<FeedbackShowIds> showIds) {
            this.showIds = showIds;
        }

        public List<String> getPatchIds() {
            return patchIds;
        }

        public void setPatchIds(List<String> patchIds) {
            this.patchIds = patchIds;
        }

        public List<FeedbackServerError> getServerErrors() {
            return serverErrors;
        }

        public void setServerErrors(List<FeedbackServerError> serverErrors) {
            this.serverErrors = serverErrors;
        }
    }
}
