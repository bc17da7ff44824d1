package com.dm.asura.qcxdr.ui.ad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.main.MainActivity;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.StringUtils;

/**
 * Shows an ad's page. Extras: "url", the page to load, and "fromLanch", "Y" when opened from the
 * splash screen, in which case closing the page goes on to the main screen.
 */
public class AdWebActivity extends MySwipeBackActivity {

    WebView webview;
    TextView tv_title;
    String fromLanch;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ad_web);
        webview = (WebView) findViewById(R.id.webview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Read once here. Any value other than exactly "Y", including a missing extra, only
        // finishes on close.
        fromLanch = getIntent().getStringExtra("fromLanch");

        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // JavaScript and DOM storage are on so scripted ad pages run as they would in a browser.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The header shows whatever title the loaded page reports, and updates as the user
                // navigates.
                tv_title.setText(title);
            }
        });

        String url = getIntent().getStringExtra("url");
        // With no url the page stays blank. Only the title bar and back button do anything.
        if (!StringUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    /**
     * Back walks the page history first, then closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            close();
        }
    }

    void close() {
        if ("Y".equals(fromLanch)) {
            // Started before finish() so that a visit opened from the splash screen still lands on
            // the main screen.
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView and stops its page. It must not be touched after this.
        webview.destroy();
        super.onDestroy();
    }
}
