package com.dorverel.app;

/**
 * Deposit into the storage (zPack.Storage, 56 slots): the hero's items that are not equipped;
 * a stack of more than one asks the counter how many. It has no panel id of its own, so it
 * shows the sell background (panel 7) under its own title.
 */
public class zPanel_StorageSave extends zPanel_Sell
{
	int LayoutFrame()
	{
		return PANEL_FRAME_STORAGE_SAVE;
	}

	/** The cells: every pack item that is not equipped. */
	int[][] List()
	{
		return ListPackItems(false);
	}

	int TitleId()
	{
		return 4005;
	}

	String ButtonLabel(int b)
	{
		return (b == 0) ? zServiceText.GetString(4057) : null;
	}

	String InfoLine(int i)
	{
		return null;
	}

	void OnButton(int b)
	{
		int num = GetItemNum(m_index);
		if (num > 1) {
			zGame.PopCounter(zServiceText.GetString(4005), ItemName(GetItemId(m_index)), 0, num, CMD_STORAGE_SAVE, zGame.Panel.GetGUID());
		} else {
			Deposit(m_index, 1);
		}
	}

	void OnReply(int[] p)
	{
		if (p[0] == CMD_STORAGE_SAVE && p.length > 1 && HasSelection()) Deposit(m_index, p[1]);
	}

	/** Moves count items of cell i into the storage; a full storage keeps them in the pack. */
	void Deposit(int i, int count)
	{
		if (count > GetItemNum(i)) return;
		if (!zPack.SaveToStorage(CopySlot(Slot(i), count))) {
			Hint(4102);
			return;
		}
		zPack.RemoveItem_Index(m_list[i][0], count, m_list[i][1]);
		Refresh();
	}
}
