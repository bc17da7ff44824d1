// Part of the stand-in for the app's server, which can't be had (see ApiStubServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The paths of the answers and forum screens: questions (asks) with their replies, uploads of
 * their images, likes, follows and shares of asks and replies, the recommended answers, and the
 * forum's posts with their comments.
 *
 * answers_asks.json holds the served asks (newest first; the news area's feed lists them for cid
 * 222), answers_replies.json their replies (each naming its ask in "ask_id"),
 * answers_recommends.json the recommended answers' bodies, answers_bbs.json the forum posts (with
 * their comments and recommended answers). Asks posted are kept in store.posted("ask") with the
 * poster's "uid", replies in store.posted("reply"), forum posts (savebbs and asksave) in
 * store.posted("bbs"); served asks and posts deleted are kept in store.ids("", "deleted_ask") and
 * store.ids("", "deleted_bbs"). Per user: store.ids(uid, "upvote_ask" | "follow_ask" |
 * "share_ask" | "upvote_reply" | "upvote_bbs" | "share_bbs").
 */
public class AnswersHandlers {
    static final int REPLY_PAGE = 5;
    static final int BBS_PAGE = 6;
    static final int FEATURED = 10001;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final DataFiles data;
    private final Store store;
    /** Changes to the served counts: "upvote/", "follow/", "view/" + pid. */
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    /** The uploaded images by ref: {ref, key, url}. */
    private final Map<String, JsonObject> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger nextRef = new AtomicInteger(1);

    public AnswersHandlers(DataFiles data, Store store) {
        this.data = data;
        this.store = store;
    }

    public void register(ApiStubServer s) {
        s.route("api/v1/askbody", this::askBody);
        s.route("api/v1/get_ask_replys", this::askReplies);
        s.route("api/v1/save_ask", this::saveAsk);
        s.route("api/v1/askupload", this::askUpload);
        s.route("api/v1/recmAnsBody", this::recommendBody);
        s.route("api/v1/save_follow_ask", this::followAsk);
        s.route("api/v1/save_ask_favorite", this::upvoteReplies);
        s.route("api/v1/askfavorite", this::bbsFavorite);
        s.route("api/v1/bbs", this::bbsList);
        s.route("api/v1/bbsbody", this::bbsBody);
        s.route("api/v1/bbsBody", this::bbsBody);
        s.route("api/v1/savebbs", this::saveBbs);
        s.route("api/v1/asksave", this::saveTalk);
        store.addFinder(pid -> {
            JsonObject ask = ask(pid);
            if (ask != null) {
                return counted(ask, "");
            }
            JsonObject post = post(pid);
            return post == null ? null : listed(post);
        });
    }

    // --- asks ---

    /**
     * {ask_id}: the ask with its counts, the first page of its replies (newest first), isRemove
     * "yes" for its asker, and the user's upvote and follow. Each call counts a view. An ask the
     * news area lists (ask_type 1) is shown too, without replies.
     */
    JsonElement askBody(Request req) {
        String pid = req.require("ask_id");
        String uid = req.param("uid", "");
        JsonObject ask = ask(pid);
        if (ask == null) {
            JsonObject other = store.find(pid);
            if (other == null || !other.has("ask_type") || other.get("ask_type").getAsInt() != 1) {
                throw new ApiError("no question " + pid);
            }
            ask = other;
        }
        count("view/" + pid).incrementAndGet();
        JsonObject out = counted(ask, uid);
        out.addProperty("isRemove", !uid.isEmpty() && uid.equals(str(ask, "uid")) ? "yes" : "no");
        JsonObject affection = new JsonObject();
        affection.addProperty("upvote", store.ids(uid, "upvote_ask").contains(pid) ? "upvote" : "unupvote");
        affection.addProperty("follow", store.ids(uid, "follow_ask").contains(pid) ? "follow" : "unfollow");
        out.add("user_affection", affection);
        out.add("replys", page(replies(pid), 1, REPLY_PAGE, uid));
        return out;
    }

    /** {ask_id, page}: a page of the ask's replies (page 1 is the one askbody gives). */
    JsonElement askReplies(Request req) {
        String pid = req.require("ask_id");
        if (ask(pid) == null) {
            throw new ApiError("no question " + pid);
        }
        return page(replies(pid), intParam(req, "page", 1), REPLY_PAGE, req.param("uid", ""));
    }

