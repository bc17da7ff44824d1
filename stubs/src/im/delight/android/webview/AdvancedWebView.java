// Stand-in for the AdvancedWebView library (im.delight.android.webview), which no package registry serves:
// only the members this app calls.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that loads HTML strings and reports page events to a Listener.
 * <p>
 * setListener installs a WebViewClient that reports page start, page finish and load errors, and
 * hands links to other schemes than http and https to onExternalPageRequest instead of loading them.
 * A WebViewClient the app sets afterwards replaces that client, as on any WebView, and the page
 * callbacks then stop. Downloads are reported to onDownloadRequested either way.
 */
public class AdvancedWebView extends WebView {

    /**
     * Hears page and download events of an AdvancedWebView.
     */
    public interface Listener {

        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType,
                                 long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    private Activity activity;
    private Listener listener;

    /**
     * Unlike the library, whose constructors turn on JavaScript and DOM storage, this leaves the
     * WebView settings at their defaults.
     */
    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the activity this view lives in and the listener that hears its events.
     */
    public void setListener(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        // The library overrides setWebViewClient to keep its own client and pass calls on to the
        // app's; this stub does not override it.
        setWebViewClient(new ListenerClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                Listener l = AdvancedWebView.this.listener;
                if (l != null) {
                    String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
                    l.onDownloadRequested(url, name, mimeType, contentLength, contentDisposition,
                            userAgent);
                }
            }
        });
    }

    /**
     * Shows an HTML document given as a string.
     */
    public void loadHtml(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Passes on an activity result. This view starts no activities of its own (no file chooser),
     * so there is nothing to deliver.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Handles Back: goes back one page if there is one and returns false; returns true when the
     * screen may close.
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    /**
     * Stops loading, leaves the view hierarchy and frees the WebView.
     */
    public void onDestroy() {
        stopLoading();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        removeAllViews();
        destroy();
        listener = null;
        activity = null;
    }

    private final class ListenerClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = url == null ? null : Uri.parse(url).getScheme();
            if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return false;
            }
            Listener l = listener;
            if (l != null) {
                l.onExternalPageRequest(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Listener l = listener;
            if (l != null) {
                l.onPageStarted(url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Listener l = listener;
            if (l != null) {
                l.onPageFinished(url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Listener l = listener;
            if (l != null) {
                l.onPageError(errorCode, description, failingUrl);
            }
        }
    }
}
