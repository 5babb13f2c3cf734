/*
 * Routes an app-store channel through the kkk centre. init configures SdkCenterManger from
 * SdkInitInfo and manifest meta-data, and pay sends an order through it with the given income way.
 * Both SDK callbacks only log, so init must run before pay, and the outcome of a payment reaches
 * the game by other means.
 */
package cn.welmefen.common.impl;

import android.app.Activity;

import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.MetaDataUtil;
import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.sdk.api.InitCallBack;
import cn.draritro.sdk.api.PayCallBack;
import cn.draritro.sdk.entry.KkkinitInfo;

import java.util.HashMap;

/**
 * 应用宝渠道的 kkk 中间支付通道（income way "3k"）：初始化 kkk 登录中心，并经它支付
 */
public class YsdkHelper {

    public static void init(Activity activity, SdkInitInfo initInfo) {
        MetaDataUtil metaDataUtil = initInfo.getMetaDataUtil();
        KkkinitInfo info = new KkkinitInfo();
        // fromId3k 为 -1 表示未设置，取 meta-data 中的 from id
        if (initInfo.getFromId3k() != -1) {
            info.setFromId(initInfo.getFromId3k() + "");
        } else {
            info.setFromId(metaDataUtil.getFromId(activity));
        }
        info.setGameId(metaDataUtil.getGameId(activity));
        info.setLandS(initInfo.isLandScape());
        // Debug mode is set on the shared manager before init, so it is already in effect during
        // init.
        SdkCenterManger.getInstance().setDebuggable(initInfo.isDebug());
        SdkCenterManger.getInstance().init(activity, info, new InitCallBack() {
            @Override
            public void callback(int code, String msg) {
                LogUtil.logDebug("kkk init code: " + code + " ,desc: " + msg);
            }
        });
    }

    /**
     * Builds a flat string map for SdkCenterManger.pay. The amount goes out in fen as text, for
     * example 600 becomes "600", and the game id is read from the manifest on each call.
     */
    public static void pay(Activity activity, SdkChargeInfo chargeInfo, MetaDataUtil metaDataUtil, String incomeWay) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", chargeInfo.getOrderId());
        params.put("amount", chargeInfo.getAmount() + "");
        params.put("product_name", chargeInfo.getProductName());
        params.put("callback_info", chargeInfo.getCallBackInfo());
        params.put("game_id", metaDataUtil.getGameId(activity));
        params.put("income_way", incomeWay);
        LogUtil.logDebug("kkk pay params: " + params);
        SdkCenterManger.getInstance().pay(activity, params, new PayCallBack() {
            @Override
            public void callback(int code, String msg) {
                // 结果由平台的支付通知处理，这里只记日志
                LogUtil.logDebug("kkk pay code: " + code + " ,desc: " + msg);
            }
        });
    }
}
