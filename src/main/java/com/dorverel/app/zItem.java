package com.dorverel.app;

import com.dorverel.lib.cParam;

public class zItem
{
	public static short[] GetDef(int defineId) { return new short[16]; }
	public static int GetPackType(int defineId) { return 0; }
	public static int GetEquipPos(int defineId) { return 0; }
	public static String GetTypeString(int type) { return ""; }
	public static String[] GetAttr(int row) { return null; }
	public static String getStringPropety(int p) { return ""; }
	public static cParam GetParam(int defineId, int count, String script) { return cParam.Create(); }
	public static String GenerateBonusScript(int group) { return ""; }
	public static void ItemTimerUpdate() { }
	public static void InitPool() { }
	public static void ManageItem() { }
}
