package com.dm.asura.qcxdr.http;

/**
 * Addresses the share helpers fall back on.
 */
public class Global {
    /** The app's site, shared when an item has no address of its own. */
    public static final String website = ApiUrls.appUrl;
}
