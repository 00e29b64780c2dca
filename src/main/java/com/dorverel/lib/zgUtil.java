package com.dorverel.lib;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Logging, record names, index sorting, whole-resource reads and two drawing helpers.
 */
public class zgUtil
{
	public static void Dbg(String s)
	{
		System.out.println(s);
	}

	public static void Err(String s)
	{
		System.err.println(s);
	}

	/** Logs s with the caller's stack trace; never throws. */
	public static void DBG_PrintStackTrace(String s)
	{
		new Throwable(s).printStackTrace();
	}

	/** Record name from a prefix and a number: exactly s + n. */
	public static String CombinStringInt(String s, int n)
	{
		return s + n;
	}

	/**
	 * Indices of values[0..count) in ascending value order; equal values keep their order (a
	 * stable merge sort). The other three arguments are not used.
	 */
	public static int[] Math_QuickSortIndices(int[] values, int a, int b, int c, int count)
	{
		int[] idx = new int[count];
		int[] tmp = new int[count];
		for (int i = 0; i < count; i++) idx[i] = i;
		for (int w = 1; w < count; w <<= 1)
		{
			for (int lo = 0; lo < count - w; lo += w << 1)
			{
				int mid = lo + w, hi = Math.min(lo + (w << 1), count);
				int i = lo, j = mid, k = lo;
				while (i < mid && j < hi)
					tmp[k++] = (values[idx[j]] < values[idx[i]]) ? idx[j++] : idx[i++];
				while (i < mid) tmp[k++] = idx[i++];
				while (j < hi) tmp[k++] = idx[j++];
				System.arraycopy(tmp, lo, idx, lo, hi - lo);
			}
		}
		return idx;
	}

	/** The whole resource, or null when it is missing. */
	public static byte[] GetBin(String path)
	{
		InputStream is = GLLib.GetResourceAsStream(path);
		if (is == null) return null;
		try {
			return GLLib.optimizeISRead(is);
		} finally {
			try { is.close(); } catch (IOException e) { }
		}
	}

	/**
	 * A box on GLLib.g in an ARGB colour (the alpha byte counts): filled draws the translucent
	 * area, border a one-pixel outline. The current colour of g is left alone.
	 */
	public static void DrawBox(int x, int y, int w, int h, int argb, boolean filled, boolean border)
	{
		Graphics gr = GLLib.g;
		if (filled)
			gr.fillARGBRect(argb, x, y, w, h);
		if (border)
		{
			gr.fillARGBRect(argb, x, y, w, 1);
			gr.fillARGBRect(argb, x, y + h - 1, w, 1);
			gr.fillARGBRect(argb, x, y + 1, 1, h - 2);
			gr.fillARGBRect(argb, x + w - 1, y + 1, 1, h - 2);
		}
	}

	/**
	 * A horizontal bar w pixels wide at (x, y) from three frames of spr: leftF at the left end,
	 * rightF at the right end and midF repeated between them. The lengths are the frames' widths.
	 * The last middle piece is aligned to the right cap, and the caps are drawn last, so nothing
	 * is drawn outside [x, x + w).
	 */
	public static void DrawBar(int x, int y, int w, zSprite spr, int leftF, int midF, int rightF, int leftLen, int midLen, int rightLen)
	{
		if (spr == null) return;
		int end = x + w - rightLen;
		if (midLen > 0)
		{
			int px = x + leftLen;
			for (; px + midLen < end; px += midLen)
				spr.PaintFrame(midF, px, y, 0);
			if (end > x + leftLen)
				spr.PaintFrame(midF, end - midLen, y, 0);
		}
		spr.PaintFrame(leftF, x, y, 0);
		spr.PaintFrame(rightF, end, y, 0);
	}
}
