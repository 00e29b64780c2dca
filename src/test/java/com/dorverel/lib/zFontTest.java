/*
 * Checks zFont built with a palette table and no first argument: WraptextB splits text by width
 * and at newlines, backslash-digit escapes switch palette and take no width, and DrawString paints
 * each palette's fill and outline.
 */
package com.dorverel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorverel.MidpTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class zFontTest
{
	// palette 0 white, 1 red outlined blue, 2 green without outline
	private static final int[] PAL = { 0xFFFFFF, -1, 0xFF0000, 0x0000FF, 0x00FF00, -1 };

	@Test
	public void wrapsAtTheWidthAndAtNewlinesWithEscapesTakingNoRoom()
	{
		zFont f = new zFont(null, PAL);
		int abc = f.CharWidth('a') + f.CharWidth('b') + f.CharWidth('c');
		short[] r = f.WraptextB("\\1ab\\2cd\nef", abc, -1);
		// First comes the line count, then each line's end offset and width: \1ab\2c ends at 7
		// with only a, b and c measured, d ends at 8 before the newline, and ef ends at 11.
		assertArrayEquals(new short[] { 3, 7, (short) abc, 8, (short) f.CharWidth('d'), 11,
				(short) (f.CharWidth('e') + f.CharWidth('f')) }, r);
		f.SetLineSpacing(3);
		// Spacing falls between lines only, so two lines add it once.
		assertEquals(2 * f.GetLineHeight() + 3, f.GetTextHeight(2));
	}

	@Test
	public void escapesSwitchPaletteMidLineWithOutlines()
	{
		Bitmap b = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
		zFont f = new zFont(null, PAL);
		f.DrawString(new Graphics(b), "\\1HH\\2HH\0\0", 4, 4, Graphics.TOP | Graphics.LEFT);
		int split = 4 + 2 * f.CharWidth('H');
		int[] left = Count(b, 0, split);
		// The 2-pixel gap after the split leaves out the reach of the red letters' blue outline.
		int[] right = Count(b, split + 2, 200);
		// red and its blue outline left, green right, never the white starting palette
		assertTrue(left[0] > 0 && left[1] > 0 && left[2] == 0 && left[3] == 0);
		assertTrue(right[2] > 0 && right[0] == 0 && right[1] == 0 && right[3] == 0);
	}

	/** Pixels of red, blue, green and white in columns [x0, x1). */
	private static int[] Count(Bitmap b, int x0, int x1)
	{
		// Only exact opaque colours are counted, so blended edge pixels fall into none of the
		// four.
		int[] n = new int[4];
		int[] col = { 0xFFFF0000, 0xFF0000FF, 0xFF00FF00, 0xFFFFFFFF };
		for (int x = x0; x < x1; x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				for (int i = 0; i < 4; i++) if (b.getPixel(x, y) == col[i]) n[i]++;
			}
		}
		return n;
	}
}
