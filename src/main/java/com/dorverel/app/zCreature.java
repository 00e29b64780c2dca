package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.IntHashMap;
import com.dorverel.lib.zIni;

import java.util.Hashtable;

/**
 * What the hero and the enemies share: HP/MP and base fighting stats, a facing, movement with
 * tile collision, the action states (stand, walk, attack, hurt, die) that pick the view's
 * animation, melee hits on creatures of the other team in front, and the world registration
 * (update and paint through zMsg code 6).
 *
 * Animation of a creature sprite: anim = state * 4 + facing (facing 0 down, 1 up, 2 left,
 * 3 right), so a creature sprite has 20 anims.
 */
public abstract class zCreature extends zObject
{
	public static final int DIR_DOWN = 0;
	public static final int DIR_UP = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_RIGHT = 3;

	public static final int ST_STAND = 0;
	public static final int ST_WALK = 1;
	public static final int ST_ATTACK = 2;
	public static final int ST_HURT = 3;
	public static final int ST_DIE = 4;
	public static final int ANIMS_PER_STATE = 4;

	public static final int TEAM_HERO = 0;
	public static final int TEAM_ENEMY = 1;

	public int m_hp, m_mp, m_maxHP, m_maxMP;
	public int m_atk, m_def, m_level;
	/** Walking speed in pixels per second. */
	public int m_speed = 120;
	/** Melee reach in front (px) and half width across the facing (px). */
	public int m_attackRange = 60;
	public int m_attackWidth = 40;
	/** Duration of an attack and of the hurt stagger, ms. */
	public int m_attackTime = 400;
	public int m_hurtTime = 250;
	public int m_team;
	public int m_facing = DIR_DOWN;

	/** Held direction, -1/0/1 on each axis. */
	protected int m_moveX, m_moveY;
	/** Time left of the current attack or hurt, ms. */
	protected int m_actTimer;
	private int m_animKey = -1;

	/** Effect id -> {sprite id, anim} (LoadEffectDefine). */
	private static Hashtable s_effectDef;

	/** Joins the world: updated and painted every frame (code 6), drawable. */
	public void EnterWorld()
	{
		SetDesireMsgs(new int[] { zMsg.MSG_UPDATE });
		SetFlag(2, true);
		zMsg.RegisterHandler(this);
	}

	public void Clean()
	{
		zMsg.UnRegisterHandler(this);
		super.Clean();
	}

	public boolean IsDead()
	{
		return getState() == ST_DIE;
	}

	/** Holds a direction (-1/0/1 per axis); a non-zero one also turns the creature. */
	public void SetMove(int dx, int dy)
	{
		m_moveX = dx;
		m_moveY = dy;
		if (dx < 0) m_facing = DIR_LEFT;
		else if (dx > 0) m_facing = DIR_RIGHT;
		else if (dy < 0) m_facing = DIR_UP;
		else if (dy > 0) m_facing = DIR_DOWN;
	}

	public void StopMove()
	{
		m_moveX = 0;
		m_moveY = 0;
	}

	public void SetFacing(int dir)
	{
		m_facing = dir;
		m_animKey = -1;
	}

	public int GetFacing()
	{
		return m_facing;
	}

	/** True when the creature may not stand at (px, py): a wall tile or outside the scene. */
	protected boolean IsBlocked(int px, int py)
	{
		int w = zGame.GetSceneWidth();
		int h = zGame.GetSceneHeight();
		if (w > 0 && (px < 0 || px >= w)) return true;
		if (h > 0 && (py < 0 || py >= h)) return true;
		return zGame.Tile_isInCollision(px, py);
	}

	/**
	 * Moves by a fixed-point step, each axis on its own so the creature slides along walls.
	 * Returns true when it moved at all.
	 */
	public boolean MoveBy(int fdx, int fdy)
	{
		boolean moved = false;
		if (fdx != 0 && !IsBlocked(GLLib.F2I(m_x + fdx), GLLib.F2I(m_y))) {
			m_x += fdx;
			moved = true;
		}
		if (fdy != 0 && !IsBlocked(GLLib.F2I(m_x), GLLib.F2I(m_y + fdy))) {
			m_y += fdy;
			moved = true;
		}
		return moved;
	}

	/** Switches the action state and the animation that goes with it. */
	public void SetAction(int state)
	{
		SwitchState(state);
		if (state == ST_ATTACK) m_actTimer = m_attackTime;
		else if (state == ST_HURT) m_actTimer = m_hurtTime;
		if (state == ST_ATTACK || state == ST_HURT) m_animKey = -1;
		UpdateAnim();
	}

	/** Plays state * 4 + facing; stand and walk loop, the others play once. */
	protected void UpdateAnim()
	{
		int state = getState();
		int key = state * ANIMS_PER_STATE + m_facing;
		if (key != m_animKey) {
			m_animKey = key;
			View_SetAnim(key, (state == ST_STAND || state == ST_WALK) ? -1 : 1);
		}
	}

	/** Damage this creature deals to target at percent of its attack: at least 1. */
	public int ComputeDamage(zCreature target, int percent)
	{
		int dmg = m_atk * percent / 100 - target.m_def;
		return dmg < 1 ? 1 : dmg;
	}

