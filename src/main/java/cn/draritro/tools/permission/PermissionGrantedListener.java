/*
 * Receives the requested permissions split into granted and denied.
 */
package cn.draritro.tools.permission;

public interface PermissionGrantedListener {
    void onPermissionsResult(String[] grantedPermissions, String[] deniedPermissions);
}
