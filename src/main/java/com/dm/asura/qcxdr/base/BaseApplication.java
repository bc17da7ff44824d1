/*
 * Sets up process-wide services when the app starts and keeps local reference data in step with
 * the server. onCreate stores the static context and instance and configures the image loader. It
 * then calls init, which sets up the SDKs, the database, the share clients, any saved patch and
 * the activity list, and finally asks the server for its dictionary of data versions.
 * syncRegisterModels compares each server key version with the stored one and dispatches a request
 * per changed key; those callbacks replace DAO tables and record the new version, while changed ad
 * keys are batched into one ad request. Version and pop-ad results reach the UI as delayed local
 * broadcasts.
 */
package com.dm.asura.qcxdr.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.constant.AppConstants;
import com.dm.asura.qcxdr.db.AppDataStore;
import com.dm.asura.qcxdr.db.DbInitializer;
import com.dm.asura.qcxdr.db.dbDao.AdDao;
import com.dm.asura.qcxdr.db.dbDao.BBSChannelsDao;
import com.dm.asura.qcxdr.db.dbDao.ChxChannelsDao;
import com.dm.asura.qcxdr.db.dbDao.RegisterDao;
import com.dm.asura.qcxdr.db.dbDao.TabBarDao;
import com.dm.asura.qcxdr.db.dbDao.car.CarBrandDao;
import com.dm.asura.qcxdr.db.dbDao.quote.QuoteTypeDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.AppVersionModel;
import com.dm.asura.qcxdr.model.BBSChannels;
import com.dm.asura.qcxdr.model.ChxChannels;
import com.dm.asura.qcxdr.model.PatchInfo;
import com.dm.asura.qcxdr.model.TabBarModel;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;
import com.dm.asura.qcxdr.model.cars.images.CarImagesCategoryModel;
import com.dm.asura.qcxdr.model.push.PushMessageModel;
import com.dm.asura.qcxdr.model.quote.QuoteTypeModel;
import com.dm.asura.qcxdr.model.register.RegisterModel;
import com.dm.asura.qcxdr.ui.ad.model.AdModel;
import com.dm.asura.utils.ActivityTracker;
import com.dm.asura.utils.FileUtils;
import com.dm.asura.utils.PatchUtils;
import com.dm.asura.utils.StringUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.xiaomi.mistatistic.sdk.d;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;

import cz.msebera.android.httpclient.Header;

/**
 * Extends Application, so the system creates it once per process before any activity starts. The
 * static instance and context fields hold real values only after onCreate has run.
 */
public class BaseApplication extends Application {
    /**
     * Database settings built in initXUtils; this stays null until onCreate has run, so any code
     * that reads it must run after application start.
     */
    public static DbManager.DaoConfig daoConfig;

    /**
     * Passed to setDbVersion as the database schema version (9). When the stored version differs
     * from it, the upgrade listener in initXUtils reinitializes the tables through
     * clearImageCache.
     */
    public static final int defaultRetryCount = 9;

    /**
     * Assigned in onCreate to the object the system created.
     */
    private static BaseApplication instance = null;

    /**
     * Application context assigned at the start of onCreate. initPhotoPicker, applyPatch, every
     * ApiRequest call and every broadcast read it, so they need that assignment to have happened
     * first.
     */
    private static Context context;

    /**
     * Tracked activities, kept in a Vector so that single operations on it are synchronized; it is
     * null until initActivityStack runs during onCreate.
     */
    private List<Activity> activities;

    /**
     * Returns the object that onCreate stored in instance.
     */
    public static synchronized BaseApplication getInstance() {
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }

    /**
     * Share and login clients, created lazily in initShareSdks. Each one is built only while it is
     * still null, so repeated calls keep the existing objects.
     */
    public IWXAPI wxApi;
    public Tencent qqAuth;
    public AuthInfo weiboAuth;

