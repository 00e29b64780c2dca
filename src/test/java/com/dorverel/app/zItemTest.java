/*
 * Bonus runs a script through zPlayerData.ComputeScript into a 24-slot stat array, so both
 * generated and stored bonuses can be read slot by slot. The tests check that bonus group 4 yields
 * exactly two of its four stats within their ranges. They check that GetParam stores id, count and
 * script and folds a given script into the item's own. They also check that unknown ids fail at
 * every entry point, and that the drop pool follows the scene set before InitPool.
 */
package com.dorverel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorverel.lib.cParam;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Item instances, bonus scripts and drop pools from the shipped /item.ini. */
public class zItemTest
{
	private static int[] Bonus(String script)
	{
		int[] b = new int[24];
		new zPlayerData().ComputeScript(b, script, null);
		return b;
	}

	@Test
	public void craftedInstanceCarriesItsAttributeAndARandomBonus()
	{
		// group 4: two distinct of atk 5..12, crit 1..4, hit 2..6, str 2..5
		int[] b = Bonus(zItem.GenerateBonusScript(4));
		// Each row holds a stat slot, its minimum and its maximum; a slot that was not chosen
		// stays 0.
		int[][] range = { { 4, 5, 12 }, { 8, 1, 4 }, { 7, 2, 6 }, { 0, 2, 5 } };
		int n = 0;
		for (int[] r : range) {
			if (b[r[0]] != 0) n++;
			assertTrue(b[r[0]] == 0 || (b[r[0]] >= r[1] && b[r[0]] <= r[2]));
		}
		assertEquals(2, n);

		cParam p = zItem.GetParam(102, 1, "4:5;8:2");
		cParam plain = zItem.GetParam(102, 1, null);
		assertEquals(Arrays.asList(102, 1, 0), Arrays.asList(p.GetInt(1), p.GetInt(2), p.GetInt(3)));
		assertNotEquals(p.GetInt(0), plain.GetInt(0));
		// Item 102's own script is "4:22;7:3"; the given "4:5;8:2" adds 5 to slot 4 (22+5=27) and
		// appends slot 8.
		assertEquals("4:27;7:3;8:2", p.GetStr(0));
		assertEquals("4:22;7:3", plain.GetStr(0));
		assertNull(zItem.GetParam(301, 5, null).GetStr(0));
	}

	@Test
	public void unknownIdsAreInvalidAndNeverReachThePack()
	{
		assertNull(zItem.GetDef(9999));
		assertEquals(-1, zItem.GetPackType(9999));
		assertNull(zItem.GenerateBonusScript(99));
		assertFalse(zPack.AddItem(zItem.GetParam(9999, 1, null)));
	}

	@Test
	public void dropPoolFollowsTheChapter()
	{
		Set<Integer> seen = new HashSet<>();
		// The scene is set first because InitPool builds the pool for the current chapter.
		zGame.SetScene(2, 1);
		zItem.InitPool();
		// 300 draws make it very likely that every member of a small pool appears at least once.
		for (int i = 0; i < 300; i++) seen.add(zItem.PickFromPool());
		assertTrue(seen.contains(304));
		assertTrue(new HashSet<>(Arrays.asList(301, 304, 305, 501, 511, 400)).containsAll(seen));
		zGame.SetScene(5, 1);
		zItem.InitPool();
		seen.clear();
		for (int i = 0; i < 300; i++) seen.add(zItem.PickFromPool());
		assertEquals(new HashSet<>(Arrays.asList(301, 302, 303, 501, 511)), seen);
	}
}
