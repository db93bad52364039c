package app.media;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.orhanobut.logger.Logger;

/**
 * Shared stateless progress callback for every upload. currentSize is the bytes sent so far and
 * totalSize the total.
 */
public final class PutProgressListener<T> implements OSSProgressCallback<PutObjectRequest> {
    public static final PutProgressListener instance = new PutProgressListener();

    @Override
    public final void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
        Logger.t("PutObject").i("currentSize: " + currentSize + " totalSize: " + totalSize);
    }
}
