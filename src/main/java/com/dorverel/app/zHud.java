package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zSprite;

/**
 * The in-game HUD (flag 16 = shown): the hero's portrait in MC_ATTR_PANEL_RECT with level, HP and
 * MP bars and money beside it, the rage button in MC_ANGRY_RECT, the task ticker at the top, the
 * shop button (zVirtualPad.DrawGameShop) when a pay shop exists, and the soft-key labels. A tap on
 * the right soft-key label presses the right soft key (the left one lies in the portrait area,
 * which the world handles).
 */
public class zHud extends zObject
{
	/** HUD sprite: 0/1 portrait soldier/master, 2/3 rage button idle/pressed. */
	public static final int HUD_SPRITE = 10;

	static final int BAR_X = 124;
	static final int BAR_W = 180;
	static final int HP_Y = 8;
	static final int HP_H = 18;
	static final int MP_Y = 30;
	static final int MP_H = 12;
	static final int MONEY_Y = 48;
	/** The ticker box {x, y, w, h}; a line scrolls through it right to left at TICKER_SPEED px/s. */
	static final int[] TICKER_RECT = { 320, 4, 270, 30 };
	static final int TICKER_SPEED = 80;
	static final int SHOP_X = 610;
	static final int SHOP_Y = 4;

	private static String[] s_scrollMsgs;
	private static int s_scrollLine;
	private static int s_scrollX;

	private zSprite m_spr;
	private boolean m_pressSoft;

	public void Show()
	{
		SetFlag(16, true);
		SetDesireMsgs(new int[] { zMsg.MSG_TOUCH });
		zMsg.RegisterHandler(this);
	}

	public void Close()
	{
		SetFlag(16, false);
		zMsg.UnRegisterHandler(this);
		m_pressSoft = false;
	}

	/** Up to 10 lines (null entries skipped) with palette escapes; null or none clears the ticker. */
	public static void SetScrollMsg(String[] msgs)
	{
		int n = 0;
		if (msgs != null) {
			for (int i = 0; i < msgs.length && n < 10; i++) {
				if (msgs[i] != null && msgs[i].length() > 0) n++;
			}
		}
		if (n == 0) {
			s_scrollMsgs = null;
			return;
		}
		String[] lines = new String[n];
		n = 0;
		for (int i = 0; i < msgs.length && n < lines.length; i++) {
			if (msgs[i] != null && msgs[i].length() > 0) lines[n++] = msgs[i];
		}
		s_scrollMsgs = lines;
		s_scrollLine = 0;
		s_scrollX = TICKER_RECT[2];
	}

	static String[] GetScrollMsg()
	{
		return s_scrollMsgs;
	}

	/** Right soft-key taps; everything else goes on to the world. */
	public boolean ProcessMsg(zMsg msg)
	{
		int[] p = msg.getInts();
		if (msg.getMsgCode() != zMsg.MSG_TOUCH || p == null || p.length < 3 || !HasFlag(16)) return false;
		int[] r = zVirtualPad.s_sysHotkeyRect[zVirtualPad.RIGHT_SOFTKEY];
		boolean in = r != null && zGame.s_isShowSoftKeys && zGame.s_softkeyRight != zGame.SOFTKEY_NONE
				&& GLLib.Math_PointInRect(p[1], p[2], r);
		if (p[0] == 1) {
			m_pressSoft = in;
			return in;
		}
		boolean pressed = m_pressSoft;
		m_pressSoft = false;
		if (in && pressed && zGlobal.game != null) {
			zGlobal.game.keyPressed(-7);
			zGlobal.game.keyReleased(-7);
		}
		return in;
	}

	public void Draw()
	{
		if (HasFlag(16)) {
			if (m_spr == null) m_spr = zServiceSprite.Get(HUD_SPRITE);
			DrawHero();
			DrawTicker();
			zVirtualPad.s_needDrawGameShop = zGame.s_isExistShop ? zVirtualPad.GAME_SHOP_DRAW : zVirtualPad.GAME_SHOP_NOT_DRAW;
			zVirtualPad.DrawGameShop(SHOP_X, SHOP_Y);
		}
		if (!zMenu.IsCovered()) zGame.Softkeys_Paint();
	}

	private void DrawHero()
	{
		zMC mc = zGame.playerMC;
		if (mc == null) return;
		int[] rect = zWorldManage.MC_ATTR_PANEL_RECT;
		GLLib.AlphaRect_SetColor(0x80000000);
		GLLib.AlphaRect_Draw(GLLib.g, rect[0], rect[1], rect[2], rect[3]);
		if (m_spr != null) m_spr.PaintFrame(mc.GetInitialJob() == 1 ? 0 : 1, rect[0] + (rect[2] >> 1), rect[1] + (rect[3] >> 1), 0);
		int maxHP = mc.m_maxHP;
		int maxMP = mc.m_maxMP;
		DrawBar(BAR_X, HP_Y, HP_H, mc.m_hp, maxHP, 0xD02828);
		DrawBar(BAR_X, MP_Y, MP_H, mc.m_mp, maxMP, 0x2850D8);
		zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
		zGame.MainFont.DrawString(GLLib.g, mc.m_hp + "/" + maxHP, BAR_X + (BAR_W >> 1), HP_Y + (HP_H >> 1), 3);
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(3201) + mc.GetMoney(), BAR_X, MONEY_Y, 20);
		zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_YELLOW_B_BLACK);
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(3200) + mc.GetLevel(), rect[0] + 4, rect[1] + rect[3] - 2, 36);
		int[] rage = zWorldManage.MC_ANGRY_RECT;
		if (m_spr != null) m_spr.PaintFrame(zWorldManage.s_pressedAngryRect ? 3 : 2, rage[0] + (rage[2] >> 1), rage[1] + (rage[3] >> 1), 0);
	}

	private static void DrawBar(int x, int y, int h, int value, int max, int rgb)
	{
		GLLib.SetColor(0x202020);
		GLLib.FillRect(x, y, BAR_W, h);
		int w = (max > 0) ? BAR_W * Math.max(0, Math.min(value, max)) / max : 0;
		GLLib.SetColor(rgb);
		GLLib.FillRect(x, y, w, h);
		GLLib.SetColor(0xFFFFFF);
		GLLib.DrawRect(x, y, BAR_W, h);
	}

	private static void DrawTicker()
	{
		String[] lines = s_scrollMsgs;
		if (lines == null) return;
		int[] r = TICKER_RECT;
		if (s_scrollLine >= lines.length) s_scrollLine = 0;
		String line = lines[s_scrollLine];
		short[] fmt = zGame.MainFont.WraptextB(line, 4000, 0);
		int width = (fmt != null && fmt.length > 2 && fmt[2] > 0) ? fmt[2] : line.length() * 20;
		GLLib.AlphaRect_SetColor(0x80000000);
		GLLib.AlphaRect_Draw(GLLib.g, r[0], r[1], r[2], r[3]);
		GLLib.SetClip(r[0], r[1], r[2], r[3]);
		zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
		zGame.MainFont.DrawString(GLLib.g, line, r[0] + s_scrollX, r[1] + (r[3] >> 1), 6);
		GLLib.SetClip(0, 0, GLLib.GetScreenWidth(), GLLib.GetScreenHeight());
		s_scrollX -= TICKER_SPEED * GLLib.s_Tick_Paint_FrameDT / 1000;
		if (s_scrollX < -width) {
			s_scrollLine = (s_scrollLine + 1) % lines.length;
			s_scrollX = r[2];
		}
	}
}
