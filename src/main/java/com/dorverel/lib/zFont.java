package com.dorverel.lib;

import java.util.HashMap;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text with palettes, drawn with the MIDP system font (so any text the system fonts cover shows;
 * the image path is not used). Palette n is palettes[2n] (text colour) and palettes[2n + 1]
 * (outline colour, -1 for none); an outline is the text drawn first one pixel left, right, up and
 * down in the outline colour. In strings a backslash and ONE digit switch the palette for the rest
 * of that draw (escapes take no room, and are skipped without a switch while
 * SetFontSlashChangePalette is off), '\n' breaks the line and '\0' draws nothing. A draw ends in
 * the palette it started with.
 */
public class zFont
{
	private final Font m_font;
	private final int[] m_palettes;
	private int m_palette;
	private int m_lineSpacing;
	private boolean m_slashChangePalette = true;
	/** Measured character widths. */
	private final HashMap<Character, Integer> m_widths = new HashMap<Character, Integer>();

	public zFont(String imagePath, int[] palettes)
	{
		m_font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		m_palettes = palettes;
	}

	public void SetCurrentPalette(int n)
	{
		m_palette = n;
	}

	/** Width of one visible character; '\0' and '\n' take no room. */
	int CharWidth(char c)
	{
		if (c == '\0' || c == '\n') return 0;
		Character key = Character.valueOf(c);
		Integer w = m_widths.get(key);
		if (w == null) {
			w = Integer.valueOf(m_font.charWidth(c));
			m_widths.put(key, w);
		}
		return w.intValue();
	}

	/**
	 * Length of the escape at i: 2 for a backslash and a digit, or for a backslash and '\0' (an
	 * escape half typed by zDlg); 0 for anything else.
	 */
	private static int EscapeLen(String s, int i)
	{
		if (s.charAt(i) != '\\' || i + 1 >= s.length()) return 0;
		char n = s.charAt(i + 1);
		return (n >= '0' && n <= '9') || n == '\0' ? 2 : 0;
	}

	/** One line at (x, y) with the anchor; '\n' breaks it into lines. */
	public void DrawString(Graphics g, String s, int x, int y, int anchor)
	{
		DrawPageB(g, s, WraptextB(s, Integer.MAX_VALUE, 0), x, y, 0, -1, anchor);
	}

	/**
	 * Breaks text into lines no wider than width (a line holds at least one character) and at
	 * each '\n'. The result: [0] line count (at least 1), [2k-1] end index (exclusive, before the
	 * '\n' that ends it) and [2k] pixel width of line k (1-based). The mode is not used.
	 */
	public short[] WraptextB(String text, int width, int mode)
	{
		if (text == null) text = "";
		int n = text.length();
		short[] out = new short[1 + 2 * 8];
		int lines = 0;
		int lineW = 0;
		boolean hasChar = false;
		int i = 0;
		while (true) {
			boolean end = (i >= n);
			boolean brk = end || text.charAt(i) == '\n';
			if (!brk) {
				int e = EscapeLen(text, i);
				if (e > 0) {
					i += e;
					continue;
				}
				int cw = CharWidth(text.charAt(i));
				if (hasChar && lineW + cw > width) {
					brk = true;
				} else {
					lineW += cw;
					hasChar = true;
					i++;
					continue;
				}
			}
			if (2 * lines + 2 >= out.length) {
				short[] t = new short[out.length * 2];
				System.arraycopy(out, 0, t, 0, out.length);
				out = t;
			}
			lines++;
			out[2 * lines - 1] = (short) i;
			out[2 * lines] = (short) lineW;
			lineW = 0;
			hasChar = false;
			if (end) break;
			if (text.charAt(i) == '\n') i++;
		}
		out[0] = (short) lines;
		short[] r = new short[1 + 2 * lines];
		System.arraycopy(out, 0, r, 0, r.length);
		return r;
	}

