// Part of the stand-in for the app's server, which can't be had (see ApiStubServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The paths of the news screens: the channel feeds, an article's body, its comments, and the
 * favorites, follows and shares of articles.
 *
 * news_articles.json holds the feed cells of every channel (served newest first by cTime); what only
 * the article screen shows sits in a cell's "body" and is merged in by api/v1/body. news_comments.json
 * holds the comments, a reply naming its comment in "ref". Comments posted are kept in
 * store.posted("comment"), upvotes in store.posted("comment_upvote"); favorites, follows, shares
 * and reads per user in store.ids(uid, "favorite" | "follow" | "share" | "read").
 * The Q&A channel (cid 222) lists the answers area's asks: answers_asks.json and store.posted("ask").
 * The finder gives other areas' lists (favorites, history) the feed cell of a pid.
 */
public class NewsHandlers {
    static final int FEED_PAGE = 6;
    static final int ASK_PAGE = 10;
    static final int COMMENT_PAGE = 5;
    static final int ASK_CID = 222;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final DataFiles data;
    private final Store store;

    public NewsHandlers(DataFiles data, Store store) {
        this.data = data;
        this.store = store;
    }

    public void register(ApiStubServer s) {
        s.route("api/v2/article", this::article);
        s.route("api/v1/body", this::body);
        s.route("api/v1/getComment", this::comments);
        s.route("api/v1/savenewscomment", req -> saveComment(req, "article_id"));
        s.route("api/v1/savebbscomment", req -> saveComment(req, "bbs_id"));
        s.route("api/v1/upvoteComment", this::upvote);
        s.route("api/v1/favorite", this::favorite);
        store.addFinder(pid -> {
            JsonObject c = cell(pid);
            if (c == null) {
                return null;
            }
            JsonObject out = feedCell(c);
            if (c.getAsJsonObject("body").has("source_pTime")) {
                out.add("source_pTime", c.getAsJsonObject("body").get("source_pTime"));
            }
            return out;
        });
    }

    /**
     * One page of a channel, newest first. NEW: the first page, or with local_cache=1 the cells
     * newer than the newest the client holds (the cache end times). HIS: the page after last_pid
     * (the Q&A channel also pages by page). The whole answer is the envelope the app parses raw.
     */
    JsonElement article(Request req) {
        int cid = intParam(req, "cid");
        String method = req.param("method", "NEW");
        if (!method.equals("NEW") && !method.equals("HIS")) {
            throw new ApiError("unknown method " + method);
        }
        boolean asks = cid == ASK_CID;
        List<JsonObject> all = asks ? asks() : channel(cid);
        int size = asks ? ASK_PAGE : FEED_PAGE;
        List<JsonObject> page = new ArrayList<>();
        if (method.equals("HIS")) {
            int at = indexOf(all, req.param("last_pid", ""));
            if (at >= 0) {
                page = slice(all, at + 1, size);
            } else if (asks) {
                page = slice(all, (intParam(req, "page", 1) - 1) * size, size);
            }
        } else if (!asks && "1".equals(req.param("local_cache"))) {
            String newest = max(req.param("article_cache_eTime", ""), req.param("ask_cache_eTime", ""));
            for (JsonObject c : all) {
                if (str(c, "cTime").compareTo(newest) > 0 && page.size() < size) {
                    page.add(c);
                }
            }
        } else {
            page = slice(all, 0, size);
        }

        JsonArray items = new JsonArray();
        JsonObject articleMap = new JsonObject();
        JsonObject askMap = new JsonObject();
        for (JsonObject c : page) {
            boolean ask = asks || (c.has("ask_type") && c.get("ask_type").getAsInt() == 1);
            JsonObject item = new JsonObject();
            item.addProperty("map", ask ? "asks" : "articles");
            item.addProperty("key", str(c, "pid"));
            items.add(item);
            (ask ? askMap : articleMap).add(str(c, "pid"), asks ? c : feedCell(c));
        }
        JsonObject deleted = new JsonObject();
        deleted.add("del_asks", new JsonArray());
        deleted.add("del_articles", new JsonArray());
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.add("articles", articleMap);
        out.add("asks", askMap);
        out.add("deleteItem", deleted);
        return out;
    }

