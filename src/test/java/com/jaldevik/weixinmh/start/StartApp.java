package com.jaldevik.weixinmh.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevik.weixinmh.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The start command (not a test; surefire runs it only when asked, see README): brings up the stand-in
 * servers, launches the manifest's launcher activity as the host would, lets the main looper run, follows
 * each activity that gets started, prints each screen's class and the texts it shows, and saves each
 * screen as a PNG under target/screens/; the services the app starts run before each screen. A screen
 * that waits for the user gets the tap a user would give it: the first shown text of -Dstart.taps (comma-separated; by default the guide's "跳过").
 * -Dstart.user=<login name of a stand-in console account> starts with that user logged in on the console
 * (StoredUser), or through authorization with -Dstart.login=authorized.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		String user = System.getProperty("start.user", "");
		if (!user.isEmpty() && "authorized".equals(System.getProperty("start.login"))) {
			StoredUser.storeAuthorized(RuntimeEnvironment.getApplication(), user);
		} else if (!user.isEmpty()) {
			StoredUser.store(RuntimeEnvironment.getApplication(), user);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.jaldevik.weixinmh", launcher());
		int max = Integer.getInteger("start.screens", 6);
		for (int n = 1; intent != null && n <= max; n++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			runServices();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			Activity activity = controller.get();
			Intent next = waitForNext(activity);
			show(n, activity, dir);
			if (next == null && tap(activity.getWindow().getDecorView())) {
				next = waitForNext(activity);
			}
			if (next == null) {
				next = shadowOf(activity).getNextStartedActivity();
			}
			intent = next == null || next.getComponent() == null ? null : next;
		}
	}

	/** Runs the services the app has started (the host would), e.g. BaseApplication's RuleService. */
	@SuppressWarnings("unchecked")
	private static void runServices() throws Exception {
		for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			System.out.println("   service: " + service.getComponent().getClassName());
			Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
					.create().startCommand(0, 1);
		}
	}

	private static Intent waitForNext(Activity activity) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 40 && next == null && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	private static boolean tap(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && view.isClickable()) {
			for (String text : System.getProperty("start.taps", "跳过").split(",")) {
				if (text.equals(((TextView) view).getText().toString())) {
					System.out.println("   tap: " + text);
					return view.performClick();
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tap(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static String launcher() throws Exception {
		String manifest = new String(java.nio.file.Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
		Matcher m = Pattern.compile("<activity\\b((?!<activity\\b).)*?android.intent.category.LAUNCHER", Pattern.DOTALL).matcher(manifest);
		if (!m.find()) {
			throw new IllegalStateException("no launcher activity in the manifest");
		}
		Matcher n = Pattern.compile("android:name=\"([^\"]+)\"").matcher(m.group());
		n.find();
		String name = n.group(1);
		return name.startsWith(".") ? "com.jaldevik.weixinmh" + name : name;
	}

	private static void show(int n, Activity activity, File dir) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("== screen " + n + ": " + activity.getClass().getName());
		System.out.println("   texts: " + texts);
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved: " + file);
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
