/*
 * Loads a snow definition from seven bytes, starts the flakes in an area 1600 px wide and 480 px
 * tall, and checks that they move on the first update and stay inside that area over 200 frames.
 */
package com.dorverel.app;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zByteArrayStream;

import org.junit.Test;

public class zParticleSnowTest
{
	@Test
	public void flakesFallAndStayInTheArea()
	{
		// type 12: 40 flakes, fall 60 px/s, wind 30 px/s, size up to 3
		zParticleSnow.Load(new zByteArrayStream(new byte[] { 12, 40, 60, 0, 30, 0, 3 }), 0);
		zParticleSnow.InitParticle(-800, 0, 0, 0, 800, 480);
		zParticleSnow.StartParticle();
		int y0 = zParticleSnow.s_y[0];
		// Each update covers 200 ms, so the 60 px/s fall moves a flake about 12 px per frame.
		GLLib.s_Tick_Paint_FrameDT = 200;
		for (int f = 0; f < 200; f++) {
			zParticleSnow.UpdataParticle();
			for (int i = 0; i < 40; i++) {
				// Positions are fixed-point; F2I turns them into pixels before the bounds check.
				int x = GLLib.F2I(zParticleSnow.s_x[i]), y = GLLib.F2I(zParticleSnow.s_y[i]);
				assertTrue(x >= -800 && x < 800 && y >= 0 && y < 480);
			}
			if (f == 0) assertNotEquals(y0, zParticleSnow.s_y[0]);
		}
		zParticleSnow.EndParticle();
	}
}
