package com.dorverel.app;

import android.content.pm.PackageManager;
import android.widget.Toast;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.IntHashMap;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: it creates the one zGame and runs its loop, and keeps the registries of live
 * objects by GUID and of scene objects by layer id.
 */
public class zGlobal extends MIDlet
{
	public static zGame game;
	public static zGlobal self;

	private static final IntHashMap s_objs = new IntHashMap();
	private static final Hashtable s_layerObjs = new Hashtable();

	/**
	 * The first call creates the game, shows it and starts its thread; later calls resume it. It
	 * is reached from the splash thread and from the UI thread.
	 */
	public void startApp()
	{
		synchronized (zGlobal.class) {
			self = this;
			if (game == null) {
				game = new zGame(this, null);
				Display.getDisplay(this).setCurrent(game);
				new Thread(game).start();
			} else {
				game.Resume();
				Display.getDisplay(this).setCurrent(game);
			}
		}
	}

	public void pauseApp()
	{
		if (game != null) game.Pause();
	}

	public void destroyApp(boolean unconditional)
	{
		if (game != null) GLLib.Quit();
	}

	public static void SetupDefaultKey()
	{
		GLLib.SetupDefaultKey();
	}

	public static int TranslateKeyCode(int rawKey)
	{
		return GLLib.Game_TranslateKeyCode(rawKey);
	}

	/** SMS payment needs a device that can send text messages. */
	public boolean CheckIsInstallAPK()
	{
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	public void InstallAPK()
	{
		Toast.makeText(this, "\u6b64\u8bbe\u5907\u65e0\u6cd5\u53d1\u9001\u77ed\u4fe1", Toast.LENGTH_SHORT).show();
	}

	public static IntHashMap GetObjHashMap()
	{
		return s_objs;
	}

	public static zObject GetObjById(int guid)
	{
		return (zObject) s_objs.get(guid);
	}

	public static void AddLayerObj(zObject obj)
	{
		if (obj != null) s_layerObjs.put(Integer.valueOf(obj.m_layerID), obj);
	}

	public static zObject GetLayerObj(int layerId)
	{
		return (zObject) s_layerObjs.get(Integer.valueOf(layerId));
	}

	public static void CleanAllLayerObjs()
	{
		s_layerObjs.clear();
	}
}
