package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.cParam;
import com.dorverel.lib.zAnimPlayer;
import com.dorverel.lib.zByteArrayStream;
import com.dorverel.lib.zIni;
import com.dorverel.lib.zRMS;
import com.dorverel.lib.zSprite;
import com.dorverel.lib.zgUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

/**
 * The hero. Walks and fights with the keys (code 2), takes player commands (code 8), gains exp,
 * levels, money, jewels and skill points, uses the job's skills and medicine, dies into menu 90,
 * and saves itself per initial job. It has flag 32 and stays registered across scenes.
 * Tables: /hero.ini (JOB, GROW, LEVEL, SKILL), see /work/design/FORMATS-hero.md.
 */
public class zMC extends zCreature
{
	public static boolean s_cheatInvincible, s_cheatGhostMode, s_isNeedResetMCMHP;

	public static final int KEY_UP = 0x102;
	public static final int KEY_DOWN = 0x4004;
	public static final int KEY_LEFT = 0x408;
	public static final int KEY_RIGHT = 0x1010;
	public static final int KEY_FIRE = 0x820;
	public static final int KEY_RAGE = 0x40;
	public static final int KEY_MEDICINE = 0x8000;
	/** Hot-key skill slots 0, 1, 2: keys '1', '3', '7'. */
	public static final int[] KEY_SKILLS = { 0x80, 0x200, 0x2000 };

	/** Highest level without the level-limit purchase (zGame.s_isActivateBreakLevelLimit). */
	public static final int LEVEL_CAP = 30;
	public static final int SKILL_POINTS_PER_LEVEL = 1;
	public static final int RAGE_MAX = 100;
	public static final int RAGE_PER_HIT = 4;
	public static final int RAGE_PER_HURT = 6;
	public static final int RAGE_POWER = 300;
	public static final int RAGE_RANGE = 140;
	/** A hit within this many ms of the previous one continues the combo. */
	public static final int COMBO_TIME = 2000;
	public static final int MEDICINE_CD = 1000;
	public static final int DEATH_LOSS_PERCENT = 10;
	/** The jewel (碧蓝晶钻) is this item of item.ini, kept in the pack. */
	public static final int JEWEL_ITEM = 400;
	/** Full-screen effect of the task-complete queue slot (effect.ini). */
	public static final int EFFECT_TASK_DONE = 3;

	/** Skill row columns (hero.ini SKILL). */
	public static final int SK_NAME = 0, SK_DESC = 1, SK_LEVEL = 2, SK_TYPE = 3, SK_MP = 4, SK_MP_LV = 5,
		SK_CD = 6, SK_POWER = 7, SK_POWER_LV = 8, SK_RANGE = 9, SK_TIME = 10, SK_EFFECT = 11;
	public static final int SKILL_FRONT = 0, SKILL_AROUND = 1, SKILL_SUPPORT = 2;
	/** LearnSkill results. */
	public static final int LEARN_OK = 0, LEARN_NO_POINT = 1, LEARN_AT_CAP = 2, LEARN_LOW_LEVEL = 3, LEARN_BAD = -1;

	static final String RMS_HERO = "GZ-HERO";
	static final String RMS_LAST = "GZ-HEROLAST";
	private static final int RMS_VERSION = 1;

	private static Hashtable s_jobTable, s_growTable, s_levelTable, s_skillTable;
	private static int s_combo, s_comboTime;
	private static final Random s_rand = new Random();

	private final zPlayerData m_data = new zPlayerData();
	private int m_keyDirs;
	private final int[] m_skillCD = new int[8];
	private int m_medicineCD;
	private boolean m_nb;
	private boolean m_reloadData;
	private int m_buffPercent, m_buffTime, m_buffSkill = -1;
	private zAnimPlayer m_castPlayer, m_auraPlayer;

	/**
	 * A soldier of level 1 until InitData or a load; touches no data. Flag 32 from the start, so
	 * that CleanWorld never cleans the hero (its GUID receives code 8).
	 */
	public zMC()
	{
		SetFlag(32, true);
		m_team = TEAM_HERO;
		int[] b = m_data.getBasic();
		b[zCharData.B_INIT_JOB] = 1;
		b[zCharData.B_JOB] = 1;
		b[zCharData.B_LEVEL] = 1;
	}

	// ------------------------------------------------------------------ tables

	private static void LoadTables()
	{
		if (s_levelTable != null) return;
		s_jobTable = Section("JOB");
		s_growTable = Section("GROW");
		s_skillTable = Section("SKILL");
		s_levelTable = Section("LEVEL");
	}

	private static Hashtable Section(String name)
	{
		Hashtable t = zIni.LoadAndPickSection("/hero.ini", 0, 0, name, "UTF-8");
		return t == null ? new Hashtable() : t;
	}

