/*
 * Static helpers about the running app: they resolve the current process name and test whether
 * another package is installed.
 */
package cn.draritro.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class AppUtils {

    /** 当前进程名：先查正在运行的进程，找不到时 API 28+ 用 Application.getProcessName() */
    public static String getProcessName(Application app) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A null manager or null process list skips the pid scan and goes straight to the
        // API-level fallback.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        // Below API 28 with no matching pid, callers get null, so check before comparing process
        // names.
        return null;
    }

    /**
     * Only NameNotFoundException counts as absent; flags 0 asks for no extra package details, just
     * the lookup.
     */
    public static boolean isPackageInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
