/*
 * Static helpers for device and app queries. Screen size, display width and height, resolution and
 * host IP are passed straight on to DensityUtils and DeviceInfoUtils. App label, version name and
 * a debug flag come from this package's own entry in the PackageManager of the given Context. The
 * class keeps no state, so the methods can be called in any order.
 */
package cn.welmefen.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.device.DeviceInfoUtils;

public class DeviceUtils {
	
	public static int[] getScreenSize(Context context) {
		return DensityUtils.getHeigthAndWeigth(context);
	}

	public static int getDisplayWidth(Activity ac) {
		return DensityUtils.getDisplayWidth(ac);
	}

	public static int getDisplayHeight(Activity ac) {
		return DensityUtils.getDisplayHeigth(ac);
	}

	public static String getResolution(Context context) {
		return DensityUtils.getResolution(context);
	}

	public static String getHostIp(Context context) {
		return DeviceInfoUtils.getHostIp(context);
	}
	
	/** 应用名称 */
	public static String getAppName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			// The lookup uses the application context's PackageManager and this package's own name
			// with flags 0, so only the base ApplicationInfo is read.
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}
	
	public static String getVersionName(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		String version = null;
		if (packageManager == null) {
			// When no PackageManager is available the result is an empty string, not null.
			return "";
		}
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// Concatenating with an empty string turns a null versionName into the text "null";
			// version stays null only when the lookup throws.
			version = "" + packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static boolean isDebugBuild(Context context) {
		PackageManager packageManager = context.getPackageManager();
		boolean debug = false;
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// GET_META_DATA is requested so that metaData holds the manifest meta-data entries;
			// when the OWN_DEBUG key is absent, getBoolean falls back to false.
			debug = applicationInfo.metaData.getBoolean("OWN_DEBUG");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return debug;
	}
}
