package com.dorverel.app;

public class zHud extends zObject
{
	public void Show() { }
	public void Close() { }
	public void Draw() { }
	public static void SetScrollMsg(String[] msgs) { }
	public boolean ProcessMsg(zMsg msg) { return false; }
}
