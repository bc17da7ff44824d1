// Part of the stand-in for the app's server, which can't be had (see ApiStubServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * The paths of the my screens: sign-in by phone code or a third-party account (checkcode,
 * checkuser), profile edits and avatar uploads, the user's favorites and read history (myfavorite), the user's
 * questions, answered questions and followed questions (get_follow_ask), and feedback.
 *
 * Users are those of my_users.json (a phone number, third-party bindings and a profile) plus those
 * made while the server runs; edits and new users are kept in memory. A code sent by checkcode is
 * printed (the stand-in sends no SMS) and is good for one sign-in of that number.
 */
public class MyHandlers {
    static final String USERS = "my_users.json";
    static final int PAGE_SIZE = 10;
    static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    static final String[] PROFILE = {"uid", "uName", "headimgurl", "sex", "introduce"};

    private final DataFiles data;
    private final Store store;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Users edited or made while running, by uid; they replace the file's user of the same uid. */
    private final Map<String, JsonObject> changed = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(20001);
    private final Random random = new SecureRandom();

    public MyHandlers(DataFiles data, Store store) {
        this.data = data;
        this.store = store;
    }

    public void register(ApiStubServer s) {
        s.route("api/v1/checkcode", this::checkCode);
        s.route("api/v1/checkuser", this::checkUser);
        s.route("api/v1/upload", this::avatarUpload);
        s.route("api/v1/myfavorite", this::myFavorite);
        s.route("api/v1/get_follow_ask", this::followAsks);
        s.route("log/api/v1/userfeedback", this::feedback);
    }

    /** The code last sent to the number and not yet used (null when none). */
    public String sentCode(String mobile) {
        return codes.get(mobile);
    }

