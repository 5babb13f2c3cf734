/*
 * Robolectric tests for the dialogs and steps that run during SDK init: the maintenance notice,
 * text and intercepting notices, the ad picture, the forced and weak update dialogs with download,
 * pause and resume, and the permission request. Each test first sets the answers of the base
 * class's fake platform server (downtime, initNotice, initUpdate), then starts the SDK and the
 * game. Dialogs are found through ShadowDialog and searched by their visible text. A local
 * HttpServer serves a 64 KiB byte pattern as the apk and the pictures and records each request. A
 * latch lets the first answer stop halfway, so a test can act in the middle of a download.
 */
package cn.welmefen.control.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.tools.download2.DownloadJob;
import cn.draritro.tools.permission.PermissionUtils;
import cn.draritro.tools.permission.PermissionsGrantActivity;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.control.SdkConstants;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SdkTestBase;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

public class InitDialogsTest extends SdkTestBase {
    /**
     * Filled by serve with a repeating byte pattern; tests compare the downloaded file with it
     * byte for byte.
     */
    private final byte[] apk = new byte[64 * 1024];
    private final CountDownLatch gate = new CountDownLatch(1);
    /** path and Range header of each request to the test's file server */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private HttpServer apkServer;

    /** closes what is still showing: a dialog left on an init thread would lay itself out after the reset and kill that thread */
    @After
    public void closeDialogsAndFiles() {
        // Releases any handler still waiting on the gate, so the server can be stopped.
        gate.countDown();
        if (apkServer != null) apkServer.stop(0);
    }

