package com.dorverel.app;

import com.dorverel.lib.cParam;

/**
 * The hero's numbers: the basic array, the skill levels (one per skill of the job's list,
 * zGame.getJobSkills order), and the run-time stats = basic stats plus the bonus scripts of the
 * equipped items (the instance script, which zItem.GetParam builds from the item's attribute
 * row and its random bonus).
 */
public class zPlayerData extends zCharData
{
	public int[] m_skillLevel = new int[8];

	/**
	 * Adds an item bonus script ("slot:value;slot:value", slots in getRunTime order) into out.
	 * Null or empty adds nothing; a malformed pair or a slot outside out is skipped.
	 */
	public void ComputeScript(int[] out, String script, Object ctx)
	{
		zItem.ParseScript(out, script);
	}

	/** Recomputed on each call, so an equipment change shows at once. */
	public int[] getRunTime()
	{
		int[] rt = m_runTime;
		for (int i = 0; i < ATTR_NUM; i++) rt[i] = 0;
		System.arraycopy(m_basic, 0, rt, 0, STAT_NUM);
		for (int e = 0; e < Equips.length; e++) {
			if (Equips[e] < 0 || zPack.Packs[zPack.PACK_TYPE_EQUIP] == null) continue;
			cParam item = zPack.GetItemData(zPack.PACK_TYPE_EQUIP, Equips[e]);
			if (item != null && item.GetInt(zPack.PACK_IDX_DEFINEID) > 0 && item.GetInt(zPack.PACK_IDX_NUM) > 0) {
				ComputeScript(rt, item.GetStr(0), null);
			}
		}
		rt[B_JOB] = m_basic[B_JOB];
		return rt;
	}
}
