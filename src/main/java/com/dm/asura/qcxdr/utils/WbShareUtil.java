/*
 * Builds a Weibo multi-message holding text and an image and sends it through the supplied
 * IWeiboShareAPI. A default text, image or link fills in for any null argument. The text part is
 * the message, cut to 100 characters, followed by two spaces and the link.
 */
package com.dm.asura.qcxdr.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.http.Global;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

public class WbShareUtil {
    public static void shareToWeiBo(Activity context, IWeiboShareAPI mWeiboShareAPI, String message, Bitmap bitmap, String shareUrl) {
        String shareContent;
        if (message == null) {
            shareContent = context.getString(R.string.lb_share_desc);
        } else {
            // A 150-character message keeps only its first 100 characters. A message of 100
            // characters or fewer is used as is, and an empty message stays empty because only
            // null is replaced.
            if (message.length() > 100) {
                shareContent = message.substring(0, 100);
            } else {
                shareContent = message;
            }
        }
        if (bitmap == null) {
            // The app logo resource is used when no image is supplied.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app_logo);
        }
        if (shareUrl == null) {
            shareUrl = Global.website;
        }

        //文字载体对象
        TextObject textObject = new TextObject();
        textObject.text = shareContent + "  " + shareUrl;

        //图片载体
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);

        //多媒体信息载体
        final WeiboMultiMessage mediaMessage = new WeiboMultiMessage();
        mediaMessage.imageObject = imageObject;
        mediaMessage.textObject = textObject;

        //发送信息
        SendMultiMessageToWeiboRequest messageToWeiboRequest = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds, so calls within the same
        // millisecond share an id.
        messageToWeiboRequest.transaction = String.valueOf(System.currentTimeMillis());
        messageToWeiboRequest.multiMessage = mediaMessage;
        mWeiboShareAPI.sendRequest(context, messageToWeiboRequest);
    }
}
