// Stand-in for the Tencent QQ connect SDK, which no package registry serves: only the members this app calls.
package com.tencent.tauth;

/**
 * Why a QQ request failed.
 */
public class UiError {

    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
