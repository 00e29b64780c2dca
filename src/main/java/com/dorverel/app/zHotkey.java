package com.dorverel.app;

public class zHotkey extends zObject
{
	public boolean ProcessMsg(zMsg msg) { return false; }
	public void Draw() { }
	public static int[] getHotKeyPos() { return null; }
	public static int getCanvasKey(int slot) { return 0; }
}
