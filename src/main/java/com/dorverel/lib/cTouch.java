package com.dorverel.lib;

public class cTouch
{
	public static void setVirtualKeysState(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g, boolean h, boolean i) { }
}
