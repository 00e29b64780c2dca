/*
 * Stand-in for MIDP's javax.microedition.lcdui.Canvas (outside code that can't be had). The
 * picture is a persistent off-screen bitmap of the logical CanvasDef size; repaint and
 * serviceRepaints paint it on the calling thread, and an Android View created when the canvas is
 * shown scales it to the screen. Touches arrive in canvas pixels, keys as MIDP key codes.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dorverel.lib.CanvasDef;

public abstract class Canvas extends Displayable
{
	/** Set once the device has reported more than one touch point at a time. */
	public static boolean s_isMultiPointTouch;
	/** Current touch points; a free slot holds a point far off the screen. */
	public static int[] s_curMultiPointX = { -10000, -10000 };
	public static int[] s_curMultiPointY = { -10000, -10000 };

	volatile boolean m_isCurrent;
	private volatile boolean m_repaintPending;
	private final Bitmap m_buffer = Bitmap.createBitmap(CanvasDef.CANVAS_WIDTH, CanvasDef.CANVAS_HEIGHT, Bitmap.Config.ARGB_8888);
	private final Graphics m_graphics = new Graphics(m_buffer);
	private CanvasView m_view;

	protected Canvas()
	{
	}

	public void setFullScreenMode(boolean mode)
	{
	}

	public final void repaint()
	{
		m_repaintPending = true;
	}

	/** Paints a pending repaint now, unless this canvas is not the current screen. */
	public final void serviceRepaints()
	{
		if (!m_isCurrent || !m_repaintPending) return;
		m_repaintPending = false;
		synchronized (m_buffer) {
			m_graphics.Reset();
			paint(m_graphics);
		}
		View v = m_view;
		if (v != null) v.postInvalidate();
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode)
	{
	}

	protected void keyReleased(int keyCode)
	{
	}

	protected void pointerPressed(int x, int y)
	{
	}

	protected void pointerReleased(int x, int y)
	{
	}

	protected void pointerDragged(int x, int y)
	{
	}

	View GetView(Context ctx)
	{
		if (m_view == null) m_view = new CanvasView(ctx);
		return m_view;
	}

	/** MIDP key code of an Android key, or 0 when it has none. */
	static int MidpKeyCode(int androidKey)
	{
		if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_9) return '0' + androidKey - KeyEvent.KEYCODE_0;
		switch (androidKey) {
		case KeyEvent.KEYCODE_DPAD_UP: return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_MENU: return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_BACK: return -7;
		case KeyEvent.KEYCODE_STAR: return '*';
		case KeyEvent.KEYCODE_POUND: return '#';
		}
		return 0;
	}

	private class CanvasView extends View
	{
		private final Paint m_paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Rect m_dst = new Rect();

		CanvasView(Context ctx)
		{
			super(ctx);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onDraw(android.graphics.Canvas c)
		{
			m_dst.set(0, 0, getWidth(), getHeight());
			synchronized (m_buffer) {
				c.drawBitmap(m_buffer, null, m_dst, m_paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e)
		{
			int w = Math.max(1, getWidth());
			int h = Math.max(1, getHeight());
			int n = e.getPointerCount();
			if (n > 1) s_isMultiPointTouch = true;
			int action = e.getActionMasked();
			for (int i = 0; i < s_curMultiPointX.length; i++) {
				boolean up = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || (action == MotionEvent.ACTION_POINTER_UP && i == e.getActionIndex()));
				if (i < n && !up) {
					s_curMultiPointX[i] = (int) (e.getX(i) * CanvasDef.CANVAS_WIDTH / w);
					s_curMultiPointY[i] = (int) (e.getY(i) * CanvasDef.CANVAS_HEIGHT / h);
				} else {
					s_curMultiPointX[i] = -10000;
					s_curMultiPointY[i] = -10000;
				}
			}
			int idx = e.getActionIndex();
			int x = (int) (e.getX(idx) * CanvasDef.CANVAS_WIDTH / w);
			int y = (int) (e.getY(idx) * CanvasDef.CANVAS_HEIGHT / h);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				pointerReleased(x, y);
				break;
			}
			return true;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			int k = MidpKeyCode(keyCode);
			if (k == 0) return super.onKeyDown(keyCode, event);
			if (event.getRepeatCount() == 0) keyPressed(k);
			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			int k = MidpKeyCode(keyCode);
			if (k == 0) return super.onKeyUp(keyCode, event);
			keyReleased(k);
			return true;
		}
	}
}
