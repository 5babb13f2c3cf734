/*
 * Connects channel SDK events to the platform and to the game. Login, order, income and notice
 * events that need the server go through ApiClientKKK, and the results, once passed through or
 * verified, are forwarded to the game's InitResultCallback. Network calls in onLoginSuccess and
 * notifyPaySuccess run on new threads, and login results come back to the game on the UI thread.
 * The verified user is stored in the CommonBackLoginInfo singleton, which processPayData later
 * reads.
 */
package cn.welmefen.control;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.draritro.commonsdk.api.ApiClientKKK;
import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.api.InitResultCallback;
import cn.welmefen.common.api.PollingCallback;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道回调：需要平台的交给ApiClientKKK，结果再回给游戏的InitResultCallback
 */
public class ChannelInitCallback implements PollingCallback {
    private final Activity activity;
    private final SdkController controller;
    private final InitResultCallback initCallback;
    private final ChannelSdk channelSdk;
    private final SdkConstants constants;
    private final int channelId;

    public ChannelInitCallback(Activity activity, SdkController controller, InitResultCallback initCallback,
                               ChannelSdk channelSdk, SdkConstants constants, int channelId) {
        this.activity = activity;
        this.controller = controller;
        this.initCallback = initCallback;
        this.channelSdk = channelSdk;
        this.constants = constants;
        this.channelId = channelId;
    }

    /**
     * Fetched on each use rather than held, always with this callback's activity.
     */
    private ApiClientKKK api() {
        return ApiClientKKK.getInstance(activity);
    }

    @Override
    public void onInitResult(String msg, int code) {
        LogUtil.logDebug("channel init result " + code + " " + msg);
        // Any nonzero code is recorded as 1, so the controller sees only success (0) or failure
        // (1), while the game still gets the original code.
        controller.mainInitState = code == 0 ? 0 : 1;
        controller.notifyInitResult(initCallback, msg, code);
    }

    @Override
    public void onLoginSuccess(final String uid, final String openId, final JSONObject data,
                               final String switched, final Handler handler) {
        // Runs on a new thread because userLoginVerify is a network call. Null uid, openId or data
        // are sent as "".
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", uid == null ? "" : uid);
                params.put("openid", openId == null ? "" : openId);
                params.put("data", data == null ? "" : data.toString());
                final ResultInfo result = api().userLoginVerify(constants, params);
                // Verified needs all three: a result, code 0, and data that saveLogin can parse.
                // Verification thus fails when the server answers success but user_id is missing.
                final boolean verified = result != null && result.code == 0 && saveLogin(result.data);
                if (verified && handler != null) {
                    // Message 200 goes to the channel's handler only on success and before the
                    // game is told.
                    handler.sendEmptyMessage(200);
                }
                // The game callback always runs on the UI thread. On failure the code is -1 with
                // the server's message, or "" when there was no response. On success the code is
                // 0, and switched equal to "1" routes the result to onSwitchAccountResult, not
                // onLoginResult.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!verified) {
                            initCallback.onLoginResult(result == null ? "" : result.msg, -1);
                        } else if ("1".equals(switched)) {
                            initCallback.onSwitchAccountResult(result.data, 0);
                        } else {
                            initCallback.onLoginResult(result.data, 0);
                        }
                    }
                });
            }
        }).start();
    }

    /** 平台验证通过后的用户信息 */
    private boolean saveLogin(String data) {
        try {
            JSONObject json = new JSONObject(data);
            CommonBackLoginInfo info = CommonBackLoginInfo.getInstance();
            info.userId = json.getString("user_id");
            info.guid = json.optString("guid");
            info.cpUserId = json.optString("cp_user_id", info.userId);
            info.phone = json.optString("phone");
            info.is_bind_phone = json.optInt("is_bind_phone");
            info.is_realname = json.optInt("is_realname");
            info.is_reg_user = json.optInt("is_reg_user");
            info.isLogined = true;
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onLoginSuccess(HashMap<String, String> params) {
        // Runs on the caller's thread, unlike the other login path.
        api().refreshToken(constants, params);
    }

    @Override
    public void onLoginFailed(int code) {
        initCallback.onLoginResult("登录失败", code);
    }

    @Override
    public void onLoginCancelled(String msg, int code) {
        initCallback.onLoginResult(msg, code);
    }

    @Override
    public void onPayResult(int code) {
        initCallback.onPayResult(code == 0 ? "支付成功" : "支付失败", code);
    }

    @Override
    public void onSwitchAccountResult(String msg, int code) {
        initCallback.onSwitchAccountResult(msg, code);
    }

    @Override
    public void onLogoutResult(String msg, int code) {
        // Only a successful logout (code 0) clears the login flag; the other singleton fields keep
        // their last values.
        if (code == 0) {
            CommonBackLoginInfo.getInstance().isLogined = false;
        }
        initCallback.onLogoutResult(msg, code);
    }

    @Override
    public void onExitResult(String msg, int code) {
        initCallback.onExitResult(msg, code);
    }

    @Override
    public ResultInfo createChannelOrder(JSONObject ext, SdkChargeInfo info) {
        return api().orderCreate(constants, info, ext);
    }

    @Override
    public ResultInfo requestIncome(String channel, HashMap<String, String> params) {
        // Adds channel to the caller's map, so the caller's map is changed as well.
        params.put("channel", channel);
        return api().getPayMethod(constants, params);
    }

    @Override
    public JSONObject processPayData(JSONObject data) {
        // Adds the current user_id to the given object and returns that same object, not a copy.
        try {
            data.put("user_id", CommonBackLoginInfo.getInstance().userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void notifyPaySuccess(JSONObject data) {
        final HashMap<String, String> params = new HashMap<String, String>();
        // Flattens the JSON to a string map with optString, so nested objects become their JSON
        // text.
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, data.optString(key));
        }
        // The notice is sent on a new thread; its result is not checked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                api().orderNotice(constants, channelSdk.getChannelName(), params);
            }
        }).start();
    }

    @Override
    public String fetchMediaSdkConfig(HashMap<String, String> params) {
        return dataOf(api().getMediaSdkCfg(constants, params));
    }

    @Override
    public String queryOrderStatus(HashMap<String, String> params) {
        return dataOf(api().getOrderState(constants, channelSdk.getChannelName(), params));
    }

    /**
     * A null result, a nonzero code and empty data all give "", so callers test for empty rather
     * than for null.
     */
    private String dataOf(ResultInfo result) {
        return result == null || result.code != 0 || TextUtils.isEmpty(result.data) ? "" : result.data;
    }
}
