package app.media;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.orhanobut.logger.Logger;

/**
 * Shared stateless progress callback for every upload. j2 is the bytes sent so far and j3 the
 * total.
 */
public final class PutProgressListener<T> implements OSSProgressCallback<PutObjectRequest> {
    public static final PutProgressListener instance = new PutProgressListener();

    @Override
    public final void onProgress(PutObjectRequest putObjectRequest, long j2, long j3) {
        Logger.t("PutObject").i("currentSize: " + j2 + " totalSize: " + j3);
    }
}
