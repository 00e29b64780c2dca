package com.dorverel.app;

import com.dorverel.lib.zByteArrayStream;

/**
 * A still or animated scene object: a sprite animation at a map position, painted in z order.
 * Type-6 record (11 bytes): s8 type, u16 layer id, s16 x, s16 y, s16 sprite id, s8 anim,
 * s8 flags set at load (4 = hidden until a cinematic or the stage goal clears it).
 */
public class zDecorationObject extends zObject
{
	public static zDecorationObject Load(zByteArrayStream s, int srcOff)
	{
		s.Seek(srcOff + 1, 0);
		zDecorationObject o = new zDecorationObject();
		o.setLayerID(s.GetUInt16());
		int x = s.GetShort();
		int y = s.GetShort();
		o.setPos(x, y);
		int sprite = s.GetShort();
		int anim = s.GetByte();
		o.SetFlag(s.GetByte(), true);
		o.View_InitSprite(sprite);
		o.View_SetAnim(anim, -1);
		o.SetDesireMsgs(new int[] { zMsg.MSG_UPDATE });
		zMsg.RegisterHandler(o);
		return o;
	}

	public boolean ProcessMsg(zMsg msg)
	{
		return false;
	}

	protected void Update()
	{
		if (!HasFlag(4)) View_Update();
	}

	protected void Draw()
	{
		if (!HasFlag(4)) View_Draw();
	}

	public void Clean()
	{
		zMsg.UnRegisterHandler(this);
		super.Clean();
	}
}
