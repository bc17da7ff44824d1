// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Hears how a Weibo sign-in ended. The app's own com.dm.asura.qcxdr.ui.login.WeiboAuthListener
 * extends this, so the listeners it makes can be handed to SsoHandler.
 */
public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
