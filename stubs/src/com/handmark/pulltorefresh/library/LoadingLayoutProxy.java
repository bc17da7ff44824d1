// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh), which no package registry serves:
// only the members this app calls, drawn plainly.
package com.handmark.pulltorefresh.library;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets labels on one or both loading indicators of a pull-to-refresh view at once.
 */
public class LoadingLayoutProxy {

    private final List<LoadingLayout> layouts = new ArrayList<>();

    LoadingLayoutProxy() {
    }

    void add(LoadingLayout layout) {
        layouts.add(layout);
    }

    /**
     * Label shown while the list is being pulled but not yet far enough to refresh.
     */
    public void setPullLabel(CharSequence text) {
        for (LoadingLayout layout : layouts) {
            layout.setPullLabel(text);
        }
    }

    /**
     * Label shown once the list has been pulled far enough that letting go refreshes it.
     */
    public void setReleaseLabel(CharSequence text) {
        for (LoadingLayout layout : layouts) {
            layout.setReleaseLabel(text);
        }
    }

    /**
     * Label shown while refreshing.
     */
    public void setRefreshingLabel(CharSequence text) {
        for (LoadingLayout layout : layouts) {
            layout.setRefreshingLabel(text);
        }
    }

    /**
     * Second line under the label; an empty text hides it.
     */
    public void setLastUpdatedLabel(CharSequence text) {
        for (LoadingLayout layout : layouts) {
            layout.setLastUpdatedLabel(text);
        }
    }
}
