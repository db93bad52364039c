package app.download;

import java.io.File;

/**
 * Each event carries the caller's request code as what, except onFinish, which gets only the file.
 */
public interface FileDownloadCallback {
    void onStart(int what);

    /**
     * Fired when ok
     *
     * @param file the result file
     */
    void onFinish(File file);

    /**
     * Fired when error
     *
     */
    void onError(int what);

    void onComplete(int what,File source, boolean deleteTarget);
}
