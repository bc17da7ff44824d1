package com.bumptech.glide.load;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Identifies loaded data and contributes to its disk cache key.
 */
public interface Key {
  /**
   * Charset name used when key strings are turned into digest bytes.
   */
  public static final String kt = "UTF-8";

  void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException;

  /**
   * Keys that are equal must have the same hash code.
   */
  @Override
  boolean equals(Object o);

  @Override
  int hashCode();
}
