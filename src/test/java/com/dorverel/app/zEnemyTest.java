/*
 * Checks that zEnemy.load returns null for this ten-byte record at offset 0, instead of building
 * an object.
 */
package com.dorverel.app;

import static org.junit.Assert.assertNull;

import com.dorverel.MidpTestRunner;
import com.dorverel.lib.zByteArrayStream;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class zEnemyTest
{
	@Test
	public void unknownEnemyGivesNoObject()
	{
		assertNull(zEnemy.load(new zByteArrayStream(new byte[] { 4, 1, 0, 0, 0, 0, 0, 99, 0, 0 }), 0));
	}
}
