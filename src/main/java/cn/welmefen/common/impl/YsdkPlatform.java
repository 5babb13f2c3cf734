/*
 * Connects the YSDK login and payment SDK to the common channel interfaces, and sends the same
 * lifecycle, login, registration, purchase and role events to the Toutiao (TeaAgent), GDT
 * (GdtActionReporter) and MTA (StatService) reporters when their switches are on. init has to run
 * first: it stores the activity and callback, loads ysdkconf.ini, registers YsdkCallback with
 * YSDKApi and starts a background fetch of the media config list that later gates the GDT events.
 * login shows a LoginDialog whose buttons start YSDKApi.login; the result arrives in
 * YsdkCallback.OnLoginNotify, which fills userInfo and loginParams and hands them to the
 * PollingCallback for server verification. createOrder decides kkkPay and builds the order body,
 * and pay then routes to YsdkHelper or to YSDKApi.recharge, whose result comes back through
 * OnPayNotify and the handler messages.
 */
package cn.welmefen.common.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.welmefen.common.api.ActivityLifecycleSdk;
import cn.welmefen.common.api.ApplicationSdk;
import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.api.ExtraParamsProvider;
import cn.welmefen.common.api.PollingCallback;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.QQuserInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.entry.YSDKOrderInfo;
import cn.welmefen.common.util.DeviceUtils;
import cn.welmefen.common.util.GdtActionReporter;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.LoginDialog;
import cn.welmefen.common.util.MetaDataUtil;
import cn.welmefen.common.util.OrderPollingManager;
import cn.welmefen.common.util.OrderStore;
import cn.welmefen.common.util.PrefsUtil;
import cn.welmefen.common.util.ToastUtil;
import cn.welmefen.control.SdkConstants;
import cn.draritro.tools.AppUtils;
import cn.draritro.tools.bitmap.ScreenCaputureUtils;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds all the per-session state: the current activity, which most public methods
 * overwrite with their argument, the signed-in user, and the switches read from metadata and
 * config.
 */
public class YsdkPlatform implements ChannelSdk, ActivityLifecycleSdk, ApplicationSdk, ExtraParamsProvider {


    /**
     * Set by loadYsdkConfig to "test" or "online" from ysdkconf.ini and sent as the "type" field
     * in the login params, the order body and the pay data. It stays null if the file has no
     * matching YSDK_URL line.
     */
    String ysdkEnv = null;
    protected MetaDataUtil metaDataUtil;
    PollingCallback sdkCallback;
    private SdkInitInfo initInfo;
    protected Activity activity;
    SdkConstants constants;

    /**
     * Cached channel id. 0 means not yet read, so getChannelCode queries the metadata again on
     * every call while the value is still 0.
     */
    protected int channelCode = 0;
    /**
     * Set only in init from getToutiaoParams. It gates every TeaAgent, EventUtils and
     * AppLogNewUtils call in this class.
     */
    private boolean toutiaoEnabled;
    /**
     * Set only in onCreate(Application), so GDT reporting stays off unless that callback ran
     * before the events.
     */
    private boolean gdtEnabled;
    private String gdtAppId;
    private String gdtAppKey;

    private String toutiaoAppName;
    private String toutiaoAid;
    private String toutiaoChannel;

    /**
     * Parsed from the QQ_APP_ID line of ysdkconf.ini and sent as "appid" in loginParams.
     */
    private String qqAppId;

    private SdkFlag sdkFlag;

    private LoginDialog loginDialog;
    /**
     * Holds "qq", "wx", an empty string after clearLoginState, or null when login found no saved
     * type. The dialog listeners compare it to decide whether YSDK must log out before switching
     * platform.
     */
    private String loginType;
    /**
     * Chosen by createOrder from the income-way reply and read by pay, so createOrder has to run
     * before pay for the payment route to match the order.
     */
    boolean kkkPay = false;
    /**
     * True once a user is signed in. init also sets it, and login resets it to false whenever
     * there is no saved type or no user.
     */
    private boolean loggedIn;
    /**
     * Only ever set to true, by login. Until then, a successful YSDK login stores the user but
     * sends no login notice and no failure callback.
     */
    private boolean loginRequested = false;
    /**
     * Guards noticeLoginSuccess so that one login attempt sends one notice. login and logout reset
     * it.
     */
    private boolean loginNoticeSent;
    /**
     * Static and refreshed on each init. The WeChat button uses it only to show a toast; the login
     * call goes ahead either way.
     */
    private static boolean wechatInstalled;
    /**
     * Keeps YsdkHelper.init from running twice on this instance when init is called again.
     */
    boolean kkkInitDone = false;

    QQuserInfo userInfo;
    /**
     * Rebuilt on each successful login callback and passed by noticeLoginSuccess to the server
     * check.
     */
    JSONObject loginParams = null;

    /**
     * Action names from the media config reply, such as "register", "order", "order_success" and
     * "lifetime". The list starts empty and is filled on a worker thread after init, so GDT checks
     * made before the fetch finishes find nothing.
     */
    private ArrayList<String> mMediaSdkCfg = new ArrayList<String>();
    /**
     * Both values come from the stored init record, one digit, then "||", then the date. On the
     * very first run they stay empty, because init only writes the record and does not read it
     * back.
     */
    private String firstInitDay = "";
    private String dayCount = "";
    /**
     * Tracks whether message 1 has shown the dialog. The failure retry thread and the dialog
     * listeners reset it.
     */
    boolean loginDialogShowing = false;
    protected String orderId;
    /**
     * Rate of the last pay call. OnPayNotify divides realSaveNum by it to get the reported amount.
     */
    protected int payRate;

