/*
 * Tests zMsg dispatch with H, a zObject that registers for the given codes, counts each message it
 * gets and returns a fixed handled flag. SetUp makes a taking H the default handler and
 * unregisters it first, so it sees only messages nobody else takes. Every H is kept in s_all so
 * that TearDown can unregister it. The tests cover broadcast order and pass-through, delivery to a
 * receiver by GUID, zTimer firing order, and the posted queue.
 */
package com.dorverel.app;

import static org.junit.Assert.assertEquals;

import com.dorverel.MidpTestRunner;

import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class zMsgTest
{
	/** Counts what it gets and says it handled it or not, as told. */
	static class H extends zObject
	{
		int got;
		final boolean m_take;

		H(boolean take, int... codes)
		{
			m_take = take;
			// The wanted codes are set before registering, so the handler is registered with them.
			SetDesireMsgs(codes);
			zMsg.RegisterHandler(this);
			s_all.addElement(this);
		}

		public boolean ProcessMsg(zMsg msg)
		{
			got++;
			return m_take;
		}
	}

	static final Vector s_all = new Vector();
	private H world;

	@Before
	public void SetUp()
	{
		// The constructor registered world as an ordinary handler, so it is removed before
		// becoming the fallback.
		world = new H(true);
		zMsg.UnRegisterHandler(world);
		zMsg.SetDefaultHandler(world);
	}

	@After
	public void TearDown()
	{
		for (int i = 0; i < s_all.size(); i++) zMsg.UnRegisterHandler((H) s_all.get(i));
	}

	private static void Send(int code, int receiver)
	{
		zMsg.SendMsg(zMsg.Create(code, new int[] { 1 }, null, -1, receiver));
	}

	@Test
	public void broadcastGoesNewestFirstToThoseWhoWantItUntilOneTakesIt()
	{
		H keys = new H(true, 2);
		H touchPasses = new H(false, 3);
		H system = new H(true, 4);
		Send(2, -1); // touch implies keys: seen and passed on, then taken
		assertEquals(1, touchPasses.got);
		assertEquals(1, keys.got);
		Send(3, -1); // passed on, and nobody else wants it: the world
		assertEquals(2, touchPasses.got);
		assertEquals(1, keys.got);
		assertEquals(1, world.got);
		assertEquals(0, system.got);
		// Once keys is gone, code 2 reaches touchPasses, which declines it, and then falls through
		// to world.
		zMsg.UnRegisterHandler(keys);
		Send(2, -1);
		assertEquals(1, keys.got);
		assertEquals(2, world.got);
	}

	@Test
	public void receiverGetsItWhateverItWantsAndAGoneOneLeavesItToTheWorld()
	{
		H r = new H(false);
		H system = new H(true, 4);
		// A message addressed to r reaches it even though r wants no codes and returns false; the
		// code-4 handler is not tried.
		Send(4, r.GetGUID());
		assertEquals(1, r.got);
		assertEquals(0, system.got);
		// After Clean the GUID no longer resolves, so the same message goes to world.
		r.Clean();
		Send(4, r.GetGUID());
		assertEquals(1, r.got);
		assertEquals(1, world.got);
	}

	/** One-shot timers sent to h as code 4 with their time: one added out of order fires in its place. */
	@Test
	public void timersFireInTheOrderOfTheirTimes()
	{
		final Vector fired = new Vector();
		H h = new H(true) {
			public boolean ProcessMsg(zMsg msg)
			{
				if (msg.getMsgCode() == 4) fired.addElement(msg.getInts()[0]);
				return true;
			}
		};
		zTimer.Init();
		// Times 15 and 45 are added after larger times, yet each fires in time order; param[0]
		// carries the time into the message.
		for (int t : new int[] { 10, 20, 30, 40, 50, 15, 45 }) {
			zCallback cb = new zCallback();
			cb.LData[0] = t;
			cb.LData[2] = -1;
			cb.IData[1] = 4;
			cb.IData[2] = h.GetGUID();
			cb.param[0] = t;
			zTimer.AddTimer(cb);
		}
		zTimer.StartTime(0);
		// After 16, only times up to 16 have fired (10 and 15). After 34 more, at 50 in total, the
		// rest fire in order of their times.
		zTimer.Update(16);
		assertEquals(Arrays.asList(10, 15), fired);
		zTimer.Update(34);
		assertEquals(Arrays.asList(10, 15, 20, 30, 40, 45, 50), fired);
		zTimer.Final();
	}

	@Test
	public void queueDeliversWhatWasPostedBeforeEachProcessMsgQ()
	{
		H h = new H(true, 4) {
			public boolean ProcessMsg(zMsg msg)
			{
				// A message posted while the queue is being processed waits for the next
				// ProcessMsgQ.
				if (got++ == 0) zMsg.PostMsg(zMsg.Create(4, null, null, -1, -1));
				return true;
			}
		};
		zMsg.PostMsg(zMsg.Create(4, null, null, -1, -1));
		assertEquals(0, h.got);
		zMsg.ProcessMsgQ();
		assertEquals(1, h.got); // the one posted meanwhile waits
		zMsg.ProcessMsgQ();
		assertEquals(2, h.got);
	}
}