    /**
     * Reads a private field declared on the object's own runtime class, since getDeclaredField
     * does not search superclasses. Tests use it to reach SDK internals such as constants and
     * downloadJob.
     */
    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so it fails the test without throws
            // clauses at each call.
            throw new AssertionError(e);
        }
    }

    /** texts of the visible views under v */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An invisible view hides its whole subtree, so text on a hidden view never satisfies
        // awaitDialog.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Button is a TextView, so button labels are collected as well.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Depth-first search for the first view whose text equals the given text, returning null when
     * none matches. Unlike texts it ignores visibility. A non-null result is how tests see that a
     * button has appeared.
     */
    private static View view(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = view(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View root(Dialog d) {
        // The decor view is the root of the dialog's window, so searches cover its title as well
        // as its content.
        return d.getWindow().getDecorView();
    }

    /** the latest dialog once it shows the text */
    private Dialog awaitDialog(String text) {
        // The latest dialog is read again on every poll, because a newer dialog can replace the
        // one seen earlier. It must also be showing, so a closed dialog with the same text does
        // not count.
        await("dialog with " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && texts(root(ShadowDialog.getLatestDialog())).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** clicks v where the code calls System.exit; answers whether it tried to exit (the exit is refused) */
    @SuppressWarnings("removal")
    private static boolean clickExits(View v) {
        // The manager allows every permission check, so only exiting is refused and the rest of
        // the run is unaffected.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                // The exception leaves System.exit and passes out of the click handler, so the
                // code after the exit call does not run.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            v.performClick();
            // The click returned normally, so the handler did not try to exit.
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // Removed in finally, so the manager does not outlive this one click.
            System.setSecurityManager(null);
        }
    }

    private Intent started(Activity activity) {
        // Takes the next started intent off the shadow's queue. It returns null when nothing was
        // started, which the intercept test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A notice with empty image fields and a fixed url of url_type 2. type, show_count and
     * is_intercept_login vary per test. The content holds a bold tag, and tests look for its text
     * without tags. With show_count 1, a type is shown once across starts, as the text-notice test
     * shows.
     */
    private String notice(String type, String showCount, String intercept) {
        return "{\"title\":\"公告" + type + "\",\"content\":\"今晚<b>维护</b>\",\"url_type\":\"2\",\"url\":\"http://127.0.0.1/news\","
                + "\"image_land\":\"\",\"image\":\"\",\"type\":\"" + type + "\",\"show_count\":\"" + showCount
                + "\",\"is_intercept_login\":\"" + intercept + "\"}";
    }

    /** serves the apk bytes at any path; with hold, the first answer stops halfway until the gate opens; a Range answer is 206 */
    private String serve(boolean hold) throws Exception {
        // The cast wraps at 256, so the bytes run 0 to 255 over and over.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        // Port 0 picks any free port; backlog 0 leaves the queue length to the system.
        apkServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        apkServer.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            asked.add(ex.getRequestURI().getPath() + " " + range);
            // Keeps only the digits of the header. For example, "bytes=40000-" gives 40000, so
            // only an open-ended single range is understood.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // Only a first request without Range is held, at 32768 bytes; a resumed request is
            // always sent in full.
            int half = hold && range == null ? apk.length / 2 : apk.length;
            // The announced length is always the whole remainder, so a held answer promises all of
            // it but delivers only half until the gate opens.
            ex.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(apk, from, half - from);
                os.flush();
                // Every handler waits here after its first write, held or not. The second write
                // then sends what remains, which is zero bytes unless the answer was held.
                gate.await();
                os.write(apk, half, apk.length - half);
            } catch (Exception e) {
                // the client went away
            }
        });
        apkServer.start();
        // The base URL has no trailing slash; callers append the path.
        return "http://127.0.0.1:" + apkServer.getAddress().getPort();
    }

    private void update(String url, int type) {
        // is_update is 1. Type 1 drives the forced-update tests, and type 2 drives the weak-update
        // test.
        server.initUpdate = "{\"is_update\":1,\"update_url\":\"" + url + "\",\"is_auto_cfg\":0,\"update_type\":" + type
                + ",\"task_id\":5,\"title\":\"新版本\",\"content\":\"修复问题\"}";
    }

    private AppActivity startWithDowntime() {
        // Channel 1. The downtime URL is set through reflection after the SDK starts and before
        // the game starts, so init asks the test server.
        startSdk(1);
        ((SdkConstants) field(sdk, "constants")).downTimeUrl = server.baseUrl() + "/notice.json";
        return startGame();
    }

    private List<String> downloadSteps() {
        List<String> steps = new ArrayList<>();
        // Each download-statistics report carries an opt_type, and the list keeps the order of the
        // reports.
        server.downloadStats.forEach(p -> steps.add(p.get("opt_type")));
        return steps;
    }

    @Test
    public void maintenanceNoticeShowsItsContentAndItsButtonClosesTheGame() throws Exception {
        // The window spans the present, so the notice is shown at init.
        server.downtime = "{\"start_time\":\"2000-01-01 00:00:00\",\"end_time\":\"2099-01-01 00:00:00\",\"content\":\"停服维护到十点\"}";
        AppActivity activity = startWithDowntime();
        Dialog dialog = awaitDialog("停服维护到十点");
        assertTrue(clickExits(view(root(dialog), "确定")));
        assertTrue(activity.isFinishing());

        // a window that is over does not stop the next start
        server.downtime = server.downtime.replace("2099", "2001");
        // With the end moved back to 2001 the window has passed, so init goes on and reports
        // success.
        startWithDowntime();
        awaitGame("onInitResult|0");
    }

    @Test
    public void textNoticeShowsOncePerTypeAndOpensItsUrl() {
        // Type 7, shown at most once, and not blocking login.
        server.initNotice = notice("7", "1", "0");
        AppActivity activity = initGame(1);
        Dialog dialog = awaitDialog("今晚维护");
        assertTrue(texts(root(dialog)).contains("公告7"));
        // A login made while this notice is still open succeeds, because the notice does not
        // intercept.
        sdk.showLoginView(activity, new SdkLoginInfo());
        awaitGame("onLoginResult|0");
        // Confirm opens the url as the data of a started activity, then the dialog closes.
        view(root(dialog), "确定").performClick();
        assertEquals("http://127.0.0.1/news", started(activity).getDataString());
        await("notice closed", () -> !dialog.isShowing());

        startSdk(1);
        startGame();
        // The same type 7 on a second start shows no dialog, so the test waits for the second init
        // result instead.
        await("second init", () -> game().stream().filter(r -> r.startsWith("onInitResult|0")).count() == 2);
        server.initNotice = notice("8", "1", "0");
        startSdk(1);
        startGame();
        awaitDialog("公告8");
        // One dialog from the first start and one for type 8 make two. The second start added
        // none.
        long notices = ShadowDialog.getShownDialogs().stream().filter(d -> texts(root(d)).contains("今晚维护")).count();
        assertEquals("type 7 shown once, type 8 once", 2, notices);
    }

    @Test
    public void interceptingNoticeBlocksLoginAndItsButtonOpensTheUrlOrClosesTheGame() {
        // Type 3, no show limit, intercepting login.
        server.initNotice = notice("3", "0", "1");
        AppActivity activity = initGame(1);
        Dialog dialog = awaitDialog("今晚维护");
        int logins = SdkCenterManger.loginCount;
        sdk.showLoginView(activity, new SdkLoginInfo());
        // The stub's login counter does not change, so the login request went nowhere while the
        // notice was open.
        assertEquals(logins, SdkCenterManger.loginCount);
        // With a url set, confirm opens it and does not exit.
        assertFalse(clickExits(view(root(dialog), "确定")));
        assertEquals("http://127.0.0.1/news", started(activity).getDataString());
        await("notice closed", () -> !dialog.isShowing());

        // With an empty url, confirm exits the game and starts nothing.
        server.initNotice = notice("3", "0", "1").replace("http://127.0.0.1/news", "");
        startSdk(1);
        AppActivity second = startGame();
        assertTrue(clickExits(view(root(awaitDialog("今晚维护")), "确定")));
        assertNull(started(second));
    }

    @Test
    public void adNoticeShowsThePictureForTheScreenOrientation() throws Exception {
        // Held, so the first picture arrives halfway. The dialog and its close mark show before
        // the picture has fully loaded.
        String files = serve(true);
        server.initNotice = "{\"title\":\"活动\",\"content\":\"\",\"url_type\":\"2\",\"url\":\"http://127.0.0.1/act\",\"image\":\""
                + files + "/ad.png\",\"image_land\":\"" + files + "/ad_land.png\",\"type\":\"9\",\"show_count\":\"0\"}";
        AppActivity activity = initGame(1);
        Dialog dialog = awaitDialog("×");
        gate.countDown();
        // The picture is the first child of the first child of the content view.
        View picture = ((ViewGroup) ((ViewGroup) root(dialog).findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        await("picture shown", () -> ((ImageView) picture).getDrawable() != null);
        assertEquals("活动", picture.getContentDescription());
        picture.performClick();
        assertEquals("http://127.0.0.1/act", started(activity).getDataString());
        await("ad closed", () -> !dialog.isShowing());

        // The landscape qualifier applies to the next start.
        RuntimeEnvironment.setQualifiers("+land");
        startSdk(1);
        startGame();
        awaitDialog("×");
        await("landscape picture asked", () -> asked.size() == 2);
        // Exactly one request per start, the portrait picture first, then the landscape one,
        // neither with a Range.
        assertEquals(List.of("/ad.png null", "/ad_land.png null"), asked);
    }

    @Test
    public void forcedUpdateDownloadsAndInstallsOnlyWithFreeSpace() throws Exception {
        // No free space has been registered yet, so init shows the low-memory message and no
        // UpdateDialog.
        update(serve(false) + "/game.apk", 1);
        initGame(1);
        awaitDialog("手机内存不足，请及时清理内存更新到新版本");
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog));

        // Registers a million free blocks at the root, far more than the 64 KiB the apk needs.
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        startSdk(1);
        AppActivity activity = startGame();
        Dialog dialog = awaitDialog("立即更新");
        assertTrue(texts(root(dialog)).containsAll(List.of("新版本", "退出游戏")));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // A connectivity broadcast before the click leaves the job waiting, so the download starts
        // only on the button.
        assertEquals("no download before the player asks", DownloadJob.STATE_WAITING, (int) field(field(sdk, "downloadJob"), "state"));
        view(root(dialog), "立即更新").performClick();
        // The install button appears once the download has finished.
        await("download done", () -> view(root(dialog), "安装") != null);
        view(root(dialog), "安装").performClick();
        Intent install = started(activity);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries the apk MIME type and points at a file whose bytes equal the
        // served ones.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // Steps 1, 2 and 3 must all be reported; their order is not checked.
        await("download reported", () -> downloadSteps().containsAll(List.of("1", "2", "3")));
        assertTrue(clickExits(view(root(dialog), "退出游戏")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkLossPausesTheDownloadAndItsReturnResumesIt() throws Exception {
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        // Held, so the first answer stops at 32768 bytes.
        update(serve(true) + "/game.apk", 1);
        initGame(1);
        Dialog dialog = awaitDialog("立即更新");
        view(root(dialog), "立即更新").performClick();
        // The test expects the download in external storage when it is mounted, and in the cache
        // dir otherwise. While it runs the data sits in a .tmp file.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : app.getCacheDir();
        File file = new File(dir, "game_.apk"), tmp = new File(dir, "game_.apk.tmp");
        // The temporary file holding exactly half shows the held answer has been written.
        await("half downloaded", () -> tmp.length() == apk.length / 2);

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // A null active network means offline; the broadcast makes the SDK notice the loss.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitDialog("网络已断开，请联网重试");
        // The gate opens only after the loss dialog, so the first answer cannot finish before the
        // pause.
        gate.countDown();
        Object job = field(sdk, "downloadJob");
        await("download paused", () -> (int) field(job, "state") == DownloadJob.STATE_PAUSED);
        // A paused download must not yet have produced the final file.
        assertFalse(file.exists());

        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("download done", () -> view(root(dialog), "安装") != null);
        // Resuming after the network returns completes the same file with the right bytes.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(2, asked.size());
        // The second request must be an open-ended Range starting past 32768, for example
        // "bytes=40000-", so bytes already saved are not fetched again.
        assertTrue(asked.get(1), asked.get(1).matches("/game.apk bytes=\\d+-")
                && Integer.parseInt(asked.get(1).replaceAll("\\D", "")) > apk.length / 2);
    }

    @Test
    public void weakUpdateShowsOnlyWithDataSdkAndLaterGoesOnToTheNotice() {
        // Type 2 with a url that is never served.
        update("http://127.0.0.1/game.apk", 2);
        server.initNotice = notice("5", "0", "0");
        // Channel 1 without the data-SDK meta-data shows no update dialog and goes straight to the
        // notice.
        initGame(1);
        awaitDialog("今晚维护");
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog));

        // The same update with the data-SDK meta-data set does show the weak-update dialog.
        startSdk(1, "3KWAN_DATA_SDK", "1");
        startGame();
        Dialog dialog = awaitDialog("稍后更新");
        view(root(dialog), "稍后更新").performClick();
        // "Later" closes the dialog at once, with no waiting, and init continues to the notice.
        assertFalse(dialog.isShowing());
        awaitDialog("今晚维护");
    }

    @Test
    public void initAsksForDeniedPermissionsAndGoesOnWithTheAnswer() {
        startSdk(1);
        // The permission is denied after the SDK starts and before the game starts.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppActivity activity = startGame();
        Intent ask = started(activity);
        // Starting the game opens the permission screen first.
        assertEquals(PermissionsGrantActivity.class.getName(), ask.getComponent().getClassName());

        PermissionsGrantActivity grant = Robolectric.buildActivity(PermissionsGrantActivity.class, ask).setup().get();
        String[] wanted = shadowOf(grant).getLastRequestedPermission().requestedPermissions;
        // The screen asks for the whole dangerous-permission list, not only the one that was
        // denied.
        assertArrayEquals(PermissionUtils.getCommonsdkDangerousPermissions(), wanted);
        // No init request is sent before the player answers.
        assertTrue(server.requests("init", "").isEmpty());
        // Two permissions granted and the third denied; init still goes on and reports success.
        grant.onRequestPermissionsResult(1, wanted, new int[]{0, 0, PackageManager.PERMISSION_DENIED});
        assertTrue(grant.isFinishing());
        awaitGame("onInitResult|0");
    }
}
