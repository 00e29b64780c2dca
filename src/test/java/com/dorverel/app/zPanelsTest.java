package com.dorverel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorverel.MidpTestRunner;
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
}
