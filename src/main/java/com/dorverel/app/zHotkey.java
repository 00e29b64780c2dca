package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.cParam;
import com.dorverel.lib.zAnimPlayer;
import com.dorverel.lib.zSprite;

/**
 * The quick-slot bar around the fire button: slots 0-2 are the skills on keys '1', '3' and '7',
 * slot 3 the medicine on '9' (the first medicine of zPack.Packs[2], with the count of that kind).
 * A tap on a slot (zVirtualPad) injects the slot's key. Shown with the HUD while the pad shows.
 */
public class zHotkey extends zObject
{
	/** Top-left corners of the 60 x 60 slots, x,y pairs (zVirtualPad hit-tests 60 px). */
	static final int[] HOTKEY_POS = { 605, 400, 615, 322, 705, 250, 520, 410 };
	static final int[] CANVAS_KEY = { 49, 51, 55, 57 };
	public static final int SLOT_SIZE = 60;
	public static final int MEDICINE_SLOT = 3;

	/** Sprite 10 frames: slot background, then three skill icons per job. */
	static final int FRAME_SLOT = 4;
	static final int FRAME_SKILL_SOLDIER = 5;
	static final int FRAME_SKILL_MASTER = 8;

	private cParam[] m_medPack;
	private boolean m_dirty = true;
	private int m_medDefine = -1;
	private int m_medCount;
	private zAnimPlayer m_icon;
	private int m_iconDefine = -1;
	private zSprite m_spr;

	public static int[] getHotKeyPos()
	{
		return HOTKEY_POS;
	}

	/** The raw key (MIDP code) a tap on the slot presses; 0 for no slot. */
	public static int getCanvasKey(int slot)
	{
		return (slot >= 0 && slot < CANVAS_KEY.length) ? CANVAS_KEY[slot] : 0;
	}

	/** System {200, defineId}: the medicine changed. */
	public boolean ProcessMsg(zMsg msg)
	{
		int[] p = msg.getInts();
		if (msg.getMsgCode() == zMsg.MSG_SYSTEM && p != null && p.length > 0 && p[0] == 200) {
			Refresh();
			return true;
		}
		return false;
	}

	/** The first medicine in the medicine pack and how many of it the pack holds. */
	void Refresh()
	{
		m_dirty = false;
		cParam[] pack = zPack.Packs[zPack.PACK_TYPE_MEDICINE];
		m_medPack = pack;
		m_medDefine = -1;
		m_medCount = 0;
		if (pack == null) return;
		for (int i = 0; i < pack.length; i++) {
			cParam it = pack[i];
			if (it == null) continue;
			int id = it.GetInt(zPack.PACK_IDX_DEFINEID);
			int num = it.GetInt(zPack.PACK_IDX_NUM);
			if (id <= 0 || num <= 0) continue;
			if (m_medDefine < 0) m_medDefine = id;
			if (id == m_medDefine) m_medCount += num;
		}
	}

	private static boolean Visible()
	{
		return zGame.Hud != null && zGame.Hud.HasFlag(16) && zVirtualPad.isShow() && !bPanel.isPanelRunning
				&& !zMenu.s_isRunning && !zQTE.s_isRunning;
	}

	public void Draw()
	{
		if (!Visible()) return;
		if (m_dirty || m_medPack != zPack.Packs[zPack.PACK_TYPE_MEDICINE]) Refresh();
		if (m_spr == null) m_spr = zServiceSprite.Get(zHud.HUD_SPRITE);
		int half = SLOT_SIZE >> 1;
		int skillFrame = (zGame.playerMC != null && zGame.playerMC.GetInitialJob() != 1) ? FRAME_SKILL_MASTER : FRAME_SKILL_SOLDIER;
		for (int i = 0; i < CANVAS_KEY.length; i++) {
			int x = HOTKEY_POS[i << 1];
			int y = HOTKEY_POS[(i << 1) + 1];
			if (m_spr != null) {
				m_spr.PaintFrame(FRAME_SLOT, x + half, y + half, 0);
				// a skill slot shows its icon only while it holds a learnt skill
				if (i < MEDICINE_SLOT && zGame.playerMC != null && zGame.playerMC.GetHotKeySkillIndex(i) >= 0) {
					m_spr.PaintFrame(skillFrame + i, x + half, y + half, 0);
				}
			}
			if (i == MEDICINE_SLOT) DrawMedicine(x, y);
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
			zGame.MainFont.DrawString(GLLib.g, String.valueOf((char) CANVAS_KEY[i]), x + 3, y + 2, 20);
		}
	}

	/** The item icon (definition [1] sprite, [2] anim) with the count at the bottom right. */
	private void DrawMedicine(int x, int y)
	{
		if (m_medDefine <= 0) return;
		if (m_iconDefine != m_medDefine) {
			m_iconDefine = m_medDefine;
			short[] def = zItem.GetDef(m_medDefine);
			if (m_icon == null) m_icon = zAnimPlayer.Create();
			m_icon.SetSprite(def == null ? null : zServiceSprite.Get(def[1]));
			if (def != null) m_icon.SetAnim(def[2]);
		}
		m_icon.SetPos(x + 14, y + 14);
		m_icon.Render();
		zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_YELLOW_B_BLACK);
		zGame.MainFont.DrawString(GLLib.g, String.valueOf(m_medCount), x + SLOT_SIZE - 3, y + SLOT_SIZE - 2, 40);
	}
}
