/*
 * Checks zServiceText after Init and Load(0, 0): id 3300 gives its text, while -1 and an unlisted
 * id both give the empty string.
 */
package com.dorverel.app;

import static org.junit.Assert.assertEquals;

import com.dorverel.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class zServiceTextTest
{
	@Test
	public void minusOneAndUnknownIdsGiveEmptyText()
	{
		zServiceText.Init();
		zServiceText.Load(0, 0);
		assertEquals("\u6e38\u620f\u5e2e\u52a9", zServiceText.GetString(3300));
		assertEquals("", zServiceText.GetString(-1));
		assertEquals("", zServiceText.GetString(99999));
	}
}
