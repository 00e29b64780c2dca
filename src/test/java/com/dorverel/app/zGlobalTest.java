/*
 * Shows that zGlobal keeps two separate lookups. Clean removes an object from the GUID lookup but
 * leaves it in its layer slot, and only CleanAllLayerObjs empties that slot.
 */
package com.dorverel.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dorverel.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class zGlobalTest
{
	@Test
	public void objectsAreFoundByGuidUntilCleanedAndByLayerUntilCleared()
	{
		// Constructing the object alone registers it by GUID, as the next assert shows.
		zObject o = new zObject() {
			public boolean ProcessMsg(zMsg msg)
			{
				return false;
			}
		};
		assertSame(o, zGlobal.GetObjById(o.GetGUID()));
		o.setLayerID(7);
		zGlobal.AddLayerObj(o);
		o.Clean();
		assertNull(zGlobal.GetObjById(o.GetGUID()));
		assertSame(o, zGlobal.GetLayerObj(7));
		zGlobal.CleanAllLayerObjs();
		assertNull(zGlobal.GetLayerObj(7));
	}
}
