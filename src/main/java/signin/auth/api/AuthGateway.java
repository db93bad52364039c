/*
 * Declares the Retrofit endpoints for sign-in. Each is a form-encoded POST with two fields:
 * biz_data for the payload and method for the name of the server-side operation. Code sending and
 * login go to uc/gateway.do, and user data and archive go to business/gateway.do.
 */
package signin.auth.api;

import com.ralnevex.common.base.entity.BaseEntity;
import com.google.gson.JsonElement;

import app.model.CharacterConfig;
import app.model.HealthArchive;
import app.model.SmsLimitEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthGateway {
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<SmsLimitEntity>> postSendCode(@Field("biz_data") String biz_data, @Field("method") String method);


    // 用户数据
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<CharacterConfig>> postUserData(@Field("biz_data") String biz_data, @Field("method") String method);

    // 查询档案
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthArchive>> postArchive(@Field("biz_data") String biz_data, @Field("method") String method);

    /**
     * Shared by phone and quick login, and the reply is kept as untyped JSON.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<JsonElement>> postLogin(@Field("biz_data") String biz_data, @Field("method") String method);
}
