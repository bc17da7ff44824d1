// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
package com.sina.weibo.sdk.api;

/**
 * A Weibo message made of a text and an image.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
