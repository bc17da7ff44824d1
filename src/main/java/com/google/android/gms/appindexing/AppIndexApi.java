/*
 * Declares the calls for reporting app indexing activity through a GoogleApiClient, each answering
 * asynchronously with a PendingResult of Status. startAction and endAction take an Indexable to
 * mark when an action begins and ends. The deprecated viewIntent and viewUri calls report an
 * activity's view, optionally with a string, a second Uri and a list of ViewInfo for views on
 * screen, and ActionApi is the deprecated object form returned by action().
 */
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public abstract interface AppIndexApi
{
  @Deprecated
  public abstract ActionApi action(GoogleApiClient paramGoogleApiClient, Indexable paramIndexable);
  
  public abstract PendingResult<Status> endAction(GoogleApiClient paramGoogleApiClient, Indexable paramIndexable);
  
  public abstract PendingResult<Status> startAction(GoogleApiClient paramGoogleApiClient, Indexable paramIndexable);
  
  @Deprecated
  public abstract PendingResult<Status> viewIntent(GoogleApiClient paramGoogleApiClient, Activity paramActivity, Intent paramIntent);
  
  @Deprecated
  public abstract PendingResult<Status> viewIntent(GoogleApiClient paramGoogleApiClient, Activity paramActivity, Intent paramIntent, String paramString, Uri paramUri, List<ViewInfo> paramList);
  
  @Deprecated
  public abstract PendingResult<Status> viewUri(GoogleApiClient paramGoogleApiClient, Activity paramActivity, Uri paramUri);
  
  @Deprecated
  public abstract PendingResult<Status> viewUri(GoogleApiClient paramGoogleApiClient, Activity paramActivity, Uri paramUri1, String paramString, Uri paramUri2, List<ViewInfo> paramList);
  
  @Deprecated
  public static final class ViewInfo
  {
    public final Uri appUri;
    /**
     * Copied from the view's id at construction, so a later change to the view's id is not
     * reflected here; the View passed in must be non-null.
     */
    public final int viewId;
    public final Uri url;
    
    /**
     * Leaves appUri null.
     */
    public ViewInfo(Uri paramUri, View paramView) {
      this(paramUri, null, paramView);
    }
    
    public ViewInfo(Uri paramUri1, Uri paramUri2, View paramView) {
      url = paramUri1;
      appUri = paramUri2;
      viewId = paramView.getId();
    }
  }
  
  @Deprecated
  public static abstract interface ActionApi
  {
    public abstract PendingResult<Status> end();
    
    public abstract PendingResult<Status> start(GoogleApiClient paramGoogleApiClient);
  }
}
