package com.dorverel.lib;

import javax.microedition.lcdui.Graphics;

public class zFont
{
	public zFont(String imagePath, int[] palettes) { }
	public void SetCurrentPalette(int n) { }
	public void DrawString(Graphics g, String s, int x, int y, int anchor) { }
	public short[] WraptextB(String text, int width, int mode) { return new short[] { 0 }; }
	public void DrawPageB(Graphics g, String s, short[] fmt, int x, int y, int firstLine, int lineCount, int anchor) { }
	public int GetTextHeight(int lines) { return 0; }
	public int GetLineSpacing() { return 0; }
	public void SetLineSpacing(int s) { }
	public int GetLineHeight() { return 0; }
	public int GetTextLineShow(int boxHeight) { return 0; }
	public void SetFontSlashChangePalette(boolean b) { }
	public void CleanBitmapPool() { }
}
