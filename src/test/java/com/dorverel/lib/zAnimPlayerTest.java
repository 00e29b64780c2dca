/*
 * Drives zAnimPlayer over the two-frame test sprite: SetAnim chooses an animation and a play
 * count, Update advances it by elapsed time, GetFrame, IsAnimOver and GetFrameRect report where it
 * stands, and Render draws into GLLib.g at the player's position.
 */
package com.dorverel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorverel.MidpTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Sprite test/resources/libgfx/anim.spr (made by /work/gen/spr.py): frame 0 10x10 red, frame 1
 * 20x10 green at (-5,-5); anim 0 = frame 0 for 2 ticks, frame 1 for 1 tick at (+3,+4). */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class zAnimPlayerTest
{
	static zSprite Load(String name)
	{
		zSprite s = new zSprite();
		s.Load(GLLib.optimizeISRead(GLLib.GetResourceAsStream("/libgfx/" + name)), 0);
		return s;
	}

	@Test
	public void playOnceStepsByTicksAndEndsOnTheLastFrame()
	{
		zAnimPlayer p = new zAnimPlayer(Load("anim.spr"), 0, 0);
		p.SetAnim(0, 1);
		// A tick is 50 units here: frame 0's two ticks run until 100, so 99 stays on frame 0.
		p.Update(99);
		assertEquals(0, p.GetFrame());
		p.Update(1);
		assertEquals(1, p.GetFrame());
		// Frame 1's single tick ends at 150, one unit after this.
		p.Update(49);
		assertFalse(p.IsAnimOver());
		p.Update(1);
		assertTrue(p.IsAnimOver());
		assertEquals(1, p.GetFrame());
		// setting a finished animation again plays it again
		p.SetAnim(0, 1);
		assertFalse(p.IsAnimOver());
		assertEquals(0, p.GetFrame());
	}

	@Test
	public void loopsWrapAndSettingThePlayingAnimKeepsItsFrame()
	{
		zAnimPlayer p = new zAnimPlayer(Load("anim.spr"), 0, 0);
		p.SetAnim(0);
		p.Update(100);
		p.SetAnim(0);
		assertEquals(1, p.GetFrame());
		p.Update(500);
		assertFalse(p.IsAnimOver());
		p.SetAnim(0, 2);
		// Two plays of 150 units each end the animation.
		p.Update(300);
		assertTrue(p.IsAnimOver());
	}

	@Test
	public void frameRectAddsFrameAndAnimFrameOffsets()
	{
		zAnimPlayer p = new zAnimPlayer(Load("anim.spr"), 0, 0);
		assertArrayEquals(new int[] { 0, 0, 10, 10 }, p.GetFrameRect(0, 0));
		// The values are left, top, right, bottom: frame 1's offset (-5,-5) plus the anim offset
		// (+3,+4) gives (-2,-1), and its 20x10 size gives 18 and 9.
		assertArrayEquals(new int[] { -2, -1, 18, 9 }, p.GetFrameRect(0, 1));
	}

	@Test
	public void renderDrawsTheSheetRectangleAtTheOffsets()
	{
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		GLLib.g = new Graphics(b);
		zAnimPlayer p = new zAnimPlayer(Load("anim.spr"), 10, 10);
		p.Update(100);
		p.Render();
		// With the player at (10,10), frame 1 covers x 8 to 27 and y 9 to 18, so the pixels just
		// outside stay empty.
		assertEquals(0xFF00FF00, b.getPixel(8, 9));
		assertEquals(0xFF00FF00, b.getPixel(27, 18));
		assertEquals(0, b.getPixel(7, 9));
		assertEquals(0, b.getPixel(28, 19));
	}
}
