/*
 * A camera object that follows a target, keeps its position inside configured limits, and adds a
 * screen-shake offset on top. The target defaults to zGame.playerMC. Filters are int arrays held
 * in a static Vector and identified by type and GUID. ProcessMsg_Update runs Filter_DoAll and then
 * Update, and Update calls Shake_Update after positioning the camera. Shake state lives in one
 * static array, so every camera shares it: Shake_Start sets it and each Update advances it.
 */
package com.dorverel.app;

import com.dorverel.lib.zJYLib;

import java.util.Vector;

public class zCamera extends zObject
{
	public static final int CAM_FX_SHAKE = 1;
	public static final int CAM_FX_ZOOM = 2;
	public static final int CAM_FX_BLUR = 3 ;
	public static final int CAM_FX_RAIN = 4;
	
	/**
	 * Each filter int array stores its type in slot 0, its GUID in slot 1, and its data from slot
	 * 2 onward.
	 */
	public static final int IDX_FILTER_TYPE = 0;
	public static final int IDX_FILTER_GUID = 1;
	public static final int IDX_FILTER_DATA = 2;
	
	private static Vector Filters = new Vector(5);
	
	private final boolean Filter_Shake(final int[] filter_param)
	{
		return true;
	}

	private final boolean Filter_Zoom(final int[] filter_param)
	{
		return true;
	}

	private final boolean Filter_Blur(final int[] filter_param)
	{
		return true;
	}
	
	private final boolean Filter_Rain(final int[] filter_param)
	{
		return true;
	}

	private final void Filter_DoAll()
	{
		// The loop walks backwards so that removing element i does not shift the indices still to
		// be visited.
		for(int i= Filters.size() - 1; i>=0;--i)
		{
			// Any unknown type keeps this default and is removed. Every handler shown also returns
			// true, so each filter is dropped after one pass.
			boolean bShouldRemove = true;
			final int[] filter_data = (int[])Filters.elementAt(i);
			switch(filter_data[IDX_FILTER_TYPE])
			{
			case CAM_FX_SHAKE:
				bShouldRemove = Filter_Shake(filter_data);
				break;
			case CAM_FX_ZOOM:
				bShouldRemove = Filter_Zoom(filter_data);
				break;
			case CAM_FX_BLUR:
				bShouldRemove = Filter_Blur(filter_data);
				break;
			case CAM_FX_RAIN:
				bShouldRemove = Filter_Rain(filter_data);
				break;
			}
			
			if(bShouldRemove)
			{
				Filters.removeElementAt(i);
			}
		}
	}

	private static final void  Filter_Add(final int[] param)
	{
		Filters.addElement(param);
	}

	private static final void   Filter_Remove(final int GUID)
	{
		for(int i= Filters.size() - 1; i>=0;--i)
		{
			final int[] filter_data = (int[])Filters.elementAt(i);
			if(filter_data[IDX_FILTER_GUID] == GUID)
			{
				Filters.removeElementAt(i);
				// The loop stops at the first match, so only one filter is removed per call when
				// GUIDs are duplicated.
				break;
			}
		}
	}
	
	private static final void  Filter_RemovebyType(final int type)
	{
		// Unlike Filter_Remove, this removes every filter of the given type.
		for(int i= Filters.size() - 1; i>=0;--i)
		{
			final int[] filter_data = (int[])Filters.elementAt(i);
			if(filter_data[IDX_FILTER_TYPE] == type)
			{
				Filters.removeElementAt(i);
			}
		}
	}
	
	private int m_cameraW;
	private int m_cameraH;

	public void SetCameraWidthHeight(final int w,final int h)
	{
		m_cameraW = w;
		m_cameraH = h;
	}
	
	public final int GetCameraW()
	{
		return m_cameraW;
	}
	public final int GetCameraH()
	{
		return m_cameraH;
	}

	private int m_limitXmin ;
	private int m_limitXmax ;
	
