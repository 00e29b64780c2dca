/*
 * Exercises the hero class zMC without a game loop. SetUp points MIDlet.context's files folder at
 * a temporary folder and resets the static game state the hero reads: world, popup menu, cheats,
 * treble exp, scene size and collision map. It then installs a level-1, job-1 hero as
 * zGame.playerMC. Key delivers a key message (code 2, a press flag and key bits) synchronously
 * through zMsg.SendMsg. Frames calls zMsg.UpdateAll n times with a 100 ms frame time, so movement
 * and cooldowns advance frame by frame. TearDown deletes the hero's save and cleans it up.
 */
package com.dorverel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zByteArrayStream;

import android.content.ContextWrapper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* Plain JUnit: the saves go to a temporary files folder given as MIDlet.context. */
public class zMCTest
{
	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();
	private zMC mc;

	@Before
	public void SetUp()
	{
		// The wrapper has no base context; only getFilesDir is overridden, and it returns the
		// rule's folder.
		MIDlet.context = new ContextWrapper(null) {
			@Override
			public File getFilesDir() { return m_dir.getRoot(); }
		};
		zServiceSprite.Init();
		zServiceText.Init();
		zGame.world = new zWorldManage();
		zGame.POPMenu = null;
		zMenu.s_isRunning = false;
		zMC.s_cheatGhostMode = zMC.s_cheatInvincible = false;
		zGame.s_isActivateTrebleExp = false;
		// A 0x0 scene with no collision map is the default for tests that build no map of their
		// own.
		zGame.SetSceneWidthHeight(0, 0);
		zGame.s_COL_collisionMap = null;
		mc = NewHero(1, 1);
	}

	@After
	public void TearDown()
	{
		mc.RMS_Delete();
		mc.Clean();
		zGame.playerMC = null;
	}

	private static zMC NewHero(int job, int level)
	{
		zMC h = new zMC();
		h.InitData(job, level);
		h.InitRun();
		h.SetFlag(16, true);
		zGame.playerMC = h;
		return h;
	}

	private static void Key(int bits, boolean press)
	{
		zMsg.SendMsg(zMsg.Create(2, new int[] { press ? 1 : 0, bits }, null, -1, -1));
	}

	private static void Frames(int n)
	{
		GLLib.s_Tick_Paint_FrameDT = 100;
		for (int i = 0; i < n; i++) zMsg.UpdateAll();
	}

	@Test
	public void walkingStopsAtWallUnlessGhost()
	{
		// A 320x160 scene with 16-pixel tiles gives 20x10 tiles, matching the map; walling column
		// 8 blocks x from 128 to 143.
		zGame.SetSceneWidthHeight(320, 160);
		zGame.SetPhysicTileSize(16);
		zGame.s_COL_collisionMap = new byte[20][10];
		for (int y = 0; y < 10; y++) zGame.s_COL_collisionMap[8][y] = zGame.K_MASK_COLLISION;
		mc.setPos(40, 40);
		Key(zMC.KEY_RIGHT, true);
		Frames(20);
		// After 20 frames of 100 ms, walking right from x=40 has stopped short of the wall at 128.
		assertTrue(mc.getPosX() > 100 && mc.getPosX() < 128);
		assertEquals(zCreature.DIR_RIGHT, mc.GetFacing());
		Key(zMC.KEY_RIGHT, false);
		int stopped = mc.getPosX();
		Frames(3);
		assertEquals(stopped, mc.getPosX());

		// With ghost mode on, the hero passes through column 8 and reaches beyond 144, the first
		// pixel past the wall.
		zMC.s_cheatGhostMode = true;
		Key(zMC.KEY_RIGHT, true);
		Frames(10);
		assertTrue(mc.getPosX() > 144);
	}

	@Test
	public void expLevelsUpAndTrebleExpTriples()
	{
		// 99 exp keeps the hero at level 1; one more makes 100, reaching level 2 with exp reset to
		// 0, one skill point and higher max HP. With treble exp on, another 100 is enough for
		// level 3.
		int hp1 = mc.m_maxHP;
		mc.AddExp(99);
		assertEquals(1, mc.GetLevel());
		mc.AddExp(1);
		assertEquals(2, mc.GetLevel());
		assertEquals(0, mc.GetExp());
		assertEquals(1, mc.getData().getBasic()[zCharData.B_SKILL_POINT]);
		assertTrue(mc.m_maxHP > hp1);
		zGame.s_isActivateTrebleExp = true;
		mc.AddExp(100);
		assertEquals(3, mc.GetLevel());
	}

	@Test
	public void skillPanelSpendsPointsAndSkillKeyCasts()
	{
		// At level 5, the fire key on the skill panel raises skill 0 to level 1 and leaves 3
		// points; ResetSkillPoint below returns the total to 4.
		mc.InitData(1, 5);
		zPanel_Skill panel = new zPanel_Skill();
		panel.ProcessMsg(zMsg.Create(2, new int[] { 1, zMC.KEY_FIRE }, null, -1, -1));
		assertEquals(1, mc.getPlayerData().m_skillLevel[0]);
		assertEquals(3, mc.getData().getBasic()[zCharData.B_SKILL_POINT]);
		assertEquals(zMC.LEARN_LOW_LEVEL, mc.LearnSkill(3));

		int mp = mc.m_mp;
		// A cast pays the skill's MP cost and starts its cooldown. A second press after 10 frames
		// (1000 ms) spends nothing, because the cooldown is still running.
		Key(zMC.KEY_SKILLS[0], true);
		assertEquals(mp - mc.GetSkillCost(0), mc.m_mp);
		assertTrue(mc.GetSkillCD(0) > 0);
		Frames(10);
		Key(zMC.KEY_SKILLS[0], true);
		assertEquals(mp - mc.GetSkillCost(0), mc.m_mp);
		mc.ResetSkillPoint();
		assertEquals(4, mc.getData().getBasic()[zCharData.B_SKILL_POINT]);
	}

