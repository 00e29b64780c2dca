package com.dorverel.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game canvas and its loop: run() ticks Game_Run() and paints through Game_update() on the
 * static g, once a frame. It keeps the key and pointer state, the drawing helpers, fixed point
 * (8 fraction bits) and the Math_* helpers. Everything the game reaches is static: there is one
 * game canvas.
 */
public abstract class GLLib extends Canvas implements Runnable
{
	static final int FRAME_MS = 50;
	static final int FRAME_DT_MAX = 200;

	public static Graphics g;
	/** Milliseconds since the previous frame (1..200). */
	public static int s_Tick_Paint_FrameDT = FRAME_MS;
	/** A frame lasts at least FRAME_MS while this is on. */
	public static boolean k_EnableFPSLimiter;
	public static volatile boolean s_game_isPaused;
	/** Set by Resume after a pause, cleared when the next frame has run. */
	public static volatile boolean s_backFromInterrupt;

	private static Object s_midlet;
	private static volatile boolean s_quit;

	protected GLLib(Object midlet, Object view)
	{
		s_midlet = midlet;
		s_quit = false;
	}

	public static int GetScreenWidth() { return CanvasDef.CANVAS_WIDTH; }
	public static int GetScreenHeight() { return CanvasDef.CANVAS_HEIGHT; }

	// ///////////////////////////////////////////////////////////////////////
	// Drawing on g
	// ///////////////////////////////////////////////////////////////////////
	public static void SetColor(int rgb)
	{
		g.setColor(rgb);
	}

	public static void FillRect(int x, int y, int w, int h)
	{
		g.fillRect(x, y, w, h);
	}

	public static void DrawRect(int x, int y, int w, int h)
	{
		g.drawRect(x, y, w, h);
	}

	public static void SetClip(int x, int y, int w, int h)
	{
		g.setClip(x, y, w, h);
	}

	private static int s_alphaColor;

	/** Colour of AlphaRect_Draw, alpha in the top byte. */
	public static void AlphaRect_SetColor(int argb)
	{
		s_alphaColor = argb;
	}

	public static void AlphaRect_Draw(Graphics gr, int x, int y, int w, int h)
	{
		gr.fillARGBRect(s_alphaColor, x, y, w, h);
	}

	/** System-font text in the current colour, MIDP anchor. */
	public static void DrawString(String s, int x, int y, int anchor)
	{
		g.drawString(s, x, y, anchor);
	}

	// ///////////////////////////////////////////////////////////////////////
	// Fixed point and maths
	// ///////////////////////////////////////////////////////////////////////
	public static int I2F(int i) { return i << 8; }
	public static int F2I(int f) { return f >> 8; }

	/** Square roots in fixed point: s_Math_SqrtTable[i] = I2F(sqrt(i)). */
	static int[] s_Math_SqrtTable;
	static final int MATH_SQRT_TABLE_SIZE = 256;
	private static final Random s_random = new Random();

	/**
	 * Loads the square-root table from path (u16 little-endian values, I2F(sqrt(i)) each) or, when
	 * the file is missing, computes it.
	 */
	public static void Math_Init(String path)
	{
		byte[] data = optimizeISRead(GetResourceAsStream(path));
		if (data != null && data.length >= 2) {
			int[] t = new int[data.length >> 1];
			for (int i = 0; i < t.length; i++) {
				t[i] = (data[i << 1] & 0xFF) | ((data[(i << 1) + 1] & 0xFF) << 8);
			}
			s_Math_SqrtTable = t;
		} else {
			int[] t = new int[MATH_SQRT_TABLE_SIZE];
			for (int i = 0; i < t.length; i++) {
				t[i] = (int) Math.round(Math.sqrt(i) * 256);
			}
			s_Math_SqrtTable = t;
		}
	}

	/** Non-negative random int. */
	public static int Math_Rand()
	{
		return s_random.nextInt() & 0x7FFFFFFF;
	}

	/** Random int in [min, max); min when the range is empty. */
	public static int Math_Rand(int min, int max)
	{
		if (max <= min) return min;
		return min + s_random.nextInt(max - min);
	}

	public static int Math_Abs(int a) { return a < 0 ? -a : a; }

	/** rect = {x, y, w, h}, right and bottom edges excluded. */
	public static boolean Math_PointInRect(int x, int y, int[] rect)
	{
		return x >= rect[0] && x < rect[0] + rect[2] && y >= rect[1] && y < rect[1] + rect[3];
	}

	/** Whether the rectangles (ax1,ay1)-(ax2,ay2) and (bx1,by1)-(bx2,by2) overlap, edges included. */
	public static boolean Math_Rect2PointXYIntersect(int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2)
	{
		return ax1 <= bx2 && ax2 >= bx1 && ay1 <= by2 && ay2 >= by1;
	}

	// ///////////////////////////////////////////////////////////////////////
	// Pointer
	// ///////////////////////////////////////////////////////////////////////
	private static int s_curPointerX = -1;
	private static int s_curPointerY = -1;

