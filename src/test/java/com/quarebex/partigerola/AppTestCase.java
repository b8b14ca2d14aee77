/*
 * Base class for the Robolectric tests. A test installs fake launcher apps in the shadow package
 * manager, starts MainActivity and then drives its background work by hand. Before each test
 * AsyncTasks are routed to a paused executor, so nothing runs until runTasks executes every queued
 * task and then idles the main looper to deliver the results. The row and label helpers read the
 * RecyclerView's current child views.
 */
package com.quarebex.partigerola;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Installs launcher apps whose APK files hold their labels' bytes, starts MainActivity as
 * Android does, and runs its AsyncTasks when a test says so.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Holds the fake APK files for one test; JUnit deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final PausedExecutorService executor = new PausedExecutorService();
	MainActivity activity;

	@Before
	public void pauseTasks()
	{
		// Queued tasks stay queued until runTasks, which lets a test check the loading state
		// first.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	ApplicationInfo addApp(String packageName, String label) throws Exception
	{
		ApplicationInfo info = new ApplicationInfo();
		info.packageName = packageName;
		info.nonLocalizedLabel = label;
		File apk = tmp.newFile(packageName + ".apk");
		// Each fake APK holds its label in UTF-8, so a test can tell by a saved file's content
		// which app it came from.
		Files.write(apk.toPath(), label.getBytes("UTF-8"));
		info.sourceDir = apk.getPath();
		ResolveInfo resolveInfo = new ResolveInfo();
		resolveInfo.activityInfo = new ActivityInfo();
		resolveInfo.activityInfo.packageName = packageName;
		resolveInfo.activityInfo.name = packageName + ".Main";
		resolveInfo.activityInfo.applicationInfo = info;
		// Registering under the MAIN action with the LAUNCHER category makes the app appear where
		// launcher apps are looked up.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
		return info;
	}

	/** Labels out of order, one with a lower-case first letter. */
	void addThreeApps() throws Exception
	{
		addApp("org.zebra", "Zebra");
		addApp("org.apple", "apple");
		addApp("org.mango", "Mango");
	}

	MainActivity start()
	{
		activity = Robolectric.setupActivity(MainActivity.class);
		runTasks();
		return activity;
	}

	void runTasks()
	{
		executor.runAll();
		// Task results are posted to the main looper, so idling it runs them and anything they
		// post in turn; one second also covers posts that are delayed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	View row(int position)
	{
		// getChildAt indexes laid-out children, which match adapter positions while the whole list
		// fits on screen, as it does with these few apps.
		return activity.recyclerView.getChildAt(position);
	}

	List<String> labels()
	{
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < activity.recyclerView.getChildCount(); i++)
			labels.add(((TextView) row(i).findViewById(R.id.app_label)).getText().toString());
		return labels;
	}
}
