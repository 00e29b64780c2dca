package com.dorverel.lib;

public class zByteArrayStream
{
	public zByteArrayStream(byte[] buf) { }
	public byte GetByte() { return 0; }
	public short GetShort() { return 0; }
	public int GetUInt8() { return 0; }
	public int GetUInt16() { return 0; }
	public int GetInt() { return 0; }
	public boolean GetBoolean() { return false; }
	public int GetOffset() { return 0; }
	public void Seek(int pos, int whence) { }
	public boolean EOF() { return true; }
	public void ResetData() { }
	public void SetShort(int v) { }
	public void SetByte(int v) { }
	public byte[] GetData() { return null; }
}
