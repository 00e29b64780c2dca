package com.dorverel.app;

import com.dorverel.lib.zByteArrayStream;

public class zEnemy extends zCreature
{
	public static int s_showNameAndHPInScreenMidEnemyCount;
	public static zEnemy load(zByteArrayStream s, int srcOff) { return null; }
	public boolean ProcessMsg(zMsg msg) { return false; }
}
