package com.dorverel.lib;

/**
 * A cursor over the caller's own byte array (no copy), for reading and writing. Little-endian,
 * like every binary of the game. Reading past the end throws ArrayIndexOutOfBoundsException.
 */
public class zByteArrayStream
{
	private byte[] m_data;
	private int m_pos;

	public zByteArrayStream(byte[] buf)
	{
		m_data = buf;
	}

	public byte GetByte()
	{
		return m_data[m_pos++];
	}

	public short GetShort()
	{
		return (short) GetUInt16();
	}

	public int GetUInt8()
	{
		return m_data[m_pos++] & 0xFF;
	}

	public int GetUInt16()
	{
		int lo = GetUInt8();
		return lo | (GetUInt8() << 8);
	}

	public int GetInt()
	{
		int lo = GetUInt16();
		return lo | (GetUInt16() << 16);
	}

	/** One byte, non-zero = true. */
	public boolean GetBoolean()
	{
		return GetByte() != 0;
	}

	public int GetOffset()
	{
		return m_pos;
	}

	/** whence 0: pos is absolute; 1: pos is relative to the cursor. */
	public void Seek(int pos, int whence)
	{
		m_pos = (whence == 1) ? m_pos + pos : pos;
	}

	/** True when no byte is left (or the data was dropped). */
	public boolean EOF()
	{
		return m_data == null || m_pos >= m_data.length;
	}

	/** Drops the data and rewinds: the stream is empty until a new one is made. */
	public void ResetData()
	{
		m_data = null;
		m_pos = 0;
	}

	/** Writes the low 16 bits at the cursor and advances. */
	public void SetShort(int v)
	{
		SetByte(v);
		SetByte(v >> 8);
	}

	/** Writes the low 8 bits at the cursor and advances. */
	public void SetByte(int v)
	{
		m_data[m_pos++] = (byte) v;
	}

	/** The wrapped array itself. */
	public byte[] GetData()
	{
		return m_data;
	}
}
