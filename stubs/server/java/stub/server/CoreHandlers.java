// Part of the stand-in for the app's server, which can't be had (see ApiStubServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The paths of app start and config sync (BaseApplication.fetchServerConfig and what it starts),
 * and the log upload.
 *
 * Each config list has a version: the keyValue of its key code in register.json's funDicts. The
 * app sends the version it holds (its *_ver param, "0" when it has none); a client that already
 * holds the current version gets an empty list, any other gets the whole current list.
 */
public class CoreHandlers {
    public static final String SKIN = "SSKV1001";
    public static final String CHANNELS = "SCV10001";
    public static final String CATEGORIES = "SCAV1001";
    public static final String BRANDS = "SBRV1001";
    public static final String BRAND_LEVEL = "BRAND_LEVEL_V1001";
    public static final String SPEC_IMG = "SPEC_IMG_V1001";
    public static final String AD_BANNER = "SAD_BAN_V1001";
    public static final String AD_POP = "SAD_HPOP_V1001";
    public static final String AD_SPLASH = "SSPR1001";
    /** The reduced-price cars' banner; its ads are advertis.json's "reduces". */
    public static final String AD_REDUCES = "SAD_REDU_BAN_V1001";

    private final DataFiles data;
    private final List<JsonElement> logs = Collections.synchronizedList(new ArrayList<>());

    public CoreHandlers(DataFiles data) {
        this.data = data;
    }

    public List<JsonElement> logs() {
        return new ArrayList<>(logs);
    }

    public void register(ApiStubServer s) {
        s.route("api/v1/register", this::register);
        s.route("api/v1/channels", req -> sortByPos(versioned(req, "channel_ver", CHANNELS, "channels.json")));
        s.route("api/v1/categorys", req -> sortByPos(versioned(req, "category_ver", CATEGORIES, "categorys.json")));
        s.route("api/v1/appskin", req -> sortByPos(versioned(req, "skin_ver", SKIN, "appskin.json")));
        s.route("api/v1/brand_level", req -> versioned(req, "brand_level_ver", BRAND_LEVEL, "brand_level.json"));
        s.route("api/v1/specimg_type", req -> versioned(req, "specimg_ver", SPEC_IMG, "specimg_type.json"));
        s.route("api/v2/findcar", this::findCar);
        s.route("api/v1/advertis", this::advertis);
        s.route("log/api/v1/logfeedback", this::logFeedback);
    }

    /** Config versions; patchInfo only when register.json enables it and the app's ver is older. */
    JsonElement register(Request req) {
        JsonObject reg = data.object("register.json");
        JsonObject out = new JsonObject();
        out.add("show_my_recm", reg.get("show_my_recm"));
        out.add("funDicts", reg.get("funDicts"));
        JsonObject patch = reg.has("patchInfo") && reg.get("patchInfo").isJsonObject() ? reg.getAsJsonObject("patchInfo") : null;
        boolean send = reg.has("sendPatchInfo") && reg.get("sendPatchInfo").getAsBoolean();
        String ver = req.param("ver");
        if (send && patch != null && (ver == null || compareVersions(ver, patch.get("app_v").getAsString()) < 0)) {
            out.add("patchInfo", patch);
        }
        return out;
    }

    /** {brandItems (sorted by first letter), brandHots (by pos)}; both empty when brand_ver is current. */
    JsonElement findCar(Request req) {
        JsonObject brands = data.object("brands.json");
        boolean current = isCurrent(req, "brand_ver", BRANDS);
        JsonObject out = new JsonObject();
        out.add("brandItems", current ? new JsonArray() : sortBy(brands.getAsJsonArray("brandItems"),
                Comparator.comparing((JsonObject o) -> str(o, "bfirst_letter")).thenComparing(o -> str(o, "brand_code"))));
        out.add("brandHots", current ? new JsonArray() : sortByPos(brands.getAsJsonArray("brandHots")));
        return out;
    }

    /**
     * [ {pops, banners, splashs} ] with only the sections whose key code is in keyCode (joined by
     * a backtick), and only ads whose end_Time has not passed.
     */
    JsonElement advertis(Request req) {
        Set<String> asked = new HashSet<>(Arrays.asList(req.require("keyCode").split("`")));
        JsonObject ads = data.object("advertis.json");
        long now = System.currentTimeMillis();
        JsonObject out = new JsonObject();
        if (asked.contains(AD_POP)) {
            out.add("pops", unexpired(ads.getAsJsonArray("pops"), now));
        }
        if (asked.contains(AD_BANNER)) {
            JsonObject groups = new JsonObject();
            for (Map.Entry<String, JsonElement> g : ads.getAsJsonObject("banners").entrySet()) {
                groups.add(g.getKey(), unexpired(g.getValue().getAsJsonArray(), now));
            }
            out.add("banners", groups);
        }
        if (asked.contains(AD_SPLASH)) {
            out.add("splashs", unexpired(ads.getAsJsonArray("splashs"), now));
        }
        JsonArray result = new JsonArray();
        result.add(out);
        return result;
    }

    /** Keeps the posted logs (parsed; kept as a string when it is not JSON). */
    JsonElement logFeedback(Request req) {
        req.requirePost();
        String text = req.require("logs");
        JsonElement parsed;
        try {
            parsed = parseStrict(text);
        } catch (IOException | JsonParseException e) {
            parsed = new JsonPrimitive(text);
        }
        logs.add(parsed);
        return new JsonObject();
    }

    // --- helpers ---

    /** The current version of a key code, from register.json's funDicts (null when absent). */
    String currentVersion(String keyCode) {
        for (JsonElement e : data.object("register.json").getAsJsonArray("funDicts")) {
            JsonObject d = e.getAsJsonObject();
            if (keyCode.equals(str(d, "keyCode"))) {
                return str(d, "keyValue");
            }
        }
        return null;
    }

    boolean isCurrent(Request req, String verParam, String keyCode) {
        return req.param(verParam, "0").equals(currentVersion(keyCode));
    }

    /** The file's array, or an empty array when the client already holds the current version. */
    JsonArray versioned(Request req, String verParam, String keyCode, String file) {
        return isCurrent(req, verParam, keyCode) ? new JsonArray() : data.array(file);
    }

    static JsonArray unexpired(JsonArray ads, long now) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ads) {
            String end = str(e.getAsJsonObject(), "end_Time");
            if (end == null || end.isEmpty() || Long.parseLong(end) >= now) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonArray sortByPos(JsonArray a) {
        return sortBy(a, Comparator.comparingInt(o -> o.has("pos") ? o.get("pos").getAsInt() : 0));
    }

    static JsonArray sortBy(JsonArray a, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsJsonObject()));
        list.sort(order);
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Compares dotted versions ("1.0" < "1.0.1" < "1.2") part by part, numerically where it can. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** Parses JSON without Gson's leniency, so a malformed text fails instead of being guessed. */
    static JsonElement parseStrict(String text) throws IOException {
        JsonReader r = new JsonReader(new StringReader(text));
        JsonElement e = ApiStubServer.GSON.getAdapter(JsonElement.class).read(r);
        if (r.peek() != JsonToken.END_DOCUMENT) {
            throw new JsonParseException("text after the JSON value");
        }
        return e;
    }
}
