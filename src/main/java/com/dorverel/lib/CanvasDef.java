package com.dorverel.lib;

/**
 * 定义Canvas的宽高
 */
public class CanvasDef 
{
	/* Canvas的宽度   */
	public  final static int CANVAS_WIDTH  =800;
	/* Canvas的高度   */
	public  final static int CANVAS_HEIGHT =480;
}
