/*
 * An update dialog that builds its own views and rebuilds their visibility and labels in refresh
 * after each state change. Callers set the title and content and the listeners, then call
 * setStatus, which also shows the dialog. During a download they call setProgress, updateProgress,
 * setDownloadFile and setApkFile. Once apkFile is set, the main button installs it instead of
 * calling the download listener.
 */
package cn.welmefen.control.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

/**
 * 更新框。status 1 强更，2 下载中/可安装，3 可选更新。
 * 只能通过按钮离开(返回键不关闭)，"稍后"按钮的去留由调用方的listener决定。
 */
public class UpdateDialog extends Dialog {

    private final Activity activity;
    private final TextView titleView;
    private final TextView contentView;
    private final ProgressBar progressBar;
    private final TextView speedView;
    private final TextView errorView;
    private final Button downloadButton;
    private final Button laterButton;

    /**
     * Stored so that refresh can hide the "later" button when there is no listener, and so that
     * the main button can fall back to downloadListener.
     */
    private View.OnClickListener downloadListener;
    private View.OnClickListener laterListener;
    /**
     * The file the download is being written to; setApkFile(null) promotes it to the install
     * package.
     */
    private File downloadFile;
    private File apkFile;
    private int status;
    /**
     * Set by status 1 and never cleared, so a later setStatus(2) still shows the exit label.
     */
    private boolean forced;

    public UpdateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(titleView);

        contentView = new TextView(activity);
        contentView.setPadding(0, pad, 0, pad);
        layout.addView(contentView);

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar);

        speedView = new TextView(activity);
        layout.addView(speedView);

        errorView = new TextView(activity);
        errorView.setTextColor(Color.RED);
        errorView.setVisibility(View.GONE);
        layout.addView(errorView);

        LinearLayout buttons = new LinearLayout(activity);
        laterButton = new Button(activity);
        buttons.addView(laterButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        downloadButton = new Button(activity);
        buttons.addView(downloadButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        // 有安装包时安装，否则交给下载listener
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null downloadListener with no apk makes the button do nothing.
                if (apkFile != null) {
                    install();
                } else if (downloadListener != null) {
                    downloadListener.onClick(v);
                }
            }
        });
        setContentView(layout);
        // Runs with status 0, no apk and no listeners: the progress bar and speed are hidden, the
        // button reads "立即更新" and the later button is hidden.
        refresh();
    }

    public void setTitleAndContent(String title, String content) {
        titleView.setText(title);
        contentView.setText(Html.fromHtml(content == null ? "" : content));
    }

    /** 0-100，下载线程也会调用(ProgressBar自己切回主线程刷新) */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /** 下载速度，字节/秒 */
    public void updateProgress(long bytesPerSecond) {
        // Integer division rounds down, so 2048000 B/s shows "2000KB/s" and anything under 1024
        // shows "0KB/s". New speed data also hides an earlier error.
        speedView.setText(bytesPerSecond / 1024 + "KB/s");
        errorView.setVisibility(View.GONE);
    }

    public void showError(String msg) {
        // The error stays visible until the next updateProgress call.
        errorView.setText(msg);
        errorView.setVisibility(View.VISIBLE);
    }

    public void setButtons(View.OnClickListener downloadListener, View.OnClickListener laterListener) {
        this.downloadListener = downloadListener;
        this.laterListener = laterListener;
        // Passing null removes the click handler, and refresh then hides the button.
        laterButton.setOnClickListener(laterListener);
        refresh();
    }

    public void setDownloadFile(File file) {
        downloadFile = file;
    }

    /** 传null表示下载完成，下载文件就是安装包 */
    public void setApkFile(File apk) {
        // Example: with downloadFile set, setApkFile(null) uses it, fills the bar to 100 and the
        // button becomes "安装". With no downloadFile set, apkFile stays null and nothing changes.
        apkFile = apk != null ? apk : downloadFile;
        if (apkFile != null) {
            progressBar.setProgress(100);
        }
        refresh();
    }

    public void setStatus(int status) {
        this.status = status;
        if (status == 1) {
            forced = true;
        }
        refresh();
        // Calling show only when the dialog is not already showing lets setStatus be called again
        // as the state changes.
        if (!isShowing()) {
            show();
        }
    }

    private void refresh() {
        // Example: status 2 with no apk shows the bar and the speed and a disabled "下载中..."
        // button. Status 3 with no apk hides both and enables "立即更新".
        boolean downloading = status == 2 && apkFile == null;
        // The bar also stays visible after the apk is ready, whatever the status.
        progressBar.setVisibility(status == 2 || apkFile != null ? View.VISIBLE : View.GONE);
        speedView.setVisibility(downloading ? View.VISIBLE : View.GONE);
        if (apkFile != null) {
            downloadButton.setText("安装");
        } else {
            downloadButton.setText(downloading ? "下载中..." : "立即更新");
        }
        downloadButton.setEnabled(!downloading);
        laterButton.setText(forced ? "退出游戏" : "稍后更新");
        laterButton.setVisibility(laterListener == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the system installer for the package file. NEW_TASK starts it in its own task.
     */
    private void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
