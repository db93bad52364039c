package com.ralnevex.utils.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ralnevex.utils.file.IOUtil
import com.ralnevex.utils.thread.ThreadPool
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Downloads an app's APK to a file on a pool thread. Progress (0..100) and the end are reported to
 * the callback on the main thread; a notification builder, when given, shows the progress.
 */
class AppDownUtil private constructor(context: Context) {

    /**
     * This class always passes 0 as donottip, and file is null unless success is true.
     */
    interface CallBack {
        fun onDownloadDone(packageName: String, apkUrl: String, filePath: String, success: Boolean, donottip: Int, file: File?)
        fun onDownloadProgress(progress: Int)
    }

    private val appContext: Context = context.applicationContext ?: context
    private val handler = Handler(Looper.getMainLooper())
    private val client = OkHttpClient()
    private var callBack: CallBack? = null

    fun setCallBack(callBack: CallBack?) {
        this.callBack = callBack
    }

    fun downUrl(packageName: String?, url: String, file: File, builder: NotificationCompat.Builder?) {
        // A URL already running returns here with no callback at all.
        if (DownUrlQueue.isContains(url)) {
            return
        }
        DownUrlQueue.addDownUrl(url)
        // Captured now, so a later setCallBack does not reach a download already started.
        val callBack = this.callBack
        val notifyId = url.hashCode()
        ThreadPool.init().execute {
            var success = false
            var input: InputStream? = null
            var output: FileOutputStream? = null
            // A partial body only ever lands in the side file, so an existing file at the target
            // is not replaced until the download completes.
            val temp = File(file.absolutePath + ".tmp")
            try {
                file.parentFile?.mkdirs()
                val response = client.newCall(Request.Builder().url(url).build()).execute()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    val total = body.contentLength()
                    input = body.byteStream()
                    output = FileOutputStream(temp)
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var lastProgress = -1
                    while (true) {
                        val n = input.read(buffer)
                        if (n == -1) break
                        output.write(buffer, 0, n)
                        done += n
                        if (total > 0) {
                            // Example: total 2,000,000 and done 1,010,000 give 50; posting only on
                            // change caps the updates at 101, and an unknown length of -1 skips
                            // them.
                            val progress = (done * 100 / total).toInt()
                            if (progress != lastProgress) {
                                lastProgress = progress
                                handler.post { callBack?.onDownloadProgress(progress) }
                                showProgress(builder, notifyId, progress)
                            }
                        }
                    }
                    output.flush()
                    IOUtil.closeQuietly(output)
                    output = null
                    // If renameTo still returns false, success stays false and the finally block
                    // deletes the side file.
                    if (file.exists()) file.delete()
                    success = temp.renameTo(file)
                }
                response.close()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                IOUtil.closeQuietly(input)
                IOUtil.closeQuietly(output)
                if (!success) temp.delete()
                // Done in finally so the URL can be downloaded again after any outcome, exceptions
                // included.
                DownUrlQueue.remove(url)
                if (builder != null) NotificationManagerCompat.from(appContext).cancel(notifyId)
            }
            val result = success
            handler.post {
                callBack?.onDownloadDone(packageName.orEmpty(), url, file.absolutePath, result, 0, if (result) file else null)
            }
        }
    }

    private fun showProgress(builder: NotificationCompat.Builder?, id: Int, progress: Int) {
        if (builder == null) return
        builder.setProgress(100, progress, false)
        builder.setContentText("$progress%")
        try {
            NotificationManagerCompat.from(appContext).notify(id, builder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @Volatile
        private var instance: AppDownUtil? = null

        /**
         * Only the context of the first call is used; later contexts are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): AppDownUtil =
            instance ?: synchronized(this) { instance ?: AppDownUtil(context).also { instance = it } }
    }
}
