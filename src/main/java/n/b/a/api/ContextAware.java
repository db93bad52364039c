/*
 * Callback type through which a Context is handed to an implementation.
 */
package n.b.a.api;

import android.content.Context;

public interface ContextAware {
	
	public void setContext(Context context);
	

}
