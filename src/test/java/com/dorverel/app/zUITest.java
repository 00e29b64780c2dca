/*
 * Drives menus, panels, QTE, rating and options only through zMsg: type 2 carries a key state and
 * bit mask, type 3 a touch state with x and y, and in both 1 is down and 0 is up. SetUp builds the
 * world, marks the game running with 100 ms frames and gives the panels a bare anim player.
 * TearDown closes the panel manager and any pop-up and resets the state, so each test starts
 * alike. Spy collects the system codes menus answer with, and TestPanel collects whatever the
 * panel manager forwards.
 */
package com.dorverel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorverel.MidpTestRunner;
import com.dorverel.lib.GLLib;
import com.dorverel.lib.zAnimPlayer;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Menus, the panel manager, QTE, rating and options, driven through zMsg as the game does. */
@RunWith(MidpTestRunner.class)
public class zUITest
{
	/** Takes the system codes sent to it (or broadcast, when registered). */
	static class Spy extends zObject
	{
		/**
		 * Integer codes in arrival order; tests assert on its size and on Last.
		 */
		final Vector got = new Vector();

		Spy()
		{
			SetDesireMsgs(new int[] { zMsg.MSG_SYSTEM });
		}

		public boolean ProcessMsg(zMsg msg)
		{
			if (msg.getMsgCode() == zMsg.MSG_SYSTEM) got.addElement(Integer.valueOf(msg.getInts()[0]));
			return true;
		}

		int Last()
		{
			// -1 when nothing has arrived.
			return got.isEmpty() ? -1 : ((Integer) got.lastElement()).intValue();
		}
	}

	/** A panel that keeps what the manager forwards to it. */
	static class TestPanel extends bPanel
	{
		final Vector got = new Vector();

		public boolean ProcessMsg(zMsg msg)
		{
			// The whole int array is kept, so tests can read the system code at index 0 or count
			// every message.
			got.addElement(msg.getInts());
			return true;
		}
	}

	private Spy spy;

	@Before
	public void SetUp()
	{
		MIDlet.context = RuntimeEnvironment.getApplication();
		zServiceSprite.Init();
		zServiceText.Init();
		zGame.world = new zWorldManage();
		zGame.m_State = zGame.WS_RUNING;
		// Each UpdateQTE in the QTE tests therefore advances 100 ms.
		GLLib.s_Tick_Paint_FrameDT = 100;
		bPanel.s_view_AniPlayer = zAnimPlayer.Create();
		spy = new Spy();
	}

	@After
	public void TearDown()
	{
		// Only optionSwitches registers spy as a handler; the other tests reach it through its
		// GUID.
		zMsg.UnRegisterHandler(spy);
		zGame.Panel.Close();
		// The pop-up field is null-checked because it is nulled after every test and only PopMenu
		// sets it again.
		if (zGame.POPMenu != null) zGame.POPMenu.Close();
		zGame.POPMenu = null;
		zGame.m_State = zGame.WS_INITING;
	}

	/**
	 * Only the down state, for handlers that act on the press alone, like tab switching.
	 */
	private static void Press(int bits)
	{
		zMsg.SendMsg(zMsg.Create(2, new int[] { 1, bits }, null, -1, -1));
	}

	private static void Key(int bits)
	{
		Press(bits);
		zMsg.SendMsg(zMsg.Create(2, new int[] { 0, bits }, null, -1, -1));
	}

	private static void Touch(int state, int x, int y)
	{
		zMsg.SendMsg(zMsg.Create(3, new int[] { state, x, y }, null, -1, -1));
	}

	private static void Tap(int[] r)
	{
		// Taps the centre of r = {x, y, w, h}; {300, 400, 200, 60} gives (400, 430).
		Touch(1, r[0] + r[2] / 2, r[1] + r[3] / 2);
		Touch(0, r[0] + r[2] / 2, r[1] + r[3] / 2);
	}

	@Test
	public void pauseMenuSendsItsCodesAndOpensTheShop()
	{
		// Opens menu 20 with its answers addressed to spy's GUID.
		zGame.PopMenu(20, spy.GetGUID());
		zMenu m = zGame.POPMenu;
		// 0x4004 moves the cursor down one row, so two of them and 0x20 confirm the third row.
		Key(0x4004);
		Key(0x4004);
		Key(0x20);
		assertEquals(180, spy.Last()); // options: sent, and the menu stays
		assertTrue(zMenu.s_isRunning);
		Key(0x102);
		// 0x800 confirms like 0x20 does.
		Key(0x800);
		assertEquals(200, m.GetMenuId()); // shop submenu
		Key(0x80000);
		assertEquals(20, m.GetMenuId()); // back to the pause menu, on the shop row
		Key(0x40000); // left soft confirms: the shop again
		Key(0x20);
		assertEquals(160, spy.Last()); // buy gold; the popup closed before sending
		assertFalse(zMenu.s_isRunning);
		// Only 180 and 160: opening and leaving the submenu sends nothing.
		assertEquals(2, spy.got.size());
	}

