package com.dorverel.app;

public class zEnemyData
{
	public static short[] GetEnemyDef(int enemyId) { return new short[1]; }
}
