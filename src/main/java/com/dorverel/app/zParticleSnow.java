package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zByteArrayStream;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Snow over the screen. Type-12 record (7 bytes): s8 type, u8 flake count, s16 fall speed px/s,
 * s16 wind px/s (positive blows right), u8 largest flake size px. The flakes live in screen
 * coordinates inside the area given to InitParticle and wrap around its edges, so they never
 * leave it; only those on screen are painted, as small white squares.
 */
public class zParticleSnow
{
	private static int s_count = 60, s_fall = 60, s_wind = 20, s_maxSize = 3;
	private static int s_left, s_top, s_right, s_bottom, s_windX, s_windY;
	/** Flake positions in fixed point (1/256 px), sizes in px and speeds in percent. */
	static int[] s_x, s_y, s_size, s_speed;
	private static boolean s_running;
	private static final Random s_rand = new Random();

	public static void Load(zByteArrayStream s, int srcOff)
	{
		s.Seek(srcOff + 1, 0);
		s_count = s.GetUInt8();
		s_fall = s.GetShort();
		s_wind = s.GetShort();
		s_maxSize = Math.max(1, s.GetUInt8());
	}

	/** The area [left, right) x [top, bottom) in screen pixels; windX/windY are added to the record's speeds. */
	public static void InitParticle(int left, int top, int windX, int windY, int right, int bottom)
	{
		s_left = left;
		s_top = top;
		s_right = right;
		s_bottom = bottom;
		s_windX = windX;
		s_windY = windY;
		s_x = new int[s_count];
		s_y = new int[s_count];
		s_size = new int[s_count];
		s_speed = new int[s_count];
		for (int i = 0; i < s_count; i++) {
			s_x[i] = GLLib.I2F(left + s_rand.nextInt(right - left));
			s_y[i] = GLLib.I2F(top + s_rand.nextInt(bottom - top));
			s_size[i] = 1 + s_rand.nextInt(s_maxSize);
			s_speed[i] = 50 + s_rand.nextInt(51);
		}
	}

	public static void StartParticle()
	{
		s_running = s_x != null;
	}

	/** Moves the flakes by the frame time, wrapping them inside the area. */
	public static void UpdataParticle()
	{
		if (!s_running) return;
		int dt = GLLib.s_Tick_Paint_FrameDT;
		int w = GLLib.I2F(s_right - s_left), h = GLLib.I2F(s_bottom - s_top);
		for (int i = 0; i < s_x.length; i++) {
			s_x[i] = Wrap(s_x[i] + Step(s_wind + s_windX, s_speed[i], dt), GLLib.I2F(s_left), w);
			s_y[i] = Wrap(s_y[i] + Step(s_fall + s_windY, s_speed[i], dt), GLLib.I2F(s_top), h);
		}
	}

	/** Fixed-point distance at v px/s, scaled by pct percent, over dt ms. */
	private static int Step(int v, int pct, int dt)
	{
		return (int) (((long) v * pct * dt << 8) / 100000);
	}

	private static int Wrap(int v, int min, int size)
	{
		v = (v - min) % size;
		return min + (v < 0 ? v + size : v);
	}

	public static void PaintParticle(Graphics g)
	{
		if (!s_running || g == null) return;
		int sw = GLLib.GetScreenWidth(), sh = GLLib.GetScreenHeight();
		g.setColor(0xFFFFFF);
		for (int i = 0; i < s_x.length; i++) {
			int x = GLLib.F2I(s_x[i]), y = GLLib.F2I(s_y[i]);
			if (x + s_size[i] > 0 && x < sw && y + s_size[i] > 0 && y < sh) g.fillRect(x, y, s_size[i], s_size[i]);
		}
	}

	public static void EndParticle()
	{
		s_running = false;
		s_x = s_y = s_size = s_speed = null;
	}
}
