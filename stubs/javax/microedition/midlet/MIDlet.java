/*
 * Stand-in for MIDP's javax.microedition.midlet.MIDlet (outside code that can't be had): a MIDlet
 * here is an Android Activity. Every resume calls startApp, a pause calls pauseApp and the end
 * calls destroyApp(true).
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public abstract class MIDlet extends Activity
{
	/** The running MIDlet Activity, for code that needs a Context. */
	public static Context context;
	private boolean m_isDestroyed;
	private boolean m_isCreated;

	protected abstract void startApp() throws Exception;
	protected abstract void pauseApp();
	protected abstract void destroyApp(boolean unconditional) throws Exception;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		m_isCreated = true;
		// A MIDlet that destroyed itself in its constructor ends as soon as it is created.
		if (m_isDestroyed) finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (m_isDestroyed) return;
		context = this;
		try {
			startApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (!m_isDestroyed) pauseApp();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (!m_isDestroyed) {
			m_isDestroyed = true;
			try {
				destroyApp(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** May be called from any thread; the Activity finishes on the UI thread. */
	public final void notifyDestroyed()
	{
		m_isDestroyed = true;
		if (m_isCreated) {
			runOnUiThread(new Runnable() {
				public void run()
				{
					finish();
				}
			});
		}
	}

	public boolean platformRequest(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		return false;
	}
}
