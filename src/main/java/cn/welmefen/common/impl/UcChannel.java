/*
 * Adapts UCGameSdk to the ChannelSdk and ActivityCreateSdk interfaces. initUcSdk registers one
 * SDKEventReceiver whose annotated handlers turn SDK events into PollingCallback and InitCallback
 * calls, then starts the SDK with the game and server ids from MetaDataUtil. Login, logout, pay
 * and exit only start SDK actions, and their results come back later through that receiver. So
 * onCreate or init must run first, and listener must be set before events arrive. The
 * switchingAccount and accountSwitched flags are shared by logout and the logout and login
 * handlers, and tell a logout started here from one started inside the SDK.
 */
package cn.welmefen.common.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.welmefen.common.api.ActivityCreateSdk;
import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.api.InitCallback;
import cn.welmefen.common.api.PollingCallback;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.MetaDataUtil;
import cn.draritro.tools.encryption.Md5Utils;
import cn.uc.gamesdk.UCGameSdk;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UcChannel  
 * @Description: UC渠道
 */

public class UcChannel implements ChannelSdk, ActivityCreateSdk {
    private SDKEventReceiver receiver;
    protected Activity activity;
    protected int statusCode = 0;
    protected int errorCode = 0;
    /**
     * Set by init; every receiver handler and the login failure paths report through it, so it
     * must be set before SDK events arrive.
     */
    PollingCallback listener;
    protected MetaDataUtil metaDataUtil;
    /**
     * Copied from the init constants and added to every payment request.
     */
    private String notifyUrl;
    /**
     * True from the moment logout asks the SDK to log out until onLogoutSucc sees it and opens a
     * fresh login.
     */
    private boolean switchingAccount;
    /**
     * Set inside initUcSdk before the id check, so init calls initUcSdk at most once, even when
     * the ids are missing.
     */
    private boolean initialized = false;
    /** SDK自身注销后弹出登录窗时为true */
    private boolean accountSwitched = false;

    public UcChannel(MetaDataUtil metaDataUtil) {
        this.metaDataUtil = metaDataUtil;
    }

    @Override
    public void init(Activity activity, SdkInitInfo info, PollingCallback listener) {
        this.activity = activity;
        this.listener = listener;
        notifyUrl = info.getConstants().notifyUrl;
        metaDataUtil = info.getMetaDataUtil();
        // Only the first call reaches initUcSdk; later calls just refresh activity, listener and
        // notifyUrl and report again.
        if (!initialized) {
        	initUcSdk(activity, null);
		}
        // 初始化失败，
        if (metaDataUtil.getGameAndServerIds(activity) == null) {
            listener.onInitResult("初始化失败",-1);
            return;
        }
        listener.onInitResult("初始化成功",0);
    }

