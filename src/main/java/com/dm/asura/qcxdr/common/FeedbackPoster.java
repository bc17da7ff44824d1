/*
 * Collects locally stored feedback records through DbHelper and uploads them with NetWorkManager
 * in a single form field named logs. postFeedback gathers five lists into a FeedbBack holder,
 * serializes it with GsonUtils, and clears four stored lists before the request is sent.
 * postPatchFeedback and postCrashInfoFeedback instead wrap one serialized list under a quoted key.
 * The set methods hand new records to the same storage those uploads later read from. Every
 * upload's callbacks only log, so a failed post is not retried here.
 */
package com.dm.asura.qcxdr.common;

import android.content.Context;
import android.util.Log;

import com.dm.asura.qcxdr.db.DbHelper;
import com.dm.asura.qcxdr.db.dbDao.PatchInfoDao;
import com.dm.asura.qcxdr.http.ApiJsonHttpResponseHandler;
import com.dm.asura.qcxdr.http.NetWorkManager;
import com.dm.asura.qcxdr.model.FeedbackClids;
import com.dm.asura.qcxdr.model.FeedbackReq;
import com.dm.asura.qcxdr.model.FeedbackReqIds;
import com.dm.asura.qcxdr.model.FeedbackServerError;
import com.dm.asura.qcxdr.model.FeedbackShowIds;
import com.dm.asura.qcxdr.utils.GsonUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据反馈上传类
 *
 */
public class FeedbackPoster {

    /**
     * CRASH_LOGS and PATCH_IDS are inserted as the quoted top-level key of their upload bodies.
     */
    public static String CRASH_LOGS = "crash_logs";
    public static String PATCH_IDS = "patch_ids";
    public static String SERVER_ERROR = "server_error";

    /**
     * Passed to every DbHelper and NetWorkManager lookup; for the shared instance it is the
     * context from the first getInstance call.
     */
    public Context context;
    private static FeedbackPoster feedbackPoster;

    /**
     * Creates the shared instance lazily with double-checked locking; once it exists, the context
     * passed on later calls is ignored.
     */
    public static FeedbackPoster getInstance(Context mContext){
        if( feedbackPoster == null ){
            synchronized (FeedbackPoster.class){
                // Checked again inside the lock, so two threads that both pass the outer check
                // still create only one instance.
                if( feedbackPoster == null ){
                    feedbackPoster = new FeedbackPoster(mContext);
                }
            }
        }

        return feedbackPoster;
    }

    /**
     * The constructor is public, so callers can also build separate instances beside the shared
     * one.
     */
    public FeedbackPoster(Context mContext){
        context = mContext;
    }

    public void postFeedback(){
        // getFeedbackJson deletes the click, request, show and function ids as a side effect, so
        // that data leaves storage before this request goes out.
        String logs = getFeedbackJson();

        RequestParams params = new RequestParams();
        params.put("logs", logs);

        // The handler only logs the outcome; nothing is written back on success or failure.
        NetWorkManager.getInstance(context).postFeedback(params,
            new ApiJsonHttpResponseHandler( context ){
                @Override
                public void onSuccess(String rawJsonData, JSONArray response) {
                    Log.d("postFeedback"," postFeedback onSuccess");
                }

                @Override
                public void onSuccess(String rawJsonData, JSONObject response) {
                    Log.d("postFeedback"," postFeedback onSuccess");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    Log.d("postFeedback"," onFailure ");
                }
            }
        );
    }

    public String getFeedbackJson(){
        FeedbBack feedbBack = new FeedbBack();

        feedbBack.setCli_ids(getListClids());
        // req_ids is filled from getFeedbackReqs, not getReqIds, so its entries are FeedbackReq
        // records.
        feedbBack.setReq_ids(getFeedbackReqs());
        feedbBack.setShow_ids(getShowIds());
        feedbBack.setFun_ids(getFunIds());
        feedbBack.setServer_error(getServerErrors());

        // Serializing happens before the deletes below, so the returned string still holds the
        // data that is about to be removed.
        String logs = GsonUtils.getInstance().parseIfNull(feedbBack);

        //NOTE:删除缓存内的数据
        DbHelper.getInstance(context).deleteClid();
        DbHelper.getInstance(context).deleteReqIds();
        DbHelper.getInstance(context).deleteShowIds();
        DbHelper.getInstance(context).deleteFunIds();
        return logs;
    }

    /**
     * set current ciid to db
     */
    public void setClids( FeedbackClids clids ){
        // Finds a stored record with the same cid and rid; if it has item ids, the new ids are
        // appended to it instead of being added as a second record.
        FeedbackClids oldClids = DbHelper.getInstance(context).getClidsByCid( clids.cid, clids.rid );
        if( oldClids != null && oldClids.getItem_ids() != null ) {
            // For example, stored item ids "4,7" plus new "9" become "4,7,9"; values are joined as
            // they are, so repeated ids are kept.
            StringBuilder buffer = new StringBuilder(oldClids.getItem_ids());
            buffer.append(",").append(clids.getItem_ids());
            oldClids.setItem_ids(buffer.toString());
            DbHelper.getInstance(context).updateClids(oldClids);
        }else{
            // With no match, or with a match whose item ids are null, the incoming record is
            // passed to saveClids as given.
            DbHelper.getInstance(context).saveClids( clids );
        }

    }

