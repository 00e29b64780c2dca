package com.dorverel.app;

/**
 * A timer record for zTimer (layout in zTimer's header).
 */
public class zCallback
{
	/** [0] next fire time in ms, [1] interval (0 = once), [2] remaining ms (-1 = endless). */
	public long[] LData = new long[3];
	/** [0] timer id, [1] message code, [2] target GUID. */
	public int[] IData = new int[3];
	public int[] param = new int[1];

	/** Frees a record that zTimer has finished with. */
	public static void Destroy(zCallback cb)
	{
		cb.LData = null;
		cb.IData = null;
		cb.param = null;
	}
}
