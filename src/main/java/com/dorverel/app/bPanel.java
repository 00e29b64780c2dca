/*
 * Builds the base in-game panel that draws the shared panel chrome and reports the player's
 * attributes, and previews how they change when equipment is swapped. Show loads the shared
 * sprites once into static fields, sets display flag 16 and marks a panel as running; Close clears
 * both only if that flag is set. Layout calls depend on order: SetRect must run before
 * SetMoneyBarParam and SetTitleBarParam, which read the panel rectangle, and ComputeSecAttr must
 * run before PreEquip, which starts from the attribute fields it fills. Static state (s_curPanel,
 * m_curFrame, the sprites) is shared by every panel instance, so setting it on one panel affects
 * the others. The static drawing helpers (DrawNum, DrawNumAndLine, DrawNumBar) paint digits and
 * bars from frames of s_panelUISprite.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.cParam;
import com.dorverel.lib.zAnimPlayer;
import com.dorverel.lib.zJYLib;
import com.dorverel.lib.zSprite;
import com.dorverel.lib.zgUtil;

public class bPanel extends zObject 
{
	/**
	 * Set by SetBoxParam: the width of the top line frame and the height of the left line frame of
	 * a box sprite.
	 */
	public int m_boxXLineLen;
	public int m_boxYLineLen;
	
	/**
	 * STATE_SELECT is the state Show switches to.
	 */
	public static final int STATE_SELECT 					  	= 1;
	public static final int STATE_ENTER 					  	= 2;
	
	/**
	 * Anchors for DrawNum and DrawNumAndLine; any value other than LEFT takes the right-aligned
	 * path.
	 */
	public static final int LEFT 								= 0;
	public static final int RIGHT 								= 1;
	
	/**
	 * Colour indices choose the first digit frame in DrawNum and the separator frame in
	 * DrawNumAndLine; a value outside 0..6 leaves DrawNum's offset at 0 and the separator frame at
	 * -1.
	 */
	public static final int PANEL_NUM_COLOR_RED					= 0;
	public static final int PANEL_NUM_COLOR_BLUE				= 1;
	public static final int PANEL_NUM_COLOR_GREEN				= 2;
	public static final int PANEL_NUM_COLOR_WHITE				= 3;
	public static final int PANEL_NUM_COLOR_YELLOW				= 4;
	public static final int PANEL_NUM_COLOR_WHITE_BLACK			= 5;
	public static final int PANEL_NUM_COLOR_RED_BLACK			= 6;
	
	public static final int OFFSET_X 							= 8;
	
	public static final int LIST_BAR_OFFSET_X 					= -5;
	
	/**
	 * SetRect centres a panel of this size on the screen.
	 */
	public static final int PANEL_W 							= 176;
	
	public static final int PANEL_H 							= 204;
	
	public static final int TOP_SPACE 							= 31;	
	
	public static final int BOTTOM_SPACE 						= 30;
	
	public static final int ICON_SIZE 							= 32;
	
	public static final int TEXT_H 								= 15;
	
	public static final int PANEL_TITLE_FRAME_H 				= 22;
	
	public static final int PANEL_TITLE_OVER_W 					= 20;
	
	public static final int LIST_POINTER_H 						= 3;
	
	public static final int BG_CORLOR 							= 0x000000;
	
	public static final int BORDER_CORLOR 						= 0x727272;
	
	public static final int BORDER_SPACE 						= 2;
	
	public static final int SOFT_KEY_HEIGHT 					= 16;
	
	public static final int SOFT_KEY_WIDTH 						= 28;
	
	public static final int SOFT_KEY_TO_MOENY_BAR_SPACE			= 10;
	
	public static final int MONEY_BAR_BOTTOM_SPACE				= 7;
	
	/**
	 * Screen point where DrawPanelUI right-aligns the player's money.
	 */
	public static final int MONEY_X 							= 665;
	
	public static final int MONEY_Y 							= 78;
	
	/**
	 * Width of the translucent box in DrawAlphaBox, centred horizontally, so it starts at half the
	 * screen width minus 255.
	 */
	public static final int ALPHA_BOX_W 						= 510;
		
	/**
	 * Change of an attribute when previewing equipment
	 */
	public static final int ATTR_STATE_UP 						= 1;
	public static final int ATTR_STATE_DOWN 					= -1;
	public static final int ATTR_STATE_NORMAL 					= 0;
	
	public int m_panelX;
	public int m_panelY;
	public int m_panelW;
	public int m_panelH;
	public int m_maxHP;
	public int m_maxMP;
	
	/**
	 * Static, so SetCurFrame or SetLayout on any panel changes the frame that IsMCPanel and
	 * DrawMCPanelTitleBar read for all panels.
	 */
	public static int m_curFrame;
	
	public static int m_curVending;
	
	public int m_agi;
	public int m_atk;
	public int m_cri;
	public int m_def;
	public int m_flee;
	public int m_hit;
	public int m_int;
	public int m_luk;
	public int m_str;
	public int m_tena;
	public int m_vit;
	
	public String m_title = "";
	
	/**
	 * Secondary attributes
	 */
	public int[] m_secAttr = null; 
	
	/**
	 * Change state of each secondary attribute
	 */
	public int[] m_attrState = null;
	
	/**
	 * Holds one of the PANEL_* values; DrawPanelUI maps it to a background frame.
	 */
	public static int s_curPanel;
	
	/**
	 * Created once by Show or LoadPanelSprite and kept afterwards; s_view_Sprite is the sprite
	 * held by this player.
	 */
	public static zAnimPlayer			s_view_AniPlayer			= null;
	public static zSprite				s_view_Sprite				= null;
	
	/**
	 * One player reused for every item icon, re-pointed to the item's sprite and animation on each
	 * DrawItemIcon call.
	 */
	public static zAnimPlayer 			s_itemAnimPlayer 			= null;
	
	public static zSprite 				s_panelUISprite 			= null;
	
	public static boolean 				isPanelRunning 				= false;
	
	public static int[]					s_buttonCloseRect			= {630, 390, 80, 80};
	
	/**
	 * -1 draws nothing; a value of zero or more is painted by DrawPanelUI at the close-button
	 * position.
	 */
	public static int					s_buttonPressFrame			= -1;
	
	/**
	 * PANEL_* values go in s_curPanel and PANEL_FRAME_* values in m_curFrame; the two sets are
	 * numbered separately, for example PANEL_TASK is 3 but PANEL_FRAME_TASK is 4.
	 */
	final static public int PANEL_CHAR 								= 0;
	
	final static public int PANEL_PACK	  							= 1;
	
	final static public int PANEL_SKILL  							= 2;
	
	final static public int PANEL_TASK 								= 3;

	final static public int PANEL_SYSTEM	 						= 4;
	
	final static public int PANEL_JOB_SELECT 						= 5;
	
	final static public int PANEL_BUY 								= 6;
	
	final static public int PANEL_SELL 								= 7;
	
	final static public int PANEL_COMBINE 							= 8;
	
	final static public int PANEL_COMBINE_QUERY 					= 9;
	
	final static public int PANEL_FRAME_CHAR 						= 0;
	
	final static public int PANEL_FRAME_PACK 						= 1;
	
	final static public int PANEL_FRAME_SKILL 						= 2;
	
	final static public int PANEL_FRAME_FRIEND 						= 3;
	
	final static public int PANEL_FRAME_TASK						= 4;
	
	final static public int PANEL_FRAME_SYSTEM						= 5;
	
	final static public int PANEL_FRAME_BUY 						= 6;
	
	final static public int PANEL_FRAME_SELL 						= 7;
	
	final static public int PANEL_FRAME_COMBINE 					= 8;
	
	final static public int PANEL_FRAME_COMBINE_REQ 				= 9;
	
	final static public int PANEL_FRAME_STORAGE_SAVE 				= 10;
	
	final static public int PANEL_FRAME_STORAGE_TAKE 				= 11;
	
	protected boolean m_rskDirectClose;
	
	public static void SetCurPanel(int panel)
	{
		s_curPanel = panel;
	}

	public void SetTitle(String title)
	{
		m_title = title;
	}

	/**
	 * Only forwards to SetCurFrame, so the layout is the shared static frame.
	 */
	public void SetLayout(int frame)
	{
		SetCurFrame(frame);
	}
	
	/**
	 * Centres the fixed 176x204 panel; for example, a 480-pixel-wide screen gives m_panelX = (480
	 * - 176) >> 1 = 152, and an odd remainder rounds down.
	 */
	public final void SetRect()
	{
		m_panelW = PANEL_W;
		m_panelH = PANEL_H;
		m_panelX = (zGame.GetScreenWidth() - m_panelW) >> 1;
		m_panelY = (zGame.GetScreenHeight() - m_panelH) >> 1;		
	}
	
	final public void SetCurFrame(int frame)
	{
		m_curFrame = frame;
	}
	
	final public void SetVending(int vending)
	{
		m_curVending = vending;
	}
	
	/**
	 * Show sets flag 16, which Close tests, so each Close only takes effect after a Show.
	 */
	public void Show()
	{
		super.SwitchState(STATE_SELECT);
		
		SetFlag(16,true);
		
		int panelSpr = 4;
		
		// The null check makes the view sprite load only on the first Show; later panels reuse it.
		if(s_view_AniPlayer == null)
		{
			Panel_SetSprite( zServiceSprite.Get(panelSpr));
			s_view_Sprite = s_view_AniPlayer.GetSprite();
		}
		isPanelRunning = true;
		
		zGame.Softkeys_Reset();
		
		// The UI sprite is also loaded lazily and then kept for all panels and the static draw
		// helpers.
		if (s_panelUISprite == null)
			s_panelUISprite = zServiceSprite.Get( 9 );
		
		zGame.ResetCurPoint();
	}
	
	/**
	 * Performs the same one-time view sprite load as Show, without changing state, flags, soft
	 * keys or the running flag.
	 */
	public static void LoadPanelSprite() {
		int panelSpr = 4;
		if(s_view_AniPlayer == null) {
			Panel_SetSprite(zServiceSprite.Get(panelSpr));
			s_view_Sprite = s_view_AniPlayer.GetSprite();
		}
	}

	/**
	 * Reads the box line lengths from the given frames of the sprite.
	 */
	public void SetBoxParam ( zSprite boxViewSprite , int leftLineFrame , int topLineFrame )
	{
		m_boxXLineLen = boxViewSprite.GetFrameWidth ( topLineFrame ); 
		m_boxYLineLen = boxViewSprite.GetFrameHeight ( leftLineFrame ); 
	}
	private int m_moneyBarLeftLen;
	private int	m_moneyBarMidLen;
	private int m_moneyBarRightLen;
	private int m_titleBarLeftLen;
	private int m_titleBarMidLen;
	private int m_titleBarRightLen;
	private int m_moneyBarX;
	private int m_moneyBarY;
	private int m_moneyBarW;
	private int m_moneyBarH;
	private int m_titleBarX;
	private int m_titleBarY;
	private int m_titleBarW;
	private int m_titleBarH;
	/**
	 * The bar is the panel width minus 46 pixels per side: with PANEL_W 176 it is 84 wide at
	 * m_panelX + 46. Its height is taken from the middle frame's width, and it sits 7 pixels above
	 * the panel's bottom edge.
	 */
	public void SetMoneyBarParam(zSprite barViewSprite,int leftFrame,int midFrame,int rightFrame)
	{
		m_moneyBarLeftLen = barViewSprite.GetFrameWidth(leftFrame);
		m_moneyBarMidLen = barViewSprite.GetFrameWidth(midFrame);
		m_moneyBarRightLen = barViewSprite.GetFrameWidth(rightFrame);
		m_moneyBarW 	= m_panelW - 46*2;
		m_moneyBarH		= m_moneyBarMidLen;
		m_moneyBarX = m_panelX + ((m_panelW-m_moneyBarW)>>1);
		m_moneyBarY = m_panelY + m_panelH - m_moneyBarH - MONEY_BAR_BOTTOM_SPACE;
	}
	/**
	 * The title bar is 20 pixels wider than the panel and starts 10 pixels to its left, so it
	 * extends 10 pixels past each side; its height is the middle frame's width.
	 */
	public void SetTitleBarParam(zSprite barViewSprite,int leftFrame,int midFrame,int rightFrame)
	{
		m_titleBarLeftLen = barViewSprite.GetFrameWidth(leftFrame);
		m_titleBarMidLen = barViewSprite.GetFrameWidth(midFrame);
		m_titleBarRightLen = barViewSprite.GetFrameWidth(rightFrame);
		m_titleBarW 	= m_panelW + PANEL_TITLE_OVER_W;
		m_titleBarH		= m_titleBarMidLen;
		m_titleBarX = m_panelX - PANEL_TITLE_OVER_W/2;
		m_titleBarY = m_panelY;
	}

	/**
	 * A second Close without an intervening Show finds flag 16 cleared and does nothing.
	 */
	public void Close()
	{
		if(HasFlag(16))
		{
			SetFlag(16,false);
			isPanelRunning = false;
			
			// The property and menu soft keys are restored only when no cinematic is playing.
			if ( !zGame.Cinematics.isPlaying() )
				zGame.Softkeys_Set( zGame.SOFTKEY_PROPERTY, zGame.SOFTKEY_MENU, true );
			
			zGame.ResetCurPoint();
		}
	}
	
	@Override
	public void Draw()
	{
		DrawPanelUI();
	}
	
	/**
	 * Draws the dimmed background, the panel frame and the money amount
	 */
	public void DrawPanelUI()
	{
		// Dims the whole screen with black at alpha 0xAF (175 of 255) before the panel is drawn.
		zgUtil.DrawBox( 0, 0, zGame.GetScreenWidth(), zGame.GetScreenHeight(),
				0xAF << 24 | 0x000000, true, false);

		// An s_curPanel value with no case leaves -1, which skips the background frame but still
		// draws the money below.
		int panelFrame = -1;
		switch (s_curPanel)
		{
		case PANEL_CHAR:
			panelFrame = 2;
			break;
		case PANEL_PACK:
			panelFrame = 3;			
			break;
		case PANEL_SKILL:
			panelFrame = 4;			
			break;
		case PANEL_TASK:
			panelFrame = 5;			
			break;
		case PANEL_SYSTEM:		
			panelFrame = 6;			
			break;	
		case PANEL_JOB_SELECT:
			panelFrame = 0;
			break;
		case PANEL_BUY:
			panelFrame = 8;
			break;
		case PANEL_SELL:
			panelFrame = 7;
			break;
		case PANEL_COMBINE:
			panelFrame = 9;
			break;
		case PANEL_COMBINE_QUERY:
			panelFrame = 10;
			break;
		}

		if ( s_panelUISprite != null && panelFrame >= 0 )
		{
			s_panelUISprite.PaintFrame( panelFrame, 
					(zGame.GetScreenWidth() >> 1), 
					(zGame.GetScreenHeight() >> 1),
					0
					);
		}
		
		if ( s_buttonPressFrame >= 0 ) 
		{
			s_panelUISprite.PaintFrame( s_buttonPressFrame, zPanelManage.CLOSE_X, zPanelManage.CLOSE_Y, 0 );
		}

		// Only PANEL_JOB_SELECT maps to frame 0, so it is the one panel drawn without money.
		if ( panelFrame != 0 )
		{
			if ( zGame.playerMC != null )
			{
				int money = zGame.playerMC.GetMoney();
				
				// RIGHT anchoring makes the last digit end at MONEY_X however many digits the
				// amount has.
				DrawNum( MONEY_X, MONEY_Y, money, PANEL_NUM_COLOR_YELLOW, RIGHT);
			}
		}
	}
	
	/**
	 * The frame-203 edge piece is painted at the top y and again at y + h, centred on the same x.
	 */
	public static void DrawAlphaBox(int y,int h)
	{
		if ( s_panelUISprite != null )
		{
			int x = zGame.GetScreenWidth() >> 1;
			GLLib.AlphaRect_SetColor( 0xAF << 24 | 0x000000 );
			GLLib.AlphaRect_Draw( 
					GLLib.g, 
					x - (ALPHA_BOX_W >> 1), 
					y,
					ALPHA_BOX_W, 
					h );
			// top and bottom edges
			s_panelUISprite.PaintFrame( 203, x, y, 0 );
			s_panelUISprite.PaintFrame( 203, x, y + h, 0 );
		}
	}
	
	/**
	 * The item, select and title frames (0, 1 and 11 of the view sprite) are silently skipped
	 * until the view sprite has been loaded.
	 */
	public void DrawItemFrame( int posX , int posY )
	{
		if (s_view_Sprite != null )
		{
			s_view_Sprite.PaintFrame ( 0,posX,posY , 0 );
		}
	}
	
	public void DrawSelectFrame( int posX , int posY )
	{
		if (s_view_Sprite != null )
		{
			s_view_Sprite.PaintFrame ( 1,posX,posY , 0 );
		}
	}
	
	public void DrawTitleFrame( int posX , int posY )
	{
		if (s_view_Sprite != null )
		{
			s_view_Sprite.PaintFrame ( 11,posX,posY , 0 );
		}
	}
	
	/**
	 * Uses the geometry from SetMoneyBarParam, so that call must come first. The amount's x is
	 * m_panelX + 176 - 28 - 10 - 10 = m_panelX + 128.
	 */
	public void DrawMoneyBar()
	{
		zgUtil.DrawBar(m_moneyBarX,m_moneyBarY,m_moneyBarW,
				s_view_Sprite,15,16,17,
				m_moneyBarLeftLen,m_moneyBarMidLen,m_moneyBarRightLen);
		int money = zGame.playerMC.GetMoney();
		zGame.MainFont.SetCurrentPalette( zGame.FONTS_COLOR_ORANGE_B_BLACK );
		zGame.MainFont.DrawString(GLLib.g	, String.valueOf(money)
				, 
				m_panelX + m_panelW - SOFT_KEY_WIDTH - SOFT_KEY_TO_MOENY_BAR_SPACE - 10
				, 
				m_moneyBarY + 1 
				,24);
				
	}
	
	/**
	 * Always labels the left soft key OK and the right one Back.
	 */
	public void DrawSoftKey()
	{
		int ls = zGame.SOFTKEY_OK;
		int rs = zGame.SOFTKEY_BACK;
		zGame.MainFont.SetCurrentPalette( zGame.FONTS_COLOR_WHITE_B_BLACK );
		zVirtualPad.SoftKey_DrawBG();
		zVirtualPad.SoftKey_Draw( zVirtualPad.LEFT_SOFTKEY , ls );
		zVirtualPad.SoftKey_Draw( zVirtualPad.RIGHT_SOFTKEY , rs );
	}
	
	/**
	 * Entry 1 of the item definition is the sprite id and entry 2 the animation. Update then
	 * Render advance and paint the animation on each call.
	 */
	public void DrawItemIcon( int itemID, int posX, int posY )
	{
		try
		{
			short[] itemDef = zItem.GetDef( itemID );
			int itemSpr = itemDef[ 1 ];
			int itemAnim = itemDef[ 2 ];
			zSprite tempSpr = zServiceSprite.Get( itemSpr );
			if(s_itemAnimPlayer == null)
			{
				s_itemAnimPlayer = zAnimPlayer.Create();
			}
			if(s_itemAnimPlayer != null)
			{
				s_itemAnimPlayer.SetSprite(tempSpr);
				s_itemAnimPlayer.SetPos(posX,posY);
				s_itemAnimPlayer.SetAnim(itemAnim);
				s_itemAnimPlayer.Update();
				s_itemAnimPlayer.Render();
			}
		}
		catch( Exception e )
		{
			zgUtil.Err( "\u914d\u7f6e\u9519\u8bef\uff0citemID = " + itemID );
		}
	}
	
	public void DrawEquipTagIcon( int posX, int posY )
	{
		if ( s_panelUISprite != null )
		{
			s_panelUISprite.PaintFrame( 205, posX, posY, 0 );
		}
	}

	/**
	 * A null sprite is logged and leaves the player unchanged, so it may stay null; otherwise the
	 * player is created once and re-pointed.
	 */
	final public static void Panel_SetSprite(zSprite spr)
	{
		if (spr == null)
		{
			zgUtil.Dbg("null sprite in SetSprite()!");
			return;
		}
		if (s_view_AniPlayer == null)
		{
			s_view_AniPlayer = zAnimPlayer.Create();
		}
		s_view_AniPlayer.SetSprite(spr);
	}
	
	/**
	 * Returns false for every message.
	 */
	@Override
	public boolean ProcessMsg(zMsg msg) 
	{
		return false;
	}
	
	/**
	 * Draws a scroll bar for a list
	 * 
	 * @param listBarX		bar x
	 * @param listBarY		bar y
	 * @param listPointerH	pointer size
	 * @param listBarH		bar length
	 * @param currentRow	current row
	 * @param showRow 		rows visible at once
	 * @param maxRow		total rows
	 */
	public void DrawListBar( int listBarX ,int listBarY ,int listPointerH , int listBarH ,int currentRow ,int showRow ,int maxRow )
	{
		// The bar is drawn only when the rows do not all fit on screen.
		if(maxRow > showRow)
		{		
		{
			zJYLib.SetColor(0xffffff);
			zJYLib.DrawRect(listBarX ,listBarY ,listPointerH,listBarH );
			
			// pixels the pointer moves per row
			int offsetListH = (listBarH - listPointerH) / (maxRow-1);
			// leftover pixels, spread one each over the first rows
			int remaindListH = (listBarH - listPointerH) % (maxRow-1); 
			
			int listCosurY;
			
			// The first remaindListH rows each step offsetListH + 1. Example: bar 100, pointer 3,
			// 10 rows gives 97 pixels of travel, step 10, remainder 7, so row 7 is at +77, row 8
			// at +87 and row 9 at +97, the bottom.
			if ( currentRow <= remaindListH )
			{
				listCosurY = (listBarY ) + (offsetListH + 1)*( currentRow );	
			}
			else
			{
				listCosurY = (listBarY ) + ( (currentRow - remaindListH) * offsetListH )+ ( (offsetListH + 1)*remaindListH );
			}
			// A row equal to maxRow is pinned to the bottom of the bar.
			if (currentRow == maxRow )
			{
				listCosurY = listBarY + listBarH- listPointerH;
			}

			zJYLib.SetColor(0xff0000);
			// The pointer is filled one pixel inside its square so the outline drawn above stays
			// visible.
			zJYLib.FillRect( listBarX+1 ,listCosurY+1 ,listPointerH-1 ,listPointerH-1);
		}
		}
	}
	
	/**
	 * True only for the character, pack, skill, friend and task frames.
	 */
	public boolean IsMCPanel()
	{
		boolean isMCPanel = false;
		switch (m_curFrame)
		{
		case PANEL_FRAME_CHAR:
		case PANEL_FRAME_PACK:
		case PANEL_FRAME_SKILL:
		case PANEL_FRAME_FRIEND:
		case PANEL_FRAME_TASK:
			isMCPanel = true;
			break;
		}
		return isMCPanel;
	}
	/**
	 * Tab labels drawn left to right; index i is the tab highlighted by DrawMCPanelTitleBar.
	 */
	public static String[] s_mcTabNames = {"\u4eba\u7269", "\u80cc\u5305", "\u6280\u80fd", "\u4efb\u52a1"};
	public static int TITLE_OFFSET_X = 14;
	public static int FONT_W =24;
	/**
	 * Spaces the four labels evenly: space = (176 - 28) / 4 - 24 = 13, so tab i starts at m_panelX
	 * + 6 + 37 * i + 14, i.e. +20 for i = 0 and +57 for i = 1.
	 */
	public void DrawMCPanelTitleBar()
	{
		zgUtil.DrawBar(m_titleBarX,m_titleBarY,m_titleBarW,
				s_view_Sprite,12,14,13,
				m_titleBarLeftLen,m_titleBarMidLen,m_titleBarRightLen);

		int len = s_mcTabNames.length;
		int space = (m_panelW- 2*TITLE_OFFSET_X)/len-FONT_W;
		for( int i =0;i<len;i++)
		{
			int needPal = -1;
			// The tab for the current frame is orange and the others white; the friend and task
			// frames both highlight index 3.
			switch (m_curFrame)
			{
			case PANEL_FRAME_CHAR:
				if(i == 0)
					needPal = zGame.FONTS_COLOR_ORANGE_B_BLACK;
				else
					needPal = zGame.FONTS_COLOR_WHITE_B_BLACK;
				break;
			case PANEL_FRAME_PACK:
				if(i == 1)
					needPal = zGame.FONTS_COLOR_ORANGE_B_BLACK;
				else
					needPal = zGame.FONTS_COLOR_WHITE_B_BLACK;
				break;
			case PANEL_FRAME_SKILL:

				if(i == 2)
					needPal = zGame.FONTS_COLOR_ORANGE_B_BLACK;
				else
					needPal = zGame.FONTS_COLOR_WHITE_B_BLACK;
				break;
			case PANEL_FRAME_TASK:
				if(i == 3)
					needPal = zGame.FONTS_COLOR_ORANGE_B_BLACK;
				else
					needPal = zGame.FONTS_COLOR_WHITE_B_BLACK;
				break;
			case PANEL_FRAME_FRIEND:
				if(i == 3)
					needPal = zGame.FONTS_COLOR_ORANGE_B_BLACK;
				else
					needPal = zGame.FONTS_COLOR_WHITE_B_BLACK;
				break;
			}
			// For a non-tab frame the palette is not set, so the labels keep whatever palette was
			// last set.
			if(needPal!=-1){
				zGame.MainFont.SetCurrentPalette(needPal);
			}
			zGame.MainFont.DrawString(GLLib.g	, 
					s_mcTabNames[i]	
					, 
					m_panelX + (space>>1) + ((FONT_W+space)*i) + TITLE_OFFSET_X
					, 
					m_panelY + 4	
					,20);
		}
	}

	/**
	 * Draws a number with digit frames of the panel sprite
	 * @param posX
	 * @param posY
	 * @param num
	 * @param color
	 * @param anchor LEFT draws rightwards from posX, otherwise leftwards
	 * @return width drawn, negative when drawn leftwards
	 */
	public static int DrawNum(int posX, int posY, int num,int color,int anchor)
	{
		// Digit frames are frameOffset plus the digit, e.g. 305 in yellow uses frames 124, 121 and
		// 126, with 1 pixel between digits.
		int width 		= 0;
		String numStr  	= String.valueOf(num);
		int size		= numStr.length();
		
		int drawnWidth = 0;
		int frameOffset = 0;
		
		switch ( color )
		{
			case PANEL_NUM_COLOR_RED:
			{
				frameOffset = 110;
				break;
			}
			case PANEL_NUM_COLOR_BLUE:
			{
				frameOffset = 99;
				break;
			}
			case PANEL_NUM_COLOR_GREEN:
			{
				frameOffset = 99;
				break;
			}
			case PANEL_NUM_COLOR_WHITE:
			{
				frameOffset = 132;
				break;
			}
			case PANEL_NUM_COLOR_YELLOW:
			{
				frameOffset = 121;
				break;
			}
			case PANEL_NUM_COLOR_WHITE_BLACK:
			{
				frameOffset = 143;
				break;
			}
			case PANEL_NUM_COLOR_RED_BLACK:
			{
				frameOffset = 88;
				break;
			}
		}
		if(size != 0 )
		{			
			
			if(anchor == LEFT ){
				for(int i = 0; i < size; i++)
				{
					int frame = numStr.charAt(i) + frameOffset - '0'; 
					int posx = posX + drawnWidth;
					int posy = posY;
					s_panelUISprite.PaintFrame(GLLib.g, frame , posx , posy , 0);
					drawnWidth += s_panelUISprite.GetFrameWidth(frame) + 1;
				}
			}
			else{
				// Right anchoring walks from the last digit and moves left before each paint, so
				// the returned width is negative.
				for(int i = size - 1; i >= 0; i--)
				{
					int frame = numStr.charAt(i) + frameOffset - '0'; 
					drawnWidth -=  s_panelUISprite.GetFrameWidth(frame) + 1;
					int posx = posX + drawnWidth;
					int posy = posY;
					s_panelUISprite.PaintFrame(GLLib.g, frame , posx , posy , 0);
				}
			}
			width = drawnWidth;
		}
		return width;
	}
	/**
	 * Draws "first, separator, second". With LEFT, the separator goes where the first number ends
	 * and the second starts 4 pixels past the separator's x. Otherwise the second number is
	 * right-aligned at posX, the separator is drawn 6 pixels left of it, and the first ends 10
	 * pixels left of the second; if the second spans -20, the separator is at posX - 26 and the
	 * first ends at posX - 30.
	 */
	public static void DrawNumAndLine(int posX, int posY,int numFirst, int numSecond,int color,int anchor)
	{
		int space = 4;
		int lineWidth  = 6;
		int lineFrame = -1; 
		switch ( color )
		{
			case PANEL_NUM_COLOR_RED:
			{
				lineFrame  = 109;
				break;
			}
			case PANEL_NUM_COLOR_BLUE:
			{
				lineFrame  = 98;
				break;
			}
			case PANEL_NUM_COLOR_GREEN:
			{
				lineFrame  = 98;
				break;
			}
			case PANEL_NUM_COLOR_WHITE:
			{
				lineFrame  = 131;
				break;
			}
			case PANEL_NUM_COLOR_YELLOW:
			{
				lineFrame  = 120;
				break;
			}
			case PANEL_NUM_COLOR_WHITE_BLACK:
			{
				lineFrame  = 142;
				break;
			}
			case PANEL_NUM_COLOR_RED_BLACK:
			{
				lineFrame  = 87;
				break;
			}
		}
		if(anchor == LEFT)
		{
			int numOffset = DrawNum( posX , posY , numFirst , color, anchor) ;
			s_panelUISprite.PaintFrame(GLLib.g, lineFrame , posX + numOffset , posY , 0);
			numOffset += space;
			
			DrawNum(posX + numOffset, posY, numSecond, color, anchor );

		}
		else 
		{
			int numOffset = DrawNum( posX , posY , numSecond, color, anchor) ;
			s_panelUISprite.PaintFrame(GLLib.g, lineFrame , posX + numOffset - lineWidth, posY , 0);
			numOffset -= lineWidth + space;
			DrawNum(posX + numOffset, posY, numFirst, color, anchor);
		}
	}
	/**
	 * Draws a bar filled in proportion numFirst / numSecond
	 * @param posX
	 * @param posY
	 * @param numFirst	current value
	 * @param numSecond	maximum value
	 * @param bar  	fill frame
	 * @param bottomBar  	background frame
	 */
	public static void DrawNumBar( int posX , int posY , int numFirst,int numSecond, int bar, int bottomBar)
	{
		// The fill width is frameWidth * numFirst / numSecond, e.g. 60 * 30 / 120 = 15. Both
		// values zero or negative, and equal, become 1/1 and show a full bar.
		int x = posX;
		int y = posY;
		int numF = numFirst;
		int numS = numSecond;

		int frameWidth = s_panelUISprite.GetFrameWidth( bottomBar );
		int frameHeight = s_panelUISprite.GetFrameHeight( bottomBar );
		// keep the division below away from zero
		if(numS <=0){
			numS = numF;
		}
		if(numF == numS && numF <= 0)
		{
			numF = 1;
			numS = 1;
		}
		int width = ( frameWidth * numF )/numS;

		s_panelUISprite.PaintFrame( GLLib.g, bottomBar, x, y, 0 );
		// The clip cuts the fill frame to the computed width, then resets to the whole scene for
		// later drawing.
		GLLib.SetClip(x, y, width, frameHeight);
		s_panelUISprite.PaintFrame( GLLib.g, bar, x, y, 0 );
		GLLib.SetClip(0, 0, zGame.GetSceneWidth(), zGame.GetSceneHeight());
	}	
	
	/**
	 * Copies the runtime attributes into the fields and builds m_secAttr in the order str, agi,
	 * vit, int, atk, def, flee, hit, cri, tena, maxHP, maxMP. The new m_attrState is all zeros,
	 * i.e. ATTR_STATE_NORMAL.
	 */
	public void ComputeSecAttr()
	{
		int[] runTime = zGame.playerMC.getPlayerData().getRunTime();
			m_str		=	runTime[0];
			m_agi		=	runTime[1];
			m_vit		=	runTime[2];
			m_luk	=	runTime[3];
			m_int    	=   runTime[3];
			m_atk		=	runTime[4];
			m_def		=	runTime[5];
			m_flee		=	runTime[6];
			m_hit		=	runTime[7];
			m_cri	=	runTime[8];
			m_tena    		=   runTime[9];
			m_maxHP    		=   runTime[10];
			m_maxMP    		=   runTime[11];
		
		m_secAttr = new 	int[] 
			{m_str,m_agi,m_vit,m_int,m_atk,m_def,m_flee,m_hit, m_cri,m_tena,m_maxHP,m_maxMP};	
		
		m_attrState = new int[m_secAttr.length];

	}
	
	/**
	 * -1 when no preview is active; otherwise the equip slot of the item being previewed.
	 */
	public int m_curEquipType = -1;
	/**
	 * Previews the attributes with the given item equipped instead of the current one
	 */
	public void PreEquip(cParam itemParam)
	{
		int defineID = itemParam.GetInt(zPack.PACK_IDX_DEFINEID);
		// An empty or invalid item ends the preview by recomputing the plain attributes.
		if ( defineID <= 0 )
		{
			ResetEquipPack();
			return;
		}
		
			int type = zItem.GetPackType(defineID);
			// Items that are not equipment leave the previous attributes and states unchanged.
			if ( type == zPack.PACK_TYPE_EQUIP)
			{
			
				// Zero-filled, so an item with no script counts as adding nothing.
				int[] curItemBonus = new int[zCharData.ATTR_NUM];
				int[] curEquipBonus = new int[zCharData.ATTR_NUM];

				zPlayerData data = (zPlayerData)zGame.playerMC.getData() ;
				String itemScript = itemParam.GetStr(0);
				
				if ( itemScript != null && itemScript.length() > 0 )
				{
					data.ComputeScript(curItemBonus, itemScript, null );
				}
				int tempStr = curItemBonus[0];
				int tempAgi = curItemBonus[1];
				int tempVit = curItemBonus[2];
				int i = curItemBonus[3], tempInt  = curItemBonus[3];
				int tempAtk = curItemBonus[4];
				int tempDef = curItemBonus[5];
				int tempFlee = curItemBonus[6];
				int tempHit = curItemBonus[7];
				int tempCri = curItemBonus[8];
				int tempTena = curItemBonus[9];
				int tempMaxHP = curItemBonus[10];
				int tempMaxMP = curItemBonus[11];
				int[] curItemSecAttr = {tempStr,tempAgi,tempVit,tempInt,tempAtk,tempDef,tempFlee,tempHit,tempCri,tempTena,tempMaxHP,tempMaxMP};
			
				int equipPos = zItem.GetEquipPos(defineID);
				m_curEquipType = equipPos;
				// A negative index means the slot is empty, so the equipped bonus stays all zeros.
				int curEquipIndex = data.Equips[equipPos];
				if(curEquipIndex >= 0)
				{
					cParam curEquipParam = zPack.GetItemData(zPack.PACK_TYPE_EQUIP, curEquipIndex);
					itemScript = curEquipParam.GetStr(0);
					if ( itemScript != null && itemScript.length() > 0 )
					{
						data.ComputeScript(curEquipBonus, itemScript, null );
					}
				}
				tempStr = curEquipBonus[0];
				tempAgi = curEquipBonus[1];
				tempVit = curEquipBonus[2];
				i = curEquipBonus[3]; 
				tempInt = curEquipBonus[3];
				tempAtk = curEquipBonus[4];
				tempDef = curEquipBonus[5];
				tempFlee = curEquipBonus[6];
				tempHit = curEquipBonus[7];
				tempCri = curEquipBonus[8];
				tempTena = curEquipBonus[9];
				tempMaxHP = curEquipBonus[10];
				tempMaxMP = curEquipBonus[11];
				int[] curEquipSecAttr = {tempStr,tempAgi,tempVit,tempInt,tempAtk,tempDef,tempFlee,tempHit,tempCri,tempTena,tempMaxHP,tempMaxMP};	
				
				// Rebuilt from the fields set by ComputeSecAttr, so repeated previews do not
				// accumulate. Example: atk 50, new item +12, equipped item +8 gives 54 with
				// ATTR_STATE_UP.
				m_secAttr = new int[]
					{m_str,m_agi,m_vit,m_int,m_atk,m_def,m_flee,m_hit, m_cri,m_tena,m_maxHP,m_maxMP};
				if(m_attrState == null)
					m_attrState = new int[m_secAttr.length];
				for ( int i2 = m_secAttr.length-1; i2 >= 0; i2--)
				{
					int difference = curItemSecAttr[i2] - curEquipSecAttr[i2];
					m_secAttr[i2] += difference;
					if ( difference > 0 )
						m_attrState[i2] = ATTR_STATE_UP;
					else if ( difference < 0 )
						m_attrState[i2] = ATTR_STATE_DOWN;
					else
						m_attrState[i2] = ATTR_STATE_NORMAL;
				}
			}
	}
	
	/**
	 * Ends the preview by restoring the attributes and clearing the slot marker.
	 */
	public void ResetEquipPack()
	{
		ComputeSecAttr();
		m_curEquipType = -1;
	}
	
}
