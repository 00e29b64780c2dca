package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zByteArrayStream;
import com.dorverel.lib.zIni;
import com.dorverel.lib.zgUtil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Menus by id from /menu.ini, section MENU: id = title text id (-1 none), flags, then one triple per
 * item: text id, action, argument. Actions: 0 sends system code {arg} (code 4) to the receiver
 * (-1 broadcasts, so the world gets it) and closes a popup; 1 opens menu arg as a submenu; 2 goes
 * back (to the parent menu, or closes at the root); 3 sends {arg} and stays open. Flag 1: back does
 * not close the root menu.
 *
 * Styles: 0 full-screen list, 1 popup box, 2 cross (one item at a time, chosen with left/right).
 * A persistent menu (the main menu from the layout) stays open after it sends.
 *
 * Input while shown (it is registered with zMsg for keys and touches, and takes them all): up/left
 * previous, down/right next, fire/5/left soft confirm, right soft back. A touch press on a row
 * selects it and arms it; the row is confirmed by zVirtualPad's translated key {1, 32, row} or by
 * the release on the same row, whichever comes first. A cross menu is touched only through
 * zVirtualPad's translation (left of the item, right of it, on it).
 */
public class zMenu extends zObject
{
	public static final int STYLE_LIST = 0;
	public static final int STYLE_POPUP = 1;
	public static final int STYLE_CROSS = 2;

	public static final int ACT_SEND = 0;
	public static final int ACT_SUBMENU = 1;
	public static final int ACT_BACK = 2;
	public static final int ACT_SEND_STAY = 3;

	public static final int FLAG_NO_CLOSE = 1;

	static final int KEY_PREV = 0x102 | 0x408;
	static final int KEY_NEXT = 0x4004 | 0x1010;
	static final int KEY_CONFIRM = 0x40820;
	static final int KEY_BACK = 0x80000;

	/** Full-screen list: rows 400 x 48, the title at y 70. */
	static final int LIST_W = 400;
	static final int LIST_ROW_H = 48;
	/** Popup box: 360 wide, a 44 px title band, rows 40 high. */
	static final int POPUP_W = 360;
	static final int POPUP_TITLE_H = 44;
	static final int POPUP_ROW_H = 40;
	/** Cross: the item box is 240 x 40 around (x, y); zVirtualPad takes taps within 20 px of y. */
	static final int CROSS_ITEM_W = 240;
	static final int CROSS_ITEM_H = 40;

	public static boolean s_isRunning;
	public static int s_curIndex = -1;

	private static Hashtable s_defs;
	/** Shown menus, oldest first; the last one is the one the touch statics describe. */
	private static final Vector s_shown = new Vector();

	private int m_style;
	private boolean m_persistent;
	/** Loaded from a layout: on the main-menu scene it waits for the splash to reach its menu step. */
	private boolean m_fromLayout;
	private int m_x = 400;
	private int m_y = 240;
	private int m_receiver = -1;
	private int m_rootId = -1;
	private int m_menuId = -1;
	private int[] m_def;
	private String m_title = "";
	private boolean m_shown;
	private int m_touchRow = -1;
	/** {menu id, selected row} of each parent of the current submenu. */
	private final Vector m_stack = new Vector();

	public static zMenu Create(int rootMenuId, int style, boolean persistent)
	{
		zMenu m = new zMenu();
		m.m_style = style;
		m.m_persistent = persistent;
		m.SetMenu(rootMenuId);
		return m;
	}

	/**
	 * The type-20 layout record after its type byte: s16 root menu id, s16 x, s16 y (the menu's
	 * centre), s16 style.
	 */
	public static zMenu Load(zByteArrayStream s, boolean persistent)
	{
		int id = s.GetShort();
		int x = s.GetShort();
		int y = s.GetShort();
		int style = s.GetShort();
		zMenu m = Create(id, style, persistent);
		m.m_x = x;
		m.m_y = y;
		m.m_fromLayout = true;
		return m;
	}

