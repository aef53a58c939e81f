/*
 * Drives the adapter through an ExpandableListView in a Robolectric activity, checking row text,
 * the status button, the delete panel and icon loading. Messages the adapter sends are copied into
 * messages by a main-looper handler, and received looks them up by what after idling that looper.
 * Tests that start a transfer either wait for it or release it before returning.
 */
package com.cw.platform.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cw.platform.manager.DownloadManager;
import com.cw.platform.model.DownloadGroup;
import com.cw.platform.model.DownloadTask;
import com.cw.platform.model.DownloadTask.DownloadStatus;
import com.cw.platform.util.Constants;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.view.ChildItemView;
import com.cw.platform.view.GroupItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The download list, bound to an ExpandableListView as the download screen binds it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListAdapterTest {
    private final List<Message> messages = new ArrayList<>();
    private Activity activity;
    private ExpandableListView listView;
    private DownloadListAdapter adapter;
    private DownloadTask running;
    private DownloadTask waiting;
    private DownloadTask finished;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original message once handleMessage
                // returns.
                messages.add(Message.obtain(msg));
            }
        };
        // Named running but given stop; 3,456,000 of 10,000,000 bytes is 34.56%, shown as 34.6%
        // with the bar at 34, and dividing by 1,048,576 gives 3.3MB/9.5MB.
        running = new DownloadTask(1, "Farm", "1.2", null, null, DownloadStatus.stop);
        running.setTotalSize(10000000);
        running.setCurrentSize(3456000);
        waiting = new DownloadTask(2, "Chess", "2.0", null, null, DownloadStatus.wait);
        finished = new DownloadTask(3, "Cards", "3.1", null, null, DownloadStatus.finish);
        finished.setTotalSize(10000000);
        adapter = new DownloadListAdapter(activity, handler, Arrays.asList(
                new DownloadGroup(Arrays.asList(running, waiting)), new DownloadGroup(Arrays.asList(finished))));
        listView = new ExpandableListView(activity);
        listView.setAdapter(adapter);
        activity.setContentView(listView);
    }

    private ChildItemView row(int group, int child) {
        return (ChildItemView) adapter.getChildView(group, child, false, null, listView);
    }

    private Message received(int what) {
        // Idling first delivers whatever was posted since the last check; the first message with
        // that what is returned, else null.
        ShadowLooper.idleMainLooper();
        for (Message msg : messages) {
            if (msg.what == what) {
                return msg;
            }
        }
        return null;
    }

    @Test
    public void rowsShowTheirTaskAndGroupTitlesTheirCounts() {
        GroupItemView first = (GroupItemView) adapter.getGroupView(0, true, null, listView);
        assertEquals("正在下载(2)", first.getNameTv().getText().toString());
        GroupItemView second = (GroupItemView) adapter.getGroupView(1, false, null, listView);
        assertEquals("下载完成(1)", second.getNameTv().getText().toString());

        ChildItemView row = row(0, 0);
        assertEquals("Farm", row.getNameTv().getText().toString());
        assertEquals("版本 1.2", row.getVersionTv().getText().toString());
        assertEquals("已暂停", row.getStatusTv().getText().toString());
        assertEquals("34.6%", row.getCurDownTv().getText().toString());
        assertEquals("3.3MB/9.5MB", row.getSizeTv().getText().toString());
        assertEquals(34, row.getDownloadBar().getProgress());
        assertEquals(View.VISIBLE, row.getDownloadBarLayout().getVisibility());

        // Passing the earlier row as the view to reuse returns that same object, and binding the
        // finished task must hide the bar and status left from the stopped one.
        ChildItemView done = (ChildItemView) adapter.getChildView(1, 0, true, row, listView);
        assertSame(row, done);
        assertEquals(View.GONE, done.getDownloadBarLayout().getVisibility());
        assertEquals(View.GONE, done.getStatusTv().getVisibility());
        assertEquals("版本 3.1 | 9.5MB", done.getSizeTv().getText().toString());
    }

    @Test
    public void statusButtonInstallsAFinishedFileOnlyWhileItExists() throws Exception {
        // An empty file at the place the manager saves task 3 gives the finished row something to
        // install.
        File apk = new File(Constants.DOWNLOAD_PATH, DownloadManager.getFileName(finished));
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        row(1, 0).getDownTypeIv().performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());

        // With the file gone, the same tap must start no activity.
        apk.delete();
        row(1, 0).getDownTypeIv().performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void statusButtonRestartsAStoppedTaskAndCancelsAWaitingOne() throws Exception {
        // A 100-byte local file lets a real transfer finish quickly through a file URL.
        File source = File.createTempFile("app", ".apk");
        Files.write(source.toPath(), new byte[100]);
        DownloadTask stopped = new DownloadTask(4, "Go", "1.0", null, source.toURI().toString(), DownloadStatus.stop);
        adapter.updateItems(Arrays.asList(new DownloadGroup(Arrays.asList(stopped, waiting)),
                new DownloadGroup(Arrays.asList(finished))));
        row(0, 0).getDownTypeIv().performClick();
        // The tap reports the task under what 55 and moves it off stop; awaitEnd then lets the
        // transfer finish before the next step.
        assertSame(stopped, received(55).obj);
        assertNotEquals(DownloadStatus.stop, stopped.getStatus());
        DownloadManagerTest.awaitEnd(stopped);

        // The second row holds the waiting task; tapping it must set stop and report the task
        // under what 54.
        row(0, 1).getDownTypeIv().performClick();
        assertEquals(DownloadStatus.stop, waiting.getStatus());
        assertSame(waiting, received(54).obj);
    }

    @Test
    public void statusButtonPausesARunningTask() throws Exception {
        // The held pipe keeps the transfer blocked, so the task is still running when its button
        // is tapped.
        DownloadManagerTest.Held held = new DownloadManagerTest.Held();
        DownloadTask task = new DownloadTask(5, "Held", "1.0", null, held.url(), DownloadStatus.stop);
        adapter.getDownloadManager().startDownload(task, activity);
        adapter.updateItems(Arrays.asList(new DownloadGroup(Arrays.asList(task)),
                new DownloadGroup(Arrays.asList(finished))));
        assertEquals(DownloadStatus.start, task.getStatus());
        row(0, 0).getDownTypeIv().performClick();
        assertEquals(DownloadStatus.stop, task.getStatus());
        // Releasing lets the blocked thread finish instead of outliving the test.
        held.release();
    }

    @Test
    public void rowTapTogglesTheDeletePanelAndDeleteSendsTheTask() {
        // Each row call passes no view to reuse, so the panel state is checked on views obtained
        // after the tap, not on the one tapped.
        row(0, 1).getLeftLayout().performClick();
        assertEquals(View.VISIBLE, row(0, 1).getDownLoadDelLayout().getVisibility());
        assertEquals(View.GONE, row(0, 0).getDownLoadDelLayout().getVisibility());
        // Opening a panel in the first group sends no 56 message; the same tap on a finished row
        // sends one.
        assertNull(received(56));
        row(0, 1).getLeftLayout().performClick();
        assertEquals(View.GONE, row(0, 1).getDownLoadDelLayout().getVisibility());

        row(1, 0).getLeftLayout().performClick();
        assertEquals(56, received(56).what);

        row(0, 1).getDownloadDelBtn().performClick();
        // The delete button reports the task of its own row, here the waiting one.
        assertSame(waiting, received(51).obj);
    }

    @Test
    public void aLoadedIconIsSetRoundedOnlyWhileTheRowStillShowsItsTask() throws Exception {
        File png = File.createTempFile("icon", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DownloadTask withIcon = new DownloadTask(6, "Icon", "1.0", png.toURI().toString(), null, DownloadStatus.wait);
        adapter.updateItems(Arrays.asList(new DownloadGroup(Arrays.asList(withIcon, waiting)),
                new DownloadGroup(Arrays.asList(finished))));
        ChildItemView row = row(0, 0);
        ImageView icon = row.getAppIconIv();
        // Until the load lands the row shows the default icon resource.
        assertEquals(ResourceIds.drawable.default_app_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        awaitIcon(icon);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);

        // The ?2 suffix gives a URL not seen before for the same file, so the icon cannot come
        // from a cache keyed by URL and loads again.
        DownloadTask otherIcon = new DownloadTask(7, "Other", "1.0", png.toURI() + "?2", null, DownloadStatus.wait);
        adapter.updateItems(Arrays.asList(new DownloadGroup(Arrays.asList(otherIcon, waiting)),
                new DownloadGroup(Arrays.asList(finished))));
        // Rebinding the same view to the waiting task before the load lands makes the late result
        // belong to a task the row no longer shows.
        adapter.getChildView(0, 0, false, row, listView);
        adapter.getChildView(0, 1, false, row, listView);
        // Time for the background load, then idling to run its main-thread callback, which must
        // leave the default icon in place.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(ResourceIds.drawable.default_app_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Polls up to 100 times at 20 ms, about two seconds, idling each time so the callback posted
     * to the main looper runs; it returns without failing and leaves the check to the caller.
     */
    private static void awaitIcon(ImageView icon) throws InterruptedException {
        for (int i = 0; i < 100 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
