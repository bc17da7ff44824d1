/*
 * Manages AndFix hot patches stored as .apatch files in a chx_patches folder on external storage.
 * checkPatch compares the patch record saved in AppDataStore with a supplied one and may call
 * downloadPatch. downloadPatch writes the response bytes to a versioned file and records the patch
 * as downloaded. loadPatch sets up the shared PatchManager for the app's version name, loads its
 * patches, adds the versioned file and records the patch as updated. Both file paths use the
 * pattern versionCode, underscore, FileUtils.nextFileIndex result, then .apatch.
 */
package com.dm.asura.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.alipay.euler.andfix.patch.PatchManager;
import com.dm.asura.qcxdr.db.AppDataStore;
import com.dm.asura.qcxdr.model.PatchInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import cz.msebera.android.httpclient.Header;

public class PatchUtils {
    /**
     * Public and static, and replaced by a new manager on every loadPatch call.
     */
    public static PatchManager patchManager; // aPatch管理器
    private static PreferenceHelper sharedPrefs;

    public static void loadPatch(Context context, PatchInfo basicPatch) {
        patchManager = new PatchManager(context);
        // getVersionName returns null if the package lookup fails, and that null is passed
        // straight to init.
        patchManager.init(getVersionName(context));
        patchManager.loadPatch();
        try {
            File patchDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/chx_patches");
            // Uses the same expression as downloadPatch. The name depends on what nextFileIndex
            // returns for the directory's current contents at the time of this call.
            String loadPatchName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/chx_patches/"
                    + String.valueOf(getVersionCode(context)) + "_" + FileUtils.nextFileIndex(patchDirectory, "apatch",
                    String.valueOf(getVersionCode(context)))
                    + ".apatch";
            Log.d("euler", "loadPatchName = " + loadPatchName);
            patchManager.addPatch(loadPatchName);
            Log.d("euler", "apatch:" + loadPatchName + " added.");
            // delete Patch for AndFix
            File androidFixFile = new File(context.getFilesDir(), "apatch");
            if (androidFixFile.exists()) {
                File loadPatchFile = new File(loadPatchName);
                if (!loadPatchFile.delete()) {
                    Log.e("euler", loadPatchName + " delete fail");
                }
            }
            // Reached only if everything above succeeded. Any exception skips it, so the record is
            // not marked as updated.
            updatePatch(context, basicPatch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the package lookup fails, which then becomes the file-name prefix.
     */
    private static int getVersionCode(Context context) {
        int ver = 0;
        try {
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    private static String getVersionName(Context context) {
        String ver = null;
        try {
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    public static void downloadPatch(final Activity activity, final Context context, final PatchInfo basicPatch) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.get(basicPatch.patch_url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                BufferedOutputStream bos = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // patch directory on external storage
                    File patchDirectory = FileUtils.createDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + "/chx_patches");

                    // Example: versionCode 12 with an index of 3 gives chx_patches/12_3.apatch
                    // under the external storage root.
                    String savedFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/chx_patches/" + String.valueOf(getVersionCode(context)) + "_"
                            + FileUtils.nextFileIndex(patchDirectory, "apatch", String.valueOf(getVersionCode(context))) + ".apatch";
                    Log.d("loadPatchName", savedFilePath);
                    Log.e("euler", "downLoadPatch \u5171\u4e0b\u8f7d\u4e86\uff1a" + binaryData.length + " path=" + savedFilePath);

                    File savedFile = new File(savedFilePath);
                    // Any file already at that path is deleted and recreated, so the new download
                    // fully replaces it.
                    if (savedFile.exists()) {
                        savedFile.delete();
                    }
                    FileUtils.requestStoragePermission(activity);
                    savedFile.createNewFile();
                    fileOutputStream = new FileOutputStream(savedFile);
                    bos = new BufferedOutputStream(fileOutputStream);
                    bos.write(binaryData);
                    bos.flush();
                    fileOutputStream.flush();
                    if (bos != null) {
                        bos.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Runs only after the bytes are written and both streams are closed. Any
                    // earlier exception skips it, leaving isDownLoad false, so checkPatch's first
                    // branch downloads again on a later call.
                    markPatchLoaded(context, basicPatch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // A failed download only logs; no record is changed.
                Log.e("PatchUtil", "downLoadPatch " + statusCode + "error " + error.getMessage());
            }

        });
    }

    private static void markPatchLoaded(Context context, PatchInfo basicPatch) {
        // The flag is set on the passed object before the insert. If the insert fails, the error
        // is only logged and the object keeps the flag.
        basicPatch.isDownLoad = true;
        try {
            AppDataStore.getInstance(context).insertPatchInfo(basicPatch);
            Log.e("euler", "savePatch LoadPatch PatchInfo");
        } catch (Exception e) {
            Log.e("euler", "updateLoadPatch is ERROR\uff1a" + e.getMessage());
        }
    }

    public static void updatePatch(Context context, PatchInfo basicPatch) {
        // Marks the object, then updates the stored record. As with the insert, errors are only
        // logged.
        basicPatch.isUpdate = true;
        try {
            AppDataStore.getInstance(context).updatePatchInfo(basicPatch);
            Log.e("euler", "updatePatch LoadPatch PatchInfo");
        } catch (Exception e) {
            Log.e("euler", "updateLoadPatch is ERROR\uff1a" + e.getMessage());
        }
    }

    public static PatchInfo getSavedPatchInfo(Context context) {
        return AppDataStore.getInstance(context).getPatchInfo();
    }

    public static void checkPatch(Activity activity, Context context, PatchInfo basicPatch) {
        PatchInfo patchInfo = PatchUtils.getSavedPatchInfo(context);
        Log.d("euler", "apatch comparePath.");
        // First branch: a saved record that has a URL but is not yet downloaded is downloaded
        // again using the saved record. Second branch: there is no saved record and basicPatch has
        // a URL, or the saved patch_v differs from basicPatch's ignoring case. Example: saved "V2"
        // against supplied "v2" skips the download, while "v3" downloads basicPatch. When a saved
        // record exists, both patch_v values must be non-null.
        if (patchInfo != null && patchInfo.patch_url != null && patchInfo.isDownLoad == false) {
            PatchUtils.downloadPatch(activity, context, patchInfo);
            Log.d("euler", "apatch comparePath. update");
        } else if ((patchInfo == null && basicPatch != null && basicPatch.patch_url != null)
                || (patchInfo != null && !basicPatch.patch_v.toLowerCase().equals(patchInfo.patch_v.toLowerCase()))) {
            PatchUtils.downloadPatch(activity, context, basicPatch);
            Log.d("euler", "apatch comparePath. new");
        }
    }
}