    /**
     * The whole article: its feed fields and body, the first page of comments, and for the user
     * its favorite and the follow of its producer. A signed-in user's read is kept.
     */
    JsonElement body(Request req) {
        String pid = req.require("pid");
        JsonObject c = cell(pid);
        if (c == null) {
            throw new ApiError("no article " + pid);
        }
        String uid = req.param("uid", "");
        JsonObject out = feedCell(c);
        for (String key : c.getAsJsonObject("body").keySet()) {
            out.add(key, c.getAsJsonObject("body").get(key).deepCopy());
        }
        out.add("comments", page(topComments(pid), 1));
        JsonObject affection = new JsonObject();
        affection.addProperty("favorite", store.ids(uid, "favorite").contains(pid) ? "favorite" : "unfavorite");
        out.add("user_affection", affection);
        if (out.has("producer_info")) {
            JsonObject producer = out.getAsJsonObject("producer_info");
            Set<String> follows = store.ids(uid, "follow");
            boolean followed = follows.contains(pid) || follows.contains(str(producer, "procucer_code"));
            producer.addProperty("isfollow", followed ? 1 : 0);
        }
        if (!uid.isEmpty()) {
            moveToEnd(store.ids(uid, "read"), pid, true);
        }
        return out;
    }

    /** A page of an article's comments (newest posted first, then the served ones), or of one comment's replies. */
    JsonElement comments(Request req) {
        String article = req.require("article_id");
        int page = intParam(req, "page", 1);
        if (page < 1) {
            throw new ApiError("bad page " + page);
        }
        String commentId = req.param("comment_id", "");
        return page(commentId.isEmpty() ? topComments(article) : replies(commentId), page);
    }

    /** Keeps a comment (a reply when ref names one) of the signed-in user and answers its pid. */
    JsonElement saveComment(Request req, String idParam) {
        req.requirePost();
        String uid = req.require("uid");
        String content = req.require("content");
        String article = req.require(idParam);
        if (!"save".equals(req.param("cType"))) {
            throw new ApiError("unknown cType " + req.param("cType"));
        }
        String ref = req.param("ref", "");
        if (!ref.isEmpty() && findComment(ref) == null) {
            throw new ApiError("no comment " + ref);
        }
        JsonObject c = new JsonObject();
        c.addProperty("pid", "c-" + UUID.randomUUID().toString().substring(0, 8));
        c.addProperty("article_id", article);
        c.addProperty("uid", uid);
        c.addProperty("content", content);
        c.addProperty("cTime", LocalDateTime.now().format(TIME));
        c.addProperty("upvoteCount", 0);
        JsonObject user = user(uid);
        if (user != null) {
            c.add("userName", user.get("uName"));
            c.add("user_header", user.get("headimgurl"));
        }
        if (!ref.isEmpty()) {
            c.addProperty("ref", ref);
        }
        store.posted("comment").add(c);
        JsonObject out = new JsonObject();
        out.addProperty("pid", str(c, "pid"));
        return out;
    }

    /** Counts an upvote for each comment pid in pids (comma-separated). */
    JsonElement upvote(Request req) {
        for (String pid : req.require("pids").split(",")) {
            if (!pid.isEmpty()) {
                JsonObject up = new JsonObject();
                up.addProperty("pid", pid);
                up.addProperty("uid", req.param("uid", ""));
                store.posted("comment_upvote").add(up);
            }
        }
        return new JsonObject();
    }

    /** fType favorite|follow|share with bType favorite|unfavorite, follow|unfollow, share; rawids joined by a backtick. */
    JsonElement favorite(Request req) {
        req.requirePost();
        String fType = req.require("fType");
        String bType = req.require("bType");
        String rawids = req.require("rawids");
        String kind;
        boolean add;
        if (fType.equals("favorite") || fType.equals("follow")) {
            kind = fType;
            add = bType.equals(fType);
            if (!add && !bType.equals("un" + fType)) {
                throw new ApiError("unknown bType " + bType);
            }
        } else if (fType.equals("share") && bType.equals("share")) {
            kind = "share";
            add = true;
        } else {
            throw new ApiError("unknown fType " + fType + "/" + bType);
        }
        Set<String> ids = store.ids(req.param("uid", ""), kind);
        String[] list = rawids.split("`");
        // The app lists its ids newest first, and the set keeps the newest last.
        for (int i = list.length - 1; i >= 0; i--) {
            if (!list[i].isEmpty()) {
                moveToEnd(ids, list[i], add);
            }
        }
        return new JsonObject();
    }

    // --- helpers ---

