package com.dorverel.lib;

/**
 * A pair of value arrays: ints and strings. The setters copy the given array; the getters return
 * the live internal one, so writes through it change the parameter.
 */
public class cParam
{
	private int[] m_ints;
	private String[] m_strs;

	public static cParam Create() { return new cParam(); }

	public void SetIntArray(int[] a)
	{
		m_ints = (a == null) ? null : (int[]) a.clone();
	}

	public int[] GetDataInt()
	{
		return m_ints;
	}

	public void SetStrArray(String[] a)
	{
		m_strs = (a == null) ? null : (String[]) a.clone();
	}

	/** May be null. */
	public String[] GetDataStr()
	{
		return m_strs;
	}

	public int GetInt(int i)
	{
		return m_ints[i];
	}

	public void SetInt(int i, int v)
	{
		m_ints[i] = v;
	}

	/** Null when there are no strings. */
	public String GetStr(int i)
	{
		return (m_strs == null) ? null : m_strs[i];
	}
}
