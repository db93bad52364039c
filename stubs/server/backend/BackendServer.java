/*
 * Stands in for the app's backend (the gateways that ApiRequests, AuthManager, the check-update,
 * device-report, stats and OSS-token calls reach), which cannot be had here. Plain JDK HTTP server
 * + Gson, on loopback only. Not part of the app: the build adds it as a test source root.
 *
 * POST {base}{uc|business|activity|partner}/gateway.do, form fields "method" (the action) and
 * "biz_data" (JSON encrypted with the client's key, the same encoding as SecurityUtil.paramEncrypt,
 * or empty) plus the signing fields; reply {code, msg, result, timestamp}. The user is found by the
 * "token" field that the signing interceptor adds. Seeded from one JSON file (seed.json beside this).
 *
 * Start: mvn -B -o test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer
 *        (on the port of -Dralnevex.base.url, by default 18080)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.ralnevex.utils.security.SecurityUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    public static final Path DEFAULT_SEED = Paths.get("stubs", "server", "backend", "seed.json");
    /** the port of the app's base URL setting (GsApplication reads the same property) */
    public static final int APP_PORT = java.net.URI.create(System.getProperty("ralnevex.base.url", "http://127.0.0.1:18080/")).getPort();

    private final HttpServer http;
    private final JsonObject seed;
    private final String key;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);

    /** phone -> the last code sent to it */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** phone@day -> codes sent that day */
    private final Map<String, Integer> sends = new ConcurrentHashMap<>();
    /** token -> user id */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** phone -> user id */
    private final Map<String, Long> phones = new ConcurrentHashMap<>();
    /** user id -> everything stored for that user (profile, archive, settings, lists...) */
    private final Map<Long, JsonObject> users = new ConcurrentHashMap<>();
    /** device reports, stats batches and other anonymous uploads, by kind */
    private final Map<String, JsonArray> uploads = new ConcurrentHashMap<>();

    /** article id -> counts (LIKE, UNLIKE, views, shares) */
    private final Map<String, JsonObject> tallies = new ConcurrentHashMap<>();

    private final Map<String, BiFunction<Long, JsonObject, Reply>> actions = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : APP_PORT;
        Path seed = args.length > 1 ? Paths.get(args[1]) : DEFAULT_SEED;
        BackendServer server = start(port, seed);
        System.out.println("backend: listening on " + server.baseUrl());
    }

    public static BackendServer start(int port, Path seedFile) throws IOException {
        return new BackendServer(port, JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject());
    }

    private BackendServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        this.key = seed.getAsJsonObject("client").get("encryptKey").getAsString();
        registerActions();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String gateway : new String[]{"uc", "business", "activity", "partner"}) {
            http.createContext("/" + gateway + "/gateway.do", this::gateway);
        }
        http.createContext("/upgrade/check", this::checkUpdate);
        http.createContext("/device/report", ex -> anonymousUpload(ex, "device"));
        http.createContext("/usr/oper/push/v2.5.1", this::stats);
        // an app download (download-app card): the process URL reports the device and answers the
        // package's download URL, which serves the package's bytes
        http.createContext("/app/process", this::appProcess);
        http.createContext("/app/apk/", ex -> {
            byte[] apk = new byte[4096];
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        // settings: a skin package for the skin download: skins/spring.skin is a resources-only APK, made from skins/spring/ by
        // "aapt package -M AndroidManifest.xml -S res -I framework-res.apk -F spring.skin"
        http.createContext("/skin/", ex -> {
            byte[] skin = Files.readAllBytes(Paths.get("stubs", "server", "backend", "skins", Paths.get(ex.getRequestURI().getPath()).getFileName().toString()));
            ex.sendResponseHeaders(200, skin.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(skin);
            }
        });
        // courses: a course pack, course/<name>.zip, made from the seed's coursePacks.<name>
        http.createContext("/course/", this::coursePack);
        // archive: the object store of the avatar upload (OSS client, path style on the seeded bucket)
        http.createContext("/" + bucket() + "/", this::ossObject);
        // reader: the article pages that the news lists link to (locationUrl)
        http.createContext("/news/", this::articlePage);
        http.createContext("/nlp-web/v3", this::dialog);
        http.createContext("/nlp-web/getSysconfig.do", this::sysconfig);
        // the pages the seed names (coin page, health card, activation, agreements), plain pages on
        // this server; the seed's addresses of them are relative to it
        JsonObject pages = seed.getAsJsonObject("pages");
        for (String path : pages == null ? java.util.Set.<String>of() : pages.keySet()) {
            JsonObject page = pages.getAsJsonObject(path);
            http.createContext("/" + path, ex -> sendPage(ex, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(str(page, "title"))
                    + "</title></head><body><h2>" + html(str(page, "title")) + "</h2><p>" + html(str(page, "text")) + "</p></body></html>"));
        }
        for (JsonElement a : seed.has("activities") ? seed.getAsJsonArray("activities") : new JsonArray()) resolve(a.getAsJsonObject(), "url");
        resolve(seed.getAsJsonObject("healthCard"), "url");
        http.createContext("/", ex -> send(ex, 404, "{}"));
        http.start();
    }

    /**
     * courses: the pack of one course, a zip holding <name>/course.txt (the seed's
     * coursePacks.<name>, in GB2312 as the app reads it) and each part's sound (a second of
     * silence, WAV) and picture (a one-pixel PNG). A "Range: bytes=N-" request gets the rest from
     * byte N (206).
     */
    private void coursePack(HttpExchange ex) throws IOException {
        String file = Paths.get(ex.getRequestURI().getPath()).getFileName().toString();
        String name = file.endsWith(".zip") ? file.substring(0, file.length() - 4) : file;
        JsonObject packs = seed.getAsJsonObject("coursePacks");
        if (packs == null || !packs.has(name)) {
            send(ex, 404, "{}");
            return;
        }
        JsonObject course = packs.getAsJsonObject(name);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(name + "/course.txt"));
            zip.write(gson.toJson(course).getBytes(java.nio.charset.Charset.forName("GB2312")));
            for (JsonElement item : course.getAsJsonArray("course")) {
                for (JsonElement part : item.getAsJsonObject().getAsJsonArray("content")) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(name + "/" + str(part.getAsJsonObject(), "radioName")));
                    zip.write(silence());
                    zip.putNextEntry(new java.util.zip.ZipEntry(name + "/" + str(part.getAsJsonObject(), "contentImageName")));
                    zip.write(Base64.getDecoder().decode(ONE_PIXEL_PNG));
                }
            }
        }
        byte[] pack = bytes.toByteArray();
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        from = Math.min(from, pack.length);
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, pack.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(pack, from, pack.length - from);
        }
    }

    /**
     * reader: an article's page, news/<infoId>.html: its title and text, its like/unlike buttons
     * and the scripts that the reader calls (font offset, the text to read aloud, the vote scale
     * and state, the lifecycle Callback); it calls the reader's "voteRemoteObj" bridge to vote, to
     * ask for the scale and to say that it has loaded. The query's fontSize is the first offset.
     */
    private void articlePage(HttpExchange ex) throws IOException {
        String file = Paths.get(ex.getRequestURI().getPath()).getFileName().toString();
        JsonObject a = findSeeded("articles", "infoId", file.replace(".html", ""));
        if (a == null) {
            send(ex, 404, "{}");
            return;
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(str(a, "title")) + "</title>"
                + "<style>.on{background:#4caf50;color:#fff}</style></head><body>"
                + "<h2>" + html(str(a, "title")) + "</h2><div id=\"content\">" + html(str(a, "content")) + "</div>"
                + "<p><button id=\"LIKE\" onclick=\"voteRemoteObj.infoVote('LIKE')\">+<span id=\"likeNum\"></span></button> "
                + "<button id=\"UNLIKE\" onclick=\"voteRemoteObj.infoVote('UNLIKE')\">-<span id=\"unlikeNum\"></span></button></p>"
                + "<script>"
                + "function changeFont(d){document.body.style.fontSize=(16+Number(d))+'px';}"
                + "function extractContent(){return document.getElementById('content').innerText;}"
                + "function drawVoteScale(s){if(!s.trim())return;var v=JSON.parse(s);"
                + "document.getElementById('likeNum').innerText=v.likeNum;document.getElementById('unlikeNum').innerText=v.unlikeNum;}"
                + "function changeInfoLikeOrUnLikeBgImg(t){['LIKE','UNLIKE'].forEach(function(b){document.getElementById(b).className=b==t?'on':'';});}"
                + "function showBtnAnimate(t){}"
                + "var Callback={onResume:function(){},onPause:function(){}};"
                + "changeFont(new URLSearchParams(location.search).get('fontSize')||0);"
                + "voteRemoteObj.voteScale();voteRemoteObj.onLoaded();"
                + "</script></body></html>";
        sendPage(ex, page);
    }

    private static void sendPage(HttpExchange ex, String page) throws IOException {
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An address of the seed, relative to this server, made absolute on it. */
    private void resolve(JsonObject o, String key) {
        if (o != null && o.has(key)) o.addProperty(key, java.net.URI.create(baseUrl()).resolve(str(o, key)).toString());
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** courses: a part's picture, one pixel */
    private static final String ONE_PIXEL_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** A second of silence: 8 kHz, 8-bit mono WAV. */
    private static byte[] silence() {
        int n = 8000;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (wav.hasRemaining()) wav.put((byte) 0x80);
        return wav.array();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to a phone (what the user reads off the SMS). */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Data a test gives the server: an item of a seeded list (e.g. a redeem code), or of a user's own list. */
    public void give(String list, JsonObject item) {
        if (!seed.has(list)) seed.add(list, new JsonArray());
        seed.getAsJsonArray(list).add(item);
    }

    public void give(String phone, String list, JsonObject item) {
        list(users.get(phones.get(phone)), list).add(item);
    }

    public JsonArray uploads(String kind) {
        return uploads.getOrDefault(kind, new JsonArray());
    }

    // ---------------------------------------------------------------- transport

    private static final class Reply {
        final int code;
        final String msg;
        final JsonElement result;

        Reply(int code, String msg, JsonElement result) {
            this.code = code;
            this.msg = msg;
            this.result = result;
        }
    }

    private static Reply ok(JsonElement result) {
        return new Reply(0, "success", result == null ? JsonNull.INSTANCE : result);
    }

    private static Reply fail(String msg) {
        return new Reply(2, msg, JsonNull.INSTANCE);
    }

    private void gateway(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String method = form.getOrDefault("method", "");
        BiFunction<Long, JsonObject, Reply> action = actions.get(shortName(method));
        Reply reply;
        if (action == null) {
            reply = fail("unknown method " + method);
        } else {
            JsonObject biz;
            try {
                biz = decodeBizData(form.get("biz_data"));
            } catch (RuntimeException e) {
                send(ex, 400, "{}");
                return;
            }
            Long uid = tokens.get(form.getOrDefault("token", ""));
            synchronized (this) {
                reply = action.apply(uid, biz);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", reply.code);
        out.addProperty("msg", reply.msg);
        out.add("result", reply.result);
        out.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        send(ex, 200, gson.toJson(out));
    }

    /** "com.lejane.handler.user.queryarchive" -> "user.queryarchive"; "com.ralnevex.health.user.account" -> "user.account" */
    static String shortName(String method) {
        int h = method.indexOf("handler.");
        if (h >= 0) return method.substring(h + "handler.".length());
        String uc = "com.ralnevex.health.";
        return method.startsWith(uc) ? method.substring(uc.length()) : method;
    }

    private JsonObject decodeBizData(String bizData) {
        if (bizData == null || bizData.isEmpty()) return new JsonObject();
        String json = decrypt(key, bizData);
        JsonElement e = JsonParser.parseString(json);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The reverse of SecurityUtil.paramEncrypt: AES/ECB/PKCS5 under the key's MD5, Base64. */
    static String decrypt(String key, String data) {
        try {
            byte[] k = SecurityUtil.MD5ToByte(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("biz_data", e);
        }
    }

    private void checkUpdate(HttpExchange ex) throws IOException {
        // the client posts its version code as "versionCode": a newer build is offered only when
        // the seed names one above it
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
        q.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        JsonObject latest = seed.getAsJsonObject("checkUpdate");
        long current = parseLong(q.get("versionCode"), Long.MAX_VALUE);
        boolean newer = latest != null && latest.get("versionCode").getAsLong() > current;
        JsonObject out = new JsonObject();
        out.addProperty("code", "0");
        out.addProperty("status", true);
        out.addProperty("description", newer ? "有新版本" : "已是最新版本");
        JsonObject apk = latest == null ? null : latest.deepCopy();
        resolve(apk, "url"); // the seed's download address
        out.add("result", newer ? obj("lastApk", apk) : JsonNull.INSTANCE);
        send(ex, 200, gson.toJson(out));
    }

    /**
     * The dialog service (the voice SDK's nlp URL): form "text" (and "clientId", and the device's
     * "latitude" and "longitude" when it knows them). The first entry of
     * seed "dialog" with a key word found in the text answers: its sentence, and its preformatted
     * answer ("type" and "data") when it has one; no match gives the seed's fallback sentence (tag "ds").
     * The sentence's tag is the entry's "tag", else its type, else "ds". An entry's "app" (a command:
     * "App Name" and its fields), "replace" (other sources: "App Name", "content", "browsersList")
     * and "interface" (a business query the app makes itself: "App Name", "Content", "keyword") are
     * its App, Replace and Interface outputs; a relative address in them ("url", "app_url") is a
     * path on this server.
     */
    private void dialog(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String text = form.getOrDefault("text", "");
        JsonObject dialog = seed.getAsJsonObject("dialog");
        JsonObject match = null;
        for (JsonElement e : dialog.getAsJsonArray("entries")) {
            for (JsonElement word : e.getAsJsonObject().getAsJsonArray("keys")) {
                if (match == null && !text.isEmpty() && text.contains(word.getAsString())) {
                    match = e.getAsJsonObject();
                }
            }
        }
        JsonArray outputs = new JsonArray();
        String sentence = match == null ? dialog.get("fallback").getAsString() : match.get("sentence").getAsString();
        // the sentence's tag (the kind of answer, which the app's parser checks)
        String tag = match == null ? "ds" : match.has("tag") ? str(match, "tag") : match.has("type") ? str(match, "type") : "ds";
        outputs.add(obj("Sentence", obj("Content", new JsonPrimitive(sentence), "tag", new JsonPrimitive(tag))));
        if (match != null && match.has("type")) {
            JsonObject jsonData = new JsonObject();
            jsonData.add("type", match.get("type"));
            jsonData.add("data", match.get("data"));
            outputs.add(obj("PreFormatted", obj("json_data", jsonData)));
        }
        // appcard: a choice the user picks from (seed "selection": its id and labels), e.g. the apps
        // of the download-app card, each label "name$$size$$version$$..$$process URL$$..$$package$$code"
        if (match != null && match.has("selection")) {
            outputs.add(obj("Selection", match.get("selection").deepCopy()));
        }
        for (String kind : new String[]{"App", "Replace", "Interface"}) {
            if (match != null && match.has(kind.toLowerCase())) {
                JsonObject output = match.getAsJsonObject(kind.toLowerCase()).deepCopy();
                for (String key : new String[]{"url", "app_url"}) {
                    if (output.has(key)) output.addProperty(key, java.net.URI.create(baseUrl()).resolve(str(output, key)).toString());
                }
                // a route with no start of its own starts where the device is ("latitude", "longitude")
                if (output.has("route_to_latitude") && !output.has("route_from_latitude") && form.containsKey("latitude")) {
                    for (String axis : new String[]{"latitude", "longitude"}) {
                        JsonArray from = new JsonArray();
                        from.add(Double.parseDouble(form.get(axis)));
                        output.add("route_from_" + axis, from);
                    }
                }
                for (JsonElement b : arrayOf(output, "browsersList")) {
                    b.getAsJsonObject().addProperty("url", java.net.URI.create(baseUrl()).resolve(str(b.getAsJsonObject(), "url")).toString());
                }
                outputs.add(obj(kind, output));
            }
        }
        if (match != null && match.has("query")) { // a command for the app (music): the query form
            send(ex, 200, gson.toJson(obj("data_type", "query", "data", match.get("query").deepCopy())));
            return;
        }
        send(ex, 200, gson.toJson(obj("Just Talk Dialog Outputs", outputs)));
    }

    private void anonymousUpload(HttpExchange ex, String kind) throws IOException {
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        synchronized (this) {
            uploads.computeIfAbsent(kind, k -> new JsonArray()).add(gson.toJsonTree(form));
        }
        send(ex, 200, "{\"code\":0,\"msg\":\"success\",\"result\":true}");
    }

    // ---------------------------------------------------------------- archive: the avatar's object store

    /** bucket path -> bytes, as the OSS client put them */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private String bucket() {
        return str(seed.getAsJsonObject("config").getAsJsonObject("1"), "bucket");
    }

    /** PUT {bucket}/{key} with the seeded STS token stores the bytes; GET serves them. */
    private void ossObject(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            if (!str(seed.getAsJsonObject("ossToken"), "securityToken").equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
                send(ex, 403, "");
                return;
            }
            objects.put(path, body);
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        byte[] stored = objects.get(path);
        if (stored == null) {
            send(ex, 404, "");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, stored.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(stored);
        }
    }

    /** An uploaded object's key saved as a head becomes the address it is served at. */
    private String objectUrl(String head) {
        return head != null && objects.containsKey(bucket() + "/" + head) ? baseUrl() + bucket() + "/" + head : head;
    }

    private void appProcess(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        long dataId = ids.incrementAndGet();
        synchronized (this) {
            uploads.computeIfAbsent("appProcess", k -> new JsonArray()).add(gson.toJsonTree(form));
        }
        JsonObject out = obj("code", 0, "msg", "success",
                "result", obj("dataId", dataId, "url", baseUrl() + "app/apk/" + dataId + ".apk", "appId", String.valueOf(dataId)));
        send(ex, 200, gson.toJson(out));
    }

    private void stats(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        boolean okBody;
        try {
            JsonElement e = JsonParser.parseString(body);
            synchronized (this) {
                uploads.computeIfAbsent("stats", k -> new JsonArray()).add(e);
            }
            okBody = true;
        } catch (RuntimeException e) {
            okBody = false;
        }
        send(ex, 200, "{\"status\":" + okBody + "}");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static long parseLong(String s, long dflt) {
        try {
            return s == null ? dflt : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---------------------------------------------------------------- helpers on the store

    private JsonObject user(Long uid) {
        return uid == null ? null : users.get(uid);
    }

    private JsonArray list(JsonObject user, String name) {
        if (!user.has(name)) user.add(name, new JsonArray());
        return user.getAsJsonArray(name);
    }

    /** healthcards: how many practices of the course the user uploaded */
    private int practices(JsonObject user, String courseId) {
        int n = 0;
        for (JsonElement d : list(user, "coursePractice")) {
            if (String.valueOf(courseId).equals(str(d.getAsJsonObject(), "courseId"))) n++;
        }
        return n;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int integer(JsonObject o, String name, int dflt) {
        try {
            String s = str(o, name);
            return s == null || s.isEmpty() ? dflt : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private JsonElement seedOf(String name) {
        JsonElement e = seed.get(name);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    /** The code of the user's physique: the habitus with the highest score of the last test. */
    private JsonObject topHabitusOf(JsonObject user) {
        JsonObject top = null;
        for (JsonElement e : list(user, "habitus")) {
            if (top == null || integer(e.getAsJsonObject(), "score", 0) > integer(top, "score", 0)) top = e.getAsJsonObject();
        }
        return top;
    }

    private String topHabitus(JsonObject user) {
        JsonObject top = topHabitusOf(user);
        return top == null ? null : str(top, "code");
    }

    /** health-a: the scores of the user's last test, each with its habitus name from the seeded life config. */
    private JsonArray namedScores(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(user, "habitus")) {
            JsonObject score = e.getAsJsonObject().deepCopy();
            for (JsonElement h : seed.getAsJsonObject("config").getAsJsonObject("2").getAsJsonObject("lifeConfig").getAsJsonArray("habitus")) {
                if (String.valueOf(str(score, "code")).equals(str(h.getAsJsonObject(), "code"))) score.addProperty("name", str(h.getAsJsonObject(), "name"));
            }
            out.add(score);
        }
        return out;
    }

    /** A seeded food as the lists show it. */
    private static JsonObject food(JsonObject f) {
        return obj("id", f.get("id"), "name", str(f, "name"), "img", str(f, "img"), "star", integer(f, "star", 0),
                "tagNameList", f.get("tagNameList").deepCopy());
    }

    /** A seeded food or cookbook by id, with its parts. */
    private static Reply detail(JsonArray all, String id) {
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (String.valueOf(o.get("id").getAsLong()).equals(id)) {
                return ok(obj("id", o.get("id"), "name", str(o, "name"), "img", str(o, "img"), "partInfoList", o.get("partInfoList").deepCopy()));
            }
        }
        return fail("不存在");
    }

    /** Seeded answers as ExpertRadioEntity items: the answer and its doctor (from the seeded experts). */
    private JsonArray radios(JsonArray answers) {
        JsonArray out = new JsonArray();
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            JsonObject d = findSeeded("experts", "doctorId", str(a, "doctorId"));
            out.add(obj("answer", obj("answerId", a.get("answerId"), "doctorId", a.get("doctorId"), "listenTimes", integer(a, "listenNum", 0),
                            "radioUrl", str(a, "videoUrl"), "litimg", "", "videoUrl", str(a, "videoUrl"), "title", str(a, "title"),
                            "tagId", str(a, "tagId"), "trackLength", 0),
                    "doctor", obj("doctorId", a.get("doctorId"), "head", d == null ? "" : str(d, "v2Url"),
                            "name", d == null ? str(a, "doctorName") : str(d, "name"), "position", d == null ? "" : str(d, "position"))));
        }
        return out;
    }

    /**
     * Articles as the news lists read them, newest first, with sortValue = infoId: "DOWN" gives the
     * ones newer than the cursor sortValue, "UP" the older ones, pageSize at most.
     */
    private JsonArray articlesAfter(JsonArray all, JsonObject biz) {
        long cursor = parseLong(str(biz, "sortValue"), 0);
        boolean up = "UP".equals(str(biz, "operate"));
        int size = integer(biz, "pageSize", 10);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : all) items.add(e.getAsJsonObject());
        items.sort((x, y) -> Long.compare(parseLong(str(y, "infoId"), 0), parseLong(str(x, "infoId"), 0)));
        JsonArray out = new JsonArray();
        for (JsonObject a : items) {
            long id = parseLong(str(a, "infoId"), 0);
            if (cursor > 0 && (up ? id >= cursor : id <= cursor)) continue;
            if (size > 0 && out.size() >= size) break;
            JsonObject o = a.deepCopy();
            o.addProperty("sortValue", id);
            if (!o.has("locationUrl")) o.addProperty("locationUrl", baseUrl() + "news/" + id + ".html"); // reader: its page
            // epoch milliseconds (the entities read a number): the seeded articles come out a day apart
            if (!o.has("publishDate")) o.addProperty("publishDate", 1767225600000L + id * 86_400_000L);
            out.add(o);
        }
        return out;
    }

    /** Items of a seeded or stored list, filtered by an equal field and cut to one page. */
    private static JsonArray page(JsonArray all, String field, String value, int pageIndex, int pageSize) {
        JsonArray matching = new JsonArray();
        for (JsonElement e : all) {
            if (field == null || value == null || value.isEmpty()
                    || value.equals(str(e.getAsJsonObject(), field))) {
                matching.add(e);
            }
        }
        if (pageSize <= 0) return matching;
        JsonArray out = new JsonArray();
        int from = Math.max(pageIndex - 1, 0) * pageSize;
        for (int i = from; i < Math.min(from + pageSize, matching.size()); i++) out.add(matching.get(i));
        return out;
    }

    private static JsonArray arrayOf(JsonObject biz, String name) {
        JsonElement e = biz.get(name);
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray one = new JsonArray();
        one.add(e);
        return one;
    }

    private Reply needsUser(Long uid, java.util.function.Function<JsonObject, Reply> body) {
        JsonObject user = user(uid);
        return user == null ? new Reply(1004, "请先登录", JsonNull.INSTANCE) : body.apply(user);
    }

    private void on(String name, BiFunction<Long, JsonObject, Reply> action) {
        actions.put(name, action);
    }

    private void onUser(String name, java.util.function.BiFunction<JsonObject, JsonObject, Reply> action) {
        actions.put(name, (uid, biz) -> needsUser(uid, user -> action.apply(user, biz)));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    // ---------------------------------------------------------------- the actions

    private void registerActions() {
        // --- sign-in (uc)
        BiFunction<Long, JsonObject, Reply> sendCode = (uid, biz) -> {
            String phone = str(biz, "phone");
            if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(phone, code);
            int count = sends.merge(phone + "@" + java.time.LocalDate.now(), 1, Integer::sum);
            System.out.println("backend: code for " + phone + " is " + code);
            return ok(obj("phone", phone, "count", count, "status", true));
        };
        on("user.sms.code.send", sendCode);
        on("user.voice.code.send", sendCode);
        on("user.phone.login", (uid, biz) -> {
            String phone = str(biz, "phone");
            String code = str(biz, "checkCode");
            if (phone == null || code == null || !code.equals(codes.get(phone))) return fail("验证码错误");
            codes.remove(phone);
            long id = phones.computeIfAbsent(phone, p -> newUser(p));
            JsonObject user = users.get(id);
            if (biz.has("deviceInfo")) user.add("device", biz.get("deviceInfo"));
            String token = newToken();
            tokens.put(token, id);
            return ok(profile(user, token));
        });
        // a one-tap carrier login needs a carrier SDK that is not here: not signed in
        on("user.quick.login", (uid, biz) -> fail("一键登录不可用"));
        on("user.token.refresh", (uid, biz) -> {
            Long id = tokens.get(String.valueOf(str(biz, "token")));
            if (id == null) return new Reply(1015, "请重新登录", JsonNull.INSTANCE);
            tokens.remove(str(biz, "token"));
            String token = newToken();
            tokens.put(token, id);
            return ok(new JsonPrimitive(token));
        });
        onUser("user.phone.update.check", (user, biz) -> {
            String phone = str(biz, "phone");
            return phones.containsKey(phone) ? fail("该手机号已注册") : ok(obj("status", 1));
        });
        onUser("user.phone.update", (user, biz) -> {
            String phone = str(biz, "phone");
            if (phone == null || !String.valueOf(str(biz, "code")).equals(codes.get(phone))) return fail("验证码错误");
            if (phones.containsKey(phone)) return fail("该手机号已注册");
            codes.remove(phone);
            phones.remove(str(user, "phone"));
            phones.put(phone, user.get("membId").getAsLong());
            user.addProperty("phone", phone);
            return ok(obj("phone", phone));
        });
        on("common.device.save", (uid, biz) -> {
            uploads.computeIfAbsent("device", k -> new JsonArray()).add(biz);
            return ok(new JsonPrimitive(true));
        });
        // wallet: a new account has nothing in it and no WeChat binding
        onUser("user.account", (user, biz) -> ok(obj("balance", str(user, "balance") == null ? "0" : str(user, "balance"))));
        // settings: the coin history page by page (HealthCoinHistory), newest first
        onUser("user.accounthistories", (user, biz) -> {
            JsonArray all = new JsonArray();
            for (int i = list(user, "coinHistory").size() - 1; i >= 0; i--) all.add(list(user, "coinHistory").get(i));
            int index = integer(biz, "pageIndex", 1), size = integer(biz, "pageSize", 30);
            return ok(obj("pageIndex", index, "pageSize", size, "totalRecords", all.size(),
                    "haveNextPage", index * size < all.size(), "desc", "健康币明细", "dataList", page(all, null, null, index, size)));
        });
        onUser("user.wx.queryuser", (user, biz) -> ok(user.has("wx") ? user.get("wx") : obj("bind", false)));
        onUser("user.wx.binduser", (user, biz) -> {
            JsonObject wx = biz.deepCopy();
            wx.addProperty("bind", true);
            user.add("wx", wx);
            return ok(wx);
        });
        onUser("user.wx.withdraw", (user, biz) -> fail("余额不足"));
        // settings: withdrawal records by cursor, newest first: "DOWN" after 0 (the first page) or newer than the id, "UP" older
        onUser("user.wx.withdrawrecord", (user, biz) -> {
            int id = integer(biz, "sortValue", 0);
            boolean up = "UP".equals(str(biz, "operate"));
            JsonArray out = new JsonArray();
            JsonArray all = list(user, "withdrawals");
            for (int i = all.size() - 1; i >= 0 && out.size() < 20; i--) {
                int recordId = integer(all.get(i).getAsJsonObject(), "recordId", 0);
                if (id == 0 || (up ? recordId < id : recordId > id)) out.add(all.get(i));
            }
            return ok(out);
        });

        // --- the user's own data (business)
        onUser("user.data", (user, biz) -> ok(characterConfig(user)));
        onUser("manage.user.data", (user, biz) -> ok(characterConfig(user)));
        onUser("user.queryarchive", (user, biz) -> ok(archive(user)));
        onUser("user.updatearchive", (user, biz) -> {
            for (String f : new String[]{"name", "sex", "birthday"}) {
                if (biz.has(f) && !biz.get(f).isJsonNull()) user.add(f, biz.get(f));
            }
            if (biz.has("headUrl")) user.addProperty("head", objectUrl(str(biz, "headUrl")));
            if (biz.has("archive")) user.add("archive", biz.get("archive"));
            if (biz.has("tags") && !biz.get("tags").isJsonNull()) user.add("tags", biz.get("tags"));
            if (biz.has("idCard")) user.add("idCard", biz.get("idCard"));
            return ok(archive(user));
        });
        onUser("user.system.setting.save", (user, biz) -> {
            if (biz.has("voice")) user.addProperty("voice", integer(biz, "voice", 0));
            if (biz.has("characterType")) user.addProperty("characterType", integer(biz, "characterType", 0));
            return ok(JsonNull.INSTANCE);
        });
        onUser("user.life.savehabitus", (user, biz) -> {
            // a list without "habitus" only changes the diseases
            if (biz.has("habitus")) {
                user.add("habitus", arrayOf(biz, "habitus"));
                user.addProperty("habitusTime", System.currentTimeMillis());
            }
            if (biz.has("disease")) user.add("disease", biz.get("disease"));
            return ok(JsonNull.INSTANCE);
        });
        onUser("user.life.habitus", (user, biz) -> {
            // the physique is the habitus with the highest score of the last test
            JsonArray scores = namedScores(user);
            JsonObject top = null;
            for (JsonElement e : scores) {
                if (top == null || integer(e.getAsJsonObject(), "score", 0) > integer(top, "score", 0)) top = e.getAsJsonObject();
            }
            return ok(obj("code", top == null ? null : str(top, "code"), "name", top == null ? null : str(top, "name"),
                    "lastCheckTime", user.has("habitusTime") ? user.get("habitusTime").getAsLong() : 0,
                    "habitusScore", scores.deepCopy(), "tendHabitus", new JsonArray(), "content", new JsonArray(),
                    "flag", top == null ? 0 : 1));
        });
        onUser("user.uploadsuggestion", (user, biz) -> {
            list(user, "feedback").add(biz);
            return ok(JsonNull.INSTANCE);
        });
        onUser("user.location", (user, biz) -> {
            list(user, "locations").add(biz);
            return ok(new JsonPrimitive(true));
        });
        onUser("user.locationhistory", (user, biz) -> ok(obj("trails", list(user, "locations"))));
        onUser("user.uploaduserstep", (user, biz) -> {
            // one entry a day: a later upload of the same day replaces the earlier one
            JsonArray steps = list(user, "steps");
            for (JsonElement s : arrayOf(biz, "steps")) {
                JsonObject day = s.getAsJsonObject();
                long date = dayMillis(str(day, "uploadDate"));
                removeWhere(steps, "date", String.valueOf(date));
                steps.add(obj("date", date, "step", integer(day, "step", 0)));
            }
            return ok(JsonNull.INSTANCE);
        });
        onUser("user.downloaduserstep", (user, biz) -> {
            List<JsonElement> days = new ArrayList<>();
            list(user, "steps").forEach(days::add);
            days.sort(java.util.Comparator.comparingLong(d -> d.getAsJsonObject().get("date").getAsLong()));
            JsonArray sorted = new JsonArray();
            days.forEach(sorted::add);
            return ok(obj("list", sorted));
        });

        // favourites
        onUser("user.info.favorite.sync", (user, biz) -> {
            String infoId = str(biz, "infoId");
            JsonArray favs = list(user, "favorites");
            removeWhere(favs, "infoId", infoId);
            if (integer(biz, "favoriteStatus", 0) == 1) {
                JsonObject article = findSeeded("articles", "infoId", infoId);
                favs.add(article != null ? article : obj("infoId", infoId));
            }
            return ok(JsonNull.INSTANCE);
        });
        onUser("user.info.favorite.query", (user, biz) -> {
            JsonArray favs = list(user, "favorites");
            int pageIndex = integer(biz, "pageIndex", 1);
            int pageSize = integer(biz, "pageSize", 20);
            return ok(obj("dataList", page(favs, null, null, pageIndex, pageSize),
                    "haveNextPage", Math.max(pageIndex, 1) * pageSize < favs.size()));
        });
        onUser("user.info.favorite.del", (user, biz) -> {
            if (integer(biz, "delAll", 0) == 1) user.add("favorites", new JsonArray());
            else for (JsonElement id : arrayOf(biz, "infoIdList")) removeWhere(list(user, "favorites"), "infoId", id.getAsString());
            return ok(new JsonPrimitive(true));
        });

        // votes, likes and views of articles: the tallies are kept per article, the vote per user
        onUser("user.infovote", (user, biz) -> {
            String infoId = str(biz, "infoId");
            String type = str(biz, "voteType");
            if (!"LIKE".equals(type) && !"UNLIKE".equals(type)) return fail("voteType");
            JsonObject votes = user.has("votes") ? user.getAsJsonObject("votes") : new JsonObject();
            user.add("votes", votes);
            String before = str(votes, infoId);
            if (before != null) tally(infoId, before, -1);
            votes.addProperty(infoId, type);
            tally(infoId, type, 1);
            return ok(new JsonPrimitive(true));
        });
        onUser("user.isvote", (user, biz) -> {
            String infoId = str(biz, "infoId");
            String vote = user.has("votes") ? str(user.getAsJsonObject("votes"), infoId) : null;
            boolean kept = findIn(list(user, "favorites"), "infoId", infoId) != null;
            return ok(obj("type", vote == null ? "" : vote, "favoriteStatus", kept ? 1 : 0));
        });
        on("common.infolikedegree", (uid, biz) -> {
            JsonObject t = tallies.getOrDefault(String.valueOf(str(biz, "infoId")), new JsonObject());
            int like = integer(t, "LIKE", 0);
            int unlike = integer(t, "UNLIKE", 0);
            int total = like + unlike;
            return ok(obj("likeNum", like, "unlikeNum", unlike,
                    "likeDegree", total == 0 ? 0.0 : Math.round(100.0 * like / total) / 100.0,
                    "unlikeDegree", total == 0 ? 0.0 : Math.round(100.0 * unlike / total) / 100.0));
        });
        onUser("user.infoviews", (user, biz) -> {
            tally(String.valueOf(str(biz, "infoId")), "views", 1);
            return ok(JsonNull.INSTANCE);
        });
        onUser("user.share.article", (user, biz) -> {
            tally(String.valueOf(str(biz, "infoId")), "shares", 1);
            return ok(new JsonPrimitive(true));
        });
        on("common.hottopicranking", (uid, biz) -> ok(seedOf("hotTopics")));

        // body-fat scales, their users and records; the server hands out the ids
        onUser("user.scales.save", (user, biz) -> ok(obj("scalesList", saveAll(list(user, "scales"), arrayOf(biz, "scales"), "serverScaleId", "mac"))));
        onUser("user.scales.update", (user, biz) -> {
            updateAll(list(user, "scales"), arrayOf(biz, "scalesUpdateList"), "serverScaleId");
            return ok(obj("status", 1));
        });
        onUser("user.scales.delete", (user, biz) -> {
            for (JsonElement id : arrayOf(biz, "scalesIds")) removeWhere(list(user, "scales"), "serverScaleId", id.getAsString());
            return ok(obj("status", 1));
        });
        onUser("user.scalesuser.save", (user, biz) -> ok(obj("scalesUsersList", saveAll(list(user, "scalesUsers"), arrayOf(biz, "scalesUsers"), "serverUserId", "appUid"))));
        onUser("user.scalesuser.update", (user, biz) -> {
            updateAll(list(user, "scalesUsers"), arrayOf(biz, "updateScalesUsers"), "serverUserId");
            return ok(obj("status", 1));
        });
        onUser("user.scalesuser.delete", (user, biz) -> {
            for (JsonElement id : arrayOf(biz, "scalesUserIds")) removeWhere(list(user, "scalesUsers"), "serverUserId", id.getAsString());
            return ok(obj("status", 1));
        });
        onUser("user.scales.info", (user, biz) -> ok(obj("scales", list(user, "scales"), "scalesUsers", list(user, "scalesUsers"))));
        onUser("user.scales.record.save", (user, biz) -> ok(obj("recordsList", saveAll(list(user, "scaleRecords"), arrayOf(biz, "records"), "serverRecordId", "appRecordId"))));
        onUser("user.scales.records.list", (user, biz) -> ok(obj("records", recordsPage(list(user, "scaleRecords"),
                str(biz, "serverUserId"), str(biz, "sortValue"), "UP".equals(str(biz, "operate")), integer(biz, "pageSize", 0)))));
        onUser("user.scales.record.delete", (user, biz) -> {
            for (JsonElement id : arrayOf(biz, "records")) removeWhere(list(user, "scaleRecords"), "serverRecordId", id.getAsString());
            return ok(obj("status", 1));
        });

        // today's catering settings: what is updated is what the queries return
        onUser("user.nutrition.base.update", (user, biz) -> {
            JsonObject base = user.has("nutritionBase") ? user.getAsJsonObject("nutritionBase") : new JsonObject();
            for (String f : new String[]{"birthday", "sex", "height", "weight"}) if (biz.has(f)) base.add(f, biz.get(f));
            user.add("nutritionBase", base);
            return ok(obj("status", 1));
        });
        onUser("user.nutrition.base.query", (user, biz) -> ok(user.has("nutritionBase") ? user.get("nutritionBase")
                : obj("birthday", str(user, "birthday"), "sex", str(user, "sex"))));
        onUser("user.nutrition.habitus.update", (user, biz) -> {
            user.add("userHabitusList", arrayOf(biz, "userHabitusList"));
            return ok(obj("status", 1));
        });
        onUser("user.nutrition.habitus.query", (user, biz) -> ok(obj("userHabitusList", user.has("userHabitusList") ? user.get("userHabitusList") : new JsonArray())));
        onUser("user.nutrition.tag.update", (user, biz) -> {
            user.add("userTagList", arrayOf(biz, "userTagList"));
            return ok(obj("status", 1));
        });
        onUser("user.nutrition.tag.query", (user, biz) -> ok(obj("tagList", seedOf("nutritionTags"), "userTagList", user.has("userTagList") ? user.get("userTagList") : new JsonArray())));

        // foods and methods for the physique and today's catering, from the seeded catalogue
        onUser("user.habitus.food.query", (user, biz) -> {
            String code = topHabitus(user);
            JsonArray foods = new JsonArray(), suit = new JsonArray(), avoid = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("foods")) {
                JsonObject f = food(e.getAsJsonObject());
                foods.add(f);
                if (code != null && e.getAsJsonObject().getAsJsonArray("suit").contains(new JsonPrimitive(code))) suit.add(f);
                if (code != null && e.getAsJsonObject().getAsJsonArray("avoid").contains(new JsonPrimitive(code))) avoid.add(f);
            }
            return ok(obj("foodList", foods, "suitFoodList", suit, "avoidFoodList", avoid));
        });
        onUser("user.habitus.recommend.query", (user, biz) -> {
            // search-result items: the seeded expert answers (itemType 1) and articles (itemType 0)
            JsonArray infos = new JsonArray();
            for (JsonElement e : page(seed.getAsJsonArray("articles"), null, null, 1, 3)) {
                JsonObject o = e.getAsJsonObject();
                infos.add(obj("itemType", 0, "title", str(o, "title"), "infoId", o.get("infoId"), "likeNum", integer(o, "likeNum", 0),
                        "locationUrl", "", "image", str(o, "imageUrl"), "desc", str(o, "summary"), "tagId", o.get("tagId")));
            }
            return ok(obj("videoList", page(seed.getAsJsonArray("answers"), null, null, 1, 3), "infoList", infos));
        });
        onUser("user.nutrition.query", (user, biz) -> {
            JsonArray foods = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("foods")) foods.add(food(e.getAsJsonObject()));
            JsonElement lucky = foods.size() == 0 ? JsonNull.INSTANCE : foods.get(java.time.LocalDate.now().getDayOfYear() % foods.size());
            return ok(obj("baseInfoStatus", user.has("nutritionBase") ? 1 : 0,
                    "habitusInfoStatus", user.has("userHabitusList") ? 1 : 0, // "needs none" is a setting too
                    "customInfoStatus", user.has("userTagList") ? 1 : 0,
                    "luckyFood", lucky, "recommendFoodList", foods));
        });
        onUser("user.food.detail.query", (user, biz) -> detail(seed.getAsJsonArray("foods"), str(biz, "id")));
        onUser("user.cookbook.detail.query", (user, biz) -> detail(seed.getAsJsonArray("cookbooks"), str(biz, "id")));
        on("common.symptom.sub.category.method.query", (uid, biz) -> {
            JsonElement list = seed.getAsJsonObject("symptomMethods").get(String.valueOf(str(biz, "subCategoryId")));
            return ok(obj("methodSummaryList", list == null ? new JsonArray() : list.deepCopy()));
        });
        on("common.symptom.method.info.query", (uid, biz) -> {
            JsonElement info = seed.getAsJsonObject("methodInfo").get(String.valueOf(str(biz, "methodId")));
            return info == null ? fail("方法不存在") : ok(info.deepCopy());
        });

        // the health card of the day, the cards shared (newest first, a cursor page of 10 by "id"), likes
        on("user.healthcard.query", (uid, biz) -> ok(seedOf("healthCard")));
        onUser("user.healthcard.cards.query", (user, biz) -> {
            JsonArray shares = list(user, "shares");
            long cursor = parseLong(str(biz, "sortValue"), 0);
            // "DOWN" (a refresh) asks for the ones newer than the cursor, "UP" (load more) the older ones
            boolean newer = "DOWN".equals(str(biz, "operate"));
            JsonArray records = new JsonArray();
            for (int i = shares.size() - 1; i >= 0 && records.size() < 10; i--) {
                JsonObject share = shares.get(i).getAsJsonObject();
                if (!"user.healthcard.share".equals(str(share, "method"))) continue;
                long id = parseLong(str(share, "id"), 0);
                if (cursor > 0 && (newer ? id <= cursor : id >= cursor)) continue;
                JsonObject card = seed.getAsJsonObject("healthCard");
                records.add(obj("id", id, "cardId", parseLong(str(share, "cardId"), 0), "title", str(card, "title"),
                        "appName", str(share, "shareName"), "greetings", str(share, "greetings"), "link", str(card, "url"), "browseCount", 0,
                        "shareTime", str(share, "shareTime")));
            }
            int cards = 0;
            for (JsonElement e : shares) if ("user.healthcard.share".equals(str(e.getAsJsonObject(), "method"))) cards++;
            String last = records.size() > 0 ? str(records.get(0).getAsJsonObject(), "shareTime") : null;
            return ok(obj("lastShareTime", last, "shareCount", cards, "browsedCount", 0, "records", records));
        });
        onUser("user.healthcard.like.click", (user, biz) -> {
            JsonObject likes = user.has("cardLikes") ? user.getAsJsonObject("cardLikes") : new JsonObject();
            String cardId = String.valueOf(str(biz, "cardId"));
            boolean liked = !(likes.has(cardId) && likes.get(cardId).getAsBoolean());
            likes.addProperty(cardId, liked);
            user.add("cardLikes", likes);
            return ok(obj("status", liked));
        });
        onUser("user.healthcard.like.query", (user, biz) -> {
            JsonObject likes = user.has("cardLikes") ? user.getAsJsonObject("cardLikes") : new JsonObject();
            String cardId = String.valueOf(str(biz, "cardId"));
            return ok(obj("status", likes.has(cardId) && likes.get(cardId).getAsBoolean()));
        });
        // solar-term content: the seeded term of the day and its foods
        on("common.jieqi.health", (uid, biz) -> ok(seedOf("solarTerm")));
        on("common.jieqi.food.query", (uid, biz) -> ok(seedOf("solarTermFoods")));
        // expert answers: searched by title/content, listed by tag with a cursor ("sortValue" = answerId), or one by id
        on("common.expranswer.search", (uid, biz) -> ok(searchPage(seed.getAsJsonArray("answers"), biz)));
        onUser("user.exprinfoanswers", (user, biz) -> ok(radios(answersAfter(page(seed.getAsJsonArray("answers"), "tagId",
                str(biz, "tagId"), 1, 0), str(biz, "sortValue"), "UP".equals(str(biz, "operate"))))));
        onUser("user.answer.id.exprinfoanswers", (user, biz) -> {
            JsonObject one = findSeeded("answers", "answerId", str(biz, "answerId"));
            JsonArray out = new JsonArray();
            if (one != null) out.add(one);
            return ok(radios(out));
        });

        // expert answers listened to, and likes of video answers
        onUser("user.expranswerlisten", (user, biz) -> {
            JsonArray history = list(user, "listened");
            removeWhere(history, "answerId", str(biz, "answerId"));
            long now = System.currentTimeMillis();
            history.add(obj("answerId", integer(biz, "answerId", 0), "updateTime", now, "listenTime", now));
            return ok(JsonNull.INSTANCE);
        });
        onUser("user.expranswer.history.sync", (user, biz) -> {
            JsonArray history = list(user, "listened");
            for (JsonElement e : arrayOf(biz, "dataList")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                removeWhere(history, "answerId", str(item, "answerId"));
                if (!item.has("listenTime")) item.add("listenTime", item.get("updateTime"));
                history.add(item);
            }
            return ok(new JsonPrimitive(true));
        });
        onUser("user.expranswer.history.query", (user, biz) -> ok(list(user, "listened")));
        onUser("user.expranswer.history.del", (user, biz) -> {
            if ("true".equals(str(biz, "deleteAll"))) user.add("listened", new JsonArray());
            else for (JsonElement id : arrayOf(biz, "answerIdList")) removeWhere(list(user, "listened"), "answerId", id.getAsString());
            return ok(new JsonPrimitive(true));
        });
        onUser("user.video.like.click", (user, biz) -> {
            JsonObject likes = user.has("videoLikes") ? user.getAsJsonObject("videoLikes") : new JsonObject();
            likes.addProperty(String.valueOf(str(biz, "videoAnswerId")), integer(biz, "likeStatus", 1));
            user.add("videoLikes", likes);
            return ok(JsonNull.INSTANCE);
        });
        onUser("user.video.like.query", (user, biz) -> ok(obj("likeStatus", user.has("videoLikes")
                ? integer(user.getAsJsonObject("videoLikes"), String.valueOf(str(biz, "videoAnswerId")), 0) : 0)));
        onUser("user.feature.like", (user, biz) -> {
            list(user, "featureLikes").add(biz);
            return ok(obj("status", 1));
        });
        // a behaviour (types 1..3) earns an award the first time it is done on a day: status 1
        onUser("user.behavior.trigger", (user, biz) -> {
            String key = integer(biz, "behaviorType", 0) + "@" + java.time.LocalDate.now();
            JsonArray done = list(user, "behaviors");
            for (JsonElement d : done) if (key.equals(d.getAsString())) return ok(obj("status", 0));
            done.add(key);
            return ok(obj("status", 1));
        });
        // the assistant's measure words of a type, and a search of the seeded articles by words
        on("common.measure.word.query", (uid, biz) -> {
            JsonElement words = seed.has("measureWords") ? seed.getAsJsonObject("measureWords").get(String.valueOf(str(biz, "type"))) : null;
            return ok(obj("wordList", words == null ? new JsonArray() : words.deepCopy()));
        });
        on("common.ask.search", (uid, biz) -> {
            JsonArray infos = new JsonArray();
            for (JsonElement w : arrayOf(biz, "wordList")) {
                for (JsonElement hit : search(seed.getAsJsonArray("articles"), w.getAsString(), 1, 10)) if (!infos.contains(hit)) infos.add(hit);
            }
            return ok(obj("askList", new JsonArray(), "infoList", infos, "expertAnswerList", new JsonArray()));
        });
        // shares are recorded; nothing is posted anywhere
        for (String share : new String[]{"user.card.share", "user.healthcard.share", "user.healthcard.share.notice"}) {
            onUser(share, (user, biz) -> {
                long shareId = ids.incrementAndGet();
                biz.addProperty("id", shareId);
                biz.addProperty("shareTime", System.currentTimeMillis());
                biz.addProperty("method", share);
                list(user, "shares").add(biz);
                JsonObject card = seed.getAsJsonObject("healthCard");
                return ok(obj("shareId", shareId, "link", str(card, "url"), "title", str(card, "title"), "image", ""));
            });
        }
        // screens (health cards): who opened a shared card; nobody but the sharer sees the link here,
        // so the trace is empty and the count 0
        onUser("user.healthcard.history.query.v2", (user, biz) -> ok(obj("browseCount", 0, "shareHistoryList", new JsonArray())));
        // seeded answers with nothing to store
        on("common.init.operate.query", (uid, biz) -> ok(seedOf("operates")));
        on("user.health.coin.msg.query", (uid, biz) -> ok(seedOf("coinMessages")));
        on("user.health.coin.award.query", (uid, biz) -> ok(seedOf("coinAward")));
        on("user.dynamicanswers", (uid, biz) -> ok(new JsonArray()));
        // the feed recommends the newest seeded articles
        on("user.dynamic.predict.recommand", (uid, biz) -> {
            JsonArray infos = new JsonArray();
            for (JsonElement e : page(seed.getAsJsonArray("articles"), null, null, 1, 3)) {
                JsonObject a = e.getAsJsonObject();
                infos.add(obj("infoId", integer(a, "infoId", 0), "title", str(a, "title"), "img", str(a, "imageUrl"),
                        "url", "", "likeNum", integer(a, "likeNum", 0), "tagId", integer(a, "tagId", 0), "tagName", ""));
            }
            return ok(obj("infoDataList", infos, "videoDataList", new JsonArray()));
        });
        on("common.weather", (uid, biz) -> ok(seedOf("weather")));
        // --- maps: a shared location is kept, with the member who shared it
        onUser("user.location", (user, biz) -> {
            biz.add("membId", user.get("membId"));
            uploads.computeIfAbsent("location", k -> new JsonArray()).add(biz);
            return ok(new JsonPrimitive(true));
        });
        // --- cards: a card's like is kept with the member who gave it (none when not signed in); the
        // first like of a card's content answers true, on which the app looks for a coin award
        on("user.feature.like", (uid, biz) -> {
            JsonArray likes = uploads.computeIfAbsent("like", k -> new JsonArray());
            biz.addProperty("membId", uid);
            boolean first = !likes.contains(biz);
            if (first) likes.add(biz);
            return ok(obj("result", first));
        });

        // --- membership, orders and activation: a new user has none, orders stay unpaid
        onUser("user.app.activate.query", (user, biz) -> ok(obj("activateInfo", user.get("activateInfo"))));
        onUser("user.app.activate.update", (user, biz) -> fail("销售码无效"));
        // no sale recommendation is on record for a user: nothing to pre-fill
        onUser("user.sale.recommend.query", (user, biz) -> ok(JsonNull.INSTANCE));
        // settings: a code is checked against the server's codes ("exchangeCodes": none are seeded); an unused one
        // grants its activateInfo, and the exchange record answers it with the level pop-ups
        onUser("user.app.code.exchange", (user, biz) -> {
            JsonObject code = findIn(seed.has("exchangeCodes") ? seed.getAsJsonArray("exchangeCodes") : new JsonArray(), "code", str(biz, "code"));
            if (code == null || code.has("usedBy")) return fail("兑换码无效");
            code.add("usedBy", user.get("membId"));
            user.add("activateInfo", code.get("activateInfo").deepCopy());
            list(user, "exchanges").add(obj("activateInfo", code.get("activateInfo").deepCopy(), "popPanels",
                    code.has("popPanels") ? code.get("popPanels").deepCopy() : new JsonArray()));
            return ok(new JsonPrimitive(true));
        });
        // a new user has no health coins to exchange
        onUser("exchange.award", (user, biz) -> fail("健康币不足"));
        onUser("user.app.code.exchange.query", (user, biz) -> list(user, "exchanges").size() == 0 ? ok(obj("activateInfo", user.get("activateInfo")))
                : ok(list(user, "exchanges").get(list(user, "exchanges").size() - 1)));
        onUser("user.vipservice.config.query", (user, biz) -> ok(seedOf("vipConfig")));
        onUser("user.vipservice.open", (user, biz) -> fail("未开通会员服务"));
        onUser("user.rights.detail", (user, biz) -> ok(seedOf("goods")));
        onUser("user.order.create", (user, biz) -> {
            String goodId = str(biz, "goodId");
            if (findSeededIn(seedOf("goods"), "goodId", goodId) == null) return fail("商品不存在");
            JsonObject order = obj("inTradeNo", ids.incrementAndGet(), "goodId", goodId,
                    "platform", str(biz, "platform"), "payStatus", 0);
            list(user, "orders").add(order);
            return ok(order);
        });
        onUser("user.order.query", (user, biz) -> {
            for (JsonElement o : list(user, "orders")) {
                if (String.valueOf(str(biz, "inTradeNo")).equals(str(o.getAsJsonObject(), "inTradeNo"))) return ok(o);
            }
            return fail("订单不存在");
        });

        // --- seeded content
        on("common.config", (uid, biz) -> {
            JsonElement byType = seed.getAsJsonObject("config").get(String.valueOf(integer(biz, "type", 1)));
            JsonObject config = byType == null ? new JsonObject() : byType.getAsJsonObject().deepCopy();
            resolve(config, "endpoint"); // archive: the OSS endpoint
            resolve(config, "activateInfoUrl"); // settings: my activation's page
            return ok(config);
        });
        on("common.app.launch.advertise.query", (uid, biz) -> ok(seedOf("launchAdvertise")));
        on("user.advertising.query", (uid, biz) -> ok(seedOf("advertising")));
        on("common.dpi.query", (uid, biz) -> ok(seedOf("dpi")));
        on("common.gitstate", (uid, biz) -> ok(new JsonPrimitive("ok")));
        on("common.article.list", (uid, biz) -> ok(articlesAfter(page(seed.getAsJsonArray("articles"), "channelId", str(biz, "channelId"),
                1, 0), biz)));
        on("common.infolist", (uid, biz) -> ok(articlesAfter(page(seed.getAsJsonArray("articles"), "tagId", str(biz, "tagId"),
                1, 0), biz)));
        on("common.article.today", (uid, biz) -> ok(page(seed.getAsJsonArray("articles"), null, null, 1, 3)));
        on("common.info.search", (uid, biz) -> ok(searchPage(seed.getAsJsonArray("articles"), biz)));
        onUser("user.exprinfodoctors", (user, biz) -> {
            // the doctors of a tag as the detail pages read them: the profile is JSON text in "description"
            JsonArray out = new JsonArray();
            for (JsonElement e : page(seed.getAsJsonArray("experts"), "tagId", str(biz, "tagId"), 1, 0)) {
                JsonObject d = e.getAsJsonObject();
                JsonObject profile = obj("majorJob", str(d, "position"), "majorPaper", "", "majorSuccess", "", "profession", str(d, "hospital"));
                out.add(obj("doctorId", d.get("doctorId"), "description", gson.toJson(profile), "head", str(d, "v2Url"),
                        "position", str(d, "position"), "hospital", str(d, "hospital"), "name", str(d, "name"),
                        "tagId", d.get("tagId"), "tagName", ""));
            }
            return ok(out);
        });
        onUser("user.exprlistdoctors", (user, biz) -> ok(page(seed.getAsJsonArray("experts"), null, null, 1, 0)));
        // healthcards: the courses in the three lists CourseItem reads (static data, everyone's
        // practice count, this user's practice count from the practices uploaded)
        onUser("user.querycourses", (user, biz) -> {
            JsonArray active = new JsonArray(), mine = new JsonArray();
            for (JsonElement e : seedOf("courses").getAsJsonArray()) {
                String id = str(e.getAsJsonObject(), "courseId");
                int practised = practices(user, id);
                active.add(obj("courseId", e.getAsJsonObject().get("courseId"), "count", integer(e.getAsJsonObject(), "count", 0) + practised));
                mine.add(obj("courseId", e.getAsJsonObject().get("courseId"), "practiceCount", practised));
            }
            return ok(obj("courseStaticDatas", seedOf("courses"), "courseActiveDatas", active, "userCourseDatas", mine));
        });
        onUser("user.addcoursepractice", (user, biz) -> {
            String id = null;
            for (JsonElement d : arrayOf(biz, "dataList")) {
                list(user, "coursePractice").add(d);
                id = str(d.getAsJsonObject(), "courseId");
            }
            return ok(obj("courseId", id == null ? 0 : Integer.parseInt(id), "count", practices(user, id),
                    "totalCount", list(user, "coursePractice").size()));
        });
        // healthcards: the check result's recommendations, the same seeded answers and articles
        on("user.heart.rate.recommend.query", (uid, biz) -> actions.get("user.habitus.recommend.query").apply(uid, biz));
        // healthcards: a shared health card answers the page that the friends open (the card's page)
        onUser("user.healthcard.share", (user, biz) -> {
            long shareId = ids.incrementAndGet();
            biz.addProperty("id", shareId);
            biz.addProperty("shareTime", System.currentTimeMillis());
            biz.addProperty("method", "user.healthcard.share"); // the user's card list counts these
            list(user, "shares").add(biz);
            JsonObject card = seed.getAsJsonObject("healthCard");
            return ok(obj("shareId", shareId, "title", str(card, "title"), "image", "", "link", str(card, "url") + "?shareId=" + shareId));
        });
        on("activity.config", (uid, biz) -> ok(seedOf("activities")));
        // settingsweb: the coin page's balance refresh (CoinActivity.updateMoney)
        onUser("user.account.info", (user, biz) -> ok(obj("balance", str(user, "balance") == null ? "0" : str(user, "balance"))));
        on("common.osstoken", (uid, biz) -> ok(seedOf("ossToken")));
        backgroundActions();
    }

    // ---------------------------------------------------------------- background work (awards, music player)

    private void backgroundActions() {
        // a card's first share of a day (status 1) and a behaviour that earns (status 1) give the
        // user an award: seed "coinAward" coinsPerAward coins, and its goods prize with the first
        // award; the award query answers those after its cursor (timeMillis), the account the balance
        BiFunction<Long, JsonObject, Reply> cardShare = actions.get("user.card.share");
        BiFunction<Long, JsonObject, Reply> behavior = actions.get("user.behavior.trigger");
        BiFunction<Long, JsonObject, Reply> account = actions.get("user.account");
        onUser("user.card.share", (user, biz) -> {
            String key = integer(biz, "cardType", 0) + "@" + java.time.LocalDate.now();
            boolean first = true;
            for (JsonElement s : list(user, "sharedCards")) first &= !key.equals(s.getAsString());
            list(user, "sharedCards").add(key);
            Reply r = cardShare.apply(uidOf(user), biz);
            if (first) award(user);
            r.result.getAsJsonObject().addProperty("status", first ? 1 : 0);
            return r;
        });
        onUser("user.behavior.trigger", (user, biz) -> {
            Reply r = behavior.apply(uidOf(user), biz);
            if (integer(r.result.getAsJsonObject(), "status", 0) == 1) award(user);
            return r;
        });
        onUser("user.health.coin.award.query", (user, biz) -> {
            long cursor = parseLong(str(biz, "timeMillis"), 0), last = cursor;
            JsonArray coins = new JsonArray(), goods = new JsonArray();
            for (JsonElement e : list(user, "awards")) {
                JsonObject a = e.getAsJsonObject();
                long time = a.get("time").getAsLong();
                if (time <= cursor) continue;
                last = Math.max(last, time);
                if (a.has("coin")) coins.add(a.get("coin"));
                if (a.has("goods")) goods.add(a.get("goods"));
            }
            return ok(obj("healthCoinDataList", coins, "healthGoodsDataList", goods, "timeMillis", last));
        });
        onUser("user.account", (user, biz) -> {
            Reply r = account.apply(uidOf(user), biz);
            r.result.getAsJsonObject().addProperty("be", integer(user, "balance", 0));
            return r;
        });
    }

    /** The voice SDK's system configuration of a type (form "type"): the music player's package to fetch. */
    private void sysconfig(HttpExchange ex) throws IOException {
        String type = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getOrDefault("type", "");
        JsonElement result = "musicurl_kuwo".equals(type)
                ? obj("data", obj("url", baseUrl() + "app/apk/player.apk", "logo", "")) : JsonNull.INSTANCE;
        send(ex, 200, gson.toJson(obj("code", "0", "msg", "success", "result", result)));
    }

    private Long uidOf(JsonObject user) {
        for (Map.Entry<Long, JsonObject> e : users.entrySet()) if (e.getValue() == user) return e.getKey();
        return null;
    }

    private void award(JsonObject user) {
        JsonObject rule = seed.has("coinAward") ? seed.getAsJsonObject("coinAward") : new JsonObject();
        int add = integer(rule, "coinsPerAward", 0);
        int balance = integer(user, "balance", 0) + add;
        user.addProperty("balance", balance);
        JsonObject a = obj("time", System.currentTimeMillis(), "coin", obj("healthCoin", balance, "crit", false, "addHealthCoin", add));
        if (rule.has("goods") && !user.has("goodsAwarded")) {
            user.addProperty("goodsAwarded", true);
            a.add("goods", rule.get("goods").deepCopy());
        }
        list(user, "awards").add(a);
    }

    /** "2024-05-01", "20240501" or epoch milliseconds -> the day's start in epoch milliseconds (UTC+8) */
    static long dayMillis(String date) {
        if (date == null) return 0;
        String d = date.trim();
        try {
            if (d.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                return java.time.LocalDate.parse(d, java.time.format.DateTimeFormatter.ofPattern("yyyy-M-d"))
                        .atStartOfDay(java.time.ZoneOffset.ofHours(8)).toInstant().toEpochMilli();
            }
            if (d.matches("\\d{8}")) {
                return java.time.LocalDate.parse(d, java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                        .atStartOfDay(java.time.ZoneOffset.ofHours(8)).toInstant().toEpochMilli();
            }
            return (long) Double.parseDouble(d);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void tally(String infoId, String what, int by) {
        JsonObject t = tallies.computeIfAbsent(infoId, k -> new JsonObject());
        t.addProperty(what, Math.max(0, integer(t, what, 0) + by));
    }

    private long newUser(String phone) {
        long id = ids.incrementAndGet();
        JsonObject user = obj("membId", id, "phone", phone, "name", "", "sex", "", "birthday", "", "head", "",
                "voice", 0, "characterType", 0);
        // a new user has no VIP service and no activation
        user.add("activateInfo", obj("appActivateStatus", 0, "vipServices", new JsonArray()));
        users.put(id, user);
        return id;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static JsonObject profile(JsonObject user, String token) {
        JsonObject p = new JsonObject();
        for (String f : new String[]{"membId", "phone", "name", "sex", "birthday", "head", "voice", "characterType", "activateInfo"}) {
            if (user.has(f)) p.add(f, user.get(f).deepCopy());
        }
        p.addProperty("token", token);
        return p;
    }

    private JsonObject characterConfig(JsonObject user) {
        return obj("activateInfo", user.get("activateInfo").deepCopy(), "bubbleList", seedOf("bubbles"),
                "characterType", user.get("characterType").getAsInt(),
                // 1: the health archive is filled in (an active user); a new user is 0
                "status", user.has("archive") ? 1 : 0,
                "tags", tagNames(user), "voice", user.get("voice").getAsInt());
    }

    private static JsonArray tagNames(JsonObject user) {
        JsonArray names = new JsonArray();
        if (user.has("tags") && user.get("tags").isJsonArray()) {
            for (JsonElement t : user.getAsJsonArray("tags")) {
                if (t.isJsonObject() && str(t.getAsJsonObject(), "tagName") != null) names.add(str(t.getAsJsonObject(), "tagName"));
            }
        }
        return names;
    }

    private static JsonObject archive(JsonObject user) {
        JsonObject info = obj("head", str(user, "head"), "name", str(user, "name"), "sex", str(user, "sex"),
                "birthday", str(user, "birthday"));
        JsonElement archive = user.get("archive");
        // the archive record is the user's own: its id is the member id
        return obj("archiveId", str(user, "membId"), "archive", archive == null || archive.isJsonNull() ? null
                        : archive.isJsonPrimitive() ? archive.getAsString() : archive.toString(),
                "status", archive == null ? 0 : 1, "userInfo", info,
                "tags", user.has("tags") ? user.get("tags").deepCopy() : new JsonArray());
    }

    private JsonArray saveAll(JsonArray stored, JsonArray sent, String idField, String naturalKey) {
        JsonArray saved = new JsonArray();
        for (JsonElement e : sent) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            String key = str(item, naturalKey);
            JsonObject existing = key == null ? null : findIn(stored, naturalKey, key);
            if (existing != null) {
                for (Map.Entry<String, JsonElement> f : item.entrySet()) existing.add(f.getKey(), f.getValue());
                saved.add(existing);
            } else {
                item.addProperty(idField, ids.incrementAndGet());
                stored.add(item);
                saved.add(item);
            }
        }
        return saved;
    }

    private static void updateAll(JsonArray stored, JsonArray sent, String idField) {
        for (JsonElement e : sent) {
            JsonObject item = e.getAsJsonObject();
            JsonObject existing = findIn(stored, idField, str(item, idField));
            if (existing != null) {
                for (Map.Entry<String, JsonElement> f : item.entrySet()) existing.add(f.getKey(), f.getValue());
            }
        }
    }

    private static JsonObject findIn(JsonArray all, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : all) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject findSeeded(String list, String field, String value) {
        return findSeededIn(seed.get(list), field, value);
    }

    private static JsonObject findSeededIn(JsonElement list, String field, String value) {
        if (list == null || !list.isJsonArray()) {
            if (list != null && list.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : list.getAsJsonObject().entrySet()) {
                    JsonObject hit = findSeededIn(e.getValue(), field, value);
                    if (hit != null) return hit;
                }
            }
            return null;
        }
        JsonObject hit = findIn(list.getAsJsonArray(), field, value);
        return hit == null ? null : hit.deepCopy();
    }

    private static void removeWhere(JsonArray all, String field, String value) {
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonElement e = all.get(i);
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), field))) all.remove(i);
        }
    }

    /**
     * A user's scale records (all users' when serverUserId is empty), newest server id first, at most
     * pageSize of them (all when 0): after the cursor id, "UP" gives the older ones below it and
     * any other operate the newer ones above it; no cursor starts at the newest.
     */
    private static JsonArray recordsPage(JsonArray all, String serverUserId, String cursor, boolean up, int pageSize) {
        long c = parseLong(cursor, 0);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : page(all, "serverUserId", serverUserId, 1, 0)) {
            long id = parseLong(str(e.getAsJsonObject(), "serverRecordId"), 0);
            if (c > 0 && (up ? id >= c : id <= c)) continue;
            hits.add(e.getAsJsonObject());
        }
        hits.sort((x, y) -> Long.compare(parseLong(str(y, "serverRecordId"), 0), parseLong(str(x, "serverRecordId"), 0)));
        JsonArray out = new JsonArray();
        for (int i = 0; i < hits.size() && (pageSize <= 0 || i < pageSize); i++) out.add(hits.get(i));
        return out;
    }

    // experts: the answer list is newest (highest answerId) first, so that a refresh ("DOWN" from the
    // first) brings the newer ones and a load-more ("UP" from the last) the older ones
    /** Up to 10 answers, newest first, after (or, for "UP", before) the one whose answerId is the cursor; no cursor: from the newest. */
    private static JsonArray answersAfter(JsonArray all, String cursor, boolean up) {
        long c = parseLong(cursor, 0);
        JsonArray out = new JsonArray();
        List<JsonElement> newestFirst = new ArrayList<>();
        for (JsonElement e : all) newestFirst.add(e);
        newestFirst.sort((x, y) -> Long.compare(parseLong(str(y.getAsJsonObject(), "answerId"), 0), parseLong(str(x.getAsJsonObject(), "answerId"), 0)));
        for (JsonElement e : newestFirst) {
            long id = parseLong(str(e.getAsJsonObject(), "answerId"), 0);
            if (c > 0 && (up ? id >= c : id <= c)) continue;
            if (out.size() < 10) out.add(e);
        }
        return out;
    }

    private static JsonArray search(JsonArray all, String keywords, int pageIndex, int pageSize) {
        JsonArray hits = new JsonArray();
        if (keywords == null || keywords.isEmpty()) return hits;
        for (JsonElement e : all) {
            String title = str(e.getAsJsonObject(), "title");
            String content = str(e.getAsJsonObject(), "content");
            if ((title != null && title.contains(keywords)) || (content != null && content.contains(keywords))) hits.add(e);
        }
        return page(hits, null, null, pageIndex, pageSize);
    }

    /**
     * A search result page as CommonSearchEntity reads it: the matches of "keywords" (articles as
     * info items, itemType 0, with their image and summary; answers keep their own fields), the page
     * asked for, and the page count.
     */
    private static JsonObject searchPage(JsonArray all, JsonObject biz) {
        int pageSize = Math.max(integer(biz, "pageSize", 10), 1);
        JsonArray hits = search(all, str(biz, "keywords"), 1, 0);
        JsonArray items = new JsonArray();
        for (JsonElement e : page(hits, null, null, integer(biz, "pageIndex", 1), pageSize)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (!o.has("answerId")) {
                o.addProperty("itemType", 0);
                o.add("image", o.get("imageUrl"));
                o.add("desc", o.get("summary"));
            }
            items.add(o);
        }
        return obj("dataList", items, "totalRecords", hits.size(), "totalPages", (hits.size() + pageSize - 1) / pageSize);
    }

    /** The names of the actions that this replacement answers (README lists them). */
    public List<String> actionNames() {
        List<String> names = new ArrayList<>(actions.keySet());
        names.sort(null);
        return names;
    }
}
