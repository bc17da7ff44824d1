/*
 * Collects an action's key/value data into a Bundle through a fluent Builder whose put and set
 * methods each return the builder for chaining. Nested actions are stored as their own Bundles, so
 * an action that contains others becomes a tree of Bundles. build() wraps the builder's Bundle
 * itself rather than a copy, so puts made after build() also show up in the built Action.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;

public class Action
{
  /**
   * Holds all of the action's data; Builder.putAction and putActions read this field of a nested
   * Action directly.
   */
  final Bundle bundle;
  
  Action(Bundle paramBundle) {
    bundle = paramBundle;
  }
  
  public Bundle getBundle() {
    return bundle;
  }
  
  public static class Builder
  {
    /**
     * Created once per builder and shared with every Action that builder builds.
     */
    final Bundle bundle = new Bundle();
    
    public Action build() {
      return new Action(bundle);
    }
    
    public Builder putAction(String paramString, Action paramAction) {
      Preconditions.checkNotNull(paramString);
      
      // A null action is skipped, leaving any earlier value under the key untouched.
      if (paramAction != null) {
        bundle.putParcelable(paramString, paramAction.bundle);
      }
      return this;
    }
    
    public Builder putActions(String paramString, Action[] paramArrayOfAction) {
      Preconditions.checkNotNull(paramString);
      if (paramArrayOfAction != null) {
        // Null entries are dropped, so [a, null, b] stores a two-element Bundle array; an empty
        // input array stores an empty Bundle array.
        ArrayList localArrayList = new ArrayList();
        for (Action localAction : paramArrayOfAction) {
          if (localAction != null) {
            localArrayList.add(localAction.bundle);
          }
        }
        bundle.putParcelableArray(paramString, (Parcelable[])localArrayList.toArray(new Bundle[localArrayList.size()]));
      }
      return this;
    }
    
    public Builder putBoolean(String paramString, boolean paramBoolean) {
      Preconditions.checkNotNull(paramString);
      bundle.putBoolean(paramString, paramBoolean);
      return this;
    }
    
    public Builder putString(String paramString1, String paramString2) {
      Preconditions.checkNotNull(paramString1);
      // A null value is silently ignored, while a null key is rejected by checkNotNull above.
      if (paramString2 != null) {
        bundle.putString(paramString1, paramString2);
      }
      return this;
    }
    
    public Builder putStringArray(String paramString, String[] paramArrayOfString) {
      Preconditions.checkNotNull(paramString);
      if (paramArrayOfString != null) {
        bundle.putStringArray(paramString, paramArrayOfString);
      }
      return this;
    }
    
    public Builder setDescription(String paramString) {
      putString("description", paramString);
      return this;
    }
    
    public Builder setId(String paramString) {
      if (paramString != null) {
        putString("id", paramString);
      }
      return this;
    }
    
    public Builder setName(String paramString) {
      // Unlike setDescription and setType, a null name is rejected here instead of being silently
      // skipped.
      Preconditions.checkNotNull(paramString);
      putString("name", paramString);
      return this;
    }
    
    public Builder setType(String paramString) {
      putString("type", paramString);
      return this;
    }
    
    public Builder setUrl(Uri paramUri) {
      Preconditions.checkNotNull(paramUri);
      putString("url", paramUri.toString());
      return this;
    }
  }
}
