// Part of the stand-in for the app's server, which can't be had (see ApiStubServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The paths of the quote screens: a city's reduced-price cars per quote type, the dealers' offers
 * for one car, and the search over the quotes.
 *
 * Data: quote_reduces.json holds "specs" (the cars by spec_code: the pids of cars_models.json,
 * with their series, brand, guide price, displacement, seats, excise and import) and "cities"
 * (per city code of the app's city list, the quotes: pid, series_level = the keyValue of a quote
 * type in brand_level.json, spec_code, and the dealers offering it at their bare price);
 * quote_dealers.json the dealers. A quote's bare price is its cheapest offer, its reduce_price
 * that price less the guide price (negative: a reduction), its dealers listed cheapest first.
 */
public class QuoteHandlers {
    /** Quotes per page of a type, and search results per page. */
    static final int PAGE = 4;

    private final DataFiles data;
    private final Store store;
    /** Holds the config versions, which the banner's ads follow. */
    private final CoreHandlers core;

    public QuoteHandlers(DataFiles data, Store store, CoreHandlers core) {
        this.data = data;
        this.store = store;
        this.core = core;
    }

    public void register(ApiStubServer s) {
        s.route("api/v1/reduces_cars", this::reducesCars);
        s.route("api/v1/reduces_detail", this::reducesDetail);
        s.route("api/v1/search", this::search);
        store.addFinder(pid -> {
            Quote q = findQuote(pid);
            return q == null ? null : item(q);
        });
    }

