package com.dorverel.app;

import com.dorverel.lib.zByteArrayStream;

public class zDecorationObject extends zObject
{
	public static zDecorationObject Load(zByteArrayStream s, int srcOff) { return null; }
	public boolean ProcessMsg(zMsg msg) { return false; }
}
