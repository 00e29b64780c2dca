package com.dorverel.app;

import com.dorverel.lib.cParam;

import java.util.Vector;

/**
 * Selling: every item of the hero's packs that is not equipped and has a price [6], at half that
 * price, in a quantity picked on the counter when the stack holds more than one.
 */
public class zPanel_Sell extends bItemPanel
{
	/** {pack type, slot index} per cell. */
	int[][] m_list = new int[0][];

	public void Show()
	{
		super.Show();
		SetLayout(LayoutFrame());
		SetCurPanel(PANEL_SELL);
		m_list = List();
		ResetSelection();
	}

	int LayoutFrame()
	{
		return PANEL_FRAME_SELL;
	}

	/** The cells: the pack items that can be sold. */
	int[][] List()
	{
		return ListPackItems(true);
	}

	/** The occupied, not equipped slots of packs 0..4 in order; with pricedOnly those with a price. */
	static int[][] ListPackItems(boolean pricedOnly)
	{
		Vector v = new Vector();
		for (int t = 0; t < zPack.PACK_TYPE_NUM; t++) {
			cParam[] pack = zPack.Packs[t];
			if (pack == null) continue;
			for (int i = 0; i < pack.length; i++) {
				int[] d = pack[i].GetDataInt();
				if (d[zPack.PACK_IDX_DEFINEID] > 0 && d[zPack.PACK_IDX_NUM] > 0 && d[zPack.PACK_IDX_IS_EQUIPED] != zPack.HAS_EQUIPED
						&& (!pricedOnly || zItem.GetDef(d[zPack.PACK_IDX_DEFINEID])[6] > 0)) {
					v.addElement(new int[] {t, i});
				}
			}
		}
		int[][] list = new int[v.size()][];
		v.copyInto(list);
		return list;
	}

	cParam Slot(int i)
	{
		return zPack.Packs[m_list[i][0]][m_list[i][1]];
	}

	/** Rebuilds the list after the packs changed. */
	void Refresh()
	{
		m_list = List();
		ClampSelection();
	}

	int GetCount()
	{
		return m_list.length;
	}

	int GetItemId(int i)
	{
		return Slot(i).GetInt(zPack.PACK_IDX_DEFINEID);
	}

	int GetItemNum(int i)
	{
		return Slot(i).GetInt(zPack.PACK_IDX_NUM);
	}

	int TitleId()
	{
		return 4004;
	}

	String ButtonLabel(int b)
	{
		return (b == 0) ? zServiceText.GetString(4056) : null;
	}

	String InfoLine(int i)
	{
		return zServiceText.GetString(4108) + SellPrice(GetItemId(i));
	}

	static int SellPrice(int defineId)
	{
		return zItem.GetDef(defineId)[6] / 2;
	}

	void OnButton(int b)
	{
		int num = GetItemNum(m_index);
		if (num > 1) {
			int id = GetItemId(m_index);
			zGame.PopCounter(zServiceText.GetString(4004), ItemName(id), SellPrice(id), num, CMD_SELL, zGame.Panel.GetGUID());
		} else {
			Sell(m_index, 1);
		}
	}

	void OnReply(int[] p)
	{
		if (p[0] == CMD_SELL && p.length > 1 && HasSelection()) Sell(m_index, p[1]);
	}

	/** Removes count items of cell i from the pack and pays half their price. */
	void Sell(int i, int count)
	{
		if (count > GetItemNum(i)) return;
		int id = GetItemId(i);
		zPack.RemoveItem_Index(m_list[i][0], count, m_list[i][1]);
		zGame.playerMC.AddMoney(SellPrice(id) * count);
		Refresh();
	}
}
