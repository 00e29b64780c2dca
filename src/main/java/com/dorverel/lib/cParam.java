package com.dorverel.lib;

public class cParam
{
	public static cParam Create() { return new cParam(); }
	public void SetIntArray(int[] a) { }
	public int[] GetDataInt() { return null; }
	public void SetStrArray(String[] a) { }
	public String[] GetDataStr() { return null; }
	public int GetInt(int i) { return 0; }
	public void SetInt(int i, int v) { }
	public String GetStr(int i) { return null; }
}
