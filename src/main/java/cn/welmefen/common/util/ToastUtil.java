/*
 * Shows toasts from any thread. Empty text is dropped, the current Looper is checked, and the
 * toast is made either at once on the main thread or posted to it. The three public methods differ
 * only in context type and duration.
 */
package cn.welmefen.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 在主线程弹toast，工作线程也可以调用；空文本不弹
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		toast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Activity activity, String text) {
		toast(activity, text, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Activity activity, String text) {
		toast(activity, text, Toast.LENGTH_LONG);
	}

	private static void toast(final Context context, final String text, final int duration) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		};
		// Toast must be made on a thread with a Looper; running at once on the main thread keeps
		// the call synchronous there.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			// A new main-thread Handler per call; the toast shows later, after this method has
			// returned.
			new Handler(Looper.getMainLooper()).post(task);
		}
	}
}
