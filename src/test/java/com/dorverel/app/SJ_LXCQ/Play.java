package com.dorverel.app.SJ_LXCQ;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import com.dorverel.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The run command's host, not a test (surefire excludes it unless -Dtest=Play): starts cMainAct on
 * an 800x480 landscape screen, follows the activities it starts, lets the program's threads run in
 * real time while it idles the main looper, and plays the script named by -Dplay.script (lines:
 * wait MS, tap X Y, down X Y, up X Y, drag X1 Y1 X2 Y2 MS, key CODE, shot NAME, # comment).
 * Shots are saved as target/play/NAME.png under the project root.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play
{
	private static final int W = 800, H = 480, HOLD = 100;
	private Activity m_act;
	private Dialog m_dlg;
	private int m_toasts;
	private boolean m_killSaid;
	private long m_last = System.nanoTime(), m_down;
	private volatile boolean m_done;
	private volatile int m_errors;

	@Test
	public void play() throws Exception
	{
		String name = System.getProperty("play.script");
		if (name == null || name.isEmpty() || name.contains("${")) {
			Say("usage: mvn -q test -Dtest=Play -Dplay.script=FILE");
			return;
		}
		List<String> lines = Files.readAllLines(new File(name).toPath(), StandardCharsets.UTF_8);
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			if (!m_done) Report("thread " + t.getName(), e);
		});
		// The app's files live on between runs, as on a device: a run starts with the files the
		// last run left in target/play-files (delete that folder for a fresh device).
		File keep = new File(System.getProperty("basedir", "."), "target/play-files");
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		Copy(keep, files);
		Say("start cMainAct");
		Start(cMainAct.class, null);
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n).trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] a = line.split("\\s+");
			Say("line " + (n + 1) + ": " + line);
			switch (a[0] + "/" + a.length) {
			case "wait/2": Idle(Long.parseLong(a[1])); break;
			case "tap/3": Tap(Float.parseFloat(a[1]), Float.parseFloat(a[2])); break;
			case "drag/6": Drag(Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]),
					Float.parseFloat(a[4]), Long.parseLong(a[5])); break;
			case "down/3": m_down = SystemClock.uptimeMillis();
				Touch(Target(), MotionEvent.ACTION_DOWN, m_down, Float.parseFloat(a[1]), Float.parseFloat(a[2])); break;
			case "up/3": Touch(Target(), MotionEvent.ACTION_UP, m_down, Float.parseFloat(a[1]), Float.parseFloat(a[2])); break;
			case "key/2": Key(Integer.parseInt(a[1])); break;
			case "shot/2": Shot(a[1]); break;
			default: throw new IllegalArgumentException(name + " line " + (n + 1) + ": bad step: " + line);
			}
			Idle(0);
		}
		m_done = true;
		Copy(files, keep);
		Say("done, " + m_errors + " exception(s)");
	}

	/** Makes to a copy of from: what from no longer holds goes from to as well. */
	private static void Copy(File from, File to) throws java.io.IOException
	{
		File[] list = from.listFiles();
		if (list == null) return;
		to.mkdirs();
		for (File t : to.listFiles()) {
			if (!new File(from, t.getName()).exists()) Delete(t);
		}
		for (File f : list) {
			File t = new File(to, f.getName());
			if (f.isDirectory()) Copy(f, t);
			else Files.copy(f.toPath(), t.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static void Delete(File f)
	{
		File[] list = f.listFiles();
		if (list != null) for (File c : list) Delete(c);
		f.delete();
	}

	private static void Say(String s)
	{
		System.out.println("play: " + s);
	}

	private void Report(String where, Throwable e)
	{
		m_errors++;
		System.out.println("play: exception in " + where + ":");
		e.printStackTrace(System.out);
	}

	/** Builds one of the program's activities with its intent (null: the launcher's own). */
	private void Start(Class<? extends Activity> cls, Intent intent)
	{
		try {
			org.robolectric.android.controller.ActivityController<? extends Activity> c =
					intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
			m_act = c.get();
			c.setup();
		} catch (Throwable e) {
			Report("start of " + cls.getSimpleName(), e);
		}
	}

	/** Reports what the program started or showed since the last call and starts its activities. */
	private void Follow()
	{
		Intent i;
		while (m_act != null && (i = shadowOf(m_act).getNextStartedActivity()) != null) {
			String cls = i.getComponent() == null ? null : i.getComponent().getClassName();
			StringBuilder s = new StringBuilder("activity started: " + (cls != null ? cls : i.getAction()));
			if (i.getData() != null) s.append(' ').append(i.getData());
			Bundle b = i.getExtras();
			if (b != null) for (String k : b.keySet()) s.append(' ').append(k).append('=').append(b.get(k));
			Say(s.toString());
			if (JoinGame.class.getName().equals(cls)) Start(JoinGame.class, i);
			else if (cMainAct.class.getName().equals(cls)) Start(cMainAct.class, i);
		}
		if (!m_killSaid && ShadowProcess.wasKilled(android.os.Process.myPid())) {
			m_killSaid = true;
			Say("the program asked to kill its process (the host carries on)");
		}
		Dialog d = ShownDialog();
		if (d != null && d != m_dlg) {
			m_dlg = d;
			Say("dialog shown: " + (d instanceof AlertDialog
					? shadowOf((AlertDialog) d).getTitle() + " / " + shadowOf((AlertDialog) d).getMessage() : d));
		}
		if (ShadowToast.shownToastCount() > m_toasts) {
			m_toasts = ShadowToast.shownToastCount();
			Say("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static Dialog ShownDialog()
	{
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Runs the main looper with its clock in step with real time, for ms real milliseconds. */
	private void Idle(long ms)
	{
		long end = System.nanoTime() + ms * 1000000L;
		do {
			long now = System.nanoTime();
			try {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - m_last));
			} catch (Throwable e) {
				Report("main thread", e);
			}
			m_last = now;
			Follow();
			if (ms > 0) try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		} while (System.nanoTime() < end);
	}

	/** The view that takes input: a showing dialog's window, else the activity's window. */
	private View Target()
	{
		Dialog d = ShownDialog();
		return d != null ? d.getWindow().getDecorView() : m_act.getWindow().getDecorView();
	}

	/** Where a view's window sits on the 800x480 screen (a dialog is centred). */
	private static int[] Origin(View v)
	{
		if (v.getWidth() >= W && v.getHeight() >= H) return new int[] { 0, 0 };
		return new int[] { (W - v.getWidth()) / 2, (H - v.getHeight()) / 2 };
	}

	private void Touch(View v, int action, long down, float x, float y)
	{
		int[] o = Origin(v);
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - o[0], y - o[1], 0);
		e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		try {
			v.dispatchTouchEvent(e);
		} catch (Throwable t) {
			Report("touch", t);
		}
		e.recycle();
	}

	private void Tap(float x, float y)
	{
		View v = Target();
		long down = SystemClock.uptimeMillis();
		Touch(v, MotionEvent.ACTION_DOWN, down, x, y);
		Idle(HOLD);
		Touch(v, MotionEvent.ACTION_UP, down, x, y);
	}

	private void Drag(float x1, float y1, float x2, float y2, long ms)
	{
		View v = Target();
		long down = SystemClock.uptimeMillis();
		Touch(v, MotionEvent.ACTION_DOWN, down, x1, y1);
		int steps = (int) Math.max(1, ms / 20);
		for (int i = 1; i <= steps; i++) {
			Idle(ms / steps);
			Touch(v, MotionEvent.ACTION_MOVE, down, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		Touch(v, MotionEvent.ACTION_UP, down, x2, y2);
	}

	private void Key(int code)
	{
		View v = Target();
		long down = SystemClock.uptimeMillis();
		try {
			v.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
			Idle(HOLD);
			v.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
		} catch (Throwable t) {
			Report("key", t);
		}
	}

	/** Saves what shows (the activity's window, a showing dialog dimmed on top) as a PNG. */
	private void Shot(String name) throws Exception
	{
		Idle(0);
		Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(0xFF000000);
		try {
			m_act.getWindow().getDecorView().draw(c);
			Dialog d = ShownDialog();
			if (d != null) {
				View dv = d.getWindow().getDecorView();
				int[] o = Origin(dv);
				c.drawColor(0x99000000);
				c.translate(o[0], o[1]);
				dv.draw(c);
			}
		} catch (Throwable t) {
			Report("drawing of shot " + name, t);
		}
		File f = new File(System.getProperty("basedir", "."), "target/play/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Say("shot saved: " + f.getPath());
	}

	/**
	 * Robolectric never loads javax.* classes in its sandbox, but the MIDP stand-ins
	 * (javax.microedition) extend Android classes and must be loaded there, beside the app.
	 */
}