	/**
	 * Draws lineCount lines (-1: all) of a WraptextB result from firstLine (0-based). Horizontal
	 * anchor per line (LEFT, HCENTER, RIGHT, by the line's width); vertical anchor for the block
	 * of drawn lines (TOP, VCENTER, BOTTOM). Escapes before firstLine still set the palette.
	 */
	public void DrawPageB(Graphics g, String s, short[] fmt, int x, int y, int firstLine, int lineCount, int anchor)
	{
		if (s == null || fmt == null) return;
		int total = fmt[0];
		if (lineCount < 0 || firstLine + lineCount > total) lineCount = total - firstLine;
		if (lineCount <= 0) return;
		int lh = GetLineHeight();
		int blockH = GetTextHeight(lineCount);
		int ly = y;
		if ((anchor & Graphics.BOTTOM) != 0) ly = y - blockH;
		else if ((anchor & Graphics.VCENTER) != 0) ly = y - (blockH >> 1);
		int len = s.length();
		int start = LineStart(s, fmt, firstLine);
		int pal = m_palette;
		if (m_slashChangePalette) {
			for (int i = 0; i < start; i++) {
				if (EscapeLen(s, i) > 0) {
					char d = s.charAt(++i);
					if (d != '\0') pal = d - '0';
				}
			}
		}
		g.setFont(m_font);
		for (int k = firstLine; k < firstLine + lineCount; k++) {
			int from = Math.min(len, LineStart(s, fmt, k));
			int to = Math.min(len, fmt[2 * k + 1]);
			int w = fmt[2 * k + 2];
			int lx = x;
			if ((anchor & Graphics.RIGHT) != 0) lx = x - w;
			else if ((anchor & Graphics.HCENTER) != 0) lx = x - (w >> 1);
			pal = DrawLine(g, s, from, to, lx, ly, pal);
			ly += lh + m_lineSpacing;
		}
	}

	/** Start index of line k (0-based): after the previous line and its '\n'. */
	private static int LineStart(String s, short[] fmt, int k)
	{
		if (k == 0) return 0;
		int i = fmt[2 * k - 1];
		return (i < s.length() && s.charAt(i) == '\n') ? i + 1 : i;
	}

	/** Draws s[from, to) with its top-left corner at (x, y), in runs of one palette; returns the palette at the end. */
	private int DrawLine(Graphics g, String s, int from, int to, int x, int y, int pal)
	{
		StringBuilder run = new StringBuilder();
		int runX = x;
		int cx = x;
		for (int i = from; i < to; i++) {
			char c = s.charAt(i);
			int e = EscapeLen(s, i);
			if (e > 0 || c == '\0' || c == '\n') {
				DrawRun(g, run, runX, y, pal);
				runX = cx;
				if (e > 0) {
					char d = s.charAt(++i);
					if (m_slashChangePalette && d != '\0') pal = d - '0';
				}
				continue;
			}
			run.append(c);
			cx += CharWidth(c);
		}
		DrawRun(g, run, runX, y, pal);
		return pal;
	}

	private void DrawRun(Graphics g, StringBuilder run, int x, int y, int pal)
	{
		if (run.length() == 0) return;
		String s = run.toString();
		run.setLength(0);
		int anchor = Graphics.TOP | Graphics.LEFT;
		int outline = m_palettes[2 * pal + 1];
		if (outline != -1) {
			g.setColor(outline);
			g.drawString(s, x - 1, y, anchor);
			g.drawString(s, x + 1, y, anchor);
			g.drawString(s, x, y - 1, anchor);
			g.drawString(s, x, y + 1, anchor);
		}
		g.setColor(m_palettes[2 * pal]);
		g.drawString(s, x, y, anchor);
	}

	/** Height of lines lines with the line spacing between them. */
	public int GetTextHeight(int lines)
	{
		if (lines <= 0) return 0;
		return lines * GetLineHeight() + (lines - 1) * m_lineSpacing;
	}

	/** Extra pixels between lines. */
	public int GetLineSpacing()
	{
		return m_lineSpacing;
	}

	public void SetLineSpacing(int s)
	{
		m_lineSpacing = s;
	}

	public int GetLineHeight()
	{
		return m_font.getHeight();
	}

	/** How many lines fit in boxHeight. */
	public int GetTextLineShow(int boxHeight)
	{
		return (boxHeight + m_lineSpacing) / (GetLineHeight() + m_lineSpacing);
	}

	public void SetFontSlashChangePalette(boolean b)
	{
		m_slashChangePalette = b;
	}

	/** Drops the measured glyph widths (on each scene change). */
	public void CleanBitmapPool()
	{
		m_widths.clear();
	}
}
