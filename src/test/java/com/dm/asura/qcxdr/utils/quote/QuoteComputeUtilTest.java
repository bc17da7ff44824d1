/*
 * Pins down the price calculator's results for known inputs: the total of must-pay fees, the fee
 * bands by engine volume, seats and excise, the insurance levels and the monthly loan payment.
 * car() builds the input model, and the assertions compare computed values within a cent where
 * they are fractional.
 */
package com.dm.asura.qcxdr.utils.quote;

import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The calculator's rules: the worked example, the must-pay bands, the insurance levels, the loan. */
@RunWith(RobolectricTestRunner.class)
public class QuoteComputeUtilTest {

    @BeforeClass
    public static void server() {
        // Touches TestServer so its static set-up runs before any calculation.
        assertNotNull(TestServer.SERVER);
    }

    /**
     * The price is in units of ten thousand, as the comment on 20 ten thousand below shows. The
     * volume is a string, and excise and import are flags.
     */
    static QuoteItemModel car(double price, String volume, int seats, int excise, String imported) {
        QuoteItemModel q = new QuoteItemModel();
        q.bare_price = price;
        q.output_volume = volume;
        q.seat = seats;
        q.isExcise = excise;
        q.isImport = imported;
        return q;
    }

    @Test
    public void theWorkedExample() {
        QuoteItemModel q = car(10, "1.6", 5, 0, "0");
        assertEquals(8280, QuoteComputeUtil.mustPay(q));
        // 746 + 2038 + 2450 + 150 + 150 + 557 + 149.2 + 50 + 400 + 0
        assertEquals(6690, QuoteComputeUtil.insureSpend(q));
        // A 70000 loan over 3 years gives a monthly payment of 2106.02.
        assertEquals(2106.02, QuoteComputeUtil.monthPayPrice(70000, "3年"), 0.005);
    }

    @Test
    public void mustPayBandsBySeatsVolumeAndExcise() {
        // The empty volume and the band edges are included: "1.0" stays in the first band, and
        // "1.01" moves to the next.
        String[] volumes = {"", "1.0", "1.01", "1.6", "2.0", "2.5", "3.0", "4.0", "4.2"};
        List<String> bands = new ArrayList<>();
        for (String v : volumes) {
            QuoteItemModel q = car(10, v, 5, 0, "0");
            // Each entry pairs the traffic-use fee, cut to an int, with the band label.
            bands.add((int) QuoteComputeUtil.trafficUseSpend(q) + " " + QuoteComputeUtil.trafficOutput(q));
        }
        assertEquals(List.of("300 1.0L(含)", "300 1.0L(含)", "420 1.0-1.6L(含)", "420 1.0-1.6L(含)", "480 1.6-2.0L(含)",
                "900 2.0-2.5L(含)", "1920 2.5-3.0L(含)", "3480 3.0-4.0L(含)", "5280 4.0L以上"), bands);

        assertEquals(950, QuoteComputeUtil.trafficAccident(car(10, "1.6", 6, 0, "0")), 0);
        // Seats change the traffic accident fee, which is 950 at 6 seats and 1100 at 7.
        assertEquals(1100, QuoteComputeUtil.trafficAccident(car(10, "1.6", 7, 0, "0")), 0);

        // 20 ten thousand, 2.0 L, 7 seats, with excise: 500 + 12820.51 + 480 + 1100 + 17094.02
        QuoteItemModel taxed = car(20, "2.0", 7, 1, "0");
        assertEquals(17094.02, QuoteComputeUtil.consumeSpend(taxed), 0.005);
        assertEquals(0, QuoteComputeUtil.consumeSpend(car(20, "2.0", 7, 0, "0")), 0);
        // The parts add up to 31994.53, and mustPay returns 31994, so the fraction is dropped
        // rather than rounded up.
        assertEquals(31994, QuoteComputeUtil.mustPay(taxed));
    }

    @Test
    public void insuranceLevels() {
        List<Integer> thirdParty = new ArrayList<>();
        // A null level costs the same 746 as "10万".
        for (String level : new String[]{null, "10万", "20万", "50万", "100万"}) {
            thirdParty.add((int) QuoteComputeUtil.thirdPartyLiability(level));
        }
        assertEquals(List.of(746, 746, 924, 1252, 1630), thirdParty);

        List<Integer> scratch = new ArrayList<>();
        // The prices sit on both sides of the 30 and 50 edges. 29.99 takes the first row, 30 and
        // 49.99 share a row, and 50 takes the top row. "3万" gives 0 at every price.
        for (double price : new double[]{29.99, 30, 49.99, 50}) {
            for (String level : new String[]{"2千", "5千", "1万", "2万", "3万"}) {
                scratch.add((int) QuoteComputeUtil.carScratchSpend(car(price, "2.0", 5, 0, "0"), level));
            }
        }
        assertEquals(List.of(400, 570, 760, 1140, 0, 585, 900, 1170, 1780, 0, 585, 900, 1170, 1780, 0,
                850, 1100, 1500, 2250, 0), scratch);

        QuoteItemModel q = car(10, "1.6", 5, 0, "0");
        assertEquals(150, QuoteComputeUtil.glassBreakSpend(q, false), 0);
        // Imported glass costs 250 against 150, which is the extra 100 in the imported car's
        // insurance total.
        assertEquals(250, QuoteComputeUtil.glassBreakSpend(q, true), 0);
        // an imported car's default insurance takes the imported glass
        assertEquals(6690 + 100, QuoteComputeUtil.insureSpend(car(10, "1.6", 5, 0, "1")));
        // the deductible waiver and no-fault rows stay at the default third-party level
        assertEquals(557, QuoteComputeUtil.mianpeiteyueSpend(q), 0);
        assertEquals(149.2, QuoteComputeUtil.noedLiabilitySpend(q), 0.001);
    }

    @Test
    public void loanByTerm() {
        List<String> terms = List.of("1年", "2年", "3年", "4年", "5年", "10年");
        // Terms past five years are capped, so "10年" pays the same as "5年".
        double[] expected = {5987.06, 3078.69, 2106.02, 1620.03, 1329.02, 1329.02};
        for (int i = 0; i < terms.size(); i++) {
            assertEquals(terms.get(i), expected[i], QuoteComputeUtil.monthPayPrice(70000, terms.get(i)), 0.005);
        }
        assertEquals(List.of(1, 2, 3, 4, 5, 5), terms.stream().map(QuoteComputeUtil::yearNum).toList());
        // The monthly rate is the yearly rate divided by 12.
        assertEquals(0.0485 / 12, QuoteComputeUtil.monthRate("1年"), 1e-12);
        assertEquals(0.0525 / 12, QuoteComputeUtil.monthRate("2年"), 1e-12);
        Locale locale = Locale.getDefault();
        // Under a German default locale the decimal separator is a comma. The same result must
        // still come back, so the computation can't depend on locale formatting.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(2106.02, QuoteComputeUtil.monthPayPrice(70000, "3年"), 0.005);
        } finally {
            // The default locale is restored even on failure, so later tests run under the
            // original locale.
            Locale.setDefault(locale);
        }
    }
}
