// Part of the stand-in for the app's server, which can't be had (see ApiStubServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The paths of the cars screens: a brand's factories and series, a series' models by year and
 * power, the spec table of some cars, and a series' or a car's images by category.
 *
 * Data: cars_factories.json (per brand_code of brands.json), cars_series.json (per factory),
 * cars_models.json (per series, with the specs the table shows), cars_specs.json (the table's
 * groups and rows; a row with "from" reads that field of the car, its series or its factory, any
 * other reads the car's specs; "-" when the car has none), cars_images.json (per car and category).
 */
public class CarsHandlers {
    /** Images per page of a category: more than the screen's 3-column grid shows at once. */
    static final int IMAGE_PAGE = 15;
    /** Images of the series detail's header pager. */
    static final int HEADER_IMAGES = 5;

    private final DataFiles data;
    private final Store store;

    public CarsHandlers(DataFiles data, Store store) {
        this.data = data;
        this.store = store;
    }

    public void register(ApiStubServer s) {
        s.route("api/v1/findfactory", this::findFactory);
        s.route("api/v1/seriesall", this::seriesAll);
        s.route("api/v1/serieslist", req -> powers(models(series(req.require("series_code")))));
        s.route("api/v1/comparecars", this::compareCars);
        s.route("api/v1/series_images", this::seriesImages);
        store.addFinder(pid -> {
            JsonObject car = findModel(pid);
            return car == null ? null : carInfo(car);
        });
    }

    /** [{pid, bfirst_letter, factory_name, seriesItems:[series]}] of a brand, by first letter. */
    JsonElement findFactory(Request req) {
        String brand = req.require("brand_code");
        boolean known = false;
        for (JsonElement b : data.object("brands.json").getAsJsonArray("brandItems")) {
            known |= brand.equals(CoreHandlers.str(b.getAsJsonObject(), "brand_code"));
        }
        if (!known) {
            throw new ApiError("unknown brand_code " + brand);
        }
        List<JsonObject> factories = new ArrayList<>();
        for (JsonElement e : data.array("cars_factories.json")) {
            if (brand.equals(CoreHandlers.str(e.getAsJsonObject(), "brand_code"))) {
                factories.add(e.getAsJsonObject());
            }
        }
        factories.sort(Comparator.comparing((JsonObject f) -> CoreHandlers.str(f, "bfirst_letter"))
                .thenComparingInt(f -> f.get("pid").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject f : factories) {
            JsonObject o = new JsonObject();
            o.add("pid", f.get("pid"));
            o.add("bfirst_letter", f.get("bfirst_letter"));
            o.add("factory_name", f.get("factory_name"));
            JsonArray items = new JsonArray();
            for (JsonElement e : data.array("cars_series.json")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("factory_pid").getAsInt() == f.get("pid").getAsInt()) {
                    JsonObject item = new JsonObject();
                    for (String k : new String[]{"series_code", "series_name", "icon_src", "bseries_state", "bmin_price", "bmax_price"}) {
                        item.add(k, s.get(k));
                    }
                    items.add(item);
                }
            }
            o.add("seriesItems", items);
            out.add(o);
        }
        return out;
    }

    /** {carYears:[{year, carPowers}], images:[the first appearance images]} of a series. */
    JsonElement seriesAll(Request req) {
        JsonObject series = series(req.require("series_code"));
        List<JsonObject> cars = models(series);
        Map<Integer, List<JsonObject>> byYear = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject car : cars) {
            byYear.computeIfAbsent(car.get("year").getAsInt(), y -> new ArrayList<>()).add(car);
        }
        JsonArray years = new JsonArray();
        for (Map.Entry<Integer, List<JsonObject>> y : byYear.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("year", y.getKey());
            o.add("carPowers", powers(y.getValue()));
            years.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("carYears", years);
        List<JsonObject> images = images(cars, "appearance");
        JsonArray header = new JsonArray();
        images.stream().limit(HEADER_IMAGES).forEach(header::add);
        out.add("images", header);
        return out;
    }

    /**
     * One table per spec group: [{name, paramitems:[{name, valueitems:[{pid, value}]}]}], one
     * value per car, in the order of pids (joined by a backtick).
     */
    JsonElement compareCars(Request req) {
        List<JsonObject> cars = new ArrayList<>();
        for (String pid : req.require("pids").split("`")) {
            JsonObject car = findModel(pid.trim());
            if (car == null) {
                throw new ApiError("unknown car " + pid);
            }
            cars.add(car);
        }
        JsonArray out = new JsonArray();
        for (JsonElement g : data.array("cars_specs.json")) {
            JsonObject group = g.getAsJsonObject();
            JsonArray params = new JsonArray();
            for (JsonElement r : group.getAsJsonArray("items")) {
                JsonObject row = r.getAsJsonObject();
                JsonArray values = new JsonArray();
                for (JsonObject car : cars) {
                    JsonObject v = new JsonObject();
                    v.add("pid", car.get("pid"));
                    v.addProperty("value", specValue(car, row));
                    values.add(v);
                }
                JsonObject p = new JsonObject();
                p.add("name", row.get("name"));
                p.add("valueitems", values);
                params.add(p);
            }
            JsonObject o = new JsonObject();
            o.add("name", group.get("name"));
            o.add("paramitems", params);
            out.add(o);
        }
        return out;
    }

    /**
     * With img_type: {images:{<img_type>:[a page of the car's (spec_code) or else the series'
     * images]}}. Without: {speclist:{carYears:[{carPowers}]}}, the models of the series (of the
     * car's series when only spec_code is sent).
     */
    JsonElement seriesImages(Request req) {
        String spec = req.param("spec_code", null);
        JsonObject car = null;
        if (spec != null) {
            car = findModel(spec);
            if (car == null) {
                throw new ApiError("unknown car " + spec);
            }
        }
        JsonObject series = series(car != null ? CoreHandlers.str(car, "series_code") : req.require("series_code"));
        List<JsonObject> cars = models(series);
        JsonObject out = new JsonObject();
        String type = req.param("img_type", null);
        if (type == null) {
            Map<String, List<JsonObject>> byYear = new TreeMap<>(Comparator.reverseOrder());
            for (JsonObject c : cars) {
                byYear.computeIfAbsent(c.get("year").getAsString(), y -> new ArrayList<>()).add(c);
            }
            JsonArray years = new JsonArray();
            for (List<JsonObject> y : byYear.values()) {
                JsonObject o = new JsonObject();
                o.add("carPowers", powers(y));
                years.add(o);
            }
            JsonObject speclist = new JsonObject();
            speclist.add("carYears", years);
            out.add("speclist", speclist);
            return out;
        }
        int page;
        try {
            page = Integer.parseInt(req.param("page", "1"));
        } catch (NumberFormatException e) {
            throw new ApiError("bad page " + req.param("page"));
        }
        List<JsonObject> all = images(car != null ? List.of(car) : cars, type);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * IMAGE_PAGE); i < Math.min(all.size(), page * IMAGE_PAGE); i++) {
            list.add(all.get(i));
        }
        JsonObject images = new JsonObject();
        images.add(type, list);
        out.add("images", images);
        return out;
    }

    // --- helpers ---

    JsonObject series(String code) {
        for (JsonElement e : data.array("cars_series.json")) {
            if (code.equals(CoreHandlers.str(e.getAsJsonObject(), "series_code"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("unknown series_code " + code);
    }

    JsonObject factory(JsonObject series) {
        for (JsonElement e : data.array("cars_factories.json")) {
            if (e.getAsJsonObject().get("pid").getAsInt() == series.get("factory_pid").getAsInt()) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    List<JsonObject> models(JsonObject series) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.array("cars_models.json")) {
            if (CoreHandlers.str(series, "series_code").equals(CoreHandlers.str(e.getAsJsonObject(), "series_code"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    JsonObject findModel(String pid) {
        for (JsonElement e : data.array("cars_models.json")) {
            if (pid.equals(CoreHandlers.str(e.getAsJsonObject(), "pid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** [{power, year, carInfos}] of the cars, newest year first, powers in data order. */
    JsonArray powers(List<JsonObject> cars) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        List<JsonObject> sorted = new ArrayList<>(cars);
        sorted.sort(Comparator.comparingInt((JsonObject c) -> c.get("year").getAsInt()).reversed());
        for (JsonObject c : sorted) {
            groups.computeIfAbsent(c.get("year").getAsString() + "\n" + CoreHandlers.str(c, "power"), k -> new ArrayList<>()).add(c);
        }
        JsonArray out = new JsonArray();
        for (List<JsonObject> g : groups.values()) {
            JsonObject o = new JsonObject();
            o.add("power", g.get(0).get("power"));
            o.addProperty("year", g.get(0).get("year").getAsString());
            JsonArray infos = new JsonArray();
            g.forEach(c -> infos.add(carInfo(c)));
            o.add("carInfos", infos);
            out.add(o);
        }
        return out;
    }

    /** A car as the app reads it: its own fields (without year, power, specs) and its series'. */
    JsonObject carInfo(JsonObject car) {
        JsonObject o = car.deepCopy();
        o.remove("year");
        o.remove("power");
        o.remove("specs");
        o.remove("series_code");
        JsonObject series = series(CoreHandlers.str(car, "series_code"));
        o.addProperty("spec_code", CoreHandlers.str(car, "pid"));
        o.add("series_name", series.get("series_name"));
        o.add("series_icon", series.get("icon_src"));
        return o;
    }

    String specValue(JsonObject car, JsonObject row) {
        String from = CoreHandlers.str(row, "from");
        String v;
        if (from == null) {
            JsonObject specs = car.getAsJsonObject("specs");
            v = specs == null ? null : CoreHandlers.str(specs, CoreHandlers.str(row, "name"));
        } else if (car.has(from)) {
            v = CoreHandlers.str(car, from);
        } else {
            JsonObject series = series(CoreHandlers.str(car, "series_code"));
            v = series.has(from) ? CoreHandlers.str(series, from) : CoreHandlers.str(factory(series), from);
        }
        return v == null || v.isEmpty() ? "-" : v;
    }

    /** The images of the cars in the category, in data order, without the car and category. */
    List<JsonObject> images(List<JsonObject> cars, String type) {
        List<String> pids = new ArrayList<>();
        cars.forEach(c -> pids.add(CoreHandlers.str(c, "pid")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.array("cars_images.json")) {
            JsonObject img = e.getAsJsonObject();
            if (type.equals(CoreHandlers.str(img, "img_type")) && pids.contains(CoreHandlers.str(img, "spec_code"))) {
                JsonObject o = new JsonObject();
                o.add("url", img.get("url"));
                o.add("source_name", img.get("source_name"));
                out.add(o);
            }
        }
        return out;
    }
}