	private static int[] Row(Hashtable t, int key, int len)
	{
		int[] r = (int[]) t.get(Integer.valueOf(key));
		return r != null ? r : new int[len];
	}

	/** The skill row of a skill sprite id (columns SK_*), or null. */
	public static int[] GetSkillRow(int skillId)
	{
		LoadTables();
		return (int[]) s_skillTable.get(Integer.valueOf(skillId));
	}

	/** The highest level of the level table. */
	public static int GetTopLevel()
	{
		LoadTables();
		int top = 0;
		for (Enumeration e = s_levelTable.keys(); e.hasMoreElements();) {
			int k = ((Integer) e.nextElement()).intValue();
			if (k > top) top = k;
		}
		return top + 1;
	}

	/** Exp from level to level + 1. */
	public static int GetExpToNext(int level)
	{
		LoadTables();
		int[] r = (int[]) s_levelTable.get(Integer.valueOf(level));
		return r != null ? r[0] : Integer.MAX_VALUE;
	}

	/** The level exp can reach: LEVEL_CAP, or the table's top after the level-limit purchase. */
	public static int GetLevelCap()
	{
		int top = GetTopLevel();
		return zGame.s_isActivateBreakLevelLimit ? top : Math.min(LEVEL_CAP, top);
	}

	/** Highest skill level: the start cap, one more per skill-point reset bought. */
	public static int GetSkillCap()
	{
		return zGame.SKILL_LEVEL_START_MAX + zGame.s_resetSkillPointTime;
	}

	/** The job's skills (sprite ids), as zGame.getJobSkills but for this hero. */
	public int[] GetSkills()
	{
		return GetInitialJob() == 1 ? zGame.SKILL_SOLDIER : zGame.SKILL_MASTER;
	}

	// ------------------------------------------------------------------ data

	public zCharData getData()
	{
		return m_data;
	}

	public zPlayerData getPlayerData()
	{
		return m_data;
	}

	private int[] Basic()
	{
		return m_data.getBasic();
	}

	public int GetInitialJob()
	{
		return Basic()[zCharData.B_INIT_JOB];
	}

	public int GetLevel()
	{
		return Basic()[zCharData.B_LEVEL];
	}

	public int GetExp()
	{
		return Basic()[zCharData.B_EXP];
	}

	/**
	 * A fresh hero: job (<= 0 = soldier 1, 2 master), level (<= 0 = 1), full HP/MP, no money,
	 * (level - 1) skill points, nothing equipped or learnt; then the job's in-memory world records
	 * (chapter locks, packs, storage, tasks) are loaded, which are fresh when RMS_Delete ran.
	 */
	public void InitData(int job, int level)
	{
		if (job <= 0) job = 1;
		if (level <= 0) level = 1;
		int[] b = Basic();
		for (int i = 0; i < b.length; i++) b[i] = 0;
		b[zCharData.B_INIT_JOB] = job;
		b[zCharData.B_JOB] = job;
		b[zCharData.B_LEVEL] = level;
		b[zCharData.B_SKILL_POINT] = (level - 1) * SKILL_POINTS_PER_LEVEL;
		for (int i = 0; i < m_data.Equips.length; i++) m_data.Equips[i] = -1;
		for (int i = 0; i < m_data.m_skillLevel.length; i++) m_data.m_skillLevel[i] = 0;
		m_nb = false;
		LoadWorldRecords(job);
		StartFresh();
	}

	/** Base stats of the job at the current level, then HP/MP full, cooldowns and buffs reset. */
	private void StartFresh()
	{
		RecomputeBase();
		EndSupportSkill();
		for (int i = 0; i < m_skillCD.length; i++) m_skillCD[i] = 0;
		m_medicineCD = 0;
		RefreshStats();
		m_hp = m_maxHP;
		m_mp = m_maxMP;
		SetAction(ST_STAND);
		zCreature.LoadEffectDefine(GetInitialJob());
		InitView();
	}

	/** basic[0..11] = the job's start row plus its growth row per level above 1. */
	private void RecomputeBase()
	{
		LoadTables();
		int job = GetInitialJob() == 1 ? 1 : 2;
		int[] start = Row(s_jobTable, job, zCharData.STAT_NUM);
		int[] grow = Row(s_growTable, job, zCharData.STAT_NUM);
		int[] b = Basic();
		int lv = b[zCharData.B_LEVEL];
		for (int i = 0; i < zCharData.STAT_NUM; i++) b[i] = start[i] + grow[i] * (lv - 1);
	}

	/** Creature numbers from the run-time stats (equipment and the support buff included). */
	void RefreshStats()
	{
		int[] rt = m_data.getRunTime();
		m_maxHP = rt[10] < 1 ? 1 : rt[10];
		m_maxMP = rt[11] < 0 ? 0 : rt[11];
		m_atk = rt[4] + rt[4] * m_buffPercent / 100;
		m_def = rt[5];
		m_level = GetLevel();
		if (m_hp > m_maxHP) m_hp = m_maxHP;
		if (m_mp > m_maxMP) m_mp = m_maxMP;
	}

