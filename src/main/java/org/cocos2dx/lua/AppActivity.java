/*
 * The game's main activity. In onCreate it starts the SDK through GameApplication.sdk with a
 * callback that sends every result to the Lua global sdkCallback as one "method|code|msg" string.
 * Every lifecycle and result event is passed on to the same SDK object, so GameApplication.sdk
 * must already be set when the activity is created.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.welmefen.common.api.InitResultCallback;
import cn.welmefen.common.entry.SdkInitInfo;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 游戏主界面：初始化融合sdk，转发生命周期，sdk的结果交给lua的 sdkCallback("方法|code|msg")
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the Cocos2dx setup is done before the SDK starts.
        super.onCreate(savedInstanceState);
        SdkInitInfo info = new SdkInitInfo();
        // Rate 10 and the product name are passed to the SDK without change. Landscape is read
        // from the orientation in effect when the activity is created.
        info.setRate(10);
        info.setProductName("元宝");
        info.setLandScape(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        GameApplication.sdk.initSdk(this, info, new InitResultCallback() {
            @Override
            public void onInitResult(String msg, int code) {
                toLua("onInitResult", msg, code);
            }

            @Override
            public void onInitPending(String msg, int code) {
                toLua("onInitPending", msg, code);
            }

            @Override
            public void onLoginResult(String data, int code) {
                // Login sends its data string in the message slot of the Lua string.
                toLua("onLoginResult", data, code);
            }

            @Override
            public void onPayResult(String msg, int code) {
                toLua("onPayResult", msg, code);
            }

            @Override
            public void onSwitchAccountResult(String msg, int code) {
                toLua("onSwitchAccountResult", msg, code);
            }

            @Override
            public void onLogoutResult(String msg, int code) {
                toLua("onLogoutResult", msg, code);
            }

            @Override
            public void onExitResult(String msg, int code) {
                toLua("onExitResult", msg, code);
            }
        });
    }

    private static void toLua(String method, String msg, int code) {
        // Example: toLua("onPayResult", "ok", 0) sends "onPayResult|0|ok". A null msg is turned
        // into the text "null". The message goes last, so a '|' inside it does not shift the
        // method or the code.
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdkCallback", method + "|" + code + "|" + msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameApplication.sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameApplication.sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameApplication.sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameApplication.sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameApplication.sdk.onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameApplication.sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameApplication.sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameApplication.sdk.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // The SDK is released before super.onDestroy, so it is cleaned up while the activity is
        // still alive; the other callbacks forward after calling super.
        GameApplication.sdk.doRelease(this);
        super.onDestroy();
    }
}
