/*
 * Lists the three runtime permissions the SDK asks for: phone state, external storage write and
 * fine location.
 */
package cn.draritro.tools.permission;

import android.Manifest;

public class PermissionUtils {

    /** commonsdk 需要申请的危险权限 */
    public static String[] getCommonsdkDangerousPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION};
    }
}
