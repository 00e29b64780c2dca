/*
 * Checks INIConfig parsing of UTF-8 text and its null or 0 results for missing sections and keys.
 */
package com.dorverel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class INIConfigTest
{
	private static INIConfig Load(String text) throws Exception
	{
		INIConfig ini = new INIConfig();
		ini.Load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		return ini;
	}

	@Test
	public void readsSectionsKeysAndComments() throws Exception
	{
		// Mixes CRLF and LF endings, puts a key before any section and reopens BEG.
		INIConfig ini = Load("// head\r\nnone=0\r\n:BEG\r\nN=SOF\r\n//K=skipped\r\nT=a=b\r\n:SOF\nC=ff\nV=12\n:BEG\nX=中文");
		assertEquals("SOF", ini.GetStr("BEG", "N"));
		assertEquals("a=b", ini.GetStr("BEG", "T"));
		assertNull(ini.GetStr("BEG", "//K"));
		assertEquals("中文", ini.GetStr("BEG", "X"));
		assertEquals(255, ini.GetHexInt("SOF", "C"));
		assertEquals(12, ini.GetInt("SOF", "V"));
		// Reopening BEG merges into one section, and the key before the first header adds none.
		assertEquals(2, ini.Sections.size());
	}

	@Test
	public void missingKeysAndSections() throws Exception
	{
		INIConfig ini = Load(":A\nk=1\n");
		assertEquals(0, ini.GetInt("A", "none"));
		assertNull(ini.GetStr("B", "k"));
		assertEquals(0, ini.GetHexInt("B", "k"));
		// SetStr on a missing section leaves it absent; on an existing key it replaces the value.
		ini.SetStr("B", "k", "2");
		assertNull(ini.GetSection("B"));
		ini.SetStr("A", "k", "3");
		assertEquals(3, ini.GetInt("A", "k"));
	}
}
