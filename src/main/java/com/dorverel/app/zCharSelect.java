package com.dorverel.app;

import com.dorverel.lib.GLLib;

/**
 * Character select (system 99 from the main menu): the soldier (job 1) and the master 莉莉娜
 * (job 2, the new role: locked until zGame.s_isActivateNewRole, offered through pay point 5),
 * each with whether a save exists. Starting a role with a save loads it in the village (system
 * 101), without one starts a new game of that job (system 100); a save can be deleted (system
 * 98 after popup 95's yes, which calls ResetCurrentMD). Back returns to the main menu (107).
 * It takes its own input while open.
 */
public class zCharSelect extends bPanel
{
	static final int ROLES = 2;
	static final int[][] s_roleRect = {{190, 110, 200, 200}, {410, 110, 200, 200}};
	static final int[] s_startRect = {235, 340, 130, 50};
	static final int[] s_deleteRect = {435, 340, 130, 50};
	/** Role names: the soldier, 莉莉娜 the master. */
	static final int[] ROLE_NAME = {4201, 4213};

	private final boolean[] m_hasSave = new boolean[ROLES];
	private int m_index;
	private int m_pressed = -1;

	public void Enter()
	{
		Show();
		SetCurPanel(PANEL_JOB_SELECT);
		m_index = 0;
		m_pressed = -1;
		ResetCurrentMD();
		SetDesireMsgs(new int[] {zMsg.MSG_TOUCH});
		zMsg.RegisterHandler(this);
	}

	/** Re-reads which roles have a save. */
	public void ResetCurrentMD()
	{
		for (int r = 0; r < ROLES; r++) m_hasSave[r] = zMC.HasSave(r + 1);
	}

	public void Close()
	{
		boolean open = HasFlag(16);
		super.Close();
		if (open) zMsg.UnRegisterHandler(this);
	}

	boolean IsLocked(int role)
	{
		return role == 1 && !zGame.s_isActivateNewRole;
	}

	/** A new hero of the job in place of the old one (which leaves the registries). */
	static void NewHero(int job)
	{
		if (zGame.playerMC != null) zGame.playerMC.Clean();
		zGame.playerMC = new zMC();
		zGame.playerMC.InitData(job, 0);
	}

	/** Loads the role's save in the village, or starts a new game of its job. */
	void Start(int role)
	{
		if (IsLocked(role)) {
			// The purchase answers later (zGame.ProcessPay); the role can be started once it is bought.
			zGame.Pay(5);
			return;
		}
		NewHero(role + 1);
		boolean load = m_hasSave[role];
		Close();
		bItemPanel.SendSystem(new int[] {load ? 101 : 100});
	}

	void AskDelete()
	{
		if (!m_hasSave[m_index]) return;
		zGame.PopMenu(95, GetGUID());
		zGame.POPMenu.SetTitle(zServiceText.GetString(4112));
	}

	public boolean ProcessMsg(zMsg msg)
	{
		int[] p = msg.getInts();
		if (!HasFlag(16) || p == null) return false;
		switch (msg.getMsgCode()) {
		case 2:
			if (p[0] != 1) break;
			if ((p[1] & 0x408) != 0) m_index = 0;
			else if ((p[1] & 0x1010) != 0) m_index = 1;
			else if ((p[1] & 0x820) != 0) Start(m_index);
			else if ((p[1] & 0x80000) != 0) Back();
			break;
		case 3:
			if (p.length < 3) break;
			int hit = HitTest(p[1], p[2]);
			m_pressed = (p[0] == 1) ? hit : -1;
			if (p[0] != 0) break;
			if (hit == 0 || hit == 1) m_index = hit;
			else if (hit == 2) Start(m_index);
			else if (hit == 3) AskDelete();
			else if (hit == 4) Back();
			break;
		case 4:
			// popup 95's yes: delete the selected role's save
			if (p[0] == 118 && m_hasSave[m_index]) {
				NewHero(m_index + 1);
				bItemPanel.SendSystem(new int[] {98});
			}
			break;
		}
		return true;
	}

	void Back()
	{
		Close();
		bItemPanel.SendSystem(new int[] {107});
	}

	/** 0/1 a role, 2 start, 3 delete, 4 back (the close button), -1 nothing. */
	int HitTest(int x, int y)
	{
		for (int r = 0; r < ROLES; r++) {
			if (GLLib.Math_PointInRect(x, y, s_roleRect[r])) return r;
		}
		if (GLLib.Math_PointInRect(x, y, s_startRect)) return 2;
		if (m_hasSave[m_index] && GLLib.Math_PointInRect(x, y, s_deleteRect)) return 3;
		if (GLLib.Math_PointInRect(x, y, s_buttonCloseRect)) return 4;
		return -1;
	}

	public void Draw()
	{
		if (!HasFlag(16)) return;
		super.Draw();
		zGame.MainFont.SetCurrentPalette(0);
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(4007), zGame.GetScreenWidth() >> 1, 78, 3);
		for (int r = 0; r < ROLES; r++) {
			int[] rc = s_roleRect[r];
			int cx = rc[0] + (rc[2] >> 1);
			bItemPanel.DrawButton(rc, "", r == m_index);
			zGame.MainFont.SetCurrentPalette(0);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(ROLE_NAME[r]), cx, rc[1] + 50, 3);
			zGame.MainFont.SetCurrentPalette(m_hasSave[r] ? 2 : 0);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(m_hasSave[r] ? 4116 : 4115), cx, rc[1] + 100, 3);
			if (IsLocked(r)) {
				zGame.MainFont.SetCurrentPalette(1);
				zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(4117), cx, rc[1] + 150, 3);
			}
		}
		bItemPanel.DrawButton(s_startRect, zServiceText.GetString(4060), m_pressed == 2);
		if (m_hasSave[m_index]) bItemPanel.DrawButton(s_deleteRect, zServiceText.GetString(4061), m_pressed == 3);
		s_panelUISprite.PaintFrame(m_pressed == 4 ? 22 : 21, 664, 431, 0);
	}
}
