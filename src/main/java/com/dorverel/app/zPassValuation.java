package com.dorverel.app;

import com.dorverel.lib.GLLib;

/**
 * The stage timer and the end-of-stage rating. The timer runs while s_timeStart is set (zGame adds
 * the frame time to s_passTime; the big-map door starts it on entering a stage). Show(param), from
 * the rating door, stops it and rates the time against a par of param x 10 s (param 0 or less:
 * 120 s): S up to the par, A up to 1.5 x par, B up to 2 x par, C beyond. The rating stays up (flag
 * 16, s_isPassValuationRunning, the world waits) until a key press or a fresh tap; then the door
 * warps on its next action.
 */
public class zPassValuation extends zObject
{
	public static boolean s_isPassValuationRunning, s_timeStart;
	public static int s_passTime;

	public static final int DEFAULT_PAR = 120000;
	public static final int GRADE_S = 0;
	public static final int GRADE_A = 1;
	public static final int GRADE_B = 2;
	public static final int GRADE_C = 3;
	static final String[] GRADE_NAME = { "S", "A", "B", "C" };
	static final int[] GRADE_COLOR = { 0xF0C020, 0x40C040, 0x4080E0, 0x909090 };

	private int m_time;
	private int m_grade;
	/** A tap closes only once no finger is down from before the rating (the door may be walked into). */
	private boolean m_tapArmed;

	public static int Rate(int timeMs, int param)
	{
		int par = (param > 0) ? param * 10000 : DEFAULT_PAR;
		if (timeMs <= par) return GRADE_S;
		if (timeMs <= par * 3 / 2) return GRADE_A;
		if (timeMs <= par * 2) return GRADE_B;
		return GRADE_C;
	}

	public void Show(int param)
	{
		s_timeStart = false;
		m_time = s_passTime;
		m_grade = Rate(m_time, param);
		m_tapArmed = !zVirtualPad.s_touchScreen;
		SetFlag(16, true);
		s_isPassValuationRunning = true;
		SetDesireMsgs(new int[] { zMsg.MSG_KEY, zMsg.MSG_TOUCH });
		zMsg.RegisterHandler(this);
	}

	int GetGrade()
	{
		return m_grade;
	}

	public void ResetCalParam()
	{
		s_passTime = 0;
	}

	public void Close()
	{
		if (!HasFlag(16)) return;
		SetFlag(16, false);
		s_isPassValuationRunning = false;
		zMsg.UnRegisterHandler(this);
	}

	public boolean ProcessMsg(zMsg msg)
	{
		int code = msg.getMsgCode();
		if (!HasFlag(16) || (code != zMsg.MSG_KEY && code != zMsg.MSG_TOUCH)) return false;
		int[] p = msg.getInts();
		if (p == null || p.length < 2) return true;
		if (code == zMsg.MSG_KEY) {
			if (p[0] == 1) Close();
		} else if (p[0] == 0) {
			if (m_tapArmed) Close();
			else m_tapArmed = true;
		}
		return true;
	}

	public void Draw()
	{
		if (!HasFlag(16)) return;
		int cx = GLLib.GetScreenWidth() >> 1;
		int cy = GLLib.GetScreenHeight() >> 1;
		GLLib.AlphaRect_SetColor(0xB0000000);
		GLLib.AlphaRect_Draw(GLLib.g, 0, 0, GLLib.GetScreenWidth(), GLLib.GetScreenHeight());
		GLLib.SetColor(0x202020);
		GLLib.FillRect(cx - 200, cy - 150, 400, 300);
		GLLib.SetColor(0xC8A060);
		GLLib.DrawRect(cx - 200, cy - 150, 400, 300);
		zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_YELLOW_B_BLACK);
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(3800), cx, cy - 120, 3);
		int sec = m_time / 1000;
		String time = (sec / 60) + ":" + ((sec % 60 < 10) ? "0" : "") + (sec % 60);
		zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(3801) + time, cx, cy - 75, 3);
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(3802), cx, cy - 35, 3);
		GLLib.SetColor(GRADE_COLOR[m_grade]);
		GLLib.FillRect(cx - 40, cy - 10, 80, 80);
		zGame.MainFont.DrawString(GLLib.g, GRADE_NAME[m_grade], cx, cy + 30, 3);
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(3803), cx, cy + 120, 3);
	}
}
