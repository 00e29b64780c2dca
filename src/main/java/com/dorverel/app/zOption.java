package com.dorverel.app;

import com.dorverel.lib.GLLib;

/**
 * The options screen (system 180): the music and sound switches, each showing its state
 * (zGame.s_isMusicEnabled, s_isSoundEnabled); switching sends system 121/120 (music off/on) or
 * 123/122 (sound off/on), broadcast so that the world gets it. Keys: up/down pick a row (the
 * last one is "back"), fire/5/left soft or left/right switch it, right soft closes. A tap on a
 * switch flips it; "back" closes.
 */
public class zOption extends bScreen
{
	public static boolean s_isRunning;

	static final int TITLE = 3600;
	static final int ROW_MUSIC = 0;
	static final int ROW_SOUND = 1;
	static final int ROW_BACK = 2;
	static final int[][] ROW_RECT = { { 200, 150, 400, 64 }, { 200, 240, 400, 64 } };
	static final int[] ROW_TEXT = { 3601, 3602 };

	int m_row;

	void SetRunning(boolean on)
	{
		s_isRunning = on;
	}

	int TitleId()
	{
		return TITLE;
	}

	int PageCount()
	{
		return 1;
	}

	public void Show()
	{
		super.Show();
		m_row = ROW_MUSIC;
	}

	static boolean IsOn(int row)
	{
		return (row == ROW_MUSIC) ? zGame.s_isMusicEnabled : zGame.s_isSoundEnabled;
	}

	/** Sends the command that flips the switch. */
	void Switch(int row)
	{
		int cmd = (row == ROW_MUSIC) ? (zGame.s_isMusicEnabled ? 121 : 120) : (zGame.s_isSoundEnabled ? 123 : 122);
		zMsg.SendMsg(zMsg.Create(zMsg.MSG_SYSTEM, new int[] { cmd }, null, GetGUID(), -1));
	}

	void Key(int k)
	{
		if ((k & KEY_BACK) != 0) {
			Close();
		} else if ((k & 0x102) != 0) {
			m_row = (m_row + ROW_BACK) % (ROW_BACK + 1);
		} else if ((k & 0x4004) != 0) {
			m_row = (m_row + 1) % (ROW_BACK + 1);
		} else if ((k & (KEY_CONFIRM | 0x408 | 0x1010)) != 0) {
			if (m_row == ROW_BACK) {
				if ((k & KEY_CONFIRM) != 0) Close();
			} else {
				Switch(m_row);
			}
		}
	}

	/** Rows are hits 10 + row; the bottom "back" button keeps bScreen's index 1. */
	int Hit(int x, int y)
	{
		for (int i = 0; i < ROW_RECT.length; i++) {
			if (GLLib.Math_PointInRect(x, y, ROW_RECT[i])) return 10 + i;
		}
		return super.Hit(x, y);
	}

	void Tap(int hit)
	{
		if (hit >= 10) {
			m_row = hit - 10;
			Switch(m_row);
		} else {
			super.Tap(hit);
		}
	}

	void DrawPage()
	{
		for (int i = 0; i < ROW_RECT.length; i++) {
			int[] r = ROW_RECT[i];
			boolean sel = (i == m_row) || (10 + i == m_pressed);
			GLLib.SetColor(sel ? 0x805820 : 0x303030);
			GLLib.FillRect(r[0], r[1], r[2], r[3]);
			GLLib.SetColor(0xC8A060);
			GLLib.DrawRect(r[0], r[1], r[2], r[3]);
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(ROW_TEXT[i]), r[0] + 30, r[1] + (r[3] >> 1), 6);
			boolean on = IsOn(i);
			zGame.MainFont.SetCurrentPalette(on ? zGame.FONTS_COLOR_GREEN_B_BLACK : zGame.FONTS_COLOR_RED_B_BLACK);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(on ? 3603 : 3604), r[0] + r[2] - 30, r[1] + (r[3] >> 1), 10);
		}
		if (m_row == ROW_BACK && m_pressed < 0) {
			GLLib.SetColor(0xF0D020);
			GLLib.DrawRect(BACK_RECT[0] - 3, BACK_RECT[1] - 3, BACK_RECT[2] + 6, BACK_RECT[3] + 6);
		}
	}
}
