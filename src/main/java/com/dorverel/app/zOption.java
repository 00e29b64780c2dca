package com.dorverel.app;

public class zOption extends zObject
{
	public static boolean s_isRunning;
	public void Show() { }
	public void Close() { }
	public void Draw() { }
	public boolean ProcessMsg(zMsg msg) { return false; }
}
