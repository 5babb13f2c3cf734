/*
 * Holds the context and environment constants that are shared after startup, as static fields.
 */
package cn.welmefen.control.view;

import android.content.Context;

import cn.welmefen.common.util.LogUtil;
import cn.welmefen.control.SdkConstants;

/**
 * 初始化后各处共用的上下文和环境常量
 */
public class SdkGlobals {
    public static Context context;
    public static SdkConstants constants;

    /** 只保留Application的context，不持有Activity */
    public static void init() {
        // context must be assigned before init is called; a null context throws here. The log line
        // allows constants to still be null.
        context = context.getApplicationContext();
        LogUtil.logDebug("SdkGlobals init context=" + context
                + " channel=" + (constants == null ? null : constants.channel));
    }
}
