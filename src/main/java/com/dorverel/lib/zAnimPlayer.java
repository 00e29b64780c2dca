package com.dorverel.lib;

/**
 * Plays one animation of a sprite at a screen position. Time is in ms (1 tick = 50 ms). Loops:
 * n > 0 plays n times and then holds the last frame (IsAnimOver), anything else loops forever.
 * Setting the animation that is already playing (and not over) does not restart it, so callers
 * may set it every frame. Without a sprite, or for an animation the sprite lacks, nothing is
 * drawn and a finite play counts as over.
 */
public class zAnimPlayer
{
	static final int TICK_MS = 50;

	private zSprite m_sprite;
	private int m_x, m_y;
	private int m_anim;
	private int m_aframe;
	/** Time spent in the current animation frame, ms. */
	private int m_time;
	private int m_loop = -1;
	/** Plays completed since the animation (or its loop count) was set. */
	private int m_played;
	private boolean m_over;

	public zAnimPlayer(zSprite spr, int x, int y)
	{
		m_sprite = spr;
		m_x = x;
		m_y = y;
	}

	public static zAnimPlayer Create()
	{
		return new zAnimPlayer(null, 0, 0);
	}

	/** A new sprite starts the current animation over. */
	public void SetSprite(zSprite s)
	{
		if (s == m_sprite) return;
		m_sprite = s;
		Restart();
	}

	public zSprite GetSprite()
	{
		return m_sprite;
	}

	public void SetAnim(int anim, int loops)
	{
		if (anim == m_anim && !m_over) {
			if (loops != m_loop) SetLoop(loops);
			return;
		}
		m_anim = anim;
		m_loop = loops;
		Restart();
	}

	/** Loops forever. */
	public void SetAnim(int anim)
	{
		SetAnim(anim, -1);
	}

	public int GetAnim()
	{
		return m_anim;
	}

	/** Current animation frame index. */
	public int GetFrame()
	{
		return m_aframe;
	}

	/** {left, top, right, bottom} of an animation frame relative to the position; zeros without one. */
	public int[] GetFrameRect(int anim, int frame)
	{
		if (m_sprite == null || frame < 0 || frame >= m_sprite.GetAFrames(anim)) return new int[4];
		return m_sprite.GetAFrameRect(anim, frame);
	}

	public void SetPos(int x, int y)
	{
		m_x = x;
		m_y = y;
	}

	/** Plays counted from now: 1 = this play is the last. */
	public void SetLoop(int n)
	{
		m_loop = n;
		m_played = 0;
		m_over = false;
	}

	/** Advances by the frame time. */
	public void Update()
	{
		Update(GLLib.s_Tick_Paint_FrameDT);
	}

	public void Update(int dt)
	{
		if (m_over) return;
		int n = (m_sprite == null) ? 0 : m_sprite.GetAFrames(m_anim);
		if (n == 0) {
			if (m_loop > 0) m_over = true;
			return;
		}
		m_time += dt;
		while (true) {
			int len = Math.max(1, m_sprite.GetAFrameTime(m_anim, m_aframe)) * TICK_MS;
			if (m_time < len) break;
			m_time -= len;
			if (m_aframe + 1 < n) {
				m_aframe++;
			} else {
				m_played++;
				if (m_loop > 0 && m_played >= m_loop) {
					m_over = true;
					m_time = 0;
					break;
				}
				m_aframe = 0;
			}
		}
	}

	/** Draws the current frame on GLLib.g. */
	public void Render()
	{
		if (m_sprite == null || m_aframe >= m_sprite.GetAFrames(m_anim)) return;
		m_sprite.PaintAFrame(GLLib.g, m_anim, m_aframe, m_x, m_y, 0);
	}

	/** A finite play has finished. */
	public boolean IsAnimOver()
	{
		if (m_loop > 0 && (m_sprite == null || m_sprite.GetAFrames(m_anim) == 0)) return true;
		return m_over;
	}

	/** Back to a fresh player at the same position: no sprite, animation 0 looping. */
	public void Reset()
	{
		m_sprite = null;
		m_anim = 0;
		m_loop = -1;
		Restart();
	}

	private void Restart()
	{
		m_aframe = 0;
		m_time = 0;
		m_played = 0;
		m_over = false;
	}
}
