/*
 * Maps the download list's roles to resource ids, so view code names a role rather than a
 * particular drawable or string.
 */
package com.cw.platform.util;

import com.cw.platform.R;

public final class ResourceIds {
    /**
     * The group_ entries serve the two list sections; the four download_ icons line up with the
     * four DownloadStatus values.
     */
    public static final class drawable {
        public static final int group_expanded = R.drawable.cw_triangle_down;
        public static final int group_collapsed = R.drawable.cw_triange_right;
        public static final int group_first_tip = R.drawable.cw_download_ing;
        public static final int group_second_tip = R.drawable.cw_download_finished;
        public static final int default_app_icon = R.drawable.cw_default_app;
        public static final int download_finish = R.drawable.cw_apk_install_btn;
        public static final int download_start = R.drawable.cw_down_start_btn;
        public static final int download_stop = R.drawable.cw_down_stop_btn;
        public static final int download_wait = R.drawable.cw_down_wait_btn;
    }

    public static final class string {
        public static final int group_first_title = R.string.cw_downloading;
        public static final int group_second_title = R.string.cw_download_finish;
    }
}