    /**
     * fType=save: a new ask (aType=ask: title, desc) or a reply to one (aType=reply: ask_id,
     * desc), with the images uploaded before named in ref_imgcodes (joined by a backtick).
     * fType=delete (aType=ask, pid): the asker deletes the ask. Returns {pid}.
     */
    JsonElement saveAsk(Request req) {
        req.requirePost();
        String uid = signedIn(req);
        String fType = req.require("fType");
        String aType = req.require("aType");
        JsonObject out = new JsonObject();
        if (fType.equals("delete")) {
            if (!aType.equals("ask")) {
                throw new ApiError("unknown aType " + aType);
            }
            String pid = req.require("pid");
            JsonObject ask = ask(pid);
            if (ask == null) {
                throw new ApiError("no question " + pid);
            }
            if (!uid.equals(str(ask, "uid"))) {
                throw new ApiError("only the asker can delete a question");
            }
            if (!store.posted("ask").remove(ask)) {
                store.ids("", "deleted_ask").add(pid);
            }
            store.posted("reply").removeIf(r -> pid.equals(str(r, "ask_id")));
            out.addProperty("pid", pid);
            return out;
        }
        if (!fType.equals("save")) {
            throw new ApiError("unknown fType " + fType);
        }
        JsonObject item = authored(req, uid);
        JsonArray images = images(req.param("ref_imgcodes", ""));
        if (images.size() > 0) {
            item.add("images", images);
            item.add("imgsrc", images.get(0).getAsJsonObject().get("url"));
        }
        item.addProperty("desc", req.param("desc", ""));
        if (req.param("article_body") != null) {
            item.addProperty("article_body", req.param("article_body"));
        }
        if (aType.equals("ask")) {
            String title = req.require("title").trim();
            if (title.length() < 3) {
                throw new ApiError("a question needs a title of 3 characters or more");
            }
            item.addProperty("pid", "ask-" + UUID.randomUUID().toString().substring(0, 8));
            item.addProperty("title", title);
            item.addProperty("style_type", images.size() > 0 ? 2 : 6);
            item.addProperty("ask_type", 1);
            item.addProperty("daoliu_type", 1);
            item.addProperty("replyCount", 0);
            item.addProperty("viewCount", 0);
            item.addProperty("followCount", 0);
            item.addProperty("upvoteCount", 0);
            item.addProperty("share_uri", "https://m.service.example/ask/" + str(item, "pid"));
            store.posted("ask").add(item);
        } else if (aType.equals("reply")) {
            String askId = req.require("ask_id");
            JsonObject ask = ask(askId);
            if (ask == null) {
                throw new ApiError("no question " + askId);
            }
            if (req.param("desc", "").trim().isEmpty()) {
                throw new ApiError("a reply needs text");
            }
            item.addProperty("pid", "reply-" + UUID.randomUUID().toString().substring(0, 8));
            item.addProperty("ask_id", askId);
            item.addProperty("upvoteCount", 0);
            store.posted("reply").add(item);
            if (store.posted("ask").contains(ask)) {
                ask.addProperty("replyCount", replies(askId).size());
            }
        } else {
            throw new ApiError("unknown aType " + aType);
        }
        out.addProperty("pid", str(item, "pid"));
        return out;
    }

    /**
     * Multipart with the images as "file" or "file0".."fileN": [{key, ref, success}] in that
     * order, key being the body's placeholder of the image's place (<!--IMG#i-->).
     */
    JsonElement askUpload(Request req) {
        req.requirePost();
        List<String> files = new ArrayList<>();
        if (req.param("file") != null) {
            files.add(req.param("file"));
        }
        List<String> numbered = new ArrayList<>();
        for (String name : req.params.keySet()) {
            if (name.matches("file\\d+")) {
                numbered.add(name);
            }
        }
        numbered.sort(Comparator.comparingInt(name -> Integer.parseInt(name.substring(4))));
        for (String name : numbered) {
            files.add(req.param(name));
        }
        if (files.isEmpty()) {
            throw new ApiError("no file uploaded");
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("ref", "img" + nextRef.getAndIncrement());
            image.addProperty("key", "<!--IMG#" + i + "-->");
            image.addProperty("url", files.get(i));
            uploads.put(str(image, "ref"), image);
            JsonObject answer = new JsonObject();
            answer.add("key", image.get("key"));
            answer.add("ref", image.get("ref"));
            answer.addProperty("success", true);
            out.add(answer);
        }
        return out;
    }

    /** {pid}: a recommended answer's whole body. */
    JsonElement recommendBody(Request req) {
        String pid = req.require("pid");
        for (JsonElement e : data.array("answers_recommends.json")) {
            if (pid.equals(str(e.getAsJsonObject(), "pid"))) {
                return e;
            }
        }
        throw new ApiError("no answer " + pid);
    }

