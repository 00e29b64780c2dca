package com.dorverel.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite: one PNG sheet, frames (sheet rectangles with a draw offset) and animations (frames
 * with a time in ticks of 50 ms and an extra offset). File layout, little-endian:
 *   u16 frameCount; frameCount x { s16 srcX, s16 srcY, s16 w, s16 h, s16 offX, s16 offY }
 *   u16 animCount;  animCount x { u16 n; n x { u16 frame, u16 ticks, s16 offX, s16 offY } }
 *   u32 pngLength; pngLength bytes of PNG
 * A frame painted at (x, y) has its top-left corner at (x + offX, y + offY). The flags of the
 * paint calls are not used.
 */
public class zSprite
{
	/** Per frame: srcX, srcY, w, h, offX, offY. */
	private int[] m_frames;
	/** Per animation, per animation frame: frame, ticks, offX, offY. */
	private int[][] m_anims;
	private byte[] m_png;
	private Bitmap m_image;

	public zSprite() { }

	public void Load(byte[] data, int offset)
	{
		int p = offset;
		m_frames = new int[U16(data, p) * 6];
		p += 2;
		for (int i = 0; i < m_frames.length; i++, p += 2) {
			m_frames[i] = (short) U16(data, p);
		}
		int animCount = U16(data, p);
		p += 2;
		m_anims = new int[animCount][];
		for (int a = 0; a < animCount; a++) {
			int n = U16(data, p);
			p += 2;
			int[] af = new int[n * 4];
			for (int i = 0; i < n; i++, p += 8) {
				af[i * 4] = U16(data, p);
				af[i * 4 + 1] = U16(data, p + 2);
				af[i * 4 + 2] = (short) U16(data, p + 4);
				af[i * 4 + 3] = (short) U16(data, p + 6);
			}
			m_anims[a] = af;
		}
		int len = U16(data, p) | (U16(data, p + 2) << 16);
		p += 4;
		m_png = new byte[len];
		System.arraycopy(data, p, m_png, 0, len);
		m_image = null;
	}

	private static int U16(byte[] d, int p)
	{
		return (d[p] & 0xFF) | ((d[p + 1] & 0xFF) << 8);
	}

	/** Decodes the sheet, if not done yet. The arguments (palette, module range) are not used. */
	public void BuildCacheImages(int a, int b, int c, int d)
	{
		if (m_image == null && m_png != null) {
			m_image = BitmapFactory.decodeByteArray(m_png, 0, m_png.length);
		}
	}

	/** Drops the PNG bytes once the sheet is decoded. */
	public void FreeCacheData()
	{
		if (m_image != null) m_png = null;
	}

	public void PaintAFrame(Graphics g, int anim, int aframe, int x, int y, int flags)
	{
		int[] af = m_anims[anim];
		int i = aframe * 4;
		PaintFrame(g, af[i], x + af[i + 2], y + af[i + 3], flags);
	}

	/** Time of an animation frame in ticks (50 ms each). */
	public int GetAFrameTime(int anim, int aframe)
	{
		return m_anims[anim][aframe * 4 + 1];
	}

	/** Frame count of an animation; 0 for an animation the sprite does not have. */
	public int GetAFrames(int anim)
	{
		if (anim < 0 || anim >= m_anims.length) return 0;
		return m_anims[anim].length >> 2;
	}

	/**
	 * {left, top, right, bottom} of an animation frame relative to the paint point: the frame's
	 * offset plus the animation frame's, and the frame's size.
	 */
	public int[] GetAFrameRect(int anim, int aframe)
	{
		int[] af = m_anims[anim];
		int i = af[aframe * 4] * 6;
		int left = m_frames[i + 4] + af[aframe * 4 + 2];
		int top = m_frames[i + 5] + af[aframe * 4 + 3];
		return new int[] { left, top, left + m_frames[i + 2], top + m_frames[i + 3] };
	}

	/** Paints on GLLib.g. */
	public void PaintFrame(int frame, int x, int y, int flags)
	{
		PaintFrame(GLLib.g, frame, x, y, flags);
	}

	public void PaintFrame(Graphics g, int frame, int x, int y, int flags)
	{
		int i = frame * 6;
		int w = m_frames[i + 2];
		int h = m_frames[i + 3];
		if (w <= 0 || h <= 0) return;
		BuildCacheImages(0, 0, -1, -1);
		if (m_image == null) return;
		g.drawRegion(m_image, m_frames[i], m_frames[i + 1], w, h, x + m_frames[i + 4], y + m_frames[i + 5]);
	}

	public int GetFrameWidth(int frame)
	{
		return m_frames[frame * 6 + 2];
	}

	public int GetFrameHeight(int frame)
	{
		return m_frames[frame * 6 + 3];
	}
}
