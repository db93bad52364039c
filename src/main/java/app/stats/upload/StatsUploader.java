/*
 * Buffers analytics events as one-JSON-object-per-line text files named by day under dataDir, and
 * posts batches of them with a device description to a stats endpoint through Retrofit. init must
 * run first: it sets the base URL, context, API service, broadcast receivers, data directory and
 * device fields used by every other method. The report methods build DataItem records that either
 * go through the pending queue into today's file or trigger an upload of a batch read from the
 * oldest non-empty file plus the new item. All state lives in static fields shared across threads;
 * the sending and writing flags decide when queued items are flushed, and background work
 * synchronizes on the class. After a successful upload the sent lines or the whole file are
 * removed, and failed uploads are retried up to three times.
 */
package app.stats.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;

import com.ralnevex.statistics.entity.BaseEntity;
import com.ralnevex.statistics.entity.DataItem;
import com.ralnevex.statistics.entity.DeviceInfo;
import com.ralnevex.statistics.receiver.NetworkStateReceiver;
import com.ralnevex.utils.BroadcastUtil;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.device.SIMUtil;
import com.ralnevex.utils.file.FileUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.http.HttpClientFactory;
import app.http.ResultCallback;
import app.stats.upload.geo.GeoInfo;
import app.stats.upload.log.StatsLog;
import app.stats.upload.net.StatsApi;
import app.stats.upload.net.StatsRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class StatsUploader {
    public static String baseUrl;
    /**
     * Items waiting to be appended to today's file; flushQueue drains whatever is present when it
     * runs.
     */
    public static ConcurrentLinkedQueue<DataItem> pending = new ConcurrentLinkedQueue<>();
    public static StatsApi apiService;
    /**
     * True while an upload is running; while set, writeItem only queues and submitItem skips its
     * background batching path.
     */
    public static boolean sending = false;
    /**
     * Set when a flush starts and cleared when flushQueue ends, so concurrent writeItem calls only
     * enqueue.
     */
    public static boolean writing = false;
    public static Context appContext;
    public static File dataDir;
    /**
     * Day file name last seen by getFileName; a change triggers cleanOldFiles.
     */
    public static String lastFileName;
    public static boolean enabled = true;
    /**
     * Together with lastTime, lets report and reportWithExtra drop a repeat of the same code
     * within one second.
     */
    public static int lastFunc = 0;
    public static long lastTime = 0;
    /**
     * Optional numeric prefix that applyPrefix puts over the leading digits of six-digit codes.
     */
    public static String codePrefix;
    /**
     * File and items of the batch being uploaded; upload reads both afterwards to decide how many
     * lines to remove.
     */
    public static File currentFile;
    /**
     * Lines to read per batch; upload also compares cachedItems.size() with it to tell whether the
     * whole file was consumed.
     */
    public static int batchSize;
    public static ArrayList<DataItem> cachedItems;
    public static DeviceInfo deviceInfo;
    /**
     * Time of the last successful upload; 0 until then, which makes submitItem use the smaller
     * batch of 4.
     */
    public static long lastSendTime;
    public static NetworkChangeReceiver networkReceiver;
    /**
     * Remaining retries for failed uploads; restored to 3 only after they run out.
     */
    public static int retryCount = 3;
    public static GeoInfo geoInfo;

    /**
     * Writes into the DeviceInfo created by init, so calling this before init throws a
     * NullPointerException.
     */
    public static void setAppInfo(String ak, String akv, String akc, String chan, String uid, String plat, String app_id) {

        deviceInfo.ak = ak;
        deviceInfo.akv = akv;
        deviceInfo.akc = akc;
        deviceInfo.chan = chan;
        deviceInfo.uid = uid;
        deviceInfo.plat = plat;
        deviceInfo.app_id = app_id;

    }

    /**
     * appContext is assigned before registerNetworkReceiver, which registers through it. ts is
     * kept as the ds field, and a screen size of {1080, 2340} becomes reso "1080*2340".
     */
    public static void init(Context context, String ts, HttpClientFactory httpClientFactory,String ybsUrl,String path) {
        baseUrl = ybsUrl;
        appContext = context;
        initApi(httpClientFactory);
        registerNetworkReceiver();
        dataDir = new File(path);

        deviceInfo = new DeviceInfo();
        deviceInfo.cty = DeviceUtil.getCountry();

        deviceInfo.lang = DeviceUtil.getLanguage();
        deviceInfo.cpu = DeviceUtil.getHARDWARE();
        deviceInfo.dm = DeviceUtil.getMODEL();
        deviceInfo.osv = DeviceUtil.getVersion();
        deviceInfo.tz = DeviceUtil.getTimeZone();
        int[] wh = DeviceUtil.getWH();
        deviceInfo.reso = wh[0] + "*" + wh[1];
        deviceInfo.ds = ts;
    }

    public static void initApi(HttpClientFactory httpClientFactory) {
        apiService = httpClientFactory.getRetrofit().create(StatsApi.class);
    }

    /**
     * The permission from BroadcastUtil restricts which senders can deliver the custom action to
     * NetworkChangeReceiver; connectivity changes are registered separately.
     */
    public static void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.safety.act.mcast");
        appContext.registerReceiver(networkReceiver, filter, BroadcastUtil.INSTANCE.getBroadcastReceiverPermission(appContext), null);
        registerConnectivityReceiver(appContext);
    }

    /**
     * Before init this returns a fresh empty DeviceInfo that is not stored, so changes to it are
     * lost.
     */
    public static DeviceInfo getDeviceInfo() {
        if (deviceInfo != null) {
            return deviceInfo;
        }
        return new DeviceInfo();
    }

    /**
     * Unlike report, this skips the one-second duplicate check and always uploads (isUpload true),
     * so the item is sent even when no buffered lines exist.
     */
    public static void reportInBackground(final int func, final Map<String, Object> extra) {

        if (!enabled) {
            return;
        }
        final int code01 = applyPrefix(func);
        if (code01 <= 0) {
            return;
        }
        final DataItem item = new DataItem();
        item.func = String.valueOf(code01);
        item.extra = extra;
        item.ot = String.valueOf(System.currentTimeMillis());
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (StatsUploader.class) {
                    appendAndUpload(item, true);
                }
            }
        });
    }

    /**
     * Example: report(100101) twice within 500 ms sends only the first; a different code, or the
     * same code a second later, passes the check.
     */
    public static void report(int func) {
        if (!enabled) {
            return;
        }
        int code01 = applyPrefix(func);
        if (code01 > 0) {
            final DataItem item = new DataItem();
            if (code01 != lastFunc || System.currentTimeMillis() - lastTime >= 1000) {
                lastFunc = code01;
                lastTime = System.currentTimeMillis();
                item.func = String.valueOf(code01);
                item.ot = String.valueOf(lastTime);
                submitItem(item);
            }
        }
    }

    public static void reportWithExtra(int func, Map<String, Object> extra) {
        if (!enabled) {
            return;
        }
        int code01 = applyPrefix(func);
        if (code01 > 0) {
            final DataItem item = new DataItem();
            if (code01 != lastFunc || System.currentTimeMillis() - lastTime >= 1000) {
                lastFunc = code01;
                lastTime = System.currentTimeMillis();
                item.func = String.valueOf(code01);
                item.extra = extra;
                item.ot = String.valueOf(lastTime);
                submitItem(item);
            }
        }
    }

    /**
     * Skips the duplicate check; func is tested before the prefix is applied, whereas the other
     * report methods test the prefixed code.
     */
    public static void reportImmediately(int func, Map<String, Object> extra) {
        if (!enabled) {
            return;
        }
        if (func <= 0) {
            return;
        }
        lastFunc = applyPrefix(func);
        lastTime = System.currentTimeMillis();
        final DataItem item = new DataItem();
        item.func = String.valueOf(lastFunc);
        item.extra = extra;
        item.ot = String.valueOf(lastTime);
        submitItem(item);
    }

    /**
     * Example: codePrefix "12" and func 345678 give "12" + "5678" = 125678. Codes that are not six
     * characters long come back unchanged, and a non-numeric prefix throws NumberFormatException,
     * which is caught, so func is returned.
     */
    public static int applyPrefix(int func) {
        try {
            if (!TextUtils.isEmpty(codePrefix) && Integer.parseInt(codePrefix) > 0) {
                String code02 = String.valueOf(func);
                if (code02.length() == 6 && codePrefix.length() < code02.length()) {
                    code02 = codePrefix + code02.substring(codePrefix.length(), code02.length());
                    return Integer.parseInt(code02);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return func;
    }

    /**
     * Without network, or during an upload, the item only goes to the file queue.
     */
    public static void submitItem(final DataItem item) {

        if (NetWorkUtils.isAvailable(appContext) && !sending) {
            ThreadPool.init().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (StatsUploader.class) {
                        // rolls over to today's file name and drops outdated files
                        getFileName();
                        // Before the first successful upload a batch is 4 lines, afterwards 49;
                        // appendAndUpload adds the new item on top.
                        batchSize = lastSendTime <= 0 ? 4 : 49;
                        // The item only goes to the file when there are fewer than batchSize lines
                        // in all files, no older day file exists, and either no lines exist,
                        // nothing was sent yet, or the last send was under 30 minutes ago.
                        // Example: lastSendTime 0 and 4 buffered lines makes hasEnoughLines(4)
                        // true, so 4 lines plus this item are uploaded.
                        if (!hasEnoughLines(batchSize) && (!hasEnoughLines(1) || lastSendTime <= 0
                                || System.currentTimeMillis() - lastSendTime < 30 * 60 * 1000) && !hasPendingFiles()) {
                            writeItem(item);
                        } else {
                            StatsLog.d("DataItem update==" + item.toString());
                            storeItem(item);
                        }
                    }
                }
            });
        } else {
            writeItem(item);
        }
    }

    public static void storeItem(DataItem item) {
        appendAndUpload(item, false);
    }

    /**
     * Reads up to batchSize items from the oldest pending file. When nothing is read and isUpload
     * is false, the item is written to file instead; otherwise the in-memory item is appended and
     * batchSize raised by one so upload's size check counts it.
     */
    public static void appendAndUpload(final DataItem item, boolean isUpload) {

        try {
            sending = true;
            currentFile = findPendingFile();
            cachedItems = readDataFile(currentFile, batchSize);
            if (ListUtils.isEmpty(cachedItems) && !isUpload) {
                sending = false;
                writeItem(item);
            } else {
                cachedItems.add(item);
                // Example: batchSize 4 with 3 lines read gives 4 items < 5, so upload deletes the
                // file; with 4 lines read, 5 is not < 5, so only 4 lines are removed.
                ++batchSize;
                String payload = buildPayload(cachedItems);
                upload(payload, true);
            }
        } catch (Exception e) {
            sending = false;
            e.printStackTrace();
        }
    }

    /**
     * Static synchronized, so it holds the same class monitor as the synchronized blocks in the
     * background tasks.
     */
    public static synchronized void upload(String payload, final boolean isFullSync) {
        StatsLog.d("上传文件-----sendData");
        try {
            sending = true;
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payload);
            Response<BaseEntity> response = StatsRequest.postSync(apiService, baseUrl + "usr/oper/push/v2.5.1", body);
            // Success needs an HTTP success code, a non-null body and status true; anything else
            // goes to retrySend.
            if (response != null && response.isSuccessful() && response.body() != null && response.body().status) {
                StatsLog.d("返回成功");
                lastSendTime = System.currentTimeMillis();
                if (cachedItems != null && cachedItems.size() > 0 && currentFile != null) {
                    // Fewer items than batchSize means the read reached the end of the file, so
                    // the whole file was sent.
                    if (cachedItems.size() < batchSize) {
                        StatsLog.d("直接删除文件");
                        currentFile.delete();
                    } else if (isFullSync) {
                        // the last cached item was added in memory and is not in the file
                        StatsLog.d("111--删除部分文件");
                        FileUtils.removeFileLines(currentFile.getAbsolutePath(), cachedItems.size() - 1);
                        StatsLog.d("111--删除部分文件完成");
                    } else {
                        StatsLog.d("222--删除部分文件");
                        // Used by uploadIfBatchReady, where every cached item came from the file,
                        // so all of them are removed.
                        FileUtils.removeFileLines(currentFile.getAbsolutePath(), cachedItems.size());
                    }
                }
            } else {
                retrySend(payload, isFullSync);
            }
        } catch (Exception e) {
            retrySend(payload, isFullSync);
        } finally {
            // Runs for each nested retry call too; flushing here writes items queued by writeItem
            // while sending blocked them.
            sending = false;
            flushQueue();
        }
    }

    /**
     * Posts asynchronously and removes no file lines. A success with status true clears the uid in
     * deviceInfo; errors are ignored.
     */
    public static void sendPayload(String payload) {
        StatsLog.d("上传文件-----sendData");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payload);
        StatsRequest.postAsync(apiService, baseUrl + "usr/oper/push/v2.5.1", body, new ResultCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                if (entity.status) {
                    try {
                        StatsLog.d("返回成功");
                        setUid("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * If a flush or upload is running, the item just waits in pending until the next flushQueue,
     * for example in upload's finally block.
     */
    public static void writeItem(final DataItem item) {
        StatsLog.d("DataItem write==" + item.toString());
        pending.offer(item);
        if (!writing && !sending) {
            writing = true;
            StatsLog.d("开始写文件");
            // On the main thread the file write is moved to the thread pool; elsewhere it runs on
            // the caller's thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                ThreadPool.init().execute(new Runnable() {
                    @Override
                    public void run() {
                        flushQueue();
                    }
                });
            } else {
                flushQueue();
            }
        }
    }

    /**
     * Drains pending into a local queue first, so items added during serialization stay for the
     * next flush.
     */
    public static void flushQueue() {
        try {
            ConcurrentLinkedQueue<DataItem> queue = new ConcurrentLinkedQueue<>();
            DataItem next;
            while ((next = pending.poll()) != null) {
                queue.offer(next);
            }
            StringBuffer stringBuffer = new StringBuffer();
            while (!queue.isEmpty()) {
                DataItem poll = queue.poll();
                StatsLog.d("writeQueue write==" + poll.toString());
                stringBuffer.append(new Gson().toJson(poll, new TypeToken<DataItem>() {
                }.getType()));
                // Each item becomes one line, which is what the line counting and line removal
                // elsewhere rely on.
                stringBuffer.append("\r\n");
            }
            StatsLog.d("writeQueue data==" + stringBuffer.toString());
            FileUtils.writeFileAppend(new File(dataDir, getTodayFileName()).getAbsolutePath(), stringBuffer.toString());
            // The local queue is always empty after the loop, so this clears writing whenever no
            // exception occurred.
            if (queue.isEmpty()) {
                writing = false;
                StatsLog.d("写文件结束");
            }
        } catch (Exception e) {
            e.printStackTrace();
            StatsLog.d("写文件异常");
            writing = false;
        }
    }

    /**
     * By && precedence the condition reads: at least 50 lines, or (any line and a previous send at
     * least 30 minutes ago), or a file from another day exists.
     */
    public static void uploadIfBatchReady() {
        StatsLog.d("大于50条发送");
        batchSize = 50;
        if (hasEnoughLines(50) || hasEnoughLines(1) && lastSendTime > 0
                && System.currentTimeMillis() - lastSendTime >= 30 * 60 * 1000 || hasPendingFiles()) {
            StatsLog.d("大于50条");
            ThreadPool.init().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (StatsUploader.class) {
                        currentFile = findPendingFile();
                        cachedItems = readDataFile(currentFile, batchSize);
                        if (!ListUtils.isEmpty(cachedItems) && !sending) {
                            // Uploads with isFullSync false because no in-memory item was added,
                            // so all cachedItems lines are file lines.
                            upload(buildPayload(cachedItems), false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sorts by modification time, oldest first, and returns the first non-today file with at least
     * one parseable item, deleting empty or unparseable files passed on the way. With several
     * files, today's file is never returned, so null is possible even when it has lines; a single
     * file is returned whatever its name. A null listing throws, which is caught, giving null.
     */
    public static File findPendingFile() {
        try {
            File[] listFiles = dataDir.listFiles();
            if (listFiles.length > 1) {
                Arrays.sort(listFiles, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        if ((lhs.lastModified() - rhs.lastModified()) > 0) {
                            return 1;
                        } else if ((lhs.lastModified() - rhs.lastModified()) < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                String today = getTodayFileName();
                for (File file : listFiles) {
                    StatsLog.d("filename==" + file.getName());
                    if (!file.getName().equals(today)) {
                        ArrayList<DataItem> read = readDataFile(file, 1);
                        if (!ListUtils.isEmpty(read)) {
                            StatsLog.d("11--filename==" + file.getName());
                            return file;
                        }
                        file.delete();
                    }
                }
            } else if (listFiles.length == 1) {
                ArrayList<DataItem> read = readDataFile(listFiles[0], 1);
                if (!ListUtils.isEmpty(read)) {
                    return listFiles[0];
                }
                listFiles[0].delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean hasPendingFiles() {
        try {
            File[] listFiles = dataDir.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                return false;
            }
            if (listFiles.length > 1) {
                return true;
            }
            if (listFiles.length == 1) {
                // A single file counts as pending only when it belongs to another day.
                return !getTodayFileName().equals(listFiles[0].getName());
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sums line counts across all files, today's included, and stops as soon as the total reaches
     * batch.
     */
    public static boolean hasEnoughLines(int batch) {
        try {
            File[] listFiles = dataDir.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                return false;
            }
            int count = 0;
            for (File f : listFiles) {
                count += FileUtils.getFileLinesA(f.getAbsolutePath());
                if (count >= batch) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The text from readFileToList is parsed as a JSON array of DataItem. A parse failure deletes
     * the file and, like a null file, yields an empty list.
     */
    public static ArrayList<DataItem> readDataFile(File f, int count) {
        if (f != null) {
            try {
                String content = FileUtils.readFileToList(f.getAbsolutePath(), count);
                StatsLog.d("readData==" + content);
                return new Gson().fromJson(content, new TypeToken<ArrayList<DataItem>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                f.delete();
            }
        }
        return new ArrayList<>();
    }

    public static void registerConnectivityReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(new NetworkStateReceiver(), filter, BroadcastUtil.INSTANCE.getBroadcastReceiverPermission(context), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetRetry() {
        retryCount = 3;
    }

    /**
     * Each retry calls upload again, recursively, so one failure can lead to up to three more
     * attempts.
     */
    public static void retrySend(String payload, boolean isFullSync) {
        if (retryCount > 0) {
            --retryCount;
            upload(payload, isFullSync);
        } else {
            //写到文件最后一行
            if (isFullSync && !ListUtils.isEmpty(cachedItems)) {
                // In a full sync the last item exists only in memory; it is queued to file so it
                // is kept, while the file lines stay because nothing was deleted.
                writeItem(cachedItems.get(cachedItems.size() - 1));
            }
            resetRetry();
        }
    }

    /**
     * Called by submitItem for its side effect: old files are cleaned on the first call and
     * whenever the day changes.
     */
    public static String getFileName() {
        try {
            String fileName = getTodayFileName();
            if (lastFileName == null || !lastFileName.equals(fileName)) {
                lastFileName = fileName;
                StatsLog.d("触发delete");
                cleanOldFiles();
            }
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Concatenates every file's text between brackets and sends everything in one async request;
     * files are kept afterwards.
     */
    public static void sendAllFiles() {
        try {
            if (appContext == null) {
                return;
            }
            if (!NetWorkUtils.isAvailable(appContext)) {
                return;
            }

            File[] files = dataDir.listFiles();
            if (files == null) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (File file : files) {
                String content = FileUtils.readFileByLine(file.getAbsolutePath());
                StatsLog.d("readData==" + content);
                sb.append(content);
            }
            sb.append("]");
            int length = sb.length();
            if (length > 2) {
                // Removes the single character just before the closing bracket, for example
                // turning "[a,b,]" into "[a,b]".
                sb.delete(length - 2, length - 1);
            }

            ArrayList<DataItem> items = new Gson().fromJson(sb.toString(), new TypeToken<ArrayList<DataItem>>() {
            }.getType());
            if (ListUtils.isEmpty(items)) {
                return;
            }
            String payload = buildPayload(items);
            sendPayload(payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes network type, SIM operator and serial (only when a SIM is present), MAC, Android
     * ID and geo fields in the shared deviceInfo, then serializes {"datas": items, "device":
     * deviceInfo}. Returns null on any exception.
     */
    public static String buildPayload(ArrayList<DataItem> items) {
        try {
            deviceInfo.ac = NetWorkUtils.getNetWorkTypeName(appContext);
            deviceInfo.act = NetWorkUtils.getNetWorkTypeName(appContext);
            if (SIMUtil.isSIMAvaiable()) {
                deviceInfo.car = SIMUtil.getOperatorName();
                deviceInfo.smid = SIMUtil.getSimSerialNumber();
            }
            deviceInfo.mc = DeviceUtil.getMacNew(appContext);
            deviceInfo.did = DeviceUtil.getAndroidId(appContext);
            if (geoInfo != null) {
                deviceInfo.prov = geoInfo.getProvince();
                deviceInfo.city = geoInfo.getCity();
                deviceInfo.loc = geoInfo.getLocation();
            }
            Map<String, Object> p = new HashMap<>();
            p.put("datas", items);
            p.put("device", deviceInfo);
            String payload = new Gson().toJson(p, new TypeToken<Map<String, Object>>() {
            }.getType());
            return payload;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setGeoInfo(GeoInfo geoInfo) {
        StatsUploader.geoInfo = geoInfo;
    }

    public static void setUid(String uid) {
        if (deviceInfo != null) {
            deviceInfo.uid = uid;
        }
    }

    /**
     * Deletes each file whose name-date is at least 30 days before today's midnight; a null
     * listing throws and is caught.
     */
    public static void cleanOldFiles() {
        try {
            for (File file : dataDir.listFiles()) {
                StatsLog.d("filename==" + file.getName());
                if (!isFileRecent(file)) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTodayFileName() {
        //"yyyy-M-d"
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        // Calendar months start at zero, hence the +1; month and day are not zero-padded.
        return instance.get(Calendar.YEAR) + "-" + (instance.get(Calendar.MONTH) + 1) + "-" + instance.get(Calendar.DAY_OF_MONTH) + ".txt";
    }

    public static boolean isFileRecent(File file) {
        long time = 0;
        try {
            String filename = file.getName();
            // Drops the last four characters, the ".txt" suffix, then parses year, month and day
            // from the dash-separated parts.
            filename = filename.substring(0, filename.length() - 4);
            String[] s = filename.split("-");
            Calendar instance = Calendar.getInstance();
            instance.set(Calendar.YEAR, Integer.parseInt(s[0]));
            instance.set(Calendar.MONTH, Integer.parseInt(s[1]) - 1);
            instance.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s[2]));
            // The hour field is not reset, so the parsed time keeps the current hour of day.
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 0);
            instance.set(Calendar.MILLISECOND, 0);
            time = instance.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A name that fails to parse leaves time at 0, so the file counts as old and is deleted.
        // The L makes 30*24*60*60*1000 = 2,592,000,000 a long product, beyond int range.
        return (getHourStart() - time) < 30 * 24 * 60 * 60 * 1000L;

    }

    /**
     * Returns today's local midnight in milliseconds, used as the reference for file age.
     */
    public static long getHourStart() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }

    /**
     * Reacts to the custom action registered in registerNetworkReceiver; a networkstate extra of 1
     * or 2 checks for a ready batch unless an upload is running.
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!enabled) {
                return;
            }
            StatsLog.d("收到了通知" + intent.getIntExtra("networkstate", 0));
            int state = intent.getIntExtra("networkstate", 0);
            if (1 == state || 2 == state) {
                if (!sending) {
                    uploadIfBatchReady();
                }
            }
        }
    }
}
