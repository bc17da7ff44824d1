/*
 * Downloads the launch ad image named by the ad extra into AppConstants.IMAGE_DIR as
 * launch_image.jpg, replacing any earlier copy. onHandleIntent only checks the URL and hands it to
 * a new thread running ImageDownloader, so it returns before the download finishes.
 */
package com.dm.asura.qcxdr.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dm.asura.qcxdr.constant.AppConstants;
import com.dm.asura.qcxdr.ui.ad.model.AdModel;
import com.dm.asura.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载广告资源
 */
public class LaunchAdService extends IntentService {

    Context context = this;

    public LaunchAdService() {
        super(LaunchAdService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AdModel ad = (AdModel) intent.getSerializableExtra("ad");
        // An ad with an empty img_url, as judged by StringUtils.isEmpty, downloads nothing.
        if (ad != null && !StringUtils.isEmpty(ad.img_url)) {
            //下载图片到本地
            new Thread(new ImageDownloader(ad.img_url)).start();
        }

    }

    /**
     * A Runnable that holds one URL; every run writes to the same fixed file name.
     */
    class ImageDownloader implements Runnable {

        String imageUrl;

        public ImageDownloader(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public void run() {

            try {
                File dir = new File(AppConstants.IMAGE_DIR);
                // mkdirs creates any missing parent folders as well as the image directory.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File imageFile = new File(dir, "launch_image.jpg");
                // The old image is removed before the fetch starts, so a download that fails
                // leaves no complete launch image behind.
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                URL url = new URL(imageUrl);
                URLConnection connection = url.openConnection();
                InputStream inputStream = connection.getInputStream();
                // Copies the stream in 2048-byte chunks until read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[2048];
                int bytesread = 0;
                OutputStream output = new FileOutputStream(imageFile);
                while ((bytesread = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesread);
                }
                output.close();
                inputStream.close();
            } catch (Exception e) {
                // Some exceptions have a null message, so it is passed through String.valueOf
                // before logging.
                Log.i("", String.valueOf(e.getMessage()));
            }
        }
    }
}
