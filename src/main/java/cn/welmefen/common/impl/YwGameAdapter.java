/*
 * Adapts ChannelSdk to the static YWGameSDK. init passes the game id from metadata, login yields
 * an access token, pay charges an order, and focus and destroy events are forwarded as resume,
 * pause and destroy. Results go back through the PollingCallback saved in init, so init must run
 * before login, pay or logout. Logout reports no result of its own: after a successful logout it
 * starts login again, and that login's result is what the caller sees.
 */
package cn.welmefen.common.impl;

import android.app.Activity;
import android.text.TextUtils;

import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.api.PollingCallback;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.MetaDataUtil;

import com.yw.game.bridge.IInitCallback;
import com.yw.game.bridge.YWGameLoginCallback;
import com.yw.game.bridge.YWGameLogoutCallback;
import com.yw.game.bridge.YWGameOnlineChargeCallback;
import com.yw.game.bridge.YWGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class YwGameAdapter implements ChannelSdk {

    protected PollingCallback callback;
    private MetaDataUtil metaDataUtil;
    private Activity activity;

    @Override
    public void init(final Activity activity, final SdkInitInfo initInfo,
                     final PollingCallback callback) {
        this.activity = activity;
        this.callback = callback;
        metaDataUtil = initInfo.getMetaDataUtil();
        String gameId = metaDataUtil.getGameId(this.activity);
        // initSDK reports only a boolean, which becomes 0 on success and -1 otherwise.
        YWGameSDK.initSDK(this.activity, gameId,
                new IInitCallback() {

                    @Override
                    public void initCompleted(boolean success) {
                        if (success) {
                            callback.onInitResult("初始化成功", 0);
                        } else {
                            callback.onInitResult("初始化失败", -1);
                        }
                    }
                });
    }

    /**
     * Reads the user id from the shared CommonBackLoginInfo singleton; login in this adapter
     * reports an empty uid and does not write to it.
     */
    public String getUserId() {
        return CommonBackLoginInfo.getInstance().userId;
    }

    @Override
    public void login(final Activity activity, final SdkLoginInfo login) {
        this.activity = activity;
        YWGameSDK.login(new YWGameLoginCallback() {
            @Override
            public void loginResultCallBack(String token) {
                // A null or empty token counts as failure. On success the uid passed on is empty,
                // and the token, stored under "accessToken", is the only identity.
                if (!TextUtils.isEmpty(token)) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("accessToken", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the put throws, the trace is printed and success is still reported, with
                    // the data built so far.
                    callback.onLoginSuccess("",
                            "", data, null, null);
                } else {
                    callback.onLoginFailed(-1);
                }
            }
        });
    }

    @Override
    public boolean isExitSupported(Activity activity) {
        this.activity = activity;
        return false;
    }

    @Override
    public void pay(final Activity activity, final SdkChargeInfo chargeInfo) {
        this.activity = activity;
        // Arguments go in this order: server id, amount divided by 100 (600 becomes 6), an empty
        // string, product name and order id.
        YWGameSDK.charge(
                chargeInfo.getServerId(), chargeInfo.getAmount() / 100,
                "", chargeInfo.getProductName(),
                chargeInfo.getOrderId(), new YWGameOnlineChargeCallback() {

                    @Override
                    public void rechargeCallBack(int code) {
                        // Only code 1 maps to 0; every other code maps to -2.
                        switch (code) {
                            case 1:
                                callback
                                        .onPayResult(0);
                                break;

                            default:
                                callback
                                        .onPayResult(-2);
                                break;
                        }

                    }
                });
    }

    @Override
    public boolean isAccountSwitchSupported(Activity activity) {
        this.activity = activity;
        return false;
    }

    @Override
    public void onFocusChanged(final Activity activity, boolean hasFocus) {
        this.activity = activity;
        // Window focus drives the SDK's lifecycle: gaining focus calls onResume and losing it
        // calls onPause.
        if (hasFocus) {
            YWGameSDK.onResume();
        } else {
            YWGameSDK.onPause();
        }
    }

    @Override

    public void onDestroy(final Activity activity) {
        this.activity = activity;
        YWGameSDK.onDestroy();

    }

    @Override
    public void logout(final Activity activity, final SdkLoginInfo login) {
        this.activity = activity;
        // Only success has an effect: it calls login again with the same activity and login info.
        // An error is only logged and a cancel does nothing, so in those cases the caller gets no
        // callback.
        YWGameSDK.logout(new YWGameLogoutCallback() {

            // 注销失败回调
            @Override
            public void logoutError(String msg) {
                LogUtil.logDebug("logoutError : " + msg);
            }

            // 注销成功回调
            @Override
            public void logoutSuccessed() {
                login(activity, login);
            }

            // 取消注销回调
            @Override
            public void logoutCanceled() {
            }

        });
    }

    @Override
    public void onRoleLevelUp(Activity activity, SdkExtendData data) {

    }

    @Override
    public void onRoleLogin(Activity activity, SdkExtendData data) {

    }

    @Override
    public void onRoleCreate(Activity activity, SdkExtendData data) {
        this.activity = activity;
        // Sends the role's server id to the SDK, paired with the user id from getUserId.
        YWGameSDK.setServerId(data.getServceId(), getUserId());
    }

    @Override
    public ResultInfo createOrder(SdkChargeInfo info, Activity activity) {
        this.activity = activity;
        return null;
    }

    // 获取渠道号
    @Override
    public String getChannelName() {
        return "ywgame";
    }

    @Override
    public String getVersion() {
        return "2.9.4-52";
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

}
