package com.pelnetec.bestfreeapps;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The README's start command, not a test: Robolectric stands in for the Android device. It builds
 * MainActivity, lets the splash pass, then takes the taps of -Dtaps ('|' between them): "back"
 * presses Back, "about" picks the options menu's About, anything else is a link handed to the
 * WebView's WebViewClient. -Dinstalled lists the packages installed on the device (',' between).
 * After the start and each tap it prints the page's HTML, the latest toast and started intent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Installs a package on the stand-in device, with a launcher activity. */
	static void install(String packageName) {
		// The package gets an activity ending in ".Main" with a MAIN/LAUNCHER filter, so a
		// launcher query for the package finds it.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		var pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		pm.addActivityIfNotPresent(launcher);
		pm.addIntentFilterForActivity(launcher, filter);
	}

	/** Runs what the main looper has due within the given milliseconds. */
	static void wait(int millis) {
		// Moves the simulated clock forward and runs the tasks that fall due, such as the splash
		// hide or a delayed launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Presses and releases Back, as the device hands the key to the activity. */
	static void pressBack(MainActivity activity) {
		// Both the down and up events are sent, so the activity sees a complete press whichever
		// one it acts on.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void start() {
		// An unset property splits into one empty name, which is skipped.
		for (String packageName : System.getProperty("installed", "").split(",")) {
			if (!packageName.isEmpty())
				install(packageName);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		ShadowWebView shadowWebView = shadowOf(webView);
		// 2000 ms reaches the point at which the splash is hidden.
		wait(2000);
		print("start", webView);
		// split takes a regex, so the '|' has to be escaped.
		for (String tap : System.getProperty("taps", "").split("\\|")) {
			if (tap.isEmpty())
				continue;
			// Without this reset, a toast from an earlier tap would be printed again.
			ShadowToast.reset();
			if (tap.equals("back")) {
				pressBack(activity);
			} else if (tap.equals("about")) {
				shadowOf(activity).clickMenuItem(R.id.menu_about);
			} else {
				shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, tap);
			}
			// 1000 ms covers the 300 ms delay before an app is launched.
			wait(1000);
			print(tap, webView);
			if (activity.isFinishing())
				System.out.println("(the activity finished)");
		}
	}

	private static void print(String tap, WebView webView) {
		ShadowWebView shadowWebView = shadowOf(webView);
		System.out.println("==== " + tap);
		System.out.println(shadowWebView.getLastLoadDataWithBaseURL().data);
		System.out.println("last loadUrl: " + shadowWebView.getLastLoadedUrl());
		System.out.println("scrollY: " + webView.getScrollY());
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		// Reading the intent removes it from the queue, so each started intent is printed once.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started != null)
			System.out.println("started: " + started);
	}
}
