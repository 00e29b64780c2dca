/*
 * Stand-in for the billing SDK's opening animation (not rebuilt here): a plain screen with two
 * word buttons, sound on and sound off. A tap on one ends it with that choice.
 */
package cn.emagsoftware.gamebilling.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.emagsoftware.gamebilling.api.GameInterface;

public class OpeningAnimation extends View
{
	private GameInterface.AnimationCompleteCallback m_callback;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int m_pressed = -1;

	public OpeningAnimation(Context ctx, boolean flag, GameInterface.AnimationCompleteCallback cb)
	{
		super(ctx);
		m_callback = cb;
	}

	/** Button i (0 sound on, 1 sound off): left, top, right, bottom. */
	private int[] Button(int i)
	{
		int w = getWidth(), h = getHeight();
		int bw = w / 4, bh = h / 6;
		int left = (i == 0) ? w / 2 - bw - w / 16 : w / 2 + w / 16;
		int top = h * 3 / 5;
		return new int[] { left, top, left + bw, top + bh };
	}

	@Override
	protected void onDraw(Canvas c)
	{
		c.drawColor(0xFF102040);
		m_paint.setTextAlign(Paint.Align.CENTER);
		m_paint.setColor(0xFFFFFFFF);
		m_paint.setTextSize(getHeight() / 12f);
		c.drawText("\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", getWidth() / 2f, getHeight() * 2 / 5f, m_paint);
		String[] words = { "\u5f00\u542f", "\u5173\u95ed" };
		for (int i = 0; i < 2; i++) {
			int[] r = Button(i);
			m_paint.setColor(i == m_pressed ? 0xFFFFC040 : (i == 0 ? 0xFF30A050 : 0xFFA03030));
			c.drawRect(r[0], r[1], r[2], r[3], m_paint);
			m_paint.setColor(0xFFFFFFFF);
			c.drawText(words[i], (r[0] + r[2]) / 2f, (r[1] + r[3]) / 2f + m_paint.getTextSize() / 3, m_paint);
		}
	}

	private int HitButton(float x, float y)
	{
		for (int i = 0; i < 2; i++) {
			int[] r = Button(i);
			if (x >= r[0] && x < r[2] && y >= r[1] && y < r[3]) return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		int hit = HitButton(e.getX(), e.getY());
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			m_pressed = hit;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			m_pressed = -1;
			invalidate();
			if (hit >= 0 && m_callback != null) {
				GameInterface.AnimationCompleteCallback cb = m_callback;
				m_callback = null;
				cb.onAnimationCompleted(hit == 0);
			}
			break;
		}
		return true;
	}

	public void destroySplash()
	{
		m_callback = null;
	}
}
