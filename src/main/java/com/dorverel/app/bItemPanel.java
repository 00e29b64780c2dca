package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.cParam;

/**
 * Base of the panels that list items in a grid of 8 columns by 3 rows (pack, shop, sell,
 * storage): selection by keys or taps, scrolling by the arrows, up to three buttons that act on
 * the selection, and the name of the selected item below the grid. The geometry is the one of
 * zPanel_Combine (cells 60 x 48 px from 154,140; arrows at 640,153 and 640,263).
 */
public abstract class bItemPanel extends bPanel
{
	static final int COLS = 8;
	static final int ROWS = 3;
	static final int CELL_X = 154;
	static final int CELL_Y = 140;
	static final int STEP_X = 60;
	static final int STEP_Y = 48;
	static final int CELL_W = 40;
	static final int CELL_H = 38;
	static final int INFO_Y = 300;

	static final int[] s_arrowUpRect = {615, 128, 50, 50};
	static final int[] s_arrowDownRect = {615, 238, 50, 50};
	/** Buttons under the grid, clear of the manager's close button at {630, 390, 80, 80}. */
	static final int[][] s_buttonRect = {{355, 412, 90, 50}, {220, 412, 90, 50}, {490, 412, 90, 50}};

	static final int PRESS_UP = 100;
	static final int PRESS_DOWN = 101;

	/** Counter commands, sent back as code 4 {cmd, count} through the panel manager. */
	static final int CMD_STORAGE_SAVE = 114;
	static final int CMD_STORAGE_TAKE = 115;
	static final int CMD_BUY = 116;
	static final int CMD_SELL = 117;
	/** Popup 95's "yes". */
	static final int CMD_YES = 118;

	int m_index;
	int m_startRow;
	int m_pressed = -1;

	/** Number of cells listed. */
	abstract int GetCount();

	/** Define id in cell i; 0 or less is an empty cell. */
	abstract int GetItemId(int i);

	/** Count shown in cell i (drawn when above 1). */
	abstract int GetItemNum(int i);

	/** Label of button b for the selection, or null when the button is not offered. */
	abstract String ButtonLabel(int b);

	/** Button b pressed (button 0 is also the fire key) on the selected cell. */
	abstract void OnButton(int b);

	/** A code-4 reply: {cmd, count} from the counter or {118} from popup 95. */
	void OnReply(int[] p)
	{
	}

	/** Second line under the item name, or null. */
	String InfoLine(int i)
	{
		return null;
	}

	boolean IsEquipped(int i)
	{
		return false;
	}

	abstract int TitleId();

	/** Starts on the first cell, scrolled to the top. */
	void ResetSelection()
	{
		m_index = 0;
		m_startRow = 0;
		m_pressed = -1;
	}

	/** Keeps the selection inside the list (after the list shrank) and on screen. */
	void ClampSelection()
	{
		int n = GetCount();
		if (m_index >= n) m_index = n - 1;
		if (m_index < 0) m_index = 0;
		int row = m_index / COLS;
		if (row < m_startRow) m_startRow = row;
		if (row >= m_startRow + ROWS) m_startRow = row - ROWS + 1;
	}

	/** True when a real item is selected. */
	boolean HasSelection()
	{
		return m_index >= 0 && m_index < GetCount() && GetItemId(m_index) > 0;
	}

	public void Close()
	{
		super.Close();
		m_pressed = -1;
	}

	public boolean ProcessMsg(zMsg msg)
	{
		int[] p = msg.getInts();
		if (p == null) return true;
		switch (msg.getMsgCode()) {
		case 2:
			if (p[0] == 1) DoKey(p[1]);
			break;
		case 3:
			if (p.length >= 3) DoTouch(p[0], p[1], p[2]);
			break;
		case 4:
			OnReply(p);
			break;
		}
		return true;
	}

	void DoKey(int key)
	{
		int n = GetCount();
		if ((key & 0x102) != 0) {
			if (m_index >= COLS) m_index -= COLS;
		} else if ((key & 0x4004) != 0) {
			if (m_index + COLS < n) m_index += COLS;
		} else if ((key & 0x408) != 0) {
			if (m_index > 0) m_index--;
		} else if ((key & 0x1010) != 0) {
			if (m_index < n - 1) m_index++;
		} else if ((key & 0x820) != 0) {
			if (HasSelection() && ButtonLabel(0) != null) OnButton(0);
			return;
		} else {
			return;
		}
		ClampSelection();
		OnSelect();
	}

	/** The selection changed. */
	void OnSelect()
	{
	}

	void DoTouch(int state, int x, int y)
	{
		int hit = HitTest(x, y);
		m_pressed = -1;
		if (state == 1) {
			if (hit == PRESS_UP || hit == PRESS_DOWN || (hit >= 0 && hit < s_buttonRect.length)) m_pressed = hit;
			return;
		}
		if (state != 0) return;
		int rows = (GetCount() + COLS - 1) / COLS;
		if (hit == PRESS_UP) {
			if (m_startRow > 0) m_startRow--;
		} else if (hit == PRESS_DOWN) {
			if (m_startRow + ROWS < rows) m_startRow++;
		} else if (hit >= 0 && hit < s_buttonRect.length) {
			if (HasSelection() && ButtonLabel(hit) != null) OnButton(hit);
		} else if (hit >= 1000) {
			int i = hit - 1000;
			if (i < GetCount() && i != m_index) {
				m_index = i;
				OnSelect();
			}
		}
	}

