package app.share;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

import app.http.HttpClientFactory;

/**
 * Wraps the WeChat OpenSDK IWXAPI exposed by getWxApi; the setters store login values such as
 * code, openId and accessToken.
 */
public interface WxShareApi {

	public abstract String getPrepayId();

	public abstract void init();

	public abstract void setOpenId(String openId);

	public abstract boolean isInstalled();

	public abstract boolean isLoggedIn();

	public abstract boolean isAuthorized(Activity activity);

	public abstract void requestPermissions(Activity activity, List<String> permissions);

	public abstract String getAppId();

	public abstract String getAppSecret();

	public abstract String getRefreshToken();

	public abstract void register(Activity activity);

	public abstract boolean isSupported();

	public abstract void setAccessToken(String accessToken);

	public abstract IWXAPI getWxApi();

	public abstract void setCode(String code);

	/**
	 * Returns an HttpClientFactory rather than a user record, so callers must perform the request
	 * themselves.
	 */
	public abstract HttpClientFactory getUserInfo();

	public abstract String getPackageName();

	public abstract String getOpenIdValue();

	public abstract void share(Activity activity, String string);

	public abstract String getCode();

	public abstract int getLoginType();

	public abstract int getSdkVersion();

	public abstract long getTimestamp();

	public abstract String getUnionId();

	public abstract String getState();

	public abstract String getAvatarUrl();

	public abstract String getNonce();

	public abstract String getScope();
}
