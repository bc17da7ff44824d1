/*
 * Estimates what buying a car costs from a QuoteItemModel whose bare_price is scaled by 10000 into
 * an amount and compared against 30 and 50 for scratch cover. mustPay adds a fixed 500 to the
 * purchase tax, the displacement-band vehicle tax, the seat-based compulsory insurance and the
 * excise. insureSpend sums commercial cover items, several of which build on trafficAccident and
 * thirdPartyLiability. monthPayPrice turns a price and a term string into an equal-instalment
 * monthly payment. Every method is a static function without shared state; totals truncate to int,
 * while some items round half up through BigDecimal.
 */
package com.dm.asura.qcxdr.utils.quote;

import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.utils.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class QuoteComputeUtil {
    /** 测算结果 **/
    public static int mustPay(QuoteItemModel qm) {
        // Null input yields 0. Example: bare_price 11.7, output_volume "1.6", seat 5 and isExcise
        // 0 give 500 + 7500 + 420 + 950 + 0 = 9370.
        double price = 0;
        if (qm != null) {
            price = 500;
            price += gouzhiSpend(qm);
            price += trafficUseSpend(qm);
            price += trafficAccident(qm);
            price += consumeSpend(qm);
        }
        return (int) price;
    }

    /**
     * 购置费
     */
    public static double gouzhiSpend(QuoteItemModel qm) {
        // Example: bare_price 11.7 gives 117000 / 1.17 = 100000, and 100000 * 0.075 = 7500.
        return qm.bare_price * 10000 / 1.17 * 0.075;
    }

    /**
     * 车船使用税，按排量计算
     */
    public static double trafficUseSpend(QuoteItemModel qm) {
        // An empty volume counts as 0 and falls in the lowest band; a non-numeric string makes
        // Double.valueOf throw NumberFormatException.
        double OutputVolume = 0;
        if (!StringUtil.isEmpty(qm.output_volume))
            OutputVolume = Double.valueOf(qm.output_volume);
        float price;
        // Each band's upper bound is inclusive: 2.0 gives 480 and 2.01 gives 900, and anything
        // above 4.0 gives 5280.
        if (OutputVolume <= 1.0) {
            price = 300;
        } else if (OutputVolume > 1.0 && OutputVolume <= 1.6) {
            price = 420;
        } else if (OutputVolume > 1.6 && OutputVolume <= 2.0) {
            price = 480;
        } else if (OutputVolume > 2.0 && OutputVolume <= 2.5) {
            price = 900;
        } else if (OutputVolume > 2.5 && OutputVolume <= 3.0) {
            price = 1920;
        } else if (OutputVolume > 3.0 && OutputVolume <= 4.0) {
            price = 3480;
        } else {
            price = 5280;
        }
        return price;
    }

    /**
     * Uses the same bands and parsing as trafficUseSpend and returns the band's label, so the
     * shown label always matches the charged tax.
     */
    public static String trafficOutput(QuoteItemModel qm) {
        double OutputVolume = 0;
        if (!StringUtil.isEmpty(qm.output_volume))
            OutputVolume = Double.valueOf(qm.output_volume);
        String price;
        if (OutputVolume <= 1.0) {
            price = "1.0L(含)";
        } else if (OutputVolume > 1.0 && OutputVolume <= 1.6) {
            price = "1.0-1.6L(含)";
        } else if (OutputVolume > 1.6 && OutputVolume <= 2.0) {
            price = "1.6-2.0L(含)";
        } else if (OutputVolume > 2.0 && OutputVolume <= 2.5) {
            price = "2.0-2.5L(含)";
        } else if (OutputVolume > 2.5 && OutputVolume <= 3.0) {
            price = "2.5-3.0L(含)";
        } else if (OutputVolume > 3.0 && OutputVolume <= 4.0) {
            price = "3.0-4.0L(含)";
        } else {
            price = "4.0L以上";
        }
        return price;
    }

    /**
     * 交强险，按座位数计算
     */
    public static double trafficAccident(QuoteItemModel qm) {
        // Six seats or fewer cost 950 and more cost 1100; carLossSpend and carRobbingSpend add
        // this amount too.
        return qm.seat <= 6 ? 950 : 1100;
    }

    /**
     * 消费税，仅应税车型计算 计算方式：裸车价格/1.17*0.1
     */
    public static double consumeSpend(QuoteItemModel qm) {
        double consume = 0.0;
        // Any isExcise of 0 or below means not taxable; for example, bare_price 11.7 with isExcise
        // 1 gives 10000.
        if (qm.isExcise <= 0)
            return 0.0;
        consume = qm.bare_price * 10000 / 1.17 * 0.1;
        return consume;
    }

    /***************************************************************************************
     * 保险计算开始
     **********************************************************************************************/

    public static int insureSpend(QuoteItemModel qm) {
        // Example for bare_price 10, seat 5, isImport null: 746 + 2038 + 2450 + 150 + 150 + 557 +
        // 149.2 + 50 + 400 + 0 = 6690.2, which is truncated to 6690.
        double price = 0.0;
        //必选项计算
        price += thirdPartyLiabilitySpend(qm, null);//第三方责任,是默认的
        price += carLossSpend(qm);//车损险,默认存在
        price += carRobbingSpend(qm);//盗抢险，默认存在
        boolean isInImport = false;
        if (qm.isImport != null)
            isInImport = qm.isImport.equals("1");//默认不存在
        price += glassBreakSpend(qm, isInImport);//玻璃破碎，默认存在
        price += selfIgnitionLossSpend(qm);

        //附加险（必选项）
        price += mianpeiteyueSpend(qm);
        price += noedLiabilitySpend(qm);
        price += carPersonLiabilitySpend();

        //额外选择计算
        price += carScratchSpend(qm, "2千");//车辆划痕,默认2000
        price += wadeSpend(qm);//涉水险
        return (int) price;
    }

    public static double thirdPartyLiabilitySpend(QuoteItemModel qm, String type) {
        double price = thirdPartyLiability(type);
        return price;
    }

    public static double thirdPartyLiability(String instype) {
        // A null or unlisted type keeps the base 746; the other tiers match only these exact
        // strings.
        double price = 746;
        if (instype != null) {
            if (instype.equals("20万"))
                price = 924;
            else if (instype.equals("50万"))
                price = 1252;
            else if (instype.equals("100万"))
                price = 1630;
        }
        return price;
    }

    /**
     * 车损险，四舍五入取整
     */
    public static double carLossSpend(QuoteItemModel qm) {
        // Example: seat 5 and bare_price 10 give 950 + 1088 = 2038. Rounding goes through
        // BigDecimal, then the String, then Integer, so a result beyond int range would throw
        // NumberFormatException.
        double carloss = trafficAccident(qm) + qm.bare_price * 10000 * 0.01088;
        BigDecimal bigDecimal = new BigDecimal(carloss);
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        String num = String.valueOf(bigDecimal);
        int priceValue = Integer.valueOf(num);

        return priceValue;
    }

    /**
     * 盗抢险
     */
    public static double carRobbingSpend(QuoteItemModel qm) {
        // Unlike carLossSpend this is not rounded; bare_price 10 with seat 5 gives 950 + 1500 =
        // 2450.
        double carrobbing = trafficAccident(qm) + qm.bare_price * 10000 * 0.015;
        return carrobbing;
    }

    /**
     * 玻璃破碎险
     */
    public static double glassBreakSpend(QuoteItemModel qm, boolean isImport) {
        double price = 0;
        if (isImport) {
            // Example: bare_price 10 gives 250 for an import here and 150 on the domestic branch.
            price = qm.bare_price * 10000 * 0.0025;//进口车价格
        } else {
            price = qm.bare_price * 10000 * 0.0015;//国产车价格
        }
        BigDecimal bigDecimal = new BigDecimal(price);
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        String num = String.valueOf(bigDecimal);
        int priceValue = Integer.valueOf(num);

        return priceValue;
    }

    /**
     * 自燃损失险，保险金额定为裸车价, * 0.0015 四舍五入，去除小数
     */
    public static double selfIgnitionLossSpend(QuoteItemModel qm) {
        // Example: bare_price 12 gives 120000 * 0.0015 = 180.
        double price = qm.bare_price * 10000 * 0.0015;
        BigDecimal bigDecimal = new BigDecimal(price);
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        String num = String.valueOf(bigDecimal);
        int priceValue = Integer.valueOf(num);
        return priceValue;
    }

    /**
     * 免赔特约 价格　( 车损险+三责险 )*0.2，四舍五入取整
     */
    public static double mianpeiteyueSpend(QuoteItemModel qm) {
        double price;
        // Always uses the base third-party tier of 746; bare_price 10 with seat 5 gives (2038 +
        // 746) * 0.2 = 556.8, rounded to 557.
        price = (carLossSpend(qm) + thirdPartyLiabilitySpend(qm, null)) * 0.2;
        BigDecimal bigDecimal = new BigDecimal(price);
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        String num = String.valueOf(bigDecimal);
        int priceValue = Integer.valueOf(num);
        return priceValue;
    }

    /**
     * 不计免赔 为三责险的20%,随三责险变化而变化
     */
    public static double noedLiabilitySpend(QuoteItemModel qm) {
        //三责险的20%
        double price;
        // With the base tier this is 746 * 0.2 = 149.2, left unrounded so the fraction carries
        // into the total.
        price = thirdPartyLiabilitySpend(qm, null) * 0.2;
        return price;
    }

    /**
     * 车上人员责任险，固定 50 元
     */
    public static double carPersonLiabilitySpend() {
        return 50;
    }

    /**
     * 车辆划痕, 保额 2千, 5千, 1万, 2万
     * 小于 30w  = 400, 570, 760, 1140
     * 大于 30 < 50  =  585, 900, 1170, 1780
     * 大于 50  =  850, 1100,  1500, 2250
     */
    public static double carScratchSpend(QuoteItemModel qm, String instype) {
        float speend = 0;
        // instype must be non-null because equals is called on it; an unlisted amount leaves the
        // result at 0. The price bands are 0 to under 30, 30 to under 50, and 50 and up.
        if (qm.bare_price < 30) { //30w以下
            if (instype.equals("2千")) {
                speend = 400;
            } else if (instype.equals("5千")) {
                speend = 570;
            } else if (instype.equals("1万")) {
                speend = 760;
            } else if (instype.equals("2万")) {
                speend = 1140;
            }
        } else if (qm.bare_price >= 30 && qm.bare_price < 50) { //30w+
            if (instype.equals("2千")) {
                speend = 585;
            } else if (instype.equals("5千")) {
                speend = 900;
            } else if (instype.equals("1万")) {
                speend = 1170;
            } else if (instype.equals("2万")) {
                speend = 1780;
            }
        } else { //50w上
            if (instype.equals("2千")) {
                speend = 850;
            } else if (instype.equals("5千")) {
                speend = 1100;
            } else if (instype.equals("1万")) {
                speend = 1500;
            } else if (instype.equals("2万")) {
                speend = 2250;
            }
        }

        return speend;

    }

    /**
     * 涉水险，暂不计费
     */
    public static double wadeSpend(QuoteItemModel qm) {
        double price = 0;
        return price;
    }


    /*****************************************************
     * 保险计算结束
     ******************************************************/

    /*****************************************************
     * 分期价格计算开始
     ******************************************************/
    public static double getPow(double values, int num) {
        // Multiplies num times, so a num of zero or below returns 1.
        double result = 1;
        for (int i = 0; i < num; i++) {
            result *= values;
        }
        return result;
    }

    /**
     * 等额本息月供
     */
    public static double monthPayPrice(double price, String time) {
        // US symbols fix the decimal separator as a dot, so Double.valueOf can parse the formatted
        // text under any device locale; each intermediate value is cut to six decimals.
        DecimalFormat df = new DecimalFormat("#.000000", new DecimalFormatSymbols(Locale.US));
        // 月利率
        double rate = Double.valueOf(df.format(monthRate(time)));
        // 还款月数
        int month = yearNum(time) * 12;

        double pow1 = Double.valueOf(df.format(rate * getPow((1 + rate), month)));
        double pow2 = Double.valueOf(df.format(getPow((1 + rate), month) - 1));

        // Equal-instalment formula price * r(1+r)^n / ((1+r)^n - 1); a price of 0 gives 0.
        double monthpay = price * (pow1 / pow2);
        return monthpay;
    }


    public static double monthRate(String time) {
        double maryrate = 0;
        if (time.equals("1年")) {
            maryrate = 0.0485;
        } else {
            maryrate = 0.0525;
        }
        // Only "1年" gets 4.85% a year and every other term gets 5.25%, so "3年" gives 0.0525 / 12 =
        // 0.004375 a month.
        return maryrate / 12;
    }

    public static int yearNum(String time) {
        int year = 1;
        if (time.equals("1年")) {
            year = 1;
        } else if (time.equals("2年")) {
            year = 2;
        } else if (time.equals("3年")) {
            year = 3;
        } else if (time.equals("4年")) {
            year = 4;
        } else {
            // Any unmatched term string counts as five years, giving 60 months in monthPayPrice.
            year = 5;
        }
        return year;
    }


}
