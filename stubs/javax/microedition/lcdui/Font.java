/*
 * Stand-in for MIDP's javax.microedition.lcdui.Font (outside code that can't be had), over an
 * Android Paint, so that any text the system fonts cover, Chinese included, shows.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font
{
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	private static Font s_default;
	final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int m_height;

	private Font(int style, int size)
	{
		int px = (size == SIZE_SMALL) ? 18 : (size == SIZE_LARGE) ? 28 : 22;
		m_paint.setTextSize(px);
		m_paint.setTypeface(Typeface.create(Typeface.DEFAULT, (style & STYLE_BOLD) != 0 ? Typeface.BOLD : Typeface.NORMAL));
		Paint.FontMetricsInt fm = m_paint.getFontMetricsInt();
		m_height = Math.max(px, fm.descent - fm.ascent);
	}

	/**
	 * The face is ignored and no argument is checked here, unlike MIDP, whose getFont throws
	 * IllegalArgumentException for values that are not legal.
	 */
	public static Font getFont(int face, int style, int size)
	{
		return new Font(style, size);
	}

	public static synchronized Font getDefaultFont()
	{
		if (s_default == null) s_default = new Font(STYLE_PLAIN, SIZE_MEDIUM);
		return s_default;
	}

	public int charWidth(char c)
	{
		return (int) Math.ceil(m_paint.measureText(String.valueOf(c)));
	}

	public int charsWidth(char[] ch, int off, int len)
	{
		return (int) Math.ceil(m_paint.measureText(ch, off, len));
	}

	public int stringWidth(String s)
	{
		return (int) Math.ceil(m_paint.measureText(s));
	}

	public int getHeight()
	{
		return m_height;
	}
}
