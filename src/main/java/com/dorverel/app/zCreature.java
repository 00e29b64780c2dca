package com.dorverel.app;

public abstract class zCreature extends zObject
{
	public static void LoadEffectDefine(int job) { }
}
