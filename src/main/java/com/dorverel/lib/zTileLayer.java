package com.dorverel.lib;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;

/**
 * A map layer of several tilesets (tile maps drawn with frames of a sprite) or of several images.
 * The layer sits at a world position; each tileset or image scrolls by the camera times
 * (100 - distance) / 100, so distance 0 moves with the world, 100 stays fixed on the screen and
 * 50 moves at half speed (parallax). Drawing skips what lies off the screen; the camera sizes
 * given to the Init calls are not needed for that.
 *
 * Tile binaries: header = width and height in tiles; data = width * height tile values, row-major,
 * each the frame of the tileset sprite to draw, the all-ones value (0xFFFF for 16 bits) an empty
 * cell; flags = one byte per cell (reserved, 0). All fields little-endian, sized by the last three
 * Tileset_LoadLayer arguments (bits per tile value, bytes per header field, bytes per tile value).
 */
public class zTileLayer
{
	private int m_count;
	private int m_tileW, m_tileH;
	private int m_posX, m_posY;
	private int m_camX, m_camY;
	private boolean m_isImageLayer;
	/** Image layers: the area the images cover, from the layer position. */
	private int m_layerW, m_layerH;

	/** Per tileset: size in tiles, cells, empty value, sprite. */
	private int[] m_mapW, m_mapH, m_empty;
	private int[][] m_cells;
	private zSprite[] m_sprites;
	/** Per image layer. */
	private Bitmap[] m_images;
	/** Per tileset or image: parallax distance, and the screen position of its origin. */
	private int[] m_distX, m_distY, m_drawX, m_drawY;

	public zTileLayer() { }

	public void Tileset_Init(int count, int camW, int camH, int tileW, int tileH)
	{
		Init(count);
		m_tileW = tileW;
		m_tileH = tileH;
		m_mapW = new int[count];
		m_mapH = new int[count];
		m_empty = new int[count];
		m_cells = new int[count][];
		m_sprites = new zSprite[count];
	}

	/** count images covering layerW x layerH from the layer position. Camera size comes last. */
	public void Tileset_InitImageLayer(int count, int layerW, int layerH, int camW, int camH)
	{
		Init(count);
		m_isImageLayer = true;
		m_layerW = layerW;
		m_layerH = layerH;
		m_images = new Bitmap[count];
	}

	private void Init(int count)
	{
		m_count = count;
		m_distX = new int[count];
		m_distY = new int[count];
		m_drawX = new int[count];
		m_drawY = new int[count];
	}

	/** World position of the layer's top-left corner. */
	public void Tileset_SetLayerPos(int x, int y)
	{
		m_posX = x;
		m_posY = y;
	}

	/** compress 0 (raw) is the only format. */
	public void Tileset_LoadLayer(int idx, byte[] header, byte[] data, byte[] flags, zSprite spr, int compress, int tileBits, int headerBytes, int tileBytes)
	{
		int w = Read(header, 0, headerBytes);
		int h = Read(header, headerBytes, headerBytes);
		int[] cells = new int[w * h];
		int mask = (tileBits >= 32) ? -1 : (1 << tileBits) - 1;
		for (int i = 0; i < cells.length; i++) {
			cells[i] = Read(data, i * tileBytes, tileBytes) & mask;
		}
		m_mapW[idx] = w;
		m_mapH[idx] = h;
		m_empty[idx] = mask;
		m_cells[idx] = cells;
		m_sprites[idx] = spr;
	}