    /**
     * Created in a field initializer, so the no-argument Handler binds to the Looper of the thread
     * that constructs this object. Messages sent from worker threads are handled on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 9000 and 9001 come from OnPayNotify and become onPayResult 0 and -2 on the
                // handler's thread.
                case 9000:
                    sdkCallback.onPayResult(0);
                    break;
                case 9001:
                    sdkCallback.onPayResult(-2);
                    break;
                // Sent by parseMediaSdkConfig once the config list is parsed, so cached orders are
                // resumed only after mMediaSdkCfg is known.
                case 100:
                    processCachedOrders(activity);
                    break;
                // This class never sends 200 itself. The handler is passed to
                // sdkCallback.onLoginSuccess. The registration event is reported only when
                // is_reg_user is 1.
                case 200:
                    LogUtil.logDebug("登陆验签完成回调,is_reg_user = " + CommonBackLoginInfo.getInstance().is_reg_user);
                    if (CommonBackLoginInfo.getInstance().is_reg_user == 1) {
                        // Toutiao takes precedence: when it is enabled, the GDT branch is skipped
                        // even if GDT is on and "register" is configured.
                        if (toutiaoEnabled) {
                            LogUtil.logDebug("--------头条埋点注册事件--------");
                            LogUtil.logDebug("--------头条埋点login_type : " + loginType + " --------");
                            EventUtils.setRegister(loginType, true);
                            LogUtil.logDebug("--------头条埋点设置\u2f64用户唯一标识--------");
                            // The Toutiao user id is the openid; logout sets it back to null.
                            TeaAgent.setUserUniqueID(userInfo.openid);
                        } else if (gdtEnabled && mMediaSdkCfg.contains("register")) {
                            LogUtil.logDebug("------GDT注册事件------");
                            GdtActionReporter.report(activity, 3000, null);

                        }
                    }
                    break;
                // Sent by the login failure paths. The flag keeps repeated messages from showing
                // the dialog again, and a null dialog (after noticeLoginSuccess or onDestroy)
                // makes this case do nothing.
                case 1:
                    if (loginDialog != null && !loginDialogShowing) {
                        loginDialog.show();
                        LogUtil.logDebug("登录窗口弹出");
                        loginDialogShowing = true;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The metadata helper given here serves onCreate(Application), which can run before init
     * replaces it with the helper from SdkInitInfo.
     */
    public YsdkPlatform(MetaDataUtil metaDataUtil) {
        this.metaDataUtil = metaDataUtil;

    }

