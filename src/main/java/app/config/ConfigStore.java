/*
 * Declares a config source loaded for a context and tag, with enabled and online flags and a
 * settable key.
 */
package app.config;

import android.content.Context;

public interface ConfigStore {
	   void load(Context context, String tag);
	    boolean isEnabled();
	    boolean isOnline();
	    String getConfigKey();
	    void setKey(String key);
	    
}
