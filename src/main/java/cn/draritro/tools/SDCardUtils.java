/*
 * Storage checks: external mount state, non-empty regular files, and free bytes.
 */
package cn.draritro.tools;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储卡工具
 */
public class SDCardUtils {
    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isApkFileExists(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /** 下载目录所在存储的可用字节数 */
    public static long getFreeSpace(Activity activity) {
        // Uses the app cache directory when external storage is not mounted.
        File root = isMounted() ? Environment.getExternalStorageDirectory() : activity.getCacheDir();
        return new StatFs(root.getPath()).getAvailableBytes();
    }
}
