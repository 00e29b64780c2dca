package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.cParam;

/**
 * The pack tab: one sub-tab per pack type (equipment, material, medicine, other, treasure) and
 * the slots of that pack in the grid. An equipment item can be equipped or taken off (worn ones
 * carry the equip tag, and the selection previews the stat changes); a medicine can be used;
 * any item shows its description (zGame.ItemDesc) or is discarded after popup 95's yes.
 * Sub-tabs switch by a tap or with '1' (previous) and '3' (next).
 */
public class zPanel_PACK extends bItemPanel
{
	static final int KEY_PREV = 0x80;
	static final int KEY_NEXT = 0x200;

	private int m_tab;
	/** Slot waiting for popup 95's yes to be discarded, or -1. */
	private int m_discard = -1;

	static int[] TabRect(int t)
	{
		return new int[] {160 + 92 * t, 96, 84, 34};
	}

	public void Show()
	{
		super.Show();
		SetLayout(PANEL_FRAME_PACK);
		SetCurPanel(PANEL_PACK);
		SetTab(0);
	}

	void SetTab(int tab)
	{
		m_tab = tab;
		m_discard = -1;
		ResetSelection();
		OnSelect();
	}

	private cParam Slot(int i)
	{
		return zPack.Packs[m_tab][i];
	}

	int GetCount()
	{
		return (zPack.Packs[m_tab] == null) ? 0 : zPack.Packs[m_tab].length;
	}

	int GetItemId(int i)
	{
		return (Slot(i).GetInt(zPack.PACK_IDX_NUM) > 0) ? Slot(i).GetInt(zPack.PACK_IDX_DEFINEID) : 0;
	}

	int GetItemNum(int i)
	{
		return Slot(i).GetInt(zPack.PACK_IDX_NUM);
	}

	boolean IsEquipped(int i)
	{
		return Slot(i).GetInt(zPack.PACK_IDX_IS_EQUIPED) == zPack.HAS_EQUIPED;
	}

	int TitleId()
	{
		return 4001;
	}

	/** Button 0: equip / take off / use; 1: description; 2: discard. */
	String ButtonLabel(int b)
	{
		int id = 4054;
		if (b == 1) {
			id = 4050;
		} else if (b == 0) {
			if (m_tab == zPack.PACK_TYPE_EQUIP) id = IsEquipped(m_index) ? 4052 : 4051;
			else if (m_tab == zPack.PACK_TYPE_MEDICINE) id = 4053;
			else return null;
		}
		return zServiceText.GetString(id);
	}

	String InfoLine(int i)
	{
		if (m_tab != zPack.PACK_TYPE_EQUIP) return null;
		return zServiceText.GetString(4114) + zItem.GetDef(GetItemId(i))[4];
	}

	/** Equipment: the stats with the selection worn instead of the current item. */
	void OnSelect()
	{
		ResetEquipPack();
		if (m_tab == zPack.PACK_TYPE_EQUIP && HasSelection() && !IsEquipped(m_index)) PreEquip(Slot(m_index));
	}

	void OnButton(int b)
	{
		if (b == 1) {
			zGame.ItemDesc.Show(Slot(m_index), false);
			zGame.ItemDesc.SetEnableKey(0x80820);
		} else if (b == 2) {
			if (IsEquipped(m_index)) {
				Hint(4105);
				return;
			}
			m_discard = m_index;
			zGame.PopMenu(95, zGame.Panel.GetGUID());
			zGame.POPMenu.SetTitle(zServiceText.GetString(4106));
		} else if (m_tab == zPack.PACK_TYPE_EQUIP) {
			if (IsEquipped(m_index)) TakeOff(m_index);
			else Equip(m_index);
		} else {
			UseMedicine(m_index);
		}
	}

	void OnReply(int[] p)
	{
		if (p[0] == CMD_YES && m_discard >= 0 && m_discard < GetCount() && !IsEquipped(m_discard)) {
			zPack.RemoveItem_Index(m_tab, GetItemNum(m_discard), m_discard);
			m_discard = -1;
			ClampSelection();
			OnSelect();
		}
	}

	/** Wears slot i of the equipment pack in its position, replacing what was worn there. */
	boolean Equip(int i)
	{
		int id = GetItemId(i);
		short[] def = zItem.GetDef(id);
		zCharData data = zGame.playerMC.getData();
		if (zGame.playerMC.GetLevel() < def[4]) {
			Hint(4103);
			return false;
		}
		if ((data.getRunTime()[zCharData.B_JOB] & def[5]) == 0) {
			Hint(4104);
			return false;
		}
		int pos = zItem.GetEquipPos(id);
		zPack.LoadEquip(data.Equips[pos], i);
		data.Equips[pos] = i;
		zGame.playerMC.RefreshStats();
		zGame.AddPromptMSG(ItemName(id), zGame.PROMPT_MSG_TYPE_EQUIP_ITEM);
		OnSelect();
		return true;
	}

	void TakeOff(int i)
	{
		zCharData data = zGame.playerMC.getData();
		zPack.RemoveEquip(i);
		data.Equips[zItem.GetEquipPos(GetItemId(i))] = -1;
		zGame.playerMC.RefreshStats();
		OnSelect();
	}

	/** Drinks the selected medicine (zMC.UseMedicine). */
	boolean UseMedicine(int i)
	{
		if (zGame.playerMC.IsDead()) {
			Hint(4107);
			return false;
		}
		if (!zGame.playerMC.UseMedicine(i)) return false;
		ClampSelection();
		return true;
	}

	void DoKey(int key)
	{
		if ((key & (KEY_PREV | KEY_NEXT)) != 0) {
			SetTab((m_tab + ((key & KEY_PREV) != 0 ? zPack.PACK_TYPE_NUM - 1 : 1)) % zPack.PACK_TYPE_NUM);
			return;
		}
		super.DoKey(key);
	}

	void DoTouch(int state, int x, int y)
	{
		for (int t = 0; t < zPack.PACK_TYPE_NUM; t++) {
			if (GLLib.Math_PointInRect(x, y, TabRect(t))) {
				if (state == 0 && t != m_tab) SetTab(t);
				return;
			}
		}
		super.DoTouch(state, x, y);
	}

	void DrawExtra()
	{
		for (int t = 0; t < zPack.PACK_TYPE_NUM; t++) {
			DrawButton(TabRect(t), zServiceText.GetString(4040 + t), t == m_tab);
		}
	}

	/** Stats that the selected equipment would change, with the up/down arrows of sprite 4. */
	void DrawInfo()
	{
		if (m_tab != zPack.PACK_TYPE_EQUIP || m_curEquipType < 0 || m_attrState == null) return;
		int k = 0;
		for (int a = 0; a < m_attrState.length && k < 8; a++) {
			if (m_attrState[a] == ATTR_STATE_NORMAL) continue;
			int x = 150 + (k % 4) * 125;
			int y = 350 + (k / 4) * 25;
			zGame.MainFont.SetCurrentPalette(m_attrState[a] > 0 ? 2 : 1);
			zGame.MainFont.DrawString(GLLib.g, zServiceText.GetString(4020 + a) + " " + m_secAttr[a], x, y, 20);
			if (s_view_Sprite != null) s_view_Sprite.PaintFrame(GLLib.g, m_attrState[a] > 0 ? 90 : 91, x + 100, y + 2, 0);
			k++;
		}
	}
}