	/** The job's sprite: soldier SPRITE_SOLDIER, master SPRITE_MASTER. */
	private void InitView()
	{
		View_InitSprite(GetInitialJob() == 1 ? zGame.SPRITE_SOLDIER : zGame.SPRITE_MASTER);
		SetFacing(m_facing);
		UpdateAnim();
	}

	public void SetEnableStaticDataLoading()
	{
		m_reloadData = true;
	}

	/** Chapter locks, packs, storage and tasks of a job, from its records (fresh when absent). */
	private static void LoadWorldRecords(int job)
	{
		zGame.LoadChapterLock(job);
		zPack.LoadPack(job);
		zPack.LoadStorage();
		// task.ini rows are edited in place: reset them before the job's record is applied
		zTask.ScanTask();
		zTask.ResetTask();
		zTask.ScanTask();
		zTask.RMSLoad(job);
	}

	// ------------------------------------------------------------------ world

	/** A type-3 layout record after its type byte: u16 layer, s16 x, s16 y (6 bytes). */
	public static zMC Load(zByteArrayStream s, int srcOff)
	{
		int layer = s.GetUInt16();
		int x = s.GetShort();
		int y = s.GetShort();
		zMC mc = new zMC();
		int last = GetLastSavedJob();
		if (last <= 0 || !mc.RMS_Load(last)) mc.InitData(1, 1);
		mc.setPos(x, y);
		mc.m_layerID = layer;
		mc.InitRun();
		return mc;
	}

	public void EnterWorld()
	{
		super.EnterWorld();
		SetDesireMsgs(new int[] { zMsg.MSG_UPDATE, zMsg.MSG_KEY });
	}

	/**
	 * A new scene: reloads the hero of its job (the save, or a fresh one) after
	 * SetEnableStaticDataLoading, refills after s_isNeedResetMCMHP, and joins the world.
	 */
	public void InitRun()
	{
		if (m_reloadData) {
			m_reloadData = false;
			int job = GetInitialJob();
			if (!RMS_Load(job)) InitData(job, 1);
		}
		if (s_isNeedResetMCMHP) {
			s_isNeedResetMCMHP = false;
			ResetMHP();
		}
		SetFlag(32, true);
		SetFlag(4, false);
		EnterWorld();
		if (view_AniPlayer == null) InitView();
		ClearDir();
	}

	/**
	 * Per-scene reset (CleanWorld): no held direction, no combo, no skill animations, and hidden
	 * (flag 4) until the next scene's hero record runs InitRun, so scenes without one (main menu,
	 * opening) do not show the hero.
	 */
	public void Reset()
	{
		SetFlag(4, true);
		ClearDir();
		s_combo = 0;
		s_comboTime = 0;
		UnloadActiveSkillsInstance();
	}

	public void ClearDir()
	{
		m_keyDirs = 0;
		StopMove();
	}

	/** At cinematic start and end: no held direction, and an attack or stagger ends. */
	public void CleanMovement()
	{
		ClearDir();
		int st = getState();
		if (st == ST_ATTACK || st == ST_HURT || st == ST_WALK) {
			m_actTimer = 0;
			SetAction(ST_STAND);
		}
	}

	/**
	 * Facing in key bits: 0x102 up, 0x4004 down, 0x408 left, 0x1010 right (so 8 = left,
	 * 4112 = right); 0 keeps the facing.
	 */
	public void SetAnimDir(int d)
	{
		int dir = DirOfKey(d);
		if (dir >= 0) SetFacing(dir);
		UpdateAnim();
	}

	private static int DirOfKey(int k)
	{
		if ((k & KEY_UP) != 0) return DIR_UP;
		if ((k & KEY_DOWN) != 0) return DIR_DOWN;
		if ((k & KEY_LEFT) != 0) return DIR_LEFT;
		if ((k & KEY_RIGHT) != 0) return DIR_RIGHT;
		return -1;
	}

	protected boolean IsBlocked(int px, int py)
	{
		if (s_cheatGhostMode) {
			int w = zGame.GetSceneWidth();
			int h = zGame.GetSceneHeight();
			return (w > 0 && (px < 0 || px >= w)) || (h > 0 && (py < 0 || py >= h));
		}
		return super.IsBlocked(px, py);
	}

	// ------------------------------------------------------------------ input

	/** Keys are the player's only while nothing modal runs and the hero is controllable. */
	private boolean CanControl()
	{
		return !IsDead() && HasFlag(16) && !HasFlag(4 | 64) && !bPanel.isPanelRunning && !zMenu.s_isRunning
			&& !zGame.isDialogRunning && !zQTE.s_isRunning && !zGame.Cinematics.isPlaying();
	}

