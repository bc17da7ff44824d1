// Part of the stand-in for the app's server, which can't be had (see ApiStubServer).
package stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as a handler sees it: the method, the path relative to the base URL, and the params
 * (query string and body together; a body value wins over a query value of the same name).
 */
public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params;

    public Request(String method, String path, Map<String, String> params) {
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    /** The param, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The param, or the default when it was not sent or is empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The param; a request without it (or with it empty) is refused. */
    public String require(String name) {
        String v = param(name, null);
        if (v == null) {
            throw new ApiError("missing param " + name);
        }
        return v;
    }

    public void requirePost() {
        if (!"POST".equals(method)) {
            throw new ApiError(path + " takes POST, not " + method);
        }
    }

    /** Adds the pairs of an application/x-www-form-urlencoded string (or a query string). */
    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