	private int m_limitYmin ;
	private int m_limitYmax ;
	/**
	 * There is no check that min <= max. SetSafePos tests the minimum first, so min wins if they
	 * cross. Until this is called, all limits are 0 and positions clamp to 0.
	 */
	public void setLimit( final int minx, final int maxx, final int miny, final int maxy)
	{
		m_limitXmax = maxx;
		m_limitXmin = minx;
		m_limitYmax = maxy ;
		m_limitYmin = miny;     
	}

	private zObject m_target;
	public boolean ProcessMsg(final zMsg msg)
	{
		return  false;
	}
	
	private boolean ProcessMsg_Update(final  zMsg msg)
	{
		Filter_DoAll();
		Update();
		
		return  false;
	}

	public void Reset()
	{
		m_x = 0;
		m_y = 0;
		
		m_target = null;
	}
	
	public void SetTarget( final zObject target)
	{
		m_target = target;
	}
	public void FocusOn( final zObject target, final int viewportx ,final int viewporty)
	{
		SetTarget(target);
		
		final int half_screen_w = (zJYLib.GetScreenWidth() >> 1);
		final int half_screen_h = (zJYLib.GetScreenHeight() >> 1);

		// Worked example: on a 240x320 screen, viewport (120,160) with no target gives (0,0); with
		// a target at (500,300) it gives (500,300) before clamping.
		int newX = viewportx - half_screen_w;
		int newY = viewporty - half_screen_h;
		if(target != null)
		{
			newX += target.getPosX();
			newY += target.getPosY();
		}
		SetSafePos(newX,newY);
	}
	public void SetSafePos(int newX,int newY)
	{
		// With x limits of 0..1000, a newX of -20 becomes 0 and a newX of 1200 becomes 1000.
		if(newX < m_limitXmin)
			newX = m_limitXmin;
		else if(newX > m_limitXmax)
			newX = m_limitXmax;

		if(newY < m_limitYmin)
			newY = m_limitYmin;
		else if(newY > m_limitYmax)
			newY = m_limitYmax;

		setPos(newX,newY);
	}

	private int m_offsetX;
	private int m_offsetY;
	public void SetActorOffset(final int offsetX , final int offsetY)
	{
		m_offsetX = offsetX;
		m_offsetY = offsetY;
	}

	protected void Update()
	{
		// While flag 64 is set, neither following nor shaking runs.
		if(HasFlag(64))
			return;

		final int cameraW = GetCameraW();
		final int cameraH = GetCameraH();
		// After Reset clears the target, the next Update falls back to the player again.
		if(m_target == null && zGame.playerMC != null)
		{
			m_target = zGame.playerMC;
		}

		if(m_target != null)
		{
			// Worked example: target x 400, camera width 240 and offsetX 10 give 400-120-10 = 270.
			int newX =  m_target.getPosX()  - (cameraW >> 1) - m_offsetX;
			int newY =  m_target.getPosY()  - (cameraH >> 1) - m_offsetY;
			SetSafePos(newX,newY);
		}
		
		Shake_Update(this);
	}
//-------------------------------screen shaking-------------------------------
		private static final int	SHAKE_TIME			= 0;
		private static final int	SHAKE_OFFSET_X		= 1;
		private static final int	SHAKE_OFFSET_Y		= 2;
		private static final int	SHAKE_OFFSET_MAX_X	= 3;
		private static final int	SHAKE_OFFSET_MAX_Y	= 4;
		private static final int	SHAKE_SPEED_X		= 5;
		private static final int	SHAKE_SPEED_Y		= 6;
		
		private static final int  SHAKE_PARAM_COUNT = 7;

		private static int[] m_shakeData = new int[SHAKE_PARAM_COUNT];
		
