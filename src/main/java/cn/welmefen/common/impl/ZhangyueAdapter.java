/*
 * Adapts ChannelSdk and the activity lifecycle hooks to AccountHelper login, ZyGameManager events
 * and PayTask payments. init calls no SDK: it reads the app id, store id and game key from
 * metadata and reports success at once. login opens the account dialog. On success, a background
 * looper thread reports the login, then configures and starts ZyGameManager with the new open uid
 * and shows its start event. That open uid is shared state: pay embeds it in the order and
 * onResume passes it to ZyGameManager, so both depend on a prior successful login.
 */
package cn.welmefen.common.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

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

import com.zhangyue.game.IZyGameEventsListener;
import com.zhangyue.game.ZyGameEventLocation;
import com.zhangyue.game.ZyGameManager;
import com.zhangyue.iReader.account.AccountHelper;
import com.zhangyue.iReader.account.IAccountProviderListener;
import com.zhangyue.pay.PayListener;
import com.zhangyue.pay.PayTask;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhangyueAdapter implements ChannelSdk, ActivityLifecycleSdk {

    protected PollingCallback callback;
    private MetaDataUtil metaDataUtil;
    private Activity activity;

    /**
     * Null until a successful login sets it; pay and onResume read it.
     */
    private String openUid;
    /**
     * These three default to empty strings and are filled from metadata in init.
     */
    private String appId = "";
    private String storeId = "";
    /**
     * This is always true. startAccountAuth passes it on as finishCurrent.
     */
    boolean hasAuthorized = true;
    private String gameKey = "";

    @Override
    public void init(final Activity activity, final SdkInitInfo initInfo, PollingCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.metaDataUtil = initInfo.getMetaDataUtil();

        this.hasAuthorized = true;
        this.appId = this.metaDataUtil.getAppId(this.activity);
        this.storeId = this.metaDataUtil.getStoreId(this.activity);
        this.gameKey = this.metaDataUtil.getGameKey(this.activity);
        LogUtil.logDebug("appId = " + this.appId);
        LogUtil.logDebug("storeId = " + this.storeId);

        // Success is reported as soon as the metadata has been read; no SDK is contacted.
        callback.onInitResult("初始化成功", 0);
    }

    @Override
    public void login(final Activity activity, final SdkLoginInfo login) {
        this.activity = activity;
        startAccountAuth(this.hasAuthorized);
    }

    private void startAccountAuth(boolean finishCurrent) {
        // The listener receives the outcome of the dialog opened at the end of this method. Both
        // an unsuccessful onResult and onError become onLoginFailed(-1).
        AccountHelper helper = new AccountHelper(this.activity, this.appId, new IAccountProviderListener() {
            public void onResult(boolean success, String openUid, final String accessToken) {
                if (success) {
                    ZhangyueAdapter.this.openUid = openUid;
                    LogUtil.logDebug("授权成功，去服务器校验登陆 ");
                    // The work after authorization runs on a new thread that prepares its own
                    // Looper, so code on it that needs a Looper, such as a Handler, can run. The
                    // login callback is therefore delivered on this new thread.
                    new Thread(new Runnable() {
                        public void run() {
                            Looper.prepare();

                            JSONObject data = new JSONObject();
                            try {
                                data.put("open_uid", ZhangyueAdapter.this.openUid);
                                data.put("app_id", ZhangyueAdapter.this.appId);
                                data.put("access_token", accessToken);
                                data.put("version", ZhangyueAdapter.this.getVersion());
                                LogUtil.logDebug("new Thread hasCheck");
                                // The open uid fills both user id arguments. Because the data is
                                // built first, a JSONException skips both this report and the
                                // ZyGameManager setup below.
                                ZhangyueAdapter.this.callback.onLoginSuccess(ZhangyueAdapter.this.openUid, ZhangyueAdapter.this.openUid, data, null, null);
                                // ZyGameManager receives app_id and open_uid before init is
                                // called, and the start event is shown after init.
                                ZyGameManager.getInstance().setGameParams("app_id", ZhangyueAdapter.this.appId);
                                ZyGameManager.getInstance().setGameParams("open_uid", ZhangyueAdapter.this.openUid);
                                ZyGameManager.getInstance().init(ZhangyueAdapter.this.activity);

                                ZhangyueAdapter.this.showStartEvent();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // loop blocks to process this thread's messages. Nothing in this class
                            // quits it, so the thread keeps running after login.
                            Looper.loop();
                        }

                    }).start();
                } else {

                    ZhangyueAdapter.this.callback.onLoginFailed(-1);
                }

            }

            public void onError(int errorCode) {
                Log.e("LOG", "ERROR:" + errorCode);
                ZhangyueAdapter.this.callback.onLoginFailed(-1);
            }
        });

        // The finishCurrent flag and the game key are passed to the dialog; the listener above
        // fires later.
        helper.getAccountWithDlg(this.activity, finishCurrent, this.gameKey);
        this.hasAuthorized = true;
    }

    private void showStartEvent() {
        // Shows the event at the start location; join and exit are only logged.
        ZyGameManager.getInstance().showEvent(this.activity, ZyGameEventLocation.ByStart, new IZyGameEventsListener() {
            public void onJoin() {
                LogUtil.logDebug("join");
            }

            public void onExit(int code) {
                LogUtil.logDebug("exit:" + code);
            }
        });
    }

    @Override
    public void pay(final Activity activity, final SdkChargeInfo chargeInfo) {
        this.activity = activity;
        JSONObject orderInfo = new JSONObject();
        try {
            // merId is the store id and appId the app id read in init; the product name fills both
            // desc and name.
            orderInfo.put("merId", this.storeId);
            orderInfo.put("appId", this.appId);
            orderInfo.put("desc", chargeInfo.getProductName());
            orderInfo.put("name", chargeInfo.getProductName());
            orderInfo.put("merOrderId", chargeInfo.getOrderId());
            // The fee is the amount in yuan, as a string, so 600 becomes "6" and 650 "6.5". The
            // open uid is set only by a successful login.
            orderInfo.put("fee", new BigDecimal(chargeInfo.getAmount()).movePointLeft(2).stripTrailingZeros().toPlainString());
            // "extend" is a JSON text. It carries open_uid and the caller's callback info.
            orderInfo.put("extend", new JSONObject().put("open_uid", this.openUid).put("ext", chargeInfo.getCallBackInfo()).toString());
        } catch (Exception e1) {
            // Any exception while building the order is only printed; the task below still runs
            // with the fields put so far.
            e1.printStackTrace();
        }
        PayTask task = new PayTask(this.activity);
        // Every error reported through onPayError becomes -2, and its message is logged under the
        // tag "LOG".
        task.pay(orderInfo.toString(), new PayListener() {
            public void onPayError(int errorCode, String alepayMsg) {
                Log.e("LOG", alepayMsg);
                ZhangyueAdapter.this.callback.onPayResult(-2);
            }
        });
    }

    @Override
    public boolean isExitSupported(Activity activity) {
        this.activity = activity;
        return false;
    }

    @Override
    public void logout(Activity activity, SdkLoginInfo login) {
        this.activity = activity;
        // No SDK logout is called; logout simply reopens the account dialog through login.
        this.hasAuthorized = true;
        login(activity, login);
    }

    @Override
    public boolean isAccountSwitchSupported(Activity activity) {
        this.activity = activity;
        return false;
    }

    @Override
    public void onFocusChanged(Activity activity, boolean hasFocus) {
        // Focus changes and destroy only record the activity here; they make no SDK call.
        this.activity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRoleCreate(Activity activity, SdkExtendData data) {
    }

    @Override
    public void onRoleLevelUp(Activity activity, SdkExtendData data) {
    }

    @Override
    public void onRoleLogin(Activity activity, SdkExtendData data) {
    }

    @Override
    public ResultInfo createOrder(SdkChargeInfo info, Activity activity) {
        return null;
    }

    @Override
    public String getChannelName() {
        return "zhangyue";
    }

    @Override
    public String getVersion() {
        return "1.5";
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onResume(Activity activity) {
        // Before any successful login, openUid is still null when it is passed here.
        ZyGameManager.getInstance().onResumeEvent(activity, this.appId, this.openUid);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }
}
