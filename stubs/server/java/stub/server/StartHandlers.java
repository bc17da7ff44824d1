// Part of the stand-in for the app's server, which can't be had (see ApiStubServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The push paths: the notices of the signed-in user (notice.json, keyed by uid) and the push
 * channel a device reports.
 */
public class StartHandlers {
    private final DataFiles data;

    public StartHandlers(DataFiles data) {
        this.data = data;
    }

    public void register(ApiStubServer s) {
        s.route("api/v1/notice", this::notice);
        s.route("api/v1/pushfeedback", this::pushFeedback);
    }

    /** {msgs:[...]}: the uid's notices, none for a guest or a user without any. */
    JsonElement notice(Request req) {
        JsonElement mine = data.object("notice.json").get(req.param("uid", ""));
        if (mine != null) {
            return mine;
        }
        JsonObject out = new JsonObject();
        out.add("msgs", new JsonArray());
        return out;
    }

    JsonElement pushFeedback(Request req) {
        req.requirePost();
        req.require("pChannelId");
        req.require("pUserId");
        return new JsonObject();
    }
}
