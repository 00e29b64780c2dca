package com.dorverel.app;

import java.util.Vector;

/**
 * A message: a code, an int payload, a sender and a receiver GUID (-1 for none).
 *
 * Delivery: a message with a receiver goes to that object; when the receiver no longer exists it
 * goes to the default handler. A message without one goes to the registered handlers, newest
 * first, that want its code, until one returns true; a handler that wants touches (3) also gets
 * keys (2). What no handler takes goes to the default handler. PostMsg queues a message, from any
 * thread, for the next ProcessMsgQ.
 */
public class zMsg
{
	public static final int MSG_KEY = 2;
	public static final int MSG_TOUCH = 3;
	public static final int MSG_SYSTEM = 4;
	public static final int MSG_TIMER = 5;
	/** Wanted by objects that are updated and painted every frame. */
	public static final int MSG_UPDATE = 6;

	private static final Vector s_handlers = new Vector();
	private static final Vector s_queue = new Vector();
	private static zObject s_defaultHandler;

	private int m_code;
	private int[] m_ints;
	private int m_sender;
	private int m_receiver;

	public static zMsg Create(int code, int[] ints, Object extra, int sender, int receiver)
	{
		zMsg m = new zMsg();
		m.m_code = code;
		m.m_ints = ints;
		m.m_sender = sender;
		m.m_receiver = receiver;
		return m;
	}

	public int getMsgCode()
	{
		return m_code;
	}

	public int[] getInts()
	{
		return m_ints;
	}

	public static void RegisterHandler(zObject h)
	{
		synchronized (s_handlers) {
			if (!s_handlers.contains(h)) s_handlers.addElement(h);
		}
	}

	public static void UnRegisterHandler(zObject h)
	{
		synchronized (s_handlers) {
			s_handlers.removeElement(h);
		}
	}

	public static void SetDefaultHandler(zObject h)
	{
		s_defaultHandler = h;
	}

	private static zObject[] Handlers()
	{
		synchronized (s_handlers) {
			zObject[] a = new zObject[s_handlers.size()];
			s_handlers.copyInto(a);
			return a;
		}
	}

	/** Delivers the message now. */
	public static void SendMsg(zMsg msg)
	{
		if (msg.m_receiver >= 0) {
			zObject r = zGlobal.GetObjById(msg.m_receiver);
			if (r == null) r = s_defaultHandler;
			if (r != null) r.ProcessMsg(msg);
			return;
		}
		zObject[] hs = Handlers();
		for (int i = hs.length - 1; i >= 0; i--) {
			if (hs[i] != s_defaultHandler && hs[i].Desires(msg.m_code) && IsRegistered(hs[i]) && hs[i].ProcessMsg(msg)) return;
		}
		if (s_defaultHandler != null) s_defaultHandler.ProcessMsg(msg);
	}

	private static boolean IsRegistered(zObject h)
	{
		synchronized (s_handlers) {
			return s_handlers.contains(h);
		}
	}

	public static void PostMsg(zMsg msg)
	{
		s_queue.addElement(msg);
	}

	/** Delivers what was queued before this call; messages posted meanwhile wait for the next. */
	public static void ProcessMsgQ()
	{
		zMsg[] q;
		synchronized (s_queue) {
			q = new zMsg[s_queue.size()];
			s_queue.copyInto(q);
			s_queue.removeAllElements();
		}
		for (int i = 0; i < q.length; i++) SendMsg(q[i]);
	}

	/** Updates every handler that wants code 6 and queues it for painting. */
	public static void UpdateAll()
	{
		zObject[] hs = Handlers();
		for (int i = 0; i < hs.length; i++) {
			zObject o = hs[i];
			if (o.Desires(MSG_UPDATE) && IsRegistered(o)) {
				o.Update();
				zGame.VisibleObjs_Add(o);
			}
		}
	}
}
