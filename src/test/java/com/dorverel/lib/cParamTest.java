/*
 * Checks that cParam's setters copy the caller's arrays, while GetDataInt returns the stored array
 * itself.
 */
package com.dorverel.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class cParamTest
{
	@Test
	public void setCopiesAndGetIsLive()
	{
		int[] src = { 1, 2 };
		String[] str = { "a" };
		cParam p = cParam.Create();
		p.SetIntArray(src);
		p.SetStrArray(str);
		src[0] = 9;
		str[0] = "b";
		assertEquals(1, p.GetInt(0));
		assertEquals("a", p.GetStr(0));
		p.GetDataInt()[1] = 7;
		assertEquals(7, p.GetInt(1));
	}
}
