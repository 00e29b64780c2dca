/*
 * Checks GLLib's input handling: Game_TranslateKeyCode turns raw key codes into bit flags, a key
 * pressed between frames is seen by the next RunFrame only, and Pause then Resume sets
 * s_backFromInterrupt until one frame has run.
 */
package com.dorverel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorverel.MidpTestRunner;

@RunWith(MidpTestRunner.class)
public class GLLibTest
{
	@Test
	public void translatesRawKeysByTheKeyTable()
	{
		int[] raw = { -1, -2, -3, -4, -5, '0', '2', '5', '8', -6, -7, '*', '#', 99 };
		// Each bit matches the raw code at the same index, so '5' gives 0x800 and 99, which has no
		// entry, gives 0.
		int[] bits = { 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x100, 0x800, 0x4000, 0x40000, 0x80000, 0x10000, 0x20000, 0 };
		int[] got = new int[raw.length];
		for (int i = 0; i < raw.length; i++) got[i] = GLLib.Game_TranslateKeyCode(raw[i]);
		assertArrayEquals(bits, got);
	}

	@Test
	public void keyPressCountsForTheNextFrameOnlyAndResumeDropsOneFrame()
	{
		final List<Boolean> seen = new ArrayList<Boolean>();
		GLLib game = new GLLib(null, null) {
			@Override
			public void Game_Run()
			{
				seen.add(WasKeyPressed(0x40000) || WasKeyPressed(0x80000));
			}
		};
		game.keyPressed(-6);
		game.keyReleased(-6);
		// Pressed and released before any frame has run, the key is not visible yet.
		assertFalse(GLLib.WasKeyPressed(0x40000));
		game.RunFrame();
		game.RunFrame();
		assertEquals(List.of(true, false), seen);

		game.Pause();
		game.Resume();
		assertTrue(GLLib.s_backFromInterrupt);
		game.RunFrame();
		assertFalse(GLLib.s_backFromInterrupt);
	}
}