    /**
     * {reduce_cars: {<series_level>: [quote]}, advertises?}: the city's quotes of every type (or of
     * series_level only), one page each: the quotes after last_pid when it is sent, else page (from
     * 1); the banner's unexpired ads when ad_redu_ban_ver is sent and is not the current version.
     */
    JsonElement reducesCars(Request req) {
        String area = req.require("area_id");
        String level = req.param("series_level", null);
        String lastPid = req.param("last_pid", null);
        int page = page(req);
        Map<String, List<Quote>> byLevel = new LinkedHashMap<>();
        for (Quote q : quotes(area)) {
            if (level == null || level.equals(q.level)) {
                byLevel.computeIfAbsent(q.level, k -> new ArrayList<>()).add(q);
            }
        }
        JsonObject cars = new JsonObject();
        for (Map.Entry<String, List<Quote>> e : byLevel.entrySet()) {
            List<Quote> list = e.getValue();
            int from = (page - 1) * PAGE;
            if (lastPid != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).pid.equals(lastPid)) {
                        from = i + 1;
                    }
                }
            }
            cars.add(e.getKey(), items(list, from));
        }
        JsonObject out = new JsonObject();
        out.add("reduce_cars", cars);
        if (req.param("ad_redu_ban_ver", null) != null && !core.isCurrent(req, "ad_redu_ban_ver", CoreHandlers.AD_REDUCES)) {
            out.add("advertises", CoreHandlers.unexpired(data.object("advertis.json").getAsJsonArray("reduces"), System.currentTimeMillis()));
        }
        return out;
    }

    /**
     * One car's offers: by the quote's pid (its car, in its city), or by spec_code in area_id (in
     * every city when no area is sent). {pid?, spec_code, spec_name, series..., dealerses:[...]}.
     */
    JsonElement reducesDetail(Request req) {
        String pid = req.param("pid", null);
        String spec = req.param("spec_code", null);
        String area = req.param("area_id", null);
        if (pid != null) {
            Quote q = findQuote(pid);
            if (q == null) {
                throw new ApiError("no quote " + pid);
            }
            spec = q.spec;
            area = q.area;
        } else if (spec == null) {
            throw new ApiError("missing param pid or spec_code");
        }
        JsonObject car = specs().getAsJsonObject(spec);
        if (car == null) {
            throw new ApiError("unknown spec_code " + spec);
        }
        JsonObject out = car.deepCopy();
        out.addProperty("spec_code", spec);
        if (pid != null) {
            out.addProperty("pid", pid);
        }
        List<JsonObject> offers = new ArrayList<>();
        for (String city : cities().keySet()) {
            if (area != null && !area.equals(city)) {
                continue;
            }
            for (Quote q : quotes(city)) {
                if (q.spec.equals(spec)) {
                    for (JsonElement o : q.offers) {
                        offers.add(dealerOffer(o.getAsJsonObject(), car, spec));
                    }
                }
            }
        }
        offers.sort(Comparator.comparingDouble(o -> o.get("bare_price").getAsDouble()));
        JsonArray dealers = new JsonArray();
        offers.forEach(dealers::add);
        out.add("dealerses", dealers);
        return out;
    }

    /**
     * {car_list: [quote]}: the quotes (of area_id when sent) whose brand, series or car name holds
     * every word of conditions, one page (from 1); an empty list past the last page.
     */
    JsonElement search(Request req) {
        String[] words = req.require("conditions").trim().toLowerCase(Locale.ROOT).split("\\s+");
        String area = req.param("area_id", null);
        List<Quote> found = new ArrayList<>();
        for (String city : cities().keySet()) {
            if (area != null && !area.equals(city)) {
                continue;
            }
            for (Quote q : quotes(city)) {
                JsonObject car = q.car;
                String text = (str(car, "brand_name") + " " + str(car, "series_name") + " " + str(car, "spec_name"))
                        .toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String w : words) {
                    all &= text.contains(w);
                }
                if (all) {
                    found.add(q);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("car_list", items(found, (page(req) - 1) * PAGE));
        return out;
    }

    // --- data ---

    /** A quote as the data holds it, with its car. */
    static final class Quote {
        String pid, area, level, spec;
        JsonObject car;
        JsonArray offers;
    }

    JsonObject specs() {
        return data.object("quote_reduces.json").getAsJsonObject("specs");
    }

    JsonObject cities() {
        return data.object("quote_reduces.json").getAsJsonObject("cities");
    }

    /** The city's quotes in the data's order (none for a city without any). */
    List<Quote> quotes(String area) {
        JsonObject file = data.object("quote_reduces.json");
        List<Quote> out = new ArrayList<>();
        JsonElement list = file.getAsJsonObject("cities").get(area);
        if (list == null) {
            return out;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Quote q = new Quote();
            q.pid = str(o, "pid");
            q.area = area;
            q.level = str(o, "series_level");
            q.spec = str(o, "spec_code");
            q.car = file.getAsJsonObject("specs").getAsJsonObject(q.spec);
            q.offers = o.getAsJsonArray("dealers");
            out.add(q);
        }
        return out;
    }

    Quote findQuote(String pid) {
        for (String city : cities().keySet()) {
            for (Quote q : quotes(city)) {
                if (q.pid.equals(pid)) {
                    return q;
                }
            }
        }
        return null;
    }

    JsonObject dealer(String code) {
        for (JsonElement e : data.array("quote_dealers.json")) {
            if (code.equals(str(e.getAsJsonObject(), "dealer_code"))) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("quote_reduces.json names an unknown dealer " + code);
    }

    // --- answers ---

    JsonArray items(List<Quote> list, int from) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE, list.size()); i++) {
            out.add(item(list.get(i)));
        }
        return out;
    }

    /** A QuoteItemModel: the car, its cheapest price, and the dealers (cheapest first). */
    JsonObject item(Quote q) {
        JsonObject o = q.car.deepCopy();
        o.addProperty("pid", q.pid);
        o.addProperty("spec_code", q.spec);
        o.addProperty("series_level", q.level);
        List<JsonObject> offers = new ArrayList<>();
        for (JsonElement e : q.offers) {
            JsonObject offer = e.getAsJsonObject();
            JsonObject d = dealer(str(offer, "dealer_code"));
            JsonObject row = new JsonObject();
            for (String k : new String[]{"dealer_code", "dealer_name", "sale_range", "sale_area"}) {
                row.add(k, d.get(k));
            }
            row.add("bare_price", offer.get("bare_price"));
            offers.add(row);
        }
        offers.sort(Comparator.comparingDouble(r -> r.get("bare_price").getAsDouble()));
        double bare = offers.get(0).get("bare_price").getAsDouble();
        o.addProperty("bare_price", bare);
        o.addProperty("reduce_price", round2(bare - q.car.get("ref_price").getAsDouble()));
        JsonArray dealers = new JsonArray();
        offers.forEach(dealers::add);
        o.add("dealerses", dealers);
        return o;
    }

    /** A dealer row of the detail: the dealer, its price for the car, and its page when it has one. */
    JsonObject dealerOffer(JsonObject offer, JsonObject car, String spec) {
        JsonObject d = dealer(str(offer, "dealer_code")).deepCopy();
        d.remove("area_id");
        double bare = offer.get("bare_price").getAsDouble();
        double ref = car.get("ref_price").getAsDouble();
        d.addProperty("spec_code", spec);
        d.addProperty("bare_price", bare);
        d.addProperty("ref_price", ref);
        d.addProperty("reduce_price", round2(bare - ref));
        d.add("last_price", car.get("last_price"));
        if (d.has("price_detail_url")) {
            d.addProperty("price_detail_url", str(d, "price_detail_url") + "?spec_code=" + spec);
        }
        return d;
    }

    int page(Request req) {
        try {
            return Math.max(1, Integer.parseInt(req.param("page", "1")));
        } catch (NumberFormatException e) {
            throw new ApiError("bad page " + req.param("page"));
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String str(JsonObject o, String key) {
        return CoreHandlers.str(o, key);
    }
}
