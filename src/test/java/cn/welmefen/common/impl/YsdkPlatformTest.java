/*
 * Exercises YsdkPlatform through SdkController. It covers reading its config at init, the QQ/WX
 * login dialog and restored sessions, and YSDK or platform-chosen payment. It also covers polling
 * of unpaid orders on the main looper clock and the media events sent through GDTAction and
 * AppLogNewUtils. start builds the shared meta data and returns once the game sees a successful
 * init. resetStandIns clears the static recordings before every test. Orders are looked up by
 * number both on the server and in OrderStore.
 */
package cn.welmefen.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draritro.sdk.SdkCenterManger;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.entry.YSDKOrderInfo;
import cn.welmefen.common.util.OrderStore;

import com.qq.gdt.action.GDTAction;
import com.ss.android.common.lib.AppLogNewUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SdkTestBase;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.platform.PlatformServer;

public class YsdkPlatformTest extends SdkTestBase {
    /**
     * Also passed as 3KWAN_ORDER_PREFIX, and expected in the recharge ext info.
     */
    private static final String APPID = "1000000000";
    /**
     * The 3KWAN_GDT value; its second and third fields show up in the GDT init call.
     */
    private static final String GDT = "true|gdtapp|gdtkey";

    /**
     * Returns the system assets, so the app's own ini file cannot be found during init.
     */
    public static class NoIniActivity extends AppActivity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Before
    public void resetStandIns() {
        YSDKApi.reset();
        GDTAction.calls.clear();
        ImmersiveIconApi.features.clear();
        SdkCenterManger.setPaid(false);
        SdkCenterManger.payParams = null;
    }

    /**
     * Meta keys common to every run come first and extras are appended; the method returns only
     * once the game has seen onInitResult|0.
     */
    private ActivityController<AppActivity> start(int channel, Object... extra) {
        Cocos2dxLuaJavaBridge.calls.clear();
        List<Object> meta = new ArrayList<>(Arrays.asList("3KWAN_APPID", APPID, "3KWAN_APPKEY", "qqkey",
                "3KWAN_ZONEID", 1, "3KWAN_WX", "wx|s|o|wxkey", "3KWAN_ORDER_PREFIX", APPID));
        meta.addAll(Arrays.asList(extra));
        startSdk(channel, meta.toArray());
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        awaitGame("onInitResult|0");
        return game;
    }

    private AppActivity startGame33(Object... extra) {
        // Channel 33 is the one most tests use, and start(86, …) covers the other.
        return start(33, extra).get();
    }

    private List<?> mediaConfig() throws Exception {
        // mMediaSdkCfg is private, so it is read from the channel object that createChannelSdk
        // returns.
        Field field = YsdkPlatform.class.getDeclaredField("mMediaSdkCfg");
        field.setAccessible(true);
        return (List<?>) field.get(sdk.createChannelSdk(app, null));
    }

