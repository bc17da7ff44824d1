/*
 * Opens a dealer's price page in a WebView, titled with the dealer's name or, if that is empty,
 * its spec name. The dealer and quote arrive as serializable intent extras. initView wires the
 * header, then stops early when no dealer was passed, leaving the title blank and the page
 * unloaded. The share icon starts NewsShareActivity with the dealer, and back steps through the
 * page history before leaving.
 */
package com.dm.asura.qcxdr.ui.quote.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.quote.QuoteDealersModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.ui.view.NewsShareActivity;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.StringUtils;

/**
 * A dealer's price page: shows dealer.price_detail_url and shares it with the share fields the
 * quote detail filled in (share_title, spec_name, series_icon, share_uri).
 */
public class QuoteDetailDealerActivity extends MySwipeBackActivity {

    ImageView iv_back;
    TextView tv_title;
    ImageView iv_share;
    WebView wv_view;

    QuoteDealersModel dealer;
    QuoteItemModel quoteItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quote_detail_dealer);

        // Null when the intent lacks a "dealer" extra, which initView checks for.
        dealer = (QuoteDealersModel) getIntent().getSerializableExtra("dealer");
        quoteItem = (QuoteItemModel) getIntent().getSerializableExtra("quote");
        initView();
    }

    void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        wv_view = (WebView) findViewById(R.id.wv_view);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs before the null check, so the back icon works even with no dealer.
        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null, iv_share);

        if (dealer == null) {
            return;
        }
        // For example, with dealer_name empty and spec_name set, the spec name becomes the title.
        tv_title.setText(!StringUtils.isEmpty(dealer.dealer_name) ? dealer.dealer_name : dealer.spec_name);

        // Nothing to share without a link, so the share icon is shown only with one.
        iv_share.setVisibility(StringUtils.isEmpty(dealer.share_uri) ? View.GONE : View.VISIBLE);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole dealer is passed under the "dealers" extra for the share screen.
                Intent intent = new Intent(mContext, NewsShareActivity.class);
                intent.putExtra("dealers", dealer);
                startActivity(intent);
            }
        });

        wv_view.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        wv_view.setWebViewClient(new WebViewClient());
        wv_view.loadUrl(dealer.price_detail_url);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's history; only at its start does the activity close.
        if (wv_view != null && wv_view.canGoBack()) {
            wv_view.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
