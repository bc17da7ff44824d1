/*
 * Checks the car-cost calculator against one worked example: a car at 100000 yuan with 8280
 * must-pay and 6690 insurance. Helpers build the quote extra, open the screen, find the list
 * inside a dialog sheet, tap a choice and render adapter rows. They also copy an intent through a
 * Parcel, as a real screen hand-off would. The tests cover the full-price and loan panels and the
 * years and down-payment sheets. They also cover the must-pay breakdown screen, the insurance
 * screen whose total returns through onActivityResult with request code 1001, and changing the car
 * through the brand, series and model pickers.
 */
package com.dm.asura.qcxdr.ui.quote.compute;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.car.CarBrandDao;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.model.quote.compute.QuoteInsureModel;
import com.dm.asura.qcxdr.ui.cars.CarsBrandDetailActivity;
import com.dm.asura.qcxdr.ui.cars.compare.CarsBrandActivity;
import com.dm.asura.qcxdr.ui.cars.compare.CarsCompareCarModelActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuoteComputeActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** The worked example's car as the quote list's calculator button hands it on. */
    static QuoteItemModel corolla() {
        // Prices are in units of ten thousand yuan, so bare_price 10.0 is shown as 100000.
        QuoteItemModel q = new QuoteItemModel();
        q.pid = "qbj10501";
        q.spec_code = "10501";
        q.spec_name = "卡罗拉 2024款 1.2T S-CVT 先锋版";
        q.bare_price = 10.0;
        q.ref_price = 10.98;
        q.output_volume = "1.2";
        q.seat = 5;
        q.isExcise = 0;
        q.isImport = "0";
        return q;
    }

    /**
     * The quote goes in under the "quote" extra, and setup() runs the activity through create,
     * start and resume before the fields are read.
     */
    static QuoteComputeActivity open() {
        return Robolectric.buildActivity(QuoteComputeActivity.class, new Intent().putExtra("quote", corolla())).setup().get();
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    /**
     * Searches depth first through the view tree and returns the first ListView met, or null if
     * there is none.
     */
    static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Taps the choice in the sheet the screen opened (and checks its choices). */
    static void pick(List<String> choices, int position) {
        // Uses the most recently shown dialog, so it must be called right after the click that
        // opens the sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = find(sheet.getWindow().getDecorView());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        // The sheet's items must match the expected choices in content and in order before the
        // tap.
        assertEquals(choices, shown);
        shadowOf(list).performItemClick(position);
        // Runs the main-thread work the tap queued, so the sheet is dismissed and the screen has
        // updated before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    /** The rows as drawn, in order (drawing the last one hands the total back as the result). */
    static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, so every row
            // reflects the adapter's current state.
            out.add(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    /** The intent as another screen gets it: through a parcel, so the list in it is a copy. */
    static Intent parceled(Intent intent) {
        Parcel p = Parcel.obtain();
        // Rewinding to position 0 is needed before reading, or createFromParcel would start past
        // the written data.
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    static String cell(View row, int id) {
        TextView t = row.findViewById(id);
        // A hidden cell counts as an empty string, so a row whose subtitle is gone still yields a
        // "title||price" string.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    @Test
    public void bothPanelsFollowTheWorkedExampleAndTheYearsAndDownPaymentSheets() {
        QuoteComputeActivity a = open();
        assertEquals("卡罗拉 2024款 1.2T S-CVT 先锋版", text(a.tv_left_carname));
        assertEquals("100000", text(a.et_left));
        // Must-pay for this car is 8280, the sum of the rows checked in
        // theMustPayRowsAddUpToTheMustPayTotal.
        assertEquals("8,280", text(a.tv_left_must_pay));
        assertEquals("6,690", text(a.tv_left_insure));
        // 100000 + 8280 + 6690 = 114970.
        assertEquals("¥ 114,970", text(a.tv_expect_price));

        a.bt_top_right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.ll_content_right.getVisibility());
        assertEquals(View.GONE, a.ll_content_left.getVisibility());
        // 30% + must-pay + insurance down; 70000 over 3 years at 5.25%: 2106.02 a month
        assertEquals("3年", text(a.tv_pay_years));
        // 30000 + 8280 + 6690 = 44970.
        assertEquals("44,970", text(a.tv_first_pay));
        assertEquals("2,106", text(a.tv_month_pay));
        // 44970 + 36 × 2106.02 = 120786.72, and the fraction is dropped.
        assertEquals("¥ 120,786", text(a.tv_right_allprice));
        // The extra cost of the loan over full price: 120786 − 114970.
        assertEquals("5,816", text(a.tv_more_pay));

        a.rl_pay_years.performClick();
        pick(List.of("1年", "2年", "3年", "4年", "5年"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // one year is charged 4.85%
        assertEquals("1年", text(a.tv_pay_years));
        // 70000 over 12 months at 4.85% is about 5987.6, shown without its fraction.
        assertEquals("5,987", text(a.tv_month_pay));
        // 44970 + 12 × 5987 = 116814, and 116814 − 114970 = 1844.
        assertEquals("¥ 116,814", text(a.tv_right_allprice));
        assertEquals("1,844", text(a.tv_more_pay));

        a.rl_first_pay_sale.performClick();
        pick(List.of("30%", "40%", "50%", "60%"), 2);
        assertEquals("50%", text(a.tv_first_pay_sale));
        // 50000 + 8280 + 6690 = 64970.
        assertEquals("64,970", text(a.tv_first_pay));
        // The one-year term picked above still holds: 50000 over 12 months at 4.85% is about 4276
        // a month.
        assertEquals("4,276", text(a.tv_month_pay));
    }

    @Test
    public void pricesInTenThousandsAreRoundedToWholeYuan() {
        QuoteItemModel q = corolla();
        // 17.49 × 10000 is not exact in double arithmetic, so the screen must round to reach
        // 174900.
        q.bare_price = 17.49;
        QuoteComputeActivity a = Robolectric.buildActivity(QuoteComputeActivity.class, new Intent().putExtra("quote", q)).setup().get();
        // The field is cleared so that the value checked next must come from the panel switch, not
        // from the original fill.
        a.et_left.setText("");
        a.bt_top_right.performClick();
        a.bt_top_left.performClick();
        assertEquals("174900", text(a.et_left));

        q.bare_price = 10.46;
        a = Robolectric.buildActivity(QuoteComputeActivity.class, new Intent().putExtra("quote", q)).setup().get();
        a.bt_top_right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3年", text(a.tv_pay_years));
        // At 10.46 the price is rounded to 104600 before the loan is worked out, and the test pins
        // the resulting extra cost at 6088.
        assertEquals("6,088", text(a.tv_more_pay));
    }

    @Test
    public void theMustPayRowsAddUpToTheMustPayTotal() {
        QuoteComputeActivity a = open();
        a.rl_left_must_pay.performClick();
        // The must-pay screen is started without a request code, so the intent is taken as a plain
        // start.
        Intent next = shadowOf(a).getNextStartedActivity();
        QuoteComputeMustPayActivity m = Robolectric.buildActivity(QuoteComputeMustPayActivity.class, next).setup().get();
        List<String> shown = new ArrayList<>();
        for (View row : rows(m.lt_view)) {
            // Each row becomes "title|subtitle|price", and a hidden cell becomes empty.
            shown.add(cell(row, R.id.tv_title) + "|" + cell(row, R.id.tv_subtitle) + "|" + cell(row, R.id.tv_price));
        }
        // 6410 + 500 + 420 + 950 + 0 = 8280, the calculator's must-pay
        assertEquals(List.of("购置税|裸车价÷1.17×7.5%|6,410", "上牌费用|各地收费不同，仅供参考|500",
                "车船使用税|1.0-1.6L(含)|420", "交强险|家用6座以下|950", "消费税|该车型不需要缴纳消费税|0"), shown);
    }

    @Test
    public void theInsuranceRowsLevelsAndChoicesComeBackToTheCalculator() {
        QuoteComputeActivity a = open();
        a.rl_left_insure.performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1001, next.requestCode);
        // The extras are passed through a parcel so the insurance screen edits its own copy of the
        // list, as it would on a device.
        QuoteComputeInsureActivity insure = Robolectric.buildActivity(QuoteComputeInsureActivity.class, parceled(next.intent)).setup().get();
        List<String> prices = new ArrayList<>();
        for (View row : rows(insure.lt_view)) {
            prices.add(cell(row, R.id.tv_price));
        }
        // default levels: third party 10万, domestic glass, scratch 2千; they add up to 6690
        assertEquals(List.of("746", "2,038", "2,450", "150", "150", "557", "149", "50", "400", "0"), prices);
        // Drawing the rows already sets a result intent carrying the current total, even before
        // any choice is made.
        assertEquals(6690, shadowOf(insure).getResultIntent().getIntExtra("price", 0));

        // third party raised to 50万 and imported glass; theft left out
        rows(insure.lt_view).get(0).findViewById(R.id.rl_text).performClick();
        pick(List.of("10万", "20万", "50万", "100万"), 2);
        rows(insure.lt_view).get(3).findViewById(R.id.rl_text).performClick();
        pick(List.of("国产", "进口"), 1);
        // Tapping row 2's selector leaves that item out, so its price drops to 0.
        rows(insure.lt_view).get(2).findViewById(R.id.iv_selecte).performClick();
        List<View> rows = rows(insure.lt_view);
        assertEquals("50万|1,252", cell(rows.get(0), R.id.tv_subtitle) + "|" + cell(rows.get(0), R.id.tv_price));
        assertEquals("进口|250", cell(rows.get(3), R.id.tv_subtitle) + "|" + cell(rows.get(3), R.id.tv_price));
        assertEquals("0", cell(rows.get(2), R.id.tv_price));
        Intent result = shadowOf(insure).getResultIntent();
        // Starting from 6690: third party 746 becomes 1252, glass 150 becomes 250, and the 2450
        // row is removed, giving 4846.
        assertEquals(6690 + 1252 - 746 + 250 - 150 - 2450, result.getIntExtra("price", 0));

        // The result is also parceled, so the calculator takes a copied list back and keeps it as
        // insureList.
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, parceled(result));
        assertEquals("4,846", text(a.tv_left_insure));
        // 100000 + 8280 + 4846 = 113126.
        assertEquals("¥ 113,126", text(a.tv_expect_price));
        List<QuoteInsureModel> kept = a.insureList;
        assertEquals("50万", kept.get(0).subTit);
        assertFalse(kept.get(2).isSelete);
    }

    @Test
    public void theCarIsChangedThroughTheBrandSeriesAndModelPickers() {
        // The brand picker reads child brands from the database, so the test waits until that
        // table has rows.
        TestServer.await(() -> CarBrandDao.findChildBrands() != null && !CarBrandDao.findChildBrands().isEmpty());
        QuoteComputeActivity a = open();
        a.rl_left_carname.performClick();
        Intent toBrands = shadowOf(a).getNextStartedActivity();
        // The "compare" extra names the caller, so the model picker later returns to the
        // calculator.
        assertEquals("QuoteComputeActivity", toBrands.getStringExtra("compare"));
        CarsBrandActivity brands = Robolectric.buildActivity(CarsBrandActivity.class, toBrands).setup().get();
        ListView brandList = brands.findViewById(R.id.lv_view);
        int honda = 0;
        // Walks the adapter until the brand code matches; the position is then used for the item
        // click.
        while (!"bentian".equals(((CarBrandModel) brandList.getAdapter().getItem(honda)).brand_code)) {
            honda++;
        }
        shadowOf(brandList).performItemClick(honda);

        CarsBrandDetailActivity series = Robolectric.buildActivity(CarsBrandDetailActivity.class,
                shadowOf(brands).getNextStartedActivity()).setup().get();
        ListView seriesList = series.findViewById(R.id.lt_view);
        // The series list fills in from the server, so the test waits for its two entries before
        // clicking the second.
        TestServer.await(() -> seriesList.getAdapter() != null && seriesList.getAdapter().getCount() == 2);
        shadowOf(seriesList).performItemClick(1);

        CarsCompareCarModelActivity models = Robolectric.buildActivity(CarsCompareCarModelActivity.class,
                shadowOf(series).getNextStartedActivity()).setup().get();
        ListView modelList = models.findViewById(R.id.lt_view);
        TestServer.await(() -> modelList.getAdapter() != null && modelList.getAdapter().getCount() > 0);
        int accord = 0;
        // Finds the model with pid 10901 among the loaded models.
        while (!"10901".equals(((CarModelModel) modelList.getAdapter().getItem(accord)).pid)) {
            accord++;
        }
        shadowOf(modelList).performItemClick(accord);
        Intent back = shadowOf(models).getNextStartedActivity();
        // The model picker sends the choice back by starting the calculator again, which must
        // already be running for the values below to change.
        assertEquals(QuoteComputeActivity.class.getName(), back.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();

        // 16.98 (the reference price), 1.5 L, 5 seats, domestic: 12754 must-pay, 8858 insurance
        assertEquals("2024款 260TURBO 精英版", text(a.tv_left_carname));
        assertEquals("169800", text(a.et_left));
        // Purchase tax 169800 ÷ 1.17 × 7.5% = 10884.6 becomes 10884. Adding 500, 420 and 950 gives
        // 12754, so the fraction is dropped here too.
        assertEquals("12,754", text(a.tv_left_must_pay));
        assertEquals("8,858", text(a.tv_left_insure));
        // 169800 + 12754 + 8858 = 191412.
        assertEquals("¥ 191,412", text(a.tv_expect_price));
    }
}
