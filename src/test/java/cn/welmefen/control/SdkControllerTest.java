/*
 * Robolectric tests drive the SDK controller (`sdk`, from SdkTestBase) against stubbed channel
 * SDKs and a local PlatformServer, and check what reaches the game through the Lua bridge
 * (`game()`, `awaitGame`). Each test picks a channel id through `startSdk`/`initGame` and
 * sometimes extra manifest metadata. The test then calls controller entry points such as login,
 * charge, role reports, lifecycle and GM intents. It asserts on server requests, stub fields,
 * dialogs, toasts and bridge messages. Login-dependent tests call `login` after init, because
 * charge, role reports and the GM page need a signed-in user.
 */
package cn.welmefen.control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draritro.data.DataManager;
import cn.draritro.data.bean.EventBean;
import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.tools.StrUtils;
import cn.draritro.tools.encryption.Md5Utils;
import cn.draritro.tools.permission.PermissionsGrantActivity;
import cn.welmefen.common.api.InitCallback;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.impl.VivoChannel;
import cn.welmefen.control.view.UpdateDialog;

import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zhuoyou.pay.sdk.ZYGameManager;
import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zsdk.openapi.ZSDK;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SdkTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.platform.PlatformServer;

public class SdkControllerTest extends SdkTestBase {

    /**
     * Reads a private field by reflection. getDeclaredField looks only at the runtime class
     * itself, so a field declared in a superclass throws NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** the view under root showing text, or null */
    private static View find(View root, String text) {
        // Depth-first, pre-order search that returns the first TextView whose text contains the
        // fragment. A parent is tested before its children, and earlier children before later
        // ones.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Signs in through the channel stub and returns the user id the platform assigned. Init must
     * have finished first, otherwise the controller answers with a pending message instead of
     * logging in.
     */
    private String login(AppActivity activity) throws Exception {
        await("init done", () -> {
            try {
                // The lambda cannot throw the checked reflection exception, so it is rethrown
                // unchecked. Login is attempted only once the notice flag reads false.
                return !(Boolean) field(sdk, "noticeShowing");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        sdk.showLoginView(activity, new SdkLoginInfo());
        awaitGame("onLoginResult|0|");
        return CommonBackLoginInfo.getInstance().userId;
    }

    /**
     * Builds the fixed role r1 on server s1, so tests can vary only the level and the creation
     * time. The creation time must be a 10-digit timestamp, such as "1700000000"; a 9-digit one is
     * rejected.
     */
    private static SdkExtendData role(String level, String cTime) {
        SdkExtendData d = new SdkExtendData();
        d.setRoleId("r1");
        d.setRoleName("剑圣");
        d.setRoleLevel(level);
        d.setVipLevel("3");
        d.setUserMoney("50");
        d.setServceId("s1");
        d.setServceName("一区");
        d.setRoleCTime(cTime);
        return d;
    }

    /**
     * Builds a 600-unit charge for role r1 on server s1, letting only the server name vary. An
     * empty name makes the controller refuse the charge.
     */
    private static SdkChargeInfo charge(String serverName) {
        SdkChargeInfo c = new SdkChargeInfo();
        c.setAmount(600);
        c.setServerId("s1");
        c.setServerName(serverName);
        c.setRoleId("r1");
        c.setRoleName("剑圣");
        c.setRoleLevel("10");
        c.setVipLevel("3");
        c.setLastMoney("50");
        c.setCallbackURL("http://game.example/pay");
        c.setCallBackInfo("cp-info");
        c.setProductIdCp("p60");
        c.setProductId("p60");
        c.setProductName("钻石");
        c.setRate(10);
        return c;
    }

    /**
     * Fails unless exactly one order reached the platform, then returns that order.
     */
    private PlatformServer.Order onlyOrder() {
        assertEquals(1, server.orders.size());
        return server.orders.values().iterator().next();
    }

    @Test
    public void initReportsOnceChannelAndPlatformHaveAnswered() {
        // Clearing the static first proves that this init populated it.
        SdkCenterManger.initInfo = null;
        initGame(1);
        assertEquals("100", SdkCenterManger.initInfo.gameId);
        assertEquals("zysc", server.requests("init", "").get(0).params.get("channel"));
        assertEquals(Arrays.asList("onInitResult|0|"), game());
    }

    @Test
    public void channelInitFailureReachesGame() {
        startSdk(9);
        startGame();
        // The platform init request is still made, yet the channel failure alone yields one -1
        // result.
        await("platform init", () -> !server.requests("init", "").isEmpty());
        assertEquals("onInitResult|-1|", awaitGame("onInitResult"));
        assertEquals(1, game().size());
    }

    @Test
    public void maintenanceStopsInit() throws Exception {
        startSdk(1);
        // The maintenance window runs from one hour before now to one hour after, so the current
        // time always falls inside it whatever the clock reads.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        server.downtime = new JSONObject().put("start_time", f.format(new Date(now - 3600000)))
                .put("end_time", f.format(new Date(now + 3600000))).put("content", "停服维护中").toString();
        ((SdkConstants) field(sdk, "constants")).downTimeUrl = server.baseUrl() + "/notice.json";
        // The maintenance check runs before platform init. The test expects a -1 result, a dialog
        // showing the notice text and no init request.
        startGame();
        assertEquals("onInitResult|-1|", awaitGame("onInitResult"));
        await("maintenance notice", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "停服维护中") != null);
        assertTrue(server.requests("init", "").isEmpty());
        // A second start fails at once, with the stopped message instead of refetching the notice.
        startGame();
        awaitGame("onInitResult|-1|已经停机");
    }

    @Test
    public void loginWaitsForUpdateDialogThenVerifiesWithPlatform() throws Exception {
        // The platform reports an update, so a blocking UpdateDialog appears during init.
        server.initUpdate = new JSONObject().put("is_update", 1).put("update_url", server.baseUrl() + "/g.apk")
                .put("is_auto_cfg", 0).put("update_type", 2).put("task_id", 7).put("title", "新版本")
                .put("content", "修复").toString();
        AppActivity a = initGame(1, "3KWAN_DATA_SDK", true);
        await("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        sdk.showLoginView(a, new SdkLoginInfo());
        // While the dialog is open, login is deferred with a pending message and nothing is sent
        // to the platform.
        assertEquals("onInitPending|-1|初始化接口还在进行中或强更dialog还未关闭，延迟登录", game().get(1));
        assertTrue(server.requests("user", "login").isEmpty());

        // Clicking the "later" button closes the dialog, which lets the deferred login continue.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "稍后更新").performClick();
        // "onLoginResult|0|" is 16 characters long, so substring(16) leaves just the JSON payload.
        JSONObject user = new JSONObject(awaitGame("onLoginResult|0|").substring(16));
        PlatformServer.Request verify = server.requests("user", "login").get(0);
        assertEquals(SdkCenterManger.uid, verify.params.get("uid"));
        assertEquals("zysc", verify.params.get("channel"));
        CommonBackLoginInfo info = CommonBackLoginInfo.getInstance();
        assertTrue(info.isLogined);
        assertEquals(user.getString("user_id"), info.userId);
        assertEquals(user.getString("guid"), info.guid);
        assertEquals(info.userId, sdk.getCpUserId(a));
    }

    @Test
    public void chargeMakesPlatformOrderThenPaysThroughChannel() throws Exception {
        // The metadata gives this channel the order prefix "p1".
        AppActivity a = initGame(1, "3KWAN_ORDER_PREFIX", "p1");
        ZYGameManager.lastPayParams = null;
        // Before login, the charge closes its loading dialog without making an order or a channel
        // payment.
        sdk.showChargeView(a, charge("一区"));
        Dialog expired = ShadowDialog.getLatestDialog();
        await("no user: loading closed", () -> !expired.isShowing());
        assertTrue(server.requests("pay", "make_order").isEmpty());
        assertNull(ZYGameManager.lastPayParams);

        String userId = login(a);
        ZYGameManager.setNextPayPaid(true);
        sdk.showChargeView(a, charge("一区"));
        // Charging without a prior role login still works but shows a toast warning.
        assertTrue(ShadowToast.showedToast("角色登录等统计接口没有调用"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("onPayResult|0|支付成功", awaitGame("onPayResult"));
        assertFalse(loading.isShowing());
        PlatformServer.Order order = onlyOrder();
        assertEquals(userId, order.userId);
        assertEquals(600, order.amount);
        assertEquals("cp-info", order.params.get("callback_info"));
        PayParams pay = ZYGameManager.lastPayParams;
        assertEquals(order.orderId, pay.orderId);
        // The platform amount of 600 reaches this channel as 6, i.e. divided by 100, while the
        // prefix and order id are joined as "p1||<orderId>".
        assertEquals(6, pay.amount);
        assertEquals("p1||" + order.orderId, pay.extraParam);
    }

    @Test
    public void listedChannelMakesItsOwnOrder() throws Exception {
        // Channel 9 makes its own order. Its cpId and appId come from the metadata and travel in
        // the order's "ext" JSON.
        AppActivity a = initGame(9, "3KWAN_CHANNEL_CPID", "cp9", "3KWAN_APPID", "app9");
        login(a);
        sdk.showChargeView(a, charge("一区"));
        assertEquals("onPayResult|-2|支付失败", awaitGame("onPayResult"));
        PlatformServer.Order order = onlyOrder();
        JSONObject ext = new JSONObject(order.params.get("ext"));
        assertEquals("cp9", ext.getString("cpId"));
        assertEquals("app9", ext.getString("appId"));
        VivoPayInfo pay = VivoUnionSDK.lastPayInfo;
        // This channel gets the amount unchanged as the string "600", and its transaction number
        // is the order id with a fixed prefix.
        assertEquals("vivo" + order.orderId, pay.transNo);
        assertEquals("600", pay.orderAmount);
    }

    @Test
    public void chargeGivesUpWhenOrderTakesOver9s() throws Exception {
        AppActivity a = initGame(1);
        login(a);
        ZYGameManager.lastPayParams = null;
        // The latch is never counted down, so the stub server holds the order request open. The
        // controller's own timeout must then close the loading dialog, and no channel payment may
        // start.
        server.orderGate = new CountDownLatch(1);
        sdk.showChargeView(a, charge("一区"));
        Dialog loading = ShadowDialog.getLatestDialog();
        await("order request", () -> !server.requests("pay", "make_order").isEmpty());
        await("timeout closes the loading dialog", () -> !loading.isShowing());
        assertNull(ZYGameManager.lastPayParams);
    }

    @Test
    public void roleReportsGoToPlatformAndChannel() throws Exception {
        VivoUnionSDK.lastRoleInfo = null;
        AppActivity a = initGame(9, "3KWAN_CHANNEL_CPID", "cp9", "3KWAN_APPID", "app9");
        String userId = login(a);
        // Threads alive now are recorded, so the end of the test can wait for threads started from
        // VivoChannel to finish.
        Set<Thread> before = threads();
        sdk.submitRoleCreate(a, role("1", "1700000000"));
        // A role create produces two platform events, "add" then "login", so the later counts are
        // 3 and 4.
        await("create", () -> server.roleEvents.size() == 2);
        sdk.submitRoleLogin(a, role("1", "1700000000"));
        await("login", () -> server.roleEvents.size() == 3 && VivoUnionSDK.lastRoleInfo != null);
        sdk.submitRoleLevelUp(a, role("2", "1700000000"));
        await("level", () -> server.roleEvents.size() == 4);
        List<String> acs = new ArrayList<>();
        for (java.util.Map<String, String> e : server.roleEvents) {
            acs.add(e.get("ac"));
        }
        assertEquals(Arrays.asList("add", "login", "login", "level"), acs);
        // Roles are keyed by user, server and role id. The level-up overwrites role_level from "1"
        // to "2".
        assertEquals("2", server.roles.get(userId + "/s1/r1").get("role_level"));
        assertEquals("r1", VivoUnionSDK.lastRoleInfo.roleId);
        awaitEnded(before, VivoChannel.class);
    }

    @Test
    public void reloginSignsInTheChannelsNewAccount() throws Exception {
        AppActivity a = initGame(1);
        String first = login(a);
        // Clearing the recorded bridge calls makes awaitGame wait for the second login result, not
        // the first.
        Cocos2dxLuaJavaBridge.calls.clear();
        sdk.showReLoginView(a, new SdkLoginInfo());
        awaitGame("onLoginResult|0|");
        assertNotEquals(first, CommonBackLoginInfo.getInstance().userId);
        // Relogin created a second platform user rather than reusing the first.
        assertEquals(2, server.users.size());
    }

    @Test
    public void releaseFreesChannelAndDataSdk() {
        startSdk(1, "3KWAN_DATA_SDK", true);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        awaitGame("onInitResult|0");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("3k_uid", "u1").commit();
        // Destroying the game activity releases the channel and the data SDK, and resets the
        // stored uid to an empty string rather than removing it.
        game.pause().stop().destroy();
        assertTrue(SdkCenterManger.released);
        assertTrue(DataManager.destroyed);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("3k_uid", null));
    }

    @Test
    public void lifecycleAndFocusReachTheChannel() {
        startSdk(203);
        ZSDK.calls.clear();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // Each lifecycle step, the new intent and the activity result are forwarded to channel
        // 203. They are recorded in the order asserted below.
        game.pause().stop().restart().resume().newIntent(new Intent());
        shadowOf(game.get()).callOnActivityResult(1, 2, null);
        // Hiding the float view reaches the channel as onPause, and showing it as onResume.
        sdk.onFloatVisibilityChanged(game.get(), false);
        sdk.onFloatVisibilityChanged(game.get(), true);
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onActivityResult:1,2", "onPause", "onResume"), ZSDK.calls);
    }

    @Test
    public void channelInfoQueries() {
        startSdk(9, "3KWAN_CHANNEL_CPID", "cp9", "3KWAN_APPID", "app9");
        // Before the game activity exists, real-name checking reports false. After init on channel
        // 9 it reports true.
        assertFalse(sdk.isRealNameRequired(app));
        AppActivity a = startGame();
        awaitGame("onInitResult|0");
        assertEquals(9, sdk.getChannelId(a));
        // A 3KWAN_CONFIGID entry overrides the reported channel id, here 9 becomes 77.
        meta(9, "3KWAN_CONFIGID", "77");
        assertEquals(77, sdk.getChannelId(a));
        assertEquals("app9", sdk.getChannelAppId(a));
        assertEquals("1001", sdk.getGameKey(a));
        assertEquals("vivo", sdk.getChannelName());
        assertEquals("3.1.4", sdk.getPlatformVersion());
        assertEquals("4.8.1", sdk.getSdkVersion());
        assertTrue(sdk.isRealNameRequired(a));
        assertFalse(sdk.hasAccountCenter(a));
        assertTrue(sdk.hasFloatView(a));
        assertEquals("onExitResult|-1|继续游戏", awaitGame("onExitResult"));
    }

    @Test
    public void gmIntentOpensGmPageForumOrQqGroup() throws Exception {
        server.qqGroupSecret = "qk1";
        AppActivity a = initGame(1);
        // The group-join intent opens a link ending with the secret served by the platform.
        sdk.handleGmIntent(a, new Intent().putExtra("gm_url", "callJoinQQGroup"));
        Intent qq = shadowOf(a).getNextStartedActivity();
        assertTrue(qq.getDataString().endsWith("qk1"));
        // A plain GM intent starts nothing before a user and role are known.
        sdk.handleGmIntent(a, new Intent("gm"));
        assertNull(shadowOf(a).getNextStartedActivity());

        String userId = login(a);
        sdk.submitRoleLogin(a, role("1", "1700000000"));
        // After login and role login, the GM page URL carries the user id and role id as query
        // parameters.
        sdk.handleGmIntent(a, new Intent("gm"));
        Intent[] gm = new Intent[1];
        await("gm page", () -> (gm[0] = shadowOf(a).getNextStartedActivity()) != null);
        Uri url = Uri.parse(gm[0].getStringExtra("gm_url"));
        assertEquals(userId, url.getQueryParameter("user_id"));
        assertEquals("r1", url.getQueryParameter("role_id"));

        ImmersiveIconApi.features.clear();
        // Channel 33 handles the forum request through ImmersiveIconApi. An application context is
        // enough here.
        startSdk(33);
        sdk.handleGmIntent(app, new Intent().putExtra("gm_url", "callYSDKForum"));
        assertEquals(Arrays.asList("bbs"), ImmersiveIconApi.features);
    }

    @Test
    public void bindPhoneStatusAndPage() throws Exception {
        AppActivity a = initGame(1);
        SdkConstants constants = (SdkConstants) field(sdk, "constants");
        // The bind-phone check is pointed at the stub server, and the user is marked as bound, so
        // the status query returns "1".
        constants.checkBindPhoneUrl = server.baseUrl() + "/?ct=user&ac=check_bind_phone";
        server.findUser(login(a)).isBindPhone = 1;
        List<String> got = new CopyOnWriteArrayList<>();
        InitCallback callback = new InitCallback() {
            public void onSuccess(String result) {
            }

            public void onResult(String result) {
                got.add(result);
            }

            public void onError(String msg, int code) {
                got.add(code + msg);
            }
        };
        sdk.queryUserStatus(callback);
        await("status", () -> got.size() == 1);
        assertEquals("1", got.get(0));

        sdk.queryUserInfo(a, callback, null);
        await("page", () -> got.size() == 2);
        // The page URL is bindPhoneUrl plus an encrypted "p" parameter and a "ts" parameter.
        assertTrue(got.get(1).startsWith(constants.bindPhoneUrl + "&p="));
        Uri page = Uri.parse(got.get(1));
        // The key is rebuilt as the page builder does: MD5 of ts, doubled, passed through
        // StrUtils.getEvenStr, then cut or zero-padded to 16 bytes for AES/ECB. The URL-safe
        // Base64 "p" then decrypts to JSON holding the user's guid.
        String key = Md5Utils.encodeByMD5(page.getQueryParameter("ts"));
        key = StrUtils.getEvenStr(key + key);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        byte[] plain = aes.doFinal(Base64.decode(page.getQueryParameter("p"), Base64.URL_SAFE));
        assertEquals(CommonBackLoginInfo.getInstance().guid,
                new JSONObject(new String(plain, StandardCharsets.UTF_8)).getString("guid"));
    }

    @Test
    public void channelMethodsByReflection() {
        AppActivity a = initGame(1);
        // On channel 1 the reflective call returns null. After channelId is set to 0, the same
        // call returns that channel's version, and an unknown method name still yields null.
        assertNull(sdk.callChannelMethod(a, "getVersion", null, null));
        sdk.channelId = 0;
        assertEquals("1.1.6", sdk.callChannelMethod(a, "getVersion", null, null));
        assertNull(sdk.callChannelMethod(a, "noSuchMethod", null, null));
        sdk.showReloginDialog(a);
        // The relogin dialog sends nothing new to the game, so only the init message remains.
        assertEquals(1, game().size());
    }

    @Test
    public void eventsWaitForSdkReadyThenGoToDataSdk() {
        DataManager.eventIds.clear();
        DataManager.events.clear();
        startSdk(1, "3KWAN_DATA_SDK", true);
        HashMap<String, String> map = new HashMap<>();
        map.put("server_id", "s1");
        map.put("role_id", "r1");
        // An event sent before the SDK is ready is queued, not passed to the data SDK.
        sdk.onEvent(null, "enter", map);
        assertTrue(DataManager.eventIds.isEmpty());

        AppActivity a = startGame();
        // On start, the queued event is flushed first, ahead of the install and init events. It is
        // filled with the channel and game id known only after init.
        assertEquals(Arrays.asList("enter", "sdk_install", "sdk_init"), DataManager.eventIds);
        EventBean e = DataManager.events.get(0);
        assertEquals("s1", e.serverId);
        assertEquals("r1", e.roleId);
        assertEquals("zysc", e.channel);
        assertEquals("100", e.gameId);
        sdk.onEvent(a, "pay", null);
        assertEquals("pay", DataManager.eventIds.get(3));
    }

    @Test
    public void permissionRequestGoesThroughGrantScreen() {
        AppActivity a = initGame(1);
        List<String[]> got = new ArrayList<>();
        // READ_PHONE_STATE is answered synchronously, without the grant screen.
        sdk.requestPermissions(a, new String[]{Manifest.permission.READ_PHONE_STATE}, (granted, denied) -> got.add(granted));
        assertEquals(1, got.size());
        sdk.requestPermissions(a, new String[]{Manifest.permission.CAMERA}, (granted, denied) -> got.add(denied));
        // CAMERA is routed through PermissionsGrantActivity. Its denial comes back in the
        // callback's denied array.
        Intent intent = shadowOf(a).getNextStartedActivity();
        PermissionsGrantActivity screen = Robolectric.buildActivity(PermissionsGrantActivity.class, intent).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, got.get(1));
    }

    @Test
    public void missingGameIdStopsInit() {
        SdkCenterManger.initInfo = null;
        // An empty game id fails init before any init info is built. The game gets a -1 message
        // and the user gets a toast.
        startSdk(1, "3KWAN_GAMEID", "");
        startGame();
        assertEquals(Arrays.asList("onInitResult|-1|初始化失败，manifest.xml没有配3KWAN_GAMEID等参数"), game());
        assertEquals("manifest.xml没有配3KWAN_GAMEID等参数", ShadowToast.getTextOfLatestToast());
        assertNull(SdkCenterManger.initInfo);
    }

    @Test
    public void badRoleTimeAndChargeWithoutServerNameAreRejected() throws Exception {
        AppActivity a = initGame(1);
        login(a);
        // A 9-digit creation time triggers a toast and leaves the stored role data null.
        sdk.submitRoleLogin(a, role("1", "170000000"));
        assertEquals("角色登录：RoleCTime必须传服务器时间，并且是10位时间戳不能变动的", ShadowToast.getTextOfLatestToast());
        assertNull(field(sdk, "extendData"));

        int shown = ShadowDialog.getShownDialogs().size();
        // A charge with an empty server name opens no loading dialog and sends no order.
        sdk.showChargeView(a, charge(""));
        assertEquals("no order loading", shown, ShadowDialog.getShownDialogs().size());
        assertTrue(server.requests("pay", "make_order").isEmpty());
    }
}
