// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Posts messages to Weibo through the Weibo client.
 */
public interface IWeiboShareAPI {

    /**
     * Registers the app with the Weibo client. Returns whether that worked.
     */
    boolean th();

    /**
     * Passes a share answer found in the intent to the handler. Returns whether there was one.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    /**
     * Sends a share request to the Weibo client. Returns whether it was sent.
     */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
