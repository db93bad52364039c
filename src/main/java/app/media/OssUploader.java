/*
 * Holds one lazily created OSS client in a volatile static field and uploads PutObjectRequests
 * with it asynchronously. initClient builds the client under a class lock, with credentials from
 * FederationTokenProvider and the endpoint from the common client. upload creates the client on
 * first use, marks the object as JPEG, attaches the shared progress logger and starts the put.
 */
package app.media;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ralnevex.common.base.init.BrAppInitHelper;

import app.ads.AdController;

public final class OssUploader {
    /**
     * Volatile so that upload can check and read the client without the lock and still see one
     * published by initClient.
     */
    public static volatile OSS ossClient;
    public static final OssUploader instance = new OssUploader();

    public final void initClient() {
        synchronized (OssUploader.class) {
            // Checked again inside the lock so concurrent first uploads build only one client.
            if (ossClient == null) {
                FederationTokenProvider federationTokenProvider = new FederationTokenProvider();
                ClientConfiguration clientConfiguration = new ClientConfiguration();
                clientConfiguration.setConnectionTimeout(15000);
                clientConfiguration.setSocketTimeout(15000);
                clientConfiguration.setMaxConcurrentRequest(5);
                // Connect and socket timeouts are 15000 ms each, with at most 5 concurrent
                // requests and no automatic retries.
                clientConfiguration.setMaxErrorRetry(0);
                BrAppInitHelper brAppInitHelper = BrAppInitHelper.INSTANCE;
                AdController commonClient = brAppInitHelper.getCommonClient();
                // SDK logging is switched on only when the common client's extra value is Boolean
                // true.
                if (commonClient != null && ((Boolean) commonClient.getExtra()).booleanValue()) {
                    OSSLog.enableLog();
                }
                Context application = brAppInitHelper.getApplication();
                AdController commonClient2 = brAppInitHelper.getCommonClient();
                ossClient = new OSSClient(application, commonClient2 != null ? commonClient2.getUrl() : null, federationTokenProvider, clientConfiguration);
            }
        }
    }

    public final void upload(PutObjectRequest put, OSSCompletedCallback<PutObjectRequest, PutObjectResult> ossCompletedCallback) {
        if (ossClient == null) {
            initClient();
        }
        ObjectMetadata objectMetadata = new ObjectMetadata();
        // Every upload is labelled image/jpeg, which replaces any metadata already set on put.
        objectMetadata.setContentType("image/jpeg");
        put.setMetadata(objectMetadata);
        put.setProgressCallback(PutProgressListener.instance);
        OSS oss = ossClient;
        // If the client is still null, nothing is uploaded and the callback is never invoked.
        if (oss != null) {
            oss.asyncPutObject(put, ossCompletedCallback);
        }
    }
}
