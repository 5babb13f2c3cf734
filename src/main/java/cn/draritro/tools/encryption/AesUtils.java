/*
 * Encrypts a string with AES and returns URL-ready Base64 text.
 */
package cn.draritro.tools.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.welmefen.common.util.LogUtil;

public class AesUtils {

    /**
     * AES/ECB/PKCS5Padding，密钥取 key 的 UTF-8 前 16 字节（不足补 0），
     * 结果为 URL 安全、无填充、不换行的 Base64，可直接放进 URL。失败时返回 ""。
     */
    public static String encrypt(String content, String key) {
        try {
            // A 16-byte key selects AES-128; a null key throws inside the try, so the method
            // returns "".
            byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
            // PKCS5 padding rounds up to the next 16-byte block: 20 input bytes give 32 output
            // bytes, which encode to 43 Base64 characters.
            byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.logDebug("aes encrypt failed: " + e);
            return "";
        }
    }
}
