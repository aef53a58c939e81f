/*
 * Holds one downloadable package: fixed identity, icon and source URL, plus sizes and a status
 * that the transfer thread updates while other threads read them.
 */
package com.cw.platform.model;

public class DownloadTask {
    /**
     * Each status carries the text shown in a task row, for example stop shows 已暂停.
     */
    public enum DownloadStatus {
        finish("已完成"), start("下载中"), stop("已暂停"), wait("等待中");

        private final String description;

        DownloadStatus(String description) {
            this.description = description;
        }

        public String getDescription() {
            return this.description;
        }
    }

    /**
     * The saved file is named from this id alone, so two tasks with one id share a file.
     */
    private final long id;
    private final String name;
    private final String version;
    private final String iconUrl;
    private final String url;
    /**
     * Volatile because the transfer thread writes these fields without a lock; totalSize stays 0
     * until a transfer connects and becomes -1 when the length is unknown.
     */
    private volatile long totalSize;
    private volatile long currentSize;
    private volatile DownloadStatus status;

    public DownloadTask(long id, String name, String version, String iconUrl, String url, DownloadStatus status) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.iconUrl = iconUrl;
        this.url = url;
        this.status = status;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getVersion() {
        return this.version;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    // the address the package is downloaded from
    public String getUrl() {
        return this.url;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return this.currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public DownloadStatus getStatus() {
        return this.status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }
}