    /**
     * {fType=upvote|follow|share, bType, ask_ids (joined by a backtick)}: the user's upvote or
     * follow of each ask (bType upvote/unupvote, follow/unfollow), or a share (a guest may share).
     */
    JsonElement followAsk(Request req) {
        req.requirePost();
        String fType = req.require("fType");
        String uid = fType.equals("share") ? req.param("uid", "") : signedIn(req);
        String bType = req.require("bType");
        for (String pid : req.require("ask_ids").split("`")) {
            if (store.find(pid) == null) {
                throw new ApiError("no question " + pid);
            }
            switch (fType + "/" + bType) {
                case "upvote/upvote":
                case "upvote/unupvote":
                    toggle(uid, "upvote_ask", "upvote/", pid, bType.equals("upvote"));
                    break;
                case "follow/follow":
                case "follow/unfollow":
                    toggle(uid, "follow_ask", "follow/", pid, bType.equals("follow"));
                    break;
                case "share/share":
                    store.ids(uid, "share_ask").add(pid);
                    break;
                default:
                    throw new ApiError("unknown fType/bType " + fType + "/" + bType);
            }
        }
        return new JsonObject();
    }

    /** {reply_ids (joined by a backtick), fType=upvote, bType=upvote}: the user's upvotes. */
    JsonElement upvoteReplies(Request req) {
        req.requirePost();
        String uid = signedIn(req);
        if (!"upvote".equals(req.param("fType")) || !"upvote".equals(req.param("bType"))) {
            throw new ApiError("unknown fType/bType " + req.param("fType") + "/" + req.param("bType"));
        }
        for (String pid : req.require("reply_ids").split("`")) {
            if (reply(pid) == null) {
                throw new ApiError("no reply " + pid);
            }
            toggle(uid, "upvote_reply", "upvote/", pid, true);
        }
        return new JsonObject();
    }

    // --- forum ---

