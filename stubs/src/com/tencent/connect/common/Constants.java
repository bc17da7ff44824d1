// Stand-in for the Tencent QQ connect SDK, which no package registry serves: only the members this app calls.
package com.tencent.connect.common;

public final class Constants {

    /**
     * Request code of the QQ sign-in screen.
     */
    public static final int REQUEST_LOGIN = 20101;

    private Constants() {
    }
}