    /**
     * Redirect address handed to the AuthInfo built in initShareSdks.
     */
    public String logCallbackUrl = "https://api.service.example/log/api/v1/callback";

    /**
     * Raw show_my_recm string from the server config response. It stays null until that response
     * arrives, or if the key is absent or JSON null.
     */
    public String showMyRecm;

    /**
     * Latest push message and app version, handed over through the setters below; both are null
     * until set.
     */
    public PushMessageModel pushMessage = null;
    public AppVersionModel appVersion = null;

    /**
     * Order matters here. context and instance are assigned before initImageLoader and init,
     * because the init steps and every network callback read the static context. The image loader
     * is configured before init so that ImageLoader.getInstance() is ready for anything init
     * schedules, such as the memory-cache clear posted by clearImageCache.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        instance = this;
        initImageLoader(getApplicationContext());
        init();
        registerActivityCallbacks();
    }

    public void setPushMessage(PushMessageModel pushMessage) {
        this.pushMessage = pushMessage;
    }

    public void setAppVersion(final AppVersionModel versionModel) {
        appVersion = versionModel;
    }

    /**
     * Only onActivityResumed does any work: each resumed activity is reported to ActivityTracker,
     * so the tracker sees the last activity brought to the foreground. The other callbacks are
     * required by the interface and left empty.
     */
    void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.getInstance().trackActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }
        });
    }

    /**
     * Runs once from onCreate in a fixed order: database first, then analytics and the SDKs, the
     * activity list, cache folders and any saved patch. The server config request comes last,
     * after the database has been configured, and its callbacks write DAO tables.
     */
    private void init() {
        initXUtils();
        initUmengAnalytics();
        initXiaomiSdk();
        initPhotoPicker();
        initShareSdks();
        initActivityStack();
        initAppUtils();
        applyPatch();
        fetchServerConfig();

    }

    void initXiaomiSdk() {
        d.q(getApplicationContext(), getString(R.string.xiaomi_appId), getString(R.string.xiaomi_appKey), AppConstants.getChannelName());

        //设置上传时间轴时间间隔
        d.g(3, 0L);

        //设置用户信息，可无
        if (d.gf(this) != null) {
            //性别：male(男), female(女)
            d.h("user_profile", "genda", "female");
        }
    }


    void initPhotoPicker() {
        rain.coder.photopicker.a.init(getApplicationContext());
        rain.coder.photopicker.a.u(context, context.getResources().getColor(R.color.c27));
    }

    /*
    * umeng统计
    */
    public void initUmengAnalytics() {
        com.umeng.analytics.c.a(new com.umeng.analytics.c.b(this, getString(R.string.youmeng_appkey), AppConstants.getChannelName()));

        com.umeng.analytics.c.ao(true);
    }

    /**
     * Initialises xUtils with debug logging on and describes a database stored in the app's
     * private files directory.
     */
    public void initXUtils() {
        x.Ext.init(this);
        x.Ext.setDebug(true);
        daoConfig = new DbManager.DaoConfig()
                .setDbName("qingchexun")
                .setDbDir(new File(getApplicationContext().getFilesDir().getAbsolutePath()))
                .setDbVersion(defaultRetryCount)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // Reinitializes only when the stored version and the configured version
                        // differ.
                        if (oldVersion != newVersion) {
                            BaseApplication.clearImageCache(db);
                        }
                    }
                });
        // Opening the database here makes any version upgrade happen during startup rather than at
        // the first query.
        x.getDb(daoConfig);
    }


    /**
     * The work is posted to a Handler bound to the calling thread's Looper, so it runs after the
     * current upgrade callback returns rather than inside it. The calling thread must have a
     * Looper or new Handler() throws. Any exception from DbInitializer.init or from the cache
     * clear is caught and ignored.
     */
    public static void clearImageCache(final DbManager db) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    DbInitializer.init(db);
                    ImageLoader.getInstance().clearMemoryCache();
                } catch (Exception classError) {

                }

            }
        });
    }

    private void initAppUtils() {
        // 创建存储路径
        FileUtils.createCacheDirs();
    }

    /**
     * Loads a previously downloaded patch on every start. Nothing happens when no patch info is
     * saved or when its isDownLoad flag is false.
     */
    private void applyPatch() {
        PatchInfo patchInfo = PatchUtils.getSavedPatchInfo(context);
        if (patchInfo != null && patchInfo.isDownLoad) {
            Log.d("euler", "update patch added.");
            PatchUtils.loadPatch(context, patchInfo);
        }

    }

    /**
     * wxApi is created only once, but registerApp is called on every invocation. The QQ and Weibo
     * objects are likewise created only while they are still null.
     */
    void initShareSdks() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        }
        // 将应用的appId注册到微信
        wxApi.registerApp(getString(R.string.wx_appid));

        if (qqAuth == null) {
            qqAuth = Tencent.createInstance(getResources()
                    .getString(R.string.qq_appid), getApplicationContext());
        }
        if (weiboAuth == null) {
            weiboAuth = new AuthInfo(this, getString(R.string.wb_appkey), logCallbackUrl, null);
        }
    }


    /**
     * Sends the register request with no parameters, and the server answers with one JSON object.
     * show_my_recm is stored as is. funDicts becomes RegisterModel rows, which go to
     * syncRegisterModels when at least one was parsed. patchInfo becomes an AppVersionModel that
     * is saved at once and announced later, but only if it carries a patch_url. A JSON or parsing
     * error stops handling of the rest of the response and is only printed.
     */
    void fetchServerConfig() {
        ApiRequest.getInstance(context).register(null, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String response, JSONArray array) {
            }

            @Override
            public void onSuccess(String response, JSONObject obj) {
                if (obj != null) {
                    try {
                        if (!obj.isNull("show_my_recm")) {
                            showMyRecm = obj.getString("show_my_recm");
                        }
                        if (!obj.isNull("funDicts")) {
                            JSONArray array = obj.getJSONArray("funDicts");
                            List<RegisterModel> data = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                // Entries whose JSON text is empty are skipped instead of parsed.
                                if (o != null && !StringUtils.isEmpty(o.toString())) {
                                    data.add(RegisterModel.fromJson(o.toString()));
                                }
                            }
                            //同步数据库
                            if (data.size() > 0) {
                                syncRegisterModels(data);
                            }
                        }

                        if (!obj.isNull("patchInfo")) {
                            JSONObject info = obj.getJSONObject("patchInfo");
                            final AppVersionModel appVersion = AppVersionModel.fromJson(info.toString());
                            // Without a patch_url, the version info is neither saved nor
                            // broadcast.
                            if (appVersion != null && !StringUtils.isEmpty(appVersion.patch_url)) {
                                // Fires 20 * 1000 = 20000 ms after this response is handled, on
                                // the Looper of the thread that runs this callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Looks for an already downloaded package for this app
                                        // name and version. If the path exists as a regular file,
                                        // the install broadcast is sent; if there is no path or no
                                        // such file, the update broadcast is sent.
                                        String file_url = StringUtils.getApkFilePath(context.getString(R.string.app_name), appVersion.app_v);
                                        if (file_url != null) {
                                            File file = new File(file_url);
                                            if (file.exists() && file.isFile()) {
                                                sendInstallBroadcast(file, appVersion);
                                            } else {
                                                sendUpdateBroadcast(appVersion);
                                            }
                                        } else {
                                           sendUpdateBroadcast(appVersion);
                                        }

                                    }
                                }, 20 * 1000);
                                // Saved immediately, well before the delayed broadcast above runs.
                                AppVersionModel.save(appVersion);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            }
        });
    }

    /**
     * Local broadcasts stay inside this process. Receivers get the version under the extra key
     * version and the package under the extra key file; the package travels as a Serializable
     * File.
     */
    void sendInstallBroadcast(File file,AppVersionModel appVersion){
        Intent i=new Intent("com.chehexun.action.ACTION_APP_INSTALL");
        i.putExtra("version",appVersion);
        i.putExtra("file",file);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Same action scheme as the install broadcast, but it carries only the version extra.
     */
    void sendUpdateBroadcast(AppVersionModel appVersion){
        Intent i=new Intent("com.chehexun.action.ACTION_APP_UPDATE");
        i.putExtra("version",appVersion);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Ad key codes gathered during one syncRegisterModels pass, joined with a backtick. The buffer
     * is recreated at the start of every pass, so keys from an earlier pass are not sent again.
     */
    StringBuffer adKeys;

    /**
     * Only entries with both keyCode and keyValue set are checked. If no row is stored for a key,
     * or the stored value differs from the server's, a fetch is dispatched with the local version
     * (null for a new key) and the key is offered to recordAdKey. For the four keys in
     * isFetchedLater, the value to be saved is then reset to the old local one, or "" for a new
     * key. The row therefore gets the server version only when its fetch callback calls
     * saveRegisterVersion; a failed fetch leaves the old version, so the next start tries again.
     */
    void syncRegisterModels(List<RegisterModel> models) {
        adKeys = new StringBuffer();

        for (int i = 0; i < models.size(); i++) {
            RegisterModel model = models.get(i);
            if (!StringUtils.isEmpty(model.keyCode) && !StringUtils.isEmpty(model.keyValue)) {
                String ver = model.keyValue;
                RegisterModel m = RegisterDao.findByKeyCode(model.keyCode);
                if (m == null) {
                    //同步服务器数据(全新数据)
                    dispatchUpdate(model, ver, null);
                    recordAdKey(model);
                } else if (!model.keyValue.equals(m.keyValue)) {
                    //同步服务器数据(已存在数据,本地老数据不一样)
                    dispatchUpdate(model, ver, m.keyValue);
                    recordAdKey(model);
                }
                // Example: stored skin version 3, server version 5. dispatchUpdate sends
                // skin_ver=3, keyValue is set back to 3 for saveDatas, and a successful skin
                // response later writes 5.
                if (isFetchedLater(model.keyCode)) {
                    model.keyValue = m == null ? "" : m.keyValue;
                }
            }
            // This check runs inside the loop on the last index, so the single ad request starts
            // only after every changed ad key has been appended. It fires even when that last
            // entry was itself skipped.
            if (i == models.size() - 1 && !StringUtils.isEmpty(adKeys.toString())) {
                fetchAds(adKeys.toString());
            }
        }
        //更新本地数据
        RegisterDao.saveDatas(models);
    }

    /**
     * The keys whose update methods record the new version themselves through saveRegisterVersion
     * once their response has been handled.
     */
    private boolean isFetchedLater(String keyCode) {
        return keyCode.equals(RegisterModel.keyCode_skin)
                || keyCode.equals(RegisterModel.keyCode_channels)
                || keyCode.equals(RegisterModel.keyCode_category)
                || keyCode.equals(RegisterModel.keyCode_brand);
    }

    /**
     * Writes remoteVer into the stored row for keyCode. When no row exists, nothing is saved, so
     * this depends on syncRegisterModels having written that row by the time the callback runs.
     */
    private void saveRegisterVersion(String keyCode, String remoteVer) {
        RegisterModel m = RegisterDao.findByKeyCode(keyCode);
        if (m != null) {
            m.keyValue = remoteVer;
            RegisterDao.save(m);
        }
    }


    /**
     * Chooses the request for a changed key by comparing keyCode against the known constants.
     * remoteVer is what a callback records on success; localVer, which is null for a new key, is
     * what gets sent to the server. Key codes outside these constants start no request.
     * requestModel.keyCode is never null here, because syncRegisterModels checks it first.
     */
    void dispatchUpdate(RegisterModel requestModel, String remoteVer, String localVer) {
        if (requestModel.keyCode.equals(RegisterModel.keyCode_skin)) {
            //app皮肤
            updateSkins(remoteVer, localVer);
        } else if (requestModel.keyCode.equals(RegisterModel.keyCode_channels)) {
            //车通渠道
            updateChannels(remoteVer, localVer);
        } else if (requestModel.keyCode.equals(RegisterModel.keyCode_category)) {
            //论坛板块
            updateCategories(remoteVer, localVer);
        } else if (requestModel.keyCode.equals(RegisterModel.keyCode_brand)) {
            //车品牌库信息
            updateBrands(remoteVer, localVer);
        } else if (requestModel.keyCode.equals(RegisterModel.keyCode_SAD_REDU_BAN_V1001)) {//车型
            // This key is not fetched here. Instead the model is flagged as changed and keeps its
            // old version, so both fields are stored with the row when syncRegisterModels saves
            // the list.
            requestModel.isVerChange = true;
            requestModel.localVer = localVer;
        } else if (requestModel.keyCode.equals(RegisterModel.keyCode_BRAND_LEVEL_V1001)) {
            //品牌分类
            updateBrandLevels(remoteVer, localVer);
        } else if (requestModel.keyCode.equals(RegisterModel.keyCode_SPEC_IMG_V1001)) {
            //车型图片库
            updateSpecImages(remoteVer, localVer);
        } else if (requestModel.keyCode.equals(RegisterModel.keyCode_SAV10001)) {
            //自动大全表

        }
    }

    //车通渠道
    private void updateChannels(final String remoteVer, String localVer) {
        // A missing or empty local version is sent as "0". An object response is ignored. The
        // version is recorded only when parsing and saving finish without an exception.
        String version = StringUtils.isEmpty(localVer) ? "0" : localVer;
        RequestParams params = new RequestParams();
        params.put("channel_ver", version);
        ApiRequest.getInstance(context).getChannels(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String response, JSONArray array) {
                if (array != null) {
                    try {
                        List<ChxChannels> datas = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Array entries whose JSON text is empty are skipped.
                            if (!StringUtils.isEmpty(obj.toString())) {
                                datas.add(ChxChannels.fromJSon(obj.toString()));
                            }
                        }
                        // Delete followed by save replaces the whole table, so an empty array
                        // leaves the channel table empty.
                        ChxChannelsDao.deleteAll();
                        ChxChannelsDao.saveAll(datas);
                        saveRegisterVersion(RegisterModel.keyCode_channels, remoteVer);
                    } catch (Exception e) {
                        Log.e("BaseApplication", String.format("BaseApplication registerServer getChannels is ERROR %s", e.getMessage()));
                    }
                }
            }

            @Override
            public void onSuccess(String response, JSONObject obj) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            }
        });
    }

    //论坛板块
    private void updateCategories(final String remoteVer, String localVer) {
        // Same flow as updateChannels, applied to the category table and the category_ver
        // parameter.
        String version = StringUtils.isEmpty(localVer) ? "0" : localVer;
        RequestParams params = new RequestParams();
        params.put("category_ver", version);
        ApiRequest.getInstance(context).getCategories(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String response, JSONArray array) {
                if (array != null) {
                    List<BBSChannels> datas = new ArrayList<>();
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if (!StringUtils.isEmpty(obj.toString())) {
                                datas.add(BBSChannels.fromJson(obj.toString()));
                            }
                        }
                        BBSChannelsDao.deleteAll();
                        BBSChannelsDao.saveAll(datas);
                        saveRegisterVersion(RegisterModel.keyCode_category, remoteVer);
                    } catch (Exception e) {
                        Log.i("", String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            public void onSuccess(String response, JSONObject obj) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            }
        });
    }

    //车品牌库版本信息
    public void updateBrands(final String remoteVer, String localVer) {
        // Accepts either response shape. An array replaces the brand table only when at least one
        // model was parsed. An object clears the table first, then saves brandItems and then
        // brandHots into the same table. In both shapes the version is recorded even when nothing
        // was saved; in the array shape, an exception skips the recording.
        String version = StringUtils.isEmpty(localVer) ? "0" : localVer;
        RequestParams params = new RequestParams();
        params.put("brand_ver", version);
        ApiRequest.getInstance(context).findCar(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String response, JSONArray array) {
                if (array != null) {
                    List<CarBrandModel> datas = new ArrayList<>();
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if (obj != null && obj.toString() != null) {
                                CarBrandModel model = CarBrandModel.fromJson(obj.toString());
                                if (model != null) {
                                    datas.add(model);
                                }
                            }
                        }
                        if (datas.size() > 0) {
                            CarBrandDao.deleteAll();
                            CarBrandDao.saveAll(datas);
                        }
                        saveRegisterVersion(RegisterModel.keyCode_brand, remoteVer);
                    } catch (Exception e) {
                        Log.i("", String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            public void onSuccess(String response, JSONObject obj) {
                if (obj != null) {
                    // The table is cleared before either list is read, so an object with neither
                    // key leaves the brand table empty while still recording the version.
                    CarBrandDao.deleteAll();
                    if (obj.has("brandItems")) {
                        //全部品牌
                        try {
                            JSONArray array = obj.getJSONArray("brandItems");
                            List<CarBrandModel> items = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                if (item != null && item.toString() != null) {
                                    CarBrandModel model = CarBrandModel.fromJson(item.toString());
                                    if (model != null) {
                                        items.add(model);
                                    }
                                }
                            }
                            if (items.size() > 0) {
                                CarBrandDao.saveAll(items);
                            }
                        } catch (Exception e) {
                            Log.i("", String.valueOf(e.getMessage()));
                        }
                    }
                    // Hot brands are saved into the same table after all brands, so a brand that
                    // appears in both lists is passed to saveAll twice. A failure in one block
                    // does not stop the other block or the version save.
                    if (obj.has("brandHots")) {
                        //热门品牌
                        try {
                            JSONArray array = obj.getJSONArray("brandHots");
                            List<CarBrandModel> items = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                if (item != null && item.toString() != null) {
                                    CarBrandModel model = CarBrandModel.fromJson(item.toString());
                                    if (model != null) {
                                        items.add(model);
                                    }
                                }
                            }
                            if (items.size() > 0) {
                                CarBrandDao.saveAll(items);
                            }
                        } catch (Exception e) {
                            Log.i("", String.valueOf(e.getMessage()));
                        }
                    }
                    saveRegisterVersion(RegisterModel.keyCode_brand, remoteVer);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            }
        });
    }

    //更新主题皮肤
    void updateSkins(final String remoteVer, final String localVer) {
        // The tab bar table is cleared as soon as the array callback runs, before the null check.
        // A null array therefore leaves the table empty and records no version.
        String version = StringUtils.isEmpty(localVer) ? "0" : localVer;
        RequestParams params = new RequestParams();
        params.put("skin_ver", version);
        ApiRequest.getInstance(context).getAppSkin(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String response, JSONArray array) {
                TabBarDao.deleteAll();
                if (array != null) {
                    try {
                        List<TabBarModel> data = new ArrayList<TabBarModel>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if (obj != null) {
                                TabBarModel item = TabBarModel.fromJson(obj.toString());
                                if (item != null) {
                                    data.add(item);
                                }
                            }
                        }
                        TabBarDao.saveAll(data);
                        saveRegisterVersion(RegisterModel.keyCode_skin, remoteVer);
                    } catch (Exception e) {
                        Log.i("", String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            public void onSuccess(String response, JSONObject obj) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            }

        });
    }

    //获取广告keyCode集合
    void recordAdKey(RegisterModel model) {
        // Only the banner, pop and splash keys count as ad keys. A backtick is added before every
        // key except the first; for example, changed ad keys A and B give A`B. Old ads for that
        // key are deleted now, before the new ones are requested.
        if (model.keyCode.equals(RegisterModel.keyCode_ban) ||
                model.keyCode.equals(RegisterModel.keyCode_pop) ||
                model.keyCode.equals(RegisterModel.keyCode_splash)) {
            if (!StringUtils.isEmpty(adKeys.toString())) {
                adKeys.append("`");
            }
            adKeys.append(model.keyCode);
            //同步删除旧广告
            AdDao.deleteByKeyCode(model.keyCode);
        }
    }


    /**
     * Requests ads for the backtick-joined keys and reads only the first element of the response
     * array. The pops, banners and splashs sections are each parsed into AdModel lists and saved,
     * and each ad gets a fresh random aId so every saved row has a distinct id. Only the pop ads
     * are then shown. An exception stops processing of the remaining sections.
     */
    void fetchAds(String keyCode) {
        RequestParams params = new RequestParams();
        params.put("keyCode", keyCode);
        ApiRequest.getInstance(context).getAdvertisements(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String response, JSONArray array) {
                if (array != null && array.length() > 0) {
                    //处理数据
                    try {
                        JSONObject obj = array.getJSONObject(0);
                        if (!obj.isNull("pops")) {
                            //pops广告弹窗信息
                            JSONArray popArr = obj.getJSONArray("pops");
                            List<AdModel> data = new ArrayList<>();
                            for (int i = 0; i < popArr.length(); i++) {
                                AdModel ad = AdModel.fromJson(popArr.getJSONObject(i).toString());
                                ad.aId = UUID.randomUUID().toString();
                                data.add(ad);
                            }
                            if (data.size() > 0) {
                                AdDao.saveAll(data);
                                // Display happens only after the pop ads have been saved, and
                                // showPopAds filters them again through AdDao.isActive.
                                showPopAds(data);
                            }
                        }

                        // banners is an object whose keys name groups, each holding an array. Ads
                        // from every group are flattened into one list, and empty group names are
                        // skipped.
                        if (!obj.isNull("banners")) {
                            JSONObject banner = obj.getJSONObject("banners");
                            Iterator<?> it = banner.keys();
                            List<AdModel> data = new ArrayList<>();
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                if (!StringUtils.isEmpty(key)) {
                                    JSONArray array1 = banner.getJSONArray(key);
                                    for (int ii = 0; ii < array1.length(); ii++) {
                                        AdModel ad = AdModel.fromJson(array1.getJSONObject(ii).toString());
                                        ad.aId = UUID.randomUUID().toString();
                                        data.add(ad);
                                    }
                                }
                            }
                            if (data.size() > 0) {
                                AdDao.saveAll(data);
                            }
                        }

                        if (!obj.isNull("splashs")) {
                            JSONArray array1 = obj.getJSONArray("splashs");
                            List<AdModel> data = new ArrayList<>();
                            for (int i = 0; i < array1.length(); i++) {
                                AdModel ad = AdModel.fromJson(array1.getJSONObject(i).toString());
                                ad.aId = UUID.randomUUID().toString();
                                data.add(ad);
                            }
                            if (data.size() > 0) {
                                AdDao.saveAll(data);
                            }
                        }
                    } catch (Exception e) {
                        Log.i("", String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            public void onSuccess(String response, JSONObject obj) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            }
        });

    }


    void updateBrandLevels(String remoteVer, String localVer) {
        // Only a null local version is replaced with "0". The parsed models are passed to
        // QuoteTypeDao.saveAll when at least one was parsed.
        String ver = localVer == null ? "0" : localVer;
        RequestParams params = new RequestParams();
        params.put("brand_level_ver", ver);
        ApiRequest.getInstance(context).getBrandLevel(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String response, JSONArray array) {
                if (array != null) {
                    try {
                        List<QuoteTypeModel> models = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            QuoteTypeModel model = QuoteTypeModel.fromJson(array.getJSONObject(i).toString());
                            if (model != null) {
                                models.add(model);
                            }
                        }
                        if (models.size() > 0) {
                            QuoteTypeDao.saveAll(models);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(String response, JSONObject obj) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            }
        });

    }

    void updateSpecImages(String remoteVer, String localVer) {
        // Same null-only default as updateBrandLevels. An empty array is ignored; otherwise the
        // parsed image categories go to CarImagesCategoryModel.saveDatas.
        String ver = localVer == null ? "0" : localVer;
        RequestParams params = new RequestParams();
        params.put("specimg_ver", ver);
        ApiRequest.getInstance(context).getSpecImages(params, new JsonApiResponseHandler(context) {
            @Override
            public void onSuccess(String response, JSONArray array) {
                if (array != null && array.length() > 0) {
                    try {
                        List<CarImagesCategoryModel> models = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            CarImagesCategoryModel c = CarImagesCategoryModel.fromJson(array.getJSONObject(i).toString());
                            if (c != null) {
                                models.add(c);
                            }
                        }
                        CarImagesCategoryModel.saveDatas(models);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(String response, JSONObject obj) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            }
        });
    }


    /**
     * Keeps only the ads that AdDao reports as active and, if any remain, broadcasts them 10 *
     * 1000 = 10000 ms later on the calling thread's Looper. The filtered list is final so the
     * delayed runnable can capture it, and it is put into the intent as a Serializable ArrayList.
     */
    void showPopAds(List<AdModel> ads) {
        final List<AdModel> popAds = new ArrayList<>();
        for (AdModel a : ads) {
            if (AdDao.isActive(a)) {
                popAds.add(a);
            }
        }
        if (popAds.size() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //广播POP消息
                    Intent intent=new Intent("com.chehexun.action.ACTION_AD_SHOW_POPS");
                    intent.putExtra("pops",(Serializable)popAds);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }, 10 * 1000);
        }
    }


    /**
     * Returns the context stored in onCreate, which is null before then.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Uses three loader threads at priority NORM_PRIORITY - 2 = 3, below the normal 5. Queued
     * tasks run LIFO, so the most recently requested images load first. Only one size per image is
     * kept in memory, and the disk cache under AppConstants.IMAGE_DIR has no size limit. This must
     * run before any other ImageLoader use.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = new File(AppConstants.IMAGE_DIR);
        Log.d("cacheDir", cacheDir.getPath());
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        // 低内存的时候执行
        super.onLowMemory();

        // Releases the AppDataStore for the base context when the system reports low memory.
        AppDataStore.getInstance(getBaseContext()).close();
    }



    /**
     * Creates the list only once; later calls keep the existing list and its activities.
     */
    private void initActivityStack() {
        if (activities == null) {
            activities = new Vector<Activity>();
        }
    }

    /**
     * 添加一个activity到list中
     *
     * @param activity
     */
    public synchronized void addActivity(Activity activity) {
        // Requires init to have run, because the list is null until initActivityStack creates it.
        activities.add(activity);
    }

    /**
     * 除去activities
     *
     * @param activity
     */
    public synchronized void removeActivity(Activity activity) {
        // When the list is empty, the method returns early, so the passed activity is neither
        // removed nor finished. Otherwise the activity is removed (a no-op if it is absent) and
        // finished unless it is already finishing.
        if (activities.size() == 0)
            return;
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * remove全部activities
     */
    public synchronized void removeAll() {
        // Iterator.remove keeps removal legal during iteration. Only activities that were not
        // already finishing are finished and removed; those already finishing stay in the list.
        if (activities.size() == 0)
            return;
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (!activity.isFinishing()) {
                activity.finish();
                iterator.remove();
            }
        }
    }

}
