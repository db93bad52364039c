package com.ralnevex.utils.file;

import com.ralnevex.router.event.UnZipEvent;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.thread.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Unpacks the archive into dir on a pool thread, then posts an UnZipEvent carrying flag (also
     * when the archive could not be read, so that a waiting screen does not wait forever).
     */
    public static void unZipFile(final File zipFile, final String dir, final int flag) {
        ThreadPool.init().execute(() -> {
            try {
                unZip(zipFile, new File(dir));
            } catch (IOException e) {
                e.printStackTrace();
            }
            EventBusUtils.postAsync(new UnZipEvent(flag));
        });
    }

    /** Unpacks every entry under target; an entry that would land outside it is refused. */
    static void unZip(File zipFile, File target) throws IOException {
        String root = target.getCanonicalPath() + File.separator;
        InputStream in = new FileInputStream(zipFile);
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    IOUtil.closeQuietly(os);
                }
            }
        } finally {
            IOUtil.closeQuietly(zip);
        }
    }
}
