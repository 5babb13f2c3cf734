/*
 * Runs channel adapters through SdkController the way the app does. It checks each channel's init
 * parameters, the login verify data sent to the platform, how a charge is priced and signed,
 * account switch codes and the exit flow. Results that reach the game are read from
 * Cocos2dxLuaJavaBridge.calls, and platform requests from the PlatformServer. Channel SDK classes
 * record calls in static fields, so each test clears what it later asserts on.
 */
package cn.welmefen.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.draritro.commonsdk.WelcomeAcitivity;
import cn.draritro.sdk.SdkCenterManger;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.control.SdkController;

import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.yw.game.bridge.YWGameSDK;
import com.zhangyue.game.ZyGameEventLocation;
import com.zhangyue.game.ZyGameManager;
import com.zhangyue.iReader.account.AccountHelper;
import com.zhangyue.pay.PayTask;
import com.zsdk.openapi.ZSDK;
import com.zsdk.sdklib.open.reqinfo.OrderReq;
import com.zsdk.sdklib.open.reqinfo.RoleInfoReq;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SdkTestBase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Each channel adapter through SdkController as the app joins it, for what that channel does its own way. */
public class ChannelsTest extends SdkTestBase {
    /**
     * "1234|5678" is split into gameId and serverId, while 3KWAN_CPID and 3KWAN_PAYKEY complete
     * the init and the pay sign.
     */
    private static final Object[] UC = {"3KWAN_UC_IDS", "1234|5678", "3KWAN_CPID", 99, "3KWAN_PAYKEY", "pk13"};
    /**
     * The app id, store id and game key read by channel 202.
     */
    private static final Object[] ZY = {"3KWAN_APPID", "zy1", "3KWAN_STOREID", "st1", "3KWAN_GAMEKEY", "gk1"};

    @After
    public void logOn() {
        LogUtil.enabled = true;
    }

    /** clears what the game heard, runs the action and waits for the result starting with prefix */
    private String after(Runnable action, String prefix) {
        // Clearing first means awaitGame can only match a result this action produced, not one
        // left from an earlier step.
        Cocos2dxLuaJavaBridge.calls.clear();
        action.run();
        return awaitGame(prefix);
    }

