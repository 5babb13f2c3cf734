/*
 * Receives requested permissions split into granted and denied arrays.
 */
package cn.welmefen.common.api;

public interface PermissionCallback {
    void onResult(String[] granted, String[] denied);
}
