/*
 * Drives DownloadListAdapter in an ExpandableListView under Robolectric from a script file of
 * tasks, and prints what the list shows. main hands the script path to run through a system
 * property, because JUnitCore builds the class itself. run fills two groups and wires the adapter
 * to a handler that only prints. It then starts downloads for tasks in the start state and clicks
 * each control, calling show after each step. row and show read the listView and adapter fields
 * that run sets.
 */
package com.cw.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cw.platform.adapter.DownloadListAdapter;
import com.cw.platform.model.DownloadGroup;
import com.cw.platform.model.DownloadTask;
import com.cw.platform.model.DownloadTask.DownloadStatus;
import com.cw.platform.view.ChildItemView;
import com.cw.platform.view.GroupItemView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * An example host of the download list under Robolectric: two groups read from a file whose lines
 * are "GROUP ID NAME VERSION STATUS CURRENT TOTAL [URL]" (a task with status start and a URL
 * downloads for real). It prints the rows and the handler's messages, then acts once on each
 * control: the status buttons, a row tap and delete. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadExample {
	private ExpandableListView listView;
	private DownloadListAdapter adapter;

	/**
	 * args[0] is the script path. The exit code is 0 when the run succeeded and 1 otherwise,
	 * printed after each failure's trace.
	 */
	public static void main(String[] args) {
		System.setProperty("start.script", args[0]);
		Result result = new JUnitCore().run(DownloadExample.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// Log output goes to stdout as it is written.
		ShadowLog.stream = System.out;
		List<List<DownloadTask>> groups = Arrays.asList(new ArrayList<DownloadTask>(), new ArrayList<DownloadTask>());
		List<DownloadTask> starting = new ArrayList<DownloadTask>();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script")))) {
			// Comments, blank lines and lines with fewer than seven fields are skipped. For
			// example, "0 7 Map 1.2 start 0 100 URL" gives group 0, id 7, name Map, version 1.2,
			// status start, sizes 0 of 100 and a URL. The group must be 0 or 1 and the status an
			// exact DownloadStatus name, or parsing throws.
			String[] f = line.trim().split("\\s+");
			if (f.length < 7 || f[0].startsWith("#")) {
				continue;
			}
			DownloadTask task = new DownloadTask(Long.parseLong(f[1]), f[2], f[3], null, f.length > 7 ? f[7] : null,
					DownloadStatus.valueOf(f[4]));
			task.setCurrentSize(Long.parseLong(f[5]));
			task.setTotalSize(Long.parseLong(f[6]));
			groups.get(Integer.parseInt(f[0])).add(task);
			// These tasks are started only after the adapter exists, since its download manager
			// runs them.
			if (task.getStatus() == DownloadStatus.start) {
				starting.add(task);
			}
		}
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Prints each message's what and, when it carries a task, the task's name.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				DownloadTask task = (DownloadTask) msg.obj;
				System.out.println("handler: message " + msg.what + (task == null ? "" : " " + task.getName()));
			}
		};
		listView = new ExpandableListView(activity);
		adapter = new DownloadListAdapter(activity, handler,
				Arrays.asList(new DownloadGroup(groups.get(0)), new DownloadGroup(groups.get(1))));
		listView.setAdapter(adapter);
		activity.setContentView(listView);
		for (DownloadTask task : starting) {
			adapter.getDownloadManager().startDownload(task, activity);
		}
		// Gives the download threads half a second before the first print.
		Thread.sleep(500);
		show();

		for (int g = 0; g < 2; g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				System.out.println("> status button of " + adapter.getChildItem(g, c).getName());
				// Each status click is followed by a 300 ms wait, a print, and a report of any
				// activity the click started.
				row(g, c).getDownTypeIv().performClick();
				Thread.sleep(300);
				show();
				Intent started = shadowOf(activity).getNextStartedActivity();
				if (started != null) {
					System.out.println("started activity: " + started.toUri(0));
				}
			}
		}
		System.out.println("> tap on the last row of the second group");
		// Both this tap and the delete use the last row of group 1, so that group needs at least
		// one task.
		row(1, adapter.getChildrenCount(1) - 1).getLeftLayout().performClick();
		show();
		System.out.println("> delete");
		row(1, adapter.getChildrenCount(1) - 1).getDownloadDelBtn().performClick();
		show();
	}

	/**
	 * Asks the adapter for the row's view with no view to reuse; clicks are performed on the view
	 * this returns.
	 */
	private ChildItemView row(int group, int child) {
		return (ChildItemView) adapter.getChildView(group, child, false, null, listView);
	}

	private void show() {
		// Idling first runs the handler messages and UI updates posted so far, so the print
		// matches them.
		ShadowLooper.idleMainLooper();
		for (int g = 0; g < 2; g++) {
			System.out.println(((GroupItemView) adapter.getGroupView(g, true, null, listView)).getNameTv().getText());
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				ChildItemView row = row(g, c);
				// One row is printed as name | version | status | current | size, plus the delete
				// button's text in brackets when its layout is visible.
				System.out.println("  " + row.getNameTv().getText() + " | " + shown(row.getVersionTv()) + " | "
						+ shown(row.getStatusTv()) + " | " + shown(row.getCurDownTv()) + " | " + row.getSizeTv().getText()
						+ (row.getDownLoadDelLayout().getVisibility() == View.VISIBLE ? " | [" + row.getDownloadDelBtn().getText() + "]" : ""));
			}
		}
	}

	private static String shown(TextView view) {
		// Hidden fields print as "-".
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
	}
}
