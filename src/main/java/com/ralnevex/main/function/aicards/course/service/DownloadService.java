/*
 * Downloads course archives and skin files on an IntentService worker thread, fed by intents that
 * the two static starters build. onHandleIntent sends skin intents to downloadSkin, and URL
 * intents to downloadCourse or to cancelDownload depending on the isStop flag. Both download paths
 * record the URL in DownUrlQueue while it is in flight and tag the OkHttp request with that URL so
 * it can be cancelled. The matching callback removes the URL again on success or error. Course
 * downloads resume from a byte offset stored in a CourseEntity row and write to a .tmp file, which
 * is renamed and unzipped when the download finishes. Progress and results are posted as events:
 * status 1 for progress, 3 for error, and 2 for a finished skin.
 */
package com.ralnevex.main.function.aicards.course.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralnevex.dao.CourseEntityDao;
import com.ralnevex.entity.CourseEntity;
import com.ralnevex.main.function.aicards.course.event.DownloadEvent;
import com.ralnevex.main.function.aicards.course.event.SkinDownloadEvent;
import com.ralnevex.main.function.settings.entity.SkinEntity;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.download.DownUrlQueue;
import com.ralnevex.utils.file.ZipUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.security.MD5Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.media.StoragePaths;
import app.dao.Services;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载课程文件和皮肤
 */
public class DownloadService extends IntentService{

