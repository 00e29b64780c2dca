package com.dorverel.app;

import com.dorverel.lib.zIni;

import java.util.Hashtable;

/**
 * Enemy definitions from "/enemy.ini", section ENEMY: id -> short[] {name text, sprite, level,
 * max HP, atk, def, exp, money, speed px/s, attack range px, sight range px, drop item define id
 * (0 = the chapter's drop pool, -1 none), drop percent}.
 */
public class zEnemyData
{
	public static final int NAME = 0, SPRITE = 1, LEVEL = 2, MAX_HP = 3, ATK = 4, DEF = 5, EXP = 6,
		MONEY = 7, SPEED = 8, ATTACK_RANGE = 9, SIGHT_RANGE = 10, DROP_ITEM = 11, DROP_PERCENT = 12;

	private static Hashtable s_defs;

	/** The definition row; null for an unknown id. */
	public static short[] GetEnemyDef(int enemyId)
	{
		if (s_defs == null) {
			s_defs = zIni.LoadAndPickSection("/enemy.ini", 0, 1, "ENEMY", "UTF-8");
			if (s_defs == null) s_defs = new Hashtable();
		}
		return (short[]) s_defs.get(Integer.valueOf(enemyId));
	}
}
