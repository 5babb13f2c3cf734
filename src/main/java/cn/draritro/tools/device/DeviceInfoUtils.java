/*
 * Static readers of device, network and identity properties. Many string getters pass results
 * through nz, and most wrap the platform call in try/catch so a missing permission yields "".
 * Network state comes from the active NetworkInfo, and telephony values come from
 * TelephonyManager. isEmulator and isRooted infer their answer from build strings and fixed file
 * paths.
 */
package cn.draritro.tools.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** 设备信息；取不到或没有权限时返回 "" */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfoUtils {

    public static String getModel() {
        return nz(Build.MODEL);
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any exception, including a null WifiManager or null connection info, returns "".
            return nz(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /** "wifi" / "mobile" / "none" */
    public static String getNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Both cases count as "none": no active network, or one that is not yet connected.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String getSimOperator(Context context) {
        try {
            // Every exception is caught here, so a missing telephony service also yields "".
            return nz(telephony(context).getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            // Only SecurityException becomes ""; other exceptions reach the caller.
            return nz(telephony(context).getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return nz(telephony(context).getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getSerialNumber() {
        try {
            // Build.getSerial exists from API 26 onward; only a SecurityException is mapped to "".
            return nz(Build.getSerial());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidDeviceId(Context context) {
        return nz(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static boolean isEmulator(Context context) {
        // True if any single marker matches; each is a case-sensitive prefix or substring test on
        // build strings.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    public static boolean isRooted() {
        // Only checks whether these fixed files exist; nothing is executed.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** 第一个非回环的 IPv4 地址 */
    public static String getHostIp(Context context) {
        try {
            // Interfaces and addresses are walked in the order the platform enumerates them, and
            // IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // On failure the stack trace is printed and the method falls through to "".
            e.printStackTrace();
        }
        return "";
    }

    // Shared by getNet and isNetworkConnected; returns null when there is no ConnectivityManager
    // or no active network.
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // Maps null to "", which keeps the class's empty-string convention.
    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