	public boolean ProcessMsg(zMsg msg)
	{
		int[] p = msg.getInts();
		if (p == null) return false;
		switch (msg.getMsgCode()) {
		case zMsg.MSG_KEY:
			return p.length >= 2 && ProcessKey(p[0] != 0, p[1]);
		case 8:
			return ProcessCommand(p);
		}
		return false;
	}

	private boolean ProcessKey(boolean press, int key)
	{
		int bit = 0;
		if ((key & KEY_UP) != 0) bit = 1;
		else if ((key & KEY_DOWN) != 0) bit = 2;
		else if ((key & KEY_LEFT) != 0) bit = 4;
		else if ((key & KEY_RIGHT) != 0) bit = 8;
		if (bit != 0) {
			if (press) {
				if (!CanControl()) return false;
				m_keyDirs |= bit;
			} else {
				if ((m_keyDirs & bit) == 0) return false;
				m_keyDirs &= ~bit;
			}
			int dx = ((m_keyDirs & 8) != 0 ? 1 : 0) - ((m_keyDirs & 4) != 0 ? 1 : 0);
			int dy = ((m_keyDirs & 2) != 0 ? 1 : 0) - ((m_keyDirs & 1) != 0 ? 1 : 0);
			SetMove(dx, dy);
			return true;
		}
		if (!press || !CanControl() || zGame.IsInBigMap()) return false;
		if ((key & KEY_FIRE) != 0) {
			Attack();
			return true;
		}
		if ((key & KEY_RAGE) != 0) {
			UseRage();
			return true;
		}
		if ((key & KEY_MEDICINE) != 0) {
			UseMedicine();
			return true;
		}
		for (int i = 0; i < KEY_SKILLS.length; i++) {
			if ((key & KEY_SKILLS[i]) != 0) {
				int idx = GetHotKeySkillIndex(i);
				if (idx >= 0) UseSkill(idx);
				return true;
			}
		}
		return false;
	}

	/**
	 * Code 8: {1, taskID, flag, npc} sets a task's flag (npc >= 0 also hands the task to that
	 * NPC); flag 4 (submitted) grants the task's money (column 12) and exp (column 13).
	 * {2, itemDefineId, count} gives count of that item (a negative count takes it) and updates
	 * item tasks.
	 */
	private boolean ProcessCommand(int[] p)
	{
		if (p.length < 3) return false;
		switch (p[0]) {
		case 1: {
			int taskID = p[1];
			int flag = p[2];
			short[] task = zTask.GetDef(taskID);
			if (task == null) return true;
			task[zTask.TASK_FLAG] = (short) flag;
			if (p.length > 3 && p[3] >= 0) {
				task[zTask.TASK_NPC] = (short) p[3];
				zTask.AddNPCTasks(p[3], taskID);
			}
			if (flag == zTask.FLAG_SUBMITED) {
				int money = task[zTask.TASK_SUBMIT_BONUS_MONEY];
				int exp = task[zTask.TASK_SUBMIT_BONUS_EXP];
				zGame.AddPromptMSG(zServiceText.GetString(1011) + zServiceText.GetString(task[zTask.TASK_ATTR_NAME]), zGame.PROMPT_MSG_TYPE_OTHER);
				if (money > 0) {
					AddMoney(money);
					zGame.AddPromptMSG("" + money, zGame.PROMPT_MSG_TYPE_GET_MONEY);
				}
				if (exp > 0) AddExp(exp);
				zGame.GE_Load(EFFECT_TASK_DONE, zGame.GE_COMPLETE_TASK, false);
				zGame.GE_Start(EFFECT_TASK_DONE, zGame.GE_COMPLETE_TASK, false);
			}
			zTask.TaskUpdataScrollMsg();
			return true;
		}
		case 2: {
			int item = p[1];
			int count = p[2];
			if (zItem.GetDef(item) == null || zPack.GetPack(item) == null) return true;
			if (count > 0) {
				if (zPack.AddItem(zItem.GetParam(item, count, null))) {
					zTask.UpdateItemTask(item, count, zTask.ACTION_ADD_FROM_CMD);
				}
			} else if (count < 0) {
				zPack.RemoveItem_DefineID(item, -count);
				zTask.UpdateItemTask(item, -count, zTask.ACTION_REMOVE);
			}
			return true;
		}
		}
		return false;
	}

	// ------------------------------------------------------------------ fighting

	public int ComputeDamage(zCreature target, int percent)
	{
		int dmg = super.ComputeDamage(target, percent);
		int crit = m_data.getRunTime()[8];
		if (crit > 0 && s_rand.nextInt(100) < crit) dmg <<= 1;
		return dmg;
	}

	protected void OnHit(zCreature target, int damage)
	{
		s_combo = s_comboTime > 0 ? s_combo + 1 : 1;
		s_comboTime = COMBO_TIME;
		AddRage(RAGE_PER_HIT);
	}