    /** The served cell with the pid (with its body), or null. */
    JsonObject cell(String pid) {
        for (JsonElement e : data.array("news_articles.json")) {
            if (pid.equals(str(e.getAsJsonObject(), "pid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The channel's cells, newest first. */
    List<JsonObject> channel(int cid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.array("news_articles.json")) {
            if (e.getAsJsonObject().get("cid").getAsInt() == cid) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "cTime")).reversed());
        return out;
    }

    /**
     * The Q&A channel: the asks posted (newest first), then the answers area's served asks that
     * their askers have not deleted.
     */
    List<JsonObject> asks() {
        List<JsonObject> out = new ArrayList<>(store.posted("ask"));
        Collections.reverse(out);
        try {
            data.array("answers_asks.json").forEach(e -> {
                if (!store.ids("", "deleted_ask").contains(str(e.getAsJsonObject(), "pid"))) {
                    out.add(e.getAsJsonObject());
                }
            });
        } catch (IllegalStateException noFile) {
            // the answers area serves no asks yet
        }
        return out;
    }

    /** A feed cell: the cell without its body, its reply count the number of its comments. */
    JsonObject feedCell(JsonObject c) {
        JsonObject out = c.deepCopy();
        out.remove("body");
        if (!out.has("ask_type")) {
            out.addProperty("replyCount", topComments(str(c, "pid")).size());
        }
        return out;
    }

    List<JsonObject> topComments(String article) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : allComments()) {
            if (article.equals(str(c, "article_id")) && !c.has("ref")) {
                out.add(shown(c));
            }
        }
        return out;
    }

    List<JsonObject> replies(String comment) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : allComments()) {
            if (comment.equals(str(c, "ref"))) {
                out.add(shown(c));
            }
        }
        return out;
    }

    /** Posted comments (newest first), then the served ones in file order. */
    List<JsonObject> allComments() {
        List<JsonObject> out = new ArrayList<>(store.posted("comment"));
        Collections.reverse(out);
        data.array("news_comments.json").forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    JsonObject findComment(String pid) {
        for (JsonObject c : allComments()) {
            if (pid.equals(str(c, "pid"))) {
                return c;
            }
        }
        return null;
    }

    /** A comment as served: its upvotes counted in, and a top-level one with its replies. */
    JsonObject shown(JsonObject c) {
        JsonObject out = c.deepCopy();
        String pid = str(c, "pid");
        int ups = 0;
        synchronized (store.posted("comment_upvote")) {
            for (JsonObject up : store.posted("comment_upvote")) {
                ups += pid.equals(str(up, "pid")) ? 1 : 0;
            }
        }
        out.addProperty("upvoteCount", (c.has("upvoteCount") ? c.get("upvoteCount").getAsInt() : 0) + ups);
        if (!c.has("ref")) {
            JsonArray replies = new JsonArray();
            replies(pid).forEach(replies::add);
            out.add("comments", replies);
            out.addProperty("replyCount", replies.size());
        }
        out.remove("ref");
        return out;
    }

    static JsonArray page(List<JsonObject> list, int page) {
        JsonArray out = new JsonArray();
        slice(list, (page - 1) * COMMENT_PAGE, COMMENT_PAGE).forEach(out::add);
        return out;
    }

    static List<JsonObject> slice(List<JsonObject> list, int from, int size) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = Math.max(from, 0); i < list.size() && out.size() < size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    static int indexOf(List<JsonObject> list, String pid) {
        for (int i = 0; i < list.size(); i++) {
            if (pid.equals(str(list.get(i), "pid"))) {
                return i;
            }
        }
        return -1;
    }

    /** The user's profile from the my area's users (null when unknown). */
    JsonObject user(String uid) {
        try {
            for (JsonElement e : data.array("my_users.json")) {
                if (uid.equals(str(e.getAsJsonObject(), "uid"))) {
                    return e.getAsJsonObject();
                }
            }
        } catch (IllegalStateException noFile) {
            // no users served
        }
        return null;
    }

    /** Adds the id as the newest (add) or removes it. */
    static void moveToEnd(Set<String> ids, String id, boolean add) {
        synchronized (ids) {
            ids.remove(id);
            if (add) {
                ids.add(id);
            }
        }
    }

    static int intParam(Request req, String name) {
        return intParam(req, name, null);
    }

    static int intParam(Request req, String name, Integer def) {
        String v = def == null ? req.require(name) : req.param(name, String.valueOf(def));
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError("bad " + name + " " + v);
        }
    }

    static String max(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