    public List<FeedbackClids> getListClids(){
        return DbHelper.getInstance(context).getClids();
    }

    public void setShowIds( FeedbackShowIds showId ){
        // Unlike setClids, this and the other set methods pass each entry straight to DbHelper
        // with no merge step.
        DbHelper.getInstance(context).saveShowId( showId );
    }

    public List<FeedbackShowIds> getShowIds(){
        return DbHelper.getInstance(context).getShowIds();
    }

    public void setReqIds( FeedbackReqIds reqIds ){
        DbHelper.getInstance(context).saveReqIds( reqIds );
    }

    public List<FeedbackReqIds> getReqIds(){
        return DbHelper.getInstance(context).getReqIds();
    }

    public List<FeedbackReq> getFeedbackReqs(){
        return DbHelper.getInstance(context).getFeedbackReqs();
    }

    public void setFunIds( String fun_id ){
        DbHelper.getInstance(context).saveFunIds( fun_id );
    }

    public List<String> getFunIds(){
        return DbHelper.getInstance(context).getFunIds();
    }


    public void setServerError( FeedbackServerError feedbackServerError ){
        DbHelper.getInstance(context).saveServerError( feedbackServerError );
    }

    public List<FeedbackServerError> getServerErrors(){
        return DbHelper.getInstance(context).getServerErrors();
    }

    /**
     * Holds the five lists that getFeedbackJson fills and then serializes as one object.
     */
    class FeedbBack {
        List<FeedbackClids> cli_ids;
        List<FeedbackReq> req_ids;
        List<FeedbackShowIds> show_ids;
        List<String> fun_ids;
        List<FeedbackServerError> server_error;

        public List<FeedbackClids> getCli_ids() {
            return cli_ids;
        }

        public void setCli_ids(List<FeedbackClids> cli_ids) {
            this.cli_ids = cli_ids;
        }

        public List<FeedbackReq> getReq_ids() {
            return req_ids;
        }

        public void setReq_ids(List<FeedbackReq> req_ids) {
            this.req_ids = req_ids;
        }

        public List<FeedbackShowIds> getShow_ids() {
            return show_ids;
        }

        public void setShow_ids(List<FeedbackShowIds> show_ids) {
            this.show_ids = show_ids;
        }

        public List<String> getFun_ids() {
            return fun_ids;
        }

        public void setFun_ids(List<String> fun_ids) {
            this.fun_ids = fun_ids;
        }

        public List<FeedbackServerError> getServer_error() {
            return server_error;
        }

        public void setServer_error(List<FeedbackServerError> server_error) {
            this.server_error = server_error;
        }
    }

    /**
     * Uploads patch info in the same {"key":json} shape as the crash upload. The data is
     * only read from storage, not cleared, so each call sends it again.
     */
    public void postPatchFeedback(){
        final String s = PATCH_IDS;
        // PatchInfoDao.find is called statically, so the patch data is read without this
        // instance's context, which is used only for the network call.
        String s2 = GsonUtils.getInstance().parseIfNull( PatchInfoDao.find() );

        final StringBuilder buffer = new StringBuilder();
        // With patch records [{...}] the body becomes {"patch_ids":[{...}]}; s2 is inserted
        // unquoted, so it has to be valid JSON already.
        buffer.append("{\"").append(s).append("\":").append(s2).append("}");

        RequestParams params = new RequestParams();
        // Sent under the same logs form field and through the same postFeedback call as the other
        // uploads.
        params.put("logs", buffer.toString());

        NetWorkManager.getInstance(context).postFeedback(params,
            new ApiJsonHttpResponseHandler( context ){
                @Override
                public void onSuccess(String rid, JSONArray response) {
                    Log.d("postFeedback"," postFeedback onSuccess");
                }

                @Override
                public void onSuccess(String rid, JSONObject response) {
                    Log.d("postFeedback"," postFeedback onSuccess");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    Log.d("postFeedback"," onFailure ");
                }
            }
        );
    }

    /**
     * Uploads stored crash records. The stored records are serialized and placed as the value of
     * the quoted key, so the body is {"crash_logs":json}. The failure callback only
     * logs, so nothing is retried.
     */
    public void postCrashInfoFeedback(){
        final String s = CRASH_LOGS;
        // This method reads the crash records but does not delete them, so the same records are
        // sent again on the next call.
        String s2 = GsonUtils.getInstance().parseIfNull( DbHelper.getInstance(context).getCrashInfos() );

        final StringBuilder buffer = new StringBuilder();
        // With records [{...}] the body becomes {"crash_logs":[{...}]}: the key is quoted and
        // followed by a colon.
        buffer.append("{\"").append(s).append("\":").append(s2).append("}");

        RequestParams params = new RequestParams();
        params.put("logs", buffer.toString());

        NetWorkManager.getInstance(context).postFeedback(params,
            new ApiJsonHttpResponseHandler( context ){
                @Override
                public void onSuccess(String rid, JSONArray response) {
                    Log.d("postFeedback"," postFeedback onSuccess");
                }

                @Override
                public void onSuccess(String rid, JSONObject response) {
                    Log.d("postFeedback"," postFeedback onSuccess");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    Log.d("postFeedback"," onFailure ");
                }
            }
        );
    }

}
