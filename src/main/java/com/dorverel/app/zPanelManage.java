package com.dorverel.app;

import com.dorverel.lib.GLLib;

/**
 * Shows one panel group at a time (zGame.Panel). A group of more than one panel gets a tab bar at
 * the top (MC_PANEL: CHAR, PACK, SKILL, TASK, SYSTEM; BUY_AND_SELL: buy, sell); tabs switch by a
 * tap on the bar or with '*' (previous) and '#' (next), since the panels use the arrows themselves.
 * While shown it is registered with zMsg (newest, so it gets input before the world) and forwards
 * codes 2, 3 and 4 to the current panel; replies meant for a panel (counter, popup 95's {118}) are
 * sent to this object's GUID, which survives scene changes (flag 32). Code 4 is reported as not
 * handled, so a broadcast system command still reaches the world.
 * Close: the close button (bPanel.s_buttonCloseRect, pressed frame 22 of sprite 9) or the right
 * soft key; in a panel's STATE_ENTER the right soft key first goes back to STATE_SELECT, and closes
 * only when the panel asks for it (m_rskDirectClose).
 */
public class zPanelManage extends zObject
{
	static final int KEY_PREV_TAB = 0x10000;
	static final int KEY_NEXT_TAB = 0x20000;
	static final int KEY_BACK = 0x80000;

	static final int FRAME_CLOSE = 21;
	static final int FRAME_CLOSE_PRESSED = 22;
	static final int CLOSE_X = 664;
	static final int CLOSE_Y = 431;

	/** Tabs: 100 x 40 boxes, 10 apart, centred, top at y 18. */
	static final int TAB_Y = 18;
	static final int TAB_W = 100;
	static final int TAB_H = 40;
	static final int TAB_GAP = 10;

	private bPanel[] m_set;
	private int m_cur;
	private boolean m_hasVend;
	private int m_vend;
	private int m_pressTab = -1;
	private boolean m_pressClose;

	public void Show(bPanel[] set)
	{
		Open(set, false, 0);
	}

	public void Show(bPanel[] set, int vendId)
	{
		Open(set, true, vendId);
	}

	private void Open(bPanel[] set, boolean hasVend, int vendId)
	{
		if (set == null || set.length == 0) return;
		if (HasFlag(16) && m_set != null) m_set[m_cur].Close();
		m_set = set;
		m_cur = 0;
		m_hasVend = hasVend;
		m_vend = vendId;
		m_pressTab = -1;
		m_pressClose = false;
		bPanel.s_buttonPressFrame = -1;
		SetFlag(16, true);
		SetDesireMsgs(new int[] { zMsg.MSG_KEY, zMsg.MSG_TOUCH, zMsg.MSG_SYSTEM });
		// Registered again so that it is the newest handler.
		zMsg.UnRegisterHandler(this);
		zMsg.RegisterHandler(this);
		zVirtualPad.setEnable(false);
		ShowCurrent();
	}

	/** The vendor is set before the panel's Show, which reads it. */
	private void ShowCurrent()
	{
		bPanel p = m_set[m_cur];
		if (m_hasVend) p.SetVending(m_vend);
		p.Show();
	}

	void SwitchTab(int tab)
	{
		int n = m_set.length;
		tab = (tab + n) % n;
		if (n < 2 || tab == m_cur) return;
		m_set[m_cur].Close();
		m_cur = tab;
		ShowCurrent();
	}

	public void Close()
	{
		if (!HasFlag(16)) return;
		SetFlag(16, false);
		zMsg.UnRegisterHandler(this);
		bPanel[] set = m_set;
		m_set = null;
		m_pressTab = -1;
		m_pressClose = false;
		bPanel.s_buttonPressFrame = -1;
		if (set != null) set[m_cur].Close();
		if (zGame.m_State == zGame.WS_RUNING && zGame.playerMC != null && !zGame.IsInMM()
				&& !zGame.Cinematics.isPlaying() && !zMenu.s_isRunning) {
			zVirtualPad.setEnable(true);
		}
	}

