/*
 * Keeps a queue of package downloads with at most one transfer thread alive. startDownload either
 * begins a task or queues it. begin spawns a thread that copies the URL into DOWNLOAD_PATH and
 * reports each chunk. end marks the task, reports it and begins the next queued one. The fields
 * running, transfer and waiting are read and written only under the manager's monitor, and
 * setHandler must come before the first start because every report goes through the handler.
 */
package com.cw.platform.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cw.platform.model.DownloadTask;
import com.cw.platform.model.DownloadTask.DownloadStatus;
import com.cw.platform.util.Constants;
import com.cw.platform.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

/**
 * Runs one transfer at a time; the other tasks wait in order. The handler hears of progress
 * (MSG_PROGRESS) and of the end of a transfer (MSG_END), each carrying the task.
 */
public class DownloadManager {
    public static final int MSG_PROGRESS = 52;
    public static final int MSG_END = 53;

    private static DownloadManager instance;

    private Handler handler;
    private final LinkedList<DownloadTask> waiting = new LinkedList<DownloadTask>();
    private DownloadTask running;
    /**
     * Identity token for the live transfer: each thread compares itself against it, so a thread
     * left over from a paused task sees a mismatch and winds down.
     */
    private Thread transfer;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The file is named from the id alone, so id 11 gives 11.apk, and a restart rewrites that file
     * from the start.
     */
    public static String getFileName(DownloadTask task) {
        return task.getId() + ".apk";
    }

    /**
     * Begins at once when idle; otherwise queues the task unless it is the running one or already
     * queued, so repeated calls queue it only once.
     */
    public synchronized void startDownload(DownloadTask task, Context context) {
        if (this.running == null) {
            begin(task);
        } else if (this.running != task && !this.waiting.contains(task)) {
            task.setStatus(DownloadStatus.wait);
            this.waiting.add(task);
        }
    }

    public synchronized void pauseDownload(DownloadTask task) {
        if (this.running == task) {
            end(task, DownloadStatus.stop);
        }
    }

    public synchronized void cancelWaiting(DownloadTask task) {
        this.waiting.remove(task);
    }

    /**
     * Called with the monitor held; the progress goes back to zero because a restarted task
     * downloads from the first byte again.
     */
    private void begin(final DownloadTask task) {
        this.running = task;
        task.setStatus(DownloadStatus.start);
        task.setCurrentSize(0);
        this.transfer = new Thread() {
            @Override
            public void run() {
                // Stays finish unless an IOException occurs; a paused transfer also falls through
                // with finish, but the ownership check below discards it.
                DownloadStatus result = DownloadStatus.finish;
                try {
                    URLConnection connection = new URL(task.getUrl()).openConnection();
                    task.setTotalSize(connection.getContentLengthLong());
                    File dir = new File(Constants.DOWNLOAD_PATH);
                    dir.mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(new File(dir, getFileName(task)));
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    int count;
                    // Ownership is checked before each read, so once paused the thread finishes at
                    // most the read already under way.
                    while (isTransfer(this) && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        current += count;
                        task.setCurrentSize(current);
                        send(MSG_PROGRESS, task);
                    }
                    out.close();
                    in.close();
                } catch (IOException e) {
                    Logger.i("download", task.getUrl() + ": " + e);
                    result = DownloadStatus.stop;
                }
                // Only the owning thread may end the task, so a paused task's thread neither
                // overwrites stop nor begins a second next task.
                synchronized (DownloadManager.this) {
                    if (isTransfer(this)) {
                        end(task, result);
                    }
                }
            }
        };
        this.transfer.start();
    }

    private synchronized boolean isTransfer(Thread thread) {
        return this.transfer == thread;
    }

    // Marks the running task, tells the handler and starts the next waiting task.
    private void end(DownloadTask task, DownloadStatus status) {
        task.setStatus(status);
        this.running = null;
        this.transfer = null;
        send(MSG_END, task);
        // Example: running A with [B, C] waiting; ending A begins B and leaves [C].
        DownloadTask next = this.waiting.poll();
        if (next != null) {
            begin(next);
        }
    }

    private void send(int what, DownloadTask task) {
        Message msg = this.handler.obtainMessage(what);
        msg.obj = task;
        this.handler.sendMessage(msg);
    }
}
