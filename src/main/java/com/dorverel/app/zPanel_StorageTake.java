package com.dorverel.app;

/**
 * Withdrawal from the storage (zPack.Storage) into the pack; a stack of more than one asks the
 * counter how many. It has no panel id of its own, so it shows the buy background (panel 6)
 * under its own title.
 */
public class zPanel_StorageTake extends bItemPanel
{
	/** Storage indexes of the occupied slots. */
	private int[] m_list = new int[0];

	public void Show()
	{
		super.Show();
		SetLayout(PANEL_FRAME_STORAGE_TAKE);
		SetCurPanel(PANEL_BUY);
		Refresh();
		ResetSelection();
	}

	private void Refresh()
	{
		int n = 0;
		int[] list = new int[zPack.Storage.length];
		for (int i = 0; i < zPack.Storage.length; i++) {
			if (zPack.Storage[i] != null && zPack.Storage[i].GetInt(zPack.PACK_IDX_DEFINEID) > 0
					&& zPack.Storage[i].GetInt(zPack.PACK_IDX_NUM) > 0) {
				list[n++] = i;
			}
		}
		m_list = new int[n];
		System.arraycopy(list, 0, m_list, 0, n);
		ClampSelection();
	}

	int GetCount()
	{
		return m_list.length;
	}

	int GetItemId(int i)
	{
		return zPack.Storage[m_list[i]].GetInt(zPack.PACK_IDX_DEFINEID);
	}

	int GetItemNum(int i)
	{
		return zPack.Storage[m_list[i]].GetInt(zPack.PACK_IDX_NUM);
	}

	int TitleId()
	{
		return 4006;
	}

	String ButtonLabel(int b)
	{
		return (b == 0) ? zServiceText.GetString(4058) : null;
	}

	void OnButton(int b)
	{
		int num = GetItemNum(m_index);
		if (num > 1) {
			zGame.PopCounter(zServiceText.GetString(4006), ItemName(GetItemId(m_index)), 0, num, CMD_STORAGE_TAKE, zGame.Panel.GetGUID());
		} else {
			Take(m_index, 1);
		}
	}

	void OnReply(int[] p)
	{
		if (p[0] == CMD_STORAGE_TAKE && p.length > 1 && HasSelection()) Take(m_index, p[1]);
	}

	/** Puts count items of cell i into the pack, then takes them from the storage; a full pack keeps them stored. */
	void Take(int i, int count)
	{
		if (count > GetItemNum(i)) return;
		int index = m_list[i];
		if (!zPack.AddItem(CopySlot(zPack.Storage[index], count))) {
			zGame.AddPromptMSG("", zGame.PROMPT_MSG_TYPE_PACK_FULL);
			Hint(4101);
			return;
		}
		zPack.TakeFromStorage(index, count);
		Refresh();
	}
}
