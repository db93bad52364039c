/*
 * Declares the contract for an ad source: SDK setup through init and initSdk, binding and
 * unbinding an activity, readiness, timeout and limit queries, the pending request, and release.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface AdController {

	void release();
	void unbindActivity(Activity e);
	/**
	 * Returns a Retrofit call whose result is the raw OkHttp body, not a parsed model.
	 */
	Call<ResponseBody> getRequest();
	boolean isReady();
	String getChannel();
	
	String getAdType();
	String getUrl();
	String getAdId();
	String getAppKey();
	void initSdk(Context context);
	String[] getPermissions();
	Object getExtra();
	boolean isPlatformSupported(String platform);
	void init();
	String getPlacementId();
	long getTimeout();
	Integer getLimit();
	void bindActivity(Activity e);
	
}
