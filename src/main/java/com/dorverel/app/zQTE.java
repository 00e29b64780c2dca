package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zSprite;

import java.util.Vector;

/**
 * Quick-time events queued by cinematic command 73: AddToQTEQue(freeze, seq, miss, succ, fail,
 * level).
 * - freeze: ms of "get ready" before the first key is asked (the world already waits);
 * - seq: the keys, one keypad digit 1-9 per decimal digit, most significant first (2468 asks for
 *   2, 4, 6, 8; zeros are skipped; 0 or less asks for one 5);
 * - miss: ms allowed for each key (0 or less: 1500);
 * - succ / fail: the cinematic started when the QTE is passed / failed (0 or less: none, the
 *   current cinematic goes on);
 * - level: wrong presses forgiven (a wrong press beyond them fails).
 * While one runs (s_isRunning) the world waits and this object takes the keys and touches. The
 * key to press is shown big where it sits on a phone keypad: a tap in that third of the screen
 * (3 x 3 grid) counts as that key. At the end s_canClose is set and the result shows; any key or
 * tap, or RESULT_TIME ms, closes it and starts the result's cinematic.
 */
public class zQTE extends zObject
{
	public static boolean s_isRunning, s_canClose;

	public static final int RESULT_TIME = 2000;
	static final int DEFAULT_MISS = 1500;
	static final int PH_READY = 1;
	static final int PH_INPUT = 2;
	static final int PH_RESULT = 3;
	/** Sprite 10 frame of the key prompt ring. */
	static final int FRAME_RING = 11;
	static final String[] GLYPH = { "", "1", "\u2191", "3", "\u2190", "5", "\u2192", "7", "\u2193", "9" };

	private final Vector m_queue = new Vector();
	private int m_phase;
	private int m_timer;
	private int[] m_keys;
	private int m_keyIdx;
	private int m_miss;
	private int m_errors;
	private int m_level;
	private int m_succ;
	private int m_fail;
	private boolean m_passed;
	private zSprite m_spr;

	public static void UpdateQTE(zQTE q)
	{
		if (q != null) q.Tick(GLLib.s_Tick_Paint_FrameDT);
	}

	public void AddToQTEQue(int freeze, int seq, int miss, int succ, int fail, int level)
	{
		m_queue.addElement(new int[] { freeze, seq, miss, succ, fail, level });
	}

	/** The keys of seq (see the class comment). */
	static int[] Keys(int seq)
	{
		String s = (seq > 0) ? String.valueOf(seq).replace("0", "") : "";
		if (s.length() == 0) return new int[] { 5 };
		int[] k = new int[s.length()];
		for (int i = 0; i < k.length; i++) k[i] = s.charAt(i) - '0';
		return k;
	}

	void Tick(int dt)
	{
		if (!s_isRunning) {
			if (!m_queue.isEmpty()) Start();
			return;
		}
		m_timer -= dt;
		if (m_timer > 0) return;
		switch (m_phase) {
		case PH_READY:
			m_phase = PH_INPUT;
			m_timer = m_miss;
			break;
		case PH_INPUT:
			Finish(false);
			break;
		case PH_RESULT:
			Close();
			break;
		}
	}

	private void Start()
	{
		int[] e = (int[]) m_queue.elementAt(0);
		m_queue.removeElementAt(0);
		m_keys = Keys(e[1]);
		m_keyIdx = 0;
		m_miss = (e[2] > 0) ? e[2] : DEFAULT_MISS;
		m_succ = e[3];
		m_fail = e[4];
		m_level = Math.max(0, e[5]);
		m_errors = 0;
		m_phase = (e[0] > 0) ? PH_READY : PH_INPUT;
		m_timer = (e[0] > 0) ? e[0] : m_miss;
		s_isRunning = true;
		s_canClose = false;
		SetFlag(16, true);
		SetDesireMsgs(new int[] { zMsg.MSG_KEY, zMsg.MSG_TOUCH });
		zMsg.RegisterHandler(this);
	}

	/** A keypad digit pressed or tapped. */
	void Press(int digit)
	{
		if (m_phase != PH_INPUT || digit <= 0) return;
		if (digit == m_keys[m_keyIdx]) {
			m_keyIdx++;
			if (m_keyIdx >= m_keys.length) Finish(true);
			else m_timer = m_miss;
		} else if (++m_errors > m_level) {
			Finish(false);
		}
	}

