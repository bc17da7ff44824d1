// Stand-in for the Sina Weibo SDK, which no package registry serves: only the members this app calls.
package com.sina.weibo.sdk.api;

/**
 * The text of a Weibo message.
 */
public class TextObject {

    public String text;
}
