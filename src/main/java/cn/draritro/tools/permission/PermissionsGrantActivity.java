/*
 * grantPermissions stores the listener in a static field and starts this Activity with the
 * permission array as an extra. onCreate requests the permissions. onRequestPermissionsResult
 * sorts the answers, hands them to the listener once and finishes. Only one request can be
 * pending, because a new grantPermissions call replaces the stored listener.
 */
package cn.draritro.tools.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** 透明的权限申请页：申请传入的权限，把结果分成已授权/被拒绝交给监听后关闭 */
public class PermissionsGrantActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * Static so that it survives the Activity start; it is cleared after each delivery so a later
     * result cannot reach it.
     */
    private static PermissionGrantedListener listener;

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public static boolean checkAllPermissionsGranted(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void grantPermissions(Activity activity, String[] permissions, PermissionGrantedListener l) {
        listener = l;
        Intent intent = new Intent(activity, PermissionsGrantActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // With nothing to request, the page closes without calling the listener, which stays
        // stored.
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        // The request code 1 is not checked when the result arrives.
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // If the result arrays are shorter, as when the request is interrupted, the missing
            // entries count as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // The listener is read and cleared before the call, so delivery happens once even if the
        // callback starts another request.
        PermissionGrantedListener l = listener;
        listener = null;
        if (l != null) {
            l.onPermissionsResult(granted.toArray(new String[0]), denied.toArray(new String[0]));
        }
        finish();
    }
}
