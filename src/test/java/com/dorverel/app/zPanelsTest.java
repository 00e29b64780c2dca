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

/** The shop, pack, storage, system, character select and job-up panels, driven by messages. */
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

	/** A counter's reply, as the counter sends it: to the panel manager. */
	private static void Reply(int cmd, int count)
	{
		zMsg.SendMsg(zMsg.Create(4, new int[] {cmd, count}, null, 0, zGame.Panel.GetGUID()));
	}

	private static int Count(int defineId)
	{
		return zPack.GetItemCount(defineId);
	}

	@Test
	public void buyingThroughTheCounterTakesMoneyAndFillsThePackOrRefuses()
	{
		mc.AddMoney(100);
		zGame.Panel.Show(zWorldManage.BUY, 0);
		// first goods of vendor 0: 501 at 20; the counter allows 5, picks 3
		Key(0x820);
		Key(0x1010);
		Key(0x1010);
		Key(0x1010);
		Key(0x820);
		assertEquals(3, Count(501));
		assertEquals(40, mc.GetMoney());
		// 5 more would cost 100
		Reply(bItemPanel.CMD_BUY, 5);
		assertEquals(3, Count(501));
		assertEquals(40, mc.GetMoney());
		// the equipment pack full: 101 (the fifth goods, 100) is refused and costs nothing
		zPack.AddItem(zItem.GetParam(111, zPack.Packs[0].length, null));
		mc.AddMoney(1000);
		Key(0x1010);
		Key(0x1010);
		Key(0x1010);
		Key(0x1010);
		Reply(bItemPanel.CMD_BUY, 1);
		assertEquals(0, Count(101));
		assertEquals(1040, mc.GetMoney());
	}

	@Test
	public void sellingRemovesTheCountAndPaysHalfThePrice()
	{
		zPack.AddItem(zItem.GetParam(301, 10, null));
		zGame.Panel.Show(zWorldManage.SELL);
		Reply(bItemPanel.CMD_SELL, 4);
		assertEquals(6, Count(301));
		assertEquals(4 * 10, mc.GetMoney());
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
	}

	@Test
	public void storageTakesADepositAndGivesItBack()
	{
		zPack.AddItem(zItem.GetParam(301, 10, null));
		zGame.Panel.Show(zWorldManage.STORAGE_SAVE);
		Reply(bItemPanel.CMD_STORAGE_SAVE, 6);
		assertEquals(4, Count(301));
		assertEquals(301, zPack.Storage[0].GetInt(zPack.PACK_IDX_DEFINEID));
		assertEquals(6, zPack.Storage[0].GetInt(zPack.PACK_IDX_NUM));
		zGame.Panel.Show(zWorldManage.STORAGE_TAKE);
		Reply(bItemPanel.CMD_STORAGE_TAKE, 2);
		assertEquals(6, Count(301));
		assertEquals(4, zPack.Storage[0].GetInt(zPack.PACK_IDX_NUM));
	}

	@Test
	public void systemButtonsSendSaveMusicAndBackToTheGame()
	{
		zGame.s_isMusicEnabled = true;
		zGame.Panel.Show(zWorldManage.MC_PANEL);
		Key(0x10000); // previous tab from the first: system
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

	@Test
	public void jobUpSendsTheChosenAdvanceOnceTheLevelIsReached()
	{
		zGame.JobUp.Show();
		Key(0x820);
		assertEquals(1, mc.getData().getBasic()[zCharData.B_JOB]);
		zGame.JobUp.Close();
		mc.LvlUp(9);
		zGame.JobUp.Show();
		assertTrue(zGame.JobUp.IsRunning());
		Key(0x1010);
		Key(0x820);
		assertEquals(513, mc.getData().getBasic()[zCharData.B_JOB]);
		assertFalse(zGame.JobUp.IsRunning());
	}
}
