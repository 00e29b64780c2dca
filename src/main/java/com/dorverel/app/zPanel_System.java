package com.dorverel.app;

import com.dorverel.lib.GLLib;

/**
 * The system tab: save (96), back to the game (106), back to the main menu (107), music on/off
 * (120/121) and sound on/off (122/123). Each button sends its system command to the world; the
 * two switches show the current state and send the command that flips it.
 */
public class zPanel_System extends bPanel
{
	/** Buttons in two columns of three rows. */
	static final int[][] s_rect = {
		{220, 130, 170, 60}, {410, 130, 170, 60},
		{220, 215, 170, 60}, {410, 215, 170, 60},
		{220, 300, 170, 60},
	};

	private int m_index;
	private int m_pressed = -1;

	public void Show()
	{
		super.Show();
		SetLayout(PANEL_FRAME_SYSTEM);
		SetCurPanel(PANEL_SYSTEM);
		m_index = 0;
		m_pressed = -1;
	}

	/** The system command of button b in the current switch states. */
	static int Command(int b)
	{
		switch (b) {
		case 0: return 96;
		case 1: return 106;
		case 2: return 107;
		case 3: return zGame.s_isMusicEnabled ? 121 : 120;
		default: return zGame.s_isSoundEnabled ? 123 : 122;
		}
	}

	/** Label of button b: the action, or the switch with its current state. */
	static String Label(int b)
	{
		switch (b) {
		case 3: return zServiceText.GetString(zGame.s_isMusicEnabled ? 4073 : 4074);
		case 4: return zServiceText.GetString(zGame.s_isSoundEnabled ? 4075 : 4076);
		default: return zServiceText.GetString(4070 + b);
		}
	}

	void Press(int b)
	{
		bItemPanel.SendSystem(new int[] {Command(b)});
	}

	public boolean ProcessMsg(zMsg msg)
	{
		int[] p = msg.getInts();
		if (p == null) return true;
		if (msg.getMsgCode() == 2 && p[0] == 1) {
			int key = p[1];
			if ((key & 0x102) != 0 && m_index >= 2) m_index -= 2;
			else if ((key & 0x4004) != 0 && m_index + 2 < s_rect.length) m_index += 2;
			else if ((key & 0x408) != 0 && m_index > 0) m_index--;
			else if ((key & 0x1010) != 0 && m_index < s_rect.length - 1) m_index++;
			else if ((key & 0x820) != 0) Press(m_index);
		} else if (msg.getMsgCode() == 3 && p.length >= 3) {
			int hit = -1;
			for (int b = 0; b < s_rect.length; b++) {
				if (GLLib.Math_PointInRect(p[1], p[2], s_rect[b])) hit = b;
			}
			m_pressed = (p[0] == 1) ? hit : -1;
			if (p[0] == 0 && hit >= 0) {
				m_index = hit;
				Press(hit);
			}
		}
		return true;
	}

	public void Draw()
	{
		if (!HasFlag(16)) return;
		super.Draw();
		zGame.MainFont.SetCurrentPalette(0);
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(4002), zGame.GetScreenWidth() >> 1, 78, 3);
		for (int b = 0; b < s_rect.length; b++) {
			bItemPanel.DrawButton(s_rect[b], Label(b), b == m_pressed || b == m_index);
		}
	}
}
