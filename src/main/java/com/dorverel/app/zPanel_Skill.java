/*
 * Skill tab panel: Show fetches one icon sprite per entry of the hero's skill list and Close hands
 * them back to zServiceSprite, so each Show should be paired with a Close. ProcessMsg moves
 * m_index by key or touch and calls Learn, which asks playerMC.LearnSkill and turns its refusal
 * codes into hints. Draw paints one row per skill, using the same index i into GetSkills, the
 * skill levels and m_icons. The description and the learn button always follow m_index.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zAnimPlayer;
import com.dorverel.lib.zSprite;

/**
 * SKILL tab of the character panels: the job's skills with icon, name, level / cap and MP cost,
 * the selected skill's description, the skill points left, and a learn button that spends a
 * point on the selected skill (touch the button, or key 5 / fire). Rows are picked by touch or
 * up/down.
 */
public class zPanel_Skill extends bPanel
{
	private static final int ROW_X = 150;
	private static final int ROW_Y = 128;
	private static final int ROW_H = 30;
	private static final int ROW_W = 500;
	private static final int ICON_X = 168;
	private static final int NAME_X = 195;
	private static final int LEVEL_X = 470;
	private static final int COST_X = 640;
	private static final int DESC_Y = 350;
	private static final int DESC_W = 440;
	private static final int POINT_X = 160;
	private static final int POINT_Y = 420;
	/**
	 * Rectangles here are {x, y, width, height}, the form that Math_PointInRect gets for the rows
	 * too.
	 */
	private static final int[] LEARN_RECT = { 540, 405, 90, 50 };
	private static final int FRAME_ROW = 61;

	private int m_index;
	private boolean m_pressed;
	private zAnimPlayer m_iconPlayer;
	private zSprite[] m_icons;

	public zPanel_Skill()
	{
	}

	public void Show()
	{
		super.Show();
		SetLayout(PANEL_FRAME_SKILL);
		SetCurPanel(PANEL_SKILL);
		// Each Show starts again at the first row with the button released.
		m_index = 0;
		m_pressed = false;
		if (zGame.playerMC != null) {
			int[] skills = zGame.playerMC.GetSkills();
			m_icons = new zSprite[skills.length];
			for (int i = 0; i < skills.length; i++) m_icons[i] = zServiceSprite.Get(skills[i]);
		}
	}

	public void Close()
	{
		super.Close();
		if (m_icons != null) {
			for (int i = 0; i < m_icons.length; i++) zServiceSprite.Put(m_icons[i]);
			m_icons = null;
		}
	}

	private int Count()
	{
		// With no hero this is 0, so the down key cannot move and the touch loop finds no rows.
		return zGame.playerMC == null ? 0 : zGame.playerMC.GetSkills().length;
	}

	/** Spends a point on the selected skill; a refusal is shown as a hint. */
	private void Learn()
	{
		if (zGame.playerMC == null) return;
		int text = -1;
		// Only the three refusals listed get a hint; any other result leaves text at -1 and shows
		// nothing.
		switch (zGame.playerMC.LearnSkill(m_index)) {
		case zMC.LEARN_NO_POINT: text = 1008; break;
		case zMC.LEARN_AT_CAP: text = 1009; break;
		case zMC.LEARN_LOW_LEVEL: text = 1010; break;
		}
		if (text > 0) bItemPanel.Hint(text);
	}

