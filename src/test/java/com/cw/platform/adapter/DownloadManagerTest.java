/*
 * Runs real transfers through the DownloadManager singleton using local file URLs, with a named
 * pipe as a source that blocks until released. awaitEnd and Held are also used by the adapter
 * test.
 */
package com.cw.platform.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.cw.platform.manager.DownloadManager;
import com.cw.platform.model.DownloadTask;
import com.cw.platform.model.DownloadTask.DownloadStatus;
import com.cw.platform.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Real transfers: one at a time, the others wait in order. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /** A source whose transfer blocks until release: a named pipe with no writer yet. */
    static final class Held {
        private final File pipe;

        /**
         * Needs the mkfifo command on the host; opening the pipe for reading blocks until a writer
         * opens it.
         */
        Held() throws Exception {
            pipe = new File(Files.createTempDirectory("held").toFile(), "pipe");
            new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        }

        String url() {
            return pipe.toURI().toString();
        }

        /**
         * Opening and closing a writer unblocks the reader, which then reads end of stream, so the
         * transfer ends with zero bytes.
         */
        void release() throws Exception {
            new FileOutputStream(pipe).close();
        }
    }

    /**
     * Waits up to 200 times 10 ms while the task is still start, and returns quietly on timeout.
     */
    static void awaitEnd(DownloadTask task) throws InterruptedException {
        for (int i = 0; i < 200 && task.getStatus() == DownloadStatus.start; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadsForRealAndRunsTheNextTaskOnlyAfterTheFirst() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        // Messages go to a plain main-looper handler and are never inspected here.
        manager.setHandler(new Handler(Looper.getMainLooper()));
        Held held = new Held();
        File source = File.createTempFile("app", ".apk");
        byte[] content = new byte[20000];
        // A non-zero last byte shows the whole content was copied, not just its length.
        content[19999] = 7;
        Files.write(source.toPath(), content);
        DownloadTask first = new DownloadTask(10, "First", "1", null, held.url(), DownloadStatus.stop);
        DownloadTask second = new DownloadTask(11, "Second", "1", null, source.toURI().toString(), DownloadStatus.stop);

        manager.startDownload(first, null);
        manager.startDownload(second, null);
        // The first begins at once and blocks on the pipe, so the second must queue.
        assertEquals(DownloadStatus.start, first.getStatus());
        assertEquals(DownloadStatus.wait, second.getStatus());

        held.release();
        awaitEnd(first);
        assertEquals(DownloadStatus.finish, first.getStatus());
        // The second begins only once the first ends, then gets up to two seconds to finish.
        for (int i = 0; i < 200 && second.getStatus() != DownloadStatus.finish; i++) {
            Thread.sleep(10);
        }
        assertEquals(DownloadStatus.finish, second.getStatus());
        assertEquals(20000, second.getCurrentSize());
        assertArrayEquals(content, Files.readAllBytes(Paths.get(Constants.DOWNLOAD_PATH, DownloadManager.getFileName(second))));
    }
}
