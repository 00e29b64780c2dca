package com.dorverel.app;

import javax.microedition.lcdui.Graphics;

/**
 * A window: a rectangle placed relative to its parent, with its life-cycle, message and paint
 * hooks.
 */
public abstract class zzUI
{
	public int X, Y, W, H;
	public zzUI Parent;

	public abstract void OnInit();
	public abstract void OnDestroy();
	public abstract boolean OnMsg(zMsg msg);
	public abstract void OnPaint(Graphics g);

	/** Absolute screen position, adding up the parents' positions. */
	public int[] GetScreenXY()
	{
		int[] xy = { X, Y };
		for (zzUI p = Parent; p != null; p = p.Parent) {
			xy[0] += p.X;
			xy[1] += p.Y;
		}
		return xy;
	}
}
