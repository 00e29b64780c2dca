/*
 * Checks that digit sequences fed to zProfile.CheckCheat, one key per simulated frame, reach the
 * registered zCheatInterface as codes, and that a wrong digit breaks a sequence.
 */
package com.dorverel.lib;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class zProfileTest
{
	/**
	 * Key bit of digit n; for example, D(7) is 1 << 13, which is 8192.
	 */
	private static int D(int n) { return 1 << (n + 6); }

	private static List<Integer> Press(int... digits)
	{
		final List<Integer> codes = new ArrayList<Integer>();
		zProfile.setCheater(new zCheatInterface() {
			public boolean doCheat(int code) { codes.add(code); return true; }
		});
		for (int d : digits) {
			zProfile.CheckCheat(D(d));
			// the game loop's next frame
			zProfile.Start("run");
		}
		return codes;
	}

	@Test
	public void sequencesReachDoCheat()
	{
		assertEquals(Arrays.asList(12, 10), Press(7, 7, 1, 2, 7, 7, 1, 0));
	}

	@Test
	public void wrongKeyBreaksTheSequence()
	{
		assertEquals(Arrays.asList(13), Press(7, 7, 5, 1, 3, 7, 7, 1, 3));
	}
}
