package com.dorverel.app;

import com.dorverel.lib.GLLib;

/**
 * The character tab: job, level, exp, HP, MP, money, jewels and skill points on the left, the
 * twelve run-time attributes (equipment included) on the right.
 */
public class zPanel_CHAR extends bPanel
{
	static final int LEFT_X = 160;
	static final int VALUE_X = 260;
	static final int TOP_Y = 110;
	static final int ROW_H = 32;
	static final int ATTR_X = 430;
	static final int ATTR_COL_W = 125;
	static final int ATTR_ROW_H = 36;
	/** Labels of the left rows: job, level, exp, HP, MP, money, jewels, skill points. */
	static final int[] LABELS = {4016, 4010, 4011, 4012, 4013, 4014, 4015, 4017};

	public void Show()
	{
		super.Show();
		SetLayout(PANEL_FRAME_CHAR);
		SetCurPanel(PANEL_CHAR);
		ComputeSecAttr();
	}

	public boolean ProcessMsg(zMsg msg)
	{
		return true;
	}

	public void Draw()
	{
		if (!HasFlag(16)) return;
		super.Draw();
		// recomputed each frame, so a change made on another tab shows at once
		ComputeSecAttr();
		zMC mc = zGame.playerMC;
		int level = mc.GetLevel();
		zGame.MainFont.SetCurrentPalette(0);
		for (int i = 0; i < LABELS.length; i++) {
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(LABELS[i]), LEFT_X, TOP_Y + i * ROW_H, 20);
		}
		int y = TOP_Y;
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(zPanel_JobUp.JobNameId(mc.getData().getBasic()[zCharData.B_JOB])), VALUE_X, y, 20);
		DrawNum(VALUE_X, y += ROW_H, level, PANEL_NUM_COLOR_WHITE_BLACK, LEFT);
		DrawNumAndLine(VALUE_X, y += ROW_H, mc.GetExp(), zMC.GetExpToNext(level), PANEL_NUM_COLOR_WHITE_BLACK, LEFT);
		DrawNumAndLine(VALUE_X, y += ROW_H, Math.min(mc.m_hp, m_maxHP), m_maxHP, PANEL_NUM_COLOR_WHITE_BLACK, LEFT);
		DrawNumAndLine(VALUE_X, y += ROW_H, Math.min(mc.m_mp, m_maxMP), m_maxMP, PANEL_NUM_COLOR_WHITE_BLACK, LEFT);
		DrawNum(VALUE_X, y += ROW_H, mc.GetMoney(), PANEL_NUM_COLOR_YELLOW, LEFT);
		DrawNum(VALUE_X, y += ROW_H, mc.GetJewelCount(), PANEL_NUM_COLOR_WHITE_BLACK, LEFT);
		DrawNum(VALUE_X, y += ROW_H, mc.getData().getBasic()[zCharData.B_SKILL_POINT], PANEL_NUM_COLOR_WHITE_BLACK, LEFT);
		// str, agi, vit, luck, atk, def, flee, hit, crit, toughness in two columns
		for (int a = 0; a < 10; a++) {
			int x = ATTR_X + (a % 2) * ATTR_COL_W;
			int ay = TOP_Y + (a / 2) * ATTR_ROW_H;
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(4020 + a), x, ay, 20);
			DrawNum(x + 60, ay, m_secAttr[a], PANEL_NUM_COLOR_WHITE_BLACK, LEFT);
		}
	}
}
