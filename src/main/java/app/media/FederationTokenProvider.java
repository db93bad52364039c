/*
 * Supplies temporary OSS credentials. It synchronously fetches a JSON response from the common
 * client's request, parses it with Gson into BaseEntity<StsCredentials> and builds an
 * OSSFederationToken from its result. A missing client, an unsuccessful response or any exception
 * yields null instead of a token.
 */
package app.media;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.init.BrAppInitHelper;
import com.google.gson.Gson;

import app.ads.AdController;
import app.model.StsCredentials;

import okhttp3.ResponseBody;

import kotlin.text.Charsets;

import retrofit2.Call;
import retrofit2.Response;

public final class FederationTokenProvider extends OSSFederationCredentialProvider {
    @Override
    public OSSFederationToken getFederationToken() {
        Response<ResponseBody> response = null;
        try {
            AdController commonClient = BrAppInitHelper.INSTANCE.getCommonClient();
            Call<ResponseBody> call = commonClient != null ? commonClient.getRequest() : null;
            // execute blocks the calling thread until the response arrives; a null client or call
            // leaves response null, and the method then returns null.
            response = call != null ? call.execute() : null;
            if (response != null && response.isSuccessful()) {
                Gson gson = new Gson();
                ResponseBody responseBody = response.body();
                byte[] bytes = responseBody != null ? responseBody.bytes() : null;
                if (bytes == null) {
                    // An absent body is parsed as an empty string, which Gson turns into null, so
                    // the method falls through to return null.
                    bytes = new byte[0];
                }
                BaseEntity<StsCredentials> baseEntity = gson.fromJson(new String(bytes, Charsets.UTF_8), new EntityTypeToken().getType());
                if (baseEntity != null) {
                    // A null result still produces a token, with all four fields null.
                    return new OSSFederationToken(baseEntity.getResult() != null ? baseEntity.getResult().getAccessId() : null, baseEntity.getResult() != null ? baseEntity.getResult().getAccessKey() : null, baseEntity.getResult() != null ? baseEntity.getResult().getSecurityToken() : null, baseEntity.getResult() != null ? baseEntity.getResult().getExpiration() : null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
