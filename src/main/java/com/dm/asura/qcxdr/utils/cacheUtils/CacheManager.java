package com.dm.asura.qcxdr.utils.cacheUtils;

/**
 * The splash screen's cache handle. The splash only declares a field of this type and calls
 * nothing on it, so the class has no members.
 */
public class CacheManager {
}
