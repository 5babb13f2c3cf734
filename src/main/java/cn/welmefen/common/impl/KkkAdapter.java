/*
 * Adapts the shared ChannelSdk interface to two libraries. ZYGameManager handles startup and
 * payment, while SdkCenterManger handles login, re-login, debug output, focus and release. Startup
 * is chained: SdkCenterManger.init is called only after ZYGameManager.init succeeds, and only its
 * result or a ZYGameManager failure reaches the PollingCallback. That callback is saved by init
 * and used for login, logout and pay results, so init has to run first. Each method records the
 * latest Activity; role events only record it, and exit and account switching report no support.
 */
package cn.welmefen.common.impl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.api.PollingCallback;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.MetaDataUtil;
import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.sdk.api.InitCallBack;
import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.entry.KkkinitInfo;

import com.zhuoyou.pay.sdk.ZYGameManager;
import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;
import com.zhuoyou.pay.sdk.listener.ZYRechargeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class KkkAdapter implements ChannelSdk {

    /**
     * Saved by init; login, logout and pay deliver their results through it, so they need init to
     * have run.
     */
    protected PollingCallback callback;
    private MetaDataUtil metaDataUtil;
    private Activity activity;

    /**
     * Holds the uid from the latest successful login or re-login; it is passed as the user id to
     * onLoginSuccess.
     */
    private String userId;

    @Override
    public void init(final Activity activity, final SdkInitInfo initInfo, final PollingCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.metaDataUtil=initInfo.getMetaDataUtil();
        // SdkCenterManger is set up only inside the success branch. A failure here reports -1 with
        // its own message, and SdkCenterManger.init is never called.
        ZYGameManager.init(this.activity, new ZYInitListener() {
            @Override
            public void iniSuccess() {

                KkkinitInfo info = new KkkinitInfo();
                // A fromId of -1 means none was supplied, so the channel id is read from the app
                // metadata instead; a supplied 25 becomes the string "25".
                if (initInfo.getFromId3k() != -1) {
                    info.setFromId(initInfo.getFromId3k() + "");
                } else {
                    info.setFromId(KkkAdapter.this.metaDataUtil.getFromId(KkkAdapter.this.activity));
                }
                LogUtil.logDebug("chanleId " + info.getFromId());
                // Debug mode is set on SdkCenterManger and LogUtil before SdkCenterManger.init
                // runs.
                KkkAdapter.this.setDebugMode(initInfo.isDebug());
                info.setGameId(KkkAdapter.this.metaDataUtil.getGameId(KkkAdapter.this.activity));
                info.setLandS(initInfo.isLandScape());
                SdkCenterManger.getInstance().init(KkkAdapter.this.activity, info,
                        new InitCallBack() {

                            @Override
                            public void callback(int code, String msg) {
                                LogUtil.logDebug("code: " + code + " ,desc: " + msg);
                                // SdkCenterManger reports 0 for success. Any other code becomes
                                // -1, and its message is only logged.
                                if (code == 0) {
                                    callback.onInitResult("初始化成功", 0);
                                } else {
                                    callback.onInitResult("初始化失败", -1);
                                }
                            }
                        });

            }

            @Override
            public void iniFail(String msg) {
                LogUtil.logDebug("初始化失败 ZYGameManager , msg : " + msg);
                callback.onInitResult("初始化失败,获取参数失败", -1);
            }
        });

        KkkinitInfo kkkInfo = new KkkinitInfo();
        if (initInfo.getFromId3k() != -1) {
            kkkInfo.setFromId(initInfo.getFromId3k() + "");
        } else {
            kkkInfo.setFromId(metaDataUtil.getFromId(activity));
        }
        LogUtil.logDebug("chanleId " + kkkInfo.getFromId());
        setDebugMode(initInfo.isDebug());
        kkkInfo.setGameId(metaDataUtil.getGameId(activity));
        kkkInfo.setLandS(initInfo.isLandScape());

    }



    /**
     * 普通登陆接口
     */
    public void login(Activity activity, final SdkLoginInfo info) {
        this.activity = activity;
        LogUtil.logDebug("登陆开始--");
        // The result arrives later through LoginCallBack; nothing is returned from this call.
        SdkCenterManger.getInstance().showloginView(activity, new LoginCallBack() {
            @Override
            public void callback(int code, String uid, String time, String sign, String data) {
                LogUtil.logDebug("code " + code + " uid " + uid);

                // Code 0 is success. The uid, time and sign all go into the login data; data is
                // not used.
                if (code == 0) {
                    userId = uid;
                    JSONObject objData = new JSONObject();
                    try {
                        objData.put("uid", uid);
                        objData.put("time", time);
                        objData.put("sign", sign);

                        // If a put throws, the stack trace is printed and neither success nor
                        // failure is reported for this attempt.
                        callback.onLoginSuccess(userId, "", objData, null, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every non-zero code is reported as -1; the original code appears only in the
                    // debug log.
                    callback.onLoginFailed(-1);
                }

            }
        });
    }



    @Override
    public void pay(Activity activity, SdkChargeInfo chargeInfo) {
        this.activity = activity;
        PayParams params = new PayParams();
        // The amount is divided by 100 before it goes into PayParams, so 600 becomes 6.
        params.setAmount(chargeInfo.getAmount() / 100);
        params.setPropsName(chargeInfo.getProductName());
        params.setOrderId(chargeInfo.getOrderId());
        // The caller's callback info travels with the order as its extra parameter.
        params.setExtraParam(chargeInfo.getCallBackInfo());
        ZYGameManager.pay(params, this.activity, new ZYRechargeListener() {

            @Override
            public void success(PayParams payParams, String msg) {
                // Success maps to 0 and failure to -2; the message and the returned PayParams are
                // not passed on.
                callback.onPayResult(0);
            }

            @Override
            public void fail(PayParams payParams, String msg) {
                callback.onPayResult(-2);
            }
        });
    }

    /**
     * 是否力支持退出接口
     */
    @Override
    public boolean isExitSupported(Activity activity) {
        this.activity = activity;
        return false;
    }

    /**
     * 开启或关闭日志
     * 
     * @param isDebug
     */
    public void setDebugMode(boolean isDebug) {
        // LogUtil.enabled is a static flag, so this switches debug output for every user of
        // LogUtil, not just this adapter.
        if (isDebug) {
            SdkCenterManger.getInstance().setDebuggable(true);
            LogUtil.enabled = true;
        } else {
            SdkCenterManger.getInstance().setDebuggable(false);
            LogUtil.enabled = false;
        }
    }

    /**
     * 推出登录接口
     */
    @Override
    public void logout(Activity activity, SdkLoginInfo info) {
        this.activity = activity;
        // A successful re-login is reported the same way as a login: through onLoginSuccess with
        // the new uid, time and sign. It is not reported as a logout result.
        SdkCenterManger.getInstance().showReloginView(activity, new LoginCallBack() {
            @Override
            public void callback(int code, String uid, String time, String sign, String data) {
                LogUtil.logDebug("callback" + code);
                if (code == 0) {
                    userId = uid;
                    JSONObject objData = new JSONObject();
                    try {
                        objData.put("uid", uid);
                        objData.put("time", time);
                        objData.put("sign", sign);

                        callback.onLoginSuccess(userId, "", objData, null, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onLoginFailed(-1);
                }
            }
        });
    }

    /**
     * 是否支持切换账号
     */
    @Override
    public boolean isAccountSwitchSupported(Activity activity) {
        this.activity = activity;
        return false;
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onFocusChanged(Activity activity, boolean hasFocus) {
        this.activity = activity;
        // Each focus change is passed straight to SdkCenterManger.controlFlowView.
        SdkCenterManger.getInstance().controlFlowView(activity, hasFocus);
    }

    @Override
    public void onDestroy(Activity activity) {
        this.activity = activity;
        // SdkCenterManger is released first, then the stored "3k_uid" preference is blanked.
        // commit writes synchronously, so the value is cleared before this method returns.
        SdkCenterManger.getInstance().DoRelease(activity);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putString("3k_uid", "");
        editor.commit();
    }

    @Override
    public void onRoleCreate(Activity activity, SdkExtendData data) {
        this.activity = activity;
    }

    @Override
    public void onRoleLevelUp(Activity activity, SdkExtendData data) {
        this.activity = activity;

    }

    @Override
    public void onRoleLogin(Activity activity, SdkExtendData data) {
        this.activity = activity;

    }

    @Override
    public ResultInfo createOrder(SdkChargeInfo info, Activity activity) {
        // No order is created here; callers get null.
        return null;
    }

    @Override
    public String getChannelName() {
        return "zysc";
    }

    @Override
    public String getVersion() {
        return "1.1.6";
    }


}
