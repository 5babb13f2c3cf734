/*
 * Holds the process-wide table of server endpoint URLs the SDK calls, plus two version constants.
 * Most endpoint fields start null and get their values from whichever of the four change methods
 * is called. Each method points the same fields at one environment's hosts, so the last call
 * decides where requests go. Fields with initializers stay on the live hosts whatever environment
 * is chosen, except the two phone-binding URLs, which the alternate-host method rewrites. A method
 * writes only the fields it lists, so one must run before any null-initialized field is read, and
 * a field a later method skips keeps its earlier value.
 */
package cn.draritro.commonsdk.api;

import cn.welmefen.common.util.LogUtil;

/**
 * Has no instance state: every field and method is static, so all callers in the process share one
 * set of URLs.
 */
public class HostKKK {
    
    
    /**
     * 华为公司名
     */
    public static final String HUAWEI_COMPANY_NAME = "示例企业";
    /**
     * 错误API上传接口
     */
    public static String BASIC_URL_ERRORAPI;
    
    
    /**
     * 测试机IMEI上传
     */
    public static String BASIC_URL_CHECK_IMEI;
    
    /**
     * 获取多媒体SDK配置
     */
    public static String BASIC_URL_MEDIA_SDK_CFG;
    
    /**
     * 更新Token接口
     */
    public static String BASIC_URL_REFRESH_TOKEN;//刷新Token
    
    /**
     * 获取游戏初始化参数
     */
    public static String BASIC_URL_INIT_SDK;
    /**
     * SDK升级统计
     */
    public static String BASIC_URL_DOWN_STATISTICS;
    
    /**
     * 服务器维护通知接口
     */
    public static String BASIC_URL_DOWNTIME;
    
    /**
     * 拿取gmUrl
     */
    public static String BASIC_URL_GM_URL;
    
    /**
     * 获取渠道服编号
     */
    
    public static String BASIC_URL_GAME_SERVER_URL;
    
    
    /**
     * 获取交易状态
     */
    public static String NOTIFI_URL_ORDER_STATUS;
    
    
    //渠道登录
    public static String BASIC_URL_USER_LOGIN;
    
    /**
     * Null until one of the four change methods assigns it, as with every other field here
     * declared without a value.
     */
    public static String BASIC_URL_ORDER;//下单接口
    
    /***
     * 渠道获取收款信息流程的Url
     */
    public static String BASIC_URL_ORDER_INCOME_WAY;
    
    //角色相关
    public static String BASIC_URL_ROLD_ADD;//角色创建接口
    public static String BASIC_URL_ROLD_LOGIN;//角色登录接口
    public static String BASIC_URL_ROLD_LEVEL;//角色等级接口
    
    
    //腾讯充值
    public static String BASIC_URL_TX_PAY;//腾讯下单支付成功接口
    
    
    /**
     * Set once and never reassigned by any method here, so the demo and test switches leave this
     * notify URL, and the fixed notify URLs that follow it, on the live host.
     */
    public static String NOTIFI_URL_360 = "https://pay.platform.example/?channel=360&ac=notify";
    
    
    /**
     * All four change methods rewrite this field, each on its own environment's pay host, always
     * with ct=notify and channel=3k in the query.
     */
    public static String NOTIFI_URL_KKK;
    
    public static String NOTIFI_URL_ANFAN = "https://pay.platform.example/?channel=anfan&ac=notify";
    
    
    public static String NOTIFI_URL_UC = "https://pay.platform.example/?channel=uc&ac=notify";
    public static String NOTIFI_URL_WANDOUJIA = "https://pay.platform.example/?channel=wandou&ac=notify&api_type=uc";
    public static String NOTIFY_URL_LENOVO = "https://pay.platform.example/lenovo_notify.php";
    public static String NOTIFY_URL_htc = "https://pay.platform.example/?channel=jolo&ac=notify";
    public static String NOTIFY_URL_LEWAN = "https://pay.platform.example/?channel=lewan&ac=notify";
    public static String NOTIFY_URL_MOMO = "https://pay.platform.example/?channel=momo&ac=notify";
    public static String NOTIFY_URL_samsungyx = "https://pay.platform.example/samsungyx_notify.php";
    public static String NOTIFY_URL_samsung = "https://pay.platform.example/samsung_notify.php";
    public static String NOTIFY_URL_letv = "https://pay.platform.example/letv_notify.php";
    
    
    /******* 百度CPS 通知 *****/
    public static String NOTIFI_URL_BAIDU_3K_CPS;
    
