/*
 * Fetches a list of files one after another on a single worker thread and keeps the byte and file
 * counts a progress display reads. BeginDownloadFileList queues the list file itself. Once load
 * has fetched it, queueList reads each line, resolves its path against the list's URL and queues
 * that file as background work. queue puts foreground tasks at the head of the deque and
 * background ones at the tail. Progress and results leave the worker only as handler messages.
 * loadedSize and the speed fields change only through AddDownLoadSize, run from the handler's
 * side.
 */
package com.belbetra.studydemo;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads queued files one at a time on a worker thread into the app's external files folder
 * and reports each step to DownloadTest's handler (msg.what = EmNotifyMsg ordinal). Sizes and
 * counts are kept here; the handler's calls back (AddDownLoadSize, SetLoad...) run on the main thread.
 */
public class BackGroundDownLoadManager {
    private final Context context;
    private final Handler handler;
    /**
     * One thread means files load strictly one at a time, in deque order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** Foreground tasks go first, background ones last. */
    private final LinkedBlockingDeque<DownLoadFileInfo> tasks = new LinkedBlockingDeque<>();
    /**
     * Raised by every queue and lowered only by SetLoadOverAction. A file that fails keeps it
     * above zero, so ALL_COMPLETED is not sent.
     */
    private final AtomicInteger unDownLoadCount = new AtomicInteger();
    /**
     * Bytes expected in total. It starts from the earlier run's bytes and adds each listed size,
     * plus any Content-Length learned for a file queued with size 0.
     */
    private final AtomicLong loadingSize = new AtomicLong();
    private volatile long loadedSize;
    private volatile boolean canceled;
    private long speed, speedBytes, speedStart = System.currentTimeMillis();

    public BackGroundDownLoadManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Loads the file list at fileTxt (one "path size" per line, paths relative to the list's URL)
     * and then every file it names. loadSizeStart: bytes an earlier run already loaded.
     */
    public void BeginDownloadFileList(String fileTxt, long loadSizeStart) {
        loadedSize = loadSizeStart;
        loadingSize.set(loadSizeStart);
        queue(new DownLoadFileInfo(fileTxt, savePath(fileTxt), 0, false, true));
    }

    public void AddDownloadTask(String downloadFilePath, boolean isBackGround) {
        queue(new DownLoadFileInfo(downloadFilePath, savePath(downloadFilePath), 0, isBackGround, false));
    }

    private String savePath(String url) {
        File dir = context.getExternalFilesDir(null);
        // Only the last path segment is kept; for example, ".../a/b.bin" saves as "<dir>/b.bin".
        // Without external storage the internal files folder is used.
        return (dir != null ? dir : context.getFilesDir()) + "/" + url.substring(url.lastIndexOf('/') + 1);
    }

    private void queue(DownLoadFileInfo info) {
        unDownLoadCount.incrementAndGet();
        if (info.isBackGround) {
            tasks.addLast(info);
        } else {
            tasks.addFirst(info);
        }
        // A job does not carry its own task; it polls the head when it runs. One job is submitted
        // per queued task, so if foreground A is queued while background B still waits, the next
        // job loads A first.
        worker.execute(() -> {
            DownLoadFileInfo next = tasks.pollFirst();
            if (next != null && !canceled) {
                load(next);
            }
        });
    }

    /** Worker thread: one file, reported as DOWNLOADING steps and then SUCCEED or its error. */
    private void load(DownLoadFileInfo info) {
        // error names the report for the current stage: NETWORK_ERROR while connecting, FILE_ERROR
        // for a non-200 code, NETWORK_BROKEN during the transfer and size check, and OTHER while
        // the list is parsed.
        EmNotifyMsg error = EmNotifyMsg.NETWORK_ERROR;
        long received = 0;
        File file = new File(info.savePath);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                error = EmNotifyMsg.FILE_ERROR;
                throw new IOException("HTTP " + code);
            }
            // Only a file queued with size 0, such as the list or an added task, takes its size
            // from Content-Length here. A listed file keeps the size from its line, which
            // queueList already added.
            if (info.size <= 0 && conn.getContentLengthLong() > 0) {
                info.size = conn.getContentLengthLong();
                loadingSize.addAndGet(info.size);
            }
            error = EmNotifyMsg.NETWORK_BROKEN;
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                // Each read sends its own DOWNLOADING message with the bytes just written.
                // Cancelling stops the loop at its next check.
                while (!canceled && (length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                    received += length;
                    send(EmNotifyMsg.DOWNLOADING, (long) length);
                }
            }
            // A cancelled file sends neither SUCCEED nor an error and leaves its partial file.
            if (canceled) {
                return;
            }
            // With a known size, a count mismatch fails the file; for example, 9000 of 10000 bytes
            // is reported as NETWORK_BROKEN.
            if (info.size > 0 && received != info.size) {
                throw new IOException("got " + received + " of " + info.size + " bytes");
            }
            if (info.isFileList) {
                error = EmNotifyMsg.OTHER;
                // The listed files are queued before the list's SUCCEED is sent.
                queueList(info, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
            send(EmNotifyMsg.SUCCEED, info);
        } catch (Exception e) {
            Log.e("DOWNLOAD_STATE", info.url + " " + e);
            info.error = e.getMessage();
            // Bytes already reported are taken back with a negative count and the partial file is
            // deleted. This keeps loadedSize at what finished files hold, and it also applies to a
            // list that fails while being parsed.
            if (received > 0) {
                file.delete();
                send(EmNotifyMsg.CULL_SIZE_BREAKPOINT, -received);
            }
            send(error, info);
        }
    }

    private void queueList(DownLoadFileInfo list, String text) throws IOException {
        // Lines without exactly two fields, such as blank ones, are skipped. A non-numeric size
        // throws and is reported as OTHER, while files from earlier lines stay queued.
        for (String line : text.split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2) {
                long size = Long.parseLong(parts[1]);
                // A relative path resolves against the folder of the list's URL; a full URL is
                // kept as it is.
                String url = new URL(new URL(list.url), parts[0]).toString();
                loadingSize.addAndGet(size);
                queue(new DownLoadFileInfo(url, savePath(url), size, true, false));
            }
        }
    }

