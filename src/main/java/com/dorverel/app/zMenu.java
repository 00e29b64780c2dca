package com.dorverel.app;

import com.dorverel.lib.zByteArrayStream;

public class zMenu extends zObject
{
	public static boolean s_isRunning;
	public static int s_curIndex = -1;
	public static zMenu Create(int rootMenuId, int style, boolean b) { return new zMenu(); }
	public static zMenu Load(zByteArrayStream s, boolean b) { return new zMenu(); }
	public void Show() { }
	public void Close() { }
	public void Draw() { }
	public void SetMenu(int rootId) { }
	public void SetReceiver(int guid) { }
	public void SetTitle(String t) { }
	public static boolean IsCrossMenu() { return false; }
	public static int GetMenuPosX() { return 0; }
	public static short[] GetMenuTouchYRect() { return new short[2]; }
	public static int GetMenuItemWidth() { return 0; }
	public boolean ProcessMsg(zMsg msg) { return false; }
}
