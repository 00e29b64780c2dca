/*
 * Checks that zgUtil.Math_QuickSortIndices orders indices by value with ties kept in their order,
 * and that GetBin returns a resource's bytes, or null when the resource is missing.
 */
package com.dorverel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class zgUtilTest
{
	@Test
	public void sortIndicesAscendingAndStable()
	{
		int[] z = { 5, 1, 5, 0, -4, 3, 9 };
		// only the first count values take part
		assertArrayEquals(new int[] { 4, 3, 1, 5, 0, 2 }, zgUtil.Math_QuickSortIndices(z, 1, 0, 0, 6));
	}

	@Test
	public void getBinReadsTheWholeResourceOrNull()
	{
		assertEquals(70, zgUtil.GetBin("/libcore/t.ini").length);
		assertNull(zgUtil.GetBin("/libcore/none.bin"));
	}
}
