/*
 * Get and ClearCache share one static Hashtable under the class lock, so a load and a clear never
 * interleave, and a repeated Get returns the same Bitmap object.
 */
package com.dorverel.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorverel.lib.GLLib;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Whole-layer images by id, from /img<id>.png, kept until ClearCache. A missing image gives null.
 */
public class zServiceImage
{
	private static final Hashtable s_images = new Hashtable();

	public static synchronized Bitmap Get(int id)
	{
		Integer key = Integer.valueOf(id);
		Bitmap img = (Bitmap) s_images.get(key);
		if (img == null) {
			InputStream is = GLLib.GetResourceAsStream("/img" + id + ".png");
			if (is == null) return null;
			img = BitmapFactory.decodeStream(is);
			// Nothing is stored when a load fails, so every later Get for that id opens the
			// resource again; a Hashtable would also reject a null value.
			if (img == null) return null;
			s_images.put(key, img);
		}
		return img;
	}

	public static synchronized void ClearCache()
	{
		s_images.clear();
	}
}
