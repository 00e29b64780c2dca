package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.cParam;
import com.dorverel.lib.zByteArrayStream;
import com.dorverel.lib.zgUtil;

import java.util.Random;

/**
 * An enemy of the scene. Type-4 record (10 bytes): s8 type, u16 layer id, s16 x, s16 y, s16 enemy
 * define id (zEnemyData), s8 flags set at load (4 = hidden until a cinematic shows it).
 *
 * It stands until the hero comes within its sight range, then walks to him and hits him when he
 * is within its attack range in front (one attack per ATTACK_PAUSE ms). When it dies it counts for
 * kill tasks and the stage goal, gives the hero its exp and money, may drop an item into the pack,
 * and vanishes once its die animation has played.
 *
 * Name and HP bar: one engaged enemy at a time shows them at the top centre of the screen;
 * s_showNameAndHPInScreenMidEnemyCount counts the enemies showing it (0 or 1).
 */
public class zEnemy extends zCreature
{
	public static int s_showNameAndHPInScreenMidEnemyCount;
	private static final int MAX_MID_BARS = 1;
	/** Time from the start of one attack to the next, ms. */
	static final int ATTACK_PAUSE = 1200;
	/** Time the die animation plays before the body vanishes, ms. */
	static final int DEATH_TIME = 800;
	private static final int BAR_W = 200;
	private static final int BAR_Y = 40;
	private static final Random s_rand = new Random();

	int m_enemyId;
	private short[] m_data;
	private int m_sight;
	private int m_attackPause;
	private int m_deathTimer;
	private boolean m_showBar;

	/** Reads a type-4 record; null (and an error log) for an unknown enemy id. */
	public static zEnemy load(zByteArrayStream s, int srcOff)
	{
		s.Seek(srcOff + 1, 0);
		int layer = s.GetUInt16();
		int x = s.GetShort();
		int y = s.GetShort();
		int id = s.GetShort();
		int flags = s.GetByte();
		short[] def = zEnemyData.GetEnemyDef(id);
		if (def == null) {
			zgUtil.Err("unknown enemy id " + id + " at layer " + layer);
			return null;
		}
		zEnemy e = new zEnemy();
		e.m_enemyId = id;
		e.m_data = def;
		e.m_team = TEAM_ENEMY;
		e.m_level = def[zEnemyData.LEVEL];
		e.m_maxHP = e.m_hp = def[zEnemyData.MAX_HP];
		e.m_atk = def[zEnemyData.ATK];
		e.m_def = def[zEnemyData.DEF];
		e.m_speed = def[zEnemyData.SPEED];
		e.m_attackRange = def[zEnemyData.ATTACK_RANGE];
		e.m_sight = def[zEnemyData.SIGHT_RANGE];
		e.setLayerID(layer);
		e.setPos(x, y);
		e.View_InitSprite(def[zEnemyData.SPRITE]);
		e.SetAction(ST_STAND);
		e.EnterWorld();
		e.SetFlag(flags, true);
		return e;
	}

	public boolean ProcessMsg(zMsg msg)
	{
		return false;
	}

	protected void Update()
	{
		if (HasFlag(4)) return;
		int dt = GLLib.s_Tick_Paint_FrameDT;
		if (IsDead()) {
			m_deathTimer -= dt;
			View_Update();
			if (m_deathTimer <= 0) {
				SetFlag(4, true);
				Clean();
			}
			return;
		}
		if (m_attackPause > 0) m_attackPause -= dt;
		Think();
		super.Update();
	}

	/** Chases the hero inside the sight range and attacks him inside the attack range. */
	private void Think()
	{
		zMC hero = zGame.playerMC;
		boolean engaged = false;
		if (hero != null && !hero.IsDead() && !hero.HasFlag(4 | 64)) {
			int dx = hero.getPosX() - getPosX();
			int dy = hero.getPosY() - getPosY();
			int adx = GLLib.Math_Abs(dx), ady = GLLib.Math_Abs(dy);
			engaged = adx <= m_sight && ady <= m_sight;
			if (engaged) {
				int along = adx >= ady ? adx : ady;
				int across = adx >= ady ? ady : adx;
				if (along <= m_attackRange && across <= m_attackWidth) {
					StopMove();
					if (m_attackPause <= 0 && getState() != ST_ATTACK && getState() != ST_HURT) {
						SetFacing(adx >= ady ? (dx < 0 ? DIR_LEFT : DIR_RIGHT) : (dy < 0 ? DIR_UP : DIR_DOWN));
						if (Attack() >= 0) m_attackPause = ATTACK_PAUSE;
					}
				} else {
					SetMove(adx > 2 ? (dx < 0 ? -1 : 1) : 0, ady > 2 ? (dy < 0 ? -1 : 1) : 0);
				}
			}
		}
		if (!engaged) StopMove();
		ShowBar(engaged);
	}

	/** Takes or gives up the top-centre name and HP bar. */
	private void ShowBar(boolean on)
	{
		if (on && !m_showBar && s_showNameAndHPInScreenMidEnemyCount < MAX_MID_BARS) {
			m_showBar = true;
			s_showNameAndHPInScreenMidEnemyCount++;
		} else if (!on && m_showBar) {
			m_showBar = false;
			if (s_showNameAndHPInScreenMidEnemyCount > 0) s_showNameAndHPInScreenMidEnemyCount--;
		}
	}

	/** Kill task, stage goal, exp and money, and a drop by chance. */
	protected void OnDeath(zCreature killer)
	{
		m_deathTimer = DEATH_TIME;
		ShowBar(false);
		zTask.UpdateEnemyTask(m_enemyId);
		zGame.CheckStageUnlockCondition(m_enemyId, 1);
		zMC hero = zGame.playerMC;
		if (hero != null) {
			hero.AddExp(m_data[zEnemyData.EXP]);
			hero.AddMoney(m_data[zEnemyData.MONEY]);
		}
		if (s_rand.nextInt(100) < m_data[zEnemyData.DROP_PERCENT]) {
			int item = m_data[zEnemyData.DROP_ITEM];
			if (item == 0) item = zItem.PickFromPool();
			if (item > 0) {
				cParam drop = zItem.GetDropParam(item);
				if (zPack.AddItem(drop)) zTask.UpdateItemTask(item, 1, zTask.ACTION_ADD_FROM_PICK);
				else zGame.AddPromptMSG("", zGame.PROMPT_MSG_TYPE_PACK_FULL);
			}
		}
	}

	protected void Draw()
	{
		super.Draw();
		if (m_showBar && !HasFlag(4)) DrawNameAndHP();
	}

	private void DrawNameAndHP()
	{
		int cx = GLLib.GetScreenWidth() >> 1;
		if (zGame.MainFont != null) {
			zGame.MainFont.SetCurrentPalette(0);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(m_data[zEnemyData.NAME]) + " Lv" + m_level,
				cx, BAR_Y, 17);
		}
		int x = cx - (BAR_W >> 1);
		GLLib.SetColor(0x401010);
		GLLib.FillRect(x, BAR_Y + 26, BAR_W, 8);
		GLLib.SetColor(0xE02020);
		GLLib.FillRect(x, BAR_Y + 26, BAR_W * m_hp / m_maxHP, 8);
	}

	public void Clean()
	{
		ShowBar(false);
		super.Clean();
	}
}
