/*
 * Stand-in for MIDP's javax.microedition.lcdui.Displayable (outside code that can't be had): what
 * Display.setCurrent shows. A Displayable with no view is never put on screen.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;

public abstract class Displayable
{
	/** The Android view that shows this screen, or null. */
	View GetView(Context ctx)
	{
		return null;
	}

	protected void hideNotify()
	{
	}

	protected void showNotify()
	{
	}
}
