/*
 * Boots the program with JoinGameTest.Start, keeping the returned controller so the activity can
 * be paused and resumed later. The test waits through the opening cinematic until the main menu is
 * up, then checks the menu music across a pause and a resume. It then posts the menu's replay
 * message and taps the skip area, expecting to land on the main menu again. AtMainMenu is the
 * condition polled by JoinGameTest.Until, and TearDown calls GLLib.Quit after each test.
 */
package com.dorverel.app.SJ_LXCQ;

import static com.dorverel.app.SJ_LXCQ.JoinGameTest.Until;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorverel.MidpTestRunner;
import com.dorverel.app.zGame;
import com.dorverel.app.zMsg;
import com.dorverel.app.zSound;
import com.dorverel.lib.GLLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The opening movie 33-1, from the program's start, in real time. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OpeningTest
{
	/**
	 * The menu counts as reached only when the menu flag, the running state and a built MainMenu
	 * object all hold at once.
	 */
	private static boolean AtMainMenu()
	{
		return zGame.s_isMainMenu && zGame.m_State == zGame.WS_RUNING && zGame.MainMenu != null;
	}

	/**
	 * Sends a down and then an up at the same point 100 ms apart, both sharing one down time so
	 * the view sees them as a single tap.
	 */
	private static void Tap(View v, int x, int y)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * JUnit runs this after each test, even when the test fails.
	 */
	@After
	public void TearDown()
	{
		GLLib.Quit();
	}

	@Test
	public void openingEndsAtTheMainMenuAndSkippingItEndsThereToo() throws Exception
	{
		ActivityController<JoinGame> c = JoinGameTest.Start(true);
		assertTrue(zGame.Cinematics.isPlaying());
		assertTrue(Until(OpeningTest::AtMainMenu, 40000));
		// the menu music stops while the activity is paused and comes back on resume
		c.pause();
		assertNull(zSound.s_player);
		c.resume();
		// Resuming brings the player back with sound id 0, the id that zFrontEndTest checks for
		// the menu music.
		assertTrue(zSound.s_currentID == 0 && zSound.s_player != null);
		// the menu's "replay the opening" (152), skipped at once by its skip area
		zMsg.PostMsg(zMsg.Create(zMsg.MSG_SYSTEM, new int[] { 152 }, null, -1, -1));
		// The tap below waits for this condition: the menu is left, the state is running and the
		// cinematic reports that skipping is enabled.
		assertTrue(Until(() -> !zGame.s_isMainMenu && zGame.m_State == zGame.WS_RUNING
				&& zGame.Cinematics.EnableSkip(), 15000));
		// On the 800x480 landscape window this point lies near the top-right corner, where the
		// skip area is.
		Tap(c.get().getWindow().getDecorView(), 740, 60);
		assertTrue(Until(OpeningTest::AtMainMenu, 10000));
	}
}
