/*
 * Sends the sign-in requests through the AuthGateway held by SigninApplication. For sending a code
 * and for logging in, a parameter map is serialized with Gson and encrypted with the
 * ShareCallbacks secret into biz_data. The two fetch methods send an empty biz_data instead. Each
 * call is enqueued asynchronously and answered through a matching wrapper that forwards to the
 * caller's ResultCallback.
 */
package signin.auth.api;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.signin.SigninApplication;
import com.ralnevex.utils.security.SecurityUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import app.model.CharacterConfig;
import app.model.HealthArchive;
import app.model.SmsLimitEntity;
import app.net.ResultCallback;
import app.lifecycle.ShareCallbacks;

import retrofit2.Call;

public final class AuthManager {
    /**
     * Shared entry point. The class keeps no other state, so the gateway and the secret are read
     * from SigninApplication on every call.
     */
    public static final AuthManager INSTANCE = new AuthManager();

    /**
     * Not cached, so each request asks SigninApplication again. Every caller treats a null gateway
     * as no request at all, and callBack is then never called.
     */
    public final AuthGateway getGateway() {

        return SigninApplication.Companion.getAuthGateway();
    }


    public final void sendCode(String phone, String type, ResultCallback<BaseEntity<SmsLimitEntity>> callBack) {
        Map params = new HashMap();
        params.put("phone", phone);
        params.put("pid", "5");
        params.put("type", type);

        ShareCallbacks share = SigninApplication.Companion.getShareCallbacks();
        // With no ShareCallbacks available, null is passed as the secret. The JSON is encrypted
        // before it becomes the biz_data form field.
        String bizData = SecurityUtil.paramEncrypt(share != null ? share.getSecret() : null, new Gson().toJson(params).toString());

        // type "6" requests the code by voice call, anything else by SMS
        String method = "6".equals(type) ? "com.ralnevex.health.user.voice.code.send" : "com.ralnevex.health.user.sms.code.send";
        AuthGateway gateway = getGateway();
        if (gateway != null) {
            Call<BaseEntity<SmsLimitEntity>> call = gateway.postSendCode(bizData, method);
            if (call != null) {
                // Asynchronous: the reply reaches callBack through SendCodeCallback. Nothing is
                // sent if the call is null.
                call.enqueue(new SendCodeCallback(callBack));
            }
        }
    }

    public final void fetchUserData(ResultCallback<BaseEntity<CharacterConfig>> callBack) {
        AuthGateway gateway = getGateway();
        if (gateway != null) {
            // No parameters here: biz_data is an empty, unencrypted string, so the request carries
            // only the method name.
            Call<BaseEntity<CharacterConfig>> call = gateway.postUserData("", "com.lejane.handler.user.data");
            if (call != null) {
                call.enqueue(new UserDataCallback(callBack));
            }
        }
    }

    public final void fetchArchive(ResultCallback<BaseEntity<HealthArchive>> callBack) {
        AuthGateway gateway = getGateway();
        if (gateway != null) {
            // Same shape as fetchUserData, but the reply arrives through ArchiveCallback.
            Call<BaseEntity<HealthArchive>> call = gateway.postArchive("", "com.lejane.handler.user.queryarchive");
            if (call != null) {
                call.enqueue(new ArchiveCallback(callBack));
            }
        }
    }

    public final void phoneLogin(String phone, String code, String imei, String serialNo, String macAddress, String deviceInfo, String phoneModel, String versionNo, String resolution, String rom_version, ResultCallback<BaseEntity<JsonElement>> callBack) {
        Map params = new HashMap();
        params.put("phone", phone);
        params.put("checkCode", code);

        // Gson writes this nested map as a nested JSON object, for example
        // {"phone":..,"checkCode":..,"deviceInfo":{"type":"1","serialNo":..}}.
        Map deviceInfoParams = new HashMap();
        deviceInfoParams.put("type", "1");
        // The imei and macAddress keys are added only when they are non-null. The other device
        // fields are put in as given.
        if (imei != null) {
            deviceInfoParams.put("imei", imei);
        }
        deviceInfoParams.put("serialNo", serialNo);
        if (macAddress != null) {
             deviceInfoParams.put("macAddress", macAddress);
        }
        deviceInfoParams.put("deviceInfo", deviceInfo);
        deviceInfoParams.put("phoneModel", phoneModel);
        deviceInfoParams.put("versionNo", versionNo);
        deviceInfoParams.put("resolution", resolution);
        deviceInfoParams.put("romVersion", rom_version);
        // The outer deviceInfo key holds this whole map, while the deviceInfo argument sits inside
        // it under the same key name.
        params.put("deviceInfo", deviceInfoParams);

        ShareCallbacks share = SigninApplication.Companion.getShareCallbacks();
        String bizData = SecurityUtil.paramEncrypt(share != null ? share.getSecret() : null, new Gson().toJson(params));
        AuthGateway gateway = getGateway();
        if (gateway != null) {
            // Phone and quick login share postLogin and differ only in their params and method
            // string.
            Call<BaseEntity<JsonElement>> call = gateway.postLogin(bizData, "com.ralnevex.health.user.phone.login");
            if (call != null) {
                call.enqueue(new PhoneLoginCallback(callBack));
            }
        }
    }

    public final void quickLogin(int type, String token, String verifyId, String imei, String serialNo, String macAddress, String deviceInfo, String phoneModel, String versionNo, String resolution, String rom_version, ResultCallback<BaseEntity<JsonElement>> callBack) {
        Map params = new HashMap();
        // Here type is an int, so Gson writes it as a JSON number, while the nested type is the
        // string "1".
        params.put("type", type);
        params.put("token", token);
        params.put("verifyId", verifyId);

        // Same device block as in phoneLogin, so a change to the device fields must be made in
        // both methods.
        Map deviceInfoParams = new HashMap();
        deviceInfoParams.put("type", "1");
        if (imei != null) {
            deviceInfoParams.put("imei", imei);
        }
        deviceInfoParams.put("serialNo", serialNo);
        if (macAddress != null) {
            deviceInfoParams.put("macAddress", macAddress);
        }
        deviceInfoParams.put("deviceInfo", deviceInfo);
        deviceInfoParams.put("phoneModel", phoneModel);
        deviceInfoParams.put("versionNo", versionNo);
        deviceInfoParams.put("resolution", resolution);
        deviceInfoParams.put("romVersion", rom_version);
        params.put("deviceInfo", deviceInfoParams);

        ShareCallbacks share = SigninApplication.Companion.getShareCallbacks();
        String bizData = SecurityUtil.paramEncrypt(share != null ? share.getSecret() : null, new Gson().toJson(params));
        AuthGateway gateway = getGateway();
        if (gateway != null) {
            Call<BaseEntity<JsonElement>> call = gateway.postLogin(bizData, "com.ralnevex.health.user.quick.login");
            if (call != null) {
                call.enqueue(new QuickLoginCallback(callBack));
            }
        }

    }

}