	/** Nothing under the invincibility cheat. */
	public void Hurt(int damage, zCreature attacker)
	{
		if (s_cheatInvincible || IsDead()) return;
		super.Hurt(damage, attacker);
		if (!IsDead()) AddRage(RAGE_PER_HURT);
	}

	/** Death: no input, no combo, the HUD off and the revive / return menu 90 to the world. */
	protected void OnDeath(zCreature killer)
	{
		ClearDir();
		s_combo = 0;
		s_comboTime = 0;
		EndSupportSkill();
		zGame.SetHudEnable(false);
		zGame.PopMenu(90, zGame.world != null ? zGame.world.GetGUID() : -1);
	}

	private void AddRage(int n)
	{
		int[] b = Basic();
		b[zCharData.B_RAGE] = Math.min(RAGE_MAX, b[zCharData.B_RAGE] + n);
	}

	/** With full rage: a strong hit all around; rage back to 0. */
	public boolean UseRage()
	{
		int[] b = Basic();
		if (b[zCharData.B_RAGE] < RAGE_MAX) {
			zGame.AddPromptMSG(zServiceText.GetString(1012), zGame.PROMPT_MSG_TYPE_OTHER);
			return false;
		}
		if (Attack(RAGE_POWER, RAGE_RANGE, RAGE_RANGE, true) < 0) return false;
		b[zCharData.B_RAGE] = 0;
		return true;
	}

	/** Drinks the first medicine of pack 2. */
	public boolean UseMedicine()
	{
		cParam[] pack = zPack.Packs[zPack.PACK_TYPE_MEDICINE];
		for (int i = 0; pack != null && i < pack.length; i++) {
			cParam it = pack[i];
			if (it != null && it.GetInt(zPack.PACK_IDX_DEFINEID) > 0 && it.GetInt(zPack.PACK_IDX_NUM) > 0) return UseMedicine(i);
		}
		zGame.AddPromptMSG(zServiceText.GetString(1013), zGame.PROMPT_MSG_TYPE_OTHER);
		return false;
	}

	/** The medicine in slot i of pack 2: HP by script slot 10, MP by slot 11; one is used up. */
	public boolean UseMedicine(int i)
	{
		if (m_medicineCD > 0 || IsDead()) return false;
		cParam it = zPack.Packs[zPack.PACK_TYPE_MEDICINE][i];
		int[] bonus = new int[zCharData.ATTR_NUM];
		String script = it.GetStr(0);
		if (script == null) {
			short[] def = zItem.GetDef(it.GetInt(zPack.PACK_IDX_DEFINEID));
			String[] attr = def == null ? null : zItem.GetAttr(def[14]);
			if (attr != null) script = attr[0];
		}
		m_data.ComputeScript(bonus, script, null);
		m_hp = Math.min(m_maxHP, m_hp + bonus[10]);
		m_mp = Math.min(m_maxMP, m_mp + bonus[11]);
		zPack.RemoveItem_Index(zPack.PACK_TYPE_MEDICINE, 1, i);
		m_medicineCD = MEDICINE_CD;
		return true;
	}

	/** Index in GetSkills() of the slot-th learnt skill (hot-key slots 0..2), or -1. */
	public int GetHotKeySkillIndex(int slot)
	{
		int[] skills = GetSkills();
		for (int i = 0; i < skills.length; i++) {
			if (m_data.m_skillLevel[i] > 0 && slot-- == 0) return i;
		}
		return -1;
	}

	/** Cooldown left (ms) of the skill at index idx of GetSkills(). */
	public int GetSkillCD(int idx)
	{
		return m_skillCD[idx];
	}

	/** MP cost of the skill at index idx at its current level (level 1 when not learnt). */
	public int GetSkillCost(int idx)
	{
		int[] row = GetSkillRow(GetSkills()[idx]);
		if (row == null) return 0;
		int lv = Math.max(1, m_data.m_skillLevel[idx]);
		return row[SK_MP] + row[SK_MP_LV] * (lv - 1);
	}

