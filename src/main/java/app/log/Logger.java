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

	/** Logs msg at INFO with no tag. */
	public static void log(String msg) {
		log("INFO", "", msg);
	}

	/** Logs msg at DEBUG with no tag. */
	public static void d(String msg) {
		log("DEBUG", "", msg);
	}

	/** Logs msg at DEBUG with no tag. */
	public static void debug(String msg) {
		d(msg);
	}

	/** A logger that puts tag on every message. */
	public static Tagged tag(String tag) {
		return new Tagged(tag);
	}

	public static class Tagged {
		private final String tag;

		Tagged(String tag) {
			this.tag = tag;
		}

		public void d(String msg) {
			Logger.log("DEBUG", tag, msg);
		}

		public void debug(String msg) {
			Logger.log("DEBUG", tag, msg);
		}

		public void log(String msg) {
			Logger.log("INFO", tag, msg);
		}

		public void warn(String msg) {
			Logger.log("WARN", tag, msg);
		}
	}

}