	public boolean ProcessMsg(zMsg msg)
	{
		int[] p = msg.getInts();
		if (p == null || p.length < 2) return true;
		switch (msg.getMsgCode()) {
		case zMsg.MSG_KEY:
			// A key message whose p[0] is 0 is ignored, so only the other state moves the
			// selection or learns.
			if (p[0] == 0) break;
			// The else-if chain takes one action per message: with several bits set, up wins over
			// down and down over fire.
			if ((p[1] & zMC.KEY_UP) != 0) {
				if (m_index > 0) m_index--;
			} else if ((p[1] & zMC.KEY_DOWN) != 0) {
				if (m_index < Count() - 1) m_index++;
			} else if ((p[1] & zMC.KEY_FIRE) != 0) {
				Learn();
			}
			break;
		case zMsg.MSG_TOUCH:
			if (p.length < 3) break;
			boolean onButton = GLLib.Math_PointInRect(p[1], p[2], LEARN_RECT);
			// A touch with p[0] 1 only marks the button pressed; learning happens on a later touch
			// message that is still on the button.
			if (p[0] == 1) {
				m_pressed = onButton;
				break;
			}
			m_pressed = false;
			if (onButton) {
				Learn();
				break;
			}
			int n = Count();
			for (int i = 0; i < n; i++) {
				// Row i starts at ROW_Y + i * ROW_H and is 30 px tall, so row 2 starts at y 188; a
				// touch outside every row keeps the selection.
				if (GLLib.Math_PointInRect(p[1], p[2], new int[] { ROW_X, ROW_Y + i * ROW_H, ROW_W, ROW_H })) {
					m_index = i;
					break;
				}
			}
			break;
		}
		return true;
	}

	public void Draw()
	{
		if (!HasFlag(16)) return;
		super.Draw();
		zMC mc = zGame.playerMC;
		if (mc == null || zGame.MainFont == null) return;
		int[] skills = mc.GetSkills();
		int[] levels = mc.getPlayerData().m_skillLevel;
		int cap = zMC.GetSkillCap();
		if (m_iconPlayer == null) m_iconPlayer = zAnimPlayer.Create();
		for (int i = 0; i < skills.length; i++) {
			int[] row = zMC.GetSkillRow(skills[i]);
			if (row == null) continue;
			int y = ROW_Y + i * ROW_H;
			if (i == m_index && s_panelUISprite != null) {
				// The highlight frame is centred on the screen's mid x and the row's mid y.
				s_panelUISprite.PaintFrame(FRAME_ROW, zGame.GetScreenWidth() >> 1, y + (ROW_H >> 1), 0);
			}
			if (m_icons != null && m_icons[i] != null) {
				m_iconPlayer.SetSprite(m_icons[i]);
				m_iconPlayer.SetAnim(1, -1);
				m_iconPlayer.SetPos(ICON_X, y + (ROW_H >> 1));
				m_iconPlayer.Render();
			}
			zGame.MainFont.SetCurrentPalette(i == m_index ? 2 : 14);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(row[zMC.SK_NAME]), NAME_X, y + 6, 20);
			// A learned skill shows level and cap, as "3/10"; an unlearned one shows the row's
			// SK_LEVEL value instead.
			String lv = levels[i] > 0
				? zServiceText.GetString(1003) + " " + levels[i] + "/" + cap
				: zServiceText.GetString(1018) + " " + row[zMC.SK_LEVEL];
			zGame.MainFont.DrawString(GLLib.g, lv, LEVEL_X, y + 6, 24);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(1004) + " " + mc.GetSkillCost(i), COST_X, y + 6, 24);
		}
		// This guard skips the description when the list is shorter than m_index, for example when
		// it is empty.
		if (m_index < skills.length) {
			int[] row = zMC.GetSkillRow(skills[m_index]);
			if (row != null) {
				String desc = zServiceText.GetString(row[zMC.SK_DESC]);
				zGame.MainFont.SetCurrentPalette(0);
				short[] fmt = zGame.MainFont.WraptextB(desc, DESC_W, 0);
				zGame.MainFont.DrawPageB(GLLib.g, desc, fmt, zGame.GetScreenWidth() >> 1, DESC_Y, 0, -1, 17);
			}
		}
		zGame.MainFont.SetCurrentPalette(0);
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(1005) + mc.getData().getBasic()[zCharData.B_SKILL_POINT], POINT_X, POINT_Y, 20);
		bItemPanel.DrawButton(LEARN_RECT, zServiceText.GetString(1014), m_pressed);
	}
}
