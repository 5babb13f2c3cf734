/*
 * Holds the settings of one SDK run. The constructor first switches the static environment in
 * HostKKK, then copies the notify URL and the endpoint URLs out of it into instance fields.
 * Because those values are copies, a later SdkConstants built with another host changes HostKKK
 * but not the fields of an instance that already exists.
 */
package cn.welmefen.control;

import cn.draritro.commonsdk.api.HostKKK;
import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.util.MetaDataUtil;

/**
 * 一次运行的环境常量：按host选择环境(1 Demo, 2 测试, 3 线上, 4 马甲)，再拷贝HostKKK中的接口地址
 */
public class SdkConstants {
    /**
     * Fields without an initializer stay null until a caller assigns them; the constructor never
     * sets config.
     */
    public SdkFlag sdkFlag;
    public MetaDataUtil config;
    public String channel = "";
    public int fromId = -1;
    public String platformVersion = "";
    /**
     * Field initializers run before the constructor body, so version is read before the host
     * switch below.
     */
    public String version = HostKKK.SDK_VERSION;
    public String extAd = "";
    public String notifyUrl;

    public String downTimeUrl;
    public String initUrl;
    public String refreshTokenUrl;
    public String quXuanSvipStateUrl;
    public String quXuanWeChatStateUrl;
    public String quXuanQRCodeStateUrl;
    public String quXuanInviteStateUrl;
    public String quXuanInviteFuncUrl;
    public String userLoginVerifyUrl;
    public String roleLoginUrl;
    public String roleCreateUrl;
    public String roleLevelUpdateUrl;
    public String sendErrorLogUrl;
    public String payMethodUrl;
    public String orderCreateUrl;
    public String orderNoticeUrl;
    public String mediaSdkCfgUrl;
    public String checkBindPhoneUrl;
    public String bindPhoneUrl;
    public String orderStateUrl;
    public String downloadStatisticsUrl;
    public String gmUrl;
    public String gameServerIdUrl;
    public String checkImeiUrl;

    /**
     * The host switch has to run before the copies below; otherwise the fields would hold
     * whichever environment HostKKK had before. Any value other than 1, 2 or 4, including 3,
     * selects the online host.
     */
    public SdkConstants(SdkFlag sdkFlag, int host) {
        this.sdkFlag = sdkFlag;
        switch (host) {
            case 1:
                HostKKK.changeHostDemo();
                break;
            case 2:
                HostKKK.changeHostTest();
                break;
            case 4:
                HostKKK.changeHostMaJia();
                break;
            default:
                HostKKK.changeHostOnline();
                break;
        }

        // The notify URL depends only on the flag: FISH and JCPLAY each have their own URL, and
        // every other flag gets the KKK one.
        switch (sdkFlag) {
            case FISH:
                notifyUrl = HostKKK.NOTIFI_URL_3K_FISH;
                break;
            case JCPLAY:
                notifyUrl = HostKKK.NOTIFI_URL_3K_JCPlay;
                break;
            default:
                notifyUrl = HostKKK.NOTIFI_URL_KKK;
                break;
        }

        // These are plain copies of HostKKK values taken right after the switch, so they belong to
        // the environment chosen above.
        downTimeUrl = HostKKK.BASIC_URL_DOWNTIME;
        initUrl = HostKKK.BASIC_URL_INIT_SDK;
        refreshTokenUrl = HostKKK.BASIC_URL_REFRESH_TOKEN;
        quXuanSvipStateUrl = HostKKK.BASIC_URL_QUXUAN_SVIP;
        quXuanWeChatStateUrl = HostKKK.BASIC_URL_QUXUAN_WECHAT_STATE;
        quXuanQRCodeStateUrl = HostKKK.BASIC_URL_QUXUAN_QRCODE_STATE;
        quXuanInviteStateUrl = HostKKK.BASIC_URL_QUXUAN_INVITE_STATE;
        quXuanInviteFuncUrl = HostKKK.BASIC_URL_QUXUAN_INVITE_FUNC;
        userLoginVerifyUrl = HostKKK.BASIC_URL_USER_LOGIN;
        roleLoginUrl = HostKKK.BASIC_URL_ROLD_LOGIN;
        roleCreateUrl = HostKKK.BASIC_URL_ROLD_ADD;
        roleLevelUpdateUrl = HostKKK.BASIC_URL_ROLD_LEVEL;
        sendErrorLogUrl = HostKKK.BASIC_URL_ERRORAPI;
        payMethodUrl = HostKKK.BASIC_URL_ORDER_INCOME_WAY;
        orderCreateUrl = HostKKK.BASIC_URL_ORDER;
        orderNoticeUrl = HostKKK.BASIC_URL_TX_PAY;
        mediaSdkCfgUrl = HostKKK.BASIC_URL_MEDIA_SDK_CFG;
        checkBindPhoneUrl = HostKKK.NOTIFI_URL_CHECK_BIND_PHONE;
        bindPhoneUrl = HostKKK.NOTIFI_URL_BIND_PHONE;
        orderStateUrl = HostKKK.NOTIFI_URL_ORDER_STATUS;
        downloadStatisticsUrl = HostKKK.BASIC_URL_DOWN_STATISTICS;
        gmUrl = HostKKK.BASIC_URL_GM_URL;
        gameServerIdUrl = HostKKK.BASIC_URL_GAME_SERVER_URL;
        checkImeiUrl = HostKKK.BASIC_URL_CHECK_IMEI;
    }
}
