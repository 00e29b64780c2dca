package com.dorverel.app;

import com.dorverel.lib.GLLib;

/**
 * A full-screen screen over the game or the main menu (help, about, options): shown with flag 16,
 * registered with zMsg for keys and touches (it takes them all). Its bottom bar has "previous",
 * "back" and "next" buttons; the subclass says how many pages it has and draws the current one.
 * Keys: up/left previous page, down/right next, fire/5/left soft next (closes after the last
 * page), right soft back. Key messages that carry a menu row (zVirtualPad's translation of a tap
 * on a menu under this screen) are ignored.
 */
abstract class bScreen extends zObject
{
	static final int KEY_PREV = 0x102 | 0x408;
	static final int KEY_NEXT = 0x4004 | 0x1010;
	static final int KEY_CONFIRM = 0x40820;
	static final int KEY_BACK = 0x80000;

	static final int[] PREV_RECT = { 60, 410, 180, 52 };
	static final int[] BACK_RECT = { 310, 410, 180, 52 };
	static final int[] NEXT_RECT = { 560, 410, 180, 52 };
	static final int[][] BUTTONS = { PREV_RECT, BACK_RECT, NEXT_RECT };
	static final int[] BUTTON_TEXT = { 3500, 3502, 3501 };

	int m_page;
	int m_pressed = -1;

	abstract void SetRunning(boolean on);

	abstract int TitleId();

	/** Text pages: the non-empty texts from this id on (at most 9), one page each. */
	int FirstPage()
	{
		return -1;
	}

	int PageCount()
	{
		int n = 0;
		while (n < 9 && zServiceText.GetString(FirstPage() + n).length() > 0) n++;
		return Math.max(1, n);
	}

	void DrawPage()
	{
		DrawText(zServiceText.GetString(FirstPage() + m_page));
	}

	public void Show()
	{
		m_page = 0;
		m_pressed = -1;
		SetFlag(16, true);
		SetRunning(true);
		SetDesireMsgs(new int[] { zMsg.MSG_KEY, zMsg.MSG_TOUCH });
		zMsg.RegisterHandler(this);
	}

	public void Close()
	{
		if (!HasFlag(16)) return;
		SetFlag(16, false);
		SetRunning(false);
		zMsg.UnRegisterHandler(this);
	}

	void Turn(int step)
	{
		m_page = Math.max(0, Math.min(PageCount() - 1, m_page + step));
	}

	void Next()
	{
		if (m_page >= PageCount() - 1) Close();
		else m_page++;
	}

	public boolean ProcessMsg(zMsg msg)
	{
		int code = msg.getMsgCode();
		if (!HasFlag(16) || (code != zMsg.MSG_KEY && code != zMsg.MSG_TOUCH)) return false;
		int[] p = msg.getInts();
		if (p == null || p.length < 2) return true;
		if (code == zMsg.MSG_KEY) {
			if (p[0] == 1 && p.length == 2) Key(p[1]);
		} else if (p.length >= 3) {
			int hit = Hit(p[1], p[2]);
			if (p[0] == 1) {
				m_pressed = hit;
			} else if (p[0] == 0) {
				int pressed = m_pressed;
				m_pressed = -1;
				if (hit >= 0 && hit == pressed) Tap(hit);
			}
		}
		return true;
	}

	void Key(int k)
	{
		if ((k & KEY_BACK) != 0) Close();
		else if ((k & KEY_PREV) != 0) Turn(-1);
		else if ((k & KEY_NEXT) != 0) Turn(1);
		else if ((k & KEY_CONFIRM) != 0) Next();
	}

	/** Index of the bottom button under the point, or -1. */
	int Hit(int x, int y)
	{
		for (int i = 0; i < BUTTONS.length; i++) {
			if (ButtonShown(i) && GLLib.Math_PointInRect(x, y, BUTTONS[i])) return i;
		}
		return -1;
	}

	boolean ButtonShown(int b)
	{
		return b == 1 || PageCount() > 1;
	}

	void Tap(int hit)
	{
		if (hit == 0) Turn(-1);
		else if (hit == 1) Close();
		else if (hit == 2) Turn(1);
	}

	public void Draw()
	{
		if (!HasFlag(16)) return;
		int w = GLLib.GetScreenWidth();
		int h = GLLib.GetScreenHeight();
		GLLib.SetColor(0x101018);
		GLLib.FillRect(0, 0, w, h);
		GLLib.SetColor(0xC8A060);
		GLLib.DrawRect(20, 20, w - 40, h - 40);
		zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_YELLOW_B_BLACK);
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(TitleId()), w >> 1, 50, 3);
		if (PageCount() > 1) {
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_GRAY_B_BLACK);
			zGame.MainFont.DrawString(GLLib.g, (m_page + 1) + "/" + PageCount(), w - 40, 50, 10);
		}
		DrawPage();
		for (int i = 0; i < BUTTONS.length; i++) {
			if (ButtonShown(i)) bItemPanel.DrawButton(BUTTONS[i], zServiceText.GetString(BUTTON_TEXT[i]), i == m_pressed);
		}
	}

	/** A text page wrapped to the screen, from the top left of the text area. */
	static void DrawText(String text)
	{
		short[] fmt = zGame.MainFont.WraptextB(text, GLLib.GetScreenWidth() - 120, 0);
		zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
		int lines = zGame.MainFont.GetTextLineShow(300);
		zGame.MainFont.DrawPageB(GLLib.g, text, fmt, 60, 90, 0, (lines > 0) ? lines : -1, 20);
	}
}
