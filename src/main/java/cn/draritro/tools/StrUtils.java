/*
 * Picks every second character of a string.
 */
package cn.draritro.tools;

public class StrUtils {

    /** 取偶数位（下标 0, 2, 4 ...）的字符 */
    public static String getEvenStr(String str) {
        StringBuilder sb = new StringBuilder();
        // "abcde" yields "ace"; an empty string yields ""; null throws.
        for (int i = 0; i < str.length(); i += 2) {
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }
}
