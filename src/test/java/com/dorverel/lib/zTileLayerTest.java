package com.dorverel.lib;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorverel.MidpTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** test/resources/libgfx/map.* (spr.py): 3x2 tiles {0, 1, empty}, {0xFF, 1, 0x02}; tiles.spr:
 * frame 0 blue, frame 1 yellow, 16x16. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class zTileLayerTest
{
	private static zTileLayer Load(int distance)
	{
		zTileLayer t = new zTileLayer();
		t.Tileset_Init(1, 800, 480, 16, 16);
		t.Tileset_LoadLayer(0, Bin("map.th"), Bin("map.td"), Bin("map.tf"), zAnimPlayerTest.Load("tiles.spr"), 0, 16, 2, 2);
		t.Tileset_SetLayerDistance(0, distance, distance);
		return t;
	}

	private static byte[] Bin(String name)
	{
		return GLLib.optimizeISRead(GLLib.GetResourceAsStream("/libgfx/" + name));
	}

	@Test
	public void readsSizesAndTileValuesFromTheBinaries()
	{
		zTileLayer t = Load(0);
		assertEquals(3, t.Tileset_GetLayerTileCountWidth(0));
		assertEquals(2, t.Tileset_GetLayerTileCountHeight(0));
		assertEquals(48, t.Tileset_GetLayerWidth(0));
		assertEquals(32, t.Tileset_GetLayerHeight(0));
		assertEquals(0xFFFF, t.Tileset_GetTile(0, 2, 0));
		assertEquals(0xFF, t.Tileset_GetTile(0, 0, 1));
		assertEquals(0x02, t.Tileset_GetTile(0, 2, 1));
	}

	@Test
	public void drawScrollsByCameraTimesParallaxAndSkipsEmptyAndOffScreenCells()
	{
		Bitmap b = Bitmap.createBitmap(64, 480, Bitmap.Config.ARGB_8888);
		zTileLayer t = Load(50);
		// row 1 (collision codes, not frames of tiles.spr) falls below the screen and is skipped
		t.Tileset_SetLayerPos(0, 464);
		t.Tileset_SetCamera(32, 0);
		t.Tileset_Update();
		t.Tileset_Draw(new Graphics(b));
		// half of the camera's 32 px: cell (1,0) yellow at x 0, cell (2,0) empty at x 16
		assertEquals(0xFFFFFF00, b.getPixel(0, 464));
		assertEquals(0, b.getPixel(16, 464));
		assertEquals(0, b.getPixel(0, 463));
	}
}
