package com.dorverel.app.SJ_LXCQ;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.dorverel.MidpTestRunner;
import com.dorverel.app.APICanvas;
import com.dorverel.app.zGame;
import com.dorverel.app.zGlobal;
import com.dorverel.lib.GLLib;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The program's start, run in real time: JoinGame's splash stages hand over to zGame. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class JoinGameTest
{
	/** Lets the program's threads run (idling the main looper) until c holds; false after ms. */
	static boolean Until(BooleanSupplier c, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while (!c.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		return true;
	}

	static void Key(Activity a, int code)
	{
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** JoinGame as cMainAct starts it; the sound question is answered by the left soft key. */
	static ActivityController<JoinGame> Start() throws Exception
	{
		ActivityController<JoinGame> c = Robolectric.buildActivity(JoinGame.class,
				new Intent().putExtra("isSoundOn", true)).setup();
		assertTrue(Until(() -> "SOF".equals(APICanvas.CurrentStageName), 15000)); // after the BEG logo
		assertNull(zGlobal.game);
		Key(c.get(), KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(Until(() -> zGlobal.game != null && "/s33-1.ini".equals(zGame.Scene_Name)
				&& zGame.m_State == zGame.WS_RUNING, 15000));
		return c;
	}

	@After
	public void TearDown()
	{
		GLLib.Quit();
	}

	@Test
	public void soundAnswerHandsOverToTheGameThatLoadsTheOpening() throws Exception
	{
		Start();
		assertTrue(JoinGame.isSoundOn && zGame.s_isMusicEnabled);
	}
}
