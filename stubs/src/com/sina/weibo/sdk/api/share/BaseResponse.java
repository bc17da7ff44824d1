// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
package com.sina.weibo.sdk.api.share;

/**
 * The answer to a Weibo share request. errCode is 0 for success, 1 for cancelled, 2 for failed.
 */
public class BaseResponse {

    public int errCode;
}
