/*
 * Adapts VivoUnionSDK to ChannelSdk, ApplicationSdk and ExtraParamsProvider. onCreate(Application)
 * starts the SDK and caches appId and channelInfo, and init checks the cp id and stores
 * channelInfo in the shared constants. login caches accountId, and createOrder asks the listener
 * for a server order and caches its signature, order id and amount. pay then combines these cached
 * fields into VivoPayInfo, so it uses whatever the last createOrder left. Role data reaches the
 * SDK only on role login, on a short-lived thread.
 */
package cn.welmefen.common.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import cn.welmefen.common.api.ApplicationSdk;
import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.api.ExtraParamsProvider;
import cn.welmefen.common.api.PollingCallback;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.MetaDataUtil;
import cn.welmefen.control.SdkConstants;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoChannel  implements ChannelSdk, ApplicationSdk, ExtraParamsProvider {
    protected PollingCallback listener;
    private String vivoSignature = "";
    public Activity activity;

    /**
     * Set in onCreate(Application); stays null if that never ran.
     */
    private String appId = null;
    /**
     * vivoOrderId and orderAmount, like vivoSignature, are filled by createOrder from the server
     * reply and read by pay; a failed order resets all three to empty strings.
     */
    private String vivoOrderId = null;
    private String orderAmount = null;
    /**
     * Set by onVivoAccountLogin, cleared by onVivoAccountLogout, and passed into the pay request.
     */
    private String accountId;
    /**
     * Read by init and getExtParams; it is an empty string when the SDK returned none.
     */
    private String channelInfo;
    private MetaDataUtil metaDataUtil;
    SdkConstants constants;

    public VivoChannel(MetaDataUtil metaDataUtil) {
        this.metaDataUtil = metaDataUtil;
    }

    @Override
    public void init(Activity activity, SdkInitInfo info, PollingCallback listener) {
        this.activity = activity;
        this.listener = listener;
        metaDataUtil = info.getMetaDataUtil();
        constants = info.getConstants();

        final String cpId = metaDataUtil.getChannelCpId(activity);
        LogUtil.logDebug("cpid = " + cpId);
        // If onCreate(Application) never ran, channelInfo is null, JSONObject.put drops the key,
        // and extAd becomes "{}".
        if (TextUtils.isEmpty(cpId)) {
            listener.onInitResult("参数为空",-1);
            return;
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("channelInfo",channelInfo);
                LogUtil.logDebug("init channelInfo : " + channelInfo);
                constants.extAd = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onInitResult("初始化成功",0);
        }
    }

    @Override
    public void login(final Activity activity, SdkLoginInfo info) {
        this.activity = activity;
        // A new account callback is registered on every login, including those started by logout.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            public void onVivoAccountLogin(String openid, String accountId, String authToken) {
                VivoChannel.this.accountId = accountId;
                JSONObject json=new JSONObject();
                try {
                    json.put("authtoken", authToken);
                    json.put("platform_api_version", 1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                listener.onLoginSuccess(accountId, openid, json,null,null);
            }

            public void onVivoAccountLogout(int code) {
                // A logout from inside the SDK clears the shared user id and is reported as a
                // successful switch with code 0.
                CommonBackLoginInfo.getInstance().userId = "";
                VivoChannel.this.accountId = "";
                listener.onSwitchAccountResult("切换成功",0);
            }

            public void onVivoAccountLoginCancel() {
                listener.onLoginFailed(-1);
            }
        });

        VivoUnionSDK.login(activity);
    }

    @Override
    public void pay(final Activity activity, final SdkChargeInfo info) {
        this.activity = activity;
        String des = info.getDes();
        // An empty description falls back to the product name.
        if (TextUtils.isEmpty(des)){
            des = info.getProductName();
        }
        // Apart from the two text fields, every value comes from fields cached by onCreate,
        // createOrder and login, so pay must follow a successful createOrder.
        VivoPayInfo payInfo = new VivoPayInfo(
                info.getProductName(),
                des,
                orderAmount,
                vivoSignature, // 服务端获取到的vivoSignature
                appId,
                vivoOrderId, // 服务端获取到的vivoOrder
                accountId);
        VivoUnionSDK.pay(activity, payInfo, new VivoPayCallback() {
            public void onVivoPayResult(String orderNumber, boolean isPaySuccess, String msg) {
                // Success is judged by msg equal to "0", which reports 0; anything else reports
                // -2.
                if(msg.equals("0")){
                    listener.onPayResult(0);
                }else{
                    listener.onPayResult(-2);
                }
            }
        });
    }

    @Override
    public boolean isExitSupported(Activity activity) {
        // The dialog's answer arrives through the callback, while true is returned at once.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            public void onExitConfirm() {
                listener.onExitResult("游戏退出",0);
            }

            public void onExitCancel() {
                listener.onExitResult("继续游戏",-1);
            }
        });

        return true;
    }

    @Override
    public void logout(Activity activity, SdkLoginInfo info) {
        this.activity = activity;
        // Logout reopens the login window instead of calling an SDK logout.
        login(activity, info);
    }

	@Override
	public boolean isAccountSwitchSupported(Activity activity) {
		this.activity = activity;
		return false;
	}

    @Override
    public void onFocusChanged(Activity activity, boolean isShow) {
        this.activity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        this.activity = activity;
    }


    /**
     * Creation and level-up only store activity; the SDK receives role data only from onRoleLogin.
     */
    @Override
    public void onRoleCreate(Activity activity, SdkExtendData data) {
        this.activity = activity;
    }

    @Override
    public void onRoleLevelUp(Activity activity, SdkExtendData data) {
        this.activity = activity;
    }

    @Override
    public void onRoleLogin(Activity activity, final SdkExtendData data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Prepare gives this thread a message queue; quitSafely before loop lets loop
                // process what is pending, then return.
                Looper.prepare();
                LogUtil.logDebug("submitExtendData");
                VivoRoleInfo roleInfo = new VivoRoleInfo(
                        data.getRoleId(),
                        data.getRoleLevel(),
                        data.getRoleName(),
                        data.getServceId(),
                        "无");
                VivoUnionSDK.reportRoleInfo(roleInfo);
                Looper.myLooper().quitSafely(); // 上报完成，线程随之结束
                Looper.loop();
            }
        }).start();
    }

    @Override
    public ResultInfo createOrder(SdkChargeInfo sdkInfo, Activity activity) {
        ResultInfo result = null;
        try {
            JSONObject json=new JSONObject();
            // isVersionSupported("3.1.4") splits off "3", and 3 >= 3, so the cp id goes under
            // "cpId"; a major version below 3 would use "storeId".
            if(isVersionSupported(getVersion())){
                json.put("cpId",metaDataUtil.getChannelCpId(activity));
            } else {
                json.put("storeId",metaDataUtil.getChannelCpId(activity));
            }
            json.put("appId",metaDataUtil.getAppId(activity));
            json.put("orderTitle",sdkInfo.getProductName());
            // orderDesc is the numeric result of amount/100 times rate, with the product name
            // appended as text.
            json.put("orderDesc",(sdkInfo.getAmount()/100*sdkInfo.getRate()+sdkInfo.getProductName()));
            result = listener.createChannelOrder(json,sdkInfo);
            // With no reply or empty data, every cached order field is reset and the order is
            // marked failed, so a following pay carries empty values.
            if(result==null||TextUtils.isEmpty(result.data)){
                vivoSignature = "";
                vivoOrderId = "";
                sdkInfo.setOrderId("");
                orderAmount = "";
                sdkInfo.setState(false);
            }else{
                // data must be a JSON object with an "ext" object; keys missing from ext keep the
                // values of the previous order.
                JSONObject retJson=new JSONObject(result.data);
                if(retJson.has("ext")){
                    sdkInfo.setState(true);
                    JSONObject extJson=retJson.getJSONObject("ext");
                    if(extJson.has("vivoSignature")){
                        vivoSignature =extJson.getString("vivoSignature");
                    }
                    if(extJson.has("vivoOrder")){
                        vivoOrderId=extJson.getString("vivoOrder");
                        sdkInfo.setOrderId(vivoOrderId);
                    }
                    if(extJson.has("orderAmount")){
                        // The server amount is multiplied by 100, so 6 becomes "600".
                        orderAmount=String.valueOf(extJson.getInt("orderAmount") * 100);
                    }

                } else {
                    sdkInfo.setState(false);
                }
            }
            if (result != null) {
                sdkInfo.setMsg(result.msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String getVersion() {
        return "3.1.4";
    }

    @Override
    public String getChannelName() {
        return "vivo";
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public void onCreate(Application application) {
        LogUtil.logDebug("vivo init sdk");
        appId = metaDataUtil.getAppId(application);
        // Starting the SDK on the Application here makes appId and channelInfo available to init,
        // createOrder, pay and getExtParams.
        VivoUnionSDK.initSdk(application, appId, false);
        channelInfo = VivoUnionSDK.getChannelInfo(application);
        if (channelInfo == null) {
            channelInfo = "";
        }
        LogUtil.logDebug("initGameApi channelInfo : " + channelInfo);
    }

    @Override
    public void attachBaseContext(Application application, Context context) {

    }

    /**
     * Only the major number counts; parseInt throws on a non-numeric first part.
     */
    private boolean isVersionSupported(String version) {
        System.out.println("vivo version = " + version);
        if(!TextUtils.isEmpty(version)){
            String[] nums = version.split("\\.");
            if(nums!=null && nums.length>0){
                int firstNum = Integer.parseInt(nums[0]);
                System.out.println("vivo firstNum = " + firstNum);
                return(firstNum>=3);
            }
        }
        return false;
    }

    @Override
    public HashMap<String, String> getExtParams(Activity activity, String userId) {
        // The map carries channelInfo as JSON under "ext_ad"; it is null only if building that
        // JSON fails.
        HashMap<String,String> extInfo = null;
        JSONObject json = new JSONObject();
        try {
            json.put("channelInfo", channelInfo);
            extInfo = new HashMap<String,String>();
            extInfo.put("ext_ad", json.toString());
        } catch (JSONException e) {
            LogUtil.logDebug("vivo put ext JSONException");
            e.printStackTrace();
        }
        LogUtil.logDebug("bdcps 初始化返回数据");
        return extInfo;

    }

    @Override
    public JSONObject getExtJson(Activity activity, String userId) {
        return null;
    }
}
