/*
 * Adapts ChannelSdk and the activity lifecycle hooks to the ZSDK singleton. Its login, logout and
 * pay results all arrive through one shared IZSDKCallback. That callback is registered only when
 * initSDK reports code 1, so login and pay results depend on a successful init. The logoutFromGame
 * flag lets onLogout tell two cases apart: a logout requested through logout(), which starts a
 * fresh login, and one the SDK starts by itself, which is reported as an account switch. Role
 * events become RoleInfoReq records with a type code, and the lifecycle hooks are forwarded to
 * ZSDK.
 */
package cn.welmefen.common.impl;

import android.app.Activity;
import android.content.Intent;

import cn.welmefen.common.api.ActivityLifecycleSdk;
import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.api.PollingCallback;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.MetaDataUtil;

import com.zsdk.openapi.ZSDK;
import com.zsdk.sdklib.open.IZSDKCallback;
import com.zsdk.sdklib.open.IZSDKExitCallback;
import com.zsdk.sdklib.open.IZSDKInitCallback;
import com.zsdk.sdklib.open.reqinfo.OrderReq;
import com.zsdk.sdklib.open.reqinfo.RoleInfoReq;
import com.zsdk.sdklib.open.respinfo.UserResp;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhileAdapter implements ChannelSdk, ActivityLifecycleSdk {

    private MetaDataUtil metaDataUtil;
    private String gameChannelId;
    private Activity currentActivity;
    /**
     * Login info saved by the latest login or logout call; onLogout reuses it when it starts a new
     * login.
     */
    private SdkLoginInfo pendingLoginInfo;
    private PollingCallback callback;
    /**
     * Set by logout() and cleared by login(), including the login that onLogout starts.
     */
    private boolean logoutFromGame = false;

    private IZSDKCallback sdkCallback = new IZSDKCallback() {
        @Override
        public void onLoginSuccess(UserResp user) {
            LogUtil.logDebug("onLoginSuccess");
            JSONObject data = new JSONObject();

            try {
                data.put("token", user.getToken());
                // The SDK uid becomes the user id, and its token is the only data field; a
                // JSONException skips the report.
                callback.onLoginSuccess(user.getUid(), "",
                        data, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoginFailure(int code, String msg) {
            LogUtil.logDebug("onLoginFailure code : " + code + " msg : " + msg);
            // Any failure code is reported as -1.
            callback.onLoginFailed(-1);
        }


        @Override
        public void onLogout() {
            LogUtil.logDebug("onLogout");
            if (logoutFromGame) {
                LogUtil.logDebug("game logout");
                // Logs in again with the activity and login info saved by logout().
                login(currentActivity, pendingLoginInfo);
            } else {
                LogUtil.logDebug("浮标注销");
                // A logout the game did not request is reported as an account switch with code 3.
                callback.onSwitchAccountResult("浮标切换账号", 3);
                logoutFromGame = false;
            }
        }

        // Results of ZSDK.pay arrive here: a response maps to 0, and any failure maps to -2.
        @Override
        public void onPayResponse() {
            LogUtil.logDebug("onPayResponse");
            callback.onPayResult(0);
        }

        @Override
        public void onPayFailure(int code, String msg) {
            LogUtil.logDebug("onPayFailure code : " + code + " , msg : " + msg);
            callback.onPayResult(-2);
        }
    };

    @Override
    public void init(Activity activity, final SdkInitInfo initInfo,
                     PollingCallback callback) {
        this.currentActivity = activity;
        this.callback = callback;
        metaDataUtil = initInfo.getMetaDataUtil();
        gameChannelId = metaDataUtil.getGameChannelId(activity);
        ZSDK.getInstance().initSDK(activity, new IZSDKInitCallback() {
            @Override
            public void onInitResponse(int code, String msg) {
                LogUtil.logDebug("onInitResponse code : " + code
                        + " , msg : " + msg);
                // ZSDK signals success with code 1. sdkCallback is registered before success is
                // reported, so a login started in response to the init result already has its
                // listener.
                if (code == 1) {
                    ZSDK.getInstance().setZSDKCallback(sdkCallback);
                    ZhileAdapter.this.callback.onInitResult("初始化成功", 0);
                } else {
                    ZhileAdapter.this.callback.onInitResult("初始化失败", -1);
                }
            }
        });
    }

    @Override
    public void login(Activity activity, SdkLoginInfo login) {
        this.currentActivity = activity;
        this.pendingLoginInfo = login;
        logoutFromGame = false;
        // The result comes back later through sdkCallback, not from this call.
        ZSDK.getInstance().login(activity);
    }

    @Override
    public void pay(Activity activity, SdkChargeInfo chargeInfo) {
        this.currentActivity = activity;
        OrderReq orderZhile = new OrderReq();
        // The amount is passed unchanged, with no division by 100, so 600 stays 600.
        orderZhile.setAmount(chargeInfo.getAmount());
        orderZhile.setOrderId(chargeInfo.getOrderId());
        orderZhile.setGoodsName(chargeInfo.getProductName());
        orderZhile.setGoodsDesc(chargeInfo.getDes());
        orderZhile.setCpInfo(chargeInfo.getCallBackInfo());
        ZSDK.getInstance().pay(activity, orderZhile);
    }

    @Override
    public void logout(Activity activity, SdkLoginInfo login) {
        this.currentActivity = activity;
        this.pendingLoginInfo = login;
        // Marks this logout as requested by the game, so onLogout logs in again instead of
        // reporting an account switch.
        logoutFromGame = true;
        ZSDK.getInstance().logout(activity);
    }

    @Override
    public boolean isExitSupported(Activity activity) {
        this.currentActivity = activity;
        // Asking whether exit is supported also opens the SDK's exit flow. Its outcome goes to
        // onExitResult, 0 to quit and -1 to keep playing, and true is always returned.
        ZSDK.getInstance().onExit(activity, new IZSDKExitCallback() {

            @Override
            public void onExit() {
                ZhileAdapter.this.callback.onExitResult("退出游戏",
                        0);

            }

            @Override
            public void onCancel() {
                ZhileAdapter.this.callback.onExitResult("继续游戏",
                        -1);

            }
        });
        return true;
    }

    @Override
    public boolean isAccountSwitchSupported(Activity activity) {
        return false;
    }

    @Override
    public void onFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onDestroy(Activity activity) {
        this.currentActivity = activity;
        ZSDK.getInstance().onDestroy(activity);
    }

    /**
     * The level and VIP level must be integer strings: parseInt throws NumberFormatException for
     * null or text such as "10a", and then nothing is sent. The balance is always 0.
     */
    private void submitRoleInfo(SdkExtendData data, int type) {
        RoleInfoReq roleInfoReq = new RoleInfoReq();
        roleInfoReq.setBalance(0);
        roleInfoReq.setRoleId(data.getRoleId());
        roleInfoReq.setRoleName(data.getRoleName());
        roleInfoReq.setRoleLevel(Integer.parseInt(data.getRoleLevel()));
        roleInfoReq.setRoleVipLevel(Integer.parseInt(data.getVipLevel()));
        roleInfoReq.setZone(data.getServceId());
        roleInfoReq.setZoneName(data.getServceName());
        // The type code identifies the event: 1 for create, 2 for role login and 3 for level-up,
        // as the callers below pass it.
        roleInfoReq.setType(type);
        ZSDK.getInstance().setRoleData(roleInfoReq);
    }

    @Override
    public void onRoleCreate(Activity activity, SdkExtendData data) {
        this.currentActivity = activity;
        submitRoleInfo(data, 1);
    }

    @Override
    public void onRoleLevelUp(Activity activity, SdkExtendData data) {
        this.currentActivity = activity;
        submitRoleInfo(data, 3);
    }

    @Override
    public void onRoleLogin(Activity activity, SdkExtendData data) {
        this.currentActivity = activity;
        submitRoleInfo(data, 2);
    }

    @Override
    public ResultInfo createOrder(SdkChargeInfo info, Activity activity) {
        return null;
    }

    @Override
    public String getChannelName() {
        return "zhile";
    }

    @Override
    public String getVersion() {
        return "4.0.1";
    }

    @Override
    public boolean isLoginRequired() {
        // Unlike the other adapters' settings, this channel reports that login is required.
        return true;
    }

    @Override
    public void onStart(Activity activity) {
        this.currentActivity = activity;
        ZSDK.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        this.currentActivity = activity;
        ZSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        this.currentActivity = activity;
        ZSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        this.currentActivity = activity;
        ZSDK.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        this.currentActivity = activity;
        ZSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                  Intent data) {
        this.currentActivity = activity;
        ZSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        this.currentActivity = activity;
        // Only the intent is forwarded; ZSDK.onNewIntent takes no activity.
        ZSDK.getInstance().onNewIntent(intent);
    }

}
