package com.dm.asura.qcxdr.utils.abs;

/**
 * Hears the progress text of a running task, e.g. an upload shown in a loading dialog.
 */
public interface ProgressListener {
    /**
     * Called with the latest progress text, meant to be shown as it is.
     */
    void onProgress(String progress);
}
