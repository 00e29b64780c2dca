/*
 * Debug window whose paint step outlines its bounds in red and handles no messages.
 */
package com.dorverel.app;

import javax.microedition.lcdui.Graphics;

public class zzWin extends zzUI {
	@Override
	public void OnInit() {
	}

	@Override
	public void OnDestroy() {

	}

	@Override
	public boolean OnMsg(zMsg msg) {
		return false;
	}

	@Override
	public void OnPaint(Graphics g) {
		// Index 0 holds screen x and index 1 holds screen y.
		int[]screenPos=GetScreenXY();
		
		g.setColor(0xff0000);
		g.drawRect(screenPos[0], screenPos[1], W, H);
	}
}