    /**
     * {categoryid, method NEW|HIS, page, pid}: the category's posts, newest first: NEW gives the
     * page, HIS the page after the post pid (else the page).
     */
    JsonElement bbsList(Request req) {
        String category = req.require("categoryid");
        String method = req.param("method", "NEW");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : posts()) {
            if (category.equals(str(p, "categoryid"))) {
                all.add(p);
            }
        }
        int from;
        if (method.equals("HIS") && req.param("pid") != null) {
            from = -1;
            for (int i = 0; i < all.size(); i++) {
                if (req.param("pid").equals(str(all.get(i), "pid"))) {
                    from = i + 1;
                }
            }
            if (from < 0) {
                throw new ApiError("no post " + req.param("pid"));
            }
        } else if (method.equals("NEW") || method.equals("HIS")) {
            from = (intParam(req, "page", 1) - 1) * BBS_PAGE;
        } else {
            throw new ApiError("unknown method " + method);
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + BBS_PAGE); i++) {
            out.add(listed(all.get(i)));
        }
        return out;
    }

    /**
     * {pid}: the post with its comments (those posted through savebbscomment first), recommended
     * answers, counts, isRemove "yes" for its poster and the user's upvote. Counts a view.
     */
    JsonElement bbsBody(Request req) {
        String pid = req.require("pid");
        String uid = req.param("uid", "");
        JsonObject post = post(pid);
        if (post == null) {
            throw new ApiError("no post " + pid);
        }
        count("view/" + pid).incrementAndGet();
        JsonObject out = counted(post, uid);
        JsonArray comments = new JsonArray();
        List<JsonObject> posted = new ArrayList<>(store.posted("comment"));
        Collections.reverse(posted);
        for (JsonObject c : posted) {
            if (pid.equals(str(c, "article_id")) && !c.has("ref")) {
                comments.add(c);
            }
        }
        if (post.has("comments")) {
            comments.addAll(post.getAsJsonArray("comments"));
        }
        out.add("comments", comments);
        out.addProperty("replyCount", comments.size());
        out.addProperty("isRemove", !uid.isEmpty() && uid.equals(str(post, "uid")) ? "yes" : "no");
        JsonObject affection = new JsonObject();
        affection.addProperty("upvote", store.ids(uid, "upvote_bbs").contains(pid) ? "upvote" : "unupvote");
        out.add("user_affection", affection);
        return out;
    }

    /**
     * {title (4 characters or more), categoryid (default 10001), article_body, refImages (a JSON
     * list of {ref, desc})}: a new post. Returns {pid}.
     */
    JsonElement saveBbs(Request req) {
        req.requirePost();
        String title = req.require("title").trim();
        if (title.length() < 4) {
            throw new ApiError("a post needs a title of 4 characters or more");
        }
        String body = req.require("article_body");
        List<String> refs = new ArrayList<>();
        for (JsonElement image : JsonParser.parseString(req.param("refImages", "[]")).getAsJsonArray()) {
            refs.add(str(image.getAsJsonObject(), "ref"));
        }
        JsonObject post = newPost(req, title, body.replaceAll("<[^>]*>", " ").replace("'", "").trim(), String.join("`", refs));
        post.addProperty("article_body", body);
        return pidOf(post);
    }

    /**
     * fType=save {title, desc, categoryid, article_body, ref_imgcodes, recm_type}: a new post of
     * a question category; fType=delete {pid}: its poster deletes a post. Returns {pid}.
     */
    JsonElement saveTalk(Request req) {
        req.requirePost();
        String fType = req.require("fType");
        if (fType.equals("delete")) {
            String uid = signedIn(req);
            String pid = req.require("pid");
            JsonObject post = post(pid);
            if (post == null) {
                throw new ApiError("no post " + pid);
            }
            if (!uid.equals(str(post, "uid"))) {
                throw new ApiError("only the poster can delete a post");
            }
            if (!store.posted("bbs").remove(post)) {
                store.ids("", "deleted_bbs").add(pid);
            }
            return pidOf(post);
        }
        if (!fType.equals("save")) {
            throw new ApiError("unknown fType " + fType);
        }
        JsonObject post = newPost(req, req.require("title").trim(), req.param("desc", ""), req.param("ref_imgcodes", ""));
        post.addProperty("article_body", req.param("article_body", ""));
        if (req.param("recm_type") != null) {
            post.addProperty("recm_type", req.param("recm_type"));
        }
        return pidOf(post);
    }

    /** {fType=upvote|share, bType, bbsids, categoryid}: a post's upvote (or its undoing) or share. */
    JsonElement bbsFavorite(Request req) {
        req.requirePost();
        String uid = req.param("uid", "");
        String fType = req.require("fType");
        String bType = req.param("bType", fType);
        for (String pid : req.require("bbsids").split("`")) {
            if (post(pid) == null) {
                throw new ApiError("no post " + pid);
            }
            switch (fType + "/" + bType) {
                case "upvote/upvote":
                case "upvote/unupvote":
                    toggle(uid, "upvote_bbs", "upvote/", pid, bType.equals("upvote"));
                    break;
                case "share/share":
                    store.ids(uid, "share_bbs").add(pid);
                    break;
                default:
                    throw new ApiError("unknown fType/bType " + fType + "/" + bType);
            }
        }
        return new JsonObject();
    }

    // --- helpers ---

    /** The asks: those posted (newest first), then the served ones not deleted. */
    List<JsonObject> asks() {
        List<JsonObject> out = new ArrayList<>(store.posted("ask"));
        Collections.reverse(out);
        Set<String> deleted = store.ids("", "deleted_ask");
        for (JsonElement e : data.array("answers_asks.json")) {
            if (!deleted.contains(str(e.getAsJsonObject(), "pid"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    JsonObject ask(String pid) {
        for (JsonObject a : asks()) {
            if (pid.equals(str(a, "pid"))) {
                return a;
            }
        }
        return null;
    }

    /** The ask's replies, newest first. */
    List<JsonObject> replies(String askId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : allReplies()) {
            if (askId.equals(str(r, "ask_id"))) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparing((JsonObject r) -> str(r, "cTime")).reversed());
        return out;
    }

    List<JsonObject> allReplies() {
        List<JsonObject> out = new ArrayList<>(store.posted("reply"));
        data.array("answers_replies.json").forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    JsonObject reply(String pid) {
        for (JsonObject r : allReplies()) {
            if (pid.equals(str(r, "pid"))) {
                return r;
            }
        }
        return null;
    }

    /** The forum posts: those posted (newest first), then the served ones not deleted. */
    List<JsonObject> posts() {
        List<JsonObject> out = new ArrayList<>(store.posted("bbs"));
        Collections.reverse(out);
        Set<String> deleted = store.ids("", "deleted_bbs");
        for (JsonElement e : data.array("answers_bbs.json")) {
            if (!deleted.contains(str(e.getAsJsonObject(), "pid"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    JsonObject post(String pid) {
        for (JsonObject p : posts()) {
            if (pid.equals(str(p, "pid"))) {
                return p;
            }
        }
        return null;
    }

    /** A post as the list shows it: without its body, comments and recommended answers. */
    JsonObject listed(JsonObject post) {
        JsonObject out = counted(post, "");
        out.remove("article_body");
        out.remove("comments");
        out.remove("recAnswers");
        return out;
    }

    /** A copy of the item with its upvote, follow and view counts as they stand now. */
    JsonObject counted(JsonObject item, String uid) {
        JsonObject out = item.deepCopy();
        String pid = str(item, "pid");
        out.addProperty("upvoteCount", intOf(item, "upvoteCount") + count("upvote/" + pid).get());
        if (item.has("ask_type")) {
            out.addProperty("followCount", intOf(item, "followCount") + count("follow/" + pid).get());
            out.addProperty("replyCount", ask(pid) != null ? replies(pid).size() : intOf(item, "replyCount"));
        }
        out.addProperty("viewCount", intOf(item, "viewCount") + count("view/" + pid).get());
        return out;
    }

    /** Page n (from 1) of the replies, each with its count and the user's upvote. */
    JsonArray page(List<JsonObject> replies, int n, int size, String uid) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, n - 1) * size; i < Math.min(replies.size(), n * size); i++) {
            JsonObject r = counted(replies.get(i), uid);
            JsonObject affection = new JsonObject();
            affection.addProperty("upvote", store.ids(uid, "upvote_reply").contains(str(r, "pid")) ? "upvote" : "unupvote");
            r.add("user_affection", affection);
            out.add(r);
        }
        return out;
    }

    /** A new item's author fields: uid, producer (the param, else the user's name), avatar, time. */
    JsonObject authored(Request req, String uid) {
        JsonObject item = new JsonObject();
        JsonObject user = user(uid);
        item.addProperty("uid", uid);
        item.addProperty("producer", req.param("producer", user != null ? str(user, "uName") : ""));
        item.addProperty("user_header", user != null && str(user, "headimgurl") != null ? str(user, "headimgurl") : "");
        item.addProperty("cTime", LocalDateTime.now().format(TIME));
        return item;
    }

    JsonObject newPost(Request req, String title, String desc, String refs) {
        JsonObject post = authored(req, req.param("uid", ""));
        String pid = "bbs-" + UUID.randomUUID().toString().substring(0, 8);
        post.addProperty("pid", pid);
        post.addProperty("categoryid", intParam(req, "categoryid", FEATURED));
        post.addProperty("title", title);
        post.addProperty("desc", desc);
        JsonArray images = images(refs);
        if (images.size() > 0) {
            post.add("images", images);
            post.add("imgsrc", images.get(0).getAsJsonObject().get("url"));
        }
        post.addProperty("url", "https://m.service.example/bbs/" + pid);
        post.addProperty("share_uri", "https://m.service.example/bbs/" + pid);
        post.addProperty("upvoteCount", 0);
        post.addProperty("viewCount", 0);
        post.addProperty("replyCount", 0);
        store.posted("bbs").add(post);
        return post;
    }

    /** The uploaded images named by the refs (joined by a backtick), as the item's images. */
    JsonArray images(String refs) {
        JsonArray out = new JsonArray();
        for (String ref : refs.split("`")) {
            if (ref.isEmpty()) {
                continue;
            }
            JsonObject upload = uploads.get(ref);
            if (upload == null) {
                throw new ApiError("no uploaded image " + ref);
            }
            JsonObject image = new JsonObject();
            image.add("ref", upload.get("ref"));
            image.add("url", upload.get("url"));
            image.addProperty("desc", "");
            out.add(image);
        }
        return out;
    }

    /** Adds or removes the pid in the user's ids of the kind, moving its count when it changes. */
    void toggle(String uid, String kind, String count, String pid, boolean on) {
        Set<String> ids = store.ids(uid, kind);
        if (on ? ids.add(pid) : ids.remove(pid)) {
            count(count + pid).addAndGet(on ? 1 : -1);
        }
    }

    AtomicInteger count(String key) {
        return counts.computeIfAbsent(key, k -> new AtomicInteger());
    }

    /** The signed-in user's uid; a request without one is refused. */
    static String signedIn(Request req) {
        String uid = req.param("uid", "");
        if (uid.isEmpty()) {
            throw new ApiError("sign in first");
        }
        return uid;
    }

    JsonObject user(String uid) {
        for (JsonElement e : data.array("my_users.json")) {
            if (uid.equals(str(e.getAsJsonObject(), "uid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject pidOf(JsonObject item) {
        JsonObject out = new JsonObject();
        out.add("pid", item.get("pid"));
        return out;
    }

    static int intParam(Request req, String name, int def) {
        try {
            return Integer.parseInt(req.param(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            throw new ApiError("param " + name + " is not a number: " + req.param(name));
        }
    }

    static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
