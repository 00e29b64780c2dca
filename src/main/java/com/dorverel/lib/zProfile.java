package com.dorverel.lib;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;

/**
 * Profiler hooks (no-ops) and the cheat-key recogniser. Cheats are four digit keys in a row:
 * 7 7 1 0 -> code 10, 7 7 1 1 -> 11, 7 7 1 2 -> 12, 7 7 1 3 -> 13 (codes as zCheatInterface).
 * Keys arrive on the UI thread; a matched cheat is carried out by the next frame's Start, on the
 * game loop's thread.
 */
public class zProfile
{
	// Translated keys: digit n = 1 << (n + 6).
	private static final int K0 = 1 << 6, K1 = 1 << 7, K2 = 1 << 8, K3 = 1 << 9, K7 = 1 << 13;
	private static final int[][] CHEATS = {
		{ K7, K7, K1, K0 },
		{ K7, K7, K1, K1 },
		{ K7, K7, K1, K2 },
		{ K7, K7, K1, K3 },
	};
	private static final int FIRST_CHEAT_CODE = 10;

	private static zCheatInterface s_cheater;
	// The last keys pressed, newest last.
	private static final int[] s_keys = new int[4];
	private static volatile int s_pendingCheat;

	public static void Start(String tag)
	{
		int code = s_pendingCheat;
		if (code != 0) {
			s_pendingCheat = 0;
			if (s_cheater != null) s_cheater.doCheat(code);
		}
	}

	public static void End(String tag, int slot) { }
	public static void Paint(Graphics g, int x, int y, int width) { }

	/**
	 * Feeds one translated key press. When the last four keys form a sequence, the cheater gets
	 * its code at the next Start and the recogniser starts over. Any other key breaks the sequence
	 * being typed.
	 */
	public static void CheckCheat(int key)
	{
		int[] k = s_keys;
		System.arraycopy(k, 1, k, 0, k.length - 1);
		k[k.length - 1] = key;
		for (int c = 0; c < CHEATS.length; c++)
		{
			if (Arrays.equals(k, CHEATS[c]))
			{
				Arrays.fill(k, 0);
				s_pendingCheat = FIRST_CHEAT_CODE + c;
				return;
			}
		}
	}

	public static void setCheater(zCheatInterface c)
	{
		s_cheater = c;
	}
}
