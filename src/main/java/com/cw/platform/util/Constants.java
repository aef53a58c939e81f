package com.cw.platform.util;

import android.os.Environment;

public class Constants {
    // Downloaded packages are kept on external storage.
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/cw/download";
}
