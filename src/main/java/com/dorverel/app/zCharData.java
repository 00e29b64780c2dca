package com.dorverel.app;

public class zCharData
{
	public int[] Equips;
	public int[] getRunTime() { return new int[24]; }
	public int[] getBasic() { return new int[24]; }
}
