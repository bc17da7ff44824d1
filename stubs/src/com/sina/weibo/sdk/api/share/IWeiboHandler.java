// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
package com.sina.weibo.sdk.api.share;

/**
 * Holds the listener type for answers to Weibo share requests.
 */
public interface IWeiboHandler {

    /**
     * Hears the answer to a Weibo share request.
     */
    interface Response {

        void onResponse(BaseResponse response);
    }
}
