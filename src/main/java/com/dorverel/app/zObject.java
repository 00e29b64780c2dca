package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zAnimPlayer;

/**
 * Base of every game object: a unique GUID kept in zGlobal's registry, flags, a state, the
 * message codes it wants, a world position in fixed point and an optional view (an animation
 * player on a sprite). Objects that want code 6 are updated each frame by zMsg.UpdateAll, which
 * also queues them for painting.
 */
public abstract class zObject implements ziMsgHandler
{
	private static int s_nextGUID = 1;

	private final int m_guid;
	private int m_flags;
	private int m_state;
	int[] m_desireMsgs;

	public int[] Ints;
	/** World position, fixed point (GLLib.I2F of pixels). */
	public int m_x, m_y, m_z;
	public int m_layerID;
	public int m_screenX, m_screenY;
	public zAnimPlayer view_AniPlayer;
	public int view_curAnim;
	public boolean VisibleObjs_Added;

	public zObject()
	{
		synchronized (zObject.class) {
			m_guid = s_nextGUID++;
		}
		zGlobal.GetObjHashMap().put(m_guid, this);
	}

	public abstract boolean ProcessMsg(zMsg msg);

	protected void Update()
	{
	}

	protected void Draw()
	{
		View_Draw();
	}

	/** Leaves the GUID registry and drops the view. */
	public void Clean()
	{
		zGlobal.GetObjHashMap().remove(m_guid);
		view_AniPlayer = null;
		VisibleObjs_Added = false;
	}

	public void SwitchState(int state)
	{
		m_state = state;
	}

	public int getState()
	{
		return m_state;
	}

	public void SetFlag(int mask, boolean on)
	{
		if (on) m_flags |= mask;
		else m_flags &= ~mask;
	}

	public boolean HasFlag(int mask)
	{
		return (m_flags & mask) != 0;
	}

	public void ClearFlag()
	{
		m_flags = 0;
	}

	public void SetDesireMsgs(int[] codes)
	{
		m_desireMsgs = codes;
	}

	/** Wants the code, or wants touches and the code is a key: both are the player's input. */
	boolean Desires(int code)
	{
		int[] d = m_desireMsgs;
		if (d == null) return false;
		for (int i = 0; i < d.length; i++) {
			if (d[i] == code || (code == zMsg.MSG_KEY && d[i] == zMsg.MSG_TOUCH)) return true;
		}
		return false;
	}

	public int GetGUID()
	{
		return m_guid;
	}

	public void setLayerID(int id)
	{
		m_layerID = id;
	}

	public void setPos(int x, int y)
	{
		m_x = GLLib.I2F(x);
		m_y = GLLib.I2F(y);
	}

	public void setFixPos(int fx, int fy, boolean b)
	{
		m_x = fx;
		m_y = fy;
	}

	public void setFixPosX(int fx)
	{
		m_x = fx;
	}

	public void setFixPosY(int fy)
	{
		m_y = fy;
	}

	public void setPosZ(int z)
	{
		m_z = z;
	}

	public void setPosX(int x)
	{
		m_x = GLLib.I2F(x);
	}

	public void setPosY(int y)
	{
		m_y = GLLib.I2F(y);
	}

	public int getPosX()
	{
		return GLLib.F2I(m_x);
	}

	public int getPosY()
	{
		return GLLib.F2I(m_y);
	}

	/** Screen position: world pixels less the camera's top left corner. */
	public void ComputerScreenPos()
	{
		m_screenX = getPosX() - zGame.Camera.getPosX();
		m_screenY = getPosY() - zGame.Camera.getPosY();
	}

	/** Whether the view's current frame, or the position when there is none, touches the screen. */
	public boolean TestPaintInScreen()
	{
		ComputerScreenPos();
		int[] r = { -16, -16, 16, 16 };
		if (view_AniPlayer != null && view_AniPlayer.GetSprite() != null) {
			r = view_AniPlayer.GetFrameRect(view_AniPlayer.GetAnim(), view_AniPlayer.GetFrame());
		}
		return m_screenX + r[2] >= 0 && m_screenX + r[0] < GLLib.GetScreenWidth()
			&& m_screenY + r[3] >= 0 && m_screenY + r[1] < GLLib.GetScreenHeight();
	}

	/** Paint order: objects lower on the map, and then higher up in z, are painted later. */
	public int GetZOrder()
	{
		return getPosY() + m_z;
	}

	/** A shared view is the sprite with the view's id; anim -1 keeps the current one. */
	public void View_SetView(int viewId, Object ref, int anim)
	{
		View_InitSprite(viewId);
		if (anim >= 0) View_SetAnim(anim, -1);
	}

	public void View_InitSprite(int spriteId)
	{
		if (view_AniPlayer == null) view_AniPlayer = zAnimPlayer.Create();
		view_AniPlayer.SetSprite(zServiceSprite.Get(spriteId));
	}

	/** A character view stands in its first animation until told otherwise. */
	public void View_InitChar()
	{
		View_SetAnim(0, -1);
	}

	public void View_SetAnim(int anim, int loop)
	{
		view_curAnim = anim;
		if (view_AniPlayer != null) view_AniPlayer.SetAnim(anim, loop);
	}

	public void View_Update()
	{
		if (view_AniPlayer != null) view_AniPlayer.Update();
	}

	public void View_Draw()
	{
		if (view_AniPlayer != null) {
			ComputerScreenPos();
			view_AniPlayer.SetPos(m_screenX, m_screenY);
			view_AniPlayer.Render();
		}
	}
}
