/*
 * Converts ConnectionEvent objects to and from a Parcel in the SafeParcel format, where each value
 * is written under a numeric field id inside an object header. writeEvent and readEvent must agree
 * on those ids: 1 version, 2 time, 4 to 8 the process, service and stack trace strings, 10 and 11
 * longs, 12 event type, 13 event key. Android calls createFromParcel and newArray through
 * Parcelable.Creator, and they delegate to readEvent and newEventArray.
 */
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ConnectionEventCreator
  implements Parcelable.Creator<ConnectionEvent>
{
  static void writeEvent(ConnectionEvent paramConnectionEvent, Parcel paramParcel, int paramInt)
  {
    // The returned header position is kept so finishObjectHeader can close the header once all
    // fields are written.
    paramInt = SafeParcelWriter.beginObjectHeader(paramParcel);
    SafeParcelWriter.writeInt(paramParcel, 1, paramConnectionEvent.versionCode);
    SafeParcelWriter.writeLong(paramParcel, 2, paramConnectionEvent.getTimeMillis());
    SafeParcelWriter.writeString(paramParcel, 4, paramConnectionEvent.getCallingProcess(), false);
    SafeParcelWriter.writeString(paramParcel, 5, paramConnectionEvent.getCallingService(), false);
    SafeParcelWriter.writeString(paramParcel, 6, paramConnectionEvent.getTargetProcess(), false);
    SafeParcelWriter.writeString(paramParcel, 7, paramConnectionEvent.getTargetService(), false);
    SafeParcelWriter.writeString(paramParcel, 8, paramConnectionEvent.getStackTrace(), false);
    SafeParcelWriter.writeLong(paramParcel, 10, paramConnectionEvent.getElapsedRealtime());
    SafeParcelWriter.writeLong(paramParcel, 11, paramConnectionEvent.getHeapAlloc());
    SafeParcelWriter.writeInt(paramParcel, 12, paramConnectionEvent.getEventType());
    SafeParcelWriter.writeString(paramParcel, 13, paramConnectionEvent.getEventKey(), false);
    SafeParcelWriter.finishObjectHeader(paramParcel, paramInt);
  }
  
  @Override
  public ConnectionEvent createFromParcel(Parcel paramParcel) {
    return readEvent(paramParcel);
  }
  
  @Override
  public ConnectionEvent[] newArray(int paramInt) {
    return newEventArray(paramInt);
  }
  
  public ConnectionEvent readEvent(Parcel paramParcel) {
    // Gives the end position of this object's data, which bounds the loop below.
    int i = SafeParcelReader.validateObjectHeader(paramParcel);
    int j = 0;
    long l1 = 0L;
    int k = 0;
    String str1 = null;
    String str2 = null;
    String str3 = null;
    String str4 = null;
    String str5 = null;
    String str6 = null;
    long l2 = 0L;
    long l3 = 0L;
    for (;;)
    {
      if (paramParcel.dataPosition() < i)
      {
        int m = SafeParcelReader.readHeader(paramParcel);
        // Fields may arrive in any order; ids 3, 9 and any unknown id are skipped, so a field
        // absent from the parcel keeps its default of 0 or null.
        switch (SafeParcelReader.getFieldId(m)) {
        case 3: 
        case 9: 
        default: 
          SafeParcelReader.skipUnknownField(paramParcel, m);
          break;
        case 1: 
          j = SafeParcelReader.readInt(paramParcel, m);
          break;
        case 2: 
          l1 = SafeParcelReader.readLong(paramParcel, m);
          break;
        case 4: 
          str1 = SafeParcelReader.createString(paramParcel, m);
          break;
        case 5: 
          str2 = SafeParcelReader.createString(paramParcel, m);
          break;
        case 6: 
          str3 = SafeParcelReader.createString(paramParcel, m);
          break;
        case 7: 
          str4 = SafeParcelReader.createString(paramParcel, m);
          break;
        case 8: 
          str5 = SafeParcelReader.createString(paramParcel, m);
          break;
        case 10: 
          l2 = SafeParcelReader.readLong(paramParcel, m);
          break;
        case 11: 
          l3 = SafeParcelReader.readLong(paramParcel, m);
          break;
        case 12: 
          k = SafeParcelReader.readInt(paramParcel, m);
          break;
        case 13: 
          str6 = SafeParcelReader.createString(paramParcel, m);
        }
      } else {
        // Stopping past the object's end means a field was read beyond its bounds, which is
        // reported as a parse error instead of returning a corrupt event.
        if (paramParcel.dataPosition() != i) {
          throw new SafeParcelReader.ParseException("Overread allowed size end=" + i, paramParcel);
        }
        // Argument order differs from field id order: version, time, event type, the five strings
        // from ids 4 to 8, event key, then the longs from fields 10 and 11.
        return new ConnectionEvent(j, l1, k, str1, str2, str3, str4, str5, str6, l2, l3);
      }
    }
  }
  
  public ConnectionEvent[] newEventArray(int paramInt) {
    return new ConnectionEvent[paramInt];
  }
}