	/**
	 * Uses the skill at index idx of GetSkills(): needs a level, no cooldown and the MP. Front
	 * and around skills hit at power% of attack; a support skill raises attack by power% for its
	 * duration. Plays the skill sprite's cast anim at the hero and its start effect full screen.
	 */
	public boolean UseSkill(int idx)
	{
		int[] skills = GetSkills();
		if (idx < 0 || idx >= skills.length) return false;
		int lv = m_data.m_skillLevel[idx];
		int[] row = GetSkillRow(skills[idx]);
		int st = getState();
		if (lv <= 0 || row == null || st == ST_DIE || st == ST_ATTACK || st == ST_HURT) return false;
		if (m_skillCD[idx] > 0) {
			zGame.AddPromptMSG(zServiceText.GetString(1006), zGame.PROMPT_MSG_TYPE_OTHER);
			return false;
		}
		int cost = GetSkillCost(idx);
		if (m_mp < cost) {
			zGame.AddPromptMSG(zServiceText.GetString(1007), zGame.PROMPT_MSG_TYPE_OTHER);
			return false;
		}
		m_mp -= cost;
		m_skillCD[idx] = row[SK_CD];
		int power = row[SK_POWER] + row[SK_POWER_LV] * (lv - 1);
		if (row[SK_TYPE] == SKILL_SUPPORT) {
			EndSupportSkill();
			m_buffPercent = power;
			m_buffTime = row[SK_TIME];
			m_buffSkill = skills[idx];
			m_auraPlayer = NewSkillPlayer(skills[idx], 2, -1);
			SetAction(ST_ATTACK);
			RefreshStats();
		} else {
			boolean around = row[SK_TYPE] == SKILL_AROUND;
			Attack(power, row[SK_RANGE], around ? row[SK_RANGE] : m_attackWidth, around);
		}
		UnloadActiveSkillsInstance();
		m_castPlayer = NewSkillPlayer(skills[idx], 0, 1);
		if (row[SK_EFFECT] > 0) {
			zGame.GE_Load(row[SK_EFFECT], zGame.GE_SKILL_START, false);
			zGame.GE_Start(row[SK_EFFECT], zGame.GE_SKILL_START, false);
		}
		return true;
	}

	private static zAnimPlayer NewSkillPlayer(int spriteId, int anim, int loop)
	{
		zSprite spr = zServiceSprite.Get(spriteId);
		if (spr == null) return null;
		zAnimPlayer p = zAnimPlayer.Create();
		p.SetSprite(spr);
		p.SetAnim(anim, loop);
		return p;
	}

	private static void FreeSkillPlayer(zAnimPlayer p)
	{
		if (p != null) zServiceSprite.Put(p.GetSprite());
	}

	/**
	 * Spends a skill point on the skill at index idx of GetSkills(). Refused without points, at
	 * the skill cap, or below the skill's hero level (unless zGame.s_isOpenAllSkill).
	 */
	public int LearnSkill(int idx)
	{
		int[] skills = GetSkills();
		if (idx < 0 || idx >= skills.length) return LEARN_BAD;
		int[] row = GetSkillRow(skills[idx]);
		if (row == null) return LEARN_BAD;
		int[] b = Basic();
		if (b[zCharData.B_SKILL_POINT] <= 0) return LEARN_NO_POINT;
		if (m_data.m_skillLevel[idx] >= GetSkillCap()) return LEARN_AT_CAP;
		if (!zGame.s_isOpenAllSkill && GetLevel() < row[SK_LEVEL]) return LEARN_LOW_LEVEL;
		b[zCharData.B_SKILL_POINT]--;
		m_data.m_skillLevel[idx]++;
		return LEARN_OK;
	}

	/** Every point spent on skills comes back; all skills are unlearnt. */
	public void ResetSkillPoint()
	{
		int[] b = Basic();
		for (int i = 0; i < m_data.m_skillLevel.length; i++) {
			b[zCharData.B_SKILL_POINT] += m_data.m_skillLevel[i];
			m_data.m_skillLevel[i] = 0;
		}
		EndSupportSkill();
	}

	/** Drops the skill cast animation shown at the hero. */
	public void UnloadActiveSkillsInstance()
	{
		FreeSkillPlayer(m_castPlayer);
		m_castPlayer = null;
	}

	/** Ends the support skill and drops its aura. */
	public void UnloadHelpSkill()
	{
		EndSupportSkill();
	}

	/** Ends the support buff: attack back to normal. */
	public void EndSupportSkill()
	{
		m_buffPercent = 0;
		m_buffTime = 0;
		m_buffSkill = -1;
		FreeSkillPlayer(m_auraPlayer);
		m_auraPlayer = null;
	}

	// ------------------------------------------------------------------ growth

	/** Exp (tripled with zGame.s_isActivateTrebleExp) up to the level cap; levels up on the way. */
	public void AddExp(int exp)
	{
		if (exp <= 0) return;
		if (zGame.s_isActivateTrebleExp) exp *= 3;
		int[] b = Basic();
		int cap = GetLevelCap();
		if (GetLevel() >= cap) {
			zGame.AddPromptMSG("", zGame.PROMPT_MSG_TYPE_LEVEL_IS_FULL);
			return;
		}
		b[zCharData.B_EXP] += exp;
		zGame.AddPromptMSG("" + exp, zGame.PROMPT_MSG_TYPE_GET_EXP);
		int ups = 0;
		while (GetLevel() + ups < cap && b[zCharData.B_EXP] >= GetExpToNext(GetLevel() + ups)) {
			b[zCharData.B_EXP] -= GetExpToNext(GetLevel() + ups);
			ups++;
		}
		if (ups > 0) LvlUp(ups);
		if (GetLevel() >= cap) b[zCharData.B_EXP] = 0;
	}

