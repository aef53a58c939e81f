/*
 * Receives a loaded bitmap along with the view and id given when its load was requested.
 */
package com.cw.platform.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadListener {
    void onImageLoaded(Bitmap bitmap, ImageView imageView, long downLoadId);
}
