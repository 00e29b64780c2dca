package com.dorverel.lib;

import javax.microedition.lcdui.Graphics;

public class zProfile
{
	public static void Start(String tag) { }
	public static void End(String tag, int slot) { }
	public static void Paint(Graphics g, int x, int y, int width) { }
	public static void CheckCheat(int key) { }
	public static void setCheater(zCheatInterface c) { }
}
