/*
 * Checks zIni against /libcore/t.ini: LoadAndPickSection reads one named section, its two number
 * arguments pick the kind of key and value, a missing file or section gives null, and Split cuts a
 * string at a separator.
 */
package com.dorverel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.Test;

public class zIniTest
{
	private static final String INI = "/libcore/t.ini";

	@Test
	public void intKeysGiveEachValueType()
	{
		Hashtable t = zIni.LoadAndPickSection(INI, 0, 0, "A", "UTF-8");
		// "z" is no number and is skipped; keys and tokens are trimmed, a non-number token is 0
		assertEquals(2, t.size());
		assertArrayEquals(new int[] { 7, 12, -3 }, (int[]) t.get(Integer.valueOf(1)));
		assertArrayEquals(new int[] { 300, 0 }, (int[]) t.get(Integer.valueOf(2)));
		assertArrayEquals(new short[] { 300, 0 }, (short[]) zIni.LoadAndPickSection(INI, 2, 1, "A", "UTF-8").get(Integer.valueOf(2)));
		// 300 stored in a byte wraps to 44 (300 - 256).
		assertArrayEquals(new byte[] { 44, 0 }, (byte[]) zIni.LoadAndPickSection(INI, 0, 2, "A", "UTF-8").get(Integer.valueOf(2)));
		assertArrayEquals(new String[] { "300", "x" }, (String[]) zIni.LoadAndPickSection(INI, 0, 3, "A", "UTF-8").get(Integer.valueOf(2)));
	}

	@Test
	public void stringKeysWithParamValuesAnswerIntsAndStrings()
	{
		cParam p = (cParam) zIni.LoadAndPickSection(INI, 3, 4, "S", "UTF-8").get("LC0");
		assertEquals(16, p.GetInt(1));
		assertEquals("name", p.GetStr(4));
		// Slot 4 holds a string, so reading it as an int gives 0.
		assertEquals(0, p.GetInt(4));
	}

	@Test
	public void missingFileOrSectionGivesNullAndEachCallAFreshTable()
	{
		assertNull(zIni.LoadAndPickSection("/libcore/none.ini", 0, 0, "A", "UTF-8"));
		assertNull(zIni.LoadAndPickSection(INI, 0, 0, "B", "UTF-8"));
		// Each call builds a new table, so changing one result leaves later loads unaffected.
		assertNotSame(zIni.LoadAndPickSection(INI, 0, 0, "A", "UTF-8"), zIni.LoadAndPickSection(INI, 0, 0, "A", "UTF-8"));
	}

	@Test
	public void splitFromStartAtSeparator()
	{
		// Only 7 and 12 come back, without the leading x:.
		assertArrayEquals(new int[] { 7, 12 }, (int[]) zIni.Split("x:7,12", 2, ",", 0));
		assertArrayEquals(new String[] { "2", "5", "13" }, zIni.Split("2-5-13", 0, "-"));
	}
}