	/** Button index, PRESS_UP/PRESS_DOWN, 1000 + list index for a cell, or -1. */
	int HitTest(int x, int y)
	{
		for (int b = 0; b < s_buttonRect.length; b++) {
			if (GLLib.Math_PointInRect(x, y, s_buttonRect[b])) return b;
		}
		if (GLLib.Math_PointInRect(x, y, s_arrowUpRect)) return PRESS_UP;
		if (GLLib.Math_PointInRect(x, y, s_arrowDownRect)) return PRESS_DOWN;
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				int[] rect = {CELL_X + c * STEP_X, CELL_Y + r * STEP_Y, CELL_W, CELL_H};
				if (GLLib.Math_PointInRect(x, y, rect)) return 1000 + (r + m_startRow) * COLS + c;
			}
		}
		return -1;
	}

	public void Draw()
	{
		if (!HasFlag(16)) return;
		super.Draw();
		int cx = zGame.GetScreenWidth() >> 1;
		zGame.MainFont.SetCurrentPalette(0);
		zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(TitleId()), cx, 78, 3);
		DrawExtra();
		int n = GetCount();
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				int x = CELL_X + c * STEP_X;
				int y = CELL_Y + r * STEP_Y;
				DrawItemFrame(x, y);
				int i = (r + m_startRow) * COLS + c;
				if (i >= n || GetItemId(i) <= 0) continue;
				DrawItemIcon(GetItemId(i), x + 4, y + 3);
				if (GetItemNum(i) > 1) DrawNum(x + CELL_W - 2, y + CELL_H - 12, GetItemNum(i), PANEL_NUM_COLOR_WHITE_BLACK, RIGHT);
				if (IsEquipped(i)) DrawEquipTagIcon(x + 4, y + 3);
			}
		}
		int row = m_index / COLS - m_startRow;
		if (n > 0 && row >= 0 && row < ROWS) {
			s_panelUISprite.PaintFrame(164, CELL_X + (m_index % COLS) * STEP_X + 19, CELL_Y + row * STEP_Y + 19, 0);
		}
		s_panelUISprite.PaintFrame(m_pressed == PRESS_UP ? 65 : 63, 640, 153, 0);
		s_panelUISprite.PaintFrame(m_pressed == PRESS_DOWN ? 66 : 64, 640, 263, 0);
		if (!HasSelection()) return;
		int id = GetItemId(m_index);
		zGame.MainFont.SetCurrentPalette(0);
		zGame.MainFont.DrawString(GLLib.g, ItemName(id), cx, INFO_Y, 3);
		String line = InfoLine(m_index);
		if (line != null) zGame.MainFont.DrawString(GLLib.g, line, cx, INFO_Y + 25, 3);
		DrawInfo();
		for (int b = 0; b < s_buttonRect.length; b++) {
			String label = ButtonLabel(b);
			if (label != null) DrawButton(s_buttonRect[b], label, m_pressed == b);
		}
	}

	/** Drawn after the title, under the grid (e.g. tabs). */
	void DrawExtra()
	{
	}

	/** Drawn after the item name (e.g. attribute changes). */
	void DrawInfo()
	{
	}

	static String ItemName(int defineId)
	{
		short[] def = zItem.GetDef(defineId);
		return def == null ? "" : zServiceText.GetString(def[10]);
	}

	/** A copy of a pack or storage slot holding count items, not equipped. */
	static cParam CopySlot(cParam slot, int count)
	{
		int[] ints = (int[]) slot.GetDataInt().clone();
		ints[zPack.PACK_IDX_NUM] = count;
		ints[zPack.PACK_IDX_IS_EQUIPED] = zPack.NOT_EQUIPED;
		cParam p = cParam.Create();
		p.SetIntArray(ints);
		p.SetStrArray(slot.GetDataStr());
		return p;
	}

	/** A filled box with a centred label. */
	static void DrawButton(int[] r, String label, boolean pressed)
	{
		GLLib.SetColor(pressed ? 0x805820 : 0x303030);
		GLLib.FillRect(r[0], r[1], r[2], r[3]);
		GLLib.SetColor(0xC8A060);
		GLLib.DrawRect(r[0], r[1], r[2], r[3]);
		zGame.MainFont.SetCurrentPalette(pressed ? zGame.FONTS_COLOR_YELLOW_B_BLACK : zGame.FONTS_COLOR_WHITE_B_BLACK);
		zGame.MainFont.DrawString(GLLib.g, label, r[0] + (r[2] >> 1), r[1] + (r[3] >> 1), 3);
	}

	/** A centred hint from the text bank. */
	static void Hint(int textId)
	{
		zGame.HintStart(zServiceText.GetString(textId), 1000);
		zGame.HintSetParams(zGame.GetScreenWidth() >> 1, zGame.GetScreenHeight() >> 1, 33);
	}

	/** Sends a system command to the world (not broadcast: the panel manager would take it). */
	static void SendSystem(int[] cmd)
	{
		zMsg.SendMsg(zMsg.Create(4, cmd, null, -1, zGame.world.GetGUID()));
	}
}
