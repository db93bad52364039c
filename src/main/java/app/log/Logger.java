package app.log;

import android.os.Handler;
import android.os.Message;

public class Logger {
	public static Handler handler;

	public static void logError(String tag, String msg) {
		log("ERROR", tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		log("INFO", tag, msg);
	}

	public static void log(String level, String tag, String msg) {
		if (level.equals("INFO")) {

		} else if(level.equals("ERROR")){
			
		}
        
		// Messages are dropped while no handler is set. For example, level INFO with msg "ok"
		// sends "[INFO]ok\n".
		if (handler != null) {
			Message message = Message.obtain();
			message.obj = new StringBuilder().append("[").append(level).append("]")
					.append(msg).append("\n").toString();
			handler.sendMessage(message);
		}

	}

}
