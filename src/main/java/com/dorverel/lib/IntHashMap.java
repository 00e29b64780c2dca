package com.dorverel.lib;

import java.util.HashMap;
import java.util.Iterator;

/**
 * int -> Object map (the GUID registry). Synchronized: objects may register from more than one
 * thread.
 */
public class IntHashMap
{
	private final HashMap m_map = new HashMap();

	/** A snapshot of the keys at the time of the call. */
	public synchronized int[] keys()
	{
		int[] k = new int[m_map.size()];
		int n = 0;
		for (Iterator it = m_map.keySet().iterator(); it.hasNext();)
			k[n++] = ((Integer) it.next()).intValue();
		return k;
	}

	public synchronized Object get(int key)
	{
		return m_map.get(Integer.valueOf(key));
	}

	public synchronized void put(int key, Object value)
	{
		m_map.put(Integer.valueOf(key), value);
	}

	public synchronized Object remove(int key)
	{
		return m_map.remove(Integer.valueOf(key));
	}
}
