package com.dorverel.app;

public class zPanelManage extends zObject
{
	public void Show(bPanel[] set) { }
	public void Show(bPanel[] set, int vendId) { }
	public void Close() { }
	public void Draw() { }
	public boolean ProcessMsg(zMsg msg) { return false; }
}