	public boolean ProcessMsg(zMsg msg)
	{
		if (!HasFlag(16) || m_set == null) return false;
		bPanel panel = m_set[m_cur];
		int[] p = msg.getInts();
		switch (msg.getMsgCode()) {
		case zMsg.MSG_KEY:
			if (p != null && p.length >= 2 && p[0] == 1) {
				if ((p[1] & KEY_BACK) != 0) {
					Back(panel);
					return true;
				}
				if (m_set.length > 1 && (p[1] & (KEY_PREV_TAB | KEY_NEXT_TAB)) != 0) {
					SwitchTab(m_cur + (((p[1] & KEY_PREV_TAB) != 0) ? -1 : 1));
					return true;
				}
			}
			panel.ProcessMsg(msg);
			return true;
		case zMsg.MSG_TOUCH:
			if (p == null || p.length < 3) return true;
			if (!Touch(p[0], p[1], p[2])) panel.ProcessMsg(msg);
			return true;
		case zMsg.MSG_SYSTEM:
			panel.ProcessMsg(msg);
			return false;
		}
		return false;
	}

	private void Back(bPanel panel)
	{
		if (panel.getState() == bPanel.STATE_ENTER) {
			panel.SwitchState(bPanel.STATE_SELECT);
			if (!panel.m_rskDirectClose) return;
		}
		Close();
	}

	/** The close button and the tabs; true when the touch was one of them. */
	private boolean Touch(int state, int x, int y)
	{
		boolean inClose = GLLib.Math_PointInRect(x, y, bPanel.s_buttonCloseRect);
		int tab = TabAt(x, y);
		if (state == 1) {
			m_pressClose = inClose;
			m_pressTab = tab;
			bPanel.s_buttonPressFrame = inClose ? FRAME_CLOSE_PRESSED : -1;
			return inClose || tab >= 0;
		}
		boolean wasClose = m_pressClose;
		int wasTab = m_pressTab;
		m_pressClose = false;
		m_pressTab = -1;
		bPanel.s_buttonPressFrame = -1;
		if (inClose && wasClose) {
			Close();
		} else if (tab >= 0 && tab == wasTab) {
			SwitchTab(tab);
		}
		return inClose || tab >= 0;
	}

	int[] TabRect(int i)
	{
		int n = m_set.length;
		int left = (GLLib.GetScreenWidth() - (n * TAB_W + (n - 1) * TAB_GAP)) >> 1;
		return new int[] { left + i * (TAB_W + TAB_GAP), TAB_Y, TAB_W, TAB_H };
	}

	private int TabAt(int x, int y)
	{
		if (m_set.length < 2) return -1;
		for (int i = 0; i < m_set.length; i++) {
			if (GLLib.Math_PointInRect(x, y, TabRect(i))) return i;
		}
		return -1;
	}

	/** Tab label text of a panel. */
	static int TabTextId(bPanel p)
	{
		if (p instanceof zPanel_CHAR) return 3100;
		if (p instanceof zPanel_PACK) return 3101;
		if (p instanceof zPanel_Skill) return 3102;
		if (p instanceof zPanel_Task) return 3103;
		if (p instanceof zPanel_System) return 3104;
		if (p instanceof zPanel_Buy) return 3105;
		if (p instanceof zPanel_Sell) return 3106;
		return -1;
	}

	public void Draw()
	{
		if (!HasFlag(16) || m_set == null) return;
		m_set[m_cur].Draw();
		if (m_set.length > 1) {
			for (int i = 0; i < m_set.length; i++) {
				int[] r = TabRect(i);
				boolean on = (i == m_cur) || (i == m_pressTab);
				GLLib.SetColor(on ? 0x805820 : 0x303030);
				GLLib.FillRect(r[0], r[1], r[2], r[3]);
				GLLib.SetColor(0xC8A060);
				GLLib.DrawRect(r[0], r[1], r[2], r[3]);
				zGame.MainFont.SetCurrentPalette(i == m_cur ? zGame.FONTS_COLOR_YELLOW_B_BLACK : zGame.FONTS_COLOR_WHITE_B_BLACK);
				zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(TabTextId(m_set[i])), r[0] + (TAB_W >> 1), r[1] + (TAB_H >> 1), 3);
			}
		}
		// The idle close button; bPanel paints the pressed one.
		if (bPanel.s_buttonPressFrame < 0 && bPanel.s_panelUISprite != null) {
			bPanel.s_panelUISprite.PaintFrame(FRAME_CLOSE, CLOSE_X, CLOSE_Y, 0);
		}
	}
}
