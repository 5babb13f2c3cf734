/*
 * Checks what the KKK API client puts into platform requests and which environment URLs a new
 * SdkController builds. Tests start the SDK through the base class helpers. They then read either
 * the parameters the PlatformServer recorded under each ct/ac pair, or the controller's private
 * SdkConstants by reflection. The host preference and the 3KWAN_MAJIA meta value pick the URL set.
 * Building a controller also rewrites the static bind-phone URLs in HostKKK, so the last test
 * saves them and puts them back.
 */
package cn.draritro.commonsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import cn.welmefen.common.api.InitCallback;
import cn.welmefen.common.api.InitResultCallback;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.control.SdkConstants;
import cn.welmefen.control.SdkController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.cocos2dx.lua.SdkTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.platform.PlatformServer;

public class ApiClientKKKTest extends SdkTestBase {
    private static final String DEMO = "http://sdkdemo.platform-dev.example:8002";
    private static final String PAYDEMO = "http://paydemo.platform-dev.example:8002";
    private static final String NAME = "王者 荣耀";

    /**
     * The URL set is only held in a private field, so it is read by reflection; a renamed field
     * throws here.
     */
    private static SdkConstants constants(SdkController controller) throws Exception {
        Field field = SdkController.class.getDeclaredField("constants");
        field.setAccessible(true);
        return (SdkConstants) field.get(controller);
    }

    /**
     * Returns the parameters of the first request recorded for this ct and ac once one exists; ac
     * is "" for the plain init call.
     */
    private Map<String, String> awaitRequest(String ct, String ac) {
        await(ct + "/" + ac + " request", () -> !server.requests(ct, ac).isEmpty());
        return server.requests(ct, ac).get(0).params;
    }

    @Test
    public void gameInitSendsTheCommonParams() {
        // 3KWAN_IS_H5 true arrives as is_h5_sdk "1" and 3KWAN_FROMID as from_id, both as strings.
        initGame(1, "3KWAN_FROMID", 9, "3KWAN_GAMENAME", NAME, "3KWAN_IS_H5", "true");
        Map<String, String> p = awaitRequest("init", "");
        assertEquals("9", p.get("from_id"));
        assertEquals("1", p.get("channel_id"));
        assertEquals(NAME, p.get("game_name"));
        assertEquals("1", p.get("is_h5_sdk"));
        assertEquals("zysc", p.get("channel"));
        assertEquals("100", p.get("game_id"));
        assertEquals("1001", p.get("package_id"));
        assertEquals("1.1.6", p.get("platform_version"));
        assertEquals(HostKKK.SDK_VERSION, p.get("version"));
        assertEquals("1.3.9", p.get("server_version"));
        assertEquals("com.wdsm.kkkwan", p.get("package_name"));
    }

    @Test
    public void initInfoAndConfigIdWinAndMediaConfigCarriesNoDeviceIds() throws Exception {
        // 3KWAN_CONFIGID 777 ends up as channel_id, while from_id comes from setFromId3k on the
        // init info rather than from meta data.
        startSdk(1, "3KWAN_CONFIGID", 777, "3KWAN_GAMENAME", NAME);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkInitInfo info = new SdkInitInfo();
        info.setRate(10);
        info.setProductName("元宝");
        info.setFromId3k(55);
        // The callback answers every method with null, since only the request is inspected.
        sdk.initSdk(activity, info, (InitResultCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InitResultCallback.class}, (proxy, method, args) -> null));
        Map<String, String> init = awaitRequest("init", "");
        assertEquals("55", init.get("from_id"));
        assertEquals("777", init.get("channel_id"));
        // Without 3KWAN_IS_H5 the key is left out entirely rather than sent as "0".
        assertFalse(init.containsKey("is_h5_sdk"));
        // The init request carries real device values, neither empty nor "0".
        assertFalse(init.get("utma").isEmpty() || init.get("utma").equals("0"));
        assertNotEquals("0", init.get("device_uuid"));

        SdkConstants constants = constants(sdk);
        ApiClientKKK api = ApiClientKKK.getInstance(app);
        HashMap<String, String> withAc = new HashMap<>();
        withAc.put("ac", "csc");
        api.getGMUrl(constants, withAc);
        // The role/csc request URL-encodes game_name, so the space and non-ASCII characters arrive
        // escaped, while init sends NAME as it is.
        assertEquals(URLEncoder.encode(NAME, "UTF-8"), awaitRequest("role", "csc").get("game_name"));

