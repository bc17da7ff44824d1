// Stand-in for the Tencent QQ connect SDK, which no package registry serves: only the members this app calls.
package com.tencent.tauth;

/**
 * Hears how a QQ request ended.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
