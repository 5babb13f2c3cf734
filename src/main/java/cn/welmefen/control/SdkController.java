/*
 * Binds a game to one channel SDK and to the backend API, as the SdkInterface implementation the
 * game calls. The constructor reads manifest metadata to pick the channel SDK. initSdk then checks
 * that metadata, starts the channel's own init and, after an optional permission request, runs
 * InitThread, which checks for server downtime, calls the backend init and then shows either an
 * update dialog or a notice. notifyInitResult reaches the caller's callback only once both
 * mainInitState and resultState are known. Login waits while noticeShowing is true, payment
 * creates an order on a pool thread and then calls the channel's pay from messageHandler, and
 * analytics events wait in pendingEvents until sdkReady is set.
 */
package cn.welmefen.control;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.welmefen.common.api.ActivityCreateSdk;
import cn.welmefen.common.api.ActivityLifecycleSdk;
import cn.welmefen.common.api.ApplicationSdk;
import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.api.ExtraParamsProvider;
import cn.welmefen.common.api.InitCallback;
import cn.welmefen.common.api.InitResultCallback;
import cn.welmefen.common.api.PermissionCallback;
import cn.welmefen.common.api.SdkInterface;
import cn.welmefen.common.entry.AppUpdate;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.impl.ChannelSdkExt;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.MetaDataUtil;
import cn.welmefen.common.util.DeviceUtils;
import cn.welmefen.common.util.ToastUtil;
import cn.welmefen.common.util.PrefsUtil;
import cn.welmefen.control.view.LoadingDialog;
import cn.welmefen.control.view.NoticeAdDialog;
import cn.welmefen.control.view.NoticeDialog;
import cn.welmefen.control.view.SdkGlobals;
import cn.welmefen.control.view.StatReporter;
import cn.welmefen.control.view.UpdateDialog;
import cn.draritro.commonsdk.WelcomeAcitivity;
import cn.draritro.commonsdk.api.ApiClientKKK;
import cn.draritro.commonsdk.api.UserStateCallback;
import cn.draritro.commonsdk.entry.CommonEvent;
import cn.draritro.data.DataManager;
import cn.draritro.data.bean.EventBean;
import cn.draritro.tools.AppUtils;
import cn.draritro.tools.SDCardUtils;
import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.UtmaUtils;
import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.download2.DownloadJob;
import cn.draritro.tools.download2.DownloadJobListener;
import cn.draritro.tools.permission.PermissionGrantedListener;
import cn.draritro.tools.permission.PermissionUtils;
import cn.draritro.tools.permission.PermissionsGrantActivity;
import cn.draritro.tools.thread.ThreadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all state for one game session: the first activity passed to initSdk, the channel SDK, the
 * init flags and the update download. Most public methods either forward to channelSdk or call
 * ApiClientKKK on a new thread.
 */
public class SdkController implements SdkInterface {
    /**
     * Filled by the first initSdk call only and never replaced, so later calls with another
     * activity still show dialogs, toasts and payment on this one; doRelease unregisters the
     * network receiver from it.
     */
    private Activity activity;
    /**
     * Set to the Application by onApplicationCreate, or to the activity by initSdk when still
     * null; getChannelId and onRoleChanged read this field rather than their argument, so they
     * need one of those calls first.
     */
    private Context context;

    /**
     * Stored by initSdk; createOrder, reportRoleData, handleGmIntent, queryUserStatus,
     * queryUserInfo and reportDownloadStat read its constants, so they depend on initSdk having
     * run.
     */
    private SdkInitInfo initInfo;

    /**
     * Built once by createChannelSdk and then reused; stays null when sdkFlag has no factory
     * branch, in which case initSdk reports failure.
     */
    private ChannelSdk channelSdk;

    /**
     * 渠道id
     */
    public int channelId = -1;
    /**
     * Channel-side init state read by notifyInitResult: -1 means not yet known and 0 means
     * success; this class only reads it, so it changes only through the public field from outside.
     */
    public int mainInitState = -1;
    /**
     * Built in the constructor from the flag and host id; initSdk attaches it to the init info,
     * and the channel name, version and fromId are written into it later.
     */
    private SdkConstants constants;
    private MetaDataUtil  metaDataUtil;
    /**
     * 最终sdkFlag
     */
    private SdkFlag sdkFlag = SdkFlag.NONE;

    /**
     * 渠道名字
     */
    public String channelName = "";
    /**
     * 渠道底层sdk版本
     */
    public String platformVersion = "0.0";
    /**
     * Cleared by every factory branch of createChannelSdk and only passed on to
     * StatReporter.report.
     */
    String extraInfo = "";
    /**
     * server maintenance
     */
    private boolean serverMaintenance = false;
    /**
     * Set once initSdk has passed its checks and has a channel SDK, just before the channel init
     * call; login, charge and isRealNameRequired refuse to run while it is false.
     */
    private boolean initialized = false;
    /**
     * role data reported
     */
    private boolean roleReported = false;
    /**
     * Copied from PrefsUtil.isEnabled in onApplicationCreate; when that callback is never made it
     * stays false and onEvent drops every event.
     */
    private boolean dataSdkEnabled = false;
    /**
     * Set when the permission phase of initSdk ends; until then onEvent stores events in
     * pendingEvents instead of sending them.
     */
    private boolean sdkReady = false;
    /**
     * 公告/强更展示
     */
    private boolean noticeShowing = true;
    /**
     * Registered on the activity by initSdk; doRelease unregisters it and sets it back to null.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Filled from the notice's "is_intercept_login"; the value "1" makes showLoginView return
     * without logging in and makes a tap on the notice close the game.
     */
    String interceptLogin = "0";

    /**
     * Keeps showLoginView from starting more than one polling thread while noticeShowing is true.
     */
    boolean loginRetryScheduled = false;
    private AppUpdate appUpdate;
    private UpdateDialog updateDialog;
    private DownloadJob downloadJob;
    /**
     * true while the update download runs; cleared when the network drops, and message 102 shows
     * its failure toast only while it is false.
     */
    private boolean downloadStarted;
    /** 玩家点过下载，网络恢复时才续传 */
    private boolean downloadChosen;

    /**
     * Kept so the permission callback, InitThread and showLoginView can reach the caller's
     * callback after initSdk returns.
     */
    private InitResultCallback initCallback;

    private Dialog  noticeDialog;

    /**
     * 充值loading框
     */
    private Dialog  chargeDialog;

    /**
     * Static, so it outlives the controller; queryUserInfo stores the latest callback here.
     */
    public static InitCallback tokenCallback;
    /**
     * 角色信息
     */
    private SdkExtendData extendData;

    /**
     * 是否完成充值创建订单
     */
    private boolean chargeFinished = false;

    /**
     * Backend init result written by InitThread: -1 until the server answers, 0 on success, 1 on
     * failure or maintenance; notifyInitResult waits for it to leave -1.
     */
    int resultState = -1;

    /**
     * 接入H5SDK游戏
     */
    public boolean isH5Game = false;

    /**
     * 记录初始化接口结果
     */
    private ResultInfo initResult;

    /**
     * Taken from the init response's "init_qq_group" object and passed by handleGmIntent when the
     * game asks to join the group; empty until a successful init carries it.
     */
    private String qqGroupSecret = "";

    /**
     * Events raised before sdkReady, keyed by event id; a second event with the same id before the
     * flush replaces the first one's parameters, so only the last of each id is sent.
     */
    Map<String, Map<String, String>> pendingEvents;

    /**
     * Host id comes from the private "host" preferences, 3 when unset, and is forced to 4 when the
     * metadata asks for an override; both numbers are only handed on to SdkConstants. Creating the
     * channel SDK here lets the Application callbacks, which run before initSdk, reach the same
     * instance.
     */
    public SdkController(Context context, SdkFlag sdkFlag){
        this.sdkFlag = sdkFlag;

        int host = getHostId(context);
        metaDataUtil = new MetaDataUtil(sdkFlag);
        if(metaDataUtil.isOverrideHost(context)){
            host = 4;
        }

        constants = new SdkConstants(sdkFlag, host);

        isH5Game = metaDataUtil.isH5Game(context);
        LogUtil.logDebug("is h5 game : " + isH5Game);

        // onEvent reads the game id and fromId through constants.config, so this link must exist
        // before any event is sent.
        constants.config = metaDataUtil;

        channelSdk = createChannelSdk(context, metaDataUtil);
    }

    /**
     * Reads an int from the private "host" preferences; nothing in this class writes it, so a
     * fresh install returns 3.
     */
    public int getHostId(Context context){
        SharedPreferences preferences = context.getSharedPreferences("host", Context.MODE_PRIVATE);
        return preferences.getInt("host", 3);
    }

    /**
     * Returns the cached instance when one exists, so the repeated calls in onAttachBaseContext
     * and onApplicationCreate all get the object built first. channelId is stored before the
     * switch even when no branch matches, and any flag other than KKK, FISH and JCPLAY leaves
     * channelSdk null.
     */
    public ChannelSdk createChannelSdk(Context context, MetaDataUtil metaDataUtil){
        if(channelSdk != null){
            return channelSdk;
        }

        channelId = metaDataUtil.getChannelId(context);
        switch(sdkFlag){
            case KKK:
                channelSdk = KkkChannelFactory.create(context, channelId, metaDataUtil);
                extraInfo = "";
                break;
            case FISH:
                channelSdk = FishChannelFactory.create(channelId);
                extraInfo = "";
                break;
            case JCPLAY:
                channelSdk = JcPlayChannelFactory.create(context, channelId, metaDataUtil);
                extraInfo = "";
                break;
            default:
                break;
        }

        return channelSdk;
    }

