package com.dorverel.app;

import com.dorverel.lib.cParam;
import com.dorverel.lib.zIni;

import java.util.Hashtable;
import java.util.Random;

/**
 * Item definitions and item instances, all static. The tables come from "/item.ini":
 * ITEM (define id -> definition row, short[]), TYPE (item type -> name text, pack type, equip
 * position), ATTR (attribute row -> bonus script, drop bonus group, property), PROP (property ->
 * name text), BONUS (bonus group -> count of bonuses, then slot:min:max choices) and POOL
 * (chapter -> define id, weight, ...; key 0 is the default pool).
 * An instance is a cParam: ints {instance id, define id, count, equipped, 0, 0}, string [0] its
 * bonus script (the definition's attribute script plus any random bonus).
 */
public class zItem
{
	/** Definition row columns. */
	public static final int DEF_TYPE = 0;
	public static final int DEF_ATTR = 14;

	/** Attribute row columns. */
	public static final int ATTR_SCRIPT = 0;
	public static final int ATTR_DROP_GROUP = 1;

	private static final int SCRIPT_SLOTS = 24;

	private static Hashtable s_defs, s_types, s_attrs, s_props, s_bonus, s_pools;
	private static int[] s_pool;
	private static int s_poolChapter = -1;
	private static int s_nextInstanceId = 1;
	private static final Random s_rand = new Random();

	private static void Load()
	{
		if (s_defs != null) return;
		s_types = Section("TYPE", 0);
		s_attrs = Section("ATTR", 3);
		s_props = Section("PROP", 0);
		s_bonus = Section("BONUS", 3);
		s_pools = Section("POOL", 0);
		s_defs = Section("ITEM", 1);
	}

	private static Hashtable Section(String name, int valueType)
	{
		Hashtable t = zIni.LoadAndPickSection("/item.ini", 0, valueType, name, "UTF-8");
		return t == null ? new Hashtable() : t;
	}

	/** The definition row of an item (16 shorts); null for an unknown id. */
	public static short[] GetDef(int defineId)
	{
		Load();
		return (short[]) s_defs.get(Integer.valueOf(defineId));
	}

	private static int[] TypeRow(int defineId)
	{
		short[] d = GetDef(defineId);
		return d == null ? null : (int[]) s_types.get(Integer.valueOf(d[DEF_TYPE]));
	}

	/** 0 equip, 1 material, 2 medicine, 3 other, 4 treasure; -1 for an unknown id. */
	public static int GetPackType(int defineId)
	{
		int[] t = TypeRow(defineId);
		return t == null ? -1 : t[1];
	}

	/** Slot in zCharData.Equips: 0 weapon, 1 armour, 2 helmet, 3 boots, 4 ring, 5 necklace; -1 not equipment. */
	public static int GetEquipPos(int defineId)
	{
		int[] t = TypeRow(defineId);
		return t == null ? -1 : t[2];
	}

	public static String GetTypeString(int type)
	{
		Load();
		int[] t = (int[]) s_types.get(Integer.valueOf(type));
		return t == null ? "" : zServiceText.GetString(t[0]);
	}

	/** {bonus script, drop bonus group, property} of an attribute row; null for -1 or unknown. */
	public static String[] GetAttr(int row)
	{
		Load();
		return (String[]) s_attrs.get(Integer.valueOf(row));
	}

	/** Display name of a property (0 none, 1 fire, 2 ice, 3 thunder, 4 poison). */
	public static String getStringPropety(int p)
	{
		Load();
		int[] t = (int[]) s_props.get(Integer.valueOf(p));
		return t == null ? "" : zServiceText.GetString(t[0]);
	}

	/** A new instance of count items; its script is the attribute script plus the given one. */
	public static cParam GetParam(int defineId, int count, String script)
	{
		short[] d = GetDef(defineId);
		String base = null;
		if (d != null) {
			String[] attr = GetAttr(d[DEF_ATTR]);
			if (attr != null) base = attr[ATTR_SCRIPT];
		}
		cParam p = cParam.Create();
		p.SetIntArray(new int[] { NewInstanceId(), defineId, count, 0, 0, 0 });
		p.SetStrArray(new String[] { MergeScripts(base, script) });
		return p;
	}

	/** Instance ids are saved as shorts, so they run 1..32767 and wrap. */
	private static synchronized int NewInstanceId()
	{
		int id = s_nextInstanceId;
		s_nextInstanceId = (id >= Short.MAX_VALUE) ? 1 : id + 1;
		return id;
	}

