package com.dorverel.app;

public class zEffect
{
	public static zEffect Create(int effectId, Object owner, boolean b) { return new zEffect(); }
	public int GetEffectID() { return 0; }
	public void SetParam(int effectId, Object owner, boolean b) { }
	public void Update() { }
	public boolean isDead() { return true; }
	public void Draw() { }
}
