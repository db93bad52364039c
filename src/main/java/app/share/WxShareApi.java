/*
 * Declares the WeChat share and login client contract, built around the Open SDK IWXAPI handle. It
 * covers app registration and install checks, setters for login results such as code, open id and
 * access token, and identity getters such as union id and avatar. It also provides version and
 * update details, a signing key, a network client and sharing text from an activity.
 */
package app.share;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

import app.http.HttpClientFactory;

public interface WxShareApi {

	public abstract String getCommitId();

	public abstract void init();

	public abstract void setOpenId(String openId);

	public abstract boolean isInstalled();

	public abstract boolean isLoggedIn();

	public abstract boolean isAuthorized(Activity activity);

	/**
	 * Takes the activity that hosts the request together with the permission names to ask for.
	 */
	public abstract void requestPermissions(Activity activity, List<String> permissions);

	public abstract String getAppId();

	public abstract String getCheckUpdateUrl();

	public abstract String getEnvironmentInfo();

	public abstract void register(Activity activity);

	public abstract boolean isSupported();

	public abstract void setAccessToken(String accessToken);

	/**
	 * Exposes the underlying Open SDK handle for calls this interface does not wrap.
	 */
	public abstract IWXAPI getWxApi();

	public abstract void setCode(String code);

	/**
	 * The signed client whose Retrofit builds the gateway services.
	 */
	public abstract HttpClientFactory getNetClient();

	public abstract String getPackageName();

	public abstract String getAppIdValue();

	public abstract void share(Activity activity, String string);

	public abstract String getEncryptKey();

	public abstract int getLoginType();

	public abstract int getSdkVersion();

	public abstract long getVersionCode();

	public abstract String getUnionId();

	public abstract String getState();

	public abstract String getAvatarUrl();

	public abstract String getNonce();

	public abstract String getVersionName();
}
