/**
 * Stand-in for the game platform's server (the demo environment that HostKKK.changeHostDemo points
 * at): a small HTTP server on 127.0.0.1 that answers each endpoint ApiClientKKK calls, from its input
 * and its own state, so the project's code can run under test. It is not the platform's server.
 */
package stubs.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {
    public static final int DEMO_PORT = 8002;

    /** One request as received: Host header, path, the query's ct/ac and all params (form body + query; query wins). */
    public static class Request {
        public final String host, path, ct, ac;
        public final Map<String, String> params;

        Request(String host, String path, String ct, String ac, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.ct = ct;
            this.ac = ac;
            this.params = params;
        }

        @Override
        public String toString() {
            return host + path + "?ct=" + ct + "&ac=" + ac + " " + params;
        }
    }

    public static class User {
        public final String userId, guid, channel, channelUid;
        public String phone = "";
        public int isBindPhone, isRealname;

        User(String userId, String guid, String channel, String channelUid) {
            this.userId = userId;
            this.guid = guid;
            this.channel = channel;
            this.channelUid = channelUid;
        }
    }

    public static class Order {
        public final String orderId, orderSign, userId, channel;
        public final int amount;
        public final Map<String, String> params;
        /** 0 unpaid, 2 paid (the values OrderPollingManager reads) */
        public volatile int status;
        public volatile Map<String, String> notifyParams;

        Order(String orderId, String orderSign, String userId, String channel, int amount, Map<String, String> params) {
            this.orderId = orderId;
            this.orderSign = orderSign;
            this.userId = userId;
            this.channel = channel;
            this.amount = amount;
            this.params = params;
        }
    }

    // ---- state a test can read ----
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** users by "channel:channelUid" */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** latest params of each role, by "userId/serverId/roleId" (params hold ac = add/login/level) */
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    public final List<Map<String, String>> roleEvents = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> refreshTokens = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> downloadStats = new CopyOnWriteArrayList<>();

    // ---- configuration set by the run (null: not answered) ----
    /** JSON object text of init_notice, e.g. {"title":..,"content":..,"url_type":..,"url":..,"image_land":..,"image":..,"type":..,"show_count":..} */
    public volatile String initNotice;
    /** JSON object text of init_update: is_update, update_url, is_auto_cfg, update_type, task_id, title, content */
    public volatile String initUpdate;
    /** answered as init_qq_group.ar_qq_group_secret */
    public volatile String qqGroupSecret;
    /** JSON object text of init_h5_sdk */
    public volatile String h5Info;
    /** answer of income_way; null: the channel asked about */
    public volatile String incomeWay;
    /** gdt_android actions of tf_media_sdk_cfg (e.g. register, order, order_success, lifetime) */
    public final List<String> gdtActions = new CopyOnWriteArrayList<>();
    /** status answered by check_imei (0 makes the SDK build a new utma) */
    public volatile int imeiStatus = 1;
    /** text answered at /notice.json (the downtime file: start_time, end_time, content) */
    public volatile String downtime;
    /** while set, make_order waits (15 s at most) until the test counts it down */
    public volatile CountDownLatch orderGate;

    private HttpServer server;
    private int userSeq = 100000, orderSeq;

    public synchronized PlatformServer start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", DEMO_PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** not synchronized: stop waits for a request in flight, which needs the lock that answer() takes */
    public void stop() {
        HttpServer s = server;
        server = null;
        if (s != null) {
            s.stop(0);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** recorded requests with this ct and ac ("" for none) */
    public List<Request> requests(String ct, String ac) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.ct.equals(ct) && r.ac.equals(ac)) {
                list.add(r);
            }
        }
        return list;
    }

    public User findUser(String userId) {
        for (User u : users.values()) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        Map<String, String> params = parse(read(ex.getRequestBody()));
        params.putAll(query);
        String ct = query.getOrDefault("ct", ""), ac = query.getOrDefault("ac", "");
        requests.add(new Request(ex.getRequestHeaders().getFirst("Host"), ex.getRequestURI().getPath(), ct, ac, params));
        CountDownLatch gate = orderGate;
        if (gate != null && ac.equals("make_order")) {
            try {
                gate.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
        JSONObject out;
        try {
            out = answer(ct, ac, params);
        } catch (Exception e) {
            out = fail("server error: " + e);
        }
        String text = downtime != null && ex.getRequestURI().getPath().equals("/notice.json") ? downtime : out.toString();
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private synchronized JSONObject answer(String ct, String ac, Map<String, String> p) throws Exception {
        if (ct.equals("notify") || ac.equals("notify")) {
            return payNotify(p);
        }
        JSONObject data = new JSONObject();
        switch (ct + "/" + ac) {
            case "init/":
                if (initNotice != null) data.put("init_notice", new JSONObject(initNotice));
                if (initUpdate != null) data.put("init_update", new JSONObject(initUpdate));
                if (qqGroupSecret != null) data.put("init_qq_group", new JSONObject().put("ar_qq_group_secret", qqGroupSecret));
                if (h5Info != null) data.put("init_h5_sdk", new JSONObject(h5Info));
                return ok(data);
            case "init/refresh_token":
                refreshTokens.add(p);
                return ok(data.put("user_id", get(p, "user_id")));
            case "init/check_imei":
                return ok(data.put("status", imeiStatus));
            case "init/tf_media_sdk_cfg":
                return ok(data.put("gdt_android", new JSONArray(gdtActions)));
            case "user/login":
                return login(p);
            case "user/check_bind_phone":
                for (User u : users.values()) {
                    if (u.guid.equals(get(p, "guid"))) return ok(data.put("status", u.isBindPhone));
                }
                return fail("用户不存在");
            case "pay/make_order":
                return makeOrder(p);
            case "pay/income_way":
                return ok(data.put("income_way", incomeWay != null ? incomeWay : get(p, "channel")));
            case "pay/order_status": {
                Order o = orders.get(get(p, "order_id"));
                if (o == null) return fail("订单不存在");
                return ok(data.put("order_id", o.orderId).put("status", o.status));
            }
            case "role/add":
            case "role/login":
            case "role/level": {
                if (findUser(get(p, "user_id")) == null) return fail("用户不存在");
                roles.put(get(p, "user_id") + "/" + get(p, "server_id") + "/" + get(p, "role_id"), p);
                roleEvents.add(p);
                return ok(data);
            }
            case "role/csc":
                return ok(data.put("url", baseUrl() + "/gm?user_id=" + enc(get(p, "user_id"))
                        + "&server_id=" + enc(get(p, "server_id")) + "&role_id=" + enc(get(p, "role_id"))));
            case "monitor/sdk_update":
                downloadStats.add(p);
                return ok(data);
            default:
                return fail("unknown api ct=" + ct + " ac=" + ac);
        }
    }

    /** user per (channel, channel uid); the uid is the param uid or openid, else a field of the channel's data JSON */
    private JSONObject login(Map<String, String> p) throws Exception {
        String uid = get(p, "uid");
        if (uid.isEmpty()) uid = get(p, "openid");
        if (uid.isEmpty() && !get(p, "data").isEmpty()) {
            JSONObject d = new JSONObject(get(p, "data"));
            for (String k : new String[]{"uid", "open_uid", "openid", "user_id", "sid", "accessToken", "authtoken", "token"}) {
                if (uid.isEmpty()) uid = d.optString(k, "");
            }
        }
        if (uid.isEmpty()) return fail("缺少渠道用户id");
        String channel = get(p, "channel"), key = channel + ":" + uid;
        User u = users.get(key);
        boolean reg = u == null;
        if (reg) {
            u = new User(String.valueOf(++userSeq), UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString(), channel, uid);
            users.put(key, u);
        }
        return ok(new JSONObject().put("user_id", u.userId).put("cp_user_id", u.userId).put("guid", u.guid)
                .put("channel_uid", uid).put("is_reg_user", reg ? 1 : 0).put("phone", u.phone)
                .put("is_bind_phone", u.isBindPhone).put("is_realname", u.isRealname));
    }

    private JSONObject makeOrder(Map<String, String> p) throws Exception {
        User u = findUser(get(p, "user_id"));
        if (u == null) return fail("用户不存在，请重新登录");
        int amount = get(p, "amount").isEmpty() ? 0 : Integer.parseInt(get(p, "amount"));
        String id = String.format("KO%08d", ++orderSeq);
        Order o = new Order(id, md5(id + "|" + u.userId + "|" + amount), u.userId, get(p, "channel"), amount, p);
        orders.put(id, o);
        JSONObject data = new JSONObject().put("order_id", id).put("order_sign", o.orderSign);
        if (!get(p, "new_cp_product_id").isEmpty()) data.put("channel_product_id", get(p, "new_cp_product_id"));
        if (o.channel.equals("vivo") && !get(p, "ext").isEmpty()) {
            String appId = new JSONObject(get(p, "ext")).optString("appId");
            data.put("ext", new JSONObject().put("vivoOrder", "vivo" + id)
                    .put("vivoSignature", md5(appId + "|vivo" + id + "|" + amount)).put("orderAmount", amount / 100));
        }
        return ok(data);
    }

    private JSONObject payNotify(Map<String, String> p) throws Exception {
        Order o = orders.get(get(p, "order_id"));
        if (o == null) return fail("订单不存在");
        o.notifyParams = p;
        o.status = 2;
        return ok(new JSONObject().put("order_id", o.orderId).put("status", o.status));
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("code", 1).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String get(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
