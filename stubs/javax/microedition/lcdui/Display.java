/*
 * Stand-in for MIDP's javax.microedition.lcdui.Display (outside code that can't be had): one per
 * MIDlet. setCurrent may be called from any thread; the Displayable becomes current at once and
 * its view is shown on the UI thread, with hideNotify/showNotify.
 */
package javax.microedition.lcdui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class Display
{
	private static Hashtable s_displays = new Hashtable();
	private final MIDlet m_midlet;
	private Displayable m_current;

	private Display(MIDlet m)
	{
		m_midlet = m;
	}

	public static synchronized Display getDisplay(MIDlet m)
	{
		Display d = (Display) s_displays.get(m);
		if (d == null) {
			d = new Display(m);
			s_displays.put(m, d);
		}
		return d;
	}

	public void setCurrent(final Displayable d)
	{
		final Displayable old;
		synchronized (this) {
			old = m_current;
			if (old == d) return;
			m_current = d;
		}
		if (old instanceof Canvas) ((Canvas) old).m_isCurrent = false;
		if (d instanceof Canvas) ((Canvas) d).m_isCurrent = true;
		Runnable show = new Runnable() {
			public void run()
			{
				if (old != null) old.hideNotify();
				View v = d.GetView(m_midlet);
				if (v != null) {
					m_midlet.setContentView(v);
					v.requestFocus();
				}
				d.showNotify();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
