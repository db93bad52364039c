/*
 * Reads and writes text files. The line helpers share readLines, which skips blank lines and stops
 * at a count, so readFileByLine, readFileToList and getFileLinesA see only non-empty lines;
 * removeFileLines reads with readAllLines and rewrites the file without its first count such
 * lines. All writes go through write, which creates missing parent directories and writes UTF-8,
 * either appending or replacing. These helpers print and swallow I/O errors, while readAssetFile
 * and readFileByGB2312 throw IOException to the caller.
 */
package com.ralnevex.utils.file;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /** The root of the app's files on external storage, or its internal files dir when there is none. */
    public static String getSDCardPath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir may still return null, and the internal files dir is used then.
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** The text of an asset file (UTF-8). */
    public static String readAssetFile(Context context, String fileName) throws IOException {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // readAll does not close the stream; the finally block does.
            return readAll(in, StandardCharsets.UTF_8);
        } finally {
            IOUtil.closeQuietly(in);
        }
    }

    /** The text of a file written in GB2312. */
    public static String readFileByGB2312(File file) throws IOException {
        // A missing file throws here, before the try, straight to the caller.
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in, Charset.forName("GB2312"));
        } finally {
            IOUtil.closeQuietly(in);
        }
    }

    /** Every non-empty line of the file, each followed by ",". */
    public static String readFileByLine(String path) {
        StringBuilder sb = new StringBuilder();
        // Lines "a" and "b" give "a,b,", with a trailing comma; a missing or empty file gives "".
        for (String line : readLines(path, Integer.MAX_VALUE)) {
            sb.append(line).append(',');
        }
        return sb.toString();
    }

    /** The first count non-empty lines of the file, as a JSON array: "[line1,line2]". */
    public static String readFileToList(String path, int count) {
        List<String> lines = readLines(path, count);
        StringBuilder sb = new StringBuilder("[");
        // Lines are joined as they are, unquoted: "{x}" and "{y}" give "[{x},{y}]", and no lines
        // give "[]".
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(lines.get(i));
        }
        return sb.append(']').toString();
    }

    /** The number of non-empty lines in the file. */
    public static int getFileLinesA(String path) {
        return readLines(path, Integer.MAX_VALUE).size();
    }

    /** Removes the first count non-empty lines of the file. */
    public static void removeFileLines(String path, int count) {
        List<String> lines;
        try {
            lines = readAllLines(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Example: lines "a", "", "b", "c" with count 1 leave "b" and "c", each ended by CRLF, so
        // blank lines are dropped too; a negative count removes none, and a count past the end
        // empties the file.
        for (int i = Math.max(0, count); i < lines.size(); i++) {
            sb.append(lines.get(i)).append("\r\n");
        }
        // A missing file reads as no lines, so this creates it empty.
        write(path, sb.toString(), false);
    }

    public static void writeFileAppend(String path, String content) {
        write(path, content, true);
    }

    private static void write(String path, String content, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        // If mkdirs fails, the FileOutputStream below throws and the error is only printed.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(writer);
        }
    }

    private static List<String> readLines(String path, int max) {
        List<String> lines = new ArrayList<>();
        File file = new File(path);
        // A missing file gives an empty list, not an error.
        if (!file.exists()) {
            return lines;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            String line;
            // The size check comes first, so no line past max is read and max 0 reads nothing.
            while (lines.size() < max && (line = reader.readLine()) != null) {
                // Lines of only whitespace count as blank; kept lines keep their spaces.
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(reader);
        }
        return lines;
    }

    private static List<String> readAllLines(String path) throws IOException {
        List<String> lines = new ArrayList<>();
        File file = new File(path);
        if (!file.exists()) {
            return lines;
        }
        // Unlike readLines this throws, so removeFileLines returns before rewriting when the read
        // fails partway.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
        } finally {
            IOUtil.closeQuietly(reader);
        }
        return lines;
    }

    private static String readAll(InputStream in, Charset charset) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, n);
        }
        return sb.toString();
    }
}
