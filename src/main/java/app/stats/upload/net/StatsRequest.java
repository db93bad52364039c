/*
 * Posts a statistics batch through a StatsApi call, either blocking on the calling thread or
 * queued. In the queued case, the reply becomes a ResultCallback success or error. Each method
 * builds a fresh Call, so no Call is executed twice.
 */
package app.stats.upload.net;

import com.ralnevex.statistics.entity.BaseEntity;

import java.io.IOException;

import app.http.ResultCallback;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Posts a statistics batch, waiting for the reply or handing it to a callback. */
public final class StatsRequest {
    private StatsRequest() {
    }

    /**
     * Blocks the calling thread; network failures throw IOException, while HTTP error codes come
     * back inside the Response.
     */
    public static Response<BaseEntity> postSync(StatsApi api, String url, RequestBody body) throws IOException {
        return api.post(url, body).execute();
    }

    public static void postAsync(StatsApi api, String url, RequestBody body, final ResultCallback<BaseEntity> callback) {
        api.post(url, body).enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                // A 2xx reply with an empty body is also reported as an error, carrying the HTTP
                // message.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                // Transport failures pass only the exception's message, which can be null.
                callback.onError(t.getMessage());
            }
        });
    }
}