	@Test
	public void saveAndLoadRestoreTheLastPlayedHero()
	{
		mc.RMS_Delete();
		mc.InitData(2, 1);
		mc.AddMoney(1234);
		mc.LvlUp(2);
		mc.LearnSkill(0);
		mc.RMS_Save();
		mc.Clean();

		// The first byte is skipped before Load reads the rest, which uses all seven bytes (offset
		// 7) and sets the position. Job, money, level and skill come from the save made just
		// above.
		byte[] rec = { 3, 0, 0, 100, 0, (byte) 200, 0 };
		zByteArrayStream s = new zByteArrayStream(rec);
		s.GetByte();
		mc = zMC.Load(s, 0);
		assertEquals(2, mc.GetInitialJob());
		assertEquals(1234, mc.GetMoney());
		assertEquals(3, mc.GetLevel());
		assertEquals(1, mc.getPlayerData().m_skillLevel[0]);
		assertEquals(100, mc.getPosX());
		assertEquals(200, mc.getPosY());
		assertEquals(7, s.GetOffset());

		mc.RMS_Delete();
		assertFalse(zMC.HasSave(2));
		mc.Clean();
		// With the save deleted, loading the same record from its start gives a hero with job 1
		// and no money.
		mc = zMC.Load(new zByteArrayStream(rec), 0);
		assertEquals(1, mc.GetInitialJob());
		assertEquals(0, mc.GetMoney());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void taskSubmitMessageGrantsMoneyAndExp() throws Exception
	{
		// s_taskDef is private, so it is reached by reflection and created if it is still null;
		// task 9001 is added for this test only.
		Field f = zTask.class.getDeclaredField("s_taskDef");
		f.setAccessible(true);
		Hashtable defs = (Hashtable) f.get(null);
		if (defs == null) f.set(null, defs = new Hashtable());
		short[] task = new short[zTask.TASK_PARAM_NUM];
		task[zTask.TASK_FLAG] = zTask.FLAG_PERFECT;
		task[zTask.TASK_NPC] = -1;
		task[zTask.TASK_SUBMIT_BONUS_MONEY] = 500;
		task[zTask.TASK_SUBMIT_BONUS_EXP] = 100;
		defs.put(Integer.valueOf(9001), task);

		// Message code 8 sent to the hero's GUID with 1, the task id, FLAG_SUBMITED and -1 marks
		// the task submitted. The hero gains 500 money and 100 exp, which is enough to go from
		// level 1 to level 2.
		zMsg.SendMsg(zMsg.Create(8, new int[] { 1, 9001, zTask.FLAG_SUBMITED, -1 }, null, -1, mc.GetGUID()));
		assertEquals(zTask.FLAG_SUBMITED, task[zTask.TASK_FLAG]);
		assertEquals(500, mc.GetMoney());
		assertEquals(2, mc.GetLevel());
		defs.remove(Integer.valueOf(9001));
	}

	@Test
	public void itemCommandFillsPackAndMedicineHeals()
	{
		// Message code 8 with 2, 501, 2 puts two of item 501 into the pack.
		zMsg.SendMsg(zMsg.Create(8, new int[] { 2, 501, 2 }, null, -1, mc.GetGUID()));
		assertEquals(2, zPack.GetItemCount(501));
		// The hero takes 150 damage first, so a heal of 100 is not capped at max HP.
		mc.Hurt(150, null);
		int hp = mc.m_hp;
		Frames(5);
		Key(zMC.KEY_MEDICINE, true);
		assertEquals(hp + 100, mc.m_hp);
		assertEquals(1, zPack.GetItemCount(501));
	}

	@Test
	public void computeScriptAndEquipmentMakeRunTimeStats()
	{
		zPlayerData d = mc.getPlayerData();
		int[] out = new int[24];
		out[4] = 1;
		// "4:12" adds 12 to the preset 1 in slot 4, and "10:50" sets slot 10. The entries "x",
		// "99:1" and "bad:3" change no slot and throw nothing, and a null script changes nothing.
		d.ComputeScript(out, "4:12;10:50;x;99:1;bad:3", null);
		d.ComputeScript(out, null, null);
		assertEquals(13, out[4]);
		assertEquals(50, out[10]);
		assertEquals(0, out[5]);

		int atk = d.getRunTime()[4];
		// Putting item 101 with script "5:3" in pack slot 0 and equipping it at its position
		// raises runtime slot 4 by 10 and slot 5 by 3, and sets slot 20 to 1.
		zPack.Packs[0][0] = zItem.GetParam(101, 1, "5:3");
		d.Equips[zItem.GetEquipPos(101)] = 0;
		assertEquals(atk + 10, d.getRunTime()[4]);
		assertEquals(d.getBasic()[5] + 3, d.getRunTime()[5]);
		assertEquals(1, d.getRunTime()[20]);
	}
}
