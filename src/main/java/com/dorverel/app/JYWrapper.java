/*
 * Application entry class that loads the game's configuration and drives its start, pause and
 * destroy lifecycle. The constructor reads /Config.ini into the shared static INI, whose sections
 * and keys are named by the constants here, then sets up key handling; a failure there destroys
 * the app. startApp shows an APICanvas splash on its own thread, starting at the BEG stage. Only
 * once the splash reports bSleeping does it pass start and pause on to the superclass.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;

import java.io.InputStream;

import javax.microedition.lcdui.Display;

public class JYWrapper extends zGlobal {
	public static INIConfig INI;
	public static int SCR_WIDTH;
	public static int SCR_HEIGHT;
	public static int Pay_Points;
	public static boolean bEnableSound;
	public static final String CONFIG_NAME = "/Config.ini";
	public static final String SEC_BEGIN = "BEG";
	public static final String SEC_CONF = "CNF";
	public static final String SEC_END = "END";
	/**
	 * Pay sections are named by appending a pay point number, e.g. "PAY" + 3 gives "PAY3".
	 */
	public static final String PAY_SEC_NAME = "PAY";
	
	public static final String PRE_OPCODE = "OP";
	public static final String PRE_ANI = "S";
	public static final String PRE_PROMPT = "P";
	public static final String PRE_MONEY = "PT";
	public static final String PRE_ITEMID = "ID";
	public static final String PRE_ARG = "A";
	
	public static final String PRE_ANI_X = "AX";
	public static final String PRE_ANI_Y = "AY";
	public static final String PRE_ANI_ANCHOR = "AA";
	
	public static final String PRE_PROMPT_X = "PX";
	public static final String PRE_PROMPT_Y = "PY";
	public static final String PRE_PROMPT_COLOR = "C";
	/**
	 * Holds the same string as PRE_ARG.
	 */
	public static final String PRE_PROMPT_ANCHOR = "A";
	
	public static final String KEY_ANICOUNT = "AC";
	public static final String KEY_KEY_COUNT = "KC";
	public static final String KEY_SOUND_COUNT = "SC";
	public static final String KEY_PROMPT_COUNT = "PC";
	
	public static final String KEY_NEXT = "N";
	public static final String KEY_TYPE = "T";
	public static final String KEY_DUR = "D";
	public static final String KEY_KEY_PRESS = "K";
	public static final String KEY_KEY_RESULT = "R";
	
	public static final String KEY_URL = "URL";
	public static final String PRE_SOUND = "SND";
	public static JYWrapper _self;
	public JYWrapper()
	{
		_self = this;
		INI = new INIConfig();
		InputStream is = GLLib.GetResourceAsStream(CONFIG_NAME);
		// Any exception from loading or key setup, including one from a missing resource, is
		// printed and ends the app.
		try {
			INI.Load(is);
			InitKeyCodes();
			GLLib.SetupDefaultKey();
		} catch (Exception e) {
			e.printStackTrace();
			destroyApp(true);
			notifyDestroyed();
		}
	}
	public void InitKeyCodes()
	{
	}
	public static APICanvas splash;
	private Thread splashThread;
	public void startApp()
	{		
		// Kept static so the same canvas is reused across later startApp calls.
		if (splash == null) splash = new APICanvas(this);
		// Only the first start picks the BEG stage; a resumed app keeps whatever stage the canvas
		// is on.
		if (APICanvas.CurrentStageName == null)
		{
			APICanvas.CurrentStageName = SEC_BEGIN;
			splash.StageInit(APICanvas.CurrentStageName);
		}
		// The first call shows the splash and starts its thread. Later calls reach the superclass
		// start only once the splash is sleeping, and do nothing otherwise.
		if (splashThread == null)
		{
			Display.getDisplay(this).setCurrent(splash);
			splashThread = new Thread(splash);
			splashThread.start();
		}else if (splash.bSleeping){
			try {
				super.startApp();
			} catch (Exception e)
			{
				
			}
		}
	}
	public void destroyApp(boolean unconditional)
	{
		try {
			super.destroyApp(unconditional);
		} catch (Exception e)
		{
			
		}
	}
	public void pauseApp()
	{
		// Pausing before the splash thread exists, or while it is still awake, does nothing.
		if (splashThread != null){
			if (splash.bSleeping){
				super.pauseApp();
			}
		}
	}
	
	/**
	 * Unlike pauseApp and startApp, this and StartGame forward to the superclass without checking
	 * the splash state.
	 */
	public void PauseGame()
	{
		super.pauseApp();
	}
	
	public void StartGame()
	{
		try {
			super.startApp();
		} catch (Exception e)
		{
			
		}
	}
}