	static int[] GetDef(int id)
	{
		if (s_defs == null) {
			s_defs = zIni.LoadAndPickSection("/menu.ini", 0, 0, "MENU", "UTF-8");
			if (s_defs == null) s_defs = new Hashtable();
		}
		return (int[]) s_defs.get(Integer.valueOf(id));
	}

	public void SetMenu(int rootId)
	{
		m_rootId = rootId;
		m_stack.removeAllElements();
		SetCurMenu(rootId);
	}

	private void SetCurMenu(int id)
	{
		m_menuId = id;
		m_def = GetDef(id);
		if (m_def == null) zgUtil.Err("zMenu: no menu " + id);
		m_title = (m_def == null) ? "" : zServiceText.GetString(m_def[0]);
		m_touchRow = -1;
		s_curIndex = 0;
	}

	public void SetReceiver(int guid)
	{
		m_receiver = guid;
	}

	public void SetTitle(String t)
	{
		m_title = (t == null) ? "" : t;
	}

	int GetMenuId()
	{
		return m_menuId;
	}

	int GetItemCount()
	{
		return (m_def == null) ? 0 : (m_def.length - 2) / 3;
	}

	private int Item(int row, int field)
	{
		return m_def[2 + row * 3 + field];
	}

	public void Show()
	{
		if (m_def == null) return;
		if (!m_shown) {
			m_shown = true;
			SetFlag(16, true);
			SetDesireMsgs(new int[] { zMsg.MSG_KEY, zMsg.MSG_TOUCH });
			zMsg.RegisterHandler(this);
			s_shown.addElement(this);
		}
		s_isRunning = true;
		s_curIndex = 0;
		m_touchRow = -1;
	}

	/**
	 * Closing a popup in the running world brings the HUD and pad back (the pause and shop menus
	 * hid them), unless a panel or a cinematic holds the screen or the hero is dead.
	 */
	public void Close()
	{
		if (!m_shown) return;
		m_shown = false;
		SetFlag(16, false);
		zMsg.UnRegisterHandler(this);
		s_shown.removeElement(this);
		s_isRunning = !s_shown.isEmpty();
		m_stack.removeAllElements();
		if (m_menuId != m_rootId) SetCurMenu(m_rootId);
		s_curIndex = -1;
		m_touchRow = -1;
		if (!m_persistent && zGame.m_State == zGame.WS_RUNING && zGame.world != null && !zGame.s_isMainMenu
				&& !bPanel.isPanelRunning && !zGame.Cinematics.isPlaying()
				&& (zGame.playerMC == null || !zGame.playerMC.IsDead())) {
			zGame.SetHudEnable(true);
		}
	}

	private boolean WaitsForSplash()
	{
		return m_fromLayout && zGame.s_isMainMenu && zGame.s_splashShowStep != zGame.SPLASH_SHOW_MENU;
	}

	/** A full-screen screen (help, about, options) is over the menus. */
	static boolean IsCovered()
	{
		return zHelp.s_isRunning || zAbout.s_isRunning || zOption.s_isRunning;
	}

	/** Also called on the UI thread (zVirtualPad's touch translation). */
	private static zMenu Top()
	{
		synchronized (s_shown) {
			return s_shown.isEmpty() ? null : (zMenu) s_shown.lastElement();
		}
	}

	public static boolean IsCrossMenu()
	{
		zMenu m = Top();
		return m != null && m.m_style == STYLE_CROSS && !IsCovered();
	}

	public static int GetMenuPosX()
	{
		zMenu m = Top();
		return (m == null) ? 0 : m.m_x;
	}

	/** [0] the y of the cross menu's row (centre), [1] its touch height. */
	public static short[] GetMenuTouchYRect()
	{
		zMenu m = Top();
		return new short[] { (short) ((m == null) ? 0 : m.m_y), (short) CROSS_ITEM_H };
	}

