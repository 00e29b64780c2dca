package com.dorverel.lib;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;

public class zTileLayer
{
	public zTileLayer() { }
	public void Tileset_Init(int count, int camW, int camH, int tileW, int tileH) { }
	public void Tileset_InitImageLayer(int count, int layerW, int layerH, int camW, int camH) { }
	public void Tileset_SetLayerPos(int x, int y) { }
	public void Tileset_LoadLayer(int idx, byte[] header, byte[] data, byte[] flags, zSprite spr, int compress, int a, int b, int c) { }
	public void Tileset_SetLayerDistance(int idx, int dx, int dy) { }
	public void Tileset_LoadImageLayer(int idx, Bitmap img, int dx, int dy) { }
	public int Tileset_GetLayerWidth(int idx) { return 0; }
	public int Tileset_GetLayerHeight(int idx) { return 0; }
	public void Tileset_Destroy(int idx) { }
	public void Tileset_DestroyAll(boolean b) { }
	public int Tileset_GetLayerTileCountWidth(int layer) { return 0; }
	public int Tileset_GetLayerTileCountHeight(int layer) { return 0; }
	public int Tileset_GetTileW() { return 0; }
	public int Tileset_GetTile(int layer, int tx, int ty) { return 0; }
	public void Tileset_SetCamera(int x, int y) { }
	public void Tileset_Update() { }
	public void Tileset_Draw(Graphics g) { }
}
