/*
 * Renders an Activity's whole window view into a new bitmap.
 */
package cn.draritro.tools.bitmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenCaputureUtils {

    /** 截取 Activity 的 DecorView */
    public static Bitmap doCaputure(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Math.max(1, …) stops createBitmap from throwing on a view that has not been laid out yet
        // (size 0); the result is then a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
