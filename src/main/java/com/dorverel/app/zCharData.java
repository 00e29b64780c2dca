package com.dorverel.app;

/**
 * A character's numbers. getBasic() is the live array of what the character is (see the B_*
 * slots); getRunTime() gives the current stats in the same order as the first twelve basic slots
 * (0 str, 1 agi, 2 vit, 3 luck, 4 atk, 5 def, 6 flee, 7 hit, 8 crit, 9 toughness, 10 maxHP,
 * 11 maxMP) with [20] the job bitmask. Equips holds, per equipment slot (zItem.GetEquipPos), the
 * index of the worn item in pack 0; negative = empty.
 */
public class zCharData
{
	public static final int ATTR_NUM = 24;
	/** Stats 0..11 as in getRunTime, from the job and the level. */
	public static final int STAT_NUM = 12;
	public static final int B_LEVEL = 12;
	public static final int B_EXP = 13;
	public static final int B_MONEY = 14;
	public static final int B_RAGE = 16;
	public static final int B_INIT_JOB = 19;
	public static final int B_JOB = 20;
	public static final int B_SKILL_POINT = 22;

	/** Weapon, armour, helmet, boots, ring, necklace (zItem's equip positions 0..5). */
	public static final int EQUIP_SLOTS = 6;

	public int[] Equips = new int[EQUIP_SLOTS];
	protected final int[] m_basic = new int[ATTR_NUM];
	protected final int[] m_runTime = new int[ATTR_NUM];

	public zCharData()
	{
		for (int i = 0; i < EQUIP_SLOTS; i++) Equips[i] = -1;
	}

	public int[] getRunTime()
	{
		return m_runTime;
	}

	public int[] getBasic()
	{
		return m_basic;
	}
}
