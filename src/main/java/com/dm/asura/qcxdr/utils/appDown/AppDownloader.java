/*
 * Downloads an apk asynchronously to a path built from the app name and version, then opens it
 * with the system installer. On failure it deletes the file and shows a toast. installApk picks a
 * FileProvider content URI on API 24 and later, and a plain file URI below that.
 */
package com.dm.asura.qcxdr.utils.appDown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * Downloads a new version's apk to the file StringUtils.getApkFilePath names and hands the file
 * to the system installer.
 */
public class AppDownloader {

    public static void downloadApk(Activity activity, String url, String appName, String ver) {
        String path = StringUtils.getApkFilePath(appName, ver);
        // With no path to write to, nothing is downloaded.
        if (path == null) {
            return;
        }
        File file = new File(path);
        // Creates the target folder so the handler can write the file.
        file.getParentFile().mkdirs();
        // The callbacks run after the request ends and use the application context, which stays
        // valid if the activity is closed.
        final Context context = activity.getApplicationContext();
        new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                installApk(context, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                // Removes the download target so no broken apk is left behind.
                response.delete();
                DialogUtils.showToastLow(context, context.getString(R.string.lb_request_fail));
            }
        });
    }

    public static void installApk(Context context, File file) {
        // The FileProvider authority is the package name plus ".fileprovider", which has to match
        // the provider the app declares.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