	/** Little-endian field of n bytes; 2-byte fields are signed. */
	private static int Read(byte[] b, int off, int n)
	{
		int v = 0;
		for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[off + i] & 0xFF);
		return (n == 2) ? (short) v : v;
	}

	/** Parallax distance in percent: 0 scrolls with the world, 100 stays on the screen. */
	public void Tileset_SetLayerDistance(int idx, int dx, int dy)
	{
		m_distX[idx] = dx;
		m_distY[idx] = dy;
	}

	public void Tileset_LoadImageLayer(int idx, Bitmap img, int dx, int dy)
	{
		m_images[idx] = img;
		Tileset_SetLayerDistance(idx, dx, dy);
	}

	/** Pixels. */
	public int Tileset_GetLayerWidth(int idx)
	{
		return m_isImageLayer ? m_layerW : m_mapW[idx] * m_tileW;
	}

	public int Tileset_GetLayerHeight(int idx)
	{
		return m_isImageLayer ? m_layerH : m_mapH[idx] * m_tileH;
	}

	public void Tileset_Destroy(int idx)
	{
		if (m_isImageLayer) {
			m_images[idx] = null;
		} else {
			m_cells[idx] = null;
			m_sprites[idx] = null;
		}
	}

	/** Drops every tileset or image. */
	public void Tileset_DestroyAll(boolean b)
	{
		for (int i = 0; i < m_count; i++) Tileset_Destroy(i);
	}

	public int Tileset_GetLayerTileCountWidth(int layer)
	{
		return m_mapW[layer];
	}

	public int Tileset_GetLayerTileCountHeight(int layer)
	{
		return m_mapH[layer];
	}

	public int Tileset_GetTileW()
	{
		return m_tileW;
	}

	/** Raw tile value of a cell (frame index, or the empty value). */
	public int Tileset_GetTile(int layer, int tx, int ty)
	{
		return m_cells[layer][ty * m_mapW[layer] + tx];
	}

	/** Camera top-left corner in world pixels. */
	public void Tileset_SetCamera(int x, int y)
	{
		m_camX = x;
		m_camY = y;
	}

	/** Screen position of each tileset or image for the current camera. */
	public void Tileset_Update()
	{
		for (int i = 0; i < m_count; i++) {
			m_drawX[i] = m_posX - m_camX * (100 - m_distX[i]) / 100;
			m_drawY[i] = m_posY - m_camY * (100 - m_distY[i]) / 100;
		}
	}

	public void Tileset_Draw(Graphics g)
	{
		int viewW = GLLib.GetScreenWidth();
		int viewH = GLLib.GetScreenHeight();
		for (int i = 0; i < m_count; i++) {
			if (m_isImageLayer) {
				DrawImage(g, i, viewW, viewH);
			} else {
				DrawTiles(g, i, viewW, viewH);
			}
		}
	}

	private void DrawTiles(Graphics g, int i, int viewW, int viewH)
	{
		int[] cells = m_cells[i];
		zSprite spr = m_sprites[i];
		if (cells == null || spr == null) return;
		int ox = m_drawX[i];
		int oy = m_drawY[i];
		int w = m_mapW[i];
		int tx0 = Math.max(0, Math.floorDiv(-ox, m_tileW));
		int ty0 = Math.max(0, Math.floorDiv(-oy, m_tileH));
		int tx1 = Math.min(w - 1, Math.floorDiv(viewW - 1 - ox, m_tileW));
		int ty1 = Math.min(m_mapH[i] - 1, Math.floorDiv(viewH - 1 - oy, m_tileH));
		int empty = m_empty[i];
		for (int ty = ty0; ty <= ty1; ty++) {
			for (int tx = tx0; tx <= tx1; tx++) {
				int v = cells[ty * w + tx];
				if (v != empty) spr.PaintFrame(g, v, ox + tx * m_tileW, oy + ty * m_tileH, 0);
			}
		}
	}

	/** The image repeats over the layer area; copies outside the view are skipped. */
	private void DrawImage(Graphics g, int i, int viewW, int viewH)
	{
		Bitmap img = m_images[i];
		if (img == null) return;
		int iw = img.getWidth();
		int ih = img.getHeight();
		int areaW = (m_layerW > 0) ? m_layerW : iw;
		int areaH = (m_layerH > 0) ? m_layerH : ih;
		int ox = m_drawX[i];
		int oy = m_drawY[i];
		for (int y = 0; y < areaH; y += ih) {
			int h = Math.min(ih, areaH - y);
			if (oy + y >= viewH || oy + y + h <= 0) continue;
			for (int x = 0; x < areaW; x += iw) {
				int w = Math.min(iw, areaW - x);
				if (ox + x >= viewW || ox + x + w <= 0) continue;
				g.drawRegion(img, 0, 0, w, h, ox + x, oy + y);
			}
		}
	}
}
