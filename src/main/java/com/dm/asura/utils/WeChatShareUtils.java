package com.dm.asura.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dm.asura.qcxdr.base.BaseApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Shares a web page to WeChat through the app's WeChat handle.
 */
public class WeChatShareUtils {

    /** WeChat refuses thumbnails over 32 KB, so the picture is scaled down to this size first. */
    private static final int THUMB_SIZE = 120;

    /**
     * Sends a link card with the title, description and thumbnail to a chat, or to the timeline
     * (Moments) when timeLine is true.
     */
    public static void shareWebPage(BaseApplication app, Activity activity, String title, String desc,
                                    String webUrl, Bitmap thumb, boolean timeLine) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;

        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = desc;
        if (thumb != null) {
            // Scaled to 120 by 120 whatever the aspect, so non-square pictures are stretched. The
            // caller's bitmap is left as it is.
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp makes each share's transaction different, so its answer can be matched to
        // it.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // app.wxApi must be set before sharing.
        app.wxApi.sendReq(req);
    }
}
