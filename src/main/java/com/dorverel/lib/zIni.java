package com.dorverel.lib;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import com.dorverel.app.INIConfig;

/**
 * Typed tables from resource INI files in Config.ini's syntax (scanned by INIConfig): ":SECTION",
 * "key=value", "//" comments. Values are comma-separated lists; tokens are trimmed.
 * keyType 3 gives String keys, any other (0, 2) Integer keys. valueType 0 int[], 1 short[],
 * 2 byte[], 3 String[], 4 cParam (ints and strings of the same tokens; a non-number reads as 0).
 */
public class zIni
{
	private static final int KEY_STRING = 3;
	private static final int VALUE_SHORT = 1;
	private static final int VALUE_BYTE = 2;
	private static final int VALUE_STRING = 3;
	private static final int VALUE_PARAM = 4;

	/**
	 * Loads one section into a new Hashtable. Null when the file or the section is missing. The
	 * file is always read as UTF-8 (the only encoding the callers pass). An int key that is not a
	 * number is skipped.
	 */
	public static Hashtable LoadAndPickSection(String path, int keyType, int valueType, String section, String encoding)
	{
		InputStream is = GLLib.GetResourceAsStream(path);
		if (is == null) return null;
		INIConfig ini = new INIConfig();
		try {
			ini.Load(is);
		} catch (IOException e) {
			zgUtil.Err("zIni: cannot read " + path + ": " + e);
			return null;
		} finally {
			try { is.close(); } catch (IOException e) { }
		}
		Hashtable src = ini.GetSection(section);
		if (src == null) return null;

		Hashtable res = new Hashtable();
		for (Enumeration e = src.keys(); e.hasMoreElements();)
		{
			String k = (String) e.nextElement();
			Object value = Split((String) src.get(k), 0, ",", valueType);
			k = k.trim();
			if (keyType == KEY_STRING) {
				res.put(k, value);
			} else {
				try {
					res.put(Integer.valueOf(k), value);
				} catch (NumberFormatException ex) {
					zgUtil.Err("zIni: key '" + k + "' of " + path + " [" + section + "] is not a number");
				}
			}
		}
		return res;
	}

	/** Splits s from index start at sep into trimmed tokens of the given value type. */
	public static Object Split(String s, int start, String sep, int valueType)
	{
		String[] tok = Split(s, start, sep);
		switch (valueType)
		{
		case VALUE_SHORT: {
			short[] a = new short[tok.length];
			for (int i = 0; i < a.length; i++) a[i] = (short) ParseInt(tok[i]);
			return a;
		}
		case VALUE_BYTE: {
			byte[] a = new byte[tok.length];
			for (int i = 0; i < a.length; i++) a[i] = (byte) ParseInt(tok[i]);
			return a;
		}
		case VALUE_STRING:
			return tok;
		case VALUE_PARAM: {
			cParam p = cParam.Create();
			p.SetIntArray(ToInts(tok));
			p.SetStrArray(tok);
			return p;
		}
		default:
			return ToInts(tok);
		}
	}

	/** Splits s from index start at the literal sep; tokens are trimmed. Blank text gives no token. */
	public static String[] Split(String s, int start, String sep)
	{
		String text = s.substring(start);
		if (text.trim().length() == 0) return new String[0];
		int n = 1;
		for (int i = text.indexOf(sep); i >= 0; i = text.indexOf(sep, i + sep.length())) n++;
		String[] tok = new String[n];
		int from = 0;
		for (int i = 0; i < n; i++)
		{
			int to = (i < n - 1) ? text.indexOf(sep, from) : text.length();
			tok[i] = text.substring(from, to).trim();
			from = to + sep.length();
		}
		return tok;
	}

	private static int[] ToInts(String[] tok)
	{
		int[] a = new int[tok.length];
		for (int i = 0; i < a.length; i++) a[i] = ParseInt(tok[i]);
		return a;
	}

	/** A token that is not a decimal number reads as 0. */
	private static int ParseInt(String t)
	{
		try {
			return Integer.parseInt(t);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