	@Test
	public void yesNoAndDeathMenus()
	{
		zGame.PopMenu(95, spy.GetGUID());
		zGame.POPMenu.SetTitle("?");
		// The first row of menu 95 answers 118.
		Key(0x20);
		assertEquals(118, spy.Last());
		assertFalse(zMenu.s_isRunning);
		zGame.PopMenu(95, spy.GetGUID());
		Key(0x4004);
		Key(0x20); // "no" closes without an answer
		assertFalse(zMenu.s_isRunning);
		// The "no" added nothing, so the count is still one.
		assertEquals(1, spy.got.size());

		zGame.PopMenu(90, spy.GetGUID());
		// Its first row answers 150 and the second 151, as traced below.
		assertEquals(2, zGame.POPMenu.GetItemCount());
		Key(0x80000); // the death menu cannot be dismissed
		assertTrue(zMenu.s_isRunning);
		Key(0x4004);
		Key(0x20);
		assertEquals(151, spy.Last());
		zGame.PopMenu(90, spy.GetGUID());
		Key(0x20);
		assertEquals(150, spy.Last());
	}

	@Test
	public void tappedRowIsConfirmedOnceByPadKeyOrRelease()
	{
		zGame.PopMenu(95, spy.GetGUID());
		// The row's rectangle as {x, y, w, h}.
		int[] r = zGame.POPMenu.RowRect(0);
		Touch(1, r[0] + 5, r[1] + 5);
		assertEquals(0, zMenu.s_curIndex);
		// A pad press carrying the menu index as a third int confirms the touched row; the touch
		// release that follows must not confirm it again, so the count stays one.
		zMsg.SendMsg(zMsg.Create(2, new int[] { 1, 32, zMenu.s_curIndex }, null, -1, -1)); // zVirtualPad
		Touch(0, r[0] + 5, r[1] + 5);
		assertEquals(1, spy.got.size());
		zGame.PopMenu(95, spy.GetGUID());
		Touch(1, 5, 5); // outside: nothing armed
		// With no row armed, the release at (5, 5) sends nothing; the count only reaches two with
		// the Tap.
		assertEquals(-1, zMenu.s_curIndex);
		Touch(0, 5, 5);
		Tap(zGame.POPMenu.RowRect(0)); // a tap without the pad's key
		assertEquals(2, spy.got.size());
		assertEquals(118, spy.Last());
	}

	@Test
	public void panelManagerForwardsToCurrentPanelAndCloses()
	{
		TestPanel a = new TestPanel();
		// The second argument becomes bPanel.m_curVending.
		zGame.Panel.Show(new bPanel[] { a }, 3);
		assertEquals(3, bPanel.m_curVending);
		assertTrue(a.HasFlag(16) && bPanel.isPanelRunning && zGame.Panel.HasFlag(16));
		// Key sends a press and a release, which count as two forwarded messages.
		Key(0x1010);
		Touch(1, 300, 200);
		// Addressed to the manager's GUID, it reaches the current panel.
		zMsg.SendMsg(zMsg.Create(4, new int[] { 118 }, null, -1, zGame.Panel.GetGUID()));
		assertEquals(118, ((int[]) a.got.lastElement())[0]);
		assertEquals(4, a.got.size()); // key press and release, touch, {118}
		Tap(bPanel.s_buttonCloseRect);
		assertFalse(a.HasFlag(16) || bPanel.isPanelRunning || zGame.Panel.HasFlag(16));
		assertEquals(4, a.got.size()); // the close button is the manager's

		zGame.Panel.Show(new bPanel[] { a });
		// 0x80000, which backs out of a menu, also closes the manager.
		Key(0x80000);
		assertFalse(zGame.Panel.HasFlag(16) || bPanel.isPanelRunning);
	}

	@Test
	public void tabsSwitchByKeyAndTap()
	{
		TestPanel a = new TestPanel();
		TestPanel b = new TestPanel();
		TestPanel c = new TestPanel();
		zGame.Panel.Show(new bPanel[] { a, b, c });
		Press(0x20000); // '#'
		assertTrue(!a.HasFlag(16) && b.HasFlag(16));
		// From b, '*' goes to a, then wraps from the first tab to the last, c.
		Press(0x10000); // '*'
		Press(0x10000);
		assertTrue(c.HasFlag(16) && !a.HasFlag(16));
		Tap(zGame.Panel.TabRect(1));
		assertTrue(b.HasFlag(16) && !c.HasFlag(16));
		// Tab switches are the manager's and are never forwarded to a panel.
		assertTrue(a.got.isEmpty() && b.got.isEmpty() && c.got.isEmpty());
	}

