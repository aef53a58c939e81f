/*
 * Holds one section of task rows as the list given, not a copy; getCount treats a null list as
 * empty.
 */
package com.cw.platform.model;

import java.util.List;

public class DownloadGroup {
    private final List<DownloadTask> items;

    public DownloadGroup(List<DownloadTask> items) {
        this.items = items;
    }

    public List<DownloadTask> getItems() {
        return this.items;
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }
}
