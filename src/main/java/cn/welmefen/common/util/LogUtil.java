/*
 * Logging helpers under the fixed tag commonsdk. Errors are logged whenever they are non-null, and
 * debug output only while the public enabled flag is set. postMessage passes text to whatever
 * Handler a caller has stored in the static handler field.
 */
package cn.welmefen.common.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Array;

public class LogUtil {
	
	public static boolean enabled = true;

	public static Handler handler;

	
	public static void logError(String error) {
		String tag = "commonsdk";
		if (null == error) {
			return;
		}
		Log.e(tag, error);
	}

	public static void logDebug(Object info) {
		String tag = "commonsdk";
		if (!enabled) {
			return;
		}
		String str;
		if (info == null) {
			str = "null";
		} 
		else {
			Class<?> cls = info.getClass();
			if (cls.isArray()) {
				// Arrays are printed element by element through reflection, so primitive arrays
				// work too; an int array holding 1 and 2 prints as "int[] [ 1, 2 ]".
				StringBuilder buffer = new StringBuilder(cls.getSimpleName());
				buffer.append(" [ ");
				int len = Array.getLength(info);
				for (int i = 0; i < len; i++) {
					if (i != 0) {
						buffer.append(", ");
					}
					buffer.append(Array.get(info, i));
				}
				buffer.append(" ]");
				str = buffer.toString();
			} else {
				str = "" + info;
			}
		}
		android.util.Log.d(tag, str);
	}
	
	/** 发送消息 */
	public static void postMessage(String msg) {
		if (null != handler) {
			Message message = new Message();
			// The message always carries what 111 with the text as obj; nothing is sent while
			// handler is null.
			message.what = 111;
			message.obj = msg;
			handler.sendMessage(message);
		}
	}
}
