/*
 * Per-install random UUID kept in private SharedPreferences, with debug logging controlled by
 * static fields shared by all callers.
 */
package cn.draritro.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class UUIDUtils {
    private static boolean print;
    private static String tag = "UUIDUtils";

    /** log 输出控制 */
    public static void setPrint(boolean isPrint, String logTag) {
        print = isPrint;
        tag = logTag;
    }

    /** 随机 UUID，首次生成后保存在 SharedPreferences 中 */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("draritro_uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes asynchronously, but the same value is returned now and read back by
            // later calls until app data is cleared.
            sp.edit().putString("uuid", uuid).apply();
        }
        if (print) {
            Log.d(tag, "uuid=" + uuid);
        }
        return uuid;
    }
}
