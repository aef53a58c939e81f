/*
 * Loads bitmaps from URLs and keeps every decoded one in a map keyed by URL, with no eviction. A
 * cached URL is answered at once; otherwise null comes back and the result later reaches the
 * listener through a main-looper handler, so listener code may touch views.
 */
package com.cw.platform.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cw.platform.listener.ImageLoadListener;
import com.cw.platform.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
    private final Map<String, Bitmap> images = new ConcurrentHashMap<String, Bitmap>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the image at once when it is already loaded. Else it returns null, loads the image
     * on a background thread and hands it to the listener on the main thread.
     */
    public Bitmap loadImage(final ImageView imageView, final String url, final long id, final ImageLoadListener listener) {
        Bitmap bitmap = this.images.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // Each call for an uncached URL starts its own thread, even while a load of that URL is
        // already under way.
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openConnection().getInputStream();
                    final Bitmap loaded = BitmapFactory.decodeStream(in);
                    in.close();
                    // Undecodable data gives no callback and no cache entry, and so does an
                    // IOException.
                    if (loaded == null) {
                        return;
                    }
                    ImageLoader.this.images.put(url, loaded);
                    ImageLoader.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageLoaded(loaded, imageView, id);
                        }
                    });
                } catch (IOException e) {
                    Logger.i("image", url + ": " + e);
                }
            }
        }.start();
        return null;
    }
}
