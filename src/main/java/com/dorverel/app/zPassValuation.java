package com.dorverel.app;

public class zPassValuation extends zObject
{
	public static boolean s_isPassValuationRunning, s_timeStart;
	public static int s_passTime;
	public void Show(int param) { }
	public void ResetCalParam() { }
	public void Draw() { }
	public boolean ProcessMsg(zMsg msg) { return false; }
}
