package com.dorverel.lib;

import javax.microedition.lcdui.Graphics;

public class zSprite
{
	public zSprite() { }
	public void Load(byte[] data, int offset) { }
	public void BuildCacheImages(int a, int b, int c, int d) { }
	public void FreeCacheData() { }
	public void PaintAFrame(Graphics g, int anim, int aframe, int x, int y, int flags) { }
	public int GetAFrameTime(int anim, int aframe) { return 1; }
	public int GetAFrames(int anim) { return 1; }
	public void PaintFrame(int frame, int x, int y, int flags) { }
	public void PaintFrame(Graphics g, int frame, int x, int y, int flags) { }
	public int GetFrameWidth(int frame) { return 0; }
	public int GetFrameHeight(int frame) { return 0; }
}
