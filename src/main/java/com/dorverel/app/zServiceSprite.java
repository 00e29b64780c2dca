/*
 * Loaded sprites and their hold counts live in two Hashtables with the same Integer id keys. Init
 * must run before any other call, because both tables are null until then. Get adds a hold, Put
 * removes one and ClearCache deletes the ids left at zero, while ForceClear drops an id whatever
 * its count.
 */
package com.dorverel.app;

import com.dorverel.lib.zSprite;
import com.dorverel.lib.zgUtil;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sprites by id, loaded once from /<id> + sprite suffix and counted per Get; Put releases one
 * count and ClearCache drops the sprites nobody holds. An id with no file gives null.
 */
public class zServiceSprite
{
	private static Hashtable s_sprites;
	private static Hashtable s_refs;

	public static void Init()
	{
		s_sprites = new Hashtable();
		s_refs = new Hashtable();
	}

	public static synchronized zSprite Get(int id)
	{
		Integer key = Integer.valueOf(id);
		zSprite spr = (zSprite) s_sprites.get(key);
		if (spr == null) {
			byte[] data = zgUtil.GetBin("/" + id + zGame.getSuf(zGame.IDX_SUF_SPRITE));
			if (data == null) return null;
			spr = new zSprite();
			spr.Load(data, 0);
			s_sprites.put(key, spr);
			s_refs.put(key, Integer.valueOf(0));
		}
		// A fresh load starts at 0 and this raises it. So the first Get leaves 1, and two Gets
		// followed by one Put leave 1, which keeps the sprite through ClearCache.
		s_refs.put(key, Integer.valueOf(((Integer) s_refs.get(key)).intValue() + 1));
		return spr;
	}

	public static synchronized void Put(zSprite spr)
	{
		Integer key = KeyOf(spr);
		if (key == null) return;
		int n = ((Integer) s_refs.get(key)).intValue();
		// The count stops at 0, so extra Puts cannot cancel a hold taken by a later Get.
		if (n > 0) s_refs.put(key, Integer.valueOf(n - 1));
	}

	public static synchronized void ForceClear(zSprite spr)
	{
		Integer key = KeyOf(spr);
		if (key == null) return;
		s_sprites.remove(key);
		s_refs.remove(key);
	}

	public static synchronized void ClearCache()
	{
		for (Enumeration e = s_refs.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			if (((Integer) s_refs.get(key)).intValue() <= 0) {
				s_refs.remove(key);
				s_sprites.remove(key);
			}
		}
	}

	/**
	 * This is a linear search by identity. A sprite that was never cached or was already dropped
	 * gives null, so Put and ForceClear ignore it.
	 */
	private static Integer KeyOf(zSprite spr)
	{
		if (spr == null) return null;
		for (Enumeration e = s_sprites.keys(); e.hasMoreElements();) {
			Integer key = (Integer) e.nextElement();
			if (s_sprites.get(key) == spr) return key;
		}
		return null;
	}
}
