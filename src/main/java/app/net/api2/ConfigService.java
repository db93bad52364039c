/*
 * Declares the Retrofit endpoints for configuration. Each method posts a form-encoded body, and
 * its target URL is passed on every call through @Url rather than fixed in the annotation.
 */
package app.net.api2;

import com.ralnevex.voice.entity.SysconfigEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import app.net.entity.ConfigBaseEntity;

public interface ConfigService {

    /**
     * Field names are the wire keys that ConfigApi fills in parameter order. The int fields
     * apilevel and dpi are sent as decimal text, and Retrofit leaves a null String field out of
     * the form body.
     */
    @FormUrlEncoded
    @POST
    Call<ConfigBaseEntity> fetchDeviceInfo(@Url String url,
                                      @Field("apilevel") int apilevel,
                                      @Field("bdi_imei") String bdi_imei,
                                      @Field("bdi_bear") String bdi_bear,
                                      @Field("bdi_loc") String bdi_loc,
                                      @Field("bdi_uip") String bdi_uip,
                                      @Field("resolution") String resolution,
                                      @Field("os_version") String os_version,
                                      @Field("brand") String brand,
                                      @Field("model") String model,
                                      @Field("type") String type,
                                      @Field("bdi_mac") String bdi_mac,
                                      @Field("bdi_imsi") String bdi_imsi,
                                      @Field("dpi") int dpi,
                                      @Field("ua") String ua,
                                      @Field("os_id") String os_id,
                                      @Field("bdi_cid") String bdi_cid,
                                      @Field("mno") String mno,
                                      @Field("info_la") String info_la,
                                      @Field("bssid") String bssid,
                                      @Field("svr") String svr);

    /**
     * The generic type carries SysconfigEntity, so the converter parses the payload into that
     * entity, unlike the raw ConfigBaseEntity returned by fetchDeviceInfo.
     */
    @FormUrlEncoded
    @POST
    Call<ConfigBaseEntity<SysconfigEntity>> fetchSysconfig(@Url String url,
                                                      @Field("type") String type);
}
