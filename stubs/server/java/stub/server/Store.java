// Part of the stand-in for the app's server, which can't be had (see ApiStubServer).
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * What the app posts, kept in memory for the server's life and shared by the handlers: per user
 * (the uid param, "" for a guest) the ids of a kind (favorite, follow, read, upvote...), in the
 * order they came, and per kind the items posted (comments, questions, replies, posts). Each
 * handler registers how to find the items it serves by pid, so one area's list (a user's
 * favorites) can show another area's items.
 */
public class Store {
    private final Map<String, Set<String>> ids = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> posted = new ConcurrentHashMap<>();
    private final List<Function<String, JsonObject>> finders = new ArrayList<>();

    /** The ids of the kind the user holds (live, newest last). */
    public Set<String> ids(String uid, String kind) {
        return ids.computeIfAbsent(uid + "/" + kind, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** The items of the kind posted so far (live, oldest first). */
    public List<JsonObject> posted(String kind) {
        return posted.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    public synchronized void addFinder(Function<String, JsonObject> finder) {
        finders.add(finder);
    }

    /** The item with the pid, from whichever handler serves it (null when none does). */
    public synchronized JsonObject find(String pid) {
        for (Function<String, JsonObject> f : finders) {
            JsonObject o = f.apply(pid);
            if (o != null) {
                return o;
            }
        }
        return null;
    }
}