    private void initUcSdk(final Activity activity, final InitCallback callback) {
        // A non-null receiver means the SDK was already started, so this call does nothing and its
        // callback gets no result.
        if (this.receiver != null) {
            LogUtil.logDebug("receiver已经注册初始化，停止再次调用 ");
            return;
        }
        initialized = true;
        // ids[0] becomes the game id and ids[1] the server id below; a null array ends here
        // without registering the receiver.
        final String[] ids = metaDataUtil.getGameAndServerIds(activity);
        if (ids == null) { // 没配3KWAN_UC_IDS：init报初始化失败，闪屏照常进游戏
            if (callback != null) {
                callback.onError("初始化失败", -1);
            }
            return;
        }
        int cpId = metaDataUtil.getCpId(activity);
        this.receiver = new SDKEventReceiver() {

            @Subscribe(event = 1)
            private void onInitSucc() {
                LogUtil.logDebug("onInitSucc  初始化成功");
                if (callback != null) {
                	callback.onSuccess(null);
				}
            }

            /**
             * 初始化失败。
             */
            @Subscribe(event = 2)
            private void onInitFailed(String msg) {
                LogUtil.logDebug("onInitFailed  初始化失败 msg=" + msg);
                // Reports through listener rather than callback, so it relies on init having set
                // listener.
                listener.onInitResult("初始化失败",-1);
            }

            /**
             * 登录成功。
             */
            @Subscribe(event = 4)
            private void onLoginSucc(String sid) {
                LogUtil.logDebug("onLoginSucc  登录成功");
                // The login result JSON combines the SDK session id with the configured cp, game
                // and server ids.
                JSONObject json = new JSONObject();
                try {
                    json.put("sid", sid);
                    json.put("cpId",metaDataUtil.getCpId(activity));
                    json.put("gameId",metaDataUtil.getGameId(activity));
                    json.put("channelId","0"); // uc 是0
                    json.put("serverId",metaDataUtil.getServerId(activity));
                    // getChannelName can be overridden, so a subclass returning "wandou" gets this
                    // extra field.
                    if (UcChannel.this.getChannelName().equals("wandou")) {
                        json.put("platform_api_version", "2");
                    }
                    // After a logout started inside the SDK, success is reported twice: first as
                    // an account switch with code 4, then as a login with "1" as the fourth
                    // argument.
                    if (accountSwitched) {
                        LogUtil.logDebug("切换账号成功 code 4");
                        listener.onSwitchAccountResult("切换账号成功",4);
                        listener.onLoginSuccess("", "", json, "1", null);
                    } else {
                        listener.onLoginSuccess("", "", json, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Subscribe(event = 5)
            private void onLoginFailed(String msg) {
                LogUtil.logDebug("onLoginFailed  登录失败");
                listener.onLoginFailed(-1);
            }


            @Subscribe(event = 13)
            private void onLogoutSucc() {
                // Only logout sets switchingAccount, so this branch reopens login after a logout
                // requested here; otherwise the SDK logged out on its own and shows its login
                // window.
                if (switchingAccount) {
                    switchingAccount = false;
                    LogUtil.logDebug("调用切换账号");
                    login(UcChannel.this.activity, null);
                } else {
                    LogUtil.logDebug("登录窗弹出");
                    accountSwitched = true;
                }
            }

            @Subscribe(event = 14)
            private void onLogoutFailed() {
                listener.onLogoutResult("注销失败",-2);
            }
            
            @Subscribe(event = 15)
			private void onExit(String msg) {
            	// The answer to the exit dialog opened by isExitSupported arrives here and in
            	// onExitCanceled: 0 when the user exits, -2 when they cancel.
            	listener.onExitResult("退出成功",0);
			}
			
			@Subscribe(event = 16)
			private void onExitCanceled(String msg) {
				listener.onExitResult("退出失败",-2);
			}

            @Subscribe(event = 7)
            private void onCreateOrderSucc(OrderInfo orderInfo) {
            	// Order creation and leaving the pay window are only logged; these handlers send
            	// no payment result to listener.
            	LogUtil.logDebug(UcChannel.this.getChannelName() + " onCreateOrderSucc");
                if(orderInfo != null) {
                    String orderId = String.format("'orderId':'%s'", orderInfo.getOrderId());
                    String orderAmount = String.format("'orderAmount':'%s'", orderInfo.getOrderAmount());
                    String payWay = String.format("'payWay':'%s'", orderInfo.getPayWay());
                    String payWayName = String.format("'payWayName':'%s'", orderInfo.getPayWayName());
                    LogUtil.logDebug(UcChannel.this.getChannelName() + " create order: " + orderId + orderAmount + payWay + payWayName);
                }else {
                	LogUtil.logDebug(UcChannel.this.getChannelName() + " create order: is null");
                }
            }

            @Subscribe(event = 8)
            private void onPayUserExit(OrderInfo orderInfo) {
            	LogUtil.logDebug(UcChannel.this.getChannelName() + " onPayUserExit");
                if(orderInfo != null) {
                    String orderId = String.format("'orderId':'%s'", orderInfo.getOrderId());
                    String orderAmount = String.format("'orderAmount':'%s'", orderInfo.getOrderAmount());
                    String payWay = String.format("'payWay':'%s'", orderInfo.getPayWay());
                    String payWayName = String.format("'payWayName':'%s'", orderInfo.getPayWayName());
                    LogUtil.logDebug(UcChannel.this.getChannelName() + " create order: " + orderId + orderAmount + payWay + payWayName);
                }
            }
            
       };  
       // Because registration comes before initSdk, the handlers are already in place when the SDK
       // raises its init events.
       UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
       LogUtil.logDebug("init uc registerSDKEventReceiver ");
        final ParamInfo gameParamInfo = new ParamInfo();
        // A cp id of 0 is treated as unset and not passed to ParamInfo.
        if(cpId != 0){
			gameParamInfo.setCpId(cpId);
		}
		// parseInt throws NumberFormatException if either configured id is not a plain integer.
		gameParamInfo.setGameId(Integer.parseInt(ids[0]));
        gameParamInfo.setServerId(Integer.parseInt(ids[1]));
        gameParamInfo.setEnablePayHistory(true);
        gameParamInfo.setEnableUserChange(false);
        // Only landscape and portrait are mapped; any other orientation leaves ParamInfo's
        // orientation unset.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }
        final SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("debugMode", false);
        // The launching intent's data string, which may be null, is passed on as pullup_info.
        Intent intent = activity.getIntent();
        String uri = intent.getDataString();
        LogUtil.logDebug("uc pullupInfo " + uri);
        sdkParams.put("pullup_info", uri);
        // Only AliLackActivityException is caught; it is printed and no init result is reported
        // for it.
        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
            LogUtil.logDebug("initSdk chanle is " + this.getChannelName());
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity activity, SdkLoginInfo info) {
        this.activity = activity;
        try {
            // The result arrives later through onLoginSucc or onLoginFailed; only the two SDK
            // exceptions become an immediate -1.
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            listener.onLoginFailed(-1);
        } catch (AliNotInitException e) {
            e.printStackTrace();
            listener.onLoginFailed(-1);
        }
    }

    @Override
    public void pay(Activity activity, SdkChargeInfo info) {
        this.activity = activity;
        // The same map feeds both the SDK params and the signature, so every key added here is
        // signed except sign and signType.
        Map<String, String> props = new HashMap<String, String>();
        props.put("callbackInfo", info.getCallBackInfo());
        props.put("serverId", info.getServerId());
        props.put("roleId", info.getRoleId());
        props.put("roleName", info.getRoleName());
        props.put("grade", info.getRoleLevel());
        props.put("notifyUrl", notifyUrl);
        // The amount is in cents: 600 becomes 6.0 and formats as "6.00"; because the pattern
        // requires no integer digit, 50 gives ".50".
        DecimalFormat df = new DecimalFormat(".00");
        String price = df.format(info.getAmount()/100.0);
        LogUtil.logDebug("price = " + price);
        props.put("amount", price);
        props.put("cpOrderId", info.getOrderId());
        // The account id is read from the shared CommonBackLoginInfo singleton at pay time.
        props.put("accountId", CommonBackLoginInfo.getInstance().userId);
        LogUtil.logDebug("Chargeuid = " + CommonBackLoginInfo.getInstance().userId);
        props.put("signType", "MD5");
        SDKParams sdkParams = new SDKParams();
        sdkParams.putAll(props);
        // The pay key from MetaDataUtil only goes into the signed string and is never sent itself.
        String sign = sign(props, metaDataUtil.getPayKey(activity));
        sdkParams.put("sign", sign);
        try {
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Sorts the keys and joins each key=value with no separator, skipping sign, signType and null
	 * values. It then appends the key, removes every '&' and returns the lowercase MD5. Example:
	 * {signType=MD5, amount=6.00, cpOrderId=A1} with key K hashes "amount=6.00cpOrderId=A1K".
	 */
	public static String sign(Map<String, String> map,String key) {
		// 排序
		TreeMap<String, String> sortParams = new TreeMap<String, String>(map);
		StringBuilder sb = new StringBuilder(1024);
		Set<Entry<String, String>> entrys = sortParams.entrySet();
		for (Entry<String, String> entry : entrys) {
			if ("sign".equals(entry.getKey()) || "signType".equals(entry.getKey())
					|| entry.getValue() == null) {
				continue;
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		LogUtil.logDebug("要签名的参数：" + sb.toString());
		sb.append(key);
		// replaceAll also strips any '&' that appears inside a value or the key before hashing.
		return Md5Utils.encodeByMD5(sb.toString().replaceAll("&", "")).toLowerCase();
	}

	@Override
    public boolean isExitSupported(Activity activity) {
        this.activity = activity;
        try {
            // Opens the SDK exit dialog, whose answer arrives through onExit or onExitCanceled;
            // true is returned whatever happens here.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

	@Override
	public boolean isAccountSwitchSupported(Activity activity) {
		this.activity = activity;
		return false;
	}

    @Override
    public void logout(Activity activity, SdkLoginInfo info) {
        this.activity = activity;
        // When the SDK has already logged out on its own and shown its login window, this only
        // clears the flag and does not call the SDK.
        if (accountSwitched) {
            LogUtil.logDebug("浮标切换账号已登录");
            accountSwitched = false;
        } else {
            try {
                // Set before the SDK call so that onLogoutSucc, fired by that logout, finds the
                // flag and reopens login.
                switchingAccount = true;
                UCGameSdk.defaultSdk().logout(activity, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFocusChanged(Activity activity, boolean isShow) {
        this.activity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        this.activity = activity;
        // Detaches the handlers, so later SDK events no longer reach listener.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
    }

    @Override
    public void onRoleLogin(final Activity activity, final SdkExtendData extendData) {
        this.activity = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare gives the worker thread a message queue for SDK code that needs
                // one; quitSafely queued before loop lets loop drain pending messages and return.
                Looper.prepare();
                LogUtil.logDebug("uc submitExtendData data:" + extendData.toString());
                submitRoleData(activity,extendData);
                Looper.myLooper().quitSafely(); // 上报完成，线程随之结束
                Looper.loop();
            }
        }).start();
    }

    private static void submitRoleData(Activity activity, SdkExtendData data) {
        // An empty creation time only logs an error; the report is still sent with time 0.
        if (TextUtils.isEmpty(data.getRoleCTime())) {
            Log.e("commonsdk","DATA.GETROLECTIME() IS NULL, UC审核会被拒!!!");
        }
        // A null or unparsable time or level falls back to 0, because parse exceptions are
        // swallowed.
        long time = 0;
        long level = 0;
        try {
            time = Long.valueOf(data.getRoleCTime());
        } catch (Exception ex) {
        }
        try {
            level = Long.valueOf(data.getRoleLevel());
        } catch (Exception ex) {
        }
        Log.e("commonsdk","RoleCTime IS "+time);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId",data.getRoleId());        //角色Id
        sdkParams.put("roleName",data.getRoleName());      //角色名称
        sdkParams.put("roleLevel",level);      //角色等级
        sdkParams.put("zoneId", data.getServceId());         //游戏区服Id
        sdkParams.put("zoneName", data.getServceName());       //游戏区服名称
        sdkParams.put("roleCTime", time); //创角时间
        try {
            UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams); // 创建角色的时候,和进入游戏的时候都要调
            Log.e("commonsdk","uc submitRoleData");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("commonsdk","uc submitRoleData exception:"+e.getMessage());
        }
    }

    @Override
    public ResultInfo createOrder(final SdkChargeInfo sdkInfo, final Activity activity) {
    	// Returns null; pay builds and signs its request itself from SdkChargeInfo.
    	return null;
    }

    @Override
    public void onRoleCreate(final Activity activity, final SdkExtendData data) {
        // Role creation and level-up send the same threaded report as onRoleLogin, but leave
        // activity unchanged.
        LogUtil.logDebug("uc roleCreate data:" + data.toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                submitRoleData(activity, data);
                Looper.myLooper().quitSafely(); // 上报完成，线程随之结束
                Looper.loop();
            }
        }).start();
    }

    @Override
    public void onRoleLevelUp(final Activity activity, final SdkExtendData data) {
        LogUtil.logDebug("uc roleUpdate data:" + data.toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                submitRoleData(activity, data);
                Looper.myLooper().quitSafely(); // 上报完成，线程随之结束
                Looper.loop();
            }
        }).start();
    }

    @Override
    public String getVersion() {
        return "8.0.4";
    }

    @Override
    public String getChannelName() {
        return "uc";
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

	@Override
	public void onCreate(Activity activity, InitCallback callback) {
		this.activity = activity;
		this.initUcSdk(activity, callback);
	}
}
