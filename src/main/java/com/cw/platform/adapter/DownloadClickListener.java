/*
 * Handles a tap on a download row's status icon by acting on the task's current state. A finished
 * task's file is looked up under the download directory and handed to the installer. A running
 * task is paused, a stopped one is queued again and a waiting one is taken off the queue. The last
 * two changes are reported to the adapter's handler as messages carrying the task.
 */
package com.cw.platform.adapter;

import android.os.Message;
import android.view.View;

import com.cw.platform.manager.DownloadManager;
import com.cw.platform.util.Constants;
import com.cw.platform.util.FileUtils;
import com.cw.platform.util.Logger;
import com.cw.platform.model.DownloadTask;

import java.io.File;

class DownloadClickListener implements View.OnClickListener {
    /**
     * Gives access to the adapter's context, shared DownloadManager and handler, which this
     * listener uses instead of holding its own.
     */
    final DownloadListAdapter adapter;
    private final DownloadTask downLoad;

    DownloadClickListener(DownloadListAdapter adapter, DownloadTask downLoad) {
        this.adapter = adapter;
        this.downLoad = downLoad;
    }

    @Override
    public void onClick(View v) {
        switch (this.downLoad.getStatus()) {
            case finish:
                String fileName = DownloadManager.getFileName(this.downLoad);
                // The path is DOWNLOAD_PATH, the platform separator, then the name DownloadManager
                // derives for this task; if that file is gone the tap only logs and nothing
                // changes.
                File downloadFile = new File(Constants.DOWNLOAD_PATH + System.getProperty("file.separator") + fileName);
                if (downloadFile.exists()) {
                    FileUtils.install(this.adapter.context, downloadFile.getPath());
                    return;
                } else {
                    Logger.i("install", "安装文件已不存在.");
                    return;
                }
            case start:
                this.adapter.downloadManager.pauseDownload(this.downLoad);
                return;
            case stop:
                // The task is marked wait before it is handed to startDownload, then message 55 is
                // posted with the task as obj.
                this.downLoad.setStatus(DownloadTask.DownloadStatus.wait);
                this.adapter.downloadManager.startDownload(this.downLoad, this.adapter.context);
                Message msg = this.adapter.handler.obtainMessage(55);
                msg.obj = this.downLoad;
                msg.what = 55;
                this.adapter.handler.sendMessage(msg);
                return;
            case wait:
                this.adapter.downloadManager.cancelWaiting(this.downLoad);
                // Once out of the waiting queue the task is marked stop, so the next tap takes the
                // stop branch and queues it again.
                this.downLoad.setStatus(DownloadTask.DownloadStatus.stop);
                Message msgwait = this.adapter.handler.obtainMessage(54);
                msgwait.obj = this.downLoad;
                msgwait.what = 54;
                this.adapter.handler.sendMessage(msgwait);
                return;
            // Any other status makes the tap do nothing.
            default:
                return;
        }
    }
}
