package com.dorverel.app;

public class zPlayerData extends zCharData
{
	public void ComputeScript(int[] out, String script, Object ctx) { }
}
