package com.dorverel.app;

import com.dorverel.lib.zByteArrayStream;

import javax.microedition.lcdui.Graphics;

public class zParticleSnow
{
	public static void Load(zByteArrayStream s, int srcOff) { }
	public static void InitParticle(int a, int b, int c, int d, int e, int f) { }
	public static void StartParticle() { }
	public static void UpdataParticle() { }
	public static void PaintParticle(Graphics g) { }
	public static void EndParticle() { }
}
