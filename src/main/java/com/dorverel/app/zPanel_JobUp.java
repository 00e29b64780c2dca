package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zIni;

import java.util.Hashtable;

/**
 * Job advance (panel 13 of system 139): the advances open to the hero's job (/jobup.ini section
 * JOBUP: job = level needed, new job, new job...), one of which is chosen and confirmed; the
 * confirmation sends system {140, new job}, which zWorldManage hands to zMC.JobUp. It is not a
 * panel of zPanelManage, so it takes its own input while shown and closes by its close button
 * or the right soft key. Job names: section NAME (job = text id).
 */
public class zPanel_JobUp extends bPanel
{
	static final int[][] s_optionRect = {{200, 170, 190, 110}, {410, 170, 190, 110}};
	static final int[] s_confirmRect = {355, 320, 90, 50};

	private static Hashtable s_names;

	/** The advances of the shown job, the level they need, the selected one. */
	private int[] m_options = new int[0];
	private int m_needLevel;
	private int m_index;
	private boolean m_pressConfirm, m_pressClose;

	/** The job-up row of a job: {level, new job...}; null when the job has no advance. */
	static int[] GetAdvance(int job)
	{
		Hashtable t = zIni.LoadAndPickSection("/jobup.ini", 0, 0, "JOBUP", "UTF-8");
		return (t == null) ? null : (int[]) t.get(Integer.valueOf(job));
	}

	/** Text id of a job's name; -1 for an unknown job. */
	static int JobNameId(int job)
	{
		if (s_names == null) {
			s_names = zIni.LoadAndPickSection("/jobup.ini", 0, 0, "NAME", "UTF-8");
			if (s_names == null) s_names = new Hashtable();
		}
		int[] row = (int[]) s_names.get(Integer.valueOf(job));
		return (row == null) ? -1 : row[0];
	}

	public boolean IsRunning()
	{
		return HasFlag(16);
	}

	public void Show()
	{
		super.Show();
		SetCurPanel(PANEL_JOB_SELECT);
		int[] row = GetAdvance(zGame.playerMC.getData().getBasic()[zCharData.B_JOB]);
		m_needLevel = (row == null) ? 0 : row[0];
		m_options = new int[(row == null) ? 0 : row.length - 1];
		for (int i = 0; i < m_options.length; i++) m_options[i] = row[i + 1];
		m_index = 0;
		m_pressConfirm = m_pressClose = false;
		SetDesireMsgs(new int[] {zMsg.MSG_TOUCH});
		zMsg.RegisterHandler(this);
		zVirtualPad.setEnable(false);
	}

	public void Close()
	{
		boolean open = HasFlag(16);
		super.Close();
		if (open) {
			zMsg.UnRegisterHandler(this);
			if (!zGame.Cinematics.isPlaying()) zVirtualPad.setEnable(true);
		}
	}

	boolean CanAdvance()
	{
		return m_options.length > 0 && zGame.playerMC.GetLevel() >= m_needLevel;
	}

	/** Sends the chosen advance to the world and closes. */
	void Confirm()
	{
		if (!CanAdvance()) return;
		int job = m_options[m_index];
		Close();
		bItemPanel.SendSystem(new int[] {140, job});
	}

	public boolean ProcessMsg(zMsg msg)
	{
		int[] p = msg.getInts();
		if (!HasFlag(16) || p == null) return false;
		if (msg.getMsgCode() == 2 && p[0] == 1) {
			if ((p[1] & 0x408) != 0 && m_index > 0) m_index--;
			else if ((p[1] & 0x1010) != 0 && m_index < m_options.length - 1) m_index++;
			else if ((p[1] & 0x820) != 0) Confirm();
			else if ((p[1] & 0x80000) != 0) Close();
		} else if (msg.getMsgCode() == 3 && p.length >= 3) {
			boolean inConfirm = GLLib.Math_PointInRect(p[1], p[2], s_confirmRect);
			boolean inClose = GLLib.Math_PointInRect(p[1], p[2], s_buttonCloseRect);
			if (p[0] == 1) {
				m_pressConfirm = inConfirm;
				m_pressClose = inClose;
				return true;
			}
			m_pressConfirm = m_pressClose = false;
			if (inConfirm) Confirm();
			else if (inClose) Close();
			for (int i = 0; i < m_options.length && i < s_optionRect.length; i++) {
				if (GLLib.Math_PointInRect(p[1], p[2], s_optionRect[i])) m_index = i;
			}
		}
		return true;
	}

	public void Draw()
	{
		if (!HasFlag(16)) return;
		super.Draw();
		int cx = zGame.GetScreenWidth() >> 1;
		zGame.MainFont.SetCurrentPalette(0);
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(4008), cx, 78, 3);
		int[] b = zGame.playerMC.getData().getBasic();
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(4016) + " " + zServiceText.GetString(JobNameId(b[zCharData.B_JOB]))
				+ "  " + zServiceText.GetString(4010) + " " + b[zCharData.B_LEVEL], cx, 125, 3);
		if (m_options.length == 0) {
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(4113), cx, 225, 3);
		}
		for (int i = 0; i < m_options.length && i < s_optionRect.length; i++) {
			int[] r = s_optionRect[i];
			bItemPanel.DrawButton(r, zServiceText.GetString(JobNameId(m_options[i])), i == m_index);
			zGame.MainFont.SetCurrentPalette(CanAdvance() ? 0 : 1);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(4114) + m_needLevel, r[0] + (r[2] >> 1), r[1] + r[3] - 15, 3);
		}
		if (CanAdvance()) bItemPanel.DrawButton(s_confirmRect, zServiceText.GetString(4059), m_pressConfirm);
		s_panelUISprite.PaintFrame(m_pressClose ? 22 : 21, 664, 431, 0);
	}
}