    /**
     * Must be the first call. It stores the activity, callback and constants that later methods
     * use, starts the media config fetch, loads ysdkconf.ini (throwing if the asset is missing),
     * wires up YSDK, MTA, Toutiao and the optional helper, and then reports success.
     */
    @Override
    public void init(final Activity activity, SdkInitInfo sdkInitInfo, PollingCallback sdkCallback) {
        this.activity = activity;
        this.initInfo = sdkInitInfo;
        this.sdkCallback = sdkCallback;

        this.constants = sdkInitInfo.getConstants();
        this.metaDataUtil = sdkInitInfo.getMetaDataUtil();
        sdkFlag = sdkInitInfo.getSdkFlag();

        // Reads and caches the channel id before requestMediaSdkConfig, which needs it through
        // getIncomeWay.
        channelCode = getChannelCode(activity);

        // 初始化媒介sdk接口配置
        requestMediaSdkConfig();

        // Starts with no user, so the first login call shows the platform buttons even when a
        // login type is saved.
        userInfo = null;
        loadYsdkConfig(activity);

        // The listeners are set right after onCreate and before handleIntent, so a login result
        // triggered by the launch intent reaches YsdkCallback.
        YSDKApi.onCreate(activity);
        LogUtil.logDebug("YSDKApi.onCreate");
        YSDKApi.setUserListener(new YsdkCallback());
        // This is a second YsdkCallback instance. All callback state lives in the outer object, so
        // both instances share it.
        YSDKApi.setBuglyListener(new YsdkCallback());
        YSDKApi.handleIntent(this.activity.getIntent());

        setStatDebug(sdkInitInfo.isDebug());

        String appKey = metaDataUtil.getAppKey(activity);
        StatConfig.setAppKey(activity, appKey);
        // A failure to start MTA is only logged; init carries on.
        try {
            StatService.startStatService(activity, appKey, "2.0.0");
            Log.i("commonsdk", "MTA start success.");

        } catch (Exception e) {
            Log.e("commonsdk", "MTA start failed.");
        }
        // 头条初始化
        String[] toutiaoParams = metaDataUtil.getToutiaoParams(activity);
        if (toutiaoParams != null) {
            toutiaoAppName = toutiaoParams[0];
            toutiaoAid = toutiaoParams[1];
            toutiaoChannel = toutiaoParams[2];
            // 是否使用头条
            toutiaoEnabled = Boolean.parseBoolean(toutiaoParams[3]);
            LogUtil.logDebug("--------头条埋点初始化参数--------");
            LogUtil.logDebug("AppLog.init() toutiaoAppName = " + toutiaoAppName + ",toutiaoAid = " + toutiaoAid
                    + ",toutiaoAid = " + toutiaoChannel + ",isSyToutiao = " + toutiaoEnabled);

        } else {
            toutiaoEnabled = false;
        }

        // 根据上述参数设置 TeaConfig 并调用 TeaAgent.init 完成头条SDK初始化
        if (toutiaoEnabled) {
            LogUtil.logDebug("--------头条埋点初始化--------");

            // Integer.parseInt throws on a non-numeric aid, and nothing here catches it, so init
            // would stop before onInitResult.
            TeaAgent.init(TeaConfigBuilder.create(activity)
                    .setAppName(toutiaoAppName)
                    .setChannel(toutiaoChannel)
                    .setAid(Integer.parseInt(toutiaoAid))
                    .createTeaConfig()
            );

        }
        // The helper is set up only when metadata enables it. The same switch makes getIncomeWay
        // return "qq3k".
        if (metaDataUtil.isKkkEnabled(activity) && !kkkInitDone) {
            YsdkHelper.init(activity, this.initInfo);

            kkkInitDone = true;

        }

        // onInitResult is sent before the share hooks, the screen capturer and the init record are
        // set up.
        this.sdkCallback.onInitResult("初始化成功", 0);
        this.loggedIn = true;
        wechatInstalled = AppUtils.isPackageInstalled(activity, "com.tencent.mm");
        // YSDK share calls use this to grab the screen. It captures the activity that was passed
        // to init, not any later one.
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
            @Override
            public Bitmap caputureImage() {

                return ScreenCaputureUtils.doCaputure(activity);

            }
        });
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet shareRet) {
            }

            @Override
            public void onError(ShareRet shareRet) {
            }

            @Override
            public void onCancel(ShareRet shareRet) {
            }
        });

        //记录初始化的日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = dateFormat.format(System.currentTimeMillis());
        // Record layout example: for "0||" followed by the date, substring(0,1) gives "0" and
        // substring(3) skips the three leading characters to leave the date.
        if (TextUtils.isEmpty(PrefsUtil.getInitRecord(activity))) {
            PrefsUtil.saveInitRecord(activity, "0" + "||" + currentDate);
        } else {
            firstInitDay = PrefsUtil.getInitRecord(activity).substring(3);
            dayCount = PrefsUtil.getInitRecord(activity).substring(0, 1);

        }

        LogUtil.logDebug("init day : " + currentDate + " , first init day : " + firstInitDay);


    }

    /**
     * Debug builds keep crashes out of MTA and enable its debug output. Release builds catch
     * exceptions automatically and send reports at app launch.
     */
    private void setStatDebug(boolean isDebug) {
        if (isDebug) {
            StatConfig.setDebugEnable(true);
            StatConfig.setAutoExceptionCaught(false);
        } else {
            StatConfig.setDebugEnable(false);
            StatConfig.setAutoExceptionCaught(true);
            StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
        }
    }

    /***
     * 初始化登陆对话框
     */

    private void initLoginDialog(final Activity activity) {
        // Built lazily by login and dropped by noticeLoginSuccess and onDestroy, so each later
        // login builds a new dialog whose listeners are bound to that login's activity.
        loginDialog = new LoginDialog(activity, sdkFlag);
        loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                loginDialogShowing = false;
                sdkCallback.onLoginCancelled("关闭登陆界面", 2);

            }
        });
        loginDialog.setQqLoginListener(new View.OnClickListener() {
            public void onClick(View view) {
                loginDialogShowing = false;
                loginDialog.hide();
                // An existing session on the same platform is reused through the auto-login path;
                // a session on the other platform is cleared first.
                if (loggedIn) {
                    if (userInfo.loginType.equals("qq")) {
                        loginDialog.triggerAutoLogin();
                        LogUtil.logDebug("已经授权自动登录，取消qq事件，通知登录");
                        return;
                    } else {
                        loginDialog.cancelAutoLogin();
                        LogUtil.logDebug("取消自动登录，清除票据");
                        clearLoginState();
                    }
                }

                // Switching from WeChat logs YSDK out before the new login. loginWithPlatform sets
                // loginType to "qq" in both branches.
                if (loginType != null && !loginType.equals("qq")) {
                    YSDKApi.logout();
                    loginType = "qq";
                    loginWithPlatform(0, true);
                } else {
                    loginWithPlatform(0, false);
                }
                // Saved at once, before any login result, so a later login call offers auto login
                // for this platform. clearLoginState resets it on failure.
                saveLoginType("qq");
                // 判断是否安装qq应用；
                if (!AppUtils.isPackageInstalled(activity, "com.tencent.mobileqq")) {
                    ToastUtil.show(activity, "未安装QQ");
                }


            }

        });
        loginDialog.setWxLoginListener(new View.OnClickListener() {
            public void onClick(View view) {
                loginDialogShowing = false;
                loginDialog.hide();
                if (loggedIn) {
                    if (userInfo.loginType.equals("wx")) {
                        loginDialog.triggerAutoLogin();
                        LogUtil.logDebug("已经授权自动登录，取消wx事件，通知登录");
                        return;
                    } else {
                        loginDialog.cancelAutoLogin();
                        LogUtil.logDebug("取消自动登录，清除票据");
                        clearLoginState();
                    }
                }
                if (loginType != null && !loginType.equals("wx")) {
                    YSDKApi.logout();
                    loginType = "wx";
                    loginWithPlatform(1, true);
                } else {

                    loginWithPlatform(1, false);


                }
                saveLoginType("wx");
                // Without WeChat installed the login still starts; the toast says it falls back to
                // a QR scan.
                if (!wechatInstalled) {
                    ToastUtil.show(activity, "未安装微信,进行微信扫码登陆");
                }


            }
        });
        loginDialog.setListener(new LoginDialog.LoginDialogListener() {


            // Called by the dialog's auto-login path. A notice is sent only once an openid is
            // known.
            public void onLogin() {
                loginDialogShowing = false;
                LogUtil.logDebug("自动登录发送登录回调");
                if ((userInfo != null) && (!TextUtils.isEmpty(userInfo.openid))) {
                    LogUtil.logDebug("自动登录发送登录回调");
                    noticeLoginSuccess();
                }
            }

            // Clears the session and shows the platform buttons again in the same dialog.
            public void onSwitchAccount() {
                LogUtil.logDebug("login dialog onSwitchUser");
                YsdkPlatform.this.logout(activity);
                loginDialog.showLoginButtons();

            }
        });
    }

    /**
     * @param loginType 0：QQ，1：微信
     */
    private void loginWithPlatform(int loginType, boolean needLogout) {
        // 0 maps to QQ and 1 to WeChat. Any other value leaves loginType unchanged and starts
        // nothing.
        switch (loginType) {
            case 0:
                this.loginType = "qq";
                YSDKApi.login(ePlatform.QQ);
                break;
            case 1:
                this.loginType = "wx";
                YSDKApi.login(ePlatform.WX);
                break;
            default:
                break;
        }

    }

    /**
     * Chooses which dialog view to show from the saved login type and the in-memory user. No type
     * or no user shows the buttons, and a signed-in user gets the auto-login view. The YSDK login
     * itself starts from the dialog.
     */
    @Override
    public void login(Activity activity, SdkLoginInfo sdkLoginInfo) {
        this.activity = activity;

        LogUtil.logDebug("登陆开始--");
        if (!this.loginRequested)
            this.loginRequested = true;
        this.loginNoticeSent = false;
        // getLastLoginType reads the "userinfo" preferences through this.activity, which was set
        // just above. An empty string is folded into null.
        this.loginType = getLastLoginType();
        if (this.loginType.equals(""))
            this.loginType = null;
        LogUtil.logDebug("最后一次登陆type为 " + this.loginType);
        if (this.loginDialog == null) {
            LogUtil.logDebug("qqLoginDialog is null,initLoginDialog");
            this.initLoginDialog(activity);
        }

        //登陆，获取token
        if (this.loginType == null) {
            this.loggedIn = false;
            this.loginDialog.show();
            LogUtil.logDebug("qqLoginDialog.show ");

        } else {
            if (this.userInfo == null) {
                this.loggedIn = false;
                this.loginDialog.show();
                LogUtil.logDebug("user is null, qqLoginDialog.show ");

            } else {
                // A held user with loggedIn false gets no dialog from this call.
                if (this.loggedIn) {
                    LogUtil.logDebug("自动登录，弹出自动登录窗口");
                    if (this.userInfo != null) {
                        LogUtil.logDebug("user != null 弹出登录窗口 ");
                        if (this.loginType.equals("qq")) {
                            this.loginDialog.showAutoLogin("QQ");
                        } else {
                            this.loginDialog.showAutoLogin("微信");
                        }

                    }
                }

            }

        }

    }

    /**
     * Reports the purchase to Toutiao and GDT first, then routes the payment. When kkkPay (set by
     * createOrder) is on, the payment goes through YsdkHelper if the helper is enabled. Otherwise
     * it goes through YSDKApi.recharge, and the result arrives in OnPayNotify.
     */
    @Override
    public void pay(Activity activity, SdkChargeInfo sdkChargeInfo) {
        this.activity = activity;
        //头条添加支付事件
        if (toutiaoEnabled) {
            LogUtil.logDebug("--------头条埋点支付事件--------");
            // Toutiao gets the amount divided by 100, while the GDT order event below gets the raw
            // amount in fen.
            EventUtils.setPurchase(null, sdkChargeInfo.getProductName(), sdkChargeInfo.getProductIdCp(), 1, null, null,
                    true, sdkChargeInfo.getAmount() / 100);


        }
        //GDT 创建支付订单相关事件上报
        if (gdtEnabled) {
            if (mMediaSdkCfg.contains("order")) {
                LogUtil.logDebug("------GDT支付订单创建事件------");
                HashMap<String, String> gdtOrderParams = new HashMap<String, String>();
                gdtOrderParams.put("price", sdkChargeInfo.getAmount() + "");  //gdt订单金额,以分为单位
                gdtOrderParams.put("orderId", sdkChargeInfo.getOrderId());
                GdtActionReporter.report(activity, 4000, gdtOrderParams);

            }


            if (mMediaSdkCfg.contains("order_success")) {
                LogUtil.logDebug("------GDT支付订单状态事件------");
                // The order is saved to OrderStore before polling starts, so processCachedOrders
                // can resume it after a restart with the same timing arguments.
                YSDKOrderInfo orderInfo = new YSDKOrderInfo(sdkChargeInfo.getOrderId(), String.valueOf(System.currentTimeMillis()), 0, 0);
                //先将新生成的订单号存储到db
                OrderStore.saveOrder(activity, orderInfo);
                OrderPollingManager.getInstance().startPolling(activity, 900000, 60000, orderInfo, sdkCallback);
            }


        }


        // Stored for OnPayNotify, which needs the rate to turn the delivered quantity back into an
        // amount.
        payRate = sdkChargeInfo.getRate();
        orderId = sdkChargeInfo.getOrderId();

        LogUtil.logDebug("is kkk Pay = " + kkkPay);

        if (kkkPay) { //开关打开，支付通道走kkk中间支付平台
            if (metaDataUtil.isKkkEnabled(this.activity)) {
                YsdkHelper.pay(activity, sdkChargeInfo, metaDataUtil, getIncomeWay());
            }

        } else { //走YSDK支付
            //读取支付图标
            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier(
                    "pay_icon", "drawable", activity.getPackageName()));
            // The icon is looked up by the name pay_icon at runtime, so that drawable must exist
            // in the app package. It is sent as PNG bytes at quality 100.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] appResData = baos.toByteArray();
            if (appResData != null) {
                Log.d("commonsdk", "图片appResData != null");
            } else {
                Log.d("commonsdk", "图片appResData == null");
            }


            // money is amount times rate over 100. For example, an amount of 600 fen at rate 10
            // gives 600 * 10 / 100 = 60. createOrder computes saveNum the same way.
            LogUtil.logDebug("getAmount() = " + sdkChargeInfo.getAmount());
            LogUtil.logDebug("getRate() = " + sdkChargeInfo.getRate());
            // amount 分为单位
            String money = "" + sdkChargeInfo.getAmount() * sdkChargeInfo.getRate() / 100;
            String zoneId = metaDataUtil.getZoneId(activity);
            LogUtil.logDebug("money = " + money);
            // The callback info and the openid are joined with "||". OnPayNotify turns that
            // separator into a comma and reads the fields by position, so the callback info has to
            // supply the first two fields.
            LogUtil.logDebug("zoneId = " + zoneId);

            //extInfo 的格式：回调信息||openid，支付结果返回时带回
            YSDKApi.recharge(
                    zoneId,
                    money,
                    false,//(isCanChange 用于控制用户是否可以修改充值金额)
                    appResData,//支付图标的二进制数据
                    sdkChargeInfo.getCallBackInfo() + "||" + userInfo.openid, // 透传的信息，在支付结果返回的时候会带回
                    new YsdkCallback()); // 支付结果回调
        }

    }

    @Override
    public boolean isExitSupported(Activity activity) {
        this.activity = activity;
        return false;
    }


    /**
     * Clears the Toutiao user id and the YSDK session, then calls login at once. Because the saved
     * type is now empty, the platform buttons are shown.
     */
    @Override
    public void logout(Activity activity, SdkLoginInfo sdkLoginInfo) {
        this.activity = activity;
        this.loginNoticeSent = false;
        if (toutiaoEnabled) {
            LogUtil.logDebug("--------头条埋点reLogin--------");
            LogUtil.logDebug("--------头条埋点清空用户唯一标识--------");
            TeaAgent.setUserUniqueID(null);
        }
        clearLoginState();
        login(activity, sdkLoginInfo);
    }


    @Override
    public boolean isAccountSwitchSupported(Activity activity) {
        this.activity = activity;
        return false;
    }

    @Override
    public void onFocusChanged(Activity activity, boolean hasFocus) {
        this.activity = activity;

    }

    /**
     * Ends the MTA user event started at login, stops GDT order polling, and drops the user and
     * the dialog, so a later login on a new activity starts from the buttons.
     */
    @Override
    public void onDestroy(Activity activity) {
        this.activity = activity;
        LogUtil.logDebug("YSDKApi.onDestroy");
        YSDKApi.onDestroy(activity);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.openid)) {
            try {       // 用户退出Activity的处理。
                StatService.trackCustomEndEvent(this.activity, "userlogout", userInfo.openid);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (gdtEnabled && mMediaSdkCfg.contains("order_success")) {
            OrderPollingManager.getInstance().stopAllPolling();
        }
        this.userInfo = null;

        if (this.loginDialog != null) this.loginDialog.dismiss();

        this.loginDialog = null;

    }


    @Override
    public void onRoleLogin(final Activity activity, final SdkExtendData sdkExtendData) {
        this.activity = activity;

    }

    @Override
    public void onRoleCreate(final Activity activity, final SdkExtendData sdkExtendData) {
        this.activity = activity;
        if (toutiaoEnabled) {
            // Looper.prepare gives this new thread a message queue before the event call.
            // Looper.loop then runs what the event call posted to it and returns, so the thread
            // ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    LogUtil.logDebug("--------头条埋点角色创建--------");
                    JSONObject eventParams = new JSONObject();
                    try {
                        eventParams.put("gamerole_id", sdkExtendData.getRoleId());
                        AppLogNewUtils.onEventV3("create_gamerole", eventParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }).start();


        }
    }

    @Override
    public void onRoleLevelUp(final Activity activity, final SdkExtendData sdkExtendData) {
        this.activity = activity;
        if (toutiaoEnabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    LogUtil.logDebug("--------头条埋点角色升级--------");
                    JSONObject eventParams = new JSONObject();
                    try {
                        // A level that is not a number makes parseInt throw. The catch skips the
                        // event, and the looper still quits so the thread ends.
                        eventParams.put("level", Integer.parseInt(sdkExtendData.getRoleLevel()));  //int
                        AppLogNewUtils.onEventV3("update_level", eventParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Looper.myLooper().quitSafely(); // 上报完成，线程随之结束
                    Looper.loop();
                }
            }).start();


        }

    }


    /**
     * Used by the dialog's switch-account action. Unlike the SdkLoginInfo overload, it only clears
     * state and does not reopen login.
     */
    public boolean logout(Activity activity) {
        this.activity = activity;
        this.clearLoginState();

        return true;
    }

    /**
     * Builds the channel order body from the signed-in user and config, and decides kkkPay for the
     * pay call that follows. An exception while filling the body is printed, and the partly filled
     * object is still sent to createChannelOrder.
     */
    @Override
    public ResultInfo createOrder(SdkChargeInfo chargeInfo, Activity activity) {
        this.activity = activity;
        JSONObject payInfo = new JSONObject();

        try {
            payInfo.put("appid", this.metaDataUtil.getAppId(this.activity));
            payInfo.put("openkey", this.userInfo.accessToken);
            payInfo.put("openid", this.userInfo.openid);
            payInfo.put("pf", this.userInfo.pf);
            payInfo.put("type", this.ysdkEnv);
            // This is the same quantity as pay's money: amount times rate over 100.
            payInfo.put("saveNum", "" + chargeInfo.getAmount() * chargeInfo.getRate() / 100);
            payInfo.put("zoneid", this.metaDataUtil.getZoneId(this.activity));
            // Only QQ logins send pay_token.
            if (this.userInfo.loginType.equals("qq")) {
                payInfo.put("login_type", "qq");
                payInfo.put("pay_token", this.userInfo.payToken);
            } else {
                payInfo.put("login_type", "wx");

            }
            // For "qq3k", the server picks the route. A reply whose income_way is "3k" sets kkkPay
            // and sends "3k"; any other value keeps the YSDK route and adds pfkey. If the request
            // returns null or a nonzero code, income_way stays "qq3k", no pfkey is added and
            // kkkPay stays false.
            if (getIncomeWay().equals("qq3k")) {
                this.kkkPay = false;
                payInfo.put("income_way", getIncomeWay());
                HashMap<String, String> payParams = new HashMap<String, String>();
                payParams.put("user_id", chargeInfo.getUid());
                payParams.put("amount", chargeInfo.getAmount() + "");
                ResultInfo resultInfo = this.sdkCallback.requestIncome(getIncomeWay(), payParams);
                if ((resultInfo != null) && (resultInfo.code == 0)) {
                    LogUtil.logDebug("payway:" + resultInfo.data);
                    try {
                        JSONObject result = new JSONObject(resultInfo.data);
                        String payType = result.getString("income_way");
                        if (payType.equals("3k")) {
                            this.kkkPay = true;
                        } else {
                            this.kkkPay = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (this.kkkPay) {
                        payInfo.put("income_way", "3k");
                    } else {
                        payInfo.put("income_way", getIncomeWay());
                        payInfo.put("pfkey", this.userInfo.pkey);
                    }
                }
            } else {
                payInfo.put("pfkey", this.userInfo.pkey);
            }
            payInfo.put("sdk_type", "ysdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.sdkCallback.createChannelOrder(payInfo, chargeInfo);

    }

    /***
     * 登陆成功，通知server端验签
     */

    private void noticeLoginSuccess() {
        // Only one login notice is sent per login attempt. login() and logout() reset the flag.
        if (loginNoticeSent) {
            LogUtil.logDebug("已通知登录，无须重复通知");
            return;
        }
        this.loginNoticeSent = true;
        // The dialog is dropped after a notice, so the next login call rebuilds it through
        // initLoginDialog.
        if ((loginDialog != null) && (loginDialog.isShowing())) {
            loginDialog.dismiss();
            loginDialog = null;
            LogUtil.logDebug("noticeLogin  qqLoginDialog.dismiss ");
        }
        //验签
        sdkCallback.onLoginSuccess(userInfo.openid, userInfo.openid, loginParams, null, handler);
    }

    /**
     * Runs on the Application callback. It is the only place gdtEnabled is set, and it sends GDT
     * the app id and key with action 1000.
     */
    @Override
    public void onCreate(final Application application) {
        //获取gdt代码段的开关和相关appid参数
        String[] gdtParams = metaDataUtil.getGdtParams(application);
        if (gdtParams != null) {
            LogUtil.logDebug("------获取GDT参数-----");
            // The GDT params are read by position: switch, app id, key.
            gdtEnabled = Boolean.parseBoolean(gdtParams[0]);
            gdtAppId = gdtParams[1];
            gdtAppKey = gdtParams[2];
            LogUtil.logDebug("GDT params : isYSDKGDT = " + gdtEnabled + " gdtAppid = " + gdtAppId);

        } else {
            gdtEnabled = false;
        }

        if (gdtEnabled) {
            LogUtil.logDebug("------获取GDT初始化-----");
            HashMap<String, String> gdtInitParams = new HashMap<String, String>();
            gdtInitParams.put("gdtAppid", gdtAppId);
            gdtInitParams.put("gdtAppkey", gdtAppKey);
            GdtActionReporter.report(application, 1000, gdtInitParams);

        }
    }

    @Override
    public void attachBaseContext(Application application, Context base) {

    }


    /**
     * Logs out of YSDK only when a user is held, then wipes the in-memory user and the saved type
     * so the next login shows the buttons. loginRequested is left unchanged.
     */
    private void clearLoginState() {
        if (userInfo != null) {
            YSDKApi.logout();
        }


        this.userInfo = null;
        this.loginType = "";
        this.saveLoginType("");

        Log.i("commonsdk", "YSDKApi.logout()");
        this.loggedIn = false;
    }


    // 读取assets中的ysdkconf.ini，获取QQ_APP_ID和环境
    private void loadYsdkConfig(Activity activity) {
        // A missing asset becomes a RuntimeException, which stops init.
        try (InputStream is = activity.getAssets().open("ysdkconf.ini");
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Any line containing QQ_APP_ID is split on "=" and its second part kept; a later
                // match overwrites an earlier one.
                if (line.trim().contains("QQ_APP_ID")) {
                    qqAppId = line.trim().split("=")[1];
                }

                // The YSDK_URL line commented out with a leading semicolon means test, and the
                // uncommented line means online. Matches are exact after trimming, and the last
                // one wins.
                if (line.trim().equals(";YSDK_URL=https://ysdk.qq.com")) {
                    ysdkEnv = "test";
                } else if (line.trim().equals("YSDK_URL=https://ysdk.qq.com")) {
                    ysdkEnv = "online";
                }
            }
            LogUtil.logDebug("ysdk的 appId = " + qqAppId);
            LogUtil.logDebug("ysdk的环境是 " + ysdkEnv);
            if (ysdkEnv == null) {
                Log.e("commonsdk", "ysdkconf.ini 配置错误，请检查");
            }
        } catch (IOException e) {
            Log.e("commonsdk", "not find ysdkconf.ini on assets");
            throw new RuntimeException(e);
        }
    }

    /**
     * The "userinfo" preferences file holds the last platform under "logintype"; a missing key
     * reads as an empty string.
     */
    protected String getLastLoginType() {
        SharedPreferences prefs = this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return prefs.getString("logintype", "");
    }

    protected void saveLoginType(String type) {
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        editor.putString("logintype", type);
        // commit writes synchronously, so the value is stored before the login that follows.
        editor.commit();
    }


    @Override
    public void onStart(final Activity activity) {
    }


    @Override
    public void onRestart(final Activity activity) {
        LogUtil.logDebug("YSDKApi.onRestart");
        YSDKApi.onRestart(activity);
    }


    /**
     * Besides passing resume on to YSDK, MTA and Toutiao, this picks one GDT action per resume.
     * With "lifetime" configured: the first init day sends 2000, a later day with count "0" sends
     * 6000 once and stores count "1", and any other case sends 2000. Without "lifetime", every
     * resume sends 2000.
     */
    @Override
    public void onResume(final Activity activity) {
        this.activity = activity;
        LogUtil.logDebug("YSDKApi.onResume");
        YSDKApi.onResume(activity);
        StatService.onResume(activity);
        if (toutiaoEnabled) {
            LogUtil.logDebug("--------头条埋点onResume--------");
            TeaAgent.onResume(activity);
        }
        if (gdtEnabled) {
            LogUtil.logDebug("------获取GDT激活事件-----");
            if (mMediaSdkCfg.contains("lifetime")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = dateFormat.format(System.currentTimeMillis());
                LogUtil.logDebug("day : " + currentDate + " , first init day : " + firstInitDay + " , count : " + dayCount);
                // On the very first run, firstInitDay and dayCount are still empty. This check
                // fails and dayCount is not "0", so that run sends 2000.
                if (currentDate.equals(firstInitDay)) {
                    GdtActionReporter.report(activity, 2000, null);
                } else {  //非初始化当天，判断是否要发lifetime
                    if (dayCount.equals("0")) {
                        GdtActionReporter.report(activity, 6000, null);
                        // Storing "1" limits 6000 to a single send across restarts.
                        PrefsUtil.saveInitRecord(activity, "1||" + firstInitDay);
                        dayCount = "1";
                    } else {
                        GdtActionReporter.report(activity, 2000, null);
                    }
                }


            } else {
                GdtActionReporter.report(activity, 2000, null);
            }
        }

    }


    @Override
    public void onPause(final Activity activity) {
        this.activity = activity;
        LogUtil.logDebug("YSDKApi.onPause");
        YSDKApi.onPause(activity);
        StatService.onPause(activity);
        if (toutiaoEnabled) {
            LogUtil.logDebug("--------头条埋点onPause--------");
            TeaAgent.onPause(activity);
        }
    }


    @Override
    public void onStop(final Activity activity) {
        this.activity = activity;
        LogUtil.logDebug("YSDKApi.onStop");
        YSDKApi.onStop(activity);
    }


    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        LogUtil.logDebug("YSDKApi.onActivityResult");
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onNewIntent(final Activity activity, Intent intent) {
        this.activity = activity;
        LogUtil.logDebug("YSDKApi.onNewIntent");
        YSDKApi.handleIntent(intent);
    }

    /**
     * Sent as platform_version in the pay data and in the media config request.
     */
    @Override
    public String getVersion() {

        return "1.4.5_1078";
    }

    /**
     * Channel 33 maps to "yaowanqq" and 86 to "chmsdk"; any other channel maps to null. When the
     * helper is enabled in metadata, the result is "qq3k" whatever the channel. getChannelName
     * returns the same value.
     */
    public String getIncomeWay() {
        String incomeWay = null;

        channelCode = getChannelCode(activity);
        if (channelCode == 33) {
            incomeWay = "yaowanqq";
        } else if (channelCode == 86) {
            incomeWay = "chmsdk";
        }
        return metaDataUtil.isKkkEnabled(activity) ? "qq3k" : incomeWay;
    }

    @Override
    public String getChannelName() {
        return getIncomeWay();
    }

    @Override
    public boolean isLoginRequired() {

        return false;
    }

    /**
     * Also overwrites this.activity. The metadata is queried only while the cached code is 0.
     */
    private int getChannelCode(Activity activity) {
        this.activity = activity;

        if (this.channelCode == 0) {
            this.channelCode = this.metaDataUtil.getChannelId(activity);
        }
        return this.channelCode;

    }

    @Override
    public HashMap<String, String> getExtParams(final Activity activity, String urlString) {
        this.activity = activity;
        return null;
    }

    @Override
    public JSONObject getExtJson(final Activity activity, String payParams) {
        this.activity = activity;
        JSONObject userInfoJson = null;

        // With no signed-in user this returns null; otherwise it returns the five token fields of
        // the current session.
        if (this.userInfo == null) {
            userInfoJson = null;
        } else {

            userInfoJson = new JSONObject();
            try {
                userInfoJson.put("openkey", this.userInfo.accessToken);
                userInfoJson.put("pay_token", this.userInfo.payToken);
                userInfoJson.put("openid", this.userInfo.openid);
                userInfoJson.put("pf", this.userInfo.pf);
                userInfoJson.put("pfkey", this.userInfo.pkey);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return userInfoJson;

    }


    /**
     * Receives YSDK login, wakeup, relation, crash and pay callbacks and writes directly into the
     * outer fields. init registers two instances, and pay creates one for each recharge.
     */
    class YsdkCallback implements BuglyListener, PayListener, UserListener {


        /**
         * Flag 0 with ret 0 is success. The listed group of flags is treated as login failure with
         * a dialog retry. 3100 and every other flag clear the state and post message 1 to show the
         * dialog.
         */
        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            Log.d("commonsdk", "YSDKCallback.OnLoginNotify ret.flag=" + userLoginRet.flag);

            switch (userLoginRet.flag) {
                case 0:

                    // A success flag with a nonzero ret is treated as an error: state is cleared
                    // and no callback is sent.
                    if (userLoginRet.ret != 0) {
                        Log.d("commonsdk", "UserLogin error!!!");
                        clearLoginState();
                        return;
                    }
                    if (userInfo == null) {
                        userInfo = new QQuserInfo();
                    } else {
                        // If a refreshed login carries a different openid from the held user, the
                        // callback is told to switch account and nothing is updated.
                        if (!TextUtils.isEmpty(userInfo.openid)) {
                            if (!userInfo.openid.equals(userLoginRet.open_id)) {
                                Log.d("commonsdk", "票据已刷新，当前的openid 与 自动验证票据返回的openid不一致，重新登录");
                                sdkCallback.onSwitchAccountResult("重新登录", 0);
                                return;
                            } else {
                                LogUtil.logDebug("----------刷新票据，结果如下---------");
                                LogUtil.logDebug("ret.tostring=" + userLoginRet.toString());
                            }
                        }
                    }
                    Log.d("commonsdk", "登陆成功");
                    loginParams = new JSONObject();
                    YSDKApi.getLoginRecord(userLoginRet);
                    // platform 1 is QQ and 2 is WeChat. The appkey sent for verification comes
                    // from getAppKey for QQ and from the fourth WeChat param for WeChat. Any other
                    // platform sets neither userInfo.loginType nor appkey.
                    if (userLoginRet.platform == 1) {
                        LogUtil.logDebug("QQ登录成功");
                        userInfo.loginType = "qq";
                        loginType = "qq";
                        YSDKApi.queryUserInfo(ePlatform.QQ);
                        try {
                            loginParams.put("appkey", metaDataUtil.getAppKey(activity));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } //手Q平台
                    else if (userLoginRet.platform == 2) {
                        LogUtil.logDebug("微信登录成功");
                        userInfo.loginType = "wx";
                        loginType = "wx";
                        YSDKApi.queryUserInfo(ePlatform.WX);
                        try {
                            loginParams.put("appkey", metaDataUtil.getWxParams(activity)[3]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    userInfo.accessToken = userLoginRet.getAccessToken();
                    userInfo.payToken = userLoginRet.getPayToken();
                    userInfo.pf = userLoginRet.pf;
                    userInfo.pkey = userLoginRet.pf_key;
                    userInfo.openid = userLoginRet.open_id;


                    try {
                        // loginParams carries the QQ app id from ysdkconf.ini for WeChat logins
                        // too.
                        loginParams.put("appid", qqAppId);
                        loginParams.put("openid", userInfo.openid);
                        loginParams.put("openkey", userInfo.accessToken);
                        loginParams.put("platform_api_version", 2);
                        loginParams.put("type", ysdkEnv);
                        loginParams.put("login_type", userInfo.loginType);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    //开始了一段页面，这里userid 用户ID
                    StatService.trackCustomBeginEvent(activity, "userlogin", userInfo.openid);
                    if (loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.hide();
                    }
                    loggedIn = true;
                    // A login that YSDK completes on its own, before login was ever called, only
                    // stores the user. The later login call then sees userInfo and offers auto
                    // login, whose onLogin sends the notice.
                    if (!loginRequested) {
                        LogUtil.logDebug("没有调登录事件，就自动登录了，暂停登录回调");

                    } else {
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.openid)) {
                            noticeLoginSuccess();
                        }
                    }
                    // is_realname is set to 1 on every successful login.
                    CommonBackLoginInfo.getInstance().is_realname = 1;
                    JSONObject loginObject = new JSONObject();
                    try {

                        loginObject.put("user_id", userLoginRet.open_id);
                        loginObject.put("login_type", userInfo.loginType);
                        loginObject.put("openkey", userLoginRet.getAccessToken());
                        loginObject.put("pay_token", userLoginRet.getPayToken());
                        loginObject.put("pfkey", userLoginRet.pf_key);


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // This second report runs on its own thread whether or not login was
                    // requested, with the tokens taken directly from the result.
                    final HashMap<String, String> params = new HashMap<String, String>();
                    params.put("data", loginObject.toString());
                    params.put("user_id", userLoginRet.open_id);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sdkCallback.onLoginSuccess(params);
                        }
                    }).start();
                    break;
                case 1001:
                case 1002:
                case 1003:
                case 2002:
                case 2003:
                case 2004:
                    Log.d("commonsdk", "微信 or qq 登陆异常");
                    clearLoginState();
                    // Before login has been called, a failed automatic login returns silently.
                    // After that, the failure is reported and the dialog is retried.
                    if (loginRequested) sdkCallback.onLoginFailed(-1);
                    else {
                        LogUtil.logDebug("启动后自动登录失败，不回调失败");
                        return;
                    }
                    // Tries up to ten times, one second apart, to show the dialog through message
                    // 1. On the first pass the flag is false, so it sleeps and sends; once the
                    // handler has shown the dialog and set the flag, the next pass clears the flag
                    // and breaks.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < 10; i++) {
                                if (loginDialogShowing) {
                                    loginDialogShowing = false;
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                LogUtil.logDebug("延迟1秒，触发登录，次数" + (i + 1));
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }).start();
                    break;
                case 3100:  //token过期，重新登陆
                    Log.d("commonsdk", "Login_TokenInvalid");
                    clearLoginState();
                    // Clears state and reopens the dialog, with no failure callback.
                    handler.sendEmptyMessage(1);
                    break;
                default:
                    Log.d("commonsdk", "ysdk login default");
                    // Unlike the listed failure flags, this reports onLoginFailed even when login
                    // was never called.
                    clearLoginState();
                    sdkCallback.onLoginFailed(-1);
                    handler.sendEmptyMessage(1);
                    break;

            }
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            LogUtil.logDebug("OnWakeupNotify");
            LogUtil.logDebug(wakeupRet.toString() + ":flag:" + wakeupRet.flag);

            // Every flag except 3302 is reported as an account switch with the same message.
            if (3302 != wakeupRet.flag) {
                if (wakeupRet.flag == 3303) {
                    sdkCallback.onSwitchAccountResult("切换账号", 0);
                } else if (wakeupRet.flag == 3301) {
                    sdkCallback.onSwitchAccountResult("切换账号", 0);
                } else {
                    sdkCallback.onSwitchAccountResult("切换账号", 0);
                }
            }
        }

        // 查询好友关系回调
        @Override
        public void OnRelationNotify(UserRelationRet relationRet) {
            LogUtil.logDebug("OnRelationNotify.relationRet = " + relationRet.toString());
        }

        /***
         * 设置上报Bugly额外崩溃信息
         */

        @Override
        public String OnCrashExtMessageNotify() {
            Date curDate = new Date();
            Log.d("commonsdk", String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
            // hh is the 12-hour clock with no AM/PM marker.
            return ("new Upload extra crashing message for bugly on " + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(curDate));
        }

        /***
         * 设置上报Bugly额外崩溃信息
         */
        @Override
        public byte[] OnCrashExtDataNotify() {

            return null;
        }

        /**
         * ret 0 with payState 0 is success; payState 1, -1 and 2 are posted as not completed, and
         * other states send nothing. A nonzero ret is logged by flag and then reported as -2.
         */
        @Override
        public void OnPayNotify(PayRet ret) {

            LogUtil.logDebug("OnPayNotify ret = " + ret.toString());

            if (ret.ret == 0) {
                switch (ret.payState) {
                    case 0:
                        LogUtil.logDebug("UnipayCallBack \n\n" + "resultCode = "
                                + "0" + "\n" + "payChannel = " + ret.payChannel + "\n" + "payState = " + ret.payState
                                + "\n" + "providerState = " + ret.provideState + "\n" + "saveType = " + ret.extendInfo);
                        // ysdkExtInfo is the callback info and openid joined in pay. After "||" is
                        // turned into commas, the fields are read by position as app id, order and
                        // openid, and fewer than three fields makes the indexing throw.
                        String newYsdkExtInfo = new String(ret.ysdkExtInfo);
                        newYsdkExtInfo = newYsdkExtInfo.replace("||", ",");
                        LogUtil.logDebug("newYsdkExtInfo=" + newYsdkExtInfo);
                        String[] ret_array = newYsdkExtInfo.split(",");//appid,订单号,openid
                        String payAppId = ret_array[0];
                        String payOrder = ret_array[1];
                        String payOrderUserOpenId = ret_array[2];
                        LogUtil.logDebug("payAppId=" + payAppId);
                        LogUtil.logDebug("payOrder=" + payOrder);
                        LogUtil.logDebug("payOrderUserOpenId=" + payOrderUserOpenId);

                        JSONObject payData = new JSONObject();
                        try {
                            payData.put("resultCode", 0);
                            payData.put("payChannel", ret.payChannel);
                            payData.put("payState", ret.payState);
                            payData.put("providerState", ret.provideState);
                            //充值的游戏内货币总数量
                            payData.put("saveNum", ret.realSaveNum);
                            payData.put("resultMsg", ret.msg);
                            payData.put("extendInfo", ret.extendInfo);

                            payData.put("order_id", payOrder);
                            // realSaveNum is divided by the rate stored by pay: 60 delivered at
                            // rate 10 is reported as 6.
                            payData.put("amount", ret.realSaveNum / payRate);
                            payData.put("appid", payAppId);
                            payData.put("openkey", userInfo.accessToken);
                            payData.put("openid", payOrderUserOpenId);//openId
                            payData.put("pf", userInfo.pf);
                            payData.put("pfkey", userInfo.pkey);
                            payData.put("type", ysdkEnv);
                            payData.put("sdk_type", "ysdk");
                            if (ret.platform == 1) {
                                payData.put("login_type", "qq");
                                payData.put("pay_token", userInfo.payToken);
                            } else {
                                payData.put("login_type", "wx");
                            }
                            payData.put("zoneid", metaDataUtil.getZoneId(activity));
                            // 游戏版本号
                            payData.put("game_version", DeviceUtils.getVersionName(activity));
                            // 支付平台版本号
                            payData.put("platform_version", getVersion());
                            payData.put("version", constants.version);
                            // 传入 API 版本号
                            payData.put("platform_api_version", "2");

                            payData.put("income_way", getIncomeWay());
                            // 交由回调对支付数据做扩展处理
                            payData = sdkCallback.processPayData(payData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // onPayResult(0) is posted to the handler, while notifyPaySuccess sends
                        // the platform's pay notify on a worker thread.
                        handler.sendEmptyMessage(9000);
                        sdkCallback.notifyPaySuccess(payData);
                        break;
                    case 1:
                    case -1:
                    case 2:
                        // 支付未完成
                        handler.sendEmptyMessage(9001);
                        break;
                    default:
                        break;
                }
            } else {
                switch (ret.flag) {
                    case 4001:
                        // 用户取消支付
                        LogUtil.logDebug("OnPayNotify 用户取消支付 = " + ret.toString());
                        break;
                    case 4002:
                        LogUtil.logDebug("OnPayNotify 支付失败，参数错误 = " + ret.toString());
                        break;
                    default:
                        LogUtil.logDebug("OnPayNotify 支付异常 = " + ret.toString());
                        break;
                }
                // Reported directly, not through the handler, so it runs on the thread that YSDK
                // calls back on.
                sdkCallback.onPayResult(-2);
            }
        }


    }


    /***
     * 调用ysdk接口，打开论坛
     */
    public static void callYSDKForum() {
        // Static, so it needs no instance; it asks ImmersiveIconApi to perform its "bbs" feature.
        LogUtil.logDebug("callYSDKForum");
        ImmersiveIconApi.getInstance().performFeature("bbs");
    }

    /**
     * The channel is resolved on the calling thread before the new thread starts. Only the request
     * and the parsing run in the background, so init is not blocked.
     */
    private void requestMediaSdkConfig() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel", getIncomeWay());
        params.put("platform_version", getVersion());

        new Thread(new Runnable() {
            @Override
            public void run() {

                String result = sdkCallback.fetchMediaSdkConfig(params);


                parseMediaSdkConfig(result);


            }
        }).start();

    }

    /**
     * An empty reply ends here with no message, so cached orders are not resumed on this run.
     * Otherwise the "gdt_android" array is appended to mMediaSdkCfg, and message 100 is sent even
     * if parsing failed.
     */
    private void parseMediaSdkConfig(String result) {
        LogUtil.logDebug("parseMediaSdkCfg");
        if (!TextUtils.isEmpty(result)) {
            try {


                // getJSONArray throws when the key is missing, so that case lands in the catch
                // with nothing added.
                if (new JSONObject(result).getJSONArray("gdt_android") != null && new JSONObject(result).getJSONArray("gdt_android").length() != 0) {


                    JSONArray gdtActions;


                    gdtActions = new JSONObject(result).getJSONArray("gdt_android");
                    for (int i = 0; i < gdtActions.length(); i++) {
                        LogUtil.logDebug("mMediaSdkCfg add : " + gdtActions.getString(i));
                        mMediaSdkCfg.add(gdtActions.getString(i));
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            handler.sendEmptyMessage(100);

        } else {
            return;
        }

    }

    /**
     * Runs on the handler's thread through message 100. Only when GDT is on and "order_success" is
     * configured does it reload the orders saved by pay and restart polling for each one with the
     * arguments pay uses.
     */
    private void processCachedOrders(final Context context) {
        if (gdtEnabled && mMediaSdkCfg.contains("order_success")) {
            OrderStore.init(context);
            LogUtil.logDebug("开始轮询缓存在db中的订单信息");
            for (YSDKOrderInfo ysdkOrderInfo : OrderStore.loadOrders(context)) {
                LogUtil.logDebug("缓存订单号 : " + ysdkOrderInfo.getOrderId() + " 开始轮询");
                OrderPollingManager.getInstance().startPolling(context, 900000, 60000, ysdkOrderInfo, sdkCallback);

            }
        } else {
            LogUtil.logDebug("不需要处理缓存的订单");
            return;
        }

    }

}