	/**
	 * Takes damage from attacker (null = none). At 0 HP the creature dies: state die and
	 * OnDeath(attacker), once. A hit that does not kill staggers it.
	 */
	public void Hurt(int damage, zCreature attacker)
	{
		if (IsDead() || damage <= 0) return;
		m_hp -= damage;
		if (m_hp <= 0) {
			m_hp = 0;
			StopMove();
			SetAction(ST_DIE);
			OnDeath(attacker);
		} else {
			SetAction(ST_HURT);
		}
	}

	/** Called once when the creature dies. */
	protected void OnDeath(zCreature killer)
	{
	}

	/** Called for each creature this one hits. */
	protected void OnHit(zCreature target, int damage)
	{
	}

	/**
	 * Living, shown creatures of the other team within range px in front and width px across
	 * (around: in every direction within range).
	 */
	public zCreature[] FindTargets(int range, int width, boolean around)
	{
		IntHashMap objs = zGlobal.GetObjHashMap();
		int[] keys = objs.keys();
		zCreature[] found = new zCreature[keys.length];
		int n = 0;
		int x = getPosX();
		int y = getPosY();
		for (int i = 0; i < keys.length; i++) {
			Object o = objs.get(keys[i]);
			if (!(o instanceof zCreature) || o == this) continue;
			zCreature c = (zCreature) o;
			if (c.m_team == m_team || c.IsDead() || c.HasFlag(4)) continue;
			int dx = c.getPosX() - x;
			int dy = c.getPosY() - y;
			boolean in;
			if (around) {
				in = GLLib.Math_Abs(dx) <= range && GLLib.Math_Abs(dy) <= range;
			} else {
				switch (m_facing) {
				case DIR_LEFT:  in = dx <= 0 && -dx <= range && GLLib.Math_Abs(dy) <= width; break;
				case DIR_RIGHT: in = dx >= 0 && dx <= range && GLLib.Math_Abs(dy) <= width; break;
				case DIR_UP:    in = dy <= 0 && -dy <= range && GLLib.Math_Abs(dx) <= width; break;
				default:        in = dy >= 0 && dy <= range && GLLib.Math_Abs(dx) <= width; break;
				}
			}
			if (in) found[n++] = c;
		}
		zCreature[] res = new zCreature[n];
		System.arraycopy(found, 0, res, 0, n);
		return res;
	}

	/**
	 * Starts an attack and hits every target found (percent of attack, range and width as in
	 * FindTargets). Returns how many were hit. Refused while dead, attacking or hurt.
	 */
	public int Attack(int percent, int range, int width, boolean around)
	{
		int st = getState();
		if (st == ST_DIE || st == ST_ATTACK || st == ST_HURT) return -1;
		SetAction(ST_ATTACK);
		zCreature[] t = FindTargets(range, width, around);
		for (int i = 0; i < t.length; i++) {
			int dmg = ComputeDamage(t[i], percent);
			t[i].Hurt(dmg, this);
			OnHit(t[i], dmg);
		}
		return t.length;
	}

	/** The plain melee attack. */
	public int Attack()
	{
		return Attack(100, m_attackRange, m_attackWidth, false);
	}

	/** Whether the held direction may move the creature now (not under cinematic control). */
	protected boolean CanWalk()
	{
		return !HasFlag(64);
	}

	/**
	 * Per frame: counts down attack and hurt, walks the held direction at m_speed, keeps the
	 * animation in step, advances the view.
	 */
	protected void Update()
	{
		if (HasFlag(4)) return;
		UpdateCreature(GLLib.s_Tick_Paint_FrameDT);
		View_Update();
	}

	protected void UpdateCreature(int dt)
	{
		int st = getState();
		if (st == ST_DIE) return;
		if (st == ST_ATTACK || st == ST_HURT) {
			m_actTimer -= dt;
			if (m_actTimer > 0) return;
			m_actTimer = 0;
			st = ST_STAND;
		}
		if ((m_moveX != 0 || m_moveY != 0) && CanWalk()) {
			int step = GLLib.I2F(m_speed) * dt / 1000;
			MoveBy(m_moveX * step, m_moveY * step);
			st = ST_WALK;
		} else {
			st = ST_STAND;
		}
		if (st != getState()) SwitchState(st);
		UpdateAnim();
	}

	/** The shared shadow (sprite 126 anim 1, as zNPC) under the creature, then its view. */
	protected void Draw()
	{
		if (HasFlag(4)) return;
		ComputerScreenPos();
		if (zGame.shadowPlayer != null) {
			zGame.shadowPlayer.SetAnim(1);
			zGame.shadowPlayer.SetPos(m_screenX, m_screenY);
			zGame.shadowPlayer.Render();
		}
		View_Draw();
	}

	/**
	 * Loads the effect table /effect.ini: section EFFECT (shared) and then EFFECT<job> (job <= 0
	 * reads as 1), whose rows override the shared ones. Row: effect id = sprite id, anim.
	 */
	public static void LoadEffectDefine(int job)
	{
		if (job <= 0) job = 1;
		Hashtable def = zIni.LoadAndPickSection("/effect.ini", 0, 0, "EFFECT", "UTF-8");
		if (def == null) def = new Hashtable();
		Hashtable own = zIni.LoadAndPickSection("/effect.ini", 0, 0, "EFFECT" + job, "UTF-8");
		if (own != null) def.putAll(own);
		s_effectDef = def;
	}

	/** {sprite id, anim} of an effect, or null when unknown. */
	public static int[] GetEffectDef(int effectId)
	{
		if (s_effectDef == null) LoadEffectDefine(0);
		return (int[]) s_effectDef.get(Integer.valueOf(effectId));
	}
}
