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
 * it gets, and an edited file is served without a restart. "{base}" in a file stands for the
 * server's own base URL, so the image and download addresses the data names point back here.
 */
public class DataFiles {
    private final File dir;
    private final String base;

    public DataFiles(File dir, String base) {
        this.dir = dir;
        this.base = base;
    }

    /** A file under the data folder's files/ (null when there is none or the path leaves it). */
    public File file(String path) {
        File root = new File(dir, "files");
        File f = new File(root, path);
        try {
            return f.isFile() && f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    public JsonElement read(String name) {
        File f = new File(dir, name);
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{base}", base));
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
