/*
 * Calls optional channel methods by reflection, so ChannelSdk implementations need not declare
 * them. Each wrapper fixes the method name and parameter types, and invokeReflect returns null
 * when the channel or the method is missing or the call fails. invokeJoinQqGroup instead opens a
 * QQ group link with an Intent.
 */
package cn.welmefen.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import cn.draritro.commonsdk.api.HostKKK;
import cn.draritro.commonsdk.api.UserStateCallback;
import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.util.LogUtil;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 通过反射调用渠道自己的方法，渠道没有该方法时什么都不做
 */
public class ChannelBridge {
    /**
     * getMethod finds only public methods, including inherited ones, and only with exactly these
     * parameter types; a subtype in the declaration will not match. The result is null for void
     * methods as well, so null does not prove that anything failed.
     */
    public static Object invokeReflect(ChannelSdk channelSdk, String name, Class<?>[] types, Object[] args) {
        if (channelSdk == null) {
            return null;
        }
        try {
            Method method = channelSdk.getClass().getMethod(name, types);
            return method.invoke(channelSdk, args);
        } catch (NoSuchMethodException e) {
            LogUtil.logDebug(channelSdk.getChannelName() + " has no method " + name);
        } catch (Exception e) {
            // This also catches InvocationTargetException, so an exception thrown inside the
            // channel method is printed and not rethrown.
            e.printStackTrace();
        }
        return null;
    }

    public static Object invoke(ChannelSdk channelSdk, String name) {
        return invokeReflect(channelSdk, name, new Class[]{}, new Object[]{});
    }

    public static Object invokeCallback(ChannelSdk channelSdk, String name, HashMap<String, String> params,
                                        UserStateCallback callback) {
        return invokeReflect(channelSdk, name, new Class[]{HashMap.class, UserStateCallback.class},
                new Object[]{params, callback});
    }

    public static Object invokeShare(ChannelSdk channelSdk, Context context, HashMap<String, String> params) {
        return invokeReflect(channelSdk, "share", new Class[]{Context.class, HashMap.class},
                new Object[]{context, params});
    }

    public static Object invokeUpdateApk(ChannelSdk channelSdk, Context context, HashMap<String, String> params,
                                         Handler handler) {
        return invokeReflect(channelSdk, "updateApk", new Class[]{Context.class, HashMap.class, Handler.class},
                new Object[]{context, params, handler});
    }

    /** 打开QQ加群页面，没有安装QQ时返回false */
    public static boolean invokeJoinQqGroup(Context context, SdkConstants constants, String key) {
        try {
            // The key is URL-encoded as UTF-8 before it is appended to the base URI, so reserved
            // characters stay inside the parameter.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(HostKKK.BASIC_URI_QQ_GROUP + URLEncoder.encode(key, "UTF-8")));
            // Needed when context is not an Activity, since startActivity from another context
            // requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.logDebug("join qq group failed: " + e);
            return false;
        }
    }
}