	/** n levels more (up to the table's top): skill points, stats, full HP/MP. */
	public void LvlUp(int n)
	{
		int[] b = Basic();
		int old = b[zCharData.B_LEVEL];
		int lv = Math.min(GetTopLevel(), old + n);
		if (lv <= old) {
			zGame.AddPromptMSG("", zGame.PROMPT_MSG_TYPE_LEVEL_IS_FULL);
			return;
		}
		b[zCharData.B_LEVEL] = lv;
		b[zCharData.B_SKILL_POINT] += (lv - old) * SKILL_POINTS_PER_LEVEL;
		RecomputeBase();
		RefreshStats();
		m_hp = m_maxHP;
		m_mp = m_maxMP;
		zGame.AddPromptMSG(zServiceText.GetString(1001) + lv, zGame.PROMPT_MSG_TYPE_OTHER);
	}

	/** Class change: the new job bitmask (0x05, 0x09, ... 0x402, ...), keeping the base job bit. */
	public void JobUp(int j)
	{
		if (j <= 0) return;
		Basic()[zCharData.B_JOB] = j | (GetInitialJob() == 1 ? 1 : 2);
	}

	public void AddMoney(int n)
	{
		if (n <= 0) return;
		int[] b = Basic();
		long m = (long) b[zCharData.B_MONEY] + n;
		b[zCharData.B_MONEY] = m > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) m;
	}

	public int GetMoney()
	{
		return Basic()[zCharData.B_MONEY];
	}

	public void DeductMoney(int n)
	{
		int[] b = Basic();
		b[zCharData.B_MONEY] = Math.max(0, b[zCharData.B_MONEY] - n);
	}

	/** Grants n jewels: the jewel item into the pack. */
	public void GetJewel(int n)
	{
		if (n <= 0 || zPack.Packs[zPack.PACK_TYPE_TREASURE] == null || zItem.GetDef(JEWEL_ITEM) == null) return;
		zPack.AddItem(zItem.GetParam(JEWEL_ITEM, n, null));
	}

	public int GetJewelCount()
	{
		if (zPack.Packs[zPack.PACK_TYPE_TREASURE] == null) return 0;
		return Math.max(0, zPack.GetItemCount(JEWEL_ITEM));
	}

	/** Full HP and MP; a dead hero stands up and gets back the HUD and pad his death hid. */
	public void ResetMHP()
	{
		RefreshStats();
		m_hp = m_maxHP;
		m_mp = m_maxMP;
		if (IsDead()) {
			SetAction(ST_STAND);
			zGame.SetHudEnable(true);
		}
	}

	/** Back in the village after death: a tenth of the money and of the exp is lost. */
	public void DeathPunish()
	{
		int[] b = Basic();
		int money = b[zCharData.B_MONEY] * DEATH_LOSS_PERCENT / 100;
		int exp = b[zCharData.B_EXP] * DEATH_LOSS_PERCENT / 100;
		if (money > 0) {
			DeductMoney(money);
			zGame.AddPromptMSG("" + money, zGame.PROMPT_MSG_TYPE_REDUCE_MONEY);
		}
		if (exp > 0) {
			b[zCharData.B_EXP] -= exp;
			zGame.AddPromptMSG("" + exp, zGame.PROMPT_MSG_TYPE_REDUCE_EXP);
		}
	}

	/** Revives in place: full HP/MP, skill cooldowns refreshed, HUD and pad back. */
	public void Reborn()
	{
		ResetMHP();
		for (int i = 0; i < m_skillCD.length; i++) m_skillCD[i] = 0;
		m_medicineCD = 0;
		zGame.SetHudEnable(true);
	}

	public boolean IsNBMode()
	{
		return m_nb;
	}

	public void EnableNB(boolean b)
	{
		m_nb = b;
	}

	// ------------------------------------------------------------------ update and paint

	protected void Update()
	{
		int dt = GLLib.s_Tick_Paint_FrameDT;
		for (int i = 0; i < m_skillCD.length; i++) {
			if (m_skillCD[i] > 0) m_skillCD[i] = Math.max(0, m_skillCD[i] - dt);
		}
		if (m_medicineCD > 0) m_medicineCD -= dt;
		if (s_comboTime > 0) {
			s_comboTime -= dt;
			if (s_comboTime <= 0) s_combo = 0;
		}
		if (m_buffSkill >= 0) {
			m_buffTime -= dt;
			if (m_buffTime <= 0) EndSupportSkill();
		}
		RefreshStats();
		super.Update();
		if (m_castPlayer != null) {
			m_castPlayer.Update();
			if (m_castPlayer.IsAnimOver()) UnloadActiveSkillsInstance();
		}
		if (m_auraPlayer != null) m_auraPlayer.Update();
	}

	protected void Draw()
	{
		if (HasFlag(4)) return;
		super.Draw();
		if (m_auraPlayer != null) {
			m_auraPlayer.SetPos(m_screenX, m_screenY);
			m_auraPlayer.Render();
		}
		if (m_castPlayer != null) {
			m_castPlayer.SetPos(m_screenX, m_screenY);
			m_castPlayer.Render();
		}
	}

	/** The combo counter at the right of the screen, from two hits on. */
	public static void DrawCombo()
	{
		if (s_combo < 2 || s_comboTime <= 0 || zGame.MainFont == null || GLLib.g == null) return;
		zGame.MainFont.SetCurrentPalette(2);
		zGame.MainFont.DrawString(GLLib.g, s_combo + " " + zServiceText.GetString(1000), GLLib.GetScreenWidth() - 40, 150, 24);
		zGame.MainFont.SetCurrentPalette(0);
	}

	public static int GetCombo()
	{
		return s_combo;
	}

	// ------------------------------------------------------------------ saving

	/** The initial job saved last (for continue), or 0. */
	public static int GetLastSavedJob()
	{
		byte[] d = zRMS.Rms_Read(RMS_LAST);
		return d == null || d.length < 1 ? 0 : d[0];
	}

	public static boolean HasSave(int job)
	{
		return zRMS.Rms_Read(zgUtil.CombinStringInt(RMS_HERO, job)) != null;
	}

	/**
	 * Record "GZ-HERO"+job: u8 version 1, 24 x s32 basic, s32 hp, s32 mp, u8 n + n x u8 skill
	 * levels, u8 m + m x s16 Equips. Also "GZ-HEROLAST" (u8 job), packs, storage, tasks and
	 * chapter locks of the job.
	 */
	public void RMS_Save()
	{
		int job = GetInitialJob();
		int[] b = Basic();
		int[] sk = m_data.m_skillLevel;
		int[] eq = m_data.Equips;
		byte[] rec = new byte[1 + b.length * 4 + 8 + 1 + sk.length + 1 + eq.length * 2];
		zByteArrayStream s = new zByteArrayStream(rec);
		s.SetByte(RMS_VERSION);
		for (int i = 0; i < b.length; i++) SetInt(s, b[i]);
		SetInt(s, m_hp);
		SetInt(s, m_mp);
		s.SetByte(sk.length);
		for (int i = 0; i < sk.length; i++) s.SetByte(sk[i]);
		s.SetByte(eq.length);
		for (int i = 0; i < eq.length; i++) s.SetShort(eq[i]);
		zRMS.Rms_Write(zgUtil.CombinStringInt(RMS_HERO, job), rec);
		zRMS.Rms_Write(RMS_LAST, new byte[] { (byte) job });
		zPack.SavePack(job);
		zPack.SaveStorage();
		zTask.RMSSave(job);
		zGame.SaveChapterLock(job);
		zGame.SaveUnlockNewRole();
	}

	private static void SetInt(zByteArrayStream s, int v)
	{
		s.SetShort(v);
		s.SetShort(v >> 16);
	}

	/** Restores the hero saved for job and the job's world records; false when there is none. */
	public boolean RMS_Load(int job)
	{
		byte[] rec = zRMS.Rms_Read(zgUtil.CombinStringInt(RMS_HERO, job));
		if (rec == null || rec.length < 1 || rec[0] != RMS_VERSION) return false;
		zByteArrayStream s = new zByteArrayStream(rec);
		s.GetByte();
		int[] b = Basic();
		for (int i = 0; i < b.length; i++) b[i] = s.GetInt();
		int hp = s.GetInt();
		int mp = s.GetInt();
		int n = s.GetUInt8();
		for (int i = 0; i < n; i++) {
			int v = s.GetUInt8();
			if (i < m_data.m_skillLevel.length) m_data.m_skillLevel[i] = v;
		}
		n = s.GetUInt8();
		for (int i = 0; i < n; i++) {
			int v = s.GetShort();
			if (i < m_data.Equips.length) m_data.Equips[i] = v;
		}
		m_nb = false;
		LoadWorldRecords(b[zCharData.B_INIT_JOB]);
		StartFresh();
		if (hp > 0) m_hp = Math.min(hp, m_maxHP);
		m_mp = Math.min(mp, m_maxMP);
		return true;
	}

	/** Deletes the hero record of its job and the job's packs, tasks and chapter locks. */
	public void RMS_Delete()
	{
		int job = GetInitialJob();
		zRMS.Rms_Delete(zgUtil.CombinStringInt(RMS_HERO, job));
		if (GetLastSavedJob() == job) zRMS.Rms_Delete(RMS_LAST);
		zPack.destroyPacks(job);
		zTask.RMSDelete(job);
		zGame.DelChapterLock(job);
	}
}
