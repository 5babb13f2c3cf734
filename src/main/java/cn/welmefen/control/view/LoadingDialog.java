/*
 * Builds a loading dialog with a spinner followed by the message, and shows it before returning,
 * so the caller only has to dismiss it.
 */
package cn.welmefen.control.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈加提示文字的loading框，创建后即显示
 */
public class LoadingDialog {

    public static Dialog create(Activity activity, String msg) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close the dialog, but the back key still does, because the
        // dialog stays cancelable by default.
        dialog.setCanceledOnTouchOutside(false);

        // Converts 16 dp to pixels; at density 2.0 that is 32 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(activity));

        TextView text = new TextView(activity);
        text.setText(msg);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);

        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }
}
