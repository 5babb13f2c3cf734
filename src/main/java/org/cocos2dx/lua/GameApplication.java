/*
 * Builds the one SdkController in attachBaseContext and keeps it in the static sdk field, then
 * passes it the Application's attach and create callbacks.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.content.Context;

import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.control.SdkController;

/**
 * 游戏的Application：创建唯一的融合sdk并转发Application的入口
 */
public class GameApplication extends Application {
    public static SdkController sdk;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The controller is built here because attachBaseContext runs before onCreate, which
        // already uses sdk.
        sdk = new SdkController(base, SdkFlag.KKK);
        sdk.onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sdk.onApplicationCreate(this);
    }
}