    /**
     * These two are fixed live-host values like the notify URLs above, and no change method
     * touches them.
     */
    public static String NOTIFI_URL_3K_FISH = "https://pay.platform.example/?channel=fish&ac=notify";
    public static String NOTIFI_URL_3K_JCPlay = "https://pay.platform.example/?channel=jc&ac=notify";
    /**
     * bilibili的渠道通知
     */
    public static String NOTIFI_URL_BILIBILI;
    /**
     * shiyue的渠道通知
     */
    public static String NOTIFI_URL_SHIYUE;
    
    /**
     * Null until changeHostDemo, changeHostTest or changeHostOnline runs. changeHostMaJia never
     * assigns it, so after only that method it stays null. The same holds for the other channel
     * notify fields declared here without a value.
     */
    public static String NOTIFI_URL_BLUESTACKS;
    /**
     * 夜神模拟器notify url
     */
    public static String NOTIFI_URL_YESHEN;
    
    /**
     * yxf的渠道通知
     **/
    public static String NOTIFI_URL_YXF;
    
    
    /**
     * 通知腾讯的支付结果,支持qq和微信
     */
    public static String BASIC_URL_TX_HUNHE_3K_PAY;
    
    /**
     * 通知腾讯应用宝的支付结果，支持手Q和微信
     */
    public static String BASIC_URL_YYB_HUNHE_3K_PAY;
    
    
    /**
     * 手机号查询检测绑定状态
     */
    public static String NOTIFI_URL_CHECK_BIND_PHONE = "https://user.platform.example/?ct=user&ac=check_bind_phone";
    
    /**
     * 手机号绑定
     */
    public static String NOTIFI_URL_BIND_PHONE = "https://user.platform.example/?ct=user&ac=bind_phone";
    
    
    /**
     * 判断是否为超级会员
     */
    public static String BASIC_URL_QUXUAN_SVIP = "http://sdk.support.partner.example/api/check_svip.php";
    
    /**
     * 判断是否关注公众号
     */
    public static String BASIC_URL_QUXUAN_WECHAT_STATE = "http://wechat.user.partner.example/api/check_subscribe.php";
    /**
     * 获取邀请好友二维码
     */
    public static String BASIC_URL_QUXUAN_QRCODE_STATE = "http://wechat.user.partner.example/api/create_qrcode.php";
    /**
     * 检测用户是否开启推荐功能
     */
    public static String BASIC_URL_QUXUAN_INVITE_STATE = "http://sdk.common.partner.example/api/check_invite_status.php";
    
    /**
     * Like the four partner URLs above, this is a fixed plain-http address that no change method
     * rewrites.
     */
    public static String BASIC_URL_QUXUAN_INVITE_FUNC = "http://sdk.common.partner.example/account_invite/index.php";
    
    /**
     * The web address inside the url parameter of this custom-scheme URI is percent-encoded
     * because it sits inside another query string. Its last inner parameter, k, is left empty
     * here, so the string names no group on its own.
     */
    public static String BASIC_URI_QQ_GROUP = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
    
    
    /**
     * SDK 版本号
     */
    public static final String SDK_VERSION = "4.8.1";
    
    /**
     * 对接SDK服务器接口的版本
     */
    public static final String SERVER_VERSION = "1.3.9";
    
