/*
 * Device marker kept in private SharedPreferences. getUtmaInfo returns the stored value or creates
 * one. makeUtmaInfo always replaces it and sets the imei_checked flag, and isRequestCheckImei
 * reports whether that flag is still unset. Logging follows the static fields set by setPrint.
 */
package cn.draritro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

import cn.draritro.tools.encryption.Md5Utils;

public class UtmaUtils {
    private static boolean print;
    private static String tag = "UtmaUtils";

    /** log 输出控制 */
    public static void setPrint(boolean isPrint, String logTag) {
        print = isPrint;
        tag = logTag;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("draritro_utma", Context.MODE_PRIVATE);
    }

    /** 设备标识 utma，首次使用时生成并保存 */
    public static String getUtmaInfo(Context context) {
        String utma = prefs(context).getString("utma", null);
        if (utma == null) {
            // Creating the value here leaves imei_checked unset, so isRequestCheckImei stays true
            // until makeUtmaInfo runs.
            utma = save(context, false);
        }
        if (print) {
            Log.d(tag, "utma=" + utma);
        }
        return utma;
    }

    /** 还没有做过 imei 校验（makeUtmaInfo 未执行过）时为 true */
    public static boolean isRequestCheckImei(Activity activity) {
        return !prefs(activity).getBoolean("imei_checked", false);
    }

    /** 重新生成 utma 并保存，同时记录已校验 */
    public static String makeUtmaInfo(Activity activity) {
        return save(activity, true);
    }

    private static String save(Context context, boolean checked) {
        // The value is the 32-character lowercase MD5 hex of a random UUID plus the current
        // millis, so each call produces a new one.
        String utma = Md5Utils.encodeByMD5(UUID.randomUUID().toString() + System.currentTimeMillis());
        SharedPreferences.Editor editor = prefs(context).edit().putString("utma", utma);
        if (checked) {
            editor.putBoolean("imei_checked", true);
        }
        // A single editor writes both keys, so the value and the flag are applied together.
        editor.apply();
        return utma;
    }
}
