/*
 * Stand-in for MIDP's javax.microedition.lcdui.Form (outside code that can't be had): a screen
 * that is never shown here, so it holds only its title and touches no view.
 */
package javax.microedition.lcdui;

public class Form extends Displayable
{
	String m_title;

	public Form(String title)
	{
		m_title = title;
	}
}