	public static int GetMenuItemWidth()
	{
		return CROSS_ITEM_W;
	}

	public boolean ProcessMsg(zMsg msg)
	{
		int code = msg.getMsgCode();
		if (!m_shown || (code != zMsg.MSG_KEY && code != zMsg.MSG_TOUCH)) return false;
		int[] p = msg.getInts();
		if (p == null || p.length < 2) return true;
		if (WaitsForSplash()) {
			// Keys play the splash's "press" tap, so the menu can be reached without touch.
			if (code == zMsg.MSG_KEY && p[0] == 1 && (p[1] & KEY_CONFIRM) != 0
					&& zGame.s_splashShowStep == zGame.SPLASH_SHOW_SPLASH) {
				int[] r = zGame.SPLASH_PRESS_RECT;
				zGame.ProcessMsg(zMsg.Create(zMsg.MSG_TOUCH, new int[] { 0, r[0] + (r[2] >> 1), r[1] + (r[3] >> 1) }, null, -1, -1));
				return true;
			}
			return false;
		}
		if (code == zMsg.MSG_KEY) {
			if (p[0] == 1) Key(p);
		} else if (p.length >= 3) {
			Touch(p[0], p[1], p[2]);
		}
		return true;
	}

	private void Key(int[] p)
	{
		int n = GetItemCount();
		if (n == 0) return;
		if (p.length >= 3) {
			// zVirtualPad's translation of a tap: confirm only the row this touch pressed.
			if (p[2] >= 0 && p[2] == m_touchRow) {
				m_touchRow = -1;
				Confirm(p[2]);
			}
			return;
		}
		int k = p[1];
		// a cross menu shows item 0 while nothing is selected
		if (m_style == STYLE_CROSS && s_curIndex < 0) s_curIndex = 0;
		if ((k & KEY_PREV) != 0) {
			s_curIndex = (s_curIndex <= 0) ? n - 1 : s_curIndex - 1;
		} else if ((k & KEY_NEXT) != 0) {
			s_curIndex = (s_curIndex < 0 || s_curIndex >= n - 1) ? 0 : s_curIndex + 1;
		} else if ((k & KEY_CONFIRM) != 0) {
			if (s_curIndex >= 0 && s_curIndex < n) Confirm(s_curIndex);
			else s_curIndex = 0;
		} else if ((k & KEY_BACK) != 0) {
			Back();
		}
	}

	private void Touch(int state, int x, int y)
	{
		if (m_style == STYLE_CROSS) return;
		int row = RowAt(x, y);
		if (state == 1) {
			m_touchRow = row;
			s_curIndex = row;
		} else if (state == 0) {
			int armed = m_touchRow;
			m_touchRow = -1;
			if (armed >= 0 && row == armed) Confirm(row);
		}
	}

	/** Runs the item's action. A popup closes before it sends, so the answer may open a new one. */
	void Confirm(int row)
	{
		if (row < 0 || row >= GetItemCount()) return;
		int action = Item(row, 1);
		int arg = Item(row, 2);
		switch (action) {
		case ACT_SUBMENU:
			m_stack.addElement(new int[] { m_menuId, row });
			SetCurMenu(arg);
			break;
		case ACT_BACK:
			Back();
			break;
		case ACT_SEND:
		case ACT_SEND_STAY:
			int receiver = m_receiver;
			if (action == ACT_SEND && !m_persistent) Close();
			zMsg.SendMsg(zMsg.Create(zMsg.MSG_SYSTEM, new int[] { arg }, null, GetGUID(), receiver));
			break;
		}
	}

	void Back()
	{
		if (!m_stack.isEmpty()) {
			int[] parent = (int[]) m_stack.lastElement();
			m_stack.removeElementAt(m_stack.size() - 1);
			SetCurMenu(parent[0]);
			s_curIndex = parent[1];
			return;
		}
		int[] root = GetDef(m_rootId);
		if (!m_persistent && root != null && (root[1] & FLAG_NO_CLOSE) == 0) Close();
	}