        api.getMediaSdkCfg(constants, null);
        Map<String, String> media = awaitRequest("init", "tf_media_sdk_cfg");
        // The media config request zeroes imei, utma and device_uuid, yet keeps the same from_id,
        // channel_id and game_name as init.
        assertEquals(Arrays.asList("0", "0", "0"), Arrays.asList(media.get("imei"), media.get("utma"), media.get("device_uuid")));
        assertEquals("55", media.get("from_id"));
        assertEquals("777", media.get("channel_id"));
        assertEquals(NAME, media.get("game_name"));
    }

    @Test
    public void orderNoticeGoesToThePayNotifyUrlOnlyForItsIncomeWays() throws Exception {
        SdkConstants constants = constants(startSdk(1));
        ApiClientKKK api = ApiClientKKK.getInstance(app);
        // Each of these five income ways is sent to the pay notify URL with the given params.
        for (String incomeWay : new String[]{"yaowanqq", "chmsdk", "qq3k", "yyb3k", "qq"}) {
            HashMap<String, String> params = new HashMap<>();
            params.put("order_id", "KO1");
            api.orderNotice(constants, incomeWay, params);
        }
        assertEquals(5, server.requests("pay", "notify").size());
        for (PlatformServer.Request request : server.requests("pay", "notify")) {
            assertEquals("KO1", request.params.get("order_id"));
            // All five land on the DEMO host, which orderNoticeUrl also uses in the demo
            // environment.
            assertTrue(request.host.startsWith("sdkdemo.platform-dev.example"));
        }

        // Any other income way, here "zysc", returns null and shows a toast without sending
        // anything, so the server still holds five requests.
        assertNull(api.orderNotice(constants, "zysc", new HashMap<String, String>()));
        await("toast", () -> "支付通知url为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, server.requests.size());
    }

    @Test
    public void bindPhoneUrlCarriesTheEncryptedCommonParams() throws Exception {
        Activity activity = initGame(1);
        CommonBackLoginInfo.getInstance().guid = "guid-1";
        AtomicReference<String> url = new AtomicReference<>();
        sdk.queryUserInfo(activity, (InitCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InitCallback.class}, (proxy, method, args) -> {
                    url.set((String) args[0]);
                    return null;
                }), null);
        await("bind phone url", () -> url.get() != null);

        // The URL is bindPhoneUrl plus "&p=" and the encrypted payload, with ts as a further query
        // parameter.
        assertTrue(url.get().startsWith(constants(sdk).bindPhoneUrl + "&p="));
        Uri uri = Uri.parse(url.get());
        String ts = uri.getQueryParameter("ts");
        // 32 characters is the length of an MD5 hex string.
        assertEquals(32, ts.length());
        // The key is derived the same way as in the client. Doubling md5(ts) gives 64 hex
        // characters, and taking every second one (indexes 0, 2, … 62) leaves 32. The first 16 of
        // those become the AES-128 key bytes.
        String digest = md5(ts) + md5(ts);
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < digest.length(); i += 2) {
            key.append(digest.charAt(i));
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
        JSONObject p = new JSONObject(new String(cipher.doFinal(
                Base64.getUrlDecoder().decode(uri.getQueryParameter("p"))), StandardCharsets.UTF_8));
        assertEquals("guid-1", p.getString("guid"));
        assertEquals("zysc", p.getString("channel"));
        assertEquals("100", p.getString("game_id"));
        assertEquals("1", p.getString("channel_id"));
        assertEquals(HostKKK.SDK_VERSION, p.getString("version"));
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, two digits per byte, so the result is always 32
     * characters.
     */
    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** the constants a new controller builds for the host preference (null: unset) and 3KWAN_MAJIA */
    private SdkConstants environment(Integer host, boolean majia) throws Exception {
        if (host == null) {
            // commit writes synchronously, so the preference is in place before the new controller
            // reads it.
            app.getSharedPreferences("host", Context.MODE_PRIVATE).edit().remove("host").commit();
        } else {
            app.getSharedPreferences("host", Context.MODE_PRIVATE).edit().putInt("host", host).commit();
        }
        // The constants are fixed when the controller is built, so 3KWAN_MAJIA must be set first.
        meta(1, "3KWAN_MAJIA", majia);
        return constants(new SdkController(app, SdkFlag.KKK));
    }

    @Test
    public void hostPreferenceAndMaJiaSelectTheEnvironment() throws Exception {
        // Building a controller for host 4 or with MaJia overwrites these static URLs, as the
        // demoAgain checks show, so they are saved now and restored in finally for later tests.
        String bind = HostKKK.NOTIFI_URL_BIND_PHONE, checkBind = HostKKK.NOTIFI_URL_CHECK_BIND_PHONE;
        try {
            // Host 1 gives the demo set: sdk URLs on DEMO, and the imei check and order state on
            // PAYDEMO.
            SdkConstants demo = environment(1, false);
            assertEquals(DEMO + "/?ct=init", demo.initUrl);
            assertEquals(DEMO + "/?ct=pay&ac=notify", demo.orderNoticeUrl);
            assertEquals(DEMO + "/?ct=notify&channel=3k", demo.notifyUrl);
            assertEquals(PAYDEMO + "?ct=init&ac=check_imei", demo.checkImeiUrl);
            assertEquals(DEMO + "?ct=init&ac=tf_media_sdk_cfg", demo.mediaSdkCfgUrl);
            assertEquals(PAYDEMO + "?ct=pay&ac=order_status", demo.orderStateUrl);
            assertEquals("https://file.platform.example/yisdk/notice.demo.json", demo.downTimeUrl);
            // bindPhoneUrl is the static HostKKK value as it stood at test start, not a demo-host
            // URL.
            assertEquals(bind, demo.bindPhoneUrl);
            assertEquals(DEMO + "/?channel=shiyue&ct=notify", HostKKK.NOTIFI_URL_SHIYUE);

            // Host 2 uses the test hosts but keeps the same static bind-phone URL.
            SdkConstants test = environment(2, false);
            assertEquals("https://sdktest.platform-dev.example/?ct=init", test.initUrl);
            assertEquals("https://paytest.platform-dev.example?ct=init&ac=check_imei", test.checkImeiUrl);
            assertEquals(bind, test.bindPhoneUrl);
            assertEquals("https://paytest.platform-dev.example/?channel=yxf&ct=notify", HostKKK.NOTIFI_URL_YXF);

            // With the preference removed, the online hosts are used.
            SdkConstants online = environment(null, false);
            assertEquals("https://sdk.platform.example/?ct=init", online.initUrl);
            assertEquals("https://user.platform.example/?ct=user&ac=login", online.userLoginVerifyUrl);
            assertEquals("https://pay.platform.example/?ct=init&ac=check_imei", online.checkImeiUrl);
            assertEquals(checkBind, online.checkBindPhoneUrl);

            // Host 4 moves the init, notify and bind-phone URLs to the alternative domain. The
            // imei check, media config and order state URLs stay the same as online.
            SdkConstants majia = environment(4, false);
            assertEquals("https://sdk.platform-alt.example/?ct=init", majia.initUrl);
            assertEquals("https://pay.platform-alt.example/?ct=notify&channel=3k", majia.notifyUrl);
            assertEquals(online.checkImeiUrl, majia.checkImeiUrl);
            assertEquals(online.mediaSdkCfgUrl, majia.mediaSdkCfgUrl);
            assertEquals(online.orderStateUrl, majia.orderStateUrl);
            assertEquals("https://user.platform-alt.example/?ct=user&ac=bind_phone", majia.bindPhoneUrl);
            assertEquals("https://user.platform-alt.example/?ct=user&ac=check_bind_phone", majia.checkBindPhoneUrl);

            environment(1, false);
            // 3KWAN_MAJIA true forces the alternative init URL even with host 1, while the imei
            // check stays on PAYDEMO.
            SdkConstants forced = environment(1, true);
            assertEquals("https://sdk.platform-alt.example/?ct=init", forced.initUrl);
            assertEquals(demo.checkImeiUrl, forced.checkImeiUrl);

            // Back on host 1 without MaJia, init returns to DEMO, but the bind-phone URLs keep the
            // alternative values because they live in static fields.
            SdkConstants demoAgain = environment(1, false);
            assertEquals(DEMO + "/?ct=init", demoAgain.initUrl);
            assertEquals(majia.bindPhoneUrl, demoAgain.bindPhoneUrl);
            assertEquals(majia.checkBindPhoneUrl, demoAgain.checkBindPhoneUrl);
        } finally {
            HostKKK.NOTIFI_URL_BIND_PHONE = bind;
            HostKKK.NOTIFI_URL_CHECK_BIND_PHONE = checkBind;
        }
    }
}
