/*
 * Checks zByteArrayStream, a cursor over a byte array that reads and writes little-endian values,
 * seeks absolutely (origin 0) or relatively (origin 1) and reports end of data.
 */
package com.dorverel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class zByteArrayStreamTest
{
	@Test
	public void readsLittleEndianSignedAndUnsigned()
	{
		byte[] b = { 0x34, 0x12, (byte) 0xFE, (byte) 0xFF, (byte) 0x80, 0x01, 0x00, 0x00, (byte) 0x80, 0x00 };
		zByteArrayStream s = new zByteArrayStream(b);
		assertEquals(0x1234, s.GetShort());
		assertEquals(-2, s.GetShort());
		assertEquals(-128, s.GetByte());
		// Bytes 01 00 00 80, low byte first, give 0x80000001; the trailing 00 reads as false.
		assertEquals(0x80000001, s.GetInt());
		assertFalse(s.GetBoolean());
		s.Seek(2, 0);
		// The two bytes that read as -2 give 0xFFFE unsigned, and 0x80 gives 128 rather than -128.
		assertEquals(0xFFFE, s.GetUInt16());
		assertEquals(0x80, s.GetUInt8());
	}

	@Test
	public void writesIntoTheCallersArray()
	{
		byte[] b = new byte[4];
		zByteArrayStream s = new zByteArrayStream(b);
		s.SetShort(0x1234);
		s.SetByte(-1);
		assertSame(b, s.GetData());
		assertArrayEquals(new byte[] { 0x34, 0x12, (byte) 0xFF, 0 }, b);
	}

	@Test
	public void seekRelativeAndEof()
	{
		zByteArrayStream s = new zByteArrayStream(new byte[] { 1, 2, 3 });
		s.Seek(2, 1);
		s.Seek(-1, 1);
		assertEquals(2, s.GetByte());
		assertFalse(s.EOF());
		s.GetByte();
		assertTrue(s.EOF());
		s.Seek(0, 0);
		s.ResetData();
		assertTrue(s.EOF());
	}
}
