package com.dorverel.lib;

public class zAnimPlayer
{
	public zAnimPlayer(zSprite spr, int x, int y) { }
	public static zAnimPlayer Create() { return new zAnimPlayer(null, 0, 0); }
	public void SetSprite(zSprite s) { }
	public zSprite GetSprite() { return null; }
	public void SetAnim(int anim, int loops) { }
	public void SetAnim(int anim) { }
	public int GetAnim() { return 0; }
	public int GetFrame() { return 0; }
	public int[] GetFrameRect(int anim, int frame) { return new int[4]; }
	public void SetPos(int x, int y) { }
	public void SetLoop(int n) { }
	public void Update() { }
	public void Update(int dt) { }
	public void Render() { }
	public boolean IsAnimOver() { return true; }
	public void Reset() { }
}
