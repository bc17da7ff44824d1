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

    public int intParam(String name, int def) {
        String v = param(name, null);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("param " + name + " is not a number: " + v);
        }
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

    /**
     * Adds the text fields of a multipart/form-data body. File parts (those with a filename) are
     * skipped for now.
     */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> into) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new ApiError("multipart body without boundary");
        }
        // ISO-8859-1 maps each byte to one char, so offsets stay byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = headerAttr(head, "name");
            if (name == null || headerAttr(head, "filename") != null) {
                continue;
            }
            into.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String headerAttr(String head, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("[;\\s]" + attr + "=\"([^\"]*)\"", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