	/** {x, y, w, h} of a row (list and popup styles). */
	int[] RowRect(int row)
	{
		int n = GetItemCount();
		if (m_style == STYLE_POPUP) {
			int top = PopupTop();
			return new int[] { m_x - (POPUP_W >> 1) + 10, top + POPUP_TITLE_H + 8 + row * POPUP_ROW_H, POPUP_W - 20, POPUP_ROW_H - 4 };
		}
		int top = m_y - ((n * LIST_ROW_H) >> 1);
		return new int[] { m_x - (LIST_W >> 1), top + row * LIST_ROW_H, LIST_W, LIST_ROW_H - 6 };
	}

	private int PopupHeight()
	{
		return POPUP_TITLE_H + GetItemCount() * POPUP_ROW_H + 16;
	}

	private int PopupTop()
	{
		return m_y - (PopupHeight() >> 1);
	}

	int RowAt(int x, int y)
	{
		for (int i = GetItemCount() - 1; i >= 0; i--) {
			if (GLLib.Math_PointInRect(x, y, RowRect(i))) return i;
		}
		return -1;
	}

	public void Draw()
	{
		if (!m_shown || m_def == null || WaitsForSplash()) return;
		int n = GetItemCount();
		zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
		switch (m_style) {
		case STYLE_CROSS: {
			int left = m_x - (CROSS_ITEM_W >> 1);
			int top = m_y - (CROSS_ITEM_H >> 1);
			int cur = (s_curIndex >= 0 && s_curIndex < n) ? s_curIndex : 0;
			GLLib.AlphaRect_SetColor(0xB0000000);
			GLLib.AlphaRect_Draw(GLLib.g, left, top, CROSS_ITEM_W, CROSS_ITEM_H);
			GLLib.SetColor(0xC8A060);
			GLLib.DrawRect(left, top, CROSS_ITEM_W, CROSS_ITEM_H);
			if (m_title.length() > 0) zGame.MainFont.DrawString(GLLib.g, m_title, m_x, top - 24, 3);
			zGame.MainFont.DrawString(GLLib.g, "<", left - 30, m_y, 3);
			zGame.MainFont.DrawString(GLLib.g, ">", left + CROSS_ITEM_W + 30, m_y, 3);
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_YELLOW_B_BLACK);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(Item(cur, 0)), m_x, m_y, 3);
			return;
		}
		case STYLE_POPUP: {
			int top = PopupTop();
			int left = m_x - (POPUP_W >> 1);
			GLLib.AlphaRect_SetColor(0xD0101010);
			GLLib.AlphaRect_Draw(GLLib.g, left, top, POPUP_W, PopupHeight());
			GLLib.SetColor(0xC8A060);
			GLLib.DrawRect(left, top, POPUP_W, PopupHeight());
			zGame.MainFont.DrawString(GLLib.g, m_title, m_x, top + (POPUP_TITLE_H >> 1) + 4, 3);
			break;
		}
		default:
			GLLib.AlphaRect_SetColor(0xE0000000);
			GLLib.AlphaRect_Draw(GLLib.g, 0, 0, GLLib.GetScreenWidth(), GLLib.GetScreenHeight());
			zGame.MainFont.DrawString(GLLib.g, m_title, m_x, 70, 3);
			break;
		}
		for (int i = 0; i < n; i++) {
			int[] r = RowRect(i);
			boolean sel = (i == s_curIndex);
			GLLib.SetColor(sel ? 0x805820 : 0x303030);
			GLLib.FillRect(r[0], r[1], r[2], r[3]);
			zGame.MainFont.SetCurrentPalette(sel ? zGame.FONTS_COLOR_YELLOW_B_BLACK : zGame.FONTS_COLOR_WHITE_B_BLACK);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(Item(i, 0)), r[0] + (r[2] >> 1), r[1] + (r[3] >> 1), 3);
		}
	}
}
