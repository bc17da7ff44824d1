/*
 * Holds shared constants for connection statistics: the component name of a stats service and a
 * set of logging flags.
 */
package com.google.android.gms.common.stats;

import android.content.ComponentName;

public final class StatsConstants
{
  public static int DEFAULT_LOG_FLAGS;
  public static int LOG_FLAG_1;
  public static int LOG_FLAG_16;
  public static int LOG_FLAG_2;
  public static int LOG_FLAG_32;
  public static int LOG_FLAG_4;
  public static int LOG_FLAG_8;
  public static int LOG_LEVEL_OFF;
  public static final ComponentName SERVICE_COMPONENT;
  
  static
  {
    SERVICE_COMPONENT = new ComponentName("com.google.android.gms", "com.google.android.gms.common.stats.GmsCoreStatsService");
    LOG_LEVEL_OFF = 0;
    // The flags are distinct powers of two, so they can be OR-ed into one mask; the default mask
    // holds only LOG_FLAG_1.
    LOG_FLAG_1 = 1;
    LOG_FLAG_2 = 2;
    LOG_FLAG_4 = 4;
    LOG_FLAG_8 = 8;
    LOG_FLAG_16 = 16;
    LOG_FLAG_32 = 32;
    DEFAULT_LOG_FLAGS = 1;
  }
}
