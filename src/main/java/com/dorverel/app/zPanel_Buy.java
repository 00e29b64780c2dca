package com.dorverel.app;

import com.dorverel.lib.zIni;

import java.util.Hashtable;

/**
 * The shop: the goods of the current vendor (/shop.ini, section SHOP: vendor id = item define
 * ids), bought at the definition's price [6] in a quantity picked on the counter.
 */
public class zPanel_Buy extends bItemPanel
{
	private int[] m_goods = new int[0];

	public void Show()
	{
		super.Show();
		SetLayout(PANEL_FRAME_BUY);
		SetCurPanel(PANEL_BUY);
		m_goods = LoadGoods(m_curVending);
		ResetSelection();
	}

	/** The vendor's define ids; none for an unknown vendor. */
	static int[] LoadGoods(int vendor)
	{
		Hashtable t = zIni.LoadAndPickSection("/shop.ini", 0, 0, "SHOP", "UTF-8");
		int[] goods = (t == null) ? null : (int[]) t.get(Integer.valueOf(vendor));
		return (goods == null) ? new int[0] : goods;
	}

	static int Price(int defineId)
	{
		return zItem.GetDef(defineId)[6];
	}

	int GetCount()
	{
		return m_goods.length;
	}

	int GetItemId(int i)
	{
		return m_goods[i];
	}

	int GetItemNum(int i)
	{
		return 1;
	}

	int TitleId()
	{
		return 4003;
	}

	String ButtonLabel(int b)
	{
		return (b == 0) ? zServiceText.GetString(4055) : null;
	}

	String InfoLine(int i)
	{
		return zServiceText.GetString(4109) + Price(m_goods[i]);
	}

	/** Opens the counter for as many as the money pays for; refuses when not even one. */
	void OnButton(int b)
	{
		int id = m_goods[m_index];
		int price = Price(id);
		int money = zGame.playerMC.GetMoney();
		if (money < price) {
			Hint(4100);
			return;
		}
		int max = (price > 0) ? Math.min(money / price, 99) : 99;
		zGame.PopCounter(zServiceText.GetString(4003), ItemName(id), price, max, CMD_BUY, zGame.Panel.GetGUID());
	}

	void OnReply(int[] p)
	{
		if (p[0] == CMD_BUY && p.length > 1 && HasSelection()) Buy(m_goods[m_index], p[1]);
	}

	/** Takes the money and puts the items in the pack; nothing changes when either falls short. */
	static boolean Buy(int defineId, int count)
	{
		int total = Price(defineId) * count;
		if (zGame.playerMC.GetMoney() < total) {
			Hint(4100);
			return false;
		}
		if (!zPack.AddItem(zItem.GetParam(defineId, count, null))) {
			zGame.AddPromptMSG("", zGame.PROMPT_MSG_TYPE_PACK_FULL);
			Hint(4101);
			return false;
		}
		zGame.playerMC.DeductMoney(total);
		return true;
	}
}
