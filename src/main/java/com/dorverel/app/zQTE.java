package com.dorverel.app;

public class zQTE extends zObject
{
	public static boolean s_isRunning, s_canClose;
	public static void UpdateQTE(zQTE q) { }
	public void AddToQTEQue(int freeze, int seq, int miss, int succ, int fail, int level) { }
	public void Close() { }
	public void Draw() { }
	public boolean ProcessMsg(zMsg msg) { return false; }
}
