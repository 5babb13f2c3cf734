/*
 * An eagerly built singleton that passes a Java-side string unchanged to the Lua global function
 * pushBindCallback.
 */
package org.cocos2dx.utils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/** 游戏脚本桥：把 Java 侧的结果交给 Lua 全局函数。 */
public class SDKHelper {
    private static final SDKHelper instance = new SDKHelper();

    public static SDKHelper getInstance() {
        return instance;
    }

    // 推送绑定结果 "errorCode|userId|channelId"
    public void pushBindCallback(String value) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("pushBindCallback", value);
    }
}
