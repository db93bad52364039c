/*
 * Hands each raw push payload to a new PushTask run on the shared ThreadPool, so parsing, status
 * checks and notifying happen off the caller's thread and handleMessage returns at once.
 */
package app.push.notify;

import com.ralnevex.utils.thread.ThreadPool;

public final class PushDispatcher {

    public static final PushDispatcher instance = new PushDispatcher();

    // Default-arguments bridge: bit 2 of the mask selects the default skipCheck = false
    public static void handleMessageDefault(PushDispatcher dispatcher, String message, boolean skipCheck, int mask, Object marker) {
        dispatcher.handleMessage(message, (mask & 2) != 0 ? false : skipCheck);
    }

    public final void handleMessage(String message,boolean skipCheck){
        ThreadPool.init().execute(new PushTask(message,skipCheck));
    }
}
