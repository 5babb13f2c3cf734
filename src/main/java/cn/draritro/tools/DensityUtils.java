/*
 * Screen-size helpers: resource display metrics for any Context, default-display metrics for an
 * Activity, and a width*height string.
 */
package cn.draritro.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    /** {高, 宽} */
    public static int[] getHeigthAndWeigth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.heightPixels, dm.widthPixels};
    }

    public static int getDisplayWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getDisplayHeigth(Activity activity) {
        return metrics(activity).heightPixels;
    }

    /** 宽*高，如 "1080*1920" */
    public static String getResolution(Context context) {
        int[] hw = getHeigthAndWeigth(context);
        // The indexes are swapped because the array is {height, width}: {1920, 1080} gives
        // "1080*1920".
        return hw[1] + "*" + hw[0];
    }

    /**
     * Fills a fresh DisplayMetrics from the Activity window's default display.
     */
    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
