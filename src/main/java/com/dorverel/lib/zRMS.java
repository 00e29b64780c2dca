package com.dorverel.lib;

public class zRMS
{
	public static byte[] Rms_Read(String name) { return null; }
	public static void Rms_Write(String name, byte[] data) { }
	public static void Rms_Delete(String name) { }
}
