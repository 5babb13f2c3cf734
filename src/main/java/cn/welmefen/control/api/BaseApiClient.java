/*
 * Base class for clients of the platform API. It provides a UTF-8 URL encoder, which ApiRequester
 * also uses for form bodies, and a null-to-empty helper, and it declares one abstract method per
 * endpoint. Each endpoint method receives an SdkConstants, whose fields hold the URLs for the
 * current environment.
 */
package cn.welmefen.control.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.control.SdkConstants;

/**
 * 平台接口客户端的基类：编码工具和各接口的声明
 */
public abstract class BaseApiClient {

    /**
     * The context argument is ignored here; subclasses still have to pass one.
     */
    public BaseApiClient(Context context) {
    }

    /** URL编码(UTF-8)，null 返回 "" */
    protected static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so in practice this branch does not run. If it
            // did, the text would be sent unencoded.
            return s;
        }
    }

    /**
     * Lets callers put values into form maps without null checks.
     */
    protected String safeString(String s) {
        return s == null ? "" : s;
    }

    /**
     * Both parameter builders take a map and return one. Charge data comes from SdkChargeInfo and
     * role data from SdkExtendData.
     */
    protected abstract HashMap<String, String> getChargeParams(HashMap<String, String> map, SdkChargeInfo chargeInfo);

    protected abstract HashMap<String, String> getRoleParams(HashMap<String, String> map, SdkExtendData extendData);

    /**
     * Endpoints that return String give the raw reply text; those that return ResultInfo give the
     * parsed reply; the void ones return nothing to the caller.
     */
    public abstract String downTime(SdkConstants constants);

    public abstract ResultInfo sdkInit(SdkConstants constants, HashMap<String, String> map);

    public abstract void refreshToken(SdkConstants constants, HashMap<String, String> map);

    public abstract String postQuXuanSvipState(SdkConstants constants, HashMap<String, String> map);

    public abstract String postQuXuanWeChatState(SdkConstants constants, HashMap<String, String> map);

    public abstract String postQuXuanQRCodeState(SdkConstants constants, HashMap<String, String> map);

    public abstract String postQuXuanInviteState(SdkConstants constants, HashMap<String, String> map);

    public abstract String postQuXuanInviteFunc(SdkConstants constants, HashMap<String, String> map);

    public abstract ResultInfo userLoginVerify(SdkConstants constants, HashMap<String, String> map);

    public abstract void roleLogin(SdkConstants constants, SdkExtendData extendData, HashMap<String, String> map);

    public abstract void roleCreate(SdkConstants constants, SdkExtendData extendData, HashMap<String, String> map);

    public abstract void roleLevelUpdate(SdkConstants constants, SdkExtendData extendData, HashMap<String, String> map);

    public abstract ResultInfo sendErrorLog(SdkConstants constants, String data);

    public abstract ResultInfo getPayMethod(SdkConstants constants, HashMap<String, String> map);

    public abstract ResultInfo orderCreate(SdkConstants constants, SdkChargeInfo chargeInfo, JSONObject jsonExt);

    public abstract ResultInfo orderNotice(SdkConstants constants, String channel, HashMap<String, String> map);

    public abstract ResultInfo getMediaSdkCfg(SdkConstants constants, HashMap<String, String> map);
}
