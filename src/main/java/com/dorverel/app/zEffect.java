package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zAnimPlayer;
import com.dorverel.lib.zSprite;

/**
 * An effect: one animation of a sprite, from the effect table (zCreature.GetEffectDef: effect id
 * -> sprite id, anim), played once (or looped). It is drawn at its owner when the owner is a
 * zObject, otherwise centred on the screen (the full-screen GE_* queue of zGame).
 */
public class zEffect
{
	private int m_id = -1;
	private Object m_owner;
	private boolean m_loop;
	private boolean m_dead = true;
	private zAnimPlayer m_player;

	/** loop: play until the owner drops it, instead of once. */
	public static zEffect Create(int effectId, Object owner, boolean loop)
	{
		zEffect e = new zEffect();
		e.SetParam(effectId, owner, loop);
		return e;
	}

	public int GetEffectID()
	{
		return m_id;
	}

	/** (Re)starts the effect; an unknown id or a missing sprite leaves it dead. */
	public void SetParam(int effectId, Object owner, boolean loop)
	{
		m_id = effectId;
		m_owner = owner;
		m_loop = loop;
		m_dead = true;
		int[] def = zCreature.GetEffectDef(effectId);
		zSprite spr = def == null ? null : zServiceSprite.Get(def[0]);
		if (m_player != null && m_player.GetSprite() != null) zServiceSprite.Put(m_player.GetSprite());
		if (spr == null) {
			if (m_player != null) m_player.SetSprite(null);
			return;
		}
		if (m_player == null) m_player = zAnimPlayer.Create();
		m_player.SetSprite(spr);
		m_player.SetAnim(def.length > 1 ? def[1] : 0, loop ? -1 : 1);
		m_dead = false;
	}

	public void Update()
	{
		if (m_dead) return;
		m_player.Update();
		if (!m_loop && m_player.IsAnimOver()) m_dead = true;
	}

	public boolean isDead()
	{
		return m_dead;
	}

	public void Draw()
	{
		if (m_dead) return;
		int x = GLLib.GetScreenWidth() >> 1;
		int y = GLLib.GetScreenHeight() >> 1;
		if (m_owner instanceof zObject) {
			zObject o = (zObject) m_owner;
			o.ComputerScreenPos();
			x = o.m_screenX;
			y = o.m_screenY;
		}
		m_player.SetPos(x, y);
		m_player.Render();
	}
}
