/*
 * Application-level hooks, attachBaseContext and onCreate, forwarded to an SDK.
 */
package cn.welmefen.common.api;

import android.app.Application;
import android.content.Context;

public interface ApplicationSdk {
    void attachBaseContext(Application app, Context base);

    void onCreate(Application app);
}
