package com.dorverel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import cn.emagsoftware.gamebilling.api.GameInterface;

import com.dorverel.MidpTestRunner;
import com.dorverel.app.SJ_LXCQ.JoinGame;
import com.dorverel.lib.GLLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main menu's choices, sent as the menu sends them (system codes through zMsg's queue) to the
 * game that JoinGame starts, run frame by frame on this thread from its boot to the main menu.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class zFrontEndTest
{
	private JoinGame m_act;

	@Before
	public void SetUp() throws Exception
	{
		m_act = Robolectric.buildActivity(JoinGame.class, new Intent().putExtra("isSoundOn", true)).create().get();
		zGlobal.game = new zGame(m_act, null);
		JoinGame.isSoundOn = zGame.s_isMusicEnabled = zGame.s_isSoundEnabled = true;
		if (zGame.m_State == zGame.WS_INITING) Frames(); // boot: the opening 33-1 loads
		if (zGame.playerMC != null) zGame.playerMC.Clean();
		zGame.playerMC = null;
		for (int job = 1; job <= 2; job++) {
			zMC h = new zMC();
			h.InitData(job, 0);
			h.RMS_Delete();
			h.Clean();
		}
		Send(107);
		assertTrue(zGame.s_isMainMenu && zGame.MainMenu != null);
	}

	private static void Frames() throws Exception
	{
		for (int i = 0; i < 200; i++) {
			GLLib.s_Tick_Paint_FrameDT = 50;
			zGlobal.game.Game_Run();
			if (zGame.m_State == zGame.WS_RUNING) return;
		}
	}

	/** Posts input as the canvas does and runs the frame that takes it, then any scene it warps to. */
	private static void Post(int code, int... ints) throws Exception
	{
		zMsg.PostMsg(zMsg.Create(code, ints, null, -1, -1));
		Frames();
	}

	private static void Send(int code) throws Exception
	{
		Post(zMsg.MSG_SYSTEM, code);
	}

	private static void Key(int bits) throws Exception
	{
		Post(zMsg.MSG_KEY, 1, bits);
		Post(zMsg.MSG_KEY, 0, bits);
	}

	private static boolean IsScene(int chapter, int stage)
	{
		return zGame.GetChapter() == chapter && zGame.GetStage() == stage && zGame.m_State == zGame.WS_RUNING;
	}

	@Test
	public void newGameWarpsTo26_1WithAFreshHero() throws Exception
	{
		Send(100);
		zMC h = zGame.playerMC;
		assertTrue(IsScene(26, 1));
		assertSame(h, zGlobal.GetLayerObj(1));
		assertEquals(200, h.getPosX());
		assertFalse(zWorldManage.Is_NewGame_Start); // the chapter-start layer was loaded
		assertEquals(1, h.GetLevel());
		// from the main menu with a hero that has a save: its save goes, the hero starts afresh
		h.AddMoney(500);
		h.LvlUp(2);
		h.RMS_Save();
		Send(107);
		Send(100);
		assertTrue(IsScene(26, 1));
		assertEquals(1, zGame.playerMC.GetLevel());
		assertEquals(0, zGame.playerMC.GetMoney());
		assertFalse(zMC.HasSave(1));
	}

	@Test
	public void continueAfterASaveRestoresTheHero() throws Exception
	{
		Send(100);
		zMC h = zGame.playerMC;
		h.AddMoney(1234);
		h.LvlUp(2);
		zPack.AddItem(zItem.GetParam(501, 2, null));
		Send(96); // the pause menu's "save"
		Send(107);
		h.Clean(); // as after a restart
		zGame.playerMC = null;
		zPack.AddItem(zItem.GetParam(501, 5, null));
		Send(101);
		assertTrue(IsScene(1, 1));
		assertNotSame(h, zGame.playerMC);
		assertEquals(1234, zGame.playerMC.GetMoney());
		assertEquals(3, zGame.playerMC.GetLevel());
		assertEquals(2, zPack.GetItemCount(501));
	}

	@Test
	public void deleteInCharacterSelectRemovesTheSave() throws Exception
	{
		zMC h = new zMC();
		h.InitData(1, 0);
		h.RMS_Save();
		h.Clean();
		Send(99);
		assertTrue(zGame.SelectChar.HasFlag(16));
		int[] r = zCharSelect.s_deleteRect;
		Post(zMsg.MSG_TOUCH, 1, r[0] + 5, r[1] + 5);
		Post(zMsg.MSG_TOUCH, 0, r[0] + 5, r[1] + 5);
		assertEquals(95, zGame.POPMenu.GetMenuId());
		Key(0x20); // yes
		assertFalse(zMC.HasSave(1));
		assertTrue(zGame.SelectChar.HasFlag(16));
	}

	@Test
	public void aNewRoleBoughtAtTheCharacterSelectStaysUnlockedAfterARestart() throws Exception
	{
		zGame.s_isActivateNewRole = false;
		zGame.SaveUnlockNewRole(); // an older save's record: locked
		GameInterface.SetPaidForTest(true);
		Send(99);
		for (int[] r : new int[][] { zCharSelect.s_roleRect[1], zCharSelect.s_startRect }) {
			Post(zMsg.MSG_TOUCH, 1, r[0] + 5, r[1] + 5);
			Post(zMsg.MSG_TOUCH, 0, r[0] + 5, r[1] + 5);
		}
		GameInterface.SetPaidForTest(false);
		assertTrue(zGame.s_isActivateNewRole);
		zGame.PayInit(); // a restart with no save in between
		zGame.LoadUnlockNewRole();
		assertTrue(zGame.s_isActivateNewRole);
	}

	@Test
	public void helpAboutAndOptionsOpenAndClose() throws Exception
	{
		Send(103);
		assertTrue(zHelp.s_isRunning);
		Key(0x80000);
		Send(104);
		assertTrue(zAbout.s_isRunning && !zHelp.s_isRunning);
		Key(0x80000);
		Send(180);
		assertTrue(zOption.s_isRunning && !zAbout.s_isRunning);
		Key(0x80000);
		assertFalse(zOption.s_isRunning);
		assertTrue(zMenu.s_isRunning); // back on the main menu
	}

	@Test
	public void optionsSwitchTheMusicOff() throws Exception
	{
		assertEquals(0, zSound.s_currentID); // the menu music
		assertTrue(zSound.s_player != null);
		Send(180);
		Key(0x20); // the music row
		assertFalse(zGame.s_isMusicEnabled);
		assertNull(zSound.s_player);
		zGlobal.game.Pause();
		zGlobal.game.Resume();
		assertNull(zSound.s_player); // resuming keeps it off
		Key(0x20);
		assertTrue(zGame.s_isMusicEnabled && zSound.s_player != null);
	}

	@Test
	public void quitAsksThenEndsTheActivity() throws Exception
	{
		Send(105);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(m_act.isFinishing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m_act.isFinishing());
	}

	@Test
	public void moreGamesShowsTheBillingNotice() throws Exception
	{
		Send(102);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("\u66f4\u591a\u6e38\u620f", ShadowToast.getTextOfLatestToast());
	}
}
