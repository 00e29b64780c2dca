package com.dorverel.lib;

public class zgUtil
{
	public static void Dbg(String s) { }
	public static void Err(String s) { }
	public static void DBG_PrintStackTrace(String s) { }
	public static String CombinStringInt(String s, int n) { return s + n; }
	public static int[] Math_QuickSortIndices(int[] values, int a, int b, int c, int count) { return new int[count]; }
	public static byte[] GetBin(String path) { return null; }
	public static void DrawBox(int x, int y, int w, int h, int argb, boolean filled, boolean border) { }
	public static void DrawBar(int x, int y, int w, zSprite spr, int leftF, int midF, int rightF, int leftLen, int midLen, int rightLen) { }
}