    /**
     * 改为Demo服
     */
    public static void changeHostDemo() {
        // Only the demo environment uses an explicit port. Every demo URL below except the
        // downtime notice is built from http, the demo host, a colon and this port, then the path
        // and query. For example, the order URL ends in ':8002/?ct=pay&ac=make_order'. Changing
        // this one value moves all of them at once.
        int port = 8002;
        BASIC_URL_ORDER = "http://sdkdemo.platform-dev.example:" + port + "/?ct=pay&ac=make_order";//下单接口
        BASIC_URL_ORDER_INCOME_WAY = "http://sdkdemo.platform-dev.example:" + port + "/?ct=pay&ac=income_way";
        
        
        BASIC_URL_USER_LOGIN = "http://sdkdemo.platform-dev.example:" + port + "/?ct=user&ac=login";
        
        
        BASIC_URL_ROLD_ADD = "http://sdkdemo.platform-dev.example:" + port + "/?ct=role&ac=add";
        BASIC_URL_ROLD_LOGIN = "http://sdkdemo.platform-dev.example:" + port + "/?ct=role&ac=login";
        BASIC_URL_ROLD_LEVEL = "http://sdkdemo.platform-dev.example:" + port + "/?ct=role&ac=level";
        
        BASIC_URL_ERRORAPI = "http://sdkdemo.platform-dev.example:" + port + "/?ct=monitor&ac=error";
        BASIC_URL_REFRESH_TOKEN = "http://sdkdemo.platform-dev.example:" + port + "/?ct=init&ac=refresh_token";//刷新Token
        BASIC_URL_INIT_SDK = "http://sdkdemo.platform-dev.example:" + port + "/?ct=init";
        BASIC_URL_DOWN_STATISTICS = "http://sdkdemo.platform-dev.example:" + port + "/?ct=monitor&ac=sdk_update";
        // The downtime notice is a static JSON file on the file host, not a query to the demo
        // server, so it ignores the port. Each environment picks its own notice file name.
        BASIC_URL_DOWNTIME = "https://file.platform.example/yisdk/notice.demo.json";
        BASIC_URL_GM_URL = "http://sdkdemo.platform-dev.example:" + port + "/?ct=role&ac=csc";
        BASIC_URL_GAME_SERVER_URL = "http://sdkdemo.platform-dev.example:" + port + "/?ct=role&ac=get_channel_server_id";
        
        // The IMEI check and the order-status query go to the demo pay host, not the demo SDK host
        // that most of the other demo URLs use.
        BASIC_URL_CHECK_IMEI = "http://paydemo.platform-dev.example:" + port + "?ct=init&ac=check_imei";
        BASIC_URL_MEDIA_SDK_CFG = "http://sdkdemo.platform-dev.example:" + port + "?ct=init&ac=tf_media_sdk_cfg";
        
        NOTIFI_URL_ORDER_STATUS = "http://paydemo.platform-dev.example:" + port + "?ct=pay&ac=order_status";
        
        BASIC_URL_TX_PAY = "http://sdkdemo.platform-dev.example:" + port + "/?ct=pay&ac=notify";//腾讯下单支付成功接口
        // The notify fields from here to the end of the method are the same set that
        // changeHostTest and changeHostOnline assign, so switching among those three replaces
        // every one of them.
        NOTIFI_URL_KKK = "http://sdkdemo.platform-dev.example:" + port + "/?ct=notify&channel=3k";
        BASIC_URL_TX_HUNHE_3K_PAY = "http://sdkdemo.platform-dev.example:" + port + "/?ct=notify&channel=qq3k&income_way=3k";
        BASIC_URL_YYB_HUNHE_3K_PAY = "http://sdkdemo.platform-dev.example:" + port + "/?ct=notify&channel=yyb3k&income_way=3k";
        NOTIFI_URL_BAIDU_3K_CPS = "http://sdkdemo.platform-dev.example:" + port + "/?channel=bdcps&ac=notify";
        NOTIFI_URL_BILIBILI = "http://sdkdemo.platform-dev.example:" + port + "/?channel=bilibili&ct=notify";
        NOTIFI_URL_SHIYUE = "http://sdkdemo.platform-dev.example:" + port + "/?channel=shiyue&ct=notify";
        NOTIFI_URL_BLUESTACKS = "http://sdkdemo.platform-dev.example:" + port + "/?channel=bluestacks&ct=notify";
        NOTIFI_URL_YESHEN = "http://sdkdemo.platform-dev.example:" + port + "/?channel=yeshen&ct=notify";
        NOTIFI_URL_YXF = "http://sdkdemo.platform-dev.example:" + port + "/?channel=yxf&ct=notify";
        
        
    }
    
    
    /**
     * 改为测试服
     */
    public static void changeHostTest() {
        // Points the same fields as changeHostDemo at the test hosts over https, with no explicit
        // port. Ordering, income-way, IMEI, order-status and all notify URLs share the test pay
        // host. User, role, log and SDK endpoints each use their own test host.
        BASIC_URL_ORDER = "https://paytest.platform-dev.example?ct=pay&ac=make_order";//下单接口
        BASIC_URL_ORDER_INCOME_WAY = "https://paytest.platform-dev.example/?ct=pay&ac=income_way";
        
        BASIC_URL_USER_LOGIN = "https://usertest.platform-dev.example/?ct=user&ac=login";
        
        BASIC_URL_ROLD_ADD = "https://roletest.platform-dev.example/?ct=role&ac=add";
        BASIC_URL_ROLD_LOGIN = "https://roletest.platform-dev.example/?ct=role&ac=login";
        BASIC_URL_ROLD_LEVEL = "https://roletest.platform-dev.example/?ct=role&ac=level";
        
        BASIC_URL_ERRORAPI = "https://logtest.platform-dev.example/?ct=monitor&ac=error";
        
        BASIC_URL_REFRESH_TOKEN = "https://sdktest.platform-dev.example/?ct=init&ac=refresh_token";//刷新Token
        BASIC_URL_INIT_SDK = "https://sdktest.platform-dev.example/?ct=init";
        BASIC_URL_DOWN_STATISTICS = "https://logtest.platform-dev.example/?ct=monitor&ac=sdk_update";
        // The test environment still reads its notice from the live file host; only the file name
        // differs.
        BASIC_URL_DOWNTIME = "https://file.platform.example/yisdk/notice.test.json";
        BASIC_URL_GM_URL = "https://roletest.platform-dev.example/?ct=role&ac=csc";
        BASIC_URL_GAME_SERVER_URL = "https://roletest.platform-dev.example/?ct=role&ac=get_channel_server_id";
        // The IMEI check reuses the test pay host, as the demo setup uses its pay host for this
        // call.
        BASIC_URL_CHECK_IMEI = "https://paytest.platform-dev.example?ct=init&ac=check_imei";
        BASIC_URL_MEDIA_SDK_CFG = "https://sdktest.platform-dev.example?ct=init&ac=tf_media_sdk_cfg";
        
        NOTIFI_URL_ORDER_STATUS = "https://paytest.platform-dev.example?ct=pay&ac=order_status";
        BASIC_URL_TX_PAY = "https://paytest.platform-dev.example/?ct=pay&ac=notify";//腾讯下单支付成功接口
        NOTIFI_URL_KKK = "https://paytest.platform-dev.example/?ct=notify&channel=3k";
        BASIC_URL_TX_HUNHE_3K_PAY = "https://paytest.platform-dev.example/?ct=notify&channel=qq3k&income_way=3k";
        BASIC_URL_YYB_HUNHE_3K_PAY = "https://paytest.platform-dev.example/?ct=notify&channel=yyb3k&income_way=3k";
        NOTIFI_URL_BAIDU_3K_CPS = "https://paytest.platform-dev.example/?channel=bdcps&ac=notify";
        NOTIFI_URL_BILIBILI = "https://paytest.platform-dev.example/?channel=bilibili&ct=notify";
        NOTIFI_URL_SHIYUE = "https://paytest.platform-dev.example/?channel=shiyue&ct=notify";
        NOTIFI_URL_BLUESTACKS = "https://paytest.platform-dev.example/?channel=bluestacks&ct=notify";
        NOTIFI_URL_YESHEN = "https://paytest.platform-dev.example/?channel=yeshen&ct=notify";
        NOTIFI_URL_YXF = "https://paytest.platform-dev.example/?channel=yxf&ct=notify";
        
        
    }
    
    
    /**
     * 改为线上环境
     */
    public static void changeHostOnline() {
        // Mirrors changeHostTest field for field, so this is the method that undoes a demo or test
        // switch. It never writes the two phone-binding URLs, so it leaves them on the alternate
        // host if changeHostMaJia ran earlier.
        BASIC_URL_ORDER = "https://pay.platform.example/?ct=pay&ac=make_order";//下单接口
        BASIC_URL_ORDER_INCOME_WAY = "https://pay.platform.example/?ct=pay&ac=income_way";
        
        
        BASIC_URL_USER_LOGIN = "https://user.platform.example/?ct=user&ac=login";
        
        
        BASIC_URL_ROLD_ADD = "https://role.platform.example/?ct=role&ac=add";
        BASIC_URL_ROLD_LOGIN = "https://role.platform.example/?ct=role&ac=login";
        BASIC_URL_ROLD_LEVEL = "https://role.platform.example/?ct=role&ac=level";
        
        BASIC_URL_ERRORAPI = "https://log.platform.example/?ct=monitor&ac=error";
        
        BASIC_URL_REFRESH_TOKEN = "https://sdk.platform.example/?ct=init&ac=refresh_token";//刷新Token
        BASIC_URL_INIT_SDK = "https://sdk.platform.example/?ct=init";
        BASIC_URL_DOWN_STATISTICS = "https://log.platform.example/?ct=monitor&ac=sdk_update";
        BASIC_URL_DOWNTIME = "https://file.platform.example/yisdk/notice.json";
        BASIC_URL_GM_URL = "https://role.platform.example/?ct=role&ac=csc";
        BASIC_URL_GAME_SERVER_URL = "https://role.platform.example/?ct=role&ac=get_channel_server_id";
        BASIC_URL_CHECK_IMEI = "https://pay.platform.example/?ct=init&ac=check_imei";
        BASIC_URL_MEDIA_SDK_CFG = "https://sdk.platform.example?ct=init&ac=tf_media_sdk_cfg";
        
        NOTIFI_URL_ORDER_STATUS = "https://pay.platform.example?ct=pay&ac=order_status";
        
        // The pay-notify and both mixed-payment URLs share the live pay host with ordering. Only
        // their channel and income_way query values tell them apart.
        BASIC_URL_TX_PAY = "https://pay.platform.example/?ct=pay&ac=notify";//腾讯下单支付成功接口
        NOTIFI_URL_KKK = "https://pay.platform.example/?ct=notify&channel=3k";
        BASIC_URL_TX_HUNHE_3K_PAY = "https://pay.platform.example/?ct=notify&channel=qq3k&income_way=3k";
        BASIC_URL_YYB_HUNHE_3K_PAY = "https://pay.platform.example/?ct=notify&channel=yyb3k&income_way=3k";
        NOTIFI_URL_BAIDU_3K_CPS = "https://pay.platform.example/?channel=bdcps&ac=notify";
        NOTIFI_URL_BILIBILI = "https://pay.platform.example/?channel=bilibili&ct=notify";
        NOTIFI_URL_SHIYUE = "https://pay.platform.example/?channel=shiyue&ct=notify";
        NOTIFI_URL_BLUESTACKS = "https://pay.platform.example/?channel=bluestacks&ct=notify";
        NOTIFI_URL_YESHEN = "https://pay.platform.example/?channel=yeshen&ct=notify";
        NOTIFI_URL_YXF = "https://pay.platform.example/?channel=yxf&ct=notify";
        
        
    }
    
