/*
 * Declares a share module's surface: application attach, create and init hooks, activity start,
 * stop and destroy callbacks, identity fields such as id, secret, title and icon, the VIP service
 * list and an HTTP client factory.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

import app.http.HttpClientFactory;
import app.model.VipService;

public interface ShareCallbacks {
	String getName();
	Activity getCurrentActivity();
	void onActivityStarted(Activity e);
	void onInit();
	void initApp(Application e);
	String getTitle();
	void onStop();
	void attachApp(Application e);
	void onAppCreate(Application s);
	String getId();
	String getSecret();
	void setItems(ArrayList<VipService> items);
	void setId(String id);
	HttpClientFactory getSession();
	String getDescription();
	String getIcon();
	void onDestroy();
	
}
