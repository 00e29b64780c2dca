package com.dorverel.app;

import com.dorverel.lib.GLLib;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The game's text by numeric id. Bank n is the resource /text<n>.ini, in Config.ini's syntax:
 * section :TEXT with lines id=text. In a text, \n is a line break; \digit palette switches are
 * kept for zFont. -1 and unknown ids give "".
 */
public class zServiceText
{
	private static Hashtable s_banks;

	public static void Init()
	{
		s_banks = new Hashtable();
	}

	public static void Load(int bank, int unused)
	{
		INIConfig ini = new INIConfig();
		InputStream is = GLLib.GetResourceAsStream("/text" + bank + ".ini");
		if (is == null) return;
		try {
			ini.Load(is);
		} catch (Exception e) {
			return;
		}
		Hashtable sec = ini.GetSection("TEXT");
		if (sec == null) return;
		Hashtable texts = new Hashtable();
		for (Enumeration e = sec.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			texts.put(Integer.valueOf(key.trim()), ((String) sec.get(key)).replace("\\n", "\n"));
		}
		s_banks.put(Integer.valueOf(bank), texts);
	}

	public static void Unload(int bank)
	{
		s_banks.remove(Integer.valueOf(bank));
	}

	public static String GetString(int id)
	{
		for (Enumeration e = s_banks.elements(); e.hasMoreElements();) {
			String s = (String) ((Hashtable) e.nextElement()).get(Integer.valueOf(id));
			if (s != null) return s;
		}
		return "";
	}
}
