/*
 * Hook for an SDK to run work when an Activity is created, reporting back through InitCallback.
 */
package cn.welmefen.common.api;

import android.app.Activity;

public interface ActivityCreateSdk {
    void onCreate(Activity activity, InitCallback callback);
}
