package com.dorverel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorverel.MidpTestRunner;
import com.dorverel.lib.cParam;
import com.dorverel.lib.zAnimPlayer;
import com.dorverel.lib.zFont;
import com.dorverel.lib.zRMS;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The pack, system and character select panels, driven by messages (the shop, storage and job-up
 * run from the village in zVillageTest). */
@RunWith(MidpTestRunner.class)
public class zPanelsTest
{
	private zMC mc;

	@Before
	public void SetUp()
	{
		MIDlet.context = RuntimeEnvironment.getApplication();
		zServiceSprite.Init();
		zServiceText.Init();
		zGame.MainFont = new zFont(null, zGame.FONTS_PAL);
		// no sprite files here: a player stands in for the panels' view sprite
		bPanel.s_view_AniPlayer = zAnimPlayer.Create();
		zGame.world = new zWorldManage();
		mc = new zMC();
		mc.InitData(1, 1);
		zGame.playerMC = mc;
	}

	@After
	public void TearDown()
	{
		zGame.Panel.Close();
		zGame.JobUp.Close();
		zGame.SelectChar.Close();
		if (zGame.Counter != null) zGame.Counter.Close();
		zGame.playerMC.RMS_Delete();
		zGame.playerMC.Clean();
		zGame.playerMC = null;
		zRMS.Rms_Delete("GZ-RMSSTORAGE");
		zGame.s_isMusicEnabled = true;
	}

	private static void Key(int bits)
	{
		zMsg.SendMsg(zMsg.Create(2, new int[] {1, bits}, null, -1, -1));
	}

	private static void Tap(int x, int y)
	{
		zMsg.SendMsg(zMsg.Create(3, new int[] {1, x, y}, null, -1, -1));
		zMsg.SendMsg(zMsg.Create(3, new int[] {0, x, y}, null, -1, -1));
	}

	@Test
	public void equippingFromThePackChangesTheRunTimeStatsAndTakingOffRestoresThem()
	{
		zPack.AddItem(zItem.GetParam(101, 1, null));
		int atk = mc.getData().getRunTime()[4];
		zGame.Panel.Show(zWorldManage.MC_PANEL);
		Key(0x20000); // next tab: the pack, equipment first
		Key(0x820);
		assertEquals(0, mc.getData().Equips[0]);
		assertEquals(zPack.HAS_EQUIPED, zPack.Packs[0][0].GetInt(zPack.PACK_IDX_IS_EQUIPED));
		assertEquals(atk + 10, mc.getData().getRunTime()[4]);
		assertEquals(atk + 10, mc.m_atk);
		Key(0x820);
		assertEquals(-1, mc.getData().Equips[0]);
		assertEquals(atk, mc.getData().getRunTime()[4]);
		assertEquals(atk, mc.m_atk);
		// the description of an empty slot opens on a first show
		zItemDescShow desc = new zItemDescShow();
		desc.Show(zPack.Packs[0][1], true);
		desc.Close();
	}

	/** Material pack of 64: 301 x40 in slot 0, 302 in slots 1 to 62, 303 x40 in the last. */
	@Test
	public void packRoomCountsAStacksFreeRoomAndTheSlotsTaken()
	{
		cParam[] m = zPack.Packs[zPack.PACK_TYPE_MATERIAL];
		zPack.AddItem(zItem.GetParam(301, 40, null));
		zPack.AddItem(zItem.GetParam(302, 99 * (m.length - 2), null));
		zPack.AddItem(zItem.GetParam(303, 40, null));
		assertEquals(303, m[m.length - 1].GetInt(zPack.PACK_IDX_DEFINEID));
		assertEquals(zPack.CAN_INSERT_PACK, zPack.CheckPackState(301, 59)); // the stack's room, pack full
		assertEquals(zPack.NUMBER_OVER_UPPERLIMIT, zPack.CheckPackState(301, 60));
		zPack.RemoveItem_DefineID(303, 40); // one slot free
		assertEquals(zPack.CAN_INSERT_PACK, zPack.CheckPackState(303, 99));
		assertEquals(zPack.NUMBER_OVER_UPPERLIMIT, zPack.CheckPackState(303, 100));
	}

	/** The other-items pack grown by a row keeps its slots through a save and a load; a missing
	 * treasure record empties only the treasure pack. */
	@Test
	public void anExtendedPackSavesAndLoadsWholeAndAMissingRecordEmptiesOnlyItsPack()
	{
		zPack.AddItem(zItem.GetParam(501, 3, null));
		zPack.AddItem(zItem.GetParam(601, 2, null));
		try {
			assertTrue(zPack.ExtendPack(zPack.PACK_TYPE_OTHER, 1, true));
			cParam[] o = zPack.Packs[zPack.PACK_TYPE_OTHER];
			assertEquals(29, o.length);
			o[28].SetIntArray(new int[] {0, 602, 7, 0, 0, 0});
			o[28].SetStrArray(new String[] {"n"});
			zPack.SavePack(1);
			zRMS.Rms_Delete("GZ-RMSPACK_41");
			zPack.LoadPack(1);
			o = zPack.Packs[zPack.PACK_TYPE_OTHER];
			assertEquals(29, o.length);
			assertEquals(7, o[28].GetInt(zPack.PACK_IDX_NUM));
			assertEquals("n", o[28].GetStr(0));
			assertEquals(2, zPack.GetItemCount(601));
			assertEquals(3, zPack.GetItemCount(501));
		} finally {
			zPack.Row[zPack.PACK_TYPE_OTHER] = 3;
			zPack.EachPackSize[zPack.PACK_TYPE_OTHER] = 24;
		}
	}

	@Test
	public void systemButtonsSendSaveMusicAndBackToTheGame()
	{
		zGame.s_isMusicEnabled = true;
		zGame.Panel.Show(zWorldManage.MC_PANEL);
		Key(0x10000); // previous tab from the first: system
		assertFalse(zWorldManage.MC_PANEL[4].IsMCPanel());
		int[][] r = zPanel_System.s_rect;
		Tap(r[0][0] + 10, r[0][1] + 10);
		assertTrue(zMC.HasSave(1));
		Tap(r[3][0] + 10, r[3][1] + 10);
		assertFalse(zGame.s_isMusicEnabled);
		Tap(r[1][0] + 10, r[1][1] + 10);
		assertFalse(zGame.Panel.HasFlag(16));
	}

	@Test
	public void characterSelectStartsANewGameOrLoadsTheSavedHero()
	{
		zGame.SelectChar.Enter();
		Key(0x820);
		assertFalse(zGame.SelectChar.HasFlag(16));
		assertEquals("/s26-1.ini", zGame.Scene_Name);
		assertEquals(1, zGame.playerMC.GetInitialJob());

		zGame.playerMC.AddMoney(77);
		zGame.playerMC.RMS_Save();
		zGame.SelectChar.Enter();
		Key(0x820);
		assertEquals("/s1-1.ini", zGame.Scene_Name);
		zGame.playerMC.InitRun(); // the village's hero record
		assertEquals(77, zGame.playerMC.GetMoney());
	}
}
