/*
 * Builds a text notice dialog with an optional bold title, scrollable HTML content and one confirm
 * button. It returns the dialog without showing it. The listener argument decides both what the
 * button does and whether the back key can close the dialog.
 */
package cn.welmefen.control.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.util.PrefsUtil;

/**
 * 文字公告：标题、html内容和一个确定按钮。调用方负责show()
 */
public class NoticeDialog {

    /**
     * 确定按钮：有listener时只交给listener；否则有url就先打开url，然后关闭。
     * 有listener时由listener决定去留，返回键不能关闭。最后一个参数不使用。
     */
    public static Dialog create(final Activity activity, final String url, String title, String content,
                                final View.OnClickListener listener, final String urlType,
                                final SdkFlag flag, Object unused) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // With a listener the dialog cannot be cancelled, so the listener has to dismiss it itself
        // when it should go.
        dialog.setCancelable(listener == null);

        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // A null or empty title hides the title view, so no blank space is left for it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        layout.addView(titleView);

        TextView contentView = new TextView(activity);
        // Null content is shown as empty text instead of being passed to Html.fromHtml.
        contentView.setText(Html.fromHtml(content == null ? "" : content));
        contentView.setPadding(0, pad, 0, pad);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(contentView);
        // Height 0 with weight 1 gives the scroll area only the space left over, so the confirm
        // button stays visible even when the content is long.
        layout.addView(scrollView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // This path does not dismiss; the listener has full control.
                    listener.onClick(v);
                    return;
                }
                if (!TextUtils.isEmpty(url)) {
                    PrefsUtil.openExternalUrl(activity, flag, url, urlType);
                }
                dialog.dismiss();
            }
        });
        layout.addView(confirm);

        dialog.setContentView(layout);
        return dialog;
    }
}