	private void Finish(boolean passed)
	{
		m_passed = passed;
		m_phase = PH_RESULT;
		m_timer = RESULT_TIME;
		s_canClose = true;
	}

	/**
	 * Ends the running QTE; a finished one starts its result's cinematic. Outside the running
	 * world (a scene being torn down) the queue is dropped as well.
	 */
	public void Close()
	{
		boolean inWorld = zGame.m_State == zGame.WS_RUNING;
		if (!inWorld) m_queue.removeAllElements();
		if (!s_isRunning) return;
		boolean finished = (m_phase == PH_RESULT);
		s_isRunning = false;
		s_canClose = false;
		m_phase = 0;
		SetFlag(16, false);
		zMsg.UnRegisterHandler(this);
		if (finished && inWorld) {
			int cinematic = m_passed ? m_succ : m_fail;
			if (cinematic > 0) zGame.Cinematics.StartCinematics(cinematic);
		}
	}

	/** The keypad digit of translated key bits (dpad directions count as 2/8/4/6 and fire as 5). */
	static int KeyDigit(int bits)
	{
		if ((bits & 0x2) != 0) return 2;
		if ((bits & 0x4) != 0) return 8;
		if ((bits & 0x8) != 0) return 4;
		if ((bits & 0x10) != 0) return 6;
		if ((bits & 0x20) != 0) return 5;
		for (int d = 1; d <= 9; d++) {
			if ((bits & (1 << (d + 6))) != 0) return d;
		}
		return 0;
	}

	/** The keypad digit of a screen point: the screen as a 3 x 3 keypad. */
	static int TouchDigit(int x, int y)
	{
		int col = Math.max(0, Math.min(2, x * 3 / GLLib.GetScreenWidth()));
		int row = Math.max(0, Math.min(2, y * 3 / GLLib.GetScreenHeight()));
		return row * 3 + col + 1;
	}

	public boolean ProcessMsg(zMsg msg)
	{
		int code = msg.getMsgCode();
		if (!s_isRunning || (code != zMsg.MSG_KEY && code != zMsg.MSG_TOUCH)) return false;
		int[] p = msg.getInts();
		if (p == null || p.length < 2) return true;
		boolean tap = (code == zMsg.MSG_TOUCH && p.length >= 3 && p[0] == 0);
		boolean key = (code == zMsg.MSG_KEY && p[0] == 1);
		if (m_phase == PH_RESULT) {
			if (tap || key) Close();
		} else if (key) {
			Press(KeyDigit(p[1]));
		} else if (tap) {
			Press(TouchDigit(p[1], p[2]));
		}
		return true;
	}

	boolean IsPassed()
	{
		return m_passed;
	}

	public void Draw()
	{
		if (!s_isRunning) return;
		int w = GLLib.GetScreenWidth();
		int h = GLLib.GetScreenHeight();
		GLLib.AlphaRect_SetColor(0x60000000);
		GLLib.AlphaRect_Draw(GLLib.g, 0, 0, w, h);
		switch (m_phase) {
		case PH_READY:
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_YELLOW_B_BLACK);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(3700), w >> 1, h >> 1, 3);
			break;
		case PH_INPUT: {
			int d = m_keys[m_keyIdx];
			int cx = (w * (((d - 1) % 3) * 2 + 1)) / 6;
			int cy = (h * (((d - 1) / 3) * 2 + 1)) / 6;
			if (m_spr == null) m_spr = zServiceSprite.Get(zHud.HUD_SPRITE);
			if (m_spr != null) m_spr.PaintFrame(FRAME_RING, cx, cy, 0);
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_YELLOW_B_BLACK);
			zGame.MainFont.DrawString(GLLib.g, GLYPH[d], cx, cy, 3);
			GLLib.SetColor(0xF0D020);
			GLLib.FillRect(cx - 60, cy + 64, 120 * Math.max(0, m_timer) / m_miss, 8);
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
			zGame.MainFont.DrawString(GLLib.g, (m_keyIdx + 1) + "/" + m_keys.length, cx, cy + 40, 3);
			break;
		}
		case PH_RESULT:
			zGame.MainFont.SetCurrentPalette(m_passed ? zGame.FONTS_COLOR_GREEN_B_BLACK : zGame.FONTS_COLOR_RED_B_BLACK);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(m_passed ? 3701 : 3702), w >> 1, h >> 1, 3);
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(3703), w >> 1, (h >> 1) + 40, 3);
			break;
		}
	}
}