    private void send(EmNotifyMsg type, Object obj) {
        handler.sendMessage(handler.obtainMessage(type.ordinal(), obj));
    }

    public boolean IsCanceled() {
        return canceled;
    }

    /**
     * Clears the waiting tasks and interrupts the worker. The file being loaded stops at its next
     * canceled check without reporting.
     */
    public void CancelLoad() {
        canceled = true;
        tasks.clear();
        worker.shutdownNow();
    }

    /** Files queued and not loaded (waiting, loading or failed). */
    public int getUnDownLoadCount() {
        return unDownLoadCount.get();
    }

    public long GetLoadedSize() {
        return loadedSize;
    }

    public long GetLoadingSize() {
        return loadingSize.get();
    }

    /** Bytes per second over the last full second of loading. */
    public long GetLoadingSpeed() {
        return speed;
    }

    /** Percent loaded, 0 to 100. */
    public float GetTotalLoadedProgress() {
        long total = loadingSize.get();
        // For example, 50 of 200 bytes gives 25.0. With no known total the result is 0, and it is
        // capped at 100 when loadedSize passes the total.
        return total <= 0 ? 0 : Math.min(100f, loadedSize * 100f / total);
    }

    public void AddDownLoadSize(long size) {
        loadedSize += size;
        speedBytes += size;
        long now = System.currentTimeMillis();
        // For example, 300000 bytes over 1500 ms gives a speed of 200000. The window closes only
        // on a call after a full second, so speed keeps its last value while no bytes arrive.
        if (now - speedStart >= 1000) {
            speed = speedBytes * 1000 / (now - speedStart);
            speedBytes = 0;
            speedStart = now;
        }
    }

    public void SetLoadOverAction(DownLoadFileInfo info) {
        Log.i("DOWNLOAD_STATE", "loaded " + info.url);
        // The listed files are counted before the list's SUCCEED arrives, so the count cannot
        // reach zero between the list and its files.
        if (unDownLoadCount.decrementAndGet() == 0) {
            handler.sendEmptyMessage(EmNotifyMsg.ALL_COMPLETED.ordinal());
        }
    }

    public void SetLoadErrorAction(DownLoadFileInfo info, EmNotifyMsg type) {
        // The error broadcast carries the file's URL and the message of the exception that failed
        // it.
        Tools.SendState(context, type, info.url + " " + info.error);
    }

    public void SetLoadAllCompleted() {
        Tools.SendState(context, EmNotifyMsg.ALL_COMPLETED, String.valueOf(loadedSize));
    }
}
