/*
 * Stand-in for MIDP's javax.microedition.lcdui.Graphics (outside code that can't be had), drawing
 * on an android.graphics.Canvas over a bitmap. Anchors are MIDP's. drawRegion and fillARGBRect
 * are what the engine library draws images and translucent boxes with.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class Graphics
{
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private final android.graphics.Canvas m_canvas;
	private final Paint m_paint = new Paint();
	private final Paint m_imgPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect m_src = new Rect();
	private final Rect m_dst = new Rect();
	private final int m_w, m_h;
	private Font m_font = Font.getDefaultFont();

	public Graphics(Bitmap target)
	{
		m_canvas = new android.graphics.Canvas(target);
		m_w = target.getWidth();
		m_h = target.getHeight();
		m_canvas.save();
		m_paint.setAntiAlias(false);
		setColor(0);
	}

	/** Full clip, black, default font: the state a paint call starts with. */
	void Reset()
	{
		setClip(0, 0, m_w, m_h);
		setColor(0);
		m_font = Font.getDefaultFont();
	}

	public void setColor(int rgb)
	{
		m_paint.setColor(0xFF000000 | rgb);
	}

	public void setClip(int x, int y, int w, int h)
	{
		m_canvas.restore();
		m_canvas.save();
		m_canvas.clipRect(x, y, x + w, y + h);
	}

	public void fillRect(int x, int y, int w, int h)
	{
		m_paint.setStyle(Paint.Style.FILL);
		m_canvas.drawRect(x, y, x + w, y + h, m_paint);
	}

	public void drawRect(int x, int y, int w, int h)
	{
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(0);
		m_canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, m_paint);
		m_paint.setStyle(Paint.Style.FILL);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		m_paint.setStrokeWidth(0);
		m_canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, m_paint);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		Path p = new Path();
		p.moveTo(x1, y1);
		p.lineTo(x2, y2);
		p.lineTo(x3, y3);
		p.close();
		m_paint.setStyle(Paint.Style.FILL);
		m_canvas.drawPath(p, m_paint);
	}

	public void setFont(Font f)
	{
		m_font = (f != null) ? f : Font.getDefaultFont();
	}

	public void drawString(String s, int x, int y, int anchor)
	{
		if (s == null) return;
		Paint p = m_font.m_paint;
		p.setColor(m_paint.getColor());
		if ((anchor & RIGHT) != 0) x -= m_font.stringWidth(s);
		else if ((anchor & HCENTER) != 0) x -= m_font.stringWidth(s) >> 1;
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		int base;
		if ((anchor & BOTTOM) != 0) base = y - fm.descent;
		else if ((anchor & BASELINE) != 0) base = y;
		else if ((anchor & VCENTER) != 0) base = y - ((fm.ascent + fm.descent) >> 1);
		else base = y - fm.ascent;
		m_canvas.drawText(s, x, base, p);
	}

	/** Draws the w x h part of img at (sx, sy) with its top left corner at (dx, dy). */
	public void drawRegion(Bitmap img, int sx, int sy, int w, int h, int dx, int dy)
	{
		m_src.set(sx, sy, sx + w, sy + h);
		m_dst.set(dx, dy, dx + w, dy + h);
		m_canvas.drawBitmap(img, m_src, m_dst, m_imgPaint);
	}

	/** Fills a rectangle with a colour whose alpha byte is kept. */
	public void fillARGBRect(int argb, int x, int y, int w, int h)
	{
		int old = m_paint.getColor();
		m_paint.setColor(argb);
		m_paint.setStyle(Paint.Style.FILL);
		m_canvas.drawRect(x, y, x + w, y + h, m_paint);
		m_paint.setColor(old);
	}
}
