/*
 * Builds cMainAct and takes the first child of its content view, which must be an
 * OpeningAnimation. The test taps that view at 40% or 60% of its width and 65% of its height, then
 * returns the intent the activity started, or null if it started none.
 */
package com.dorverel.app.SJ_LXCQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.emagsoftware.gamebilling.view.OpeningAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class cMainActTest
{
	/**
	 * The down and the up share one down time and are 50 ms apart, so they make a single tap.
	 */
	private static void Tap(View v, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static Intent TapChoice(boolean left)
	{
		cMainAct act = Robolectric.buildActivity(cMainAct.class).setup().get();
		View v = act.findViewById(android.R.id.content);
		View open = ((android.view.ViewGroup) v).getChildAt(0);
		assertTrue(open instanceof OpeningAnimation);
		// On a view 800 wide and 480 high, the left choice is tapped at (320, 312) and the right
		// one at (480, 312).
		Tap(open, open.getWidth() * (left ? 0.40f : 0.60f), open.getHeight() * 0.65f);
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void tapOnSoundOnStartsJoinGameWithSoundOn()
	{
		Intent i = TapChoice(true);
		assertEquals(JoinGame.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("isSoundOn", false));
	}
}
