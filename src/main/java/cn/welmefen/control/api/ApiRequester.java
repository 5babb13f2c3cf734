/*
 * Sends the platform's HTTP calls. request builds a form body, or uses a body it is given, and
 * parses the {code, msg, data} reply into a ResultInfo. The string helpers return the raw reply
 * text. All of them use send, which accepts only HTTP 200 and has no retry.
 */
package cn.welmefen.control.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.util.LogUtil;

/**
 * 平台接口的HTTP请求：表单POST，结果 {code, msg, data}
 */
public class ApiRequester {

    /**
     * Used as both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 10000;

    /**
     * POST 表单参数(body 不为空时改为POST body)，解析 {code, msg, data}；
     * 失败时 code = -1，不抛异常。data 为 data 字段的JSON文本(对象、数组或字符串)。
     */
    public static ResultInfo request(String url, String body, HashMap<String, String> params) {
        // Example: the reply {"code":0,"msg":"ok","data":{"a":1}} gives code 0, msg "ok" and data
        // "{\"a\":1}". A reply without a code field gives -1, the same value as a failure.
        ResultInfo info = new ResultInfo();
        try {
            // A non-null body takes priority and params is then ignored. form(null) returns "", so
            // this call always sends a POST.
            JSONObject json = new JSONObject(send(url, body != null ? body : form(params)));
            info.code = json.optInt("code", -1);
            info.msg = json.optString("msg", "");
            Object data = json.opt("data");
            // A missing data field and a JSON null both become "", so data is never null.
            info.data = data == null || data == JSONObject.NULL ? "" : data.toString();
        } catch (Exception e) {
            LogUtil.logDebug("request failed: " + url + " " + e);
            info.code = -1;
            info.msg = "网络请求失败: " + e.getMessage();
            info.data = "";
        }
        return info;
    }

    /** body 为空时 GET，否则 POST body；返回响应内容，失败返回 "" */
    public static String requestString(String url, String body) {
        try {
            // A null body leaves HttpURLConnection on its default GET.
            return send(url, body);
        } catch (Exception e) {
            LogUtil.logDebug("requestString failed: " + url + " " + e);
            return "";
        }
    }

    /** POST 表单，返回响应内容，失败返回 "" */
    public static String postString(String url, HashMap<String, String> params) {
        // form never returns null, so this always sends a POST, with an empty body when params is
        // empty or null.
        return requestString(url, form(params));
    }

    public static String postStateString(String url, HashMap<String, String> params) {
        return postString(url, params);
    }

    /**
     * Joins the pairs as key=value with '&' in HashMap iteration order. Entries with a null key
     * are skipped, and a null value is encoded as "". Example: {a: "x y"} becomes "a=x+y".
     */
    private static String form(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(BaseApiClient.encode(e.getKey())).append('=').append(BaseApiClient.encode(e.getValue()));
            }
        }
        return sb.toString();
    }

    private static String send(String url, String body) throws IOException {
        // openConnection does not connect; the request goes out when the output stream is opened
        // or the response code is read.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Writing the body before getResponseCode is required, because reading the status
                // sends the request.
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // A status other than 200, redirects included, is turned into an IOException so
            // callers see it as a failure.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads in 4 KB chunks until end of stream, then decodes all bytes as UTF-8 at once,
            // so a multi-byte character split across two chunks still decodes correctly.
            for (int n; (n = in.read(b)) != -1; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // Runs on both success and exception, so the connection is released either way.
            conn.disconnect();
        }
    }
}
