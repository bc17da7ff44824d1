/*
 * Checks the quote detail screen in both of its entry modes. One starts from a quote-list item
 * under "quote" plus a city. The other starts from a series-screen car under "car" plus a city.
 * Each mode sends a different request to the offers endpoint, and the dealers that come back fill
 * list rows after a header showing prices and a loan estimate. Tapping a dealer row opens that
 * dealer's page screen only when the dealer has a price page. The page screen loads the dealer URL
 * in a WebView and can pass the dealer on to the share screen.
 */
package com.dm.asura.qcxdr.ui.quote.detail;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.model.quote.QuoteDealersModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.ui.view.NewsShareActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuoteDetailActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    static LocationCityModel beijing() {
        LocationCityModel city = new LocationCityModel();
        city.code = "110100";
        city.name = "北京";
        return city;
    }

    /** The Beijing quote of the Corolla as the quote list hands it on: ten thousand yuan, 1.2 L, 5 seats. */
    static QuoteItemModel corolla() {
        QuoteItemModel q = new QuoteItemModel();
        q.pid = "qbj10501";
        q.spec_code = "10501";
        q.spec_name = "卡罗拉 2024款 1.2T S-CVT 先锋版";
        // The icon URL points at the test server, so the dealer later handed on must carry the
        // same value.
        q.series_icon = TestServer.SERVER.baseUrl() + "files/img/car_red.png";
        q.bare_price = 10.0;
        q.ref_price = 10.98;
        // Negative reduce_price is displayed as a drop ("降0.98万").
        q.reduce_price = -0.98;
        q.last_price = 10.48;
        q.output_volume = "1.2";
        q.seat = 5;
        q.isImport = "0";
        return q;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list's row as drawn: 0 is the header, dealers follow. */
    static View row(QuoteDetailActivity a, int position) {
        // Builds a fresh view for the given position, with no convertView, from the current
        // adapter.
        return a.lt_view.getAdapter().getView(position, null, a.lt_view);
    }

    @Test
    public void aQuoteShowsItsPricesTheLoanEstimateAndItsDealersAndADealerWithAPageOpensIt() {
        Intent start = new Intent().putExtra("quote", corolla()).putExtra("city", beijing());
        QuoteDetailActivity a = Robolectric.buildActivity(QuoteDetailActivity.class, start).setup().get();
        // Dealers arrive asynchronously, so the rows are read only once both dealers are in.
        TestServer.await(() -> a.dealers.size() == 2);
        // Takes the most recent request to the offers endpoint, found at index hits − 1.
        Map<String, String> sent = TestServer.SERVER.requests("api/v1/reduces_detail").get(TestServer.SERVER.hits("api/v1/reduces_detail") - 1);
        assertEquals("qbj10501", sent.get("pid"));
        // A quote start sends its pid and the city code as area_id.
        assertEquals("110100", sent.get("area_id"));

        View header = row(a, 0);
        assertEquals("卡罗拉 2024款 1.2T S-CVT 先锋版", text(header, R.id.tv_name));
        assertEquals("10.0万", text(header, R.id.tv_price1));
        assertEquals("降0.98万", text(header, R.id.tv_price3));
        // 30% down, 3 years at 5.25% on 70000; down payment plus must-pay 8280 and insurance 6690
        assertEquals("2,106 元/月", text(header, R.id.tv_month_pay));
        // 30000 + 8280 + 6690 = 44970, shown in ten-thousands to two places as 4.50.
        assertEquals("首付 4.50万", text(header, R.id.tv_first_pay));
        assertEquals("10.48万", text(header, R.id.tv_last_pay));

        View cheapest = row(a, 1);
        assertEquals("北京盛世丰田4S店", text(cheapest, R.id.tv_seller));
        assertEquals("4S", text(cheapest, R.id.tv_tag));
        assertEquals("10.0万", text(cheapest, R.id.tv_price1));
        assertEquals("降0.98万", text(cheapest, R.id.tv_price3));
        assertEquals("全款购车送首年商业险", text(cheapest, R.id.tv_condition));
        // Row 2 is the second dealer, priced above the first at 10.18.
        assertEquals("10.18万", text(row(a, 2), R.id.tv_price1));

        // the second dealer has no price page: nothing opens
        shadowOf(a.lt_view).performItemClick(2);
        // A click on a dealer without a page starts nothing, so the next started activity is null.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(a.lt_view).performItemClick(1);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(QuoteDetailDealerActivity.class.getName(), page.getComponent().getClassName());
        // The dealer handed on is filled with the share title and series icon taken from the
        // quote, not only the server's fields.
        QuoteDealersModel dealer = (QuoteDealersModel) page.getSerializableExtra("dealer");
        assertEquals(TestServer.SERVER.baseUrl() + "dealer/bj04.html?spec_code=10501", dealer.price_detail_url);
        assertEquals("卡罗拉 2024款 1.2T S-CVT 先锋版", dealer.share_title);
        assertEquals(corolla().series_icon, dealer.series_icon);
        assertEquals("qbj10501", ((QuoteItemModel) page.getSerializableExtra("quote")).pid);

        QuoteDetailDealerActivity d = Robolectric.buildActivity(QuoteDetailDealerActivity.class, page).setup().get();
        assertEquals("北京盛世丰田4S店", d.tv_title.getText().toString());
        // The WebView must load exactly the dealer's price_detail_url.
        assertEquals(dealer.price_detail_url, shadowOf((WebView) d.findViewById(R.id.wv_view)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, d.iv_share.getVisibility());
        d.iv_share.performClick();
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals(NewsShareActivity.class.getName(), share.getComponent().getClassName());
        QuoteDealersModel shared = (QuoteDealersModel) share.getSerializableExtra("dealers");
        assertEquals("卡罗拉 2024款 1.2T S-CVT 先锋版", shared.share_title);
        // The share URI is built from the server base address and the dealer's code.
        assertEquals(TestServer.SERVER.baseUrl() + "share/dealer/bj04", shared.share_uri);
    }

    @Test
    public void aCarFromTheSeriesScreenAsksForItsOffersAndItsEstimateCountsItsVolumeExciseAndImport() {
        CarModelModel car = new CarModelModel();
        car.pid = "10801";
        car.spec_code = "10801";
        car.car_name = "2024款 xDrive40i M运动套装";
        // A series-screen car carries its prices as strings that already include the 万 unit.
        car.refer_price = "82.99万";
        car.guide_price = "88.99万";
        car.deal_price = "83.49万";
        car.seat = "5";
        car.output_volume = "3.0";
        // isExcise 1 adds the excise tax to must-pay, and isImport "1" prices glass at the
        // imported level.
        car.isExcise = 1;
        car.isImport = "1";
        Intent start = new Intent().putExtra("car", car).putExtra("city", beijing());
        QuoteDetailActivity a = Robolectric.buildActivity(QuoteDetailActivity.class, start).setup().get();
        TestServer.await(() -> a.dealers.size() == 1);
        Map<String, String> sent = TestServer.SERVER.requests("api/v1/reduces_detail").get(TestServer.SERVER.hits("api/v1/reduces_detail") - 1);
        assertEquals("10801", sent.get("spec_code"));
        // A car start sends spec_code and no pid.
        assertNull(sent.get("pid"));
        assertEquals("北京华贸宝马4S店", a.dealers.get(0).dealer_name);

        View header = row(a, 0);
        assertEquals("2024款 xDrive40i M运动套装", a.tv_title.getText().toString());
        assertEquals("82.99万", text(header, R.id.tv_price1));
        assertEquals("88.99万", text(header, R.id.tv_price2));
        // 248970 down + must-pay 127500 (3.0 L band 1920, excise 70932) + insurance 30637 (imported glass 2075)
        assertEquals("首付 40.71万", text(header, R.id.tv_first_pay));
        // The loan is 829900 − 248970 = 580930 over 36 months at 5.25%, about 17477.8 a month,
        // shown without its fraction.
        assertEquals("17,477 元/月", text(header, R.id.tv_month_pay));
    }
}
