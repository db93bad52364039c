package app.stats.upload.net;

import com.ralnevex.statistics.entity.BaseEntity;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** The statistics endpoint: a JSON batch posted to a full URL. */
public interface StatsApi {
    @POST
    Call<BaseEntity> post(@Url String url, @Body RequestBody body);
}