    /**
     * Tests wait until the media config list has entries before they show login or charge.
     */
    private void awaitMediaConfig() {
        await("media config", () -> {
            try {
                return !mediaConfig().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private Dialog showLogin(AppActivity activity) {
        sdk.showLoginView(activity, new SdkLoginInfo());
        // Relies on the login dialog being the newest dialog shown.
        return ShadowDialog.getLatestDialog();
    }

    /** QQ button 4, WX button next to it, message 6, direct login 7, switch account 5 */
    private static View view(Dialog dialog, int id) {
        // Id 0 is not a view id here; it picks the second child of the QQ button's parent.
        return id == 0 ? ((ViewGroup) dialog.findViewById(4).getParent()).getChildAt(1) : dialog.findViewById(id);
    }

    private static JSONObject json(String result) throws Exception {
        // Results look like "prefix|code|json", so parsing from the first brace drops the prefix.
        return new JSONObject(result.substring(result.indexOf('{')));
    }

    private JSONObject loginQq(AppActivity activity) throws Exception {
        view(showLogin(activity), 4).performClick();
        return json(awaitGame("onLoginResult|0|"));
    }

    private JSONObject verifyData(int index) throws Exception {
        return new JSONObject(server.requests("user", "login").get(index).params.get("data"));
    }

    /**
     * The second charge in some tests sets this to 650.
     */
    private int amount = 600;

    private void charge(AppActivity activity) {
        SdkChargeInfo charge = new SdkChargeInfo();
        // With rate 10, 600 gives saveNum "60", and the pay notify amount is "6".
        charge.setAmount(amount);
        charge.setRate(10);
        charge.setProductName("60元宝");
        charge.setProductId("p60");
        charge.setProductIdCp("p60");
        charge.setServerId("1");
        charge.setServerName("s1");
        charge.setRoleId("r1");
        charge.setRoleName("hero");
        charge.setRoleLevel("10");
        charge.setVipLevel("1");
        charge.setLastMoney("100");
        charge.setCallbackURL("http://game.example/notify");
        charge.setCallBackInfo("cp-1");
        sdk.showChargeView(activity, charge);
    }

    private PlatformServer.Order order(int n) {
        // n = 1 gives "KO00000001", zero-padded to eight digits.
        return server.orders.get(String.format("KO%08d", n));
    }

    private JSONObject orderExt(int n) throws Exception {
        return new JSONObject(order(n).params.get("ext"));
    }

    private int statusQueries() {
        return server.requests("pay", "order_status").size();
    }

    private void minutes(int n) {
        // Advances the main looper clock, running any delayed polls due within n minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(n));
    }

    private List<YSDKOrderInfo> stored() {
        return OrderStore.loadOrders(app);
    }

    @Test
    public void initReadsIniAndMissingIniAborts() throws Exception {
        startGame33();
        // Init calls YSDK in exactly this order.
        assertEquals("[onCreate, handleIntent, onResume]", YSDKApi.calls.toString());

        startSdk(33);
        Cocos2dxLuaJavaBridge.calls.clear();
        try {
            // Without the ini file, setup fails with a RuntimeException caused by an IOException,
            // and the game hears nothing.
            Robolectric.buildActivity(NoIniActivity.class).setup();
            fail("init went on without ysdkconf.ini");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e), e.getCause() instanceof IOException);
        }
        assertTrue(game().isEmpty());
    }

    @Test
    public void qqLoginVerifiesWithPlatformAndReportsNewUser() throws Exception {
        // Listing register among the server's media actions is what makes the REGISTER action fire
        // after login.
        server.gdtActions.add("register");
        AppActivity activity = startGame33("3KWAN_GDT", GDT);
        assertEquals("init|gdtapp|gdtkey", GDTAction.calls.get(0));
        awaitMediaConfig();
        Dialog dialog = showLogin(activity);
        assertEquals(View.VISIBLE, view(dialog, 4).getVisibility());
        assertEquals(View.VISIBLE, view(dialog, 0).getVisibility());
        // With no earlier login, the QQ and WX buttons show and direct login is hidden.
        assertEquals(View.GONE, view(dialog, 7).getVisibility());
        view(dialog, 4).performClick();
        JSONObject user = json(awaitGame("onLoginResult|0|"));
        assertEquals(1, user.getInt("is_reg_user"));
        // A successful login closes the dialog.
        assertFalse(dialog.isShowing());

        PlatformServer.Request verify = server.requests("user", "login").get(0);
        assertEquals("openid_qq1", verify.params.get("uid"));
        assertEquals("yaowanqq", verify.params.get("channel"));
        JSONObject data = verifyData(0);
        assertEquals("qq", data.getString("login_type"));
        assertEquals("access_qq1", data.getString("openkey"));
        assertEquals("test", data.getString("type"));
        assertEquals(APPID, data.getString("appid"));
        assertEquals("qqkey", data.getString("appkey"));
        assertEquals("logAction|REGISTER", GDTAction.calls.get(GDTAction.calls.size() - 1));
        // After login, exactly one token refresh is sent for this user.
        await("token refresh", () -> server.refreshTokens.size() == 1);
        assertEquals("openid_qq1", server.refreshTokens.get(0).get("user_id"));
    }

    @Test
    public void switchingToWxLogsYsdkOutFirst() throws Exception {
        AppActivity activity = startGame33();
        // A saved logintype of qq is what makes a WX click log YSDK out first.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("logintype", "qq").commit();
        Dialog dialog = showLogin(activity);
        view(dialog, 0).performClick();
        awaitGame("onLoginResult|0|");
        List<String> calls = YSDKApi.calls;
        assertTrue(calls.toString(), calls.indexOf("logout") >= 0 && calls.indexOf("logout") < calls.indexOf("login WX"));
        assertFalse(calls.contains("login QQ"));
        JSONObject data = verifyData(0);
        assertEquals("wx", data.getString("login_type"));
        assertEquals("wxkey", data.getString("appkey"));
        // The new login type is saved for the next start.
        assertEquals("wx", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("logintype", null));
    }

    @Test
    public void restoredUserAutoLogsInOrSwitches() throws Exception {
        String userId = loginQq(startGame33()).getString("user_id");

        // On the second start the restored QQ session hides the QQ button and shows a message, and
        // the direct button logs in the same user.
        Dialog dialog = showLogin(startGame33());
        assertEquals("QQ已授权，将自动登录游戏", ((TextView) view(dialog, 6)).getText().toString());
        assertEquals(View.GONE, view(dialog, 4).getVisibility());
        view(dialog, 7).performClick();
        assertTrue(awaitGame("onLoginResult|0|").contains("\"user_id\":\"" + userId + "\""));

        // On the third start, showing login alone signs in as an existing user, which makes three
        // verify calls in all.
        showLogin(startGame33());
        assertTrue(awaitGame("onLoginResult|0|").contains("\"is_reg_user\":0"));
        assertEquals(3, server.requests("user", "login").size());

        AppActivity last = startGame33();
        dialog = showLogin(last);
        // Button 5 logs the YSDK user out, clears the saved type and brings the QQ button back.
        view(dialog, 5).performClick();
        assertEquals(null, YSDKApi.currentUser);
        assertEquals("", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("logintype", null));
        assertEquals(View.VISIBLE, view(dialog, 4).getVisibility());
        assertEquals(View.GONE, view(dialog, 7).getVisibility());

        // shown again, the dialog keeps its buttons: the cancelled countdown does not count on
        showLogin(last);
        // 4500 ms of real time plus the queued main-looper work must still leave the dialog open.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }

    private static UserLoginRet failure(int flag) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        return ret;
    }

    @Test
    public void loginFailuresTokenExpiryAndCancel() {
        AppActivity activity = startGame33();
        // A failure notify before any dialog exists sends the game nothing.
        YSDKApi.userListener.OnLoginNotify(failure(2002));
        Dialog dialog = showLogin(activity);
        dialog.hide();
        // After the hide, this flag shows the dialog again, and the game still has only its init
        // result.
        YSDKApi.userListener.OnLoginNotify(failure(3100));
        await("login dialog again", dialog::isShowing);
        assertEquals(1, game().size());

        dialog.cancel();
        // Cancelling the dialog reports code 2.
        assertEquals("onLoginResult|2|关闭登陆界面", awaitGame("onLoginResult|"));
        YSDKApi.userListener.OnLoginNotify(failure(1001));
        // Flag 1001 reports -1 and brings the dialog back for a retry.
        assertEquals("onLoginResult|-1|登录失败", awaitGame("onLoginResult|-1"));
        await("retry dialog", dialog::isShowing);
    }

    @Test
    public void wakeupAndNewOpenIdReportAccountSwitch() throws Exception {
        AppActivity activity = startGame33();
        loginQq(activity);
        // Three triggers follow, but only two switch results reach the game after its init and
        // login results.
        YSDKApi.wakeup(3302);
        YSDKApi.wakeup(3301);
        YSDKApi.currentUser.open_id = "openid_other";
        sdk.onNewIntent(new Intent());
        List<String> results = game();
        assertEquals("[onSwitchAccountResult|0|切换账号, onSwitchAccountResult|0|重新登录]",
                results.subList(2, results.size()).toString());
    }

    @Test
    public void chargeThroughYsdkRecharge() throws Exception {
        AppActivity activity = startGame33();
        String userId = loginQq(activity).getString("user_id");
        // setPaid true makes the YSDK recharge succeed.
        YSDKApi.setPaid(true);
        charge(activity);
        assertEquals("onPayResult|0|支付成功", awaitGame("onPayResult|"));
        JSONObject ext = orderExt(1);
        // saveNum is amount / 100 * rate: 600 / 100 * 10 = 60.
        assertEquals("60", ext.getString("saveNum"));
        assertEquals("pfkey_qq1", ext.getString("pfkey"));
        assertEquals("pay_qq1", ext.getString("pay_token"));
        assertEquals("test", ext.getString("type"));
        assertEquals("1", YSDKApi.rechargeZoneId);
        assertEquals("60", YSDKApi.rechargeMoney);
        // The ext info joins the app id, the order id and the openid with "||".
        assertEquals(APPID + "||KO00000001||openid_qq1", YSDKApi.rechargeExtInfo);

        await("pay notify", () -> order(1).notifyParams != null);
        Map<String, String> notify = order(1).notifyParams;
        // After the notify the server marks the order status 2, while the unpaid order below stays
        // at 0.
        assertEquals(2, order(1).status);
        assertEquals("KO00000001", notify.get("order_id"));
        // The notify amount is in yuan, so 600 becomes "6".
        assertEquals("6", notify.get("amount"));
        assertEquals("openid_qq1", notify.get("openid"));
        assertEquals(APPID, notify.get("appid"));
        assertEquals("yaowanqq", notify.get("channel"));
        assertEquals(userId, notify.get("user_id"));

        YSDKApi.setPaid(false);
        amount = 650;
        charge(activity);
        assertEquals("onPayResult|-2|支付失败", awaitGame("onPayResult|-2"));
        assertEquals(0, order(2).status);
        // 650 / 100 * 10 = 65.
        assertEquals("65", YSDKApi.rechargeMoney);
        assertEquals("65", orderExt(2).getString("saveNum"));
    }

    @Test
    public void chargeThroughIncomeWayThePlatformChooses() throws Exception {
        // The server answers the income way request with 3k.
        server.incomeWay = "3k";
        AppActivity activity = startGame33("3KWAN_KKK_PAY", true);
        // With 3KWAN_KKK_PAY, the login centre is initialised with game id 100.
        assertEquals("100", SdkCenterManger.initInfo.gameId);
        loginQq(activity);
        charge(activity);
        await("kkk pay", () -> SdkCenterManger.payParams != null);
        Map<String, String> income = server.requests("pay", "income_way").get(0).params;
        // income_way is requested with channel qq3k and the raw amount 600.
        assertEquals("qq3k", income.get("channel"));
        assertEquals("600", income.get("amount"));
        assertEquals("3k", orderExt(1).getString("income_way"));
        assertFalse(orderExt(1).has("pfkey"));
        assertEquals("KO00000001", SdkCenterManger.payParams.get("order_id"));
        assertEquals("600", SdkCenterManger.payParams.get("amount"));
        assertEquals("qq3k", SdkCenterManger.payParams.get("income_way"));
        // The charge goes to SdkCenterManger with income way qq3k, and the YSDK recharge is never
        // called.
        assertFalse(YSDKApi.calls.contains("recharge"));

        // With no income way from the server, the order ext gets qq3k and the YSDK pay keys, the
        // charge goes through YSDK and fails, and payParams stays null.
        server.incomeWay = null;
        SdkCenterManger.payParams = null;
        charge(activity);
        awaitGame("onPayResult|-2");
        assertEquals("qq3k", orderExt(2).getString("income_way"));
        assertEquals("pfkey_qq1", orderExt(2).getString("pfkey"));
        assertEquals(null, SdkCenterManger.payParams);
    }

    @Test
    public void paidOrderReportsPurchaseAndStopsPolling() throws Exception {
        server.gdtActions.addAll(Arrays.asList("order", "order_success"));
        AppActivity activity = startGame33("3KWAN_GDT", GDT);
        awaitMediaConfig();
        // The media config list is the action list the server returned.
        assertEquals("[order, order_success]", mediaConfig().toString());
        Map<String, String> cfg = server.requests("init", "tf_media_sdk_cfg").get(0).params;
        // Channel 33 sends channel yaowanqq.
        assertEquals("yaowanqq", cfg.get("channel"));
        loginQq(activity);
        YSDKApi.setPaid(true);
        charge(activity);
        awaitGame("onPayResult|0");
        await("pay notify", () -> order(1).status == 2);
        // COMPLETE_ORDER logs the raw price and the order id.
        assertTrue(GDTAction.calls.contains("logAction|COMPLETE_ORDER|{\"price\":\"600\",\"order_id\":\"KO00000001\"}"));
        // The paid order stays in OrderStore until the purchase is reported.
        assertEquals(1, stored().size());

        // One minute later the status poll reports PURCHASE and removes the order from the store.
        minutes(1);
        await("purchase", () -> GDTAction.calls.get(GDTAction.calls.size() - 1)
                .startsWith("logAction|PURCHASE|{\"order_id\":\"KO00000001\""));
        assertTrue(stored().isEmpty());
        minutes(15);
        // No poll follows: sixteen minutes bring only one status query.
        assertEquals(1, statusQueries());
    }

    @Test
    public void unpaidOrderPolledAt1_3_7_15AndResumedOnNextStart() throws Exception {
        server.gdtActions.add("order_success");
        ActivityController<AppActivity> game = start(86, "3KWAN_GDT", GDT);
        awaitMediaConfig();
        // Channel 86 sends channel chmsdk.
        assertEquals("chmsdk", server.requests("init", "tf_media_sdk_cfg").get(0).params.get("channel"));
        loginQq(game.get());
        charge(game.get());
        awaitGame("onPayResult|-2");
        // An unpaid order is stored with lastQueryTime 0.
        assertEquals(0, stored().get(0).getLastQueryTime());
        minutes(1);
        await("minute 1 query", () -> statusQueries() == 1);
        // lastQueryTime holds the minute of the latest poll, here 1.
        assertEquals(1, stored().get(0).getLastQueryTime());
        minutes(1);
        // Minute 2 brings no poll.
        assertEquals(1, stored().get(0).getLastQueryTime());
        minutes(1);
        await("minute 3 query", () -> statusQueries() == 2);
        // doRelease stops the polling: 20 more minutes add no query, and the stored time stays 3.
        sdk.doRelease(game.get());
        minutes(20);
        assertEquals(2, statusQueries());
        assertEquals(3, stored().get(0).getLastQueryTime());

        // A new start polls the stored order at once, then again four minutes later, which records
        // 7.
        start(86, "3KWAN_GDT", GDT);
        await("query on resume", () -> statusQueries() == 3);
        minutes(4);
        await("minute 7 query", () -> statusQueries() == 4);
        assertEquals(7, stored().get(0).getLastQueryTime());
        minutes(8);
        // The minute 15 poll is the last one, and it drops the order from the store.
        await("minute 15 query drops the order", () -> statusQueries() == 5 && stored().isEmpty());
    }

    @Test
    public void lifetimeEventOnceAfterFirstInitDay() throws Exception {
        server.gdtActions.add("lifetime");
        // The record's first field starts at 0 and becomes 1 after the first start.
        app.getSharedPreferences("commonsdk", Context.MODE_PRIVATE).edit().putString("init_record", "0||2000-01-01").commit();
        GDTAction.calls.clear();
        ActivityController<AppActivity> game = start(33, "3KWAN_GDT", GDT);
        awaitMediaConfig();
        // Two pause/resume cycles log length_of_stay only once.
        game.pause().resume();
        game.pause().resume();
        String calls = GDTAction.calls.toString();
        assertTrue(calls, calls.contains("START_APP|{\"length_of_stay\":1}"));
        // Equal first and last indexes mean exactly one occurrence.
        assertEquals(calls, calls.indexOf("length_of_stay"), calls.lastIndexOf("length_of_stay"));
        assertEquals("1||2000-01-01", app.getSharedPreferences("commonsdk", Context.MODE_PRIVATE).getString("init_record", ""));

        game = start(33, "3KWAN_GDT", GDT);
        awaitMediaConfig();
        GDTAction.calls.clear();
        game.pause().resume();
        // On a later start, resume logs only START_APP with audience_type 0, and the record stays
        // unchanged.
        assertEquals("[logAction|START_APP|{\"audience_type\":0}]", GDTAction.calls.toString());
        assertEquals("1||2000-01-01", app.getSharedPreferences("commonsdk", Context.MODE_PRIVATE).getString("init_record", ""));
    }

    @Test
    public void toutiaoRoleEventsLeaveNoThreadBehind() {
        // 3KWAN_TOUTIAO enables the AppLogNewUtils role events.
        AppActivity activity = startGame33("3KWAN_TOUTIAO", "game|1|ch|true");
        AppLogNewUtils.calls.clear();
        Set<Thread> before = threads();
        sdk.submitRoleCreate(activity, role("1"));
        sdk.submitRoleLevelUp(activity, role("2"));
        await("toutiao events", () -> AppLogNewUtils.calls.size() == 2);
        // Both role events ran on threads that have ended by now.
        awaitEnded(before, YsdkPlatform.class);
    }

    @Test
    public void gmIntentOpensYsdkForum() {
        AppActivity activity = startGame33();
        // The gm_url value callYSDKForum opens the bbs feature.
        sdk.handleGmIntent(activity, new Intent().putExtra("gm_url", "callYSDKForum"));
        assertEquals("[bbs]", ImmersiveIconApi.features.toString());
    }
}
