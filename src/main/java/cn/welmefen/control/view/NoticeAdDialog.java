/*
 * Builds an image advert dialog. The image is fetched on a new thread and handed to the thread
 * that created the dialog through a Handler. Tapping the image opens the link only when a url is
 * set; the close mark always dismisses. The dialog comes back empty and not shown, and the image
 * appears later if the download succeeds.
 */
package cn.welmefen.control.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.PrefsUtil;

/**
 * 图片广告公告：图片在后台线程下载，再交回对话框所在线程显示，点击图片打开url，右上角关闭。调用方负责show()
 */
public class NoticeAdDialog {

    public static Dialog create(final Activity activity, final String imageUrl, final String url,
                                String title, final String urlType, final SdkFlag flag) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key can still cancel the dialog, because cancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);

        FrameLayout layout = new FrameLayout(activity);
        final ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setContentDescription(title);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty url a tap on the image does nothing, so the close mark is the only
                // way out besides the back key.
                if (!TextUtils.isEmpty(url)) {
                    PrefsUtil.openExternalUrl(activity, flag, url, urlType);
                    dialog.dismiss();
                }
            }
        });
        layout.addView(imageView);

        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        // This padding is in raw pixels, not dp.
        close.setPadding(24, 0, 24, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(layout);

        // A Handler created this way binds to the calling thread's Looper, so create must be
        // called on a thread that has one.
        final Handler handler = new Handler(); // 创建对话框的线程(公告可能在初始化线程弹出)
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode; setImageBitmap(null)
                    // then just leaves the view empty.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A failed download is only logged; the dialog stays open with no image and
                    // only the close control.
                    LogUtil.logError("广告图片加载失败 " + imageUrl + " " + e);
                }
            }
        }).start();
        return dialog;
    }
}