    /**
     * Must run on the UI thread with the game's activity, because it registers a receiver and
     * shows toasts on it. Failures before the channel init all report -1 and return without
     * registering anything; after that the channel init and InitThread run side by side, and the
     * caller's callback is reached through notifyInitResult.
     */
    @Override
    public void initSdk(Activity act, SdkInitInfo info,
                        InitResultCallback initCallback) {
        Log.d("commonsdk", "initCommonSdk···");
        // Only the first call fills these, so a second initSdk with a new activity keeps using the
        // first one.
        if(context == null){
            context = act;
        }
        if(activity == null){
            activity = act;
        }
        this.initCallback = initCallback; // 初始化后的回调函数
        this.initInfo = info;
        // The channel init and every later ApiClientKKK call read the flag, constants and metadata
        // from this info object, so they are attached before anything else uses it.
        info.setSdkFlag(sdkFlag);
        info.setConstants(constants);
        info.setMetaDataUtil(metaDataUtil);
        constants.fromId = info.getFromId3k();

        // A debuggable build marks the info as debug; a release build leaves whatever the caller
        // set.
        if(DeviceUtils.isDebugBuild(act)){ // 调试模式下标记
            info.setDebug(true);
        }

        // A missing game id, or the value "0", aborts init with -1 before the channel SDK is
        // touched; the package id below follows the same rule.
        String gameId = metaDataUtil.getGameId(act);
        if(TextUtils.isEmpty(gameId) || gameId.equals("0")){
            ToastUtil.showToast(activity, "manifest.xml没有配3KWAN_GAMEID等参数");
            LogUtil.logError("初始化失败，manifest.xml没有配3KWAN_GAMEID等参数");
            initCallback.onInitResult("初始化失败，manifest.xml没有配3KWAN_GAMEID等参数", -1);
            return;
        }
        String packageId = metaDataUtil.getPackageId(act);
        if(TextUtils.isEmpty(packageId) || packageId.equals("0")){
            ToastUtil.showToast(activity, "manifest.xml没有配3KWAN_PackageID参数");
            LogUtil.logError("初始化失败，manifest.xml没有配3KWAN_PackageID参数");
            initCallback.onInitResult("初始化失败，manifest.xml没有配3KWAN_PackageID参数", -1);
            return;
        }
        // A negative rate or an empty product name also aborts; a rate of 0 passes.
        if(initInfo.getRate() < 0 || TextUtils.isEmpty(initInfo.getProductName())){
            ToastUtil.showToast(act, "");
            initCallback.onInitResult("", -1);
            return;
        } else if(!(initInfo.getRate() >=0 && !TextUtils.isEmpty(initInfo.getProductName()))){
            ToastUtil.showToast(act, "");
            initCallback.onInitResult("初始化失败，manifest.xml没有配3KWAN_PackageID参数", -1);
            return;
        }

        // serverMaintenance is set only by an earlier InitThread, so this stops a repeated initSdk
        // after a maintenance window was found.
        if(serverMaintenance){
            initCallback.onInitResult("已经停机，停止初始化init", -1);
            return;
        }

        // The constructor may have left channelSdk null; one more attempt is made with the
        // activity, and a second null ends init with -1.
        if(channelSdk == null){
            channelSdk = createChannelSdk(act, metaDataUtil);
        }

        if(channelSdk == null){
            initCallback.onInitResult("", -1);
            ToastUtil.showToast(act, "");
            return;
        }

        // 监听网络变化，用于恢复下载
        IntentFilter intentFilter = new IntentFilter();
        // The receiver resumes or pauses the update download as connectivity changes; doRelease
        // unregisters it.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver();
        activity.registerReceiver(networkReceiver, intentFilter);

        // Set before the channel init so that callbacks the channel SDK fires during init already
        // find the controller marked as initialized.
        initialized = true;
        // The callback receives this controller and the channel id, so the channel's own init
        // result can be combined with InitThread's result in notifyInitResult.
        ChannelInitCallback channelInitCallback = new ChannelInitCallback(
                activity, this, initCallback, channelSdk, info.getConstants(), channelId);

        channelSdk.init(activity, info, channelInitCallback);

        // Read after init, then copied into constants, which every backend call sends, and into
        // SdkGlobals below.
        channelName = channelSdk.getChannelName();
        platformVersion = channelSdk.getVersion();
        LogUtil.logDebug(channelName + "|" + platformVersion);

        if(info.getConstants() != null){
            info.getConstants().channel = channelName;
            info.getConstants().platformVersion = platformVersion;
        }

        // SdkGlobals gets the activity and constants before the statistics report and InitThread,
        // which run after this.
        SdkGlobals.context = act;
        SdkGlobals.constants = info.getConstants();
        SdkGlobals.init();

        // Reporting errors are printed and swallowed so statistics never stop init.
        if(channelSdk != null && PrefsUtil.shouldReportStat(act)){
            // if statistics enabled ? report usage
            try{
                    StatReporter.report(act, channelSdk, extraInfo,
                            metaDataUtil.getGameId(act), metaDataUtil.getFromId(act));
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // 动态申权
        if(!PrefsUtil.permissionsRequested){
            // PrefsUtil.permissionsRequested is class-wide, so only the first initSdk in a process
            // takes this branch; it is set before the request so flushPendingEvents, which checks
            // it, can send queued events from inside the callback. On API 23 and up with a target
            // of 23 or more, InitThread starts only after the permission dialog answers, whatever
            // was granted.
            PrefsUtil.permissionsRequested = true;
            if(activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    LogUtil.logDebug("");
                    requestPermissions(activity, PermissionUtils.getCommonsdkDangerousPermissions(), new PermissionCallback() {
                        @Override
                        public void onResult(String[] granted, String[] denied) {
                            LogUtil.logDebug("");
                            sdkReady = true;
                            // Uses the field rather than the parameter; both hold the same
                            // callback, since it was assigned at the top of initSdk.
                            InitThread initThread = new InitThread(initInfo, SdkController.this.initCallback);
                            initThread.start();
                            reportInitEvents();
                        }
                    });
                } else {
                    // Below API 23 permissions come with the install, so init goes on at once.
                    sdkReady = true;
                    InitThread initThread = new InitThread(initInfo, initCallback);
                    initThread.start();
                    reportInitEvents();
                }
            } else {
                // A target below API 23 uses install-time permissions, so no request is made.
                sdkReady = true;
                InitThread initThread = new InitThread(initInfo, initCallback);
                initThread.start();
                reportInitEvents();
            }
        } else {
            // Later initSdk calls skip permissions and the install and init events, only sending
            // whatever was queued.
            sdkReady = true;
            // 补发缓存的事件
            flushPendingEvents();

            InitThread initThread = new InitThread(initInfo, initCallback);
            initThread.start();
        }
    }

    /**
     * Flushes queued events first so they reach the data SDK before the install and init events;
     * those two are sent only for the KKK flag, with the lower-cased enum names as event ids.
     */
    private void reportInitEvents(){
        flushPendingEvents();

        if(constants.sdkFlag == SdkFlag.KKK) {
            onEvent(activity, CommonEvent.SDK_INSTALL.name().toLowerCase(), null);

            onEvent(activity, CommonEvent.SDK_INIT.name().toLowerCase(), null);
        }
    }

    /**
     * Runs only once permissions have been requested; by then sdkReady is true, so each onEvent
     * call sends rather than re-queues, and the map is cleared after the loop, not during it, so
     * it is not changed while being iterated.
     */
    private void flushPendingEvents(){
        if(pendingEvents != null && pendingEvents.size() > 0 && PrefsUtil.permissionsRequested){
            Set<String> events = pendingEvents.keySet();
            for(String event : events){
                onEvent(activity, event, pendingEvents.get(event));
            }
            pendingEvents.clear();
        }
    }

    /**
     * Any call made while mainInitState or resultState is still -1 returns without reporting, so
     * only a call made after both are known reaches the caller. Both 0 gives state 0 with the
     * message, which for an H5 game is the "init_h5_sdk" JSON. Otherwise the passed state is
     * reported with 0 turned into -1: with mainInitState 0, resultState 1 and a call passing state
     * 0, the caller gets -1.
     */
    public void notifyInitResult(InitResultCallback initCallback,
                                  String stateMsg, int state) {
        // 两个初始化结果都有了才回调
        if(mainInitState == -1) {
            return;
        }
        if(resultState == -1){
            return;
        }

        LogUtil.logDebug("callInitSuccess");
        if(mainInitState == 0 && resultState == 0){
            // A null message becomes "" so the callback never receives null.
            String statMsg = stateMsg == null ? "" : stateMsg;
            initCallback.onInitResult(statMsg, 0);
        } else {// 另一个初始化 有一个失败
            stateMsg = stateMsg == null ? "" : stateMsg;
            LogUtil.logDebug(stateMsg);

            initCallback.onInitResult(stateMsg, state == 0 ? -1 : state); // 成功的一方最后到达时state为0
        }
    }

    /**
     * InitThread is not the UI thread, so the update dialog is built through runOnUiThread on the
     * stored activity.
     */
    public void postShowUpdateDialog(final SdkInitInfo initInfo){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog(initInfo);
            }
        });
    }

    /**
     * Does nothing unless appUpdate has is_update 1. The APK goes to the external storage root
     * when SDCardUtils reports it mounted, else to the app cache dir, named after the URL's last
     * path segment with "_" added: an update_url ending in "/dl/game.apk" gives apkName "game.apk"
     * and the file "game_.apk". A forced update (update_type 1) uses dialog status 1, any other
     * type status 3.
     */
    public void showUpdateDialog(SdkInitInfo initInfo){
        if(appUpdate != null && appUpdate.is_update == 1){ // 有更新时显示更新框
            final int status;

            String url = appUpdate.update_url;
            int si = url.lastIndexOf("/");
            final String apkName = url.substring(si + 1, url.length());
            String downloadName = apkName.replace(".apk", "") + "_.apk";

            final File file;
            if (!SDCardUtils.isMounted()) {
                File fileCacheRoot = activity.getCacheDir();
                if (!fileCacheRoot.exists()) {
                    fileCacheRoot.mkdirs();
                }
                file = new File(fileCacheRoot, downloadName);
            } else {
                File fileCacheRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                if (!fileCacheRoot.exists() || fileCacheRoot.isFile()) {
                    fileCacheRoot.mkdirs();
                }
                file = new File(fileCacheRoot, downloadName);
            }
            LogUtil.logDebug("apk downfile " + file.getAbsolutePath());

            // 强制更新：1
            if (appUpdate.update_type == 1) {
                status = 1;
            } else {
                status = 3;
            }

            // The job is created up front but started only by the download button, or by
            // NetworkChangeReceiver after that button was pressed.
            downloadJob = new DownloadJob(activity, appUpdate.update_url, file, 1);
            downloadJob.setType(1);
            downloadJob.setName("");
            downloadJob.setDownloadJobListener(new DownloadJobListener() {
                @Override
                public void onDownloading(DownloadJob job, long speed) {
                    LogUtil.logDebug("apk downloading " + speed);

                    // Speed goes through messageHandler as message 101, where it is unboxed as a
                    // Long and shown on the dialog.
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = speed;
                    messageHandler.sendMessage(msg);

                    updateDialog.setProgress(job.getProgress());
                    if(job.getProgress() == 100){
                        LogUtil.logDebug("down downloading 100% progress");

                    }
                }

                @Override
                public void onDownloadStateChanged(DownloadJob job, int state) {
                    LogUtil.logDebug("apk onDownloadStateChanged state=" + state);

                    // Completion posts 100, which clears the dialog's apk file, and reports
                    // statistic type 3; failure posts 102, which only toasts while no download is
                    // marked as running.
                    if (state == DownloadJob.STATE_DONE) {
                        if(messageHandler != null) {
                            messageHandler.sendEmptyMessageDelayed(100, 0);
                        }

                        // 上报下载完成
                        reportDownloadStat(3, appUpdate, initInfo);
                    } else if(state == DownloadJob.STATE_FAILED) {
                        if(messageHandler != null){
                            messageHandler.sendEmptyMessageDelayed(102, 0);
                        }
                    }
                }
            });

            // 安装包已存在时直接提示安装
            if (SDCardUtils.isApkFileExists(file)) {
                // A file left from an earlier run is offered as is: progress 100 and status 2,
                // with no job started and no buttons set.
                updateDialog = new UpdateDialog(activity);
                updateDialog.setTitleAndContent(appUpdate.title, appUpdate.content);
                updateDialog.setProgress(100);
                updateDialog.setApkFile(file);
                updateDialog.setStatus(2);
            } else{

                updateDialog = new UpdateDialog(activity);
                updateDialog.setTitleAndContent(appUpdate.title,
                        appUpdate.content);

                updateDialog.setDownloadFile(file);
                // The first listener starts the download; downloadChosen stays true, so
                // NetworkChangeReceiver restarts it after a disconnect.
                updateDialog.setButtons(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.setStatus(2);// 点击下载后立即设置为下载中

                        downloadJob.start();
                        downloadStarted = true;
                        downloadChosen = true;

                        // 上报开始下载
                        reportDownloadStat(2, appUpdate, initInfo);
                    }
                },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The second button closes the dialog and clears noticeShowing,
                                // which lets a deferred showLoginView go on; for a forced update
                                // it finishes the activity and ends the process, otherwise it
                                // moves on to the notice on the UI thread.
                                updateDialog.dismiss();
                                noticeShowing = false;
                                // 稍后更新
                                if (appUpdate.update_type == 1) {
                                    activity.finish();
                                    System.exit(0);
                                } else {
                                    // 继续后续初始化
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            showNotice();
                                        }
                                    });
                                }
                            }
                        });
                // status is 1 for a forced update and 3 otherwise, as chosen above.
                updateDialog.setStatus(status);
            }
        }
    }

    /**
     * Returns null when there is no data, no "init_update" object, is_update 0, or any JSON error,
     * including a missing required key. The version running now is stored as last_app_version and
     * the object is saved through PrefsUtil, so a later InitThread can compare it with the version
     * installed then and report ext_update. A literal "null" title becomes empty, and an empty or
     * "null" content gets the default prompt.
     */
    private AppUpdate parseAppUpdate(ResultInfo resultInfo){
        AppUpdate appUpdate = null;
        if (resultInfo != null && !TextUtils.isEmpty(resultInfo.data)) {
            try {
                JSONObject jsonObject = new JSONObject(resultInfo.data);
                if(jsonObject.has("init_update")){
                    JSONObject updateObj = jsonObject.getJSONObject("init_update");
                    int isUpdate = updateObj.getInt("is_update");
                    if(isUpdate == 0){
                        return null;
                    }

                    appUpdate = new AppUpdate();
                    appUpdate.last_app_version = DeviceUtils.getVersionName(activity);
                    appUpdate.is_update = isUpdate;
                    appUpdate.update_url = updateObj.getString("update_url");
                    appUpdate.is_auto_cfg = updateObj.getInt("is_auto_cfg");
                    appUpdate.update_type = updateObj.getInt("update_type");
                    appUpdate.task_id = updateObj.getInt("task_id");
                    appUpdate.title = updateObj.getString("title");
                    appUpdate.content = updateObj.getString("content");

                    if(appUpdate.title == null || appUpdate.title.isEmpty() || appUpdate.title.equals("null")){
                        appUpdate.title = "";
                    }
                    if(appUpdate.content == null || appUpdate.content.isEmpty() || appUpdate.content.equals("null")){
                        appUpdate.content = "有新版本发布，是否更新至新版本";
                    }
                    PrefsUtil.saveAppUpdate(activity, appUpdate);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("commonsdk", "");
                return null;
            }
        }
        return appUpdate;
    }

    /**
     * Returns the "init_h5_sdk" object re-serialized as a string, or "" when there is no data, no
     * such key, or the data is not JSON.
     */
    private String parseH5Sdk(ResultInfo resultInfo){
        String h5SdkInfo = "";
        if (resultInfo != null && !TextUtils.isEmpty(resultInfo.data)) {
            try {
                JSONObject jsonObject = new JSONObject(resultInfo.data);
                if(jsonObject.has("init_h5_sdk")){
                    h5SdkInfo = jsonObject.getJSONObject("init_h5_sdk").toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return h5SdkInfo;
    }

    /**
     * Returns "ar_qq_group_secret" from "init_qq_group", or "" when there is no data or no group
     * object; a JSON error, including a group object without that key, also gives "".
     */
    private String parseQqGroupSecret(ResultInfo resultInfo){
        String qqGroupSecret = "";
        if (resultInfo != null && !TextUtils.isEmpty(resultInfo.data)) {
            try {
                JSONObject jsonObject = new JSONObject(resultInfo.data);
                if(jsonObject.has("init_qq_group")){
                    JSONObject qqData = jsonObject.getJSONObject("init_qq_group");
                    LogUtil.logDebug("qqData : " + qqData.names());
                    qqGroupSecret = qqData.getString("ar_qq_group_secret");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return qqGroupSecret;
    }

    /**
     * Reads the notice from the stored init response, so it shows something only after a
     * successful InitThread. Each field from title to show_count is read with getString, so a
     * notice missing any of them throws and nothing is shown. It is called both from InitThread
     * and, on the UI thread, from the update dialog's second button.
     */
    private void showNotice(){
        if (initResult == null || TextUtils.isEmpty(initResult.data)) { //说明没有公告信息
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(initResult.data);
            // if there no notice , dont show it
            if (jsonObject.has("init_notice")) {
                JSONObject noticeObj = jsonObject.getJSONObject("init_notice");

                // Checked after the "init_notice" key is found, so a finishing activity never gets
                // a dialog.
                if(activity == null || activity.isFinishing()){
                    return;
                }

                //公告或者广告标题
                String titleString = noticeObj.getString("title");
                //公告或者广告内容
                String contentString = noticeObj.getString("content");
                //跳转方式，1是外部浏览器
                String noticeUrlType = noticeObj.getString("url_type");
                //公告跳转url
                String noticeUrl = noticeObj.getString("url");
                //横屏广告
                String adImageUrl_Land = noticeObj.getString("image_land");
                //竖屏广告
                String adImageUrl = noticeObj.getString("image");
                //公告类型
                String noticeType = noticeObj.getString("type");
                //为1时检查该类型公告是否还需要展示
                String isShowWhileServer = noticeObj.getString("show_count");
                String noticeIsShowHead = "";
                if (noticeObj.has("")) {
                    noticeIsShowHead = noticeObj.getString("");
                }
                //是否拦截登录
                if (noticeObj.has("is_intercept_login")) {
                    // The value stays in the field, so "1" also makes showLoginView return at once
                    // for the rest of the session.
                    interceptLogin = noticeObj.getString("is_intercept_login");
                }
                //避免重复弹公告
                boolean isSureNew = true;
                // With show_count "1", PrefsUtil decides by notice type whether this notice should
                // show again; any other value always shows it.
                if (isShowWhileServer.equals("1")) {
                    //是否重复弹公告 true 弹, false 不弹
                    isSureNew = PrefsUtil.isNoticeNeeded(activity, noticeType);
                }

                if (isSureNew) {
                    //判断公告还是广告
                    if (TextUtils.isEmpty(adImageUrl)) {
                        //公告

                        LogUtil.logDebug("newNoticeDialog");

                        View.OnClickListener onClickListener = null;
                        // Only an intercepting notice gets its own click listener; otherwise null
                        // is passed to NoticeDialog.create.
                        if (interceptLogin.equals("1")) {
                            onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When intercepting, a tap closes the notice, opens the notice
                                    // URL if one is set, and ends the process when url_type is "1"
                                    // or no URL is set, so the game cannot go on to login. The
                                    // inner check reads the interceptLogin field again at tap
                                    // time.
                                    if (noticeDialog != null) {
                                        noticeDialog.dismiss();
                                    }

                                    if (interceptLogin.equals("1")) {
                                        if (!TextUtils.isEmpty(noticeUrl)) {
                                            LogUtil.logDebug("");
                                            PrefsUtil.openExternalUrl(activity, sdkFlag, noticeUrl, noticeUrlType);
                                            if (noticeUrlType.equals("1")) {
                                                LogUtil.logDebug("跳到外部浏览器，退出游戏");
                                                System.exit(0);
                                            }
                                        } else {
                                            LogUtil.logDebug("1公告关闭，退出游戏");
                                            System.exit(0);
                                        }
                                    } else {
                                        LogUtil.logDebug("");
                                    }
                                }
                            };
                        }

                        noticeDialog = NoticeDialog.create(activity, noticeUrl, titleString, contentString,
                                onClickListener, noticeUrlType, sdkFlag, null);
                        noticeDialog.show();
                    } else {
                        //广告

                        LogUtil.logDebug("newNoticeAdDialog");
                        // An image makes this an ad; the portrait image is used in portrait
                        // orientation and image_land otherwise.
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            noticeDialog = NoticeAdDialog.create(activity, adImageUrl, noticeUrl, titleString, noticeUrlType, sdkFlag);
                        } else {
                            noticeDialog = NoticeAdDialog.create(activity, adImageUrl_Land, noticeUrl, titleString, noticeUrlType, sdkFlag);
                        }
                        noticeDialog.show();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("commonsdk", "融合公告解析出现异常");
        }
    }

    /**
     * Refuses to log in before initSdk and while a notice intercepts login. While noticeShowing is
     * true it reports onInitPending and starts at most one thread that checks the flag every 2
     * seconds and then calls this method again on the UI thread with the stored activity: if
     * InitThread clears the flag 5 seconds after the call, the retry happens at the check at 6
     * seconds. Only with the flag clear does it send the init-ok event and call the channel login.
     */
    @Override
    public void showLoginView(final Activity activity, final SdkLoginInfo info) {
        Log.i("commonsdk", "showLoginView···");

        if(!initialized){
            ToastUtil.showToast(activity, "");
            Log.e("commonsdk", "");
            return;
        }

        // 是否拦截登录
        if (interceptLogin.equals("1")) {
            Log.e("commonsdk", "");
            return;
        }

        // 是否显示过强更或者公告
        if (noticeShowing) {
            Log.e("commonsdk", "登录调用过快或dialog还未关闭，延迟登录，强更："
                    + noticeShowing);

            initCallback.onInitPending("初始化接口还在进行中或强更dialog还未关闭，延迟登录", -1);
            // delay 2s
            if(!loginRetryScheduled){
                loginRetryScheduled = true;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (noticeShowing){
                            try {
                                Log.e("commonsdk", "公告接口还在执行，延迟2秒后自动登录，强更："
                                        + noticeShowing);
                                Thread.sleep(2000);

                            } catch (InterruptedException e) {
                                // An interrupt only prints; the loop keeps checking until the flag
                                // is clear.
                                e.printStackTrace();
                            }
                        }

                        // Cleared before posting the retry, so a later deferred call can schedule
                        // a new thread.
                        loginRetryScheduled = false;

                        SdkController.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("commonsdk", "");
                                showLoginView(SdkController.this.activity, info);
                            }
                        });
                    }
                }).start();
            }
            return;
        }
        // 到这里，公告已经关闭
        onEvent(this.activity, CommonEvent.SDK_EVENT_SDK_INIT_OK.name().toLowerCase(), null);


        if(channelSdk != null){
            channelSdk.login(activity, info);
        }
    }

    /**
     * Runs on the UI thread: it checks init, network and the charge fields, then creates the order
     * on a ThreadManager pool thread and hands the result to messageHandler as message 200, which
     * starts the channel payment. A missing role report or empty product ids only show a toast and
     * do not stop the charge.
     */
    @Override
    public void showChargeView(final Activity activity, final SdkChargeInfo info) {
        Log.i("commonsdk", "showChargeView···");

        if(!initialized){
            ToastUtil.showToast(activity, "");
            Log.e("commonsdk", "");
            return;
        }

        if(!DeviceInfoUtils.isNetworkConnected(activity)){
            ToastUtil.showToast(activity, "请检查您的网络配置，稍后重试！");
            return;
        }

        if(!roleReported){
            ToastUtil.showToast(activity, "角色登录等统计接口没有调用");
        }
        if(TextUtils.isEmpty(info.getProductIdCp())){
            ToastUtil.showLongToast(activity,"getProductIdCp : " + info.getProductIdCp());
        }
        if(TextUtils.isEmpty(info.getProductId())){
            ToastUtil.showLongToast(activity, "getProductId : " + info.getProductId());
        }

        // param check
        if(!checkChargeInfo(activity, info)){
            return;
        }

        // backup cpinfo
        info.setCallBackInfoCP(new String(info.getCallBackInfo()));

        // The game's callback info was copied to callBackInfoCP just above and is emptied here;
        // message 200 later fills it with the order id. new String needs a non-null callback info,
        // so a charge without one throws at the copy.
        info.setCallBackInfo("");
        // A null or blank description is generated from the charge info.
        if(info.getDes() == null || info.getDes().trim().isEmpty()){
            info.setDes(PrefsUtil.buildDescription(info) ); // 生成商品描述
        }

        // A loading dialog still open from an earlier charge is cancelled before a new one is
        // created on the stored activity.
        if(chargeDialog != null && chargeDialog.isShowing()){
            chargeDialog.cancel();
            chargeDialog = null;
        }
        chargeDialog = LoadingDialog.create(this.activity, ""); // 创建订单的loading框

        ThreadManager.getInstance().execute(new Runnable() { // 在线程池中创建订单
            @Override
            public void run() {
                chargeFinished = false; // 充值开始
                // If no result has been posted within 9 seconds, message 201 closes the loading
                // dialog and shows a toast. A late result still posts 200 afterwards, so a late
                // success still goes on to payment.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() { // 创建订单超时处理
                    @Override
                    public void run() {
                        if (!chargeFinished) { // 如果充值没结束
                            messageHandler.sendEmptyMessage(201);
                        }
                    }
                }, 9000);

                ResultInfo resultInfo = null;
                // An empty user id means there is no login info; the charge then fails with the
                // re-login message, without a server call.
                String userId = CommonBackLoginInfo.getInstance().userId;
                if(TextUtils.isEmpty(userId)){
                    info.setState(false);
                    info.setMsg("用户信息过期，请重新登录");

                } else {
                    info.setUid(userId);

                    // State and message are preset to failure, so any path that does not reach
                    // setState(true) reports a failure.
                    info.setState(false);
                    info.setMsg("");
                    // For the channel ids listed here the channel SDK creates the order itself;
                    // every other channel uses the backend order API through createOrder.
                    if(channelId == 9 || channelId == 22 || channelId == 53
                            || channelId == 33 || channelId == 86
                            || channelId == 20 || channelId == 128 || channelId == 32
                            || channelId == 174 || channelId == 182
                            || channelId == 145 || channelId == 171
                            || channelId == 204 || channelId == 186
                            || channelId == 6){ // 这些渠道通过渠道sdk自己的创建订单方法下单
                        resultInfo = channelSdk.createOrder(info, activity);
                    } else {
                        resultInfo = createOrder(info, activity);
                    }

                }

                if (resultInfo != null) {
                    if (resultInfo.code == 0) {

                        // A code 0 result needs order_id and order_sign; channel_product_id and
                        // pay_channel_id replace the current values only when present and
                        // non-empty. A code 0 with empty data keeps the preset failure.
                        if(!TextUtils.isEmpty(resultInfo.data)){
                            try {
                                JSONObject jsonObject = new JSONObject(resultInfo.data);

                                info.setOrderId(jsonObject.getString("order_id"));
                                info.setOrderSign(jsonObject.getString("order_sign"));

                                if (jsonObject.has("channel_product_id") && !jsonObject.getString("channel_product_id").isEmpty()){
                                    info.setProductId(jsonObject.getString("channel_product_id"));
                                }

                                if(jsonObject.has("pay_channel_id") && !jsonObject.getString("pay_channel_id").isEmpty()){
                                    info.setPayChannelId(jsonObject.getString("pay_channel_id"));

                                    LogUtil.logDebug("pay_channel_id = " + info.getPayChannelId());
                                }

                                info.setState(true);
                            } catch (JSONException e) {
                                info.setState(false);
                                e.printStackTrace();
                            }
                        }
                    } else if (resultInfo.msg != null) {
                        // A server error message is shown to the player as it is; with no message
                        // the preset empty text stays.
                        info.setState(false);
                        info.setMsg(resultInfo.msg);
                    } else {
                        info.setState(false);
                        info.setMsg("");
                    }
                } else if (!TextUtils.isEmpty(userId)) { // 用户信息过期的提示不覆盖
                    // A null result overwrites the message only when the user id was present, so
                    // the expired-login text survives otherwise.
                    info.setState(false);
                    info.setMsg("");
                }

                Message msg = new Message();
                msg.what = 200;
                msg.obj = info;
                messageHandler.sendMessage(msg);

                chargeFinished = true;
                timer.cancel();
            }
        });

    }

    /**
     * Calls the backend order API with the constants set up by initSdk.
     */
    public ResultInfo createOrder(SdkChargeInfo chargeInfo, Activity activity) {
        return ApiClientKKK.getInstance(activity).orderCreate(initInfo.getConstants(), chargeInfo, null);
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first one that fails, returning
     * false; only an empty guild name is repaired, to "none". Amount and rate fail only when
     * negative, so 0 passes.
     */
    private boolean checkChargeInfo(Activity activity,
                                    SdkChargeInfo info) {
        boolean result = false;
        if (info.getAmount() < 0) {
            ToastUtil.showToast(activity, "");
        } else if (TextUtils.isEmpty(info.getServerName())) {
            ToastUtil.showToast(activity, "");
        } else if (TextUtils.isEmpty(info.getRoleLevel())) {
            ToastUtil.showToast(activity, "");
        } else {
            if (TextUtils.isEmpty(info.getSociaty())) {
                LogUtil.logDebug("");
                info.setSociaty("none");
            }
            if (TextUtils.isEmpty(info.getLastMoney())) {
                ToastUtil.showToast(activity, "");
            } else if (TextUtils.isEmpty(info.getVipLevel())) {
                ToastUtil.showToast(activity, "");
            } else if (TextUtils.isEmpty(info.getCallbackURL())) {
                ToastUtil.showToast(activity, "");
            } else if (TextUtils.isEmpty(info.getRoleId())) {
                ToastUtil.showToast(activity, "");
            } else if (TextUtils.isEmpty(info.getServerId())) {
                ToastUtil.showToast(activity, "");
            } else if (TextUtils.isEmpty(info.getProductName())) {
                ToastUtil.showToast(activity, "");
            } else if (info.getRate() < 0) {
                ToastUtil.showToast(activity, "");
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean hasFloatView(Activity activity) {
        // Reports channelSdk.isExitSupported, and false when there is no channel SDK.
        if(channelSdk != null){
            return channelSdk.isExitSupported(activity);
        }
        return false;
    }

    @Override
    public void showReLoginView(Activity activity, SdkLoginInfo info) {
        Log.i("commonsdk", "showReLogionView");

        // With a non-zero metadata channel id and no login, this becomes a normal login; with
        // channel id 0, or when already logged in, it logs out through the channel SDK.
        if(metaDataUtil.getChannelId(activity) != 0 && !CommonBackLoginInfo.getInstance().isLogined){
            // not login in
            Log.i("commonsdk", "no login in,going to login");
            showLoginView(activity, info);
        } else {
            channelSdk.logout(activity, info);
        }
    }

    @Override
    public boolean hasAccountCenter(Activity activity) {
        return channelSdk.isAccountSwitchSupported(activity);
    }

    /**
     * Forwards the focus change, then maps visible to onResume and hidden to onPause.
     */
    @Override
    public void onFloatVisibilityChanged(Activity activity, boolean visible){
        channelSdk.onFocusChanged(activity, visible);

        if(visible){
            onResume(activity);
        } else {
            onPause(activity);
        }
    }

    /**
     * A null activity returns before anything is released. The receiver is unregistered from the
     * stored activity it was registered on, not from the argument, and the field is nulled so a
     * second call does not unregister it again.
     */
    @Override
    public void doRelease(Activity activity) {
        Log.i("commonsdk", "********* doRelease 释放接口调用*******");
        if (activity == null) {
            return;
        }

        // 数据统计sdk
        if(dataSdkEnabled){
            DataManager.getInstance().onDestroy();
        }

        if(this.activity != null && networkReceiver != null){
            this.activity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        channelSdk.onDestroy(activity);

    }

    @Override
    public void submitRoleLogin(Activity activity, SdkExtendData extendData) {
        Log.d("commonsdk", "");

        // upload data
        reportRoleData(1, activity, extendData);

    }

    /**
     * Type 2 in reportRoleData, which also sends a role login to the backend.
     */
    @Override
    public void submitRoleCreate(Activity activity, SdkExtendData extendData) {
        Log.d("commonsdk", "");

        reportRoleData(2, activity, extendData);
    }

    @Override
    public void submitRoleLevelUp(Activity activity, SdkExtendData extendData) {
        Log.d("commonsdk", "");

        reportRoleData(3, activity, extendData);
    }

    /**
     * Shared by role login (type 1), create (2) and level-up (3). Money and VIP level must be
     * non-empty and RoleCTime exactly 10 characters, such as "1234567890"; otherwise a toast is
     * shown and nothing is sent. A valid call records the data, sends it to the backend on a new
     * thread, shows it in a toast and notifies the channel SDK on the calling thread.
     */
    private void reportRoleData(final int type, final Activity activity, final SdkExtendData data) { // 角色信息上传
        if(TextUtils.isEmpty(data.getUserMoney())
                || TextUtils.isEmpty(data.getVipLevel())){
            ToastUtil.showToast(activity, "");
            return;
        }
        if(TextUtils.isEmpty(data.getRoleCTime())
                || data.getRoleCTime().length() != 10){
            ToastUtil.showToast(activity, "角色登录：RoleCTime必须传服务器时间，并且是10位时间戳不能变动的");
            return;
        }

        // showChargeView checks this flag and handleGmIntent reads extendData, so both depend on a
        // role report having been made.
        roleReported = true;
        extendData = data;
        LogUtil.logDebug("角色上报数据 : " + data.toString());

        // upload
        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();

                // Creating a role is sent to the backend as a create followed by a login.
                try {
                    switch (type) { // 上报到后台接口
                        case 1: /**角色登入*/
                            ApiClientKKK.getInstance(activity).roleLogin(initInfo.getConstants(), data, null);
                            break;
                        case 2:/**角色创建*/
                            ApiClientKKK.getInstance(activity).roleCreate(initInfo.getConstants(), data, null);
                            ApiClientKKK.getInstance(activity).roleLogin(initInfo.getConstants(), data, null);
                            break;
                        case 3:/**角色升级*/
                            ApiClientKKK.getInstance(activity).roleLevelUpdate(initInfo.getConstants(), data, null);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // quitSafely before loop makes loop return at once, so the thread ends after the
                // upload; prepare gives the thread a Looper for the calls made above.
                Looper.myLooper().quitSafely(); // 上报完成，线程随之结束
                Looper.loop();
            }
        }).start();


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLongToast(activity, data.toString());
            }
        });
        // The channel SDK is told with the stored activity, not the argument.
        switch (type) {
            case 1: /**角色登入*/
                channelSdk.onRoleLogin(this.activity, data); // 通过渠道sdk上报
                break;
            case 2:/**角色创建*/
                channelSdk.onRoleCreate(this.activity, data);
                break;
            case 3:/**角色升级*/
                channelSdk.onRoleLevelUp(this.activity, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPreInit(){
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("commonsdk", "onActivityResult");

        // Forwarded only when the channel SDK implements ActivityLifecycleSdk, using the stored
        // activity; other channels ignore it.
        if (channelSdk instanceof ActivityLifecycleSdk) {
            ((ActivityLifecycleSdk) channelSdk).onActivityResult(activity, requestCode, resultCode,
                    data);
        }
    }

    /**
     * Same rule as the lifecycle calls that follow: only an ActivityLifecycleSdk channel receives
     * them.
     */
    public void onPause(Activity act) {
        Log.i("commonsdk", "onPause");

        if (channelSdk instanceof ActivityLifecycleSdk) {
            ((ActivityLifecycleSdk) channelSdk).onPause(act);
        }
    }

    public void onResume(Activity act) {
        Log.i("commonsdk", "onResume");

        if (channelSdk instanceof ActivityLifecycleSdk) {
            ((ActivityLifecycleSdk) channelSdk).onResume(act);
        }
    }

    @Override
    public void onStart(Activity act) {
        if (channelSdk instanceof ActivityLifecycleSdk) {
            ((ActivityLifecycleSdk) channelSdk).onStart(act);
        }
    }

    @Override
    public void onStop(Activity act) {
        if (channelSdk instanceof ActivityLifecycleSdk) {
            ((ActivityLifecycleSdk) channelSdk).onStop(act);
        }
    }

    @Override
    public void onRestart(Activity act) {
        if (channelSdk instanceof ActivityLifecycleSdk) {
            ((ActivityLifecycleSdk) channelSdk).onRestart(act);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (channelSdk instanceof ActivityLifecycleSdk) {
            ((ActivityLifecycleSdk) channelSdk).onNewIntent(activity, intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * A configured channel in the metadata wins and is parsed as an int, giving 0 when it is not a
     * number ("abc" gives 0); otherwise the metadata channel id is returned. The configured check
     * reads the context field, while the fallback reads ctx.
     */
    @Override
    public int getChannelId(Context ctx) {
        int result = 0;

        if(metaDataUtil.hasConfiguredChannel(context)){
            LogUtil.logDebug("getPlatformChanleId 配置id");

            try {
                result = Integer.parseInt(metaDataUtil.getConfiguredChannel(context));
            } catch (Exception e){
                e.printStackTrace();

                Log.e("commonsdk", "getPlatformChanleId 配置id出现异常！");
            }
        } else {
            LogUtil.logDebug("getPlatformChanleId 渠道id");

            result = metaDataUtil.getChannelId(ctx);
        }

        return result;
    }

    @Override
    public String getChannelAppId(Context ctx) {
        // Only the KKK flag with channel id 132 reads the id from the channel SDK, which must then
        // be a ChannelSdkExt; every other case uses the metadata app id.
        if(sdkFlag == SdkFlag.KKK && getChannelId(ctx) == 132){
            ChannelSdkExt channelSdkExt = (ChannelSdkExt)channelSdk;

            return channelSdkExt.getChannelIdExt();
        }

        return metaDataUtil.getAppId(ctx);
    }

    @Override
    public String getGameKey(Context ctx) {
        return metaDataUtil.getPackageId(ctx);
    }

    @Override
    public String getChannelName() {
        return channelSdk.getChannelName();
    }

    @Override
    public String getPlatformVersion() {
        return channelSdk.getVersion();
    }

    @Override
    public String getSdkVersion() {
        return constants.version;
    }

    @Override
    public String getCpUserId(Activity activity) {
        return CommonBackLoginInfo.getInstance().cpUserId;
    }

    // 以下是 Application中调用的入口函数

    @Override
    public void onAttachBaseContext(Application app, Context base) {
        // Runs before onApplicationCreate; createChannelSdk caches its result, so both calls
        // return the same object, which gets the base context only if it implements
        // ApplicationSdk.
        if(createChannelSdk(base, metaDataUtil) instanceof ApplicationSdk){
            ApplicationSdk applicationSdk = (ApplicationSdk)createChannelSdk(base, metaDataUtil);
            applicationSdk.attachBaseContext(app, base);
        }
    }

    /**
     * Stores the Application as context, then stops in any process whose name differs from the
     * package name, so secondary processes skip statistics, the channel's Application hook and the
     * data SDK.
     */
    @Override
    public void onApplicationCreate(Application app) {
        context = app;

        LogUtil.logDebug("application initGamesApi Running Process is " + AppUtils.getProcessName(app));
        if (!app.getPackageName().equals(AppUtils.getProcessName(app))) {
            LogUtil.logDebug("return initGamesApi");
            return;
        }

        if (PrefsUtil.shouldReportStat(app)) {
            LogUtil.logDebug("");
            StatReporter.init(app);
        }

        // init channel
        if (createChannelSdk(app, metaDataUtil) instanceof ApplicationSdk) {
            ApplicationSdk applicationSdk = (ApplicationSdk) createChannelSdk(app, metaDataUtil);
            applicationSdk.onCreate(app);
        }

        // 是否开启数据统计sdk
        dataSdkEnabled = PrefsUtil.isEnabled(app);
        // This flag gates onEvent, so events are sent only when the data SDK was started here.
        if (dataSdkEnabled) {
            DataManager.getInstance().applicationOnCreate(app);
        }
    }

    @Override
    public boolean isRealNameRequired(Context ctx){
        // Returns false before initSdk; afterwards it is the channel SDK's isLoginRequired.
        if(!initialized) {
            Log.d("commonsdk", "");
            return false;
        }
        return channelSdk.isLoginRequired();
    }

    @Override
    public void onGameDataChanged(String data) {
    }

    @Override
    public void onRoleChanged(String roleInfo) {
        if(metaDataUtil.getChannelId(context) == 120 && !TextUtils.isEmpty(roleInfo)){
        }
    }

    @Override
    public void showReloginDialog(Activity activity) {
        // Asks ChannelBridge.invokeReflect to call the channel's "showReloginBefore" with the
        // activity.
        ChannelBridge.invokeReflect(channelSdk, "showReloginBefore", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * Acts on the intent's "gm_url" extra. A known command name there goes to the channel SDK or
     * to the group join, and any other non-empty value is ignored. With no value, channel 190 gets
     * a reflected call, and all other channels fetch a URL from the backend using the last role
     * data, put it in the intent and start it, which needs a role report first.
     */
    @Override
    public void handleGmIntent(Context ctx, Intent intent) {
        if (ctx == null)
            return;

        String externalUrl = intent.getStringExtra("gm_url");
        if (!TextUtils.isEmpty(externalUrl)) {
            switch (externalUrl) {
                case "callYSDKForum":
                case "callOppoForum": // 【OPPO论坛】
                case "callQuXuanForum":
                    LogUtil.logDebug(" ------ openChannelForum  :  " + externalUrl + " ------ ");
                    ChannelBridge.invoke(channelSdk, externalUrl);
                    break;
                case "callJoinQQGroup":
                    LogUtil.logDebug(" ------ callJoinQQGroup ------ ");
                    // The group join uses qqGroupSecret from the init response, which is empty
                    // before a successful init.
                    ChannelBridge.invokeJoinQqGroup(ctx, constants, qqGroupSecret);
                    break;
                default:
                    break;
            }
        } else if (channelId == 190) {
            String qusType = "showQuesPage";
            if (!TextUtils.isEmpty(externalUrl) && externalUrl.equals("svip")) {
                qusType = "svip";
            }
            ChannelBridge.invokeReflect(channelSdk, "", new Class[]{String.class}, new Object[]{qusType});
        } else {
            if (extendData == null) {
                Log.e("commonsdk", "角色接口还未调用");
                return;
            }
            if (externalUrl == null || externalUrl.isEmpty()) {
                // The URL request runs off the UI thread; the activity is started even when the
                // request fails, with the intent unchanged.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();

                        // The role fields come from the last reportRoleData call, which required
                        // balance and VIP level to be non-empty.
                        SdkExtendData data = extendData;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("server_id", data.getServceId());
                        params.put("server_name", data.getServceName());

                        params.put("role_id", data.getRoleId());
                        params.put("role_name", data.getRoleName());
                        params.put("role_level", data.getRoleLevel());
                        params.put("balance", data.getUserMoney());
                        params.put("vip_level", data.getVipLevel());
                        params.put("guild_name", data.getPartyname());
                        params.put("guild_id", data.getPartyid());

                        params.put("fighting", data.getPower());

                        params.put("user_id", CommonBackLoginInfo.getInstance().userId);

                        ResultInfo resultInfo = ApiClientKKK.getInstance(activity).getGMUrl(initInfo.getConstants(), params);
                        if (resultInfo != null && !TextUtils.isEmpty(resultInfo.data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultInfo.data);

                                String url = jsonObject.getString("url");
                                intent.putExtra("gm_url", url);
                            } catch (JSONException e) {
                                Log.e("commonsdk", "");
                                e.printStackTrace();
                            }
                        }

                        ctx.startActivity(intent);

                        Looper.loop();

                    }
                }).start();
            } else {
                ctx.startActivity(intent);
            }
        }
    }

    @Override
    public void setUserStateCallback(InitCallback callback) {
    }

    /**
     * Channel 13 closes a welcome activity started with FLAG_ACTIVITY_BROUGHT_TO_FRONT without
     * calling initCallback. Otherwise an ActivityCreateSdk channel takes over; a configured
     * welcome animation fades the view from 30 to 100 percent opacity over 1.5 seconds and then
     * calls onResult(null); without either, onResult(null) is called at once. The animation path
     * needs the activity to be a WelcomeAcitivity.
     */
    @Override
    public void onWelcomeCreate(final Activity activity, final InitCallback initCallback) {
        // special for UC
        if(metaDataUtil.getChannelId(activity) == 13){
            LogUtil.logDebug("WelcomeAcitivity oncreate to uc");
            if((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
                LogUtil.logDebug("WelcomeAcitivity uc onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                activity.finish();
                return;
            }
        }

        if(channelSdk instanceof ActivityCreateSdk){
            ((ActivityCreateSdk) channelSdk).onCreate(activity, initCallback);
        } else if(metaDataUtil.hasWelcomeAnimation(activity)) {
            Animation alphaAnimation = new AlphaAnimation(0.3F, 1.0F);
            alphaAnimation.setDuration(1500);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    initCallback.onResult(null);
                }
            });

            ((WelcomeAcitivity) activity).setView(alphaAnimation);
        } else {
            initCallback.onResult(null);
        }
    }

    /**
     * Asks the backend for the user's bind status by guid on a new thread and reports on that
     * thread: code 0 passes the "status" int as a string, such as "1"; a JSON error calls onError
     * with -1; a server error passes its own message and code.
     */
    @Override
    public void queryUserStatus(final InitCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                String guid = CommonBackLoginInfo.getInstance().guid;

                HashMap<String, String> params = new HashMap<>();
                params.put("guid", guid);
                ResultInfo resultInfo = ApiClientKKK.getInstance(activity).checkBindPhone(initInfo.getConstants(), channelSdk.getChannelName(), params);

                if(resultInfo.code == 0){
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                        int status = jsonObject.getInt("status");



                        callback.onResult("" + status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage(), -1);
                    }
                } else {
                    callback.onError(resultInfo.msg, resultInfo.code);
                }

                Looper.loop();
            }
        }).start();

    }

    /**
     * Stores the callback in the static tokenCallback, then fetches a URL string by guid on a new
     * thread and passes it to onResult on that thread.
     */
    @Override
    public void queryUserInfo(final Context ctx, final InitCallback callback, final Intent intent) {
        tokenCallback = callback;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                String guid = CommonBackLoginInfo.getInstance().guid;

                HashMap<String, String> params = new HashMap<>();
                params.put("guid", guid);
                String result = ApiClientKKK.getInstance(activity).getBindPhoneUrl(initInfo.getConstants(), channelSdk.getChannelName(), params);

                callback.onResult(result);

                Looper.loop();
            }
        }).start();
    }

    /**
     * Chooses by channel id and method name; only the channel 0 branch returns a value, the result
     * of ChannelBridge.invoke, and every other case returns null. Channel 190 acts only when arg
     * is a UserStateCallback, and channel 75 casts arg to Handler, so another type throws there.
     */
    @Override
    public Object callChannelMethod(Context ctx, String method, HashMap<String, String> params, Object arg) { // 反射调用渠道的方法
        Object result = null;
        if(channelId == 0){
            LogUtil.logDebug(" ------ callChannelMethod :  getUserAge ------ ");
            result = ChannelBridge.invoke(channelSdk, method);
        } else if(channelId == 190 && arg instanceof UserStateCallback){ // 【曲选】
            LogUtil.logDebug(" ------ callChannelMethod :  callQuXuanFunc() ------ ");
            ChannelBridge.invokeCallback(channelSdk, method, params, (UserStateCallback)arg);
        }else if(channelId == 48 && method.equals("share")){ // 【陌陌】
            LogUtil.logDebug(" ------ callChannelMethod :  callMoMoShare() ------ ");
            ChannelBridge.invokeShare(channelSdk, ctx, params);
        } else if(channelId == 75 && method.equals("updateApk")){ // 【邻游apk更新】
            LogUtil.logDebug(" ------ callChannelMethod :  callLinYouUpdateApk() ------ ");
            ChannelBridge.invokeUpdateApk(channelSdk, ctx, params, (Handler)arg);
        }

        return result;
    }

    /**
     * Nothing happens while the data SDK is disabled. Before sdkReady the event is queued under
     * its id; after that an EventBean is filled from metadata, the channel SDK, the login info and
     * the map, and handed to DataManager, whose exceptions are printed and swallowed.
     */
    @Override
    public void onEvent(Activity activity, String eventID,
                        Map<String, String> map) {
        if(dataSdkEnabled){
            if(!sdkReady){
                if (pendingEvents == null) {
                    pendingEvents = new HashMap<>();
                }
                pendingEvents.put(eventID, map);
            } else {
                LogUtil.logDebug("datasdk onEvent: " + eventID);

                EventBean eventBean = new EventBean();
                eventBean.gameId = constants.config.getGameId(activity);

                eventBean.utma = UUIDUtils.getUUID(activity);
                eventBean.utma = UtmaUtils.getUtmaInfo(activity);

                eventBean.channel = channelSdk != null ? channelSdk.getChannelName() : "";
                eventBean.fromId = constants.config.getFromId(activity);

                eventBean.gameVersion = DeviceUtils.getVersionName(activity);

                eventBean.platformVersion = channelSdk != null ? channelSdk.getVersion() : "";
                eventBean.version = constants != null ? constants.version : "";

                // Missing login info gives an empty user id and guid rather than null.
                if(CommonBackLoginInfo.getInstance().userId != null){
                    eventBean.userId = CommonBackLoginInfo.getInstance().userId;
                } else {
                    eventBean.userId = "";
                }
                if(CommonBackLoginInfo.getInstance().guid != null){
                    eventBean.guid = CommonBackLoginInfo.getInstance().guid;
                } else {
                    eventBean.guid = "";
                }

                // Absent map keys become ""; with a null map these role fields are left unset.
                if (map != null) {
                    eventBean.serverId = map.containsKey("server_id") ? map.get("server_id") : "";
                    eventBean.serverName = map.containsKey("server_name") ? map.get("server_name") : "";
                    eventBean.roleId = map.containsKey("role_id") ? map.get("role_id") : "";
                    eventBean.roleName = map.containsKey("role_name") ? map.get("role_name") : "";
                    eventBean.roleLevel = map.containsKey("role_level") ? map.get("role_level") : "";
                    eventBean.vipLevel = map.containsKey("vip_level") ? map.get("vip_level") : "";
                    eventBean.balance = map.containsKey("balance") ? map.get("balance") : "";
                }

                try {
                    DataManager.getInstance().event(activity, eventID, eventBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A target below API 23 only shows a warning toast, and the check still runs. When every
     * permission is already held, the callback gets all of them as granted and null as denied. If
     * grantPermissions throws, the error is only printed and the callback is never called, so in
     * initSdk the InitThread behind it does not start.
     */
    @Override
    public void requestPermissions(Activity activity, String[] permissions, final PermissionCallback callback) {
        if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            ToastUtil.showLongToast(activity, "targetSdkVersion < 23 不用进行权限动态申请");
        }

        if(!PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions)){
            // 将权限申请结果转发给调用方的回调
            PermissionGrantedListener permissionListener = new PermissionGrantedListener() {
                @Override
                public void onPermissionsResult(String[] grantedPermissions, String[] deniedPermissions) {
                    callback.onResult(grantedPermissions, deniedPermissions);
                }
            };

            try {
                PermissionsGrantActivity.grantPermissions(activity, permissions, permissionListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            callback.onResult(permissions, null); // 权限已全部授予
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the controller, which
     * must have a Looper. Codes used in this class: 100 download done, 101 download speed, 102
     * download failed, 200 order result, 201 order timeout.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
            } else if (msg.what == 100) {
                if(updateDialog != null) {
                    updateDialog.setApkFile(null);
                }
            } else if (msg.what == 101) {
                if(updateDialog != null) {
                    long speed = (Long) msg.obj;
                    updateDialog.updateProgress(speed);
                }
            } else if (msg.what == 102) {
                if(!downloadStarted){
                    ToastUtil.showToast(activity, "下载失败，请检查存储权限是否为允许");
                }
            } else if (msg.what == 200) {
                SdkChargeInfo info = (SdkChargeInfo) msg.obj;
                // 关闭
                if(chargeDialog != null && chargeDialog.isShowing()){
                    chargeDialog.cancel();
                }
                // A failed order shows its message; a successful one builds the callback info,
                // strips braces from the order id and calls the channel's pay.
                if(!info.isState()){
                    ToastUtil.showToast(activity, info.getMsg());
                } else{
                    // The callback info is set before the braces are removed: with prefix "ab" and
                    // order id "{123}" it becomes "ab||{123}" while the order id becomes "123".
                    // Without a prefix it is the order id as returned.
                    try {
                        // config prefix to orderid
                        if(!TextUtils.isEmpty(metaDataUtil.getOrderPrefix(activity))){
                            info.setCallBackInfo(metaDataUtil.getOrderPrefix(activity) + "||" + info.getOrderId());
                        } else {
                            info.setCallBackInfo(info.getOrderId());
                        }

                        info.setOrderId(info.getOrderId().replace("{", ""));
                        info.setOrderId(info.getOrderId().replace("}", ""));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    LogUtil.logDebug("order====" + info.getCallBackInfo());
                    channelSdk.pay(activity, info); // 调用了渠道的支付
                }
            } else if (msg.what == 201) {
                // A timeout only closes the loading dialog and shows a toast; an order result
                // posted later is still handled as message 200.
                if(chargeDialog != null && chargeDialog.isShowing()){
                    chargeDialog.cancel();
                }
                ToastUtil.showToast(activity, "");
            }
        }
    };

    /**
     * Runs the backend side of init on its own thread with a Looper, so dialogs and toasts can be
     * made from it. It checks the downtime window, then the device check when due, then calls
     * sdkInit with extra parameters, records resultState and calls notifyInitResult, and finally
     * either shows an update dialog or clears noticeShowing and shows the notice. Every path ends
     * in Looper.loop.
     */
    class InitThread extends Thread {
        SdkInitInfo initInfo;
        InitResultCallback initCallback;

        public InitThread(SdkInitInfo initInfo,
                          InitResultCallback initCallback) {
            this.initInfo = initInfo;
            this.initCallback = initCallback;
        }

        public void run() {
            // 查看是否停机
            Looper.prepare();

            try {
                // An empty downtime answer is logged and init goes on; a JSON error is printed and
                // init also goes on.
                String stopResult = ApiClientKKK.getInstance(activity).downTime(initInfo.getConstants());

                LogUtil.logDebug("downTime=" + stopResult);
                if (!TextUtils.isEmpty(stopResult)) {
                    JSONObject downtimeJson = new JSONObject(stopResult);

                    String startTime = downtimeJson.getString("start_time");
                    String endTime = downtimeJson.getString("end_time");

                    // Inside the window, the maintenance notice closes the game when tapped, and
                    // serverMaintenance makes init fail with -1 and blocks later initSdk calls.
                    if(PrefsUtil.isInMaintenance(startTime, endTime)){
                        String maintainNotice = downtimeJson.getString("content");

                        LogUtil.logDebug("服务器维护中 content=" + maintainNotice);
                        serverMaintenance = true;
                        if(activity != null && !activity.isFinishing()){
                            noticeDialog = NoticeDialog.create(activity, null, "", maintainNotice, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    noticeDialog.dismiss();
                                    activity.finish();
                                    System.exit(0);
                                }
                            }, null, sdkFlag, null);
                            noticeDialog.show();
                        }
                    }
                } else {
                    Log.e("commonsdk", "宕机公告出现异常");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("commonsdk", "宕机公告出现异常");
            }

            // terminate directly
            if(serverMaintenance){
                resultState = 1;
                notifyInitResult(SdkController.this.initCallback, "", -1);

                Looper.loop();
                return;
            }

            // When the device check is due and the server answers with status 0, a new utma record
            // is made; any other answer leaves it as it is.
            if(UtmaUtils.isRequestCheckImei(activity)) {
                ResultInfo checkResult = ApiClientKKK.getInstance(activity).checkImei(initInfo.getConstants(), null);
                if (checkResult.code == 0) {
                    try {
                        JSONObject obj = new JSONObject(checkResult.data);

                        int status = obj.getInt("status");
                        if (status == 0) {
                            UtmaUtils.makeUtmaInfo(activity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 上报上次更新信息
            HashMap<String, String> updateMap = null;
            // The extra init parameters start from the channel SDK's when it implements
            // ExtraParamsProvider.
            if(channelSdk instanceof ExtraParamsProvider){
                updateMap = ((ExtraParamsProvider) channelSdk).getExtParams(activity, null);
            }
            AppUpdate lastAppUpdate = PrefsUtil.loadAppUpdate(activity);
            if(lastAppUpdate != null){
                if(updateMap == null){
                    updateMap = new HashMap<String, String>();
                }
                // A saved update whose recorded version differs from the running one is reported
                // as "ext_update": saved "1.0" while "1.1" runs sends it, saved "1.1" while "1.1"
                // runs does not.
                if(!lastAppUpdate.last_app_version.equals(DeviceUtils.getVersionName(activity))){
                    updateMap.put("ext_update", lastAppUpdate.toJson(lastAppUpdate));
                }
            }

            initResult = ApiClientKKK.getInstance(activity).sdkInit(initInfo.getConstants(), updateMap);
            // On failure noticeShowing is cleared so a deferred login is released, and the caller
            // gets -1 through notifyInitResult.
            if (initResult.code != 0) { // 初始化接口失败
                initResult.msg = "" + initResult.msg;

                LogUtil.logDebug(initResult.msg);

                // nofity to up layer client
                ToastUtil.showToast(activity, initResult.msg);

                // set init failed flag
                resultState = 1;
                noticeShowing = false; // 没有公告或强更要等，等待中的登录继续
                notifyInitResult(SdkController.this.initCallback, initResult.msg, -1);

                Looper.loop();
            } else { // result success
                // resultState is set before notifyInitResult so that call sees the backend side as
                // finished.
                resultState = 0;

                // H5SDK游戏
                if(isH5Game){
                    String h5SdkInfo = parseH5Sdk(initResult);

                    notifyInitResult(SdkController.this.initCallback, h5SdkInfo, 0);
                } else {
                    notifyInitResult(SdkController.this.initCallback, null, 0);
                }

                qqGroupSecret = parseQqGroupSecret(initResult);

                // check if need to update
                appUpdate = parseAppUpdate(initResult);
                // noticeShowing stays true while an update dialog is pending, keeping login
                // deferred until the dialog's second button clears it.
                if (appUpdate != null && appUpdate.is_update == 1) { // 更新
                    // 用来检测 是否有强更或者公告
                    noticeShowing = true;
                    if (appUpdate.content != null) {
                        appUpdate.content = appUpdate.content.replace("",
                                "<font");
                        appUpdate.content = appUpdate.content.replace("",
                                "</font><br/>");
                    }
                    // 上报下载通知
                    reportDownloadStat(1, appUpdate, initInfo);

                    // 检测Sdcard可用空间大小
                    long freeSpace = SDCardUtils.getFreeSpace(activity);
                    // 419430400 bytes is 400 × 1024 × 1024.
                    boolean lowStorage = freeSpace < 419430400L; // smaller than 400m

                    // 强更：1；弱更：2。
                    if (appUpdate.update_type == 1) {
                        // A forced update with less free space shows only a low-storage notice and
                        // returns, leaving noticeShowing true.
                        if(lowStorage){
                            NoticeDialog.create(activity, null, "", "手机内存不足，请及时清理内存更新到新版本", null, "", sdkFlag, null).show();

                            Looper.loop();
                            return;
                        }
                        postShowUpdateDialog(initInfo);

                        Looper.loop();
                        return;
                    } else {
                        // A weak update (type 2) shows only when PrefsUtil.isEnabled is true, and
                        // any other non-forced type always shows; when no dialog is shown,
                        // execution falls through to the notice.
                        boolean shouldUpdate = true;
                        if (appUpdate.update_type == 2) { // 弱更
                            shouldUpdate = PrefsUtil.isEnabled(activity);
                        }
                        if(shouldUpdate){
                            postShowUpdateDialog(initInfo);

                            Looper.loop();
                            return;
                        }
                    }
                }

                // Reached only when no update dialog is shown; clearing the flag releases a
                // deferred login before the notice appears.
                noticeShowing = false;
                // show notice
                showNotice();

                Looper.loop();
            }
        }
    }

    /**
     * 上报下载消息
     *
     * @param type
     *            1 下载通知 2 下载 3 下载完成
     * @param appUpdate
     * @param initInfo
     */
    public void reportDownloadStat(final int type, final AppUpdate appUpdate,
                                   final SdkInitInfo initInfo) {
        LogUtil.logDebug("发送下载统计 typd = " + type);

        // Sends the opt type with the update URL, auto config, type and task id on a short-lived
        // thread; quitSafely before loop lets the thread end once the call returns.
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("opt_type", type + "");
                map.put("update_url", appUpdate.update_url);
                map.put("is_auto_cfg", appUpdate.is_auto_cfg + "");
                map.put("update_type", appUpdate.update_type + "");
                map.put("task_id", appUpdate.task_id + "");

                ApiClientKKK.getInstance(activity).downloadStatistics(initInfo.getConstants(), map);

                Looper.myLooper().quitSafely(); // 上报完成，线程随之结束
                Looper.loop();
            }
        }).start();
    }

    /**
     * Resumes the update download when the network returns, but only if the player pressed
     * download and it is not running; a disconnect pauses any existing job, marks it stopped and
     * shows an error on the dialog. Example: download pressed, network drops (paused), network
     * back (started again); a download never pressed is never started here.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving before initSdk has set the activity are ignored.
            if(activity == null){
                return;
            }
            if (DeviceInfoUtils.isNetworkConnected(activity)) {
                if(downloadJob != null) {
                    if (!downloadStarted && downloadChosen) {
                        downloadStarted = true;
                        downloadJob.start();
                    }
                }
            } else {
                if(downloadJob != null) {
                    downloadJob.pause();

                    downloadStarted = false;
                    updateDialog.showError("网络已断开，请联网重试");
                }
            }
        }
    }
}
