/*
 * Declares an SDK's lifecycle and configuration contract: application and context attachment,
 * activity created and resumed callbacks, load, init and destroy, name, channel and version
 * accessors, enable and block checks, a pending call, and show.
 */
package app.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import app.model.VipService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface SdkLifecycle {
	   void attachApplication(Application e);

	    /**
	     * Declares IOException, so every caller has to handle or pass on an I/O failure.
	     */
	    boolean checkState() throws IOException;
	    String getAppIdValue();
	    String getVersionName();
	    boolean isEnabledFor(String string);
	    void destroy();
	    void onActivityCreated(Activity e);
	    void setName(String e);
	    Call<ResponseBody> getCall();
	    void setBubbles(ArrayList<VipService> bubbles);
	    boolean isBlocked(String e);
	    void onActivityResumed(Activity e);
	    void attachContext(Context e);
	    String getVersion();
	    Activity getTopActivity();
	    void load();
	    void onContextReady(Context context);
	    void setChannel(String e);
	    
	    int getType();
	    void init();
	    boolean isDebug();
	    
	    
	    /**
	     * Takes the context to display in along with the message text.
	     */
	    void show(Context context, String msg);
}