	/** Forgets the current pointer position. */
	public static void ResetCurPoint()
	{
		s_curPointerX = -1;
		s_curPointerY = -1;
	}

	public static int getCurPointerX() { return s_curPointerX; }
	public static int getCurPoniterY() { return s_curPointerY; }

	protected void pointerPressed(int x, int y)
	{
		s_curPointerX = x;
		s_curPointerY = y;
	}

	protected void pointerDragged(int x, int y)
	{
		s_curPointerX = x;
		s_curPointerY = y;
	}

	protected void pointerReleased(int x, int y)
	{
		s_curPointerX = x;
		s_curPointerY = y;
	}

	// ///////////////////////////////////////////////////////////////////////
	// Keys
	// ///////////////////////////////////////////////////////////////////////
	/** Raw MIDP key codes and their game key bits, pairwise. */
	private static int[] s_keyTable;
	private static final Object s_keyLock = new Object();
	/** Keys pressed since the last frame started, and those of the current frame. */
	private static int s_keysPressedPending;
	private static int s_keysPressedFrame;

	static
	{
		SetupDefaultKey();
	}

	/** Installs the default key table (digit n gives 1 << (n + 6)). */
	public static void SetupDefaultKey()
	{
		int[] t = new int[] {
			-1, 0x2, -2, 0x4, -3, 0x8, -4, 0x10, -5, 0x20,
			-6, 0x40000, -7, 0x80000, '*', 0x10000, '#', 0x20000,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
		};
		for (int n = 0; n <= 9; n++) {
			t[18 + (n << 1)] = '0' + n;
			t[19 + (n << 1)] = 1 << (n + 6);
		}
		s_keyTable = t;
	}

	/** Game key bits of a raw key code; 0 for a key not in the table. */
	public static int Game_TranslateKeyCode(int rawKey)
	{
		int[] t = s_keyTable;
		for (int i = 0; i < t.length; i += 2) {
			if (t[i] == rawKey) return t[i + 1];
		}
		return 0;
	}

	/** True if a key of the mask was pressed since the previous frame. */
	public static boolean WasKeyPressed(int mask)
	{
		return (s_keysPressedFrame & mask) != 0;
	}

	/** Frame boundary of the key state: presses since the last call become this frame's. */
	static void Key_Update()
	{
		synchronized (s_keyLock) {
			s_keysPressedFrame = s_keysPressedPending;
			s_keysPressedPending = 0;
		}
	}

	public void keyPressed(int key)
	{
		int bits = Game_TranslateKeyCode(key);
		synchronized (s_keyLock) {
			s_keysPressedPending |= bits;
		}
	}

	/** A release changes nothing here: WasKeyPressed counts presses, also those released since. */
	public void keyReleased(int key)
	{
	}

	// ///////////////////////////////////////////////////////////////////////
	// Resources
	// ///////////////////////////////////////////////////////////////////////
	/** A class-path resource ("/name"), or null when it is missing. */
	public static InputStream GetResourceAsStream(String path)
	{
		return GLLib.class.getResourceAsStream(path);
	}

	/** The whole stream; null for a null stream or a read error. */
	public static byte[] optimizeISRead(InputStream is)
	{
		if (is == null) return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// Life cycle and loop
	// ///////////////////////////////////////////////////////////////////////
	/** Stops the loop and ends the MIDlet. */
	public static void Quit()
	{
		s_quit = true;
		if (s_midlet instanceof MIDlet) ((MIDlet) s_midlet).notifyDestroyed();
	}

	public void Pause()
	{
		s_game_isPaused = true;
		synchronized (s_keyLock) {
			s_keysPressedPending = 0;
		}
	}

	public void Resume()
	{
		if (s_game_isPaused) s_backFromInterrupt = true;
		s_game_isPaused = false;
	}

	public void Game_Run() throws Exception { }
	public void Game_update() { }

	/** The game loop thread, until Quit. */
	public void run()
	{
		long last = System.currentTimeMillis();
		while (!s_quit) {
			long start = System.currentTimeMillis();
			if (s_game_isPaused) {
				Sleep(FRAME_MS);
				last = System.currentTimeMillis();
				continue;
			}
			s_Tick_Paint_FrameDT = (int) Math.max(1, Math.min(FRAME_DT_MAX, start - last));
			last = start;
			RunFrame();
			if (k_EnableFPSLimiter) {
				long used = System.currentTimeMillis() - start;
				if (used < FRAME_MS) Sleep(FRAME_MS - used);
			} else {
				Thread.yield();
			}
		}
	}

	/** One frame: key state, Game_Run, then the paint through Game_update. */
	void RunFrame()
	{
		boolean wasBack = s_backFromInterrupt;
		Key_Update();
		try {
			Game_Run();
			repaint();
			serviceRepaints();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (wasBack) s_backFromInterrupt = false;
	}

	private static void Sleep(long ms)
	{
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	protected void paint(Graphics gr)
	{
		g = gr;
		Game_update();
	}
}