	@Test
	public void qtePassesOnTheRightKeysAndTaps()
	{
		zQTE q = new zQTE();
		q.AddToQTEQue(200, 258, 1000, 0, 0, 0);
		zQTE.UpdateQTE(q);
		assertTrue(zQTE.s_isRunning);
		Key(0x400); // still "get ready": not counted
		// Two more updates move past the ready phase, after which keys count.
		zQTE.UpdateQTE(q);
		zQTE.UpdateQTE(q);
		Key(0x2); // 2 (dpad up)
		Key(0x800); // 5
		Tap(new int[] { 300, 400, 200, 60 }); // bottom middle of the 3x3 keypad: 8
		assertTrue(zQTE.s_canClose && q.IsPassed());
		// The left soft key closes the QTE once s_canClose is set.
		Key(0x40000);
		assertFalse(zQTE.s_isRunning);
	}

	@Test
	public void qteFailsOnAWrongKeyBeyondLevelOrOnTimeout()
	{
		zQTE q = new zQTE();
		q.AddToQTEQue(0, 55, 300, 0, 0, 1);
		q.AddToQTEQue(0, 5, 300, 0, 0, 0);
		zQTE.UpdateQTE(q);
		Key(0x400); // forgiven (level 1)
		Key(0x800);
		assertFalse(zQTE.s_canClose);
		Key(0x1000);
		assertTrue(zQTE.s_canClose && !q.IsPassed());
		// At 100 ms an update, RESULT_TIME / 100 updates cover the result display.
		for (int i = 0; i < zQTE.RESULT_TIME / 100; i++) zQTE.UpdateQTE(q);
		assertFalse(zQTE.s_isRunning); // closed by itself
		zQTE.UpdateQTE(q); // the next one starts
		// Three updates with no key make the second entry fail on time.
		for (int i = 0; i < 3; i++) zQTE.UpdateQTE(q);
		assertTrue(zQTE.s_canClose && !q.IsPassed());
		q.Close();
	}

	@Test
	public void ratingByTime()
	{
		// With 6, up to 60 s rates S, up to 80 s A, 120 s still B and one ms more C; with 0, even
		// 120 s rates S.
		assertEquals(zPassValuation.GRADE_S, zPassValuation.Rate(60000, 6));
		assertEquals(zPassValuation.GRADE_A, zPassValuation.Rate(80000, 6));
		assertEquals(zPassValuation.GRADE_B, zPassValuation.Rate(120000, 6));
		assertEquals(zPassValuation.GRADE_C, zPassValuation.Rate(120001, 6));
		assertEquals(zPassValuation.GRADE_S, zPassValuation.Rate(120000, 0));
		zPassValuation.s_timeStart = true;
		zPassValuation.s_passTime = 70000;
		zPassValuation pv = zGame.PassValuation;
		// Show stops the timer and rates s_passTime: 70 s falls between 60 s and 80 s, giving A.
		pv.Show(6);
		assertFalse(zPassValuation.s_timeStart);
		assertEquals(zPassValuation.GRADE_A, pv.GetGrade());
		// A release alone leaves the rating showing; the press and release of Key close it.
		zMsg.SendMsg(zMsg.Create(2, new int[] { 0, 0x800 }, null, -1, -1)); // a release
		assertTrue(zPassValuation.s_isPassValuationRunning);
		Key(0x800);
		assertFalse(zPassValuation.s_isPassValuationRunning || pv.HasFlag(16));
	}

	@Test
	public void optionSwitchesSendMusicAndSoundCodes()
	{
		zMsg.RegisterHandler(spy);
		zGame.s_isMusicEnabled = true;
		zGame.s_isSoundEnabled = false;
		zGame.Option.Show();
		assertTrue(zOption.s_isRunning);
		Key(0x20);
		// Each switch sends a code chosen by its flag's current value (music on 121, off 120,
		// sound off 122, on 123); the flags are flipped by hand because the spy does not act on
		// the codes.
		zGame.s_isMusicEnabled = false;
		Key(0x1010);
		Key(0x4004);
		Key(0x20);
		zGame.s_isSoundEnabled = true;
		Tap(zOption.ROW_RECT[1]);
		assertEquals("[121, 120, 122, 123]", spy.got.toString());
		// Tapping the back button closes the options.
		Tap(bScreen.BACK_RECT);
		assertFalse(zOption.s_isRunning);
	}
}
