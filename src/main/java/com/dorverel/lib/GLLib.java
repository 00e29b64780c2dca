package com.dorverel.lib;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class GLLib extends Canvas implements Runnable
{
	public static Graphics g;
	public static int s_Tick_Paint_FrameDT;
	public static boolean k_EnableFPSLimiter;
	public static boolean s_game_isPaused;
	public static boolean s_backFromInterrupt;

	protected GLLib(Object midlet, Object view) { }

	public static int GetScreenWidth() { return CanvasDef.CANVAS_WIDTH; }
	public static int GetScreenHeight() { return CanvasDef.CANVAS_HEIGHT; }
	public static void SetColor(int rgb) { }
	public static void FillRect(int x, int y, int w, int h) { }
	public static void DrawRect(int x, int y, int w, int h) { }
	public static void SetClip(int x, int y, int w, int h) { }
	public static void AlphaRect_SetColor(int argb) { }
	public static void AlphaRect_Draw(Graphics gr, int x, int y, int w, int h) { }
	public static void DrawString(String s, int x, int y, int anchor) { }
	public static int I2F(int i) { return i << 8; }
	public static int F2I(int f) { return f >> 8; }
	public static void Math_Init(String path) { }
	public static int Math_Rand() { return 0; }
	public static int Math_Rand(int min, int max) { return min; }
	public static int Math_Abs(int a) { return a < 0 ? -a : a; }
	public static boolean Math_PointInRect(int x, int y, int[] rect) { return false; }
	public static boolean Math_Rect2PointXYIntersect(int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2) { return false; }
	public static void ResetCurPoint() { }
	public static int getCurPointerX() { return -1; }
	public static int getCurPoniterY() { return -1; }
	public static int Game_TranslateKeyCode(int rawKey) { return 0; }
	public static boolean WasKeyPressed(int mask) { return false; }
	public static InputStream GetResourceAsStream(String path) { return GLLib.class.getResourceAsStream(path); }
	public static byte[] optimizeISRead(InputStream is) { return null; }
	public static void SetupDefaultKey() { }
	public static void Quit() { }

	public void Pause() { }
	public void Resume() { }
	public void keyPressed(int key) { }
	public void keyReleased(int key) { }
	protected void pointerPressed(int x, int y) { }
	protected void pointerDragged(int x, int y) { }
	protected void pointerReleased(int x, int y) { }
	public void Game_Run() throws Exception { }
	public void Game_update() { }
	public void run() { }
	protected void paint(Graphics gr) { }
}
