package com.dorverel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.dorverel.MidpTestRunner;
import com.dorverel.lib.GLLib;
import com.dorverel.lib.zByteArrayStream;
import com.dorverel.lib.zFont;

import java.io.File;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TemporaryFolder;

/* The MIDP runner: zFont needs real Android graphics; the RecordStore stand-in gets a files folder. */
@RunWith(MidpTestRunner.class)
public class zEnemyTest
{
	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	private zMC m_hero;
	private zDecorationObject m_portal;

	@After
	public void TearDown()
	{
		// the sandbox and its statics are shared with other test classes
		if (m_hero != null) m_hero.Clean();
		if (m_portal != null) m_portal.Clean();
		zGame.playerMC = null;
		zGame.MainFont = null;
		zGame.SetPhysicRect(null);
		zGame.SetSceneWidthHeight(0, 0);
		zGame.CleanStageOption();
		zGlobal.CleanAllLayerObjs();
	}

	private static void Frames(int n)
	{
		for (int i = 0; i < n; i++) zMsg.UpdateAll();
	}

	@Test
	public void chasesHitsDiesOpensThePortalAndDrops()
	{
		MIDlet.context = new ContextWrapper(null) {
			@Override
			public File getFilesDir() { return m_dir.getRoot(); }
		};
		zServiceText.Init();
		zServiceSprite.Init();
		zGame.MainFont = new zFont("/jy.png", zGame.FONTS_PAL);
		GLLib.s_Tick_Paint_FrameDT = 50;
		zGame.SetScene(2, 1);
		zGame.SetSceneWidthHeight(800, 480);
		zGame.SetPhysicTileSize(16);
		zGame.SetPhysicRect(new int[] { 0, 0, 800, 480 });
		zMC hero = m_hero = new zMC();
		zGame.playerMC = hero;
		hero.InitData(1, 1);
		hero.setPos(300, 240);
		hero.InitRun();
		// the stage goal: kill one enemy 4 to show the portal (a hidden decoration, layer 90)
		zDecorationObject portal = m_portal = zDecorationObject.Load(new zByteArrayStream(new byte[] { 6, 90, 0, 0, 2, 0, 1, 41, 0, 0, 4 }), 0);
		zGlobal.AddLayerObj(portal);
		zGame.CleanStageOption();
		zGame.s_StageOption[1] = 4;
		zGame.s_StageOption[2] = 1;
		zGame.s_StageOption[4] = 90;
		// type 4: layer 10, x 500, y 240, enemy 4 (sight 300, range 70, drops 602 always)
		zEnemy e = zEnemy.load(new zByteArrayStream(new byte[] { 4, 10, 0, (byte) 0xF4, 1, (byte) 0xF0, 0, 4, 0, 0 }), 0);

		for (int i = 0; i < 200 && hero.m_hp == hero.m_maxHP; i++) Frames(1);
		assertTrue(hero.m_hp < hero.m_maxHP);
		assertTrue(e.getPosX() <= 300 + 70);
		assertEquals(1, zEnemy.s_showNameAndHPInScreenMidEnemyCount);

		// the hero's stagger (250 ms) passes before he strikes back
		Frames(6);
		hero.SetFacing(zCreature.DIR_RIGHT);
		hero.Attack(100000, 100, 60, false);
		assertTrue(e.IsDead());
		assertFalse(portal.HasFlag(4));
		assertEquals(1, zPack.GetItemCount(602));
		assertEquals(150, hero.GetMoney());
		assertTrue(hero.GetLevel() > 1 || hero.GetExp() > 0);
		assertEquals(0, zEnemy.s_showNameAndHPInScreenMidEnemyCount);

		Frames(zEnemy.DEATH_TIME / 50 + 1);
		assertTrue(e.HasFlag(4));
		assertNull(zGlobal.GetObjById(e.GetGUID()));
	}

	@Test
	public void unknownEnemyGivesNoObject()
	{
		assertNull(zEnemy.load(new zByteArrayStream(new byte[] { 4, 1, 0, 0, 0, 0, 0, 99, 0, 0 }), 0));
	}
}
