/*
 * Six-digit random number helper.
 */
package cn.draritro.tools;

import java.util.Random;

public class MathUtils {

    /** 6 位随机数 */
    public static int ranNumber() {
        // nextInt(900000) yields 0..899999, so the result spans 100000..999999.
        return 100000 + new Random().nextInt(900000);
    }
}
