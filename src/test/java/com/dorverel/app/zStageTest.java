package com.dorverel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import cn.emagsoftware.gamebilling.api.GameInterface;

import com.dorverel.MidpTestRunner;
import com.dorverel.lib.GLLib;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The combat jobs through the game as JoinGame starts it (zGame's frames, keys and touches, the
 * shipped scenes): the big map, a fight in the forest 2-1, death, the rating door, the forest's
 * cutscene and QTE, payments and cheats; then the rules they rest on.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class zStageTest
{
	private static final String UNPAID = "购买失败！请重试！";
	private static zGame s_game;
	private static Graphics s_g;
	private static Bitmap s_screen;

	@Before
	public void SetUp() throws Exception
	{
		MIDlet.context = RuntimeEnvironment.getApplication();
		GameInterface.SetPaidForTest(false);
		zMC.s_cheatInvincible = zMC.s_cheatGhostMode = false;
		if (s_game != null) return;
		JYWrapper.INI = new INIConfig();
		JYWrapper.INI.Load(GLLib.GetResourceAsStream(JYWrapper.CONFIG_NAME));
		PayWrapper.Init();
		s_g = new Graphics(s_screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		s_game = zGlobal.game = new zGame(null, null);
		Scene(33);
	}

	/** One frame of the game loop: Game_Run, then the paint. */
	private static void Frame() throws Exception
	{
		GLLib.s_Tick_Paint_FrameDT = 50;
		s_game.Game_Run();
		s_g.setClip(0, 0, 800, 480);
		GLLib.g = s_g;
		s_game.Game_update();
	}

	private static void Run(int frames) throws Exception
	{
		for (int i = 0; i < frames; i++) Frame();
	}

	private static void Until(BooleanSupplier c) throws Exception
	{
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++) Frame();
		assertTrue(c.getAsBoolean());
	}

	/** Runs until chapter ch plays (loaded, its black frames over). */
	private static void Scene(int ch) throws Exception
	{
		Until(() -> zGame.m_State == zGame.WS_RUNING && zGame.s_blackScreenCount == 0 && zGame.GetChapter() == ch);
	}

	/** A key pressed and released on the canvas (raw MIDP code), a frame each. */
	private static void Key(int raw) throws Exception
	{
		s_game.keyPressed(raw);
		Frame();
		s_game.keyReleased(raw);
		Frame();
	}

	private static void Tap(int x, int y) throws Exception
	{
		s_game.pointerPressed(x, y);
		Frame();
		s_game.pointerReleased(x, y);
		Frame();
	}

	/** A new game from the main menu (system 100): a fresh hero in 26-1, whose cinematic unlocks stages. */
	private static zMC NewGame() throws Exception
	{
		zMsg.PostMsg(zMsg.Create(4, new int[] { 100 }, null, -1, -1));
		Frame();
		Scene(26);
		Until(() -> zGame.IsUnlocked(2, 1));
		return zGame.playerMC;
	}

	/** A warp as the doors make it: WarpTo, the world cleaned as Game_Run_Running does, the loading steps. */
	private static void Enter(int ch, int st, int x, int y) throws Exception
	{
		zGame.WarpTo(ch, st, x, y, 16);
		zGame.CleanWorld();
		zMsg.SendMsg(zMsg.Create(4, new int[] { 131 }, null, -1, -1));
		Scene(ch);
	}

	/** 5 until the dialog showing has closed (the first press ends the typing). */
	private static void Talk() throws Exception
	{
		Until(() -> zGame.isDialogRunning);
		for (int i = 0; i < 5 && zGame.isDialogRunning; i++) Key(53);
	}

	/** The recipe of item among the vendor's (zCombine lists them in no order). */
	private static int[] Recipe(int vend, int item)
	{
		for (int[] r : zCombine.Get(vend).GetList()) {
			if (r[zCombine.IDX_ID] == item) return r;
		}
		return null;
	}

	private static Object Static(Class<?> c, String name) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** The hint showing, or null. */
	private static String Hint() throws Exception
	{
		zDlg d = ((zDlg[]) Static(zGame.class, "s_dlgs"))[3];
		Field f = zDlg.class.getDeclaredField("m_String");
		f.setAccessible(true);
		return d == null || !d.HasFlag(16) ? null : (String) f.get(d);
	}

	@Test
	public void bigMapNodesTellTheirStageRefuseALockedOneAndWarpIntoAnUnlockedOne() throws Exception
	{
		zMC hero = NewGame();
		Enter(0, 1, 160, 330);
		assertEquals(2, zGlobal.GetLayerObj(21).view_AniPlayer.GetAnim()); // 2-1: newly unlocked
		assertEquals(0, zGlobal.GetLayerObj(22).view_AniPlayer.GetAnim()); // 3-1: locked
		hero.setPos(70, 100);
		Run(2);
		assertTrue(Hint().startsWith("地图未解锁！"));
		Key(53);
		assertEquals("没解锁！", Hint());
		hero.setPos(400, 300);
		Run(1);
		hero.setPos(730, 100);
		Run(2);
		assertEquals("幽暗森林\n森林里出没着凶猛的野兽。", Hint());
		Key(53);
		Scene(2);
		assertTrue(zPassValuation.s_timeStart);
		assertTrue(zGame.IsUnlockedOld(2, 1));
	}

	@Test
	public void battlefieldNodeAsksForPay1AndOpensOnlyOncePaid() throws Exception
	{
		NewGame();
		zGame.Unlock(3, 1); // task 2's reward (village cinematic 24)
		Enter(0, 1, 70, 100);
		Key(53);
		assertEquals(UNPAID, Hint());
		assertFalse(zGame.s_isUnlockMap);
		GameInterface.SetPaidForTest(true);
		Key(53);
		assertTrue(zGame.s_isUnlockMap);
		assertTrue(zGame.IsInBigMap());
		Key(53);
		Scene(3);
	}

	@Test
	public void heroKillsTheForestWolvesWithKeysAndTheKillGoalOpensThePortal() throws Exception
	{
		zMC hero = NewGame();
		Enter(2, 1, 240, 200);
		Key(-7); // the cutscene skipped (soft key 13)
		zObject portal = zGlobal.GetLayerObj(50);
		assertTrue(portal.HasFlag(4));
		hero.LvlUp(1);
		hero.LearnSkill(0);
		int combo = 0;
		for (int layer = 30; layer <= 32; layer++) {
			zEnemy w = (zEnemy) zGlobal.GetLayerObj(layer);
			hero.setPos(w.getPosX() - 30, w.getPosY());
			hero.SetFacing(zCreature.DIR_RIGHT);
			if (layer == 30) {
				Key(49); // hot key 1: skill 90 (150 %), its full-screen effect
				assertTrue(w.m_hp <= 60 - 34); // 24 x 150 % - 2, twice on a critical hit
				assertEquals(zGame.GE_SKILL_START, Static(zGame.class, "s_CurGE"));
				// the engaged wolf shows its name and HP bar (gone again if the critical killed it)
				assertEquals(w.IsDead() ? 0 : 1, zEnemy.s_showNameAndHPInScreenMidEnemyCount);
			}
			for (int i = 0; i < 30 && !w.IsDead(); i++) {
				Run(6);
				Key(53);
				combo = Math.max(combo, zMC.GetCombo());
			}
			assertTrue(w.IsDead());
		}
		assertTrue(combo >= 2);
		assertFalse(portal.HasFlag(4));
		assertEquals("传送门已经开启", Hint());
		assertEquals(15, hero.GetMoney());
		assertEquals(30, hero.GetExp());
		assertTrue(String.join("", (String[]) Static(zGame.class, "s_promptMSG")).contains("获得经验"));
	}

	@Test
	public void upOnThePadStopsTheHeroWithHisWholeBodyBelowTheHUD() throws Exception
	{
		zMC hero = NewGame();
		Talk(); // 26-1's greeting
		int[] panel = zWorldManage.MC_ATTR_PANEL_RECT; // the HUD's lowest part
		for (int ch : new int[] { 26, 2, 3 }) {
			if (ch != 26) Enter(ch, 1, 100, 300);
			if (ch == 2) Key(-7); // the cutscene skipped
			s_game.keyPressed(50);
			Run(60);
			s_game.keyReleased(50);
			Frame();
			hero.ComputerScreenPos();
			int[] r = hero.view_AniPlayer.GetFrameRect(hero.view_AniPlayer.GetAnim(), hero.view_AniPlayer.GetFrame());
			assertTrue(ch + "-1", hero.m_screenY + r[1] >= panel[1] + panel[3]);
			assertTrue(ch + "-1", hero.m_screenY + r[1] < panel[1] + panel[3] + 32); // up to the edge
		}
	}

	@Test
	public void deathMenuRevivesOnlyThroughPay4ElseTheVillageTakesATenth() throws Exception
	{
		zMC hero = NewGame();
		Enter(2, 1, 240, 200);
		Key(-7);
		hero.AddMoney(1000);
		hero.Hurt(hero.m_hp, (zEnemy) zGlobal.GetLayerObj(30));
		Run(1);
		assertEquals(90, zGame.POPMenu.GetMenuId());
		Key(53); // 原地复活: PAY4 (its switch is on), unpaid
		assertTrue(hero.IsDead());
		assertEquals(UNPAID, Hint());
		assertEquals(90, zGame.POPMenu.GetMenuId());
		Key(-2);
		Key(53); // 返回村子
		Scene(1);
		assertEquals(hero.m_maxHP, hero.m_hp);
		assertEquals(900, hero.GetMoney());
		assertTrue(zGame.Hud.HasFlag(16));
	}

	@Test
	public void openPortalRatesTheStageThenWarpsToTheVillage() throws Exception
	{
		zMC hero = NewGame();
		Enter(2, 1, 240, 200);
		Key(-7);
		zPassValuation.s_passTime = 50000;
		zGame.CheckStageUnlockCondition(1, 3);
		hero.setPos(1500, 240);
		Run(2);
		assertTrue(zPassValuation.s_isPassValuationRunning);
		assertEquals(zPassValuation.GRADE_S, zGame.PassValuation.GetGrade()); // par 60 s
		Key(53);
		Scene(1);
		assertEquals(1450, hero.getPosX());
	}

	@Test
	public void forestCutscenePansRunsAWolfInAndItsQTEPassesOrFailsOrIsSkipped() throws Exception
	{
		NewGame();
		Enter(2, 1, 240, 200);
		Until(() -> zGame.isDialogRunning);
		assertTrue(zGame.BG_Draw()); // battle background (system 134)
		Talk();
		int cam = 0;
		for (int i = 0; i < 60 && !zQTE.s_isRunning; i++) {
			Frame();
			cam = Math.max(cam, zGame.Camera.getPosX());
		}
		assertEquals(400, cam, 8);
		assertEquals(210, zGlobal.GetLayerObj(30).getPosY(), 5);
		Run(21); // "准备！"
		Key(53);
		Run(4); // a QTE drops presses 200 ms apart
		Key(53);
		Run(1);
		assertEquals("先发制人成功！", Hint());
		assertFalse(zGame.BG_Draw()); // system 135
		Enter(2, 1, 240, 200);
		Talk();
		Until(() -> zQTE.s_isRunning);
		Run(20 + 50 + 41); // ready, no key in time, the result
		assertEquals("被野狼抢先了，小心应战！", Hint());
		Enter(2, 1, 240, 200);
		Until(() -> zGame.isDialogRunning);
		Key(-7);
		Run(2);
		assertFalse(zGame.Cinematics.isPlaying() || zGame.isDialogRunning || zQTE.s_isRunning);
		assertFalse(zGame.BG_Draw()); // the skip ends the battle background too
	}

	@Test
	public void shopMenuAndCraftingShortfallsReachBillingWhichAnswersUnpaid() throws Exception
	{
		zMC hero = NewGame();
		Enter(1, 1, 1450, 300);
		int[] tries = new int[13];
		for (int p = 1; p <= 12; p++) tries[p] = zPayPoint.GetPayCount(p);
		Tap(640, 34); // the HUD's shop button
		assertEquals(200, zGame.POPMenu.GetMenuId());
		Key(53); // 160: gold, PAY2
		assertEquals(UNPAID, Hint());
		Key(-7); // the pause menu's 商城, then jewels (161, PAY7)
		Key(-2);
		Key(53);
		assertEquals(200, zGame.POPMenu.GetMenuId());
		Key(-2);
		Key(53);
		int[] sword = Recipe(0, 102); // 100 gold, 3 x 301, 2 x 305
		assertFalse(zCombine.Combine(sword, false)); // no materials: PAY6
		zPack.AddItem(zItem.GetParam(301, 3, null));
		zPack.AddItem(zItem.GetParam(305, 2, null));
		assertFalse(zCombine.Combine(sword, false)); // no money: PAY3
		assertFalse(zCombine.Combine(Recipe(1, 401), true)); // no jewels: PAY7
		assertEquals(UNPAID, Hint());
		for (int p = 1; p <= 12; p++) assertEquals(tries[p], zPayPoint.GetPayCount(p)); // unpaid: not counted
		assertEquals(0, hero.GetMoney());
		assertEquals(0, hero.GetJewelCount());
		assertEquals(0, zPack.GetItemCount(102));
	}

	@Test
	public void theOpeningFadesInFromBlackAndOutBeforeTheMainMenu() throws Exception
	{
		Enter(33, 1, 0, 0);
		assertTrue(zGame.s_isShowCrossDissolve);
		int faded = s_screen.getPixel(400, 100);
		Until(() -> !zGame.s_isShowCrossDissolve);
		assertTrue((faded & 0xFF) < (s_screen.getPixel(400, 100) & 0xFF) / 2); // the sky's blue
		Until(() -> zGame.s_isShowCrossDissolve);
		Scene(0);
		assertFalse(zGame.s_isShowCrossDissolve);
	}

	@Test
	public void cheatKeySequencesGiveInvincibilityGhostLevelsAndGold() throws Exception
	{
		zMC hero = NewGame();
		Enter(1, 1, 1450, 300);
		for (int code = 0; code <= 3; code++) {
			Key(55);
			Key(55);
			Key(49);
			Key(48 + code);
		}
		assertTrue(zMC.s_cheatInvincible && zMC.s_cheatGhostMode);
		assertEquals(6, hero.GetLevel());
		assertEquals(1000000, hero.GetMoney());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void eachPayPointGrantsOnlyWhenPaidAndPayInitRestoresTheOneTimeOnes() throws Exception
	{
		zMC hero = NewGame();
		int gold = zGame.s_buyGoldTime, jewel = zGame.s_buyJewelTime, reset = zGame.s_resetSkillPointTime;
		for (int p = 2; p <= 12; p++) {
			zGame.Pay(p);
			assertEquals(UNPAID, Hint());
		}
		zGame.POPMenu.Close(); // the unpaid revive's menu 90
		assertEquals(0, hero.GetMoney() + hero.GetJewelCount());
		assertFalse(zGame.s_isActivateNewRole || zGame.s_isActivateTrebleExp || zGame.s_isActivateBreakLevelLimit);
		zGame.PayInit(); // as at a restart: the unpaid answers raise no amount
		assertEquals(gold + jewel + reset, zGame.s_buyGoldTime + zGame.s_buyJewelTime + zGame.s_resetSkillPointTime);

		GameInterface.SetPaidForTest(true);
		zGame.Pay(2);
		zGame.Pay(3);
		assertEquals(20000 + 5000 * (2 * gold + 1), hero.GetMoney());
		zGame.Pay(7);
		assertEquals(5 + 2 * jewel, hero.GetJewelCount());
		hero.Hurt(hero.m_hp, null);
		int points = hero.getData().getBasic()[zCharData.B_SKILL_POINT];
		zGame.Pay(4);
		assertEquals(hero.m_maxHP, hero.m_hp);
		assertEquals(points + 1, hero.getData().getBasic()[zCharData.B_SKILL_POINT]);
		assertFalse(zCombine.Combine(Recipe(0, 102), false)); // PAY6 gives the item
		assertEquals(1, zPack.GetItemCount(102));
		for (int p = 8; p <= 12; p++) zGame.Pay(p);
		zGame.Pay(5);
		assertEquals(5 + 2 * jewel + 1 + 1 + 2 + 2 + 1 + 1, hero.GetJewelCount());
		assertEquals(points + 1 + 5, hero.getData().getBasic()[zCharData.B_SKILL_POINT]);

		zGame.s_isActivateNewRole = zGame.s_isActivateTrebleExp = zGame.s_isActivateBreakLevelLimit = false;
		zGame.s_isActivateGetAllChesets = zGame.s_isActivateGetOneMoreGoldChests = false;
		zGame.PayInit(); // as at start: one-time points from billing, counts from the record
		assertTrue(zGame.s_isActivateNewRole && zGame.s_isActivateTrebleExp && zGame.s_isActivateBreakLevelLimit
			&& zGame.s_isOpenAllSkill && zGame.s_isActivateGetAllChesets && zGame.s_isActivateGetOneMoreGoldChests);
		assertEquals(zPayPoint.GetPayCount(7), zGame.s_buyJewelTime);
		zGame.s_isActivateTrebleExp = false;
	}

	@Test
	public void chapterLocksUnlockLockTurnOldAndAreSavedPerJob() throws Exception
	{
		zMC hero = NewGame(); // a soldier: his locks are record GZ-CDRM1
		assertTrue(zGame.IsUnlockedNew(2, 1));
		assertFalse(zGame.IsUnlocked(3, 1));
		zGame.Unlock(3, -1); // every stage of chapter 3
		zGame.Lock(3, 2);
		zGame.Unlock2Old(3, 3);
		hero.RMS_Save();
		zGame.Lock(3, 1);
		assertTrue(hero.RMS_Load(1)); // the hero's load reads the locks again
		assertTrue(zGame.IsUnlockedNew(3, 1) && !zGame.IsUnlocked(3, 2) && zGame.IsUnlockedOld(3, 3));
		zGame.LoadChapterLock(2); // the master's: none saved
		assertFalse(zGame.IsUnlocked(2, 1));
		hero.RMS_Delete();
		zGame.LoadChapterLock(1);
		assertFalse(zGame.IsUnlocked(3, 1));
		zMC.s_cheatInvincible = true; // invincible opens any stage asked about
		assertTrue(zGame.IsUnlocked(3, 2));
	}

	@Test
	public void killGoalCountsItsEnemyOrAnyUnder9999AndOpensThePortalOnce() throws Exception
	{
		NewGame();
		Enter(2, 1, 240, 200);
		zObject portal = zGlobal.GetLayerObj(50);
		zGame.CheckStageUnlockCondition(2, 5); // the bandit is not the goal
		zGame.CheckStageUnlockCondition(1, 2);
		assertTrue(portal.HasFlag(4));
		zGame.CheckStageUnlockCondition(1, 1);
		assertFalse(portal.HasFlag(4));
		portal.SetFlag(4, true);
		zGame.CheckStageUnlockCondition(1, 1); // met once: later kills change nothing
		assertTrue(portal.HasFlag(4));
		zGame.CleanStageOption();
		zGame.s_StageOption[1] = zGame.ALL_ENABLE_ENEMY_ID;
		zGame.s_StageOption[2] = 1;
		zGame.s_StageOption[4] = 50;
		zGame.CheckStageUnlockCondition(2, 1);
		assertFalse(portal.HasFlag(4));
	}

	@Test
	public void damageIsAttackLessDefenceAtLeastOneAndReviveIsFreeWithPay4Off() throws Exception
	{
		zMC hero = NewGame();
		Enter(2, 1, 240, 200);
		Key(-7);
		zEnemy wolf = (zEnemy) zGlobal.GetLayerObj(30), bandit = (zEnemy) zGlobal.GetLayerObj(34);
		assertEquals(1, wolf.ComputeDamage(hero, 100)); // 8 - 8
		bandit.setPos(hero.getPosX() + 30, hero.getPosY());
		bandit.SetFacing(zCreature.DIR_LEFT);
		int hp = hero.m_hp;
		assertEquals(1, bandit.Attack());
		assertEquals(hp - 6, hero.m_hp); // 14 - 8
		hero.Hurt(hero.m_hp, bandit);
		hero.Hurt(10, bandit); // the dead take no more
		assertEquals(0, hero.m_hp);
		JYWrapper.INI.SetStr("PAY4", "SWITCH", "0");
		try {
			Key(53);
		} finally {
			JYWrapper.INI.SetStr("PAY4", "SWITCH", "1");
		}
		assertFalse(hero.IsDead() || zMenu.s_isRunning);
		assertEquals(hero.m_maxHP, hero.m_hp);
	}

	/** A cinematic of its own: unlock 4-1 at tick 0, lock it and a QTE at tick 10; the camera 0 to 100 px. */
	@Test
	public void cinematicKeyFramesRunOnTheirTicksTheCameraGlidesAndSkipDropsTheQTE() throws Exception
	{
		NewGame();
		Enter(1, 1, 1450, 300);
		byte[] b = { 1, 7, 0, 2,
			0, 0, 2, 0, 0, 0, 1, 66, 4, 1, 10, 0, 2, 67, 4, 1, 73, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 0, 2, 0, 0, 0, 1, 11, 0, 0, 0, 0, 10, 0, 1, 11, 100, 0, 0, 0 };
		zCinematics c = zCinematics.LoadFromBytes(b);
		c.StartCinematics(7);
		GLLib.s_Tick_Paint_FrameDT = 62; // one tick
		for (int i = 0; i < 5; i++) c.Update();
		assertTrue(zGame.IsUnlockedNew(4, 1));
		assertEquals(50, zGame.Camera.getPosX(), 6);
		for (int i = 0; i < 5; i++) c.Update();
		assertFalse(zGame.IsUnlocked(4, 1));
		assertEquals(100, zGame.Camera.getPosX());
		assertFalse(c.isPlaying());
		zQTE.UpdateQTE(zGame.QTE);
		assertTrue(zQTE.s_isRunning);
		zGame.QTE.Close();

		c.StartCinematics(7);
		c.SetSkip(true);
		assertTrue(c.IsSkiped());
		assertFalse(c.isPlaying() || zGame.IsUnlocked(4, 1));
		zQTE.UpdateQTE(zGame.QTE);
		assertFalse(zQTE.s_isRunning);
	}

	/** Cinematic 8 loops a camera track (0 to 100 px over 10 ticks); cinematic 9 has one empty key frame. */
	@Test
	public void aLoopingCinematicStartsAgainAtItsFirstKeyFrameStaysOnWhenAnotherStopsAndEndsOnASkip() throws Exception
	{
		NewGame();
		Enter(1, 1, 1450, 300);
		byte[] b = { 2, 8, 0, 1, 9, 0, 1,
			1, 0, 2, 0, 0, 0, 1, 11, 0, 0, 0, 0, 10, 0, 1, 11, 100, 0, 0, 0,
			0, 0, 1, 0, 0, 0, 0 };
		zCinematics c = zCinematics.LoadFromBytes(b);
		c.StartCinematics(8, true, 0);
		GLLib.s_Tick_Paint_FrameDT = 62;
		for (int i = 0; i < 10; i++) c.Update();
		assertEquals(100, zGame.Camera.getPosX());
		c.Update();
		assertEquals(10, zGame.Camera.getPosX(), 1);
		c.StopCinematics(9);
		assertTrue(c.isPlaying());
		c.Update();
		assertEquals(20, zGame.Camera.getPosX(), 3);
		c.SetSkip(true);
		assertTrue(c.IsSkiped());
		assertFalse(c.isPlaying());
		assertEquals(100, zGame.Camera.getPosX());
	}
}
