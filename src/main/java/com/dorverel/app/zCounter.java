/*
 * Shows a modal quantity picker with a title, a name, an optional total price, a count stepped by
 * arrows, and OK and close buttons. Create or SetCounter fills it. Show sets flag 16 and registers
 * the counter with zMsg, and Draw paints only while that flag is set. Key and touch input step the
 * count, wrapping between 0 and the maximum. Confirming with a positive count sends an MSG_SYSTEM
 * message carrying {cmd, count} to the receiver, and each confirm or cancel ends in Close, which
 * unregisters the counter and clears its fields.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zgUtil;

public class zCounter extends zObject {
	
	private static final int COUNTER_W = 300;
	private static final int COUNTER_H = 140;
	
	private static final int TITLE_OFFSET_Y = 10;
	private static final int NAME_OFFSET_Y = 25;
	private static final int COUNT_OFFSET_Y = NAME_OFFSET_Y;
	private static final int MONEY_OFFSET_Y = NAME_OFFSET_Y;
	
	private static final int TASK_ARROW_RECT_W = 50;
	private static final int TASK_ARROW_RECT_H = 50;
	
	/**
	 * Layout constants are computed once when the class loads, from the screen size at that
	 * moment; for example, an 800-pixel-wide screen gives COUNTER_X = (800 - 300) >> 1 = 250.
	 */
	private static final int COUNTER_X = (zGame.GetScreenWidth() - COUNTER_W) >> 1;
	private static final int COUNTER_Y = (zGame.GetScreenHeight() - COUNTER_H) >> 1;
	
	private static final int TITLE_X = (zGame.GetScreenWidth() >> 1);
	/**
	 * Rows stack down from the box top: title at +10, name at +35, count at +60 and money at +85.
	 */
	private static final int TITLE_Y = COUNTER_Y + TITLE_OFFSET_Y;
	
	private static final int NAME_X = (zGame.GetScreenWidth() >> 1);
	private static final int NAME_Y = TITLE_Y + NAME_OFFSET_Y;
	
	private static final int COUNT_X = (zGame.GetScreenWidth() >> 1);
	private static final int COUNT_Y = NAME_Y + COUNT_OFFSET_Y;
	private static final int MONEY_X = (zGame.GetScreenWidth() >> 1);
	private static final int MONEY_Y = COUNT_Y + MONEY_OFFSET_Y;
	
	public static final int BUTTON_CLOSE_W = TASK_ARROW_RECT_W;
	public static final int BUTTON_CLOSE_H = TASK_ARROW_RECT_H;
	/**
	 * The close button is centered on the box's bottom-right corner; its touch rect is {left, top,
	 * width, height} around that point.
	 */
	public static final int BUTTON_CLOSE_X = COUNTER_X + COUNTER_W;
	public static final int BUTTON_CLOSE_Y = COUNTER_Y + COUNTER_H;
	
	public static int[] s_buttonCloseRect = {
		BUTTON_CLOSE_X - (BUTTON_CLOSE_W >> 1), BUTTON_CLOSE_Y - (BUTTON_CLOSE_H >> 1), 
		BUTTON_CLOSE_W, BUTTON_CLOSE_H
	};
	
	public static final int BUTTON_OK_W = 80;
	public static final int BUTTON_OK_H = 35;
	public static final int BUTTON_OK_X = (zGame.GetScreenWidth() >> 1);
	/**
	 * OK sits 20 pixels above the box bottom, and its 80x35 rect starts 40 left of and 17 above
	 * the center, since 35 >> 1 is 17.
	 */
	public static final int BUTTON_OK_Y = COUNTER_Y + COUNTER_H - 20;
	
	public static int[] s_buttonOKRect = {
		BUTTON_OK_X - (BUTTON_OK_W >> 1), BUTTON_OK_Y - (BUTTON_OK_H >> 1), 
		BUTTON_OK_W, BUTTON_OK_H
	};
	
	/**
	 * Default maximum used when SetCounter receives a maximum of zero or less.
	 */
	static final int MAX_COUNT = 99;
	
	public static final int ARROW_W = 100;
	public static final int ARROW_H = 40;	
	private static final int PRESS_ARROW_LEFT = 0;
	private static final int PRESS_ARROW_RIGHT = 1;
	/**
	 * Which arrow is held down, or -1. It is static, as are the two pressed flags, so all counters
	 * share them.
	 */
	private static int s_pressArrow = -1;
		
	/**
	 * The arrow touch rects are 100x40, centered 75 pixels in from each side of the box and 70
	 * below its top.
	 */
	public static final int ARROW_LEFT_X = COUNTER_X + 75;
	public static final int ARROW_LEFT_Y = COUNTER_Y + 70;
	public static final int ARROW_RIGHT_X = COUNTER_X + COUNTER_W - 75;
	public static final int ARROW_RIGHT_Y = ARROW_LEFT_Y;
	
	public static int[][] s_arrowRect = {
		{
			ARROW_LEFT_X - (ARROW_W >> 1), ARROW_LEFT_Y - (ARROW_H >> 1), 
			ARROW_W, ARROW_H
		},
		{
			ARROW_RIGHT_X - (ARROW_W >> 1), ARROW_RIGHT_Y - (ARROW_H >> 1), 
			ARROW_W, ARROW_H
		}
	};
	
	public static boolean s_buttonClosePressed = false;
	public static boolean s_buttonOKPressed = false;
		
	public zCounter() {
		// Only touch messages are requested here, though ProcessMsg also handles key messages.
		SetDesireMsgs(new int[] { zMsg.MSG_TOUCH });
		
	}
	
	private String m_title;
	private String m_name;
	private int m_price;
	private int m_maxCount;
	private int m_count;
	private int m_cmd;
	/**
	 * Target of the confirm message; stays 0 unless SetReceiver is called.
	 */
	private int m_receiver = 0;
	
	public static zCounter Create(String title, String name, int price, int maxCount){
		zCounter counter = new zCounter();
		
		counter.SetCounter(title, name, price, maxCount);
		
		return counter;
	}
	
	/**
	 * Does not reset m_count, which starts at 0 for a new counter and is set back to 0 by Close.
	 */
	public void SetCounter(String title, String name, int price, int maxCount){
		m_title = title;
		m_name = name;
		m_price = price;
		m_maxCount = (maxCount <= 0) ? MAX_COUNT : maxCount;
	}
	
	public void SetMaxCount(int maxCount){
		// Unlike SetCounter, takes the value as given, with no default for zero or less.
		m_maxCount = maxCount;
	}
	
	public void SetReceiver(int receiver){
		m_receiver = receiver;
	}
	
	public void SetCMD(int cmd){
		m_cmd = cmd;
	}
	
	public void Show(){
		// Registering only while flag 16 is clear stops repeated Show calls from adding the
		// handler twice; Close clears the flag and unregisters under the same guard.
		if(!HasFlag(16)){
			SetFlag(16, true);
			zMsg.RegisterHandler(this);
		}
	}
	
	public void Close(){
		if(HasFlag(16)){
			SetFlag(16, false);
			zMsg.UnRegisterHandler(this);
			
			// Clears state so the next Show starts from count 0; m_cmd and m_receiver are kept.
			m_title = null;
			m_name = null;
			m_price = 0;
			m_count = 0;
			m_maxCount = 0;
		}
	}
	
	public void Draw(){
		// Nothing is drawn unless Show has set flag 16. The background color 0xffffffff is -1 as
		// an int, so DrawBox takes its translucent branch.
		if(HasFlag(16)){
			// background
			DrawBox(COUNTER_X, COUNTER_Y, COUNTER_W, COUNTER_H, 0xffffffff);

			// title
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
			zGame.MainFont.DrawString(GLLib.g, m_title, 
					TITLE_X, TITLE_Y, 3);
			
			// name
			zGame.MainFont.DrawString(GLLib.g, m_name, 
					NAME_X, NAME_Y, 3);
			
			// count and minus/plus arrows
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
			int offset = 0;

			// Without a price there is no money line, so the count row and arrows move 15 pixels
			// down.
			if (m_price <= 0) {
				offset = 15;
			}
			// A held arrow swaps in its pressed frame: the left arrow's 67 becomes 69, and the
			// right arrow's 68 becomes 70.
			if(s_pressArrow != -1){
				if(s_pressArrow == PRESS_ARROW_LEFT){
					bPanel.s_panelUISprite.PaintFrame(69,
							COUNT_X - 100, COUNT_Y + offset, 0);
					bPanel.s_panelUISprite.PaintFrame(68, 
							COUNT_X + 100, COUNT_Y + offset, 0);
				}
				else{
					bPanel.s_panelUISprite.PaintFrame(67, 
							COUNT_X - 100, COUNT_Y + offset, 0);
					bPanel.s_panelUISprite.PaintFrame(70, 
							COUNT_X + 100, COUNT_Y + offset, 0);
				}
			}
			else{
				bPanel.s_panelUISprite.PaintFrame(67, 
						COUNT_X - 100, COUNT_Y + offset, 0);
				bPanel.s_panelUISprite.PaintFrame(68, 
						COUNT_X + 100, COUNT_Y + offset, 0);
			}
			
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_GREEN_B_BLACK);
			GLLib.SetColor(0x00ffffff);
			// Outlines a 40x20 box centered on the count text.
			GLLib.DrawRect(COUNT_X - 20, COUNT_Y + offset - 10, 40, 20);
			zGame.MainFont.DrawString(GLLib.g, "" + m_count, 
					COUNT_X, COUNT_Y + offset, 3);
				
			// total price
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
			if(m_price > 0){
				zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_ORANGE_B_BLACK);
				// For example, count 3 at price 20 shows 60. The color code switches from \2 to \1
				// only for CMD_BUY when the player has less money than the total.
				int money = m_count * m_price;
				String money_color = "\\2";
				if(zGame.playerMC.GetMoney()<money && m_cmd == bItemPanel.CMD_BUY ){
					money_color = "\\1";
				}
					
				zGame.MainFont.DrawString(GLLib.g, "\u91d1\u5e01\uff1a" + money_color + money + "\\0", 
						MONEY_X, MONEY_Y, 3);
			}
			
			// close and OK buttons
			int frameClose = zPanelManage.FRAME_CLOSE;
			// Frames 25 and 26 are the OK button's normal and pressed images. Each button is
			// painted only when its frame is not negative.
			int frameOK = 25;
			
			if(s_buttonOKPressed){
				frameOK = 26;
			}
			
			if(s_buttonClosePressed){
				frameClose = zPanelManage.FRAME_CLOSE_PRESSED;
			}
			
			if(frameClose >= 0){
				bPanel.s_panelUISprite.PaintFrame(frameClose, 
						BUTTON_CLOSE_X, BUTTON_CLOSE_Y, 0);
			}
			
			if(frameOK >= 0){
				bPanel.s_panelUISprite.PaintFrame(frameOK, 
						BUTTON_OK_X, BUTTON_OK_Y, 0);
			}
		}
	}
	
	// a negative color draws a translucent box
	public void DrawBox(int x, int y, int w, int h, int color){
		if (color >= 0) {
			GLLib.SetColor(color);
			GLLib.FillRect(x, y, w, h);
			 
		} else {
			GLLib.AlphaRect_SetColor(0xaf000000);
			GLLib.AlphaRect_Draw(GLLib.g, x, y, w, h);
			 
		}
		  
		// A one-pixel grey border follows in both cases, with the top line at y-1 and the bottom
		// and right lines at y+h and x+w.
		GLLib.SetColor(0x00727272);
		GLLib.FillRect(x, y - 1, w, 1);
		GLLib.FillRect(x, y + h, w, 1);
		GLLib.FillRect(x, y, 1, h);
		GLLib.FillRect(x + w, y, 1, h);
	}

	public boolean ProcessMsg(zMsg msg) {
		// handle is never changed, so every message is reported as handled.
		boolean handle = true;
		int[] param = msg.getInts();
		
		switch (msg.getMsgCode()) {
		case zMsg.MSG_KEY: {
			// Keys act only when the first parameter is 1.
			if (param[0] == 1) {
				int key = param[1];

				if ((key & zMC.KEY_UP) != 0
						|| (key & zMC.KEY_DOWN) != 0) {
					// these keys are ignored
				} else if ((key & zMC.KEY_LEFT) != 0) {
					// Left steps down and wraps from 0 to the maximum, and right steps up and
					// wraps from the maximum to 0; for example, with maximum 99, left at 0 gives
					// 99.
					m_count = (m_count > 0) ? (m_count - 1) : m_maxCount;
				} else if ((key & zMC.KEY_RIGHT) != 0) {
					m_count = (m_count < m_maxCount) ? (m_count + 1) : 0;
				} else if ((key & 0x40820) != 0) {
					zgUtil.Dbg("count = " + m_count);
					if(m_count > 0){
						zMsg tempmsg = zMsg.Create(zMsg.MSG_SYSTEM, 
								new int[]{m_cmd, m_count}, null, 0, m_receiver);
						zMsg.SendMsg(tempmsg);
					}
					Close();
				} else if ((key & 0x80000) != 0) {
					Close();
				}
			}
			break;
		}
		case zMsg.MSG_TOUCH:
			DoAction(param);

			break;
		default:
			break;
		}

		return handle;
	}

	public void DoAction(int[] param) {
		// Expects {state, x, y}; null or shorter arrays are ignored.
		if (param != null && param.length >= 3) {
			int state = param[0];
			int px = param[1];
			int py = param[2];

			// Highlights are cleared on every touch event, so each one lasts only from a press
			// until the next event.
			s_buttonClosePressed = false;
			s_buttonOKPressed = false;
			s_pressArrow = -1;
			
			// 0: released, 1: pressed
			if(state == 0){
				// Regions are tested in the order close, OK, left, right, so where rects overlap
				// the first match wins.
				if (GLLib.Math_PointInRect(px, py, s_buttonCloseRect)) {
					Close();
				}
				else if (GLLib.Math_PointInRect(px, py, s_buttonOKRect)) {
					if(m_count > 0){
						zMsg tempmsg = zMsg.Create(zMsg.MSG_SYSTEM, new int[]{m_cmd, m_count}, null, 0, m_receiver);
						zMsg.SendMsg(tempmsg);
					}
					Close();
				}
				else if (GLLib.Math_PointInRect(px, py, s_arrowRect[PRESS_ARROW_LEFT])) {
					m_count = (m_count > 0) ? (m_count - 1) : m_maxCount;
				}
				else if (GLLib.Math_PointInRect(px, py, s_arrowRect[PRESS_ARROW_RIGHT])) {
					m_count = (m_count < m_maxCount) ? (m_count + 1) : 0;
				}
			}
			else if(state == 1){
				// A press only highlights the touched control; the action itself happens on
				// release.
				if (GLLib.Math_PointInRect(px, py, s_buttonCloseRect)) {
					s_buttonClosePressed = true;
				}
				else if (GLLib.Math_PointInRect(px, py, s_buttonOKRect)) {
					s_buttonOKPressed = true;
				}
				else if (GLLib.Math_PointInRect(px, py, s_arrowRect[PRESS_ARROW_LEFT])) {
					s_pressArrow = PRESS_ARROW_LEFT;
				}
				else if (GLLib.Math_PointInRect(px, py, s_arrowRect[PRESS_ARROW_RIGHT])) {
					s_pressArrow = PRESS_ARROW_RIGHT;
				}
			}
		}
	}	
}
