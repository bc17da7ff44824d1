// Part of the stand-in for the app's server, which can't be had (see ApiStubServer).
package stub.server;

import com.google.gson.JsonElement;

/**
 * Serves one path. It gets the request and returns the envelope's data (an array or an object).
 * Throwing ApiError gives status 0 with its message; any other exception gives status 0 too.
 */
public interface Handler {
    JsonElement handle(Request req) throws Exception;
}