    /** {mobile, sType=get}: makes a four-digit code for the number. */
    JsonElement checkCode(Request req) {
        String mobile = phone(req);
        if (!"get".equals(req.require("sType"))) {
            throw new ApiError("unknown sType " + req.param("sType"));
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        System.out.println("checkcode: the code for " + mobile + " is " + code);
        return new JsonObject();
    }

    /** bType binding (phone sign-in or third-party check), save (profile completion), update. */
    JsonElement checkUser(Request req) {
        req.requirePost();
        String bType = req.require("bType");
        switch (bType) {
            case "binding":
                return req.param("openid", null) != null ? thirdParty(req) : phoneSignIn(req);
            case "save":
                return completeProfile(req);
            case "update":
                return update(req);
            default:
                throw new ApiError("unknown bType " + bType);
        }
    }

    /** The number's user (made when the number is new), once the code is right. */
    synchronized JsonElement phoneSignIn(Request req) {
        String mobile = phone(req);
        useCode(mobile, req.require("vcode"));
        JsonObject user = find("mobile", mobile);
        if (user == null) {
            user = newUser(mobile, "车友" + mobile.substring(7), "", "");
        }
        return profile(user);
    }

    /** {isBinding: yes, and the user} for a bound third-party account, else {isBinding: no}. */
    JsonElement thirdParty(Request req) {
        JsonObject user = boundUser(req.require("lType"), req.require("openid"));
        JsonObject out = user == null ? new JsonObject() : profile(user);
        out.addProperty("isBinding", user == null ? "no" : "yes");
        return out;
    }

    /**
     * Binds the third-party account to the user of the phone number (made from the form when the
     * number is new) once the code is right.
     */
    synchronized JsonElement completeProfile(Request req) {
        String lType = req.require("lType");
        String openid = req.require("openid");
        String mobile = phone(req);
        String name = req.require("uName");
        String sex = sex(req.param("sex", ""));
        useCode(mobile, req.require("vcode"));
        JsonObject user = boundUser(lType, openid);
        if (user == null) {
            user = find("mobile", mobile);
            if (user == null) {
                user = newUser(mobile, name, req.param("headimgurl", ""), sex);
            }
            user = user.deepCopy();
            JsonObject binding = new JsonObject();
            binding.addProperty("lType", lType);
            binding.addProperty("openid", openid);
            user.getAsJsonArray("bindings").add(binding);
            changed.put(str(user, "uid"), user);
        }
        return profile(user);
    }

    /** Changes the signed-in user's name, introduction, sex or avatar (those sent). */
    synchronized JsonElement update(Request req) {
        String uid = req.param("uid", null);
        if (uid == null) {
            throw new ApiError("请先登录");
        }
        JsonObject user = find("uid", uid);
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        user = user.deepCopy();
        if (req.param("uName") != null) {
            if (req.param("uName").trim().isEmpty()) {
                throw new ApiError("昵称不能为空");
            }
            user.addProperty("uName", req.param("uName"));
        }
        if (req.param("sex") != null) {
            user.addProperty("sex", sex(req.param("sex")));
        }
        for (String key : new String[]{"introduce", "headimgurl"}) {
            if (req.param(key) != null) {
                user.addProperty(key, req.param(key));
            }
        }
        changed.put(uid, user);
        return profile(user);
    }

    /** Multipart with the new avatar as "file0": {success, url}; the url becomes the user's headimgurl. */
    JsonElement avatarUpload(Request req) {
        req.requirePost();
        String uid = signedIn(req);
        String url = req.param("file0");
        if (url == null) {
            throw new ApiError("no file uploaded");
        }
        JsonObject user = find("uid", uid);
        if (user != null) {
            user = user.deepCopy();
            user.addProperty("headimgurl", url);
            changed.put(uid, user);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("url", url);
        return out;
    }

    /** {fType=favorite|read, page}: the user's favorites or read items, newest first. */
    JsonElement myFavorite(Request req) {
        String uid = signedIn(req);
        String fType = req.require("fType");
        if (!fType.equals("favorite") && !fType.equals("read")) {
            throw new ApiError("unknown fType " + fType);
        }
        List<String> pids = new ArrayList<>(store.ids(uid, fType));
        Collections.reverse(pids);
        return page(cells(pids), req);
    }

    /**
     * {fType=ask|reply|follow, page}: the questions the user asked, those the user answered, or
     * those the user follows, newest first. Questions and replies are the answers area's: those
     * posted (store.posted("ask"|"reply"), each with its author's uid) and those it serves from
     * answers_asks.json and answers_replies.json (less the questions deleted).
     */
    JsonElement followAsks(Request req) {
        String uid = signedIn(req);
        String fType = req.require("fType");
        Set<String> pids = new LinkedHashSet<>();
        switch (fType) {
            case "ask":
                List<JsonObject> asks = newestFirst(store.posted("ask"));
                asks.addAll(served("answers_asks.json"));
                for (JsonObject ask : asks) {
                    if (uid.equals(str(ask, "uid")) && !store.ids("", "deleted_ask").contains(str(ask, "pid"))) {
                        pids.add(str(ask, "pid"));
                    }
                }
                break;
            case "reply":
                List<JsonObject> replies = newestFirst(store.posted("reply"));
                replies.addAll(served("answers_replies.json"));
                replies.sort(Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "cTime"))).reversed());
                for (JsonObject reply : replies) {
                    if (uid.equals(str(reply, "uid"))) {
                        pids.add(str(reply, "ask_id"));
                    }
                }
                break;
            case "follow":
                List<String> followed = new ArrayList<>(store.ids(uid, "follow_ask"));
                Collections.reverse(followed);
                pids.addAll(followed);
                break;
            default:
                throw new ApiError("unknown fType " + fType);
        }
        return page(cells(new ArrayList<>(pids)), req);
    }

    /** {context}: keeps the user's feedback. */
    JsonElement feedback(Request req) {
        req.requirePost();
        String text = req.require("context");
        JsonObject item = new JsonObject();
        item.addProperty("uid", req.param("uid", ""));
        item.addProperty("context", text);
        store.posted("feedback").add(item);
        return new JsonObject();
    }

    // --- helpers ---

    /** The file's users, with those edited or made while running in their place and after them. */
    List<JsonObject> users() {
        List<JsonObject> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : data.array(USERS)) {
            JsonObject u = e.getAsJsonObject();
            seen.add(str(u, "uid"));
            out.add(changed.getOrDefault(str(u, "uid"), u));
        }
        for (JsonObject u : changed.values()) {
            if (!seen.contains(str(u, "uid"))) {
                out.add(u);
            }
        }
        return out;
    }

    JsonObject find(String key, String value) {
        for (JsonObject u : users()) {
            if (value.equals(str(u, key))) {
                return u;
            }
        }
        return null;
    }

    JsonObject boundUser(String lType, String openid) {
        for (JsonObject u : users()) {
            for (JsonElement b : u.getAsJsonArray("bindings")) {
                if (lType.equals(str(b.getAsJsonObject(), "lType")) && openid.equals(str(b.getAsJsonObject(), "openid"))) {
                    return u;
                }
            }
        }
        return null;
    }

    JsonObject newUser(String mobile, String name, String head, String sex) {
        String uid;
        do {
            uid = String.valueOf(nextUid.getAndIncrement());
        } while (find("uid", uid) != null);
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("mobile", mobile);
        u.addProperty("uName", name);
        u.addProperty("headimgurl", head);
        u.addProperty("sex", sex);
        u.addProperty("introduce", "");
        u.add("bindings", new JsonArray());
        changed.put(uid, u);
        return u;
    }

    /** What the app stores of a user (no phone number or bindings). */
    static JsonObject profile(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String key : PROFILE) {
            out.add(key, user.get(key));
        }
        return out;
    }

    String phone(Request req) {
        String mobile = req.require("mobile");
        if (!PHONE.matcher(mobile).matches()) {
            throw new ApiError("手机号码格式不正确");
        }
        return mobile;
    }

    void useCode(String mobile, String vcode) {
        if (!vcode.equals(codes.get(mobile))) {
            throw new ApiError("验证码错误");
        }
        codes.remove(mobile);
    }

    static String sex(String sex) {
        if (!sex.isEmpty() && !sex.equals("M") && !sex.equals("F")) {
            throw new ApiError("sex must be M or F, not " + sex);
        }
        return sex;
    }

    static String signedIn(Request req) {
        String uid = req.param("uid", null);
        if (uid == null) {
            throw new ApiError("请先登录");
        }
        return uid;
    }

    JsonArray cells(List<String> pids) {
        JsonArray out = new JsonArray();
        for (String pid : pids) {
            JsonObject cell = pid == null ? null : store.find(pid);
            if (cell != null) {
                out.add(cell.deepCopy());
            }
        }
        return out;
    }

    static JsonArray page(JsonArray all, Request req) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(req.param("page", "1")));
        } catch (NumberFormatException e) {
            throw new ApiError("bad page " + req.param("page"));
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** The items of another area's data file (none when it has no such file). */
    List<JsonObject> served(String file) {
        List<JsonObject> out = new ArrayList<>();
        try {
            data.array(file).forEach(e -> out.add(e.getAsJsonObject()));
        } catch (IllegalStateException e) {
            // the area serves no such items
        }
        return out;
    }

    static List<JsonObject> newestFirst(List<JsonObject> posted) {
        List<JsonObject> out;
        synchronized (posted) {
            out = new ArrayList<>(posted);
        }
        Collections.reverse(out);
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