		public static void Shake_Start(final int time, final int offsetX, final int offsetY,int offsetTime)
		{
			m_shakeData[SHAKE_TIME] = time;
			if (offsetX > 0)
			{
				// The starting offset is a random value shifted down by half of offsetX, converted
				// by I2F.
				m_shakeData[SHAKE_OFFSET_X] = zJYLib.I2F(
						((zJYLib.Math_Rand() % offsetX) - (offsetX >> 1)));
			}
			if (offsetY > 0)
			{
				m_shakeData[SHAKE_OFFSET_Y] = zJYLib.I2F(
						((zJYLib.Math_Rand() % offsetY) - (offsetY >> 1)));
			}

			// Max offsets are set even when the offset is 0 or less; in that case the start offset
			// keeps its previous value.
			m_shakeData[SHAKE_OFFSET_MAX_X] = zJYLib.I2F(offsetX);
			m_shakeData[SHAKE_OFFSET_MAX_Y] = zJYLib.I2F(offsetY);
			// Speed is twice the start offset divided by offsetTime. For example, a start offset
			// of 40 with offsetTime 4 gives 20 per time unit. An offsetTime of 0 throws
			// ArithmeticException.
			m_shakeData[SHAKE_SPEED_X] = ((m_shakeData[SHAKE_OFFSET_X] << 1) / offsetTime);
			m_shakeData[SHAKE_SPEED_Y] = ((m_shakeData[SHAKE_OFFSET_Y] << 1) / offsetTime);
		}
		
		public static void  Shake_Stop()
		{
			 m_shakeData[SHAKE_TIME] = 0;
		}
		
		public static void Shake_Update( final zCamera camera )
		{
			if( m_shakeData[SHAKE_TIME] > 0 )
			{
				final int frameTime = zGame.s_Tick_Paint_FrameDT;
				// Time counts down by the paint frame delta, and shaking ends once it is 0 or
				// below.
				m_shakeData[SHAKE_TIME] -= frameTime;

				{
					m_shakeData[SHAKE_OFFSET_X] += m_shakeData[SHAKE_SPEED_X] * frameTime;
					// On reaching the maximum magnitude, the offset snaps to plus or minus max by
					// direction and the speed reverses, so it bounces between the two.
					if( zJYLib.Math_Abs( m_shakeData[SHAKE_OFFSET_X] ) >= zJYLib.Math_Abs(m_shakeData[SHAKE_OFFSET_MAX_X]) )
					{
						if( m_shakeData[SHAKE_SPEED_X] > 0 )
						{
							m_shakeData[SHAKE_OFFSET_X] = m_shakeData[SHAKE_OFFSET_MAX_X];
						}
						else
						{
							m_shakeData[SHAKE_OFFSET_X] = -m_shakeData[SHAKE_OFFSET_MAX_X];
						}
						m_shakeData[SHAKE_SPEED_X] *= -1;
					}

					m_shakeData[SHAKE_OFFSET_Y] += m_shakeData[SHAKE_SPEED_Y] * frameTime;
					if( zJYLib.Math_Abs( m_shakeData[SHAKE_OFFSET_Y] ) >= zJYLib.Math_Abs(m_shakeData[SHAKE_OFFSET_MAX_Y]) )
					{
						if( m_shakeData[SHAKE_SPEED_Y] > 0 )
						{
							m_shakeData[SHAKE_OFFSET_Y] = m_shakeData[SHAKE_OFFSET_MAX_Y];
						}
						else
						{
							m_shakeData[SHAKE_OFFSET_Y] = -m_shakeData[SHAKE_OFFSET_MAX_Y];
						}
						m_shakeData[SHAKE_SPEED_Y] *= -1;
					}
					// Update calls this after SetSafePos, so the offset is applied on top of the
					// clamped position.
					camera.setFixPos(camera.m_x + m_shakeData[SHAKE_OFFSET_X],camera.m_y + m_shakeData[SHAKE_OFFSET_Y],false); 
				}
				
			}
		
		}
		//-----------------------------------------------------------------------------------------------------

}
