package com.dorverel.app.SJ_LXCQ;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorverel.MidpTestRunner;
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

	/** JoinGame as cMainAct starts it, with the opening animation's sound choice. */
	static ActivityController<JoinGame> Start(boolean sound) throws Exception
	{
		ActivityController<JoinGame> c = Robolectric.buildActivity(JoinGame.class,
				new Intent().putExtra("isSoundOn", sound)).setup();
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
	public void logoHandsOverToTheGameThatKeepsTheOpeningAnimationsSoundChoice() throws Exception
	{
		Start(false);
		assertFalse(JoinGame.isSoundOn || zGame.s_isMusicEnabled || zGame.s_isSoundEnabled);
	}
}
