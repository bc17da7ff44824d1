// Part of the stand-in for the app's server, which can't be had (see ApiStubServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The JSON files of the data folder. Each read parses the file anew, so a handler may change what
 * it gets, and an edited file is served without a restart.
 */
public class DataFiles {
    private final File dir;

    public DataFiles(File dir) {
        this.dir = dir;
    }

    public JsonElement read(String name) {
        File f = new File(dir, name);
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + f + ": " + e.getMessage(), e);
        }
    }

    public JsonArray array(String name) {
        return read(name).getAsJsonArray();
    }

    public JsonObject object(String name) {
        return read(name).getAsJsonObject();
    }
}
