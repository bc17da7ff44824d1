package com.dm.asura.qcxdr.http;

/**
 * Full URLs on the server's base, for callers that send with their own client or share a link.
 */
public class ApiUrls {
    /**
     * These are fixed when the class loads, so a later change to qcxdr.api.base reaches
     * ApiHttpClient requests but not these URLs.
     */
    public static final String askUploadUrl = ApiHttpClient.getBaseUrl() + "api/v1/askupload";
    public static final String userHeadUrl = ApiHttpClient.getBaseUrl() + "api/v1/upload";
    /** The app's own page, shared when the app itself or an item without a link is shared. */
    public static final String appUrl = ApiHttpClient.getBaseUrl();
}
