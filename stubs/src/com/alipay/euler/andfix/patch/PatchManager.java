// Stand-in for the AndFix hot-patch library, which no package registry serves: only the members this app calls.
// No patch engine is rebuilt here: patches are copied into the app's private "apatch" directory and
// recorded, but never applied.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {

    private static final String PATCH_DIR = "apatch";

    private final Context context;
    private String appVersion;
    private final List<String> patches = new ArrayList<>();

    public PatchManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the version name of the app the patches are meant for.
     */
    public void init(String versionName) {
        appVersion = versionName;
    }

    /**
     * Loads the recorded patches. No patch engine exists here, so nothing further happens.
     */
    public void loadPatch() {
    }

    /**
     * Copies an existing patch file into the app's private "apatch" directory and records the
     * copy. A path naming no file is ignored.
     */
    public void addPatch(String path) throws IOException {
        if (path == null) {
            return;
        }
        File source = new File(path);
        if (!source.isFile()) {
            return;
        }
        File dir = new File(context.getFilesDir(), PATCH_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File copy = new File(dir, source.getName());
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        synchronized (patches) {
            patches.add(copy.getAbsolutePath());
        }
    }
}