    /**
     * The course URL travels under the "url" extra, and only when the network is available; with
     * no network no intent is sent.
     */
    public static synchronized void startDownload(Context context, String source) {
        if (NetWorkUtils.isAvailable(context)) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("url", source);
            try {
                context.startService(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * A skin is queued only with network and a non-empty URL; the whole SkinEntity goes as a
     * Parcelable under "key_skin", which onHandleIntent checks before "url".
     */
    public static void startSkinDownload(Context context, SkinEntity skin) {
        if (NetWorkUtils.isAvailable(context) && !TextUtils.isEmpty(skin.getUrl())) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("key_skin", skin);
            try {
                context.startService(intent);
            } catch (Exception e) {

            }
        }
    }

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Both download paths tag their request with the URL itself, so this cancels either a course
     * or a skin transfer.
     */
    public final void cancelDownload(String url) {
        OkHttpUtils.getInstance().cancelTag(url);
    }

    public final void downloadSkin(SkinEntity skin) {


        String url = skin.getUrl();

        // A skin URL already in the queue is cancelled and fetched again, whereas downloadCourse
        // returns early for a queued URL.
        if (DownUrlQueue.isContains(url)) {
            OkHttpUtils.getInstance().cancelTag(url);
        }
        DownUrlQueue.addDownUrl(url);
        File file = skin.getDownloadFile();
        if(file != null){
            // Any earlier file is deleted because skin downloads do not resume; saveFile always
            // writes the skin from the start.
            if (file.exists()) {
                file.delete();
            }
            OkHttpUtils.get().tag(url).url(url).build().execute(new SkinDownloadCallback(skin));
        }
    }

    /**
     * Writes the body itself in saveFile and reports progress, errors and completion by skin id.
     */
    public class SkinDownloadCallback extends Callback<File> {

        public final SkinEntity skin;

        public SkinDownloadCallback(SkinEntity skin) {
            this.skin = skin;
        }

        /**
         * Last percentage posted, starting at 0.
         */
        public int progress;

        public void updateProgress(long currentSize, long total,
                                    int id) {
            int newProgress = (int) ((currentSize) * 100 / total);
            // Posts only on a rise of more than 2 points or on first reaching 100; with 10 last
            // posted, 12 is skipped and 13 is posted.
            if((newProgress - progress) > 2 || (newProgress == 100 && progress < 100)){
                Long size = skin.getSize();
                if(size==null){
                    size = 0L;
                }
                EventBusUtils.postAsync(new SkinDownloadEvent(newProgress, 1, skin.getId()));
                progress = newProgress;
            }

        }

        /**
         * Removing the URL lets a later attempt start; the catch posts the same status-3 event so
         * listeners still hear of the failure if removal throws.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            Long size = skin.getSize();
            if(size==null){
                size = 0L;
            }
            try{
                DownUrlQueue.remove(skin.getUrl());
                EventBusUtils.postAsync(new SkinDownloadEvent(progress, 3, skin.getId()));
            }catch(Exception ex){
                ex.printStackTrace();
                EventBusUtils.postAsync(new SkinDownloadEvent(progress, 3, skin.getId()));
            }
        }

        /**
         * Called through parseNetworkResponse on OkHttp's thread. It creates the parent directory
         * if needed and copies the body in 2 KB chunks, overwriting the file.
         */
        public File saveFile(Response response, int id)
                throws IOException {
            InputStream is = null;
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            File file = null;
            try {
                is = response.body().byteStream();
                final long total = response.body().contentLength();
                long sum = 0;

                file = skin.getDownloadFile();
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    sum += len;
                    fos.write(buf, 0, len);
                    updateProgress(sum, total, id);
                }
                fos.flush();
            } finally {
                // Closing happens even when a read fails; close errors are ignored so any read
                // exception still propagates.
                try {
                    if (response.body() != null)
                        response.body().close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }

            }
            return file;
        }

        /**
         * Moves the finished download file onto the skin file, frees the queue and reports status
         * 2 at 100.
         */
        @Override
        public void onResponse(File response, int id) {
            File tempFile = skin.getDownloadFile();
            File file = skin.getSkinFile();
            if(tempFile!=null){
                tempFile.renameTo(file);
            }
            DownUrlQueue.remove(skin.getUrl());
            Long size = skin.getSize();
            if(size==null){
                size = 0L;
            }
            EventBusUtils.postAsync(new SkinDownloadEvent(100, 2, skin.getId()));
        }

        @Override
        public File parseNetworkResponse(Response response, int id)
                throws Exception {
            return saveFile(response, id);
        }
    }

    /**
     * IntentService handles one intent at a time. isStop defaults to false, so a plain "url"
     * intent downloads, and an intent with neither extra does nothing.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("key_skin")) {
            SkinEntity skin = intent.getParcelableExtra("key_skin");
            downloadSkin(skin);
        } else {
            boolean isStop = intent.getBooleanExtra("isStop", false);
            if (intent.hasExtra("url")) {
                String url = intent.getStringExtra("url");
                if (isStop) {
                    cancelDownload(url);
                } else {
                    downloadCourse(url);
                }
            }
        }
    }

    /**
     * The name is the text after the last separator, so ".../a/lesson1.zip" gives "lesson1.zip".
     * The row is looked up by the MD5 of the URL. A new row starts at size 0, and a null size is
     * set to 0 so the Range header always carries a number.
     */
    public final void downloadCourse(String requestUrl) {
        try{
            String fileName = requestUrl.substring(requestUrl
                    .lastIndexOf(File.separator) + 1);
            String md5 = MD5Util.encode(requestUrl);
            CourseEntity data = Services.getDaoManager().queryFirst(CourseEntity.class,"where "+CourseEntityDao.Properties.Sourcemd5.columnName+" = ?",md5);
            if (data == null) {
                data = new CourseEntity();
                data.setSource(requestUrl);
                data.setDownloadSize(0L);
                data.setIsDownloadFinish(false);
                data.setIsDownloading(false);
                data.setName(fileName);
                data.setSourcemd5(md5);
                data.setRecordTime(System.currentTimeMillis());
                Services.getDaoManager().insert(data);
            }else{
                if(data.getDownloadSize()==null){
                    data.setDownloadSize(0L);
                }
            }

            // The row is loaded or created before this check, so a repeated request still ensures
            // the record exists but never starts a second transfer.
            if(DownUrlQueue.isContains(requestUrl)){
                return;
            }
            DownUrlQueue.addDownUrl(requestUrl);
            // Asks for bytes from the saved offset onward: a saved 5000 gives "bytes=5000-", and 0
            // requests the whole file.
            OkHttpUtils.get().tag(requestUrl).url(requestUrl).addHeader("Range", "bytes="+data.getDownloadSize()+"-")
                    .build()
                    .execute(new FileDownloadCallback(StoragePaths.instance.getCourseDirectory().getAbsolutePath(), data));
        }catch(Exception ex){

        }
    }

    /**
     * startSize (bytes already on disk before this request) and currentSize (bytes received in
     * this request) together give both the progress and the offset saved on error.
     */
    public class FileDownloadCallback extends FileCallBack {
        public CourseEntity data;
        public String tempFileName;
        public long startSize;
        public long currentSize;
        public String fileName;
        public String saveDir;
        public String url;

        public FileDownloadCallback(String destFileDir,
                             CourseEntity data) {
            // FileCallBack is given the directory and name, but the overridden saveFile writes to
            // the name plus ".tmp" instead.
            super(destFileDir, data.getName());
            fileName = data.getName();
            tempFileName = data.getName() + ".tmp";
            saveDir = destFileDir;
            startSize = data.getDownloadSize();
            url = data.getSource();
            data.getSourcemd5();
            this.data = data;

        }

        public int progress;

        public void updateProgress(long currentSize, long total,
                            int id) {
            this.currentSize = currentSize;
            if (total < 0) {
                return;
            }
            // Counts bytes from before and during this request over the full size. With startSize
            // 400, total 600 and currentSize 300, the result is 700*100/1000 = 70. An unknown
            // (negative) length posts nothing.
            int progress2 = (int) ((currentSize + startSize) * 100 / (startSize + total));
            if((progress2 - progress) > 2){
                Logger.e("进度=="+progress2);
                Logger.e("currentSize=="+currentSize+" oldSize=="+startSize+" total="+total);
                EventBusUtils.postAsync(new DownloadEvent(progress2, 1, url));
                progress = progress2;
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            try{
                Logger.e("保存下载进度");
                // Saving startSize+currentSize lets the next downloadCourse call send a Range
                // request that continues from where this one stopped.
                data.setDownloadSize(currentSize + startSize);
                Services.getDaoManager().update(data);
                DownUrlQueue.remove(url);
                EventBusUtils.postAsync(new DownloadEvent(progress, 3, url));
            }catch(Exception ex){
                ex.printStackTrace();
                EventBusUtils.postAsync(new DownloadEvent(progress, 3, url));
            }
        }

        @Override
        public File saveFile(Response response, int id)
                throws IOException {
            InputStream is = null;
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            File file = null;
            try {
                is = response.body().byteStream();
                final long total = response.body().contentLength();
                long sum = 0;

                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file = new File(dir, tempFileName);
                // 追加写入，接着已下载的部分继续 (a full 200 reply starts the file again)
                boolean partial = response.code() == 206;
                if (!partial) {
                    // Resetting the offset keeps progress and any later saved offset measured from
                    // the fresh file.
                    startSize = 0;
                }
                // Appends only for a 206 reply; any other reply truncates the .tmp file.
                fos = new FileOutputStream(file, partial);
                while ((len = is.read(buf)) != -1) {
                    sum += len;
                    fos.write(buf, 0, len);
                    updateProgress(sum, total, id);
                }
                fos.flush();
            } finally {
                try {
                    response.body().close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
                Logger.e("保存文件---");

            }

            return file;
        }

        @Override
        public void onResponse(File response, int id) {
            Logger.e("下载成功");
            // Deleting the row means a later request for this URL starts again from offset 0.
            Services.getDaoManager().delete(data);
            File tempFle = new File(saveDir,tempFileName);
            File resFile = new File(saveDir, fileName);
            tempFle.renameTo(resFile);
            DownUrlQueue.remove(url);
            // Unzips the archive into the same course directory, passing the URL's hash code
            // along.
            ZipUtil.unZipFile(resFile, saveDir, url.hashCode());
        }
    }

}