    /**
     * 改为马甲包环境
     */
    public static void changeHostMaJia() {
        // Logs a debug line before switching, then points most endpoints at the alternate host
        // family.
        LogUtil.logDebug("changeHostMaJia");
        // Assigns only a subset. The IMEI check, media config, order status and the six channel
        // notify fields set by the other methods are left alone. They keep whatever an earlier
        // call set, or stay null if this is the first call. Calling changeHostOnline first and
        // this method afterwards leaves those fields on the live hosts.
        BASIC_URL_ORDER = "https://pay.platform-alt.example/?ct=pay&ac=make_order";//下单接口
        BASIC_URL_ORDER_INCOME_WAY = "https://pay.platform-alt.example/?ct=pay&ac=income_way";
        
        
        BASIC_URL_USER_LOGIN = "https://user.platform-alt.example/?ct=user&ac=login";
        
        
        BASIC_URL_ROLD_ADD = "https://role.platform-alt.example/?ct=role&ac=add";
        BASIC_URL_ROLD_LOGIN = "https://role.platform-alt.example/?ct=role&ac=login";
        BASIC_URL_ROLD_LEVEL = "https://role.platform-alt.example/?ct=role&ac=level";
        
        BASIC_URL_ERRORAPI = "https://log.platform-alt.example/?ct=monitor&ac=error";
        
        BASIC_URL_REFRESH_TOKEN = "https://sdk.platform-alt.example/?ct=init&ac=refresh_token";//刷新Token
        BASIC_URL_INIT_SDK = "https://sdk.platform-alt.example/?ct=init";
        BASIC_URL_DOWN_STATISTICS = "https://log.platform-alt.example/?ct=monitor&ac=sdk_update";
        // Unlike the other three methods, this one takes the notice file from the alternate file
        // host, under the same file name as the live one.
        BASIC_URL_DOWNTIME = "https://file.platform-alt.example/yisdk/notice.json";
        BASIC_URL_GM_URL = "https://role.platform-alt.example/?ct=role&ac=csc";
        BASIC_URL_GAME_SERVER_URL = "https://role.platform-alt.example/?ct=role&ac=get_channel_server_id";
        
        
        // The payment notify URLs move to the alternate pay host with the same queries used in the
        // other environments.
        BASIC_URL_TX_PAY = "https://pay.platform-alt.example/?ct=pay&ac=notify";//腾讯下单支付成功接口
        NOTIFI_URL_KKK = "https://pay.platform-alt.example/?ct=notify&channel=3k";
        BASIC_URL_TX_HUNHE_3K_PAY = "https://pay.platform-alt.example/?ct=notify&channel=qq3k&income_way=3k";
        BASIC_URL_YYB_HUNHE_3K_PAY = "https://pay.platform-alt.example/?ct=notify&channel=yyb3k&income_way=3k";
        // This is the only method that rewrites the two phone-binding URLs, which otherwise keep
        // their live initial values. No other method sets them back.
        NOTIFI_URL_CHECK_BIND_PHONE = "https://user.platform-alt.example/?ct=user&ac=check_bind_phone";
        NOTIFI_URL_BIND_PHONE = "https://user.platform-alt.example/?ct=user&ac=bind_phone";
        
        
    }
}
