package com.dorverel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dorverel.MidpTestRunner;
import com.dorverel.lib.GLLib;
import com.dorverel.lib.cParam;
import com.dorverel.lib.zIni;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The village jobs, each from a new game warped to the village the way the game does (system 100,
 * then WarpToVillage and the loading steps), frame by frame through zGame.Game_Run and
 * Game_update, with input through the canvas's key and pointer methods.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class zVillageTest
{
	/** The screen: keeps the text drawn in the last frame. */
	static class Screen extends Graphics
	{
		final Bitmap bmp;
		StringBuilder text = new StringBuilder();

		Screen(Bitmap b)
		{
			super(b);
			bmp = b;
		}

		public void drawString(String s, int x, int y, int anchor)
		{
			text.append(s).append('\n');
			super.drawString(s, x, y, anchor);
		}
	}

	static final int K2 = 50, K4 = 52, K5 = 53, K6 = 54, K8 = 56, K9 = 57, LSK = -6, RSK = -7, POUND = 35;
	static zGame game;
	static Screen screen;
	static zMC mc;

	@Before
	public void SetUp()
	{
		MIDlet.context = RuntimeEnvironment.getApplication();
		if (zGlobal.game == null) zGlobal.game = new zGame(null, null);
		game = zGlobal.game;
		screen = new Screen(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		GLLib.g = screen;
		com.dorverel.app.SJ_LXCQ.JoinGame.isSoundOn = true;
		zGame.m_State = zGame.WS_INITING;
		Load(); // the opening movie, 2.5 s of it (its fade-in)
		Frames(50);
		zMsg.PostMsg(zMsg.Create(4, new int[] {100}, null, -1, zGame.world.GetGUID())); // new game
		Frame();
		Load();
		Talk(); // 26-1's greeting, then its door
		StandAt(700, 290);
		Load();
		mc = zGame.playerMC;
	}

	@After
	public void TearDown()
	{
		zGame.Panel.Close();
		zGame.JobUp.Close();
		if (zGame.Counter != null) zGame.Counter.Close();
		if (zGame.POPMenu != null) zGame.POPMenu.Close();
		zGame.DialogExit();
		if (zGame.Cinematics.isPlaying()) zGame.Cinematics.StopCurCinematics();
		mc.RMS_Delete();
		mc.Clean();
		zGame.playerMC = null;
	}

	static void Frame()
	{
		boolean wasBack = GLLib.s_backFromInterrupt; // as GLLib's frame
		GLLib.s_Tick_Paint_FrameDT = 50;
		try {
			game.Game_Run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		screen.text.setLength(0);
		game.Game_update();
		if (wasBack) GLLib.s_backFromInterrupt = false;
	}

	static void Frames(int n)
	{
		for (int i = 0; i < n; i++) Frame();
	}

	static void Load()
	{
		for (int i = 0; i < 200 && zGame.m_State != zGame.WS_RUNING; i++) Frame();
		assertEquals(zGame.WS_RUNING, zGame.m_State);
		Frames(3);
	}

	static void Key(int raw)
	{
		game.keyPressed(raw);
		Frame();
		game.keyReleased(raw);
		Frame();
	}

	static void Hold(int raw, int frames)
	{
		game.keyPressed(raw);
		Frames(frames);
		game.keyReleased(raw);
		Frame();
	}

	static void Tap(int x, int y)
	{
		game.pointerPressed(x, y);
		Frame();
		game.pointerReleased(x, y);
		Frames(2);
	}

	static boolean Shows(String s)
	{
		return screen.text.indexOf(s) >= 0;
	}

	/** Presses 5 until no dialog or cinematic runs. */
	static void Talk()
	{
		Key(K5);
		for (int i = 0; i < 30 && (zGame.isDialogRunning || zGame.Cinematics.isPlaying()); i++) {
			Frames(2);
			Key(K5);
		}
		Frames(2);
	}

	static void StandAt(int x, int y)
	{
		zGame.SetMCPos(x, y, 0);
		Frames(2);
	}

	static int Count(int item)
	{
		return zPack.GetItemCount(item);
	}

	/** Whether anything but black shows in the rectangle. */
	static boolean Lit(int x, int y, int w, int h)
	{
		for (int j = y; j < y + h; j++) {
			for (int i = x; i < x + w; i++) {
				if ((screen.bmp.getPixel(i, j) & 0xFFFFFF) != 0) return true;
			}
		}
		return false;
	}

	@Test
	public void walksWithKeysAndPadIsStoppedByWallsAndTheCameraFollowsClamped()
	{
		assertEquals(150, mc.getPosX());
		assertEquals(0, zGame.Camera.getPosX());
		// right along the houses' row: the first house stops him
		Hold(K6, 30);
		int x = mc.getPosX();
		assertTrue("stopped at the wall " + x, x > 200 && x <= 240);
		// down onto the road, then right with the pad past the middle of the screen
		Hold(K8, 6);
		assertTrue(mc.getPosY() > 240);
		game.pointerPressed(110, 350);
		game.pointerDragged(200, 350);
		Frames(50);
		game.pointerReleased(200, 350);
		Frames(2);
		x = mc.getPosX();
		assertTrue(x > 500);
		assertEquals(x - 400, zGame.Camera.getPosX());
		// up with 2, left with 4; then the far corner: the camera stops at the map's edge
		int y = mc.getPosY();
		Hold(K2, 2);
		assertTrue(mc.getPosY() < y);
		Hold(K4, 2);
		assertTrue(mc.getPosX() < x);
		StandAt(1570, 900);
		assertEquals(800, zGame.Camera.getPosX());
		assertEquals(480, zGame.Camera.getPosY());
		// 5 away from anyone attacks
		game.keyPressed(K5);
		Frame();
		assertEquals(zCreature.ST_ATTACK, mc.getState());
		game.keyReleased(K5);
		// the village's tiles under a config that gives the scene's size: that size holds
		zGame.Loading_Config = zIni.LoadAndPickSection("/s1-1.ini", 3, 4, "S", "UTF-8");
		zGame.world.Load_TiledScene(1000, 600, 2, 1);
		assertEquals(1000, zGame.GetSceneWidth());
		assertEquals(600, zGame.GetSceneHeight());
	}

	@Test
	public void theNearerFigureIsDrawnInFront()
	{
		int npc = 0xFFD0B060; // the chief's colour
		StandAt(420, 262);
		int sx = 410 - zGame.Camera.getPosX();
		assertTrue(screen.bmp.getPixel(sx, 232) != npc);
		StandAt(420, 238);
		assertEquals(npc, screen.bmp.getPixel(sx, 232));
	}

	@Test
	public void softKeysOpenThePanelsAndThePauseMenuThatFreezesTheWorld()
	{
		assertTrue(Shows("属性") && Shows("菜单"));
		Key(LSK);
		assertTrue(zGame.Panel.HasFlag(16));
		Key(RSK);
		assertFalse(zGame.Panel.HasFlag(16));
		Tap(770, 15); // the right label
		assertTrue(zMenu.s_isRunning);
		assertTrue(Shows("暂停"));
		int x = mc.getPosX();
		Hold(K6, 5);
		assertEquals(x, mc.getPosX());
		Key(RSK);
		assertFalse(zMenu.s_isRunning);
		Hold(K6, 5);
		assertTrue(mc.getPosX() > x);
	}

	@Test
	public void pauseStopsTheMusicAndResumeStartsIt()
	{
		assertEquals(Player.STARTED, zSound.s_player.getState());
		game.Pause();
		assertTrue(GLLib.s_game_isPaused);
		assertTrue(zSound.s_player == null || zSound.s_player.getState() != Player.STARTED);
		game.Resume();
		Frame();
		assertEquals(Player.STARTED, zSound.s_player.getState());
	}

	@Test
	public void theChiefsTaskIsAcceptedInATypedPagedTopDialogAndHandedInAtTheSmith()
	{
		assertEquals(0xFFFFD020, screen.bmp.getPixel(411, 160)); // the chief's "!"
		StandAt(420, 280);
		Key(K5);
		Frames(2);
		assertTrue(zGame.isDialogRunning);
		assertTrue(Shows("村长"));
		assertEquals(0xFFD0B060, screen.bmp.getPixel(740, 160)); // the portrait
		assertFalse(Shows("边境村")); // still typing
		Frames(200);
		assertTrue(Shows("边境村"));
		assertFalse(Shows("年轻人"));
		Key(K5); // the next page
		Frames(100);
		assertTrue(Shows("年轻人"));
		assertFalse(Shows("边境村"));
		Talk();
		assertEquals(1, Count(601));
		assertEquals(zTask.FLAG_PERFECT, zTask.GetDef(1)[zTask.TASK_FLAG]);
		assertTrue(String.join("", zHud.GetScrollMsg()).contains("送信"));
		StandAt(820, 280);
		Talk();
		assertEquals(zTask.FLAG_SUBMITED, zTask.GetDef(1)[zTask.TASK_FLAG]);
		assertEquals(0, Count(601));
		assertEquals(100, mc.GetMoney());
		assertEquals(zTask.FLAG_ENABLE, zTask.GetDef(2)[zTask.TASK_FLAG]);
		// a top dialog whose talker has no entry, then a bottom one: the top's last page stays up
		// while the bottom one speaks, and the last key closes both
		zGame.DialogStart(new int[] {zDlg.TYPE_TOP, 2301, 9, -1, 1});
		zGame.DialogStart(new int[] {zDlg.TYPE_BOTTOM, 2302, 2, -1, 1});
		Frames(100);
		assertTrue(Shows("普通的铁制长剑。"));
		Key(K5);
		Frames(100);
		assertTrue(Shows("普通的铁制长剑。") && Shows("百炼精钢打造的长剑。"));
		Key(K5);
		Frames(2);
		assertFalse(zGame.isDialogRunning || Shows("普通的铁制长剑。"));
		// a roll-down text starts 20 px above the bottom of its box (200-600 x 120-360) and moves down
		zGame.DialogStart(new int[] {zDlg.TYPE_ROLL_DOWN, 2301, -1, -1, 1});
		Frames(4);
		assertTrue(Lit(210, 330, 380, 28));
	}

	@Test
	public void theGuardSpeaksOnlyWhileTheWolfTaskIsAcceptedAndTheDoorIsWalkedInto()
	{
		StandAt(1440, 280);
		Key(K5);
		Frames(2);
		assertFalse(zGame.isDialogRunning);
		Accept(2, 1);
		Key(K5);
		Frames(2);
		assertTrue(zGame.isDialogRunning);
		assertTrue(Shows("守卫"));
		Talk();
		StandAt(1560, 300);
		assertEquals(zGame.WS_LOADING, zGame.m_State);
		Load();
		assertTrue(zGame.IsInBigMap());
	}

	/** Accepts a task as cinematic command 59 does. */
	static void Accept(int task, int npc)
	{
		zMsg.PostMsg(zMsg.Create(8, new int[] {1, task, zTask.FLAG_ACCEPTED, npc}, null, -1, mc.GetGUID()));
		Frame();
	}

	@Test
	public void theChestOpensOnceGivesItsLootAndTheJewelExchangeAutoSubmitsTheHiddenTask()
	{
		StandAt(560, 540);
		Talk();
		assertEquals(2, Count(502));
		assertEquals(3, Count(400));
		assertEquals(Player.STARTED, zSound.s_effectPlayer.getState()); // pick-up sound 9
		assertEquals(zTask.FLAG_ACCEPTED, zTask.GetDef(4)[zTask.TASK_FLAG]);
		Talk();
		assertEquals(2, Count(502));
		StandAt(1020, 280);
		Key(K5);
		assertTrue(zGame.Panel.HasFlag(16));
		SelectRecipe(401);
		Key(K5); // materials
		Key(K5); // popup 95
		assertTrue(Shows("确定兑换吗"));
		Key(K5); // yes
		assertEquals(1, Count(401));
		assertEquals(0, Count(400));
		assertEquals(zTask.FLAG_SUBMITED, zTask.GetDef(4)[zTask.TASK_FLAG]);
		assertEquals(100, mc.GetMoney());
	}

	/** Moves the combine panel's selection to the recipe making item. */
	static void SelectRecipe(int item)
	{
		int[][] list = zCombine.Get(((bPanel) zWorldManage.COMBINE[0]).m_curVending).GetList();
		for (int i = 0; list[i][0] != item; i++) Key(K6);
	}

	@Test
	public void theStoreBuysAndSellsThroughTheCounterAndSaysWhenMoneyOrRoomIsShort()
	{
		StandAt(620, 280);
		Talk(); // the store's own task first
		Key(K5);
		assertTrue(Shows("购买"));
		Key(K5); // no money
		assertTrue(Shows("金币不足"));
		mc.AddMoney(100);
		Key(K5); // 501 at 20: the counter
		assertTrue(zGame.Counter.HasFlag(16));
		Key(K6);
		Key(K6);
		Key(K6);
		Key(K5);
		assertEquals(3, Count(501));
		assertEquals(40, mc.GetMoney());
		Key(POUND); // the sell tab
		Key(K5);
		Key(K6);
		Key(K5);
		assertEquals(2, Count(501));
		assertEquals(50, mc.GetMoney());
		// a full equipment pack refuses the fifth goods (101)
		zPack.AddItem(zItem.GetParam(111, zPack.Packs[0].length, null));
		Key(POUND);
		for (int i = 0; i < 4; i++) Key(K6);
		mc.AddMoney(1000);
		Key(K5);
		Key(K6);
		Key(K5);
		assertEquals(0, Count(101));
		assertTrue(Shows("背包已满"));
	}

	@Test
	public void theSmithCraftsFromMaterialsAndMoneyAfterTheConfirmPopup()
	{
		String[] attr = zItem.GetAttr(8); // 202's: defence and HP, here with a bonus in slot 12
		String script = attr[0];
		attr[0] = script + ";12:9";
		StandAt(820, 280);
		Key(K5);
		SelectRecipe(202);
		String t = screen.text.toString(); // slot 12 has no label: HP shows as often as defence
		assertEquals(t.split("防御：", -1).length, t.split("血量：", -1).length);
		attr[0] = script;
		Key(K5);
		assertTrue(Shows("兽皮"));
		Key(K5);
		Key(K5); // yes: no materials
		assertTrue(Shows("材料不足"));
		zPack.AddItem(zItem.GetParam(302, 4, null));
		zPack.AddItem(zItem.GetParam(301, 1, null));
		Key(K5);
		Key(K5);
		Key(K5); // no money
		assertTrue(Shows("金钱不够"));
		mc.AddMoney(90);
		zPack.AddItem(zItem.GetParam(101, zPack.Packs[0].length, null)); // no room for the result
		Key(K5);
		Key(K5);
		Key(K5);
		assertTrue(Shows("背包已满"));
		assertEquals(4, Count(302));
		zPack.RemoveItem_DefineID(101, 1);
		Key(K5);
		Key(K5);
		Key(K5);
		assertEquals(1, Count(202));
		assertEquals(0, Count(302) + Count(301));
		assertEquals(10, mc.GetMoney());
		// a vendor without recipes (/trans9.ini, test data) opens an empty panel
		zGame.Panel.Close();
		zGame.Panel.Show(zWorldManage.COMBINE, 9);
		Frame();
		assertTrue(zGame.Panel.HasFlag(16));
	}

	/** Opens the pause menu with the right soft key and confirms its row sending this code. */
	static void Menu(int code)
	{
		int[] d = zMenu.GetDef(zGame.PayShopIsExist() ? 20 : 500);
		Key(RSK);
		for (int i = 0; d[4 + 3 * i] != code; i++) Key(K8);
		Key(K5);
	}

	@Test
	public void thePauseMenuOpensStorageAndTheReadOnlyCraftQuery()
	{
		zPack.AddItem(zItem.GetParam(301, 5, null));
		Menu(155);
		Key(K5);
		Key(K6);
		Key(K6);
		Key(K5);
		assertEquals(3, Count(301));
		assertEquals(2, zPack.Storage[0].GetInt(zPack.PACK_IDX_NUM));
		Key(RSK);
		Menu(156);
		Key(K5);
		Key(K6);
		Key(K5);
		assertEquals(4, Count(301));
		Key(RSK);
		Menu(154);
		assertTrue(zPanel_Combine.s_isQueryMode);
		Tap(465, 437);
		assertTrue(Shows("查询模式不能合成"));
	}

	@Test
	public void theMasterOpensTheJobUpPanelThatChangesTheClassFromItsLevelOn()
	{
		StandAt(1200, 400);
		Talk();
		assertTrue(zGame.JobUp.IsRunning());
		Key(K5); // level 1: not yet
		assertEquals(1, mc.getData().getBasic()[zCharData.B_JOB]);
		Key(RSK);
		assertFalse(zGame.JobUp.IsRunning());
		mc.LvlUp(9);
		Talk();
		Key(K5);
		assertEquals(5, mc.getData().getBasic()[zCharData.B_JOB]);
		assertFalse(zGame.JobUp.IsRunning());
	}

	@Test
	public void thePortraitOpensTheCharacterPanelsAndEachTabShowsItsPart()
	{
		zPack.AddItem(zItem.GetParam(201, 1, null));
		Accept(1, 3);
		Accept(3, 2);
		Accept(4, -1);
		Tap(60, 45); // the character's stats
		assertTrue(Shows("战士") && Shows("力量"));
		Key(POUND); // pack: equip, then the description
		Key(K5);
		assertEquals(0, mc.getData().Equips[1]);
		Tap(265, 437);
		assertTrue(zGame.ItemDesc.HasFlag(16));
		assertTrue(Shows("布衣"));
		Frames(25); // shown a second before a key closes it
		Key(K5);
		assertFalse(zGame.ItemDesc.HasFlag(16));
		Key(K5);
		assertEquals(-1, mc.getData().Equips[1]);
		Key(POUND); // skills
		assertTrue(Shows("剩余技能点"));
		Key(POUND); // tasks: the trunk tab, then the branch tab
		assertTrue(Shows("送信") && Shows("进行中"));
		// a number pair in red on black takes the shapes of white on black: "1/2", separator too
		Bitmap[] pair = new Bitmap[2];
		for (int c = 0; c < 2; c++) {
			GLLib.g = new Graphics(pair[c] = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888));
			bPanel.DrawNumAndLine(0, 0, 1, 2, c == 0 ? bPanel.PANEL_NUM_COLOR_RED_BLACK : bPanel.PANEL_NUM_COLOR_WHITE_BLACK, bPanel.LEFT);
		}
		GLLib.g = screen;
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 60; x++) assertEquals(pair[0].getPixel(x, y) != 0, pair[1].getPixel(x, y) != 0);
		}
		Tap(400, 119);
		assertTrue(Shows("收集狼牙"));
		Tap(485, 119); // the hidden tab
		assertTrue(Shows("宝石鉴定"));
		Key(POUND); // system: main menu
		Tap(300, 245);
		Load();
		assertTrue(zGame.IsInMM());
	}

	@Test
	public void aTapOnTheMedicineSlotUsesTheFirstMedicine()
	{
		zPack.AddItem(zItem.GetParam(502, 2, null));
		Frame();
		mc.m_hp = 10;
		Tap(550, 440);
		assertTrue(mc.m_hp > 10);
		assertEquals(1, Count(502));
	}

	@Test
	public void aSaveIsBroughtBackByContinue()
	{
		StandAt(560, 540);
		Talk(); // the chest
		mc.AddMoney(321);
		zPack.AddItem(zItem.GetParam(301, 7, null));
		zPack.SaveToStorage(zItem.GetParam(303, 4, null));
		zPack.AddItem(zItem.GetParam(201, 1, "4:7"));
		String script = zPack.Packs[0][0].GetStr(0);
		zMsg.PostMsg(zMsg.Create(4, new int[] {96}, null, -1, zGame.world.GetGUID()));
		Frame();
		assertTrue(Shows("存档成功"));
		mc.AddMoney(1000);
		zPack.AddItem(zItem.GetParam(302, 1, null));
		zMsg.PostMsg(zMsg.Create(4, new int[] {107}, null, -1, zGame.world.GetGUID()));
		Frame();
		Load();
		zMsg.PostMsg(zMsg.Create(4, new int[] {101}, null, -1, zGame.world.GetGUID()));
		Frame();
		Load();
		assertTrue(zGame.GetChapter() == 1 && zGame.IsUnlocked(0, 1));
		assertEquals(321, mc.GetMoney());
		assertEquals(7, Count(301));
		assertEquals(0, Count(302));
		assertEquals(4, zPack.Storage[0].GetInt(zPack.PACK_IDX_NUM));
		assertEquals(script, zPack.Packs[0][0].GetStr(0));
		assertEquals(zTask.FLAG_ACCEPTED, zTask.GetDef(4)[zTask.TASK_FLAG]);
		StandAt(560, 540);
		Talk(); // the chest stays open
		assertEquals(2, Count(502));
	}

	// ---- the rules these jobs rest on

	@Test
	public void packStacksBy99PerSlotTakesAllOrNothingAndCompactsAfterARemoval()
	{
		cParam[] m = zPack.Packs[zPack.PACK_TYPE_MATERIAL];
		assertTrue(zPack.AddItem(zItem.GetParam(301, 150, null)));
		assertTrue(zPack.AddItem(zItem.GetParam(302, 1, null)));
		assertEquals(99, m[0].GetInt(zPack.PACK_IDX_NUM));
		assertEquals(51, m[1].GetInt(zPack.PACK_IDX_NUM));
		assertTrue(zPack.AddItem(zItem.GetParam(301, 50, null))); // tops up the second stack first
		assertEquals(99, m[1].GetInt(zPack.PACK_IDX_NUM));
		assertEquals(2, m[3].GetInt(zPack.PACK_IDX_NUM));
		// taken from the last stacks that cover it, the lower first; then the pack closes up
		zPack.RemoveItem_DefineID(301, 100);
		assertEquals(100, Count(301));
		assertEquals(99, m[0].GetInt(zPack.PACK_IDX_NUM));
		assertEquals(302, m[1].GetInt(zPack.PACK_IDX_DEFINEID));
		assertEquals(1, m[2].GetInt(zPack.PACK_IDX_NUM));
		// equipment stacks by one: a pack with one free slot takes one, not two
		assertTrue(zPack.AddItem(zItem.GetParam(111, zPack.Packs[0].length - 1, null)));
		assertFalse(zPack.AddItem(zItem.GetParam(101, 2, null)));
		assertEquals(0, Count(101));
		assertTrue(zPack.AddItem(zItem.GetParam(101, 1, null)));
	}

	@Test
	public void anItemTaskFollowsTheItemCountAndItsNPCAnswersByItsState()
	{
		assertEquals(-1, zTask.DealNPCTask(3)); // the smith has no task yet
		Accept(1, 3);
		assertEquals(zTask.FLAG_ACCEPTED, zTask.DealNPCTask(3));
		zTask.UpdateItemTask(601, 1, zTask.ACTION_ADD_FROM_PICK);
		assertEquals(zTask.FLAG_PERFECT, zTask.GetDef(1)[zTask.TASK_FLAG]);
		zTask.UpdateItemTask(601, 1, zTask.ACTION_REMOVE);
		assertEquals(zTask.FLAG_ACCEPTED, zTask.GetDef(1)[zTask.TASK_FLAG]);
		assertEquals(0, zTask.GetDef(1)[zTask.TASK_COMPLETE_NUMBER]);
		zTask.UpdateItemTask(601, 2, zTask.ACTION_ADD_FROM_CMD);
		assertEquals(zTask.FLAG_ENABLE, zTask.DealNPCTask(3)); // ready: the hand-in cinematic
		assertTrue(zGame.Cinematics.isPlaying());
		assertEquals(-1, zTask.DealNPCTask(3)); // and the smith lets go of it
	}
}
