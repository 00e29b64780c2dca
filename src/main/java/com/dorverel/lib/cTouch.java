/*
 * Nine flags sit in one shared static array, which setVirtualKeysState overwrites in argument
 * order, a to index 0 through i to 8.
 */
package com.dorverel.lib;

/**
 * Enabled state of the nine on-screen virtual keys.
 */
public class cTouch
{
	public static final boolean[] s_virtualKeysState = new boolean[9];

	public static void setVirtualKeysState(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g, boolean h, boolean i)
	{
		boolean[] s = s_virtualKeysState;
		s[0] = a; s[1] = b; s[2] = c;
		s[3] = d; s[4] = e; s[5] = f;
		s[6] = g; s[7] = h; s[8] = i;
	}
}