	/**
	 * A random bonus from a group: the row is {count, "slot:min:max", ...}; count distinct
	 * choices are drawn, each with a value in min..max. Null for an unknown group.
	 */
	public static String GenerateBonusScript(int group)
	{
		Load();
		String[] row = (String[]) s_bonus.get(Integer.valueOf(group));
		if (row == null || row.length < 2) return null;
		int choices = row.length - 1;
		int count = Math.min(Integer.parseInt(row[0]), choices);
		boolean[] used = new boolean[choices];
		int[] sum = new int[SCRIPT_SLOTS];
		for (int n = 0; n < count; n++) {
			int k = s_rand.nextInt(choices);
			while (used[k]) k = (k + 1) % choices;
			used[k] = true;
			String[] f = zIni.Split(row[1 + k], 0, ":");
			int min = Integer.parseInt(f[1]), max = Integer.parseInt(f[2]);
			sum[Integer.parseInt(f[0])] += min + s_rand.nextInt(max - min + 1);
		}
		return ToScript(sum);
	}

	/** Adds two scripts slot by slot; null when both are empty. */
	static String MergeScripts(String a, String b)
	{
		int[] sum = new int[SCRIPT_SLOTS];
		ParseScript(sum, a);
		ParseScript(sum, b);
		return ToScript(sum);
	}

	/** Adds a bonus script's "slot:value" pairs into sum; malformed pairs and other slots are skipped. */
	static void ParseScript(int[] sum, String s)
	{
		if (s == null) return;
		String[] pairs = zIni.Split(s, 0, ";");
		for (int i = 0; i < pairs.length; i++) {
			int c = pairs[i].indexOf(':');
			if (c < 0) continue;
			try {
				int slot = Integer.parseInt(pairs[i].substring(0, c).trim());
				int value = Integer.parseInt(pairs[i].substring(c + 1).trim());
				if (slot >= 0 && slot < sum.length) sum[slot] += value;
			} catch (NumberFormatException e) {
				// not a pair of numbers: skipped
			}
		}
	}

	private static String ToScript(int[] sum)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sum.length; i++) {
			if (sum[i] == 0) continue;
			if (sb.length() > 0) sb.append(';');
			sb.append(i).append(':').append(sum[i]);
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	/** No item of the data has a timed effect, so there is nothing to tick. */
	public static void ItemTimerUpdate()
	{
	}

	/** Picks the drop pool of the current chapter (the default pool when it has none). */
	public static void InitPool()
	{
		int chapter = zGame.GetChapter();
		if (chapter == s_poolChapter) return;
		Load();
		s_pool = (int[]) s_pools.get(Integer.valueOf(chapter));
		if (s_pool == null) s_pool = (int[]) s_pools.get(Integer.valueOf(0));
		s_poolChapter = chapter;
	}

	/** A define id drawn from the pool by weight; -1 when the pool is empty. */
	public static int PickFromPool()
	{
		int[] pool = s_pool;
		if (pool == null) return -1;
		int total = 0;
		for (int i = 1; i < pool.length; i += 2) total += pool[i];
		if (total <= 0) return -1;
		int r = s_rand.nextInt(total);
		for (int i = 1; i < pool.length; i += 2) {
			r -= pool[i];
			if (r < 0) return pool[i - 1];
		}
		return -1;
	}

	/** A dropped item: one of it, with a random bonus from its attribute row's drop group. */
	public static cParam GetDropParam(int defineId)
	{
		short[] d = GetDef(defineId);
		String[] attr = d == null ? null : GetAttr(d[DEF_ATTR]);
		String bonus = attr == null ? null : GenerateBonusScript(Integer.parseInt(attr[ATTR_DROP_GROUP]));
		return GetParam(defineId, 1, bonus);
	}

	/** Compacts every pack (timer code 6); the equipment pack needs the hero for its Equips. */
	public static void ManageItem()
	{
		for (int i = 0; i < zPack.PACK_TYPE_NUM; i++) {
			cParam[] pack = zPack.Packs[i];
			if (pack == null || (i == zPack.PACK_TYPE_EQUIP && zGame.playerMC == null)) continue;
			zPack.s_isNeedClearUpPack = true;
			zPack.ClearUpPack(pack);
		}
	}
}
