/*
 * Downloads hot-fix patch files over HTTP into the app's private "chx_patches" directory and hands
 * them to the AndFix PatchManager. It also records each patch's progress in the database through
 * DbHelper, setting isDownLoad after the file is written and isUpdate after the patch is added.
 * comparePath decides, from the stored record and a remote PatchInfo, whether to start a download.
 * loadPatch later builds the same versionCode-prefixed file name and adds that file to the
 * manager. Both methods must derive the path the same way, or the loader will look for a file the
 * downloader never wrote.
 */
package com.dm.asura.qcxdr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alipay.euler.andfix.patch.PatchManager;
import com.dm.asura.qcxdr.db.DbHelper;
import com.dm.asura.qcxdr.model.PatchInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PatchUtil {
    /**
     * Replaced on every loadPatch call, so it holds the manager from the latest call only.
     */
    public static PatchManager mPatchManager;
    private static SharedPreferenceUtil mSharePreference = null;

    /**
     * Builds a new manager, initialises it with the current version name and loads what it already
     * holds, then adds the file for this version code. Exceptions are only printed, so isUpdate is
     * set only when the add step completes without throwing.
     */
    public static void loadPatch(Context context, PatchInfo patchInfo) {
        mPatchManager = new PatchManager(context);
        mPatchManager.init(getVersionName(context));
        mPatchManager.loadPatch();
        try {
            File filesDir = new File(context.getFilesDir().getAbsolutePath() + "/chx_patches");
            // With versionCode 12 the path is filesDir + "/chx_patches/12_" + whatever
            // FileUtil.getLoadPatchName returns for that directory, "apatch" and "12", then
            // ".apatch". This must match the name that downLoadPatch writes.
            String loadPatchName = context.getFilesDir().getAbsolutePath() + "/chx_patches/"+getVersionCode(context) +"_" +FileUtil.getLoadPatchName(filesDir, "apatch", String.valueOf(getVersionCode(context)))+  ".apatch";
            Log.d("euler", "loadPatchName = "+loadPatchName);
            mPatchManager.addPatch(loadPatchName);
            Log.d("euler", "apatch:" + loadPatchName + " added.");
            // This checks for a file named "apatch" directly under filesDir, not under
            // chx_patches. The added patch file is deleted only when that other file exists.
            File file = new File(context.getFilesDir(), "apatch");
            if (file.exists()) {
                boolean delete = new File(loadPatchName).delete();
                if (!delete) {
                    Log.e("euler", loadPatchName + " delete fail");
                }
            }
            // Sets isUpdate and writes it to the database even if the delete above failed.
            setIsUpdateLoadPatch(context, patchInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the package lookup fails, and that 0 then becomes the file-name prefix.
     */
    private static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns null when the package lookup fails, and that null is passed to PatchManager.init.
     */
    private static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Starts an asynchronous GET on patchInfo.patch_url and returns at once. The file is written,
     * and isDownLoad saved, only later in onSuccess.
     */
    public static void downLoadPatch(final Activity activity, final Context context, final PatchInfo patchInfo) throws Exception {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(patchInfo.patch_url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String rootFile3 = context.getFilesDir().getAbsolutePath() + "/chx_patches";
                    File makeRootDirectory = FileUtil.makeRootDirectory(rootFile3);
                    // Same path formula as loadPatch, so the loader finds the file written here.
                    String loadPatchName = context.getFilesDir().getAbsolutePath() + "/chx_patches/"+ getVersionCode(context) +"_" + FileUtil.getLoadPatchName(makeRootDirectory, "apatch", String.valueOf(getVersionCode(context)))  + ".apatch";
                    Log.d("loadPatchName", loadPatchName);
                    Log.e("euler", "downLoadPatch 共下载了：" + responseBody.length + " path=" + loadPatchName);
                    File file = new File(loadPatchName);
                    // Any earlier file with this name is removed, so the new download replaces it
                    // rather than being appended.
                    if (file.exists()) {
                        file.delete();
                    }
                    FileUtil.verifyStoragePermissions(activity);
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    bufferedOutputStream.write(responseBody);
                    bufferedOutputStream.flush();
                    fileOutputStream.flush();
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Runs only after the bytes are written and both streams closed. If anything
                    // above throws, isDownLoad stays false and comparePath will start the download
                    // again next time.
                    updateLoadPatch(context, patchInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only logged, and the stored record is left unchanged.
                Log.e("PatchUtil", "downLoadPatch " + statusCode + "error " + error.getMessage());
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    /**
     * Marks the record as downloaded and saves it. Database errors are logged and swallowed.
     */
    private static void updateLoadPatch(Context context, PatchInfo patchInfo) {
        patchInfo.isDownLoad = true;
        try {
            DbHelper.getInstance(context).savePatch(patchInfo);
            Log.e("euler", "savePatch LoadPatch PatchInfo");
        } catch (Exception e) {
            Log.e("euler", "updateLoadPatch is ERROR：" + e.getMessage());
        }

    }

    /**
     * Marks the record as applied via updatePatch. Errors are logged with the same message text as
     * updateLoadPatch.
     */
    public static void setIsUpdateLoadPatch(Context context, PatchInfo patchInfo) {
        patchInfo.isUpdate = true;
        try {
            DbHelper.getInstance(context).updatePatch(patchInfo);
            Log.e("euler", "updatePatch LoadPatch PatchInfo");
        } catch (Exception e) {
            Log.e("euler", "updateLoadPatch is ERROR：" + e.getMessage());
        }

    }

    public static PatchInfo getLoadPatchInfo(Context context) {
        return DbHelper.getInstance(context).getPatchInfo();
    }

    /**
     * The first branch resumes a stored patch that has a URL but was never downloaded, and it
     * takes priority over any remote patch. The second branch downloads the remote patch when
     * nothing is stored and the remote patch has a URL, or when both records exist and their
     * patch_v strings differ ignoring case.
     */
    public static void comparePath(Activity activity, Context context, PatchInfo remotePatchInfo) throws Exception {

        PatchInfo loadPatchInfo = getLoadPatchInfo(context);
        Log.d("euler", "apatch comparePath.");
        if (loadPatchInfo != null && loadPatchInfo.patch_url != null && !loadPatchInfo.isDownLoad) {
            downLoadPatch(activity, context, loadPatchInfo);
            Log.d("euler", "apatch comparePath. update");
        } else if (loadPatchInfo == null && remotePatchInfo != null && remotePatchInfo.patch_url != null || loadPatchInfo != null && remotePatchInfo != null && !remotePatchInfo.patch_v.toLowerCase().equals(loadPatchInfo.patch_v.toLowerCase())) {
            downLoadPatch(activity, context, remotePatchInfo);
            Log.d("euler", "apatch comparePath. new");
        }
    }
}