    /** waits until the platform init and any notice are done, so login goes straight to the channel */
    private void ready() throws Exception {
        // noticeShowing is private, so it is read by reflection to see when the init notice is
        // over.
        Field showing = SdkController.class.getDeclaredField("noticeShowing");
        showing.setAccessible(true);
        await("init done", () -> {
            try {
                return !showing.getBoolean(sdk);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private void login(AppActivity a) throws Exception {
        ready();
        // Only a result starting with onLoginResult|0| ends the wait.
        after(() -> sdk.showLoginView(a, new SdkLoginInfo()), "onLoginResult|0|");
    }

    /** the params of the latest platform login verify */
    private Map<String, String> verify() {
        // Takes the last user/login request, so after a relogin this is the newest verify; an
        // empty list throws.
        List<stubs.platform.PlatformServer.Request> list = server.requests("user", "login");
        return list.get(list.size() - 1).params;
    }

    private JSONObject verifyData() throws Exception {
        return new JSONObject(verify().get("data"));
    }

    private String orderId() {
        // Asserts that exactly one order exists before returning its id, so it must be called
        // before any second charge.
        assertEquals(1, server.orders.size());
        return server.orders.keySet().iterator().next();
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void kkkDebugModeSwitchesLogAndLoginCentreFailuresReachGame() throws Exception {
        // Logging is off here, so the assert below passes only if the OWN_DEBUG flag turns it back
        // on during init.
        LogUtil.enabled = false;
        meta(1);
        // OWN_DEBUG is written straight into the installed package's meta data before the game
        // starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("OWN_DEBUG", true);
        AppActivity a = initGame(1);
        assertTrue(LogUtil.enabled);
        assertTrue(SdkCenterManger.debuggable);
        login(a);
        JSONObject data = verifyData();
        // The verify data carries the login centre's uid together with a time and a sign.
        assertEquals(SdkCenterManger.uid, data.getString("uid"));
        assertTrue(data.has("time") && data.has("sign"));
        // A charge on this channel comes back as -2.
        assertEquals("onPayResult|-2|支付失败", after(() -> sdk.showChargeView(a, charge()), "onPayResult"));
        // With initInfo cleared, a relogin reports -1.
        SdkCenterManger.initInfo = null;
        assertEquals("onLoginResult|-1|登录失败", after(() -> sdk.showReLoginView(a, new SdkLoginInfo()), "onLoginResult"));
    }

    @Test
    public void ucInitLoginSignedChargeRoleDataAndExitView() throws Exception {
        // Clears the last captured pay and role data, so the awaits below only see this test's
        // calls.
        UCGameSdk.lastPayParams = null;
        UCGameSdk.lastRoleData = null;
        AppActivity a = initGame(13, UC);
        ParamInfo game = (ParamInfo) UCGameSdk.initParams.get("gameParams");
        // "1234|5678" gives gameId 1234 and serverId 5678, and 3KWAN_CPID gives cpId 99.
        assertEquals(Arrays.asList(1234, 5678, 99), Arrays.asList(game.gameId, game.serverId, game.cpId));
        login(a);
        JSONObject data = verifyData();
        assertEquals(UCGameSdk.sid, data.getString("sid"));
        assertEquals("5678", data.getString("serverId"));
        assertEquals(99, data.getInt("cpId"));
        // This channel sends no platform_api_version, unlike channel 15 below.
        assertFalse(data.has("platform_api_version"));

        String userId = CommonBackLoginInfo.getInstance().userId;
        sdk.showChargeView(a, charge());
        await("uc pay", () -> UCGameSdk.lastPayParams != null);
        SDKParams pay = UCGameSdk.lastPayParams;
        String order = orderId();
        // The amount 600 is sent as "6.00", with two decimals.
        assertEquals("6.00", pay.get("amount"));
        assertEquals(userId, pay.get("accountId"));
        // The sign is an MD5 over key=value pairs in key order, joined with no separators, with
        // the pay key appended. The keys are accountId, amount, callbackInfo, cpOrderId, grade,
        // notifyUrl, roleId, roleName and serverId. notifyUrl has its '&' removed, and
        // callbackInfo and cpOrderId are both the platform order id.
        assertEquals(md5("accountId=" + userId + "amount=6.00callbackInfo=" + order + "cpOrderId=" + order
                + "grade=10notifyUrl=" + String.valueOf(pay.get("notifyUrl")).replace("&", "")
                + "roleId=r1roleName=heroserverId=s1pk13"), pay.get("sign"));

        // The thread snapshot lets awaitEnded check that the UcChannel role report ran on a thread
        // that has since ended.
        Set<Thread> before = threads();
        sdk.submitRoleLogin(a, role("12"));
        await("uc role data", () -> UCGameSdk.lastRoleData != null);
        awaitEnded(before, UcChannel.class);
        // roleCTime and roleLevel arrive as long values, and zoneId takes the server id s1.
        assertEquals(1700000000L, UCGameSdk.lastRoleData.get("roleCTime"));
        assertEquals(12L, UCGameSdk.lastRoleData.get("roleLevel"));
        assertEquals("s1", UCGameSdk.lastRoleData.get("zoneId"));

        // hasFloatView starts the exit flow on this channel; without a confirm it reports -2.
        assertEquals("onExitResult|-2|退出失败", after(() -> assertTrue(sdk.hasFloatView(a)), "onExitResult"));
        UCGameSdk.setNextExitConfirm(true);
        // With the confirm set, the same call reports 0.
        assertEquals("onExitResult|0|退出成功", after(() -> sdk.hasFloatView(a), "onExitResult"));
    }

    @Test
    public void ucWithoutIdsFailsInitAndLoginButTheWelcomeScreenGoesOn() {
        // Cleared so this test sees a fresh init without the ids.
        UCGameSdk.initialized = false;
        startSdk(13);
        WelcomeAcitivity welcome = Robolectric.buildActivity(WelcomeAcitivity.class).setup().get();
        // The welcome screen still starts AppActivity even though this init will fail.
        assertEquals(AppActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        AppActivity a = startGame();
        // Without the ids, init reports -1 and login reports -1.
        assertEquals("onInitResult|-1|", awaitGame("onInitResult"));
        assertEquals("onLoginResult|-1|登录失败", after(() -> sdk.showLoginView(a, new SdkLoginInfo()), "onLoginResult"));
    }

    @Test
    public void ucReloginLogsOutThenInAndFloatBallSwitchIsCode4() throws Exception {
        AppActivity a = initGame(13, UC);
        login(a);
        String first = UCGameSdk.sid;
        after(() -> sdk.showReLoginView(a, new SdkLoginInfo()), "onLoginResult|0|");
        // A relogin logs out and back in, so the sid changes and the server now has two users.
        assertNotEquals(first, UCGameSdk.sid);
        assertEquals(2, server.users.size());

        // the float ball logs out inside the SDK, whose own login window then signs in another account
        Cocos2dxLuaJavaBridge.calls.clear();
        UCGameSdk.defaultSdk().logout(a, null);
        UCGameSdk.defaultSdk().login(a, null);
        String user = awaitGame("onSwitchAccountResult|0|");
        // A switch made inside the SDK reaches the game as code 4, and it is the first result
        // after the clear.
        assertEquals("onSwitchAccountResult|4|切换账号成功", game().get(0));
        // 24 is the length of "onSwitchAccountResult|0|", so the rest is the user JSON, whose
        // user_id must match the stored one.
        assertEquals(new JSONObject(user.substring(24)).getString("user_id"), CommonBackLoginInfo.getInstance().userId);
        int logins = UCGameSdk.loginCount;
        sdk.showReLoginView(a, new SdkLoginInfo());
        // After this switch, the next showReLoginView does not call the SDK login again.
        assertEquals(logins, UCGameSdk.loginCount);
    }

    @Test
    public void wandouLoginCarriesPlatformApiVersion2() throws Exception {
        // Channel 15 with the same ids sends platform_api_version "2" and channel wandou.
        login(initGame(15, UC));
        assertEquals("2", verifyData().getString("platform_api_version"));
        assertEquals("wandou", verify().get("channel"));
    }

    @Test
    public void vivoOwnOrderPaysWithPlatformSignatureAndLogoutEventAndExitView() throws Exception {
        // channelInfo is set only while init runs, so the ext_ad check proves init read it then.
        VivoUnionSDK.channelInfo = "vc1";
        AppActivity a = initGame(9, "3KWAN_APPID", "app9", "3KWAN_CHANNEL_CPID", "cp9");
        VivoUnionSDK.channelInfo = "";
        assertEquals("app9", VivoUnionSDK.appId);
        assertEquals("{\"channelInfo\":\"vc1\"}", server.requests("init", "").get(0).params.get("ext_ad"));
        login(a);
        String accountId = verify().get("uid");
        assertEquals(VivoUnionSDK.openId, verify().get("openid"));
        assertEquals("token_" + VivoUnionSDK.openId, verifyData().getString("authtoken"));
        // This channel sends platform_api_version as the number 1.
        assertEquals(1, verifyData().getInt("platform_api_version"));

        VivoUnionSDK.setNextPayPaid(true);
        assertEquals("onPayResult|0|支付成功", after(() -> sdk.showChargeView(a, charge()), "onPayResult"));
        VivoPayInfo pay = VivoUnionSDK.lastPayInfo;
        // vivoSignature is md5 of the app id, "|vivo", the order id, "|" and the amount 600
        // without conversion.
        assertEquals(md5("app9|vivo" + orderId() + "|600"), pay.vivoSignature);
        assertEquals("app9", pay.appId);
        assertEquals(accountId, pay.uid);

        // The SDK logout callback reports switch code 0 and clears userId to "".
        assertEquals("onSwitchAccountResult|0|切换成功",
                after(() -> VivoUnionSDK.accountCallback.onVivoAccountLogout(0), "onSwitchAccountResult"));
        assertEquals("", CommonBackLoginInfo.getInstance().userId);
        after(() -> sdk.showReLoginView(a, new SdkLoginInfo()), "onLoginResult|0|");
        // The relogin that follows signs in a different account.
        assertNotEquals(accountId, verify().get("uid"));

        // Without a confirm the exit reports -1; with one it reports 0.
        assertEquals("onExitResult|-1|继续游戏", after(() -> assertTrue(sdk.hasFloatView(a)), "onExitResult"));
        VivoUnionSDK.setNextExitConfirm(true);
        assertEquals("onExitResult|0|游戏退出", after(() -> sdk.hasFloatView(a), "onExitResult"));
    }

    @Test
    public void ywTokenLoginChargeCodesReloginServerIdAndFocus() throws Exception {
        AppActivity a = initGame(201);
        // The game id "100" is passed to YWGameSDK at init.
        assertEquals("100", YWGameSDK.gameId);
        login(a);
        assertEquals(YWGameSDK.token, verifyData().getString("accessToken"));
        // The first charge fails with -2, and setNextPayPaid makes the next one succeed.
        assertEquals("onPayResult|-2|支付失败", after(() -> sdk.showChargeView(a, charge()), "onPayResult"));
        YWGameSDK.setNextPayPaid(true);
        assertEquals("onPayResult|0|支付成功", after(() -> sdk.showChargeView(a, charge()), "onPayResult"));
        // 600 is passed as 6, along with the server id and an order id the platform knows.
        assertEquals(6, YWGameSDK.chargeAmount);
        assertEquals("s1", YWGameSDK.chargeServerId);
        assertTrue(server.orders.containsKey(YWGameSDK.chargeOrderId));

        String token = YWGameSDK.token;
        after(() -> sdk.showReLoginView(a, new SdkLoginInfo()), "onLoginResult|0|");
        assertNotEquals(token, YWGameSDK.token);
        sdk.submitRoleCreate(a, role("1"));
        assertEquals("s1", YWGameSDK.roleServerId);
        // Role create passes the server id and the current platform userId.
        assertEquals(CommonBackLoginInfo.getInstance().userId, YWGameSDK.roleUserId);

        YWGameSDK.calls.clear();
        // Hiding and then showing the float view maps to onPause and then onResume, in that order.
        sdk.onFloatVisibilityChanged(a, false);
        sdk.onFloatVisibilityChanged(a, true);
        assertEquals(Arrays.asList("onPause", "onResume"), YWGameSDK.calls);
    }

    @Test
    public void zhangyueAccountDialogPayReopenedDialogAndResume() throws Exception {
        // Cleared so the await below only sees the start event from this login.
        ZyGameManager.lastEventLocation = null;
        AppActivity a = initGame(202, ZY);
        login(a);
        String openUid = AccountHelper.lastOpenUid;
        assertEquals("gk1", AccountHelper.lastGameKey);
        assertTrue(AccountHelper.lastFinishCurrent);
        assertEquals(openUid, verify().get("uid"));
        assertEquals(openUid, verify().get("openid"));
        JSONObject data = verifyData();
        assertEquals("zy1", data.getString("app_id"));
        assertEquals("token_" + openUid, data.getString("access_token"));
        assertEquals("1.5", data.getString("version"));
        // After login the start event fires with the new open_uid once ZyGameManager is
        // initialized.
        await("start event", () -> ZyGameManager.lastEventLocation == ZyGameEventLocation.ByStart
                && openUid.equals(ZyGameManager.gameParams.get("open_uid")) && ZyGameManager.initialized);

        assertEquals("onPayResult|-2|支付失败", after(() -> sdk.showChargeView(a, charge()), "onPayResult"));
        JSONObject pay = new JSONObject(PayTask.lastPayJson);
        String order = orderId();
        assertEquals("st1", pay.getString("merId"));
        // fee is in yuan with trailing zeros dropped: 600 gives "6" and 650 gives "6.5".
        assertEquals("6", pay.getString("fee"));
        assertEquals(order, pay.getString("merOrderId"));
        // extend carries the open_uid and the order id as ext.
        assertEquals("{\"open_uid\":\"" + openUid + "\",\"ext\":\"" + order + "\"}", pay.getString("extend"));
        SdkChargeInfo odd = charge();
        odd.setAmount(650);
        after(() -> sdk.showChargeView(a, odd), "onPayResult");
        assertEquals("6.5", new JSONObject(PayTask.lastPayJson).getString("fee"));

        after(() -> sdk.showReLoginView(a, new SdkLoginInfo()), "onLoginResult|0|");
        assertNotEquals(openUid, AccountHelper.lastOpenUid);
        // onResume passes the app id and the open uid of the latest login.
        sdk.onResume(a);
        assertEquals("zy1", ZyGameManager.resumeAppId);
        assertEquals(AccountHelper.lastOpenUid, ZyGameManager.resumeOpenUid);
    }

    @Test
    public void zhangyueLoginFailsWithoutAppId() throws Exception {
        AppActivity a = initGame(202);
        ready();
        // Without 3KWAN_APPID, login fails with -1.
        assertEquals("onLoginResult|-1|登录失败", after(() -> sdk.showLoginView(a, new SdkLoginInfo()), "onLoginResult"));
    }

    @Test
    public void zhileAmountUnchangedGameLogoutReloginsFloatBallLogoutIsCode3AndExitView() throws Exception {
        AppActivity a = initGame(203, "3KWAN_GAME_CHANNELID", "zl1");
        login(a);
        assertEquals(ZSDK.uid, verify().get("uid"));
        assertEquals("token_" + ZSDK.uid, verifyData().getString("token"));
        assertEquals("onPayResult|-2|支付失败", after(() -> sdk.showChargeView(a, charge()), "onPayResult"));
        OrderReq o = ZSDK.lastOrder;
        // This channel keeps the amount at 600, unconverted.
        assertEquals(600, o.amount);
        assertEquals(orderId(), o.orderId);
        // cpInfo repeats the order id, and goodsDesc is built from the amount in yuan and the
        // product name.
        assertEquals(o.orderId, o.cpInfo);
        assertEquals("6元gem", o.goodsDesc);

        String uid = ZSDK.uid;
        after(() -> sdk.showReLoginView(a, new SdkLoginInfo()), "onLoginResult|0|");
        assertNotEquals(uid, ZSDK.uid);
        // A relogin the game asks for sends no switch result; only the SDK's own logout does, with
        // code 3.
        assertFalse(game().toString().contains("onSwitchAccountResult"));
        assertEquals("onSwitchAccountResult|3|浮标切换账号",
                after(() -> ZSDK.getInstance().logout(a), "onSwitchAccountResult"));

        // Without a confirm the exit reports -1; with one it reports 0.
        assertEquals("onExitResult|-1|继续游戏", after(() -> assertTrue(sdk.hasFloatView(a)), "onExitResult"));
        ZSDK.setNextExitConfirm(true);
        assertEquals("onExitResult|0|退出游戏", after(() -> sdk.hasFloatView(a), "onExitResult"));
    }

    @Test
    public void zhileRoleTypesAndNonNumericLevel() {
        AppActivity a = initGame(203);
        sdk.submitRoleCreate(a, role("5"));
        // Create, login and level-up are sent as types 1, 2 and 3.
        assertEquals(1, ZSDK.lastRole.type);
        sdk.submitRoleLogin(a, role("5"));
        assertEquals(2, ZSDK.lastRole.type);
        sdk.submitRoleLevelUp(a, role("6"));
        RoleInfoReq r = ZSDK.lastRole;
        // The level string "6" is parsed to the int 6.
        assertEquals(Arrays.asList(3, 6, 3, 0), Arrays.asList(r.type, r.roleLevel, r.roleVipLevel, r.balance));
        assertEquals("s1", r.zone);
        ZSDK.lastRole = null;
        // A non-numeric level throws NumberFormatException out of submitRoleLogin before any role
        // is sent, so lastRole stays null.
        assertThrows(NumberFormatException.class, () -> sdk.submitRoleLogin(a, role("十")));
        assertNull(ZSDK.lastRole);
    }
}
