package com.dorverel.lib;

import java.util.Hashtable;

public class zIni
{
	public static Hashtable LoadAndPickSection(String path, int keyType, int valueType, String section, String encoding) { return null; }
	public static Object Split(String s, int start, String sep, int valueType) { return null; }
	public static String[] Split(String s, int start, String sep) { return null; }
}
