/*
 * Gives every connection event a tab-separated toString of time, event type and elapsed millis,
 * followed directly by the subclass-supplied details.
 */
package com.google.android.gms.common.stats;

public abstract class ConnectionEventBase
{
  public abstract String getDetails();
  
  public abstract long getElapsedMillis();
  
  public abstract int getEventType();
  
  public abstract long getTimeMillis();
  
  @Override
  public String toString() {
    return getTimeMillis() + "\t" + getEventType() + "\t" + getElapsedMillis() + getDetails();
  }
}
