/*
 * Loads images into views with Glide and saves remote images to external storage. loadImage shows
 * a square placeholder until Glide delivers the drawable, then notifies the optional callback.
 * downloadAndSaveImage fetches a path through ApiHttpClient, re-encodes the bytes as a JPEG file,
 * reports the outcome with a toast and asks the media scanner to index the new file.
 */
package com.dm.asura.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.http.ApiHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import cz.msebera.android.httpclient.Header;
import rain.coder.photopicker.photoView.k;

public class ImageUtils {

    public static final String IMAGE_TYPE = "image";
    public static final String IMAGES_TYPE = "images";
    public static final String EXPLAINS_TYPE = "explains";

    /**
     * Appended directly before the timestamp, so a saved file lands in the external storage root
     * named chx followed by the milliseconds and .jpg, not inside a chx folder.
     */
    public static final String SAVE_SUBDIR = "/chx";

    /**
     * 载入图片文件.
     */
    public static void loadImage(Context context, ImageView imageView, String url, final k callback) {
        // Checked before Glide is touched, so a missing view fails at once.
        if (imageView == null) throw new IllegalArgumentException("argument error");
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.defaultimage_square)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // super sets the drawable on the view first, so the callback runs after
                        // the image is visible. It is not called when loading fails.
                        super.onResourceReady(drawable, glideAnimation);
                        if (callback != null)
                            callback.update();
                    }
                });
    }

    public static void downloadAndSaveImage(final Context context, String relativePath) {
        // The handler rejects responses whose Content-Type matches none of these types.
        final String[] allowedTypes = new String[]{"application/pdf", "image/png", "image/jpeg"};
        ApiHttpClient.get(relativePath, null, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // 下载成功后执行
                try {
                    StringBuilder sb = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
                    // The current time as the name makes a clash unlikely; if the file exists
                    // anyway, it is deleted and recreated below.
                    sb.append(SAVE_SUBDIR).append(new Date().getTime()).append(".jpg");
                    Log.e("binaryData:", "共下载了：" + binaryData.length);
                    // decodeByteArray returns null for undecodable data such as a PDF, which is
                    // allowed above; that case is reported as a failure and nothing is written.
                    Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                    if (bmp == null) {
                        ToastUtils.show("保存失败");
                        return;
                    }
                    File jpgFile = new File(sb.toString());// 打开文件
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    if (jpgFile.exists()) {
                        jpgFile.delete();  // 删除重名文件
                    }
                    jpgFile.createNewFile();  // 创建文件
                    FileOutputStream fos;
                    fos = new FileOutputStream(jpgFile);   // 打开文件输出流
                    // Quality 100 is the highest JPEG setting. The bitmap is re-encoded, so the
                    // saved bytes differ from the downloaded ones even for a JPEG download.
                    bmp.compress(format, 100, fos);
                    fos.close();

                    ToastUtils.show("保存成功");

                    // 通知系统相册刷新
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(jpgFile);
                    mediaScanIntent.setData(contentUri);
                    context.sendBroadcast(mediaScanIntent);

                } catch (IOException e) {
                    // An I/O failure is only printed: no failure toast appears, and the success
                    // toast is skipped because it comes after close.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // 下载失败后执行
                ToastUtils.show("保存失败");
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

        });
    }

}
