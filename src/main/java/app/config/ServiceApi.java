package app.config;

import android.content.Context;

import java.util.List;

public interface ServiceApi {

	void bindService(Context context, String packageName);

	/**
	 * Interface fields are implicitly static final; initializing this one runs begin, which loads
	 * Holder.
	 */
	boolean started = begin();

	static boolean begin() {
		// Touches Holder so it is initialized together with this interface
		Holder instance = Holder.INSTANCE;
		return true;
	}
    void start();
	int getPriority();
    void bindAll(Context context, List<String> list);
    /**
     * Eager singleton, created when Holder is first touched, here by begin.
     */
    final class Holder {
		public static final Holder INSTANCE = new Holder();
	}
}
