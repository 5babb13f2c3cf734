/*
 * Route from a channel adapter back into the combined SDK. It carries result notifications for
 * init, login, pay, account switch, logout and exit. It also offers request methods that return
 * platform data for orders, payment types, payment processing, media SDK config and order status.
 */
package cn.welmefen.common.api;

import android.os.Handler;

import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道回到融合sdk的通道
 */
public interface PollingCallback {
    void onInitResult(String msg, int code);

    /** 渠道登录成功，去平台验证；handler不为空时验证成功后发送消息200 */
    void onLoginSuccess(String uid, String openId, JSONObject data, String switched, Handler handler);

    /** 刷新token */
    void onLoginSuccess(HashMap<String, String> params);

    void onLoginFailed(int code);

    void onLoginCancelled(String msg, int code);

    void onPayResult(int code);

    void onSwitchAccountResult(String msg, int code);

    void onLogoutResult(String msg, int code);

    void onExitResult(String msg, int code);

    /** 带渠道扩展参数到平台下单 */
    ResultInfo createChannelOrder(JSONObject ext, SdkChargeInfo info);

    /** 查询支付方式 */
    ResultInfo requestIncome(String channel, HashMap<String, String> params);

    JSONObject processPayData(JSONObject data);

    void notifyPaySuccess(JSONObject data);

    String fetchMediaSdkConfig(HashMap<String, String> params);

    String queryOrderStatus(HashMap<String, String> params);
}
