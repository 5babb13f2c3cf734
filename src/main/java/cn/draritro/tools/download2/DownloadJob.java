/*
 * Downloads one URL on a ThreadManager pool thread, writing into a .tmp sibling and renaming at
 * the end, so the target path never holds a partial file. start and stopRequested share running
 * and state under the object lock. pause only sets a volatile flag that the copy loop polls after
 * each chunk. The listener hears DOWNLOADING from start's calling thread, then throughput about
 * every 500 ms and the final state from the worker.
 */
package cn.draritro.tools.download2;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.draritro.tools.thread.ThreadManager;
import cn.welmefen.common.util.LogUtil;

/**
 * 单文件下载：写入 file.getPath()+".tmp"，完成后改名为 file；pause() 后再 start() 用 Range 续传。
 * 回调在下载线程中执行。
 */
public class DownloadJob {
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DONE = 4;
    public static final int STATE_FAILED = 5;

    private final String url;
    private final File file;
    private final File tmp;
    private int type;
    private String name;
    private DownloadJobListener listener;
    private volatile int progress;
    /**
     * Starts as WAITING and becomes DOWNLOADING in start; it becomes PAUSED, DONE or FAILED when a
     * run ends.
     */
    private volatile int state = STATE_WAITING;
    private volatile boolean paused;
    /**
     * Guarded by the object lock; true while a worker run is live, so a second start does not
     * launch another.
     */
    private boolean running;

    /** id: 任务编号（调用方传 1） */
    public DownloadJob(Activity activity, String url, File file, int id) {
        this.url = url;
        this.file = file;
        this.tmp = new File(file.getPath() + ".tmp");
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownloadJobListener(DownloadJobListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void start() {
        synchronized (this) {
            // Clearing paused before the running check lets start cancel a pause the live run has
            // not yet seen, so that run keeps going.
            paused = false;
            if (running) {
                return;
            }
            running = true;
            state = STATE_DOWNLOADING;
        }
        notifyState(STATE_DOWNLOADING);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int end;
                try {
                    end = download();
                } catch (Exception e) {
                    LogUtil.logDebug("download failed: " + e);
                    end = STATE_FAILED;
                }
                // A paused end has already updated running and state inside stopRequested, so only
                // DONE or FAILED are written here.
                if (end != STATE_PAUSED) {
                    synchronized (DownloadJob.this) {
                        running = false;
                        state = end;
                    }
                }
                // Runs for every end state, including PAUSED, on the worker thread.
                notifyState(end);
            }
        });
    }

    public void pause() {
        paused = true;
    }

    private int download() throws IOException {
        // The resume point is the size of .tmp; for example, 4096 bytes sends "Range:
        // bytes=4096-".
        long done = tmp.exists() ? tmp.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (done > 0) {
            conn.setRequestProperty("Range", "bytes=" + done + "-");
        }
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            done = 0; // 服务端不支持续传，从头下载
        } else if (code != HttpURLConnection.HTTP_PARTIAL) {
            // Any other status, such as 404 or 416, ends the run as FAILED via the catch in start.
            throw new IOException("HTTP " + code);
        }
        long length = conn.getContentLengthLong();
        // Total is known only when a length is sent: 4096 done + 6000 remaining = 10096. Without a
        // length, total is -1 and progress does not move until completion.
        long total = length < 0 ? -1 : done + length;
        long lastTime = System.currentTimeMillis();
        long lastBytes = done;
        long speed = 0;
        // Append mode is used only when resuming (done > 0); after a 200 reset the old .tmp is
        // overwritten.
        try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tmp, done > 0)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    // Capped at 99, so 100 appears only after the rename; 5048 of 10096 gives 50.
                    progress = (int) Math.min(99, done * 100 / total);
                }
                long now = System.currentTimeMillis();
                if (now - lastTime >= 500) {
                    // Bytes per second over the last window: 65536 bytes in 512 ms gives 128000.
                    speed = (done - lastBytes) * 1000 / (now - lastTime);
                    lastTime = now;
                    lastBytes = done;
                    notifyDownloading(speed);
                }
                // Returning here skips the rename and leaves .tmp in place, so the next start
                // resumes from its length.
                if (stopRequested()) {
                    return STATE_PAUSED;
                }
            }
        } finally {
            conn.disconnect();
        }
        // The existing target is removed first because File.renameTo may fail when the destination
        // exists.
        if (file.exists()) {
            file.delete();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("rename failed: " + file);
        }
        long now = System.currentTimeMillis();
        // Skips the final speed update when no time has passed since the last report, which avoids
        // dividing by zero.
        if (now > lastTime) {
            speed = (done - lastBytes) * 1000 / (now - lastTime);
        }
        progress = 100;
        notifyDownloading(speed);
        return STATE_DONE;
    }

    /** 在锁内确认暂停，保证与 start() 不冲突 */
    private synchronized boolean stopRequested() {
        if (paused) {
            // Clearing running here lets a later start launch a fresh run even before this worker
            // finishes unwinding.
            running = false;
            state = STATE_PAUSED;
        }
        return paused;
    }

    private void notifyDownloading(long speed) {
        if (listener != null) {
            listener.onDownloading(this, speed);
        }
    }

    private void notifyState(int s) {
        if (listener != null) {
            listener.onDownloadStateChanged(this, s);
        }
    }
}
