/*
 * Shows a grid of combinable items from zCombine for the current vendor, the details of the
 * selected item, and an overlay listing the materials that item needs, and handles key and touch
 * input for it. Show loads the recipe list, lays out the panel and fills the name, description and
 * material-name fields that Draw later reads. Keys and touches move m_listIndex over a 3x8 window
 * that m_startRow scrolls, and each move refreshes the details through SetDesc and PreEquip. A
 * first confirmation opens the material overlay (m_showReq); a second opens a yes/no menu, and the
 * combine itself runs when system message 118 arrives. Static fields such as s_isQueryMode,
 * s_pressArrow and s_buttonPressedIndex are shared by all instances and are reset in Close and
 * DoAction.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.cParam;
import com.dorverel.lib.zJYLib;
import com.dorverel.lib.zgUtil;

public class zPanel_Combine extends bPanel {

	public final static int OP_BUTTON_DESC_X = 333;
	public final static int OP_BUTTON_X = 335;
	public final static int OP_BUTTON_Y = 437;
	public final static int OP_BUTTON_RECT_W = 90;
	public final static int OP_BUTTON_RECT_H = 50;

	public final static int OP_BUTTON_COMBINE_X = 465;
	private final static int NAME_H = 16; // 名字占用的高度
	private final static int LIST_BAR_OFFSET_X = -5;
	
	//以下常量为图标的具体信息
	public final static int PACK_COL = 8; // 包裹列数
	public final static int PACK_ROW = 3; // 包裹行数
	public final static int PACK_ITEM_SIZE = 40; // 图标的宽度
	public final static int PACK_ITEM_START_X = 154;
	public final static int PACK_ITEM_START_Y = 140;
	public final static int PACK_ITEM_SPACE_X = 20;
	public final static int PACK_ITEM_SPACE_Y = 10;
	
	private final static int PACK_ARROW_RECT_W = 50;
	private final static int PACK_ARROW_RECT_H = 50;
	
	private final static int PACK_ARROW_DOWN_X = 640;
	private final static int PACK_ARROW_DOWN_Y = 263;
	private final static int PACK_ARROW_DOWN_RECT_X = 615;
	private final static int PACK_ARROW_DOWN_RECT_Y = 238;
	
	private final static int PACK_ARROW_UP_X = 640;
	private final static int PACK_ARROW_UP_Y = 153;
	private final static int PACK_ARROW_UP_RECT_X = 615;
	private final static int PACK_ARROW_UP_RECT_Y = 128;
	
	private final static int ATTR_VALUE_OFFSET_X = 50;
	private final static int ATTR_VALUE_UP_OR_DOWN_ARROW_OFFSET_X = 32;
	private final static int ATTR_VALUE_UP_OR_DOWN_ARROW_OFFSET_Y = 2;
	private final static int REQ_ITEM_NAME_OFFSET_Y = 2;
	private final static int REQ_MATERIAL_MAX_NUM = 4;
	private final static int REQ_ITEM_NAME_TO_DESC = 4;
	public final static int VEND_JEWEL = 1; // 宝石商人
	/**
	 * Filled by InitPackItemRect as [row][col] -> {x, y, w, h}; used both to hit-test taps on grid
	 * cells and to place the selection marker.
	 */
	public static int[][][] s_packItemRect = null;
	
	private final static int PRESS_ARROW_UP = 0;
	private final static int PRESS_ARROW_DOWN = 1;

	private final static int REQ_ITEM_NUM_OFFSET_X = -20;
	private final static int ITEM_SPACE_X = 4;
	private final static int ITEM_SPACE_Y = 4;
	private final static int ITEM_TO_DESC_SPACE = 2;
	private final static int ITEM_DESC_LINE_SPACE = 14;
	private final static int ITEM_RIGHT_COL_DESE_OFFSET_X = 77;
	private final static int COST_H = 20; // 花费占用的高度
	private final static int TITLE_OFFSET_Y = 13;
	private final static int OFFSET_X = 10;
	
	public static boolean s_isQueryMode = false;// 标明当前是查询模式

	private static int s_pressArrow = -1;
	/**
	 * Each arrow hit box is a 50x50 square centred on the arrow's draw point, e.g. 615+25 = 640
	 * and 128+25 = 153 for the up arrow.
	 */
	private static int[] s_arrowUpRect = {PACK_ARROW_UP_RECT_X,PACK_ARROW_UP_RECT_Y,PACK_ARROW_RECT_W,PACK_ARROW_RECT_H};
	private static int[] s_arrowDownRect = {PACK_ARROW_DOWN_RECT_X,PACK_ARROW_DOWN_RECT_Y,PACK_ARROW_RECT_W,PACK_ARROW_RECT_H};
	
	private static boolean s_showArrow = false;
	
	/**
	 * One entry per material slot, holding {itemId, needed count, count in pack}; filled by
	 * SetReqData.
	 */
	private int[][] m_reqData = new int[REQ_MATERIAL_MAX_NUM][];
	private String[] m_materialName;
	
	/**
	 * Button hit boxes as {x, y, w, h}: index 0 opens the material overlay and index 1 asks to
	 * combine; s_buttonFrame gives the pressed frame for the same index.
	 */
	public static int[][] s_opRect = {
			{ 
					288,
					412, 
					OP_BUTTON_RECT_W, 
					OP_BUTTON_RECT_H },
			{
					420, 
					412, 
					OP_BUTTON_RECT_W, 
					OP_BUTTON_RECT_H}};
	public static int s_buttonPressedIndex = -1;
	public static int[] s_buttonFrame = { 38, 39 };
	private int[] m_bonus = null;
	/**
	 * First list row shown in the grid; the cell at row i, column j holds list index
	 * (i+m_startRow)*8+j.
	 */
	public int m_startRow = 0; // 开始行
	private String m_strName = "";
	private String m_strDesc = "";
	private String m_strType = ""; // 类型
	private int[][] m_list;
	private String m_class = "";
	private boolean m_showReq;
	public boolean m_mcLevelOK = false;
	public boolean m_mcJobOK = false;
	private String m_strJob = "";
	private String m_strProperty = "";
	private short[] m_formate = null;
	private int m_level;
	private int m_listIndex;
	private int m_listLen;
	private int m_itemY;
	private int m_itemX;
	private int m_itemW;
	private int m_itemH;
	private int m_descX;
	private int m_descY;
	private int m_descW;
	private int m_descH;
	private int m_type;
	private int m_itemMaxRowShow;
	private int m_itemMaxColShow;
	private int m_itemAvailableRow;
	private int m_reqX;//右边列表
	private int m_reqY;//右边列表
	private int m_reqW;
	private int m_reqH;
	private int m_reqMaxRowShow;
	private int m_reqMaterialNum;
	private int m_reqIndex; // 当前材料索引
	
	/**
	 * Runs after the base class has set m_panelX, m_panelY, m_panelW and m_panelH, from which the
	 * item area, description area and material area are placed.
	 */
	public void SetLayout(int frame) {
		/* 框的本身对齐 */
		super.SetLayout(frame);
		int titleH = 31;
		int costH = 30;
		int availableH = m_panelH - titleH - costH;
		int notSpaceH = availableH - 2;
		// / 材料列表框
		int notSpaceW = m_panelW - OFFSET_X - OFFSET_X - 4;
		int iconW = 32 + ITEM_SPACE_X;
		int iconH = 32 + ITEM_SPACE_Y;
		int tempItemH = notSpaceH * 40 / 100;
		m_itemMaxRowShow = tempItemH/iconH + (tempItemH%iconH / 32);
		m_itemMaxColShow = notSpaceW/iconW + (notSpaceW%iconW / 32);
		// The grid is fixed at 3 rows by 8 columns, matching PACK_ROW and PACK_COL, whatever the
		// two lines above computed.
		m_itemMaxRowShow =3;
		m_itemMaxColShow =8;
		m_itemAvailableRow = 3;// 可利用的行：因为itemH高过packH的部分需要用desc来补上
		// The spacing terms cancel, so with 8 columns of 36 px the width is 288.
		m_itemW = (m_itemMaxColShow * iconW) - ITEM_SPACE_X + ITEM_SPACE_X;
		m_itemH = (m_itemMaxRowShow * iconH) - ITEM_SPACE_Y + ITEM_SPACE_Y;
		// Halving the spare width centres the item area horizontally in the panel.
		m_itemX = m_panelX + ((m_panelW - m_itemW) >> 1);//棚居中
		int tempDescH = notSpaceH - m_itemH;
		m_itemY = m_panelY + titleH
				+ (((availableH - m_itemH - 2 - tempDescH)) >> 1);//棚上下左右居中
		m_descW = m_itemW;
		m_descH = tempDescH;
		m_descX = m_itemX;
		m_descY = m_itemY + m_itemH + 2;

		// / 花费列表框
		int tempReqH = m_panelH - titleH - costH - NAME_H
				- COST_H - REQ_ITEM_NAME_TO_DESC;
		m_reqMaxRowShow = REQ_MATERIAL_MAX_NUM;
		m_reqW = m_itemW;
		m_reqH = (m_reqMaxRowShow * iconH) - ITEM_SPACE_Y + ITEM_SPACE_Y;
		m_reqX = m_itemX;
		// Centres the four-row material block in the height left below the title, the name line
		// and the gap.
		m_reqY = m_panelY + titleH + NAME_H + REQ_ITEM_NAME_TO_DESC
				+ ((tempReqH - m_reqH) >> 1);
		m_itemMaxRowShow = 3;
		m_itemMaxColShow = 8;
		m_reqMaxRowShow = REQ_MATERIAL_MAX_NUM;
	}

	// 设置查询模式
	public static void SetQueryMode(boolean isQueryMode){
		s_isQueryMode = isQueryMode;
	}
	
	/**
	 * Must run before any code that indexes m_list; m_listLen is cached here and is what Draw and
	 * the input handlers compare against.
	 */
	public void InitItemData() {
		zCombine combine = zCombine.Get(m_curVending);
		if (!s_isQueryMode) {
			switch (m_curVending) {
				// The jewel vendor gets its own shop title, every other vendor the plain combine
				// title, and query mode overrides both.
				case VEND_JEWEL:
					SetTitle("宝物商店");
					break;
				default:
					SetTitle("合成");
			}
		} else {
			SetTitle("合成查询");
		}
		m_list = combine.GetList();
		m_listLen = m_list.length;
	}

	/**
	 * Each cell is 40 wide and 38 high, with a column step of 60 and a row step of 48; e.g. cell
	 * (1,2) becomes {274, 188, 40, 38}.
	 */
	public void InitPackItemRect(){
		s_packItemRect = new int[PACK_ROW][PACK_COL][4];
		for(int i = 0;i<PACK_ROW;i++){
			for(int j = 0; j< PACK_COL;j++){
				s_packItemRect[i][j] = new int[]{
						PACK_ITEM_START_X+j*(PACK_ITEM_SIZE+PACK_ITEM_SPACE_X),
							PACK_ITEM_START_Y+i*48,
								PACK_ITEM_SIZE,
								PACK_ITEM_SIZE-2};
			}
		}
	}
	/**
	 * The order matters: InitItemData supplies m_list, SetLayout supplies m_descW used for
	 * wrapping in SetDesc, and InitPackItemRect must run before Draw or DoAction reads
	 * s_packItemRect.
	 */
	public void Show() {
		super.Show();
		super.SwitchState(STATE_ENTER);
		m_listIndex = 0;
		InitItemData();
		SetLayout(PANEL_FRAME_COMBINE);
		if(s_isQueryMode){
			SetCurPanel (PANEL_COMBINE_QUERY);
		}else{
			SetCurPanel(PANEL_COMBINE);
		}
		SetDesc();
		PreEquip();
		s_showArrow = true;
		InitMetarialName();
		InitPackItemRect();
	}

	/**
	 * Clearing s_isQueryMode here makes the next Show open in normal combine mode unless
	 * SetQueryMode is called again.
	 */
	public void Close() {
		super.Close();
		m_rskDirectClose = false;
		m_showReq = false;
		s_isQueryMode = false;
		m_listIndex = 0;
		m_startRow = 0;
	}

	/**
	 * A recipe row holds the result id at [0], the price at [1], and for material slot i its id at
	 * [2i+3] and count at [2i+4], for i from 0 to 3.
	 */
	public void SetReqData() { // 读取将要展示的物品
		int[] param = m_list[m_listIndex];
		int index = 0;
		int len = REQ_MATERIAL_MAX_NUM;
		for (int i = 0; i < REQ_MATERIAL_MAX_NUM; i++) {
			index = (i << 1);
			int itemId = param[index + 3];
			int itemNum = param[index + 4];
			int packNum = zPack.GetItemCount(itemId);
			// A slot counts as a material only if both id and count are non-negative; e.g. a row
			// with -1 in slots 2 and 3 gives m_reqMaterialNum 2.
			if (itemId < 0 || itemNum < 0) {
				len--;
				continue;
			}
			m_reqData[i] = new int[] { itemId, itemNum, packNum };
		}
		m_reqMaterialNum = len;
		int iconH = 32 + ITEM_SPACE_Y;
		// / 花费列表框
		int titleH = 31;
		int costH = 30;
		int tempReqH = m_panelH - titleH - costH - NAME_H
				- COST_H - REQ_ITEM_NAME_TO_DESC;
		// Whole 36-px rows fit, plus one more if the remainder is at least 32 px.
		m_reqMaxRowShow = tempReqH/iconH + (tempReqH%iconH / 32);
		if (m_reqMaxRowShow > m_reqMaterialNum) {
			m_reqMaxRowShow = m_reqMaterialNum;
		}
		m_reqW = m_itemW;
		m_reqH = (m_reqMaxRowShow * iconH) - ITEM_SPACE_Y + ITEM_SPACE_Y;
		m_reqX = m_itemX + OFFSET_X;
		m_reqY = m_panelY + titleH + NAME_H + REQ_ITEM_NAME_TO_DESC
				+ ((tempReqH - m_reqH) >> 1);
		// m_reqH and m_reqY keep the clamped size, while the row count goes back to four, so Draw
		// always walks four slots.
		m_reqMaxRowShow = REQ_MATERIAL_MAX_NUM;// 先将其还原
	}

	/**
	 * Draws in layers: the selected item's details, the grid, the selection marker, the scroll
	 * arrows, the pressed button and, last, the material overlay.
	 */
	public void Draw() {
		super.Draw();
		int nameY = 335;
		int centerX = zGame.GetScreenWidth()>>1;
		
		// Keys can move m_listIndex up to 23 even when the list is shorter, so every lookup of the
		// selected row is bounded by m_listLen.
		if (m_listLen > 0 && m_listIndex < m_listLen && m_listIndex >= 0) {
			int itemID = m_list[m_listIndex][0];
			if (itemID > 0) {
				zGame.MainFont.DrawString(GLLib.g, m_strName, centerX, nameY, 3);
				int classOffsetX = 100;
				// An empty grade string, which SetDesc leaves for grades outside 1 to 5, is shown
				// as the plain grade.
				if(m_class.equals("")){
					zGame.MainFont.DrawString(GLLib.g, "普通", centerX+classOffsetX, nameY, 10);
				}else{
					zGame.MainFont.DrawString(GLLib.g, m_class+"级", centerX+classOffsetX, nameY, 10);
				}
				//draw base info
				int firstColumnX = 150;int infoOffsetY = 12;
				zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_ORANGE_B_BLACK);
				zGame.MainFont.DrawString(GLLib.g, "等级：", firstColumnX, nameY+infoOffsetY, 20);
				zGame.MainFont.DrawString(GLLib.g, "职业：", 270, nameY+infoOffsetY, 20);
				zGame.MainFont.DrawString(GLLib.g, "类型：", 390, nameY+infoOffsetY, 20);
				zGame.MainFont.DrawString(GLLib.g, "属性：", 510, nameY+infoOffsetY, 20);
				//同时应该中对于不可用的情况，绘制成灰色的
				m_strType = zItem.GetTypeString(m_type);
				// The level value turns red when the player's level is below the item's level, and
				// the job value turns red when the job mask does not match.
				if(m_mcLevelOK==false){
					zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_RED);
				}else{
					zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
				}
				zGame.MainFont.DrawString(GLLib.g, m_level+"", 203, nameY+infoOffsetY, 20);
				if(m_mcJobOK==false){
					zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_RED);
				}else{
					zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
				}
				zGame.MainFont.DrawString(GLLib.g, m_strJob, 323, nameY+infoOffsetY, 20);
				zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
				zGame.MainFont.DrawString(GLLib.g, m_strType, 443, nameY+infoOffsetY, 20);
				zGame.MainFont.DrawString(GLLib.g, m_strProperty, 563, nameY+infoOffsetY, 20);
				//draw bonus info here use column
				int offsetX = 0;//属性栏的偏移
				int offsetY = 0;
				int baseTempX = firstColumnX;
				int baseTempY = nameY+infoOffsetY+25;
				
				int len = m_bonus.length;
				String attrName = "";
				
				// Item types 1 to 4 show their wrapped description text, 400 px wide, instead of
				// bonuses; m_formate is rewrapped here each frame, replacing the width set in
				// SetDesc.
				if(m_type<=4&&m_type>=1){//类型1~4显示描述
					int descW = 400;
					if(m_strDesc!=""&&m_formate!=null){
						zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
						m_formate = zGame.MainFont.WraptextB(m_strDesc, descW, -1);
						zGame.MainFont.DrawPageB(GLLib.g, m_strDesc, m_formate, baseTempX, baseTempY, 0,
								-1, 20);
					}
				} else {
					// Each positive bonus takes a 120-px column, four per line; the fifth positive
					// bonus wraps to offsetX 0 and offsetY 25.
					for (int i = 0; i < len; i++) {
						int attrValue = m_bonus[i];
						if (attrValue > 0) {
							int tempStartX = baseTempX + offsetX;
							int tempStartY = baseTempY + offsetY;
							offsetX += 120;
							if(offsetX>=480){
								offsetX = 0;
								offsetY+=25;
							}
							
							switch (i) {
							case 0:
								attrName = "力量";
								break;
							case 1:
								attrName = "敏捷";
								break;
							case 2:
								attrName = "体力";
								break;
							case 3:
								attrName = "幸运";
								break;
							case 4:
								attrName = "攻击";
								break;
							case 5:
								attrName = "防御";
								break;
							case 6:
								attrName = "闪避";
								break;
							case 7:
								attrName = "命中";
								break;
							case 8:
								attrName = "暴击";
								break;
							case 9:
								attrName = "韧性";
								break;
							case 10:
								attrName = "血量";
								break;
							case 11:
								attrName = "蓝量";
								break;
							default:
								attrName = "";
								break;
							}
							
							zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
							// offsetX has already advanced, so an index past 11 with no name still
							// takes up a column.
							if (attrName.equals(""))
								continue;
							zGame.MainFont.DrawString(GLLib.g, attrName + "：",
									tempStartX, tempStartY, 20);
							int tempAttrValueStartX = tempStartX + ATTR_VALUE_OFFSET_X;
							int tempAttrValueStartY = tempStartY;
							// m_attrState compares each attribute with what the player has; a
							// lower value is drawn red with arrow frame 91, a higher one green
							// with frame 90.
							if(i<m_attrState.length)
							switch (m_attrState[i]) {
								case ATTR_STATE_DOWN: {//变短
									zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_RED_B_BLACK);
									s_view_Sprite.PaintFrame(GLLib.g, 91,
											tempAttrValueStartX + ATTR_VALUE_UP_OR_DOWN_ARROW_OFFSET_X,
											tempAttrValueStartY + ATTR_VALUE_UP_OR_DOWN_ARROW_OFFSET_Y, 0);
								}break;
								case ATTR_STATE_NORMAL:{
									zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
								}break;
								case ATTR_STATE_UP: {//变高
									zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_GREEN_B_BLACK);
									s_view_Sprite.PaintFrame(GLLib.g, 90,
											tempAttrValueStartX + ATTR_VALUE_UP_OR_DOWN_ARROW_OFFSET_X,
											tempAttrValueStartY + ATTR_VALUE_UP_OR_DOWN_ARROW_OFFSET_Y, 0);
								}break;
							}
							zGame.MainFont.DrawString(GLLib.g, attrValue + "",
									tempAttrValueStartX, tempAttrValueStartY, 20);
						}
					}
				}
			}
		}
		
		//绘制3*8的物品格
		int curRow = m_listIndex /m_itemMaxColShow;//当前行号 
		int curCol = m_listIndex %m_itemMaxColShow;//当前列号
		int i,j;
		for(i = 0;i<m_itemMaxRowShow;i++){
			for(j = 0;j<m_itemMaxColShow;j++){
				int cellX = PACK_ITEM_START_X+j*(PACK_ITEM_SIZE+PACK_ITEM_SPACE_X);
				int cellY = PACK_ITEM_START_Y+i*48;
				DrawItemFrame(cellX,cellY);
				zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
				int itemIndex = (i+m_startRow)*m_itemMaxColShow+j;
				// Cells past the end of the list keep only their empty frame.
				if(itemIndex<m_listLen){
					int itemid = m_list[itemIndex][0];
					DrawItemIcon(itemid, cellX+4, cellY+3);
				}
			}
		}
		if ( m_listIndex >= 0 ) {//draw selected
			int px1 = 0, py1 = 0;
			zJYLib.SetColor( 0xff0000 );
			// The marker is drawn only when the selected row falls inside the three visible rows,
			// offset from the cell's corner by 19 and 20.
			if(curRow>=m_startRow && curRow<m_startRow+3){
				px1 = (s_packItemRect[curRow-m_startRow][curCol][0] + 19);
				py1 = (s_packItemRect[curRow-m_startRow][curCol][1] + 20);
				s_panelUISprite.PaintFrame(164, px1, py1-1, 0);
			}
			
		}
		//draw arrow
		if(s_showArrow){//表示打开的
			// The arrow being pressed gets its pressed frame and the other keeps its normal frame.
			if(s_pressArrow!=-1){
				if(s_pressArrow==PRESS_ARROW_UP){//表示是上
					s_panelUISprite.PaintFrame(65,PACK_ARROW_UP_X,PACK_ARROW_UP_Y,0);
					s_panelUISprite.PaintFrame(64,PACK_ARROW_DOWN_X,PACK_ARROW_DOWN_Y,0);
				}else{
					//下
					s_panelUISprite.PaintFrame(63,PACK_ARROW_UP_X,PACK_ARROW_UP_Y,0);
					s_panelUISprite.PaintFrame(66,PACK_ARROW_DOWN_X,PACK_ARROW_DOWN_Y,0);
				}
			}else{
				//都不按下
				s_panelUISprite.PaintFrame(63,PACK_ARROW_UP_X,PACK_ARROW_UP_Y,0);
				s_panelUISprite.PaintFrame(64,PACK_ARROW_DOWN_X,PACK_ARROW_DOWN_Y,0);
			}
		}
		// The pressed button's frame is drawn at the centre of its hit box.
		if(s_buttonPressedIndex>=0){
				//draw buttons
			s_panelUISprite.PaintFrame(
					s_buttonFrame[s_buttonPressedIndex],
					s_opRect[s_buttonPressedIndex][0]+(s_opRect[s_buttonPressedIndex][2]>>1),
					s_opRect[s_buttonPressedIndex][1]+(s_opRect[s_buttonPressedIndex][3]>>1),
					0);
		}
		//绘制所需材料（包括所需数量和拥有数量）
		if(m_showReq){
			int w = 500;
			int h = 250;
			// The overlay is a 500x250 translucent box centred on the screen.
			int x = (zGame.GetScreenWidth() - w) >> 1;
			int y = (zGame.GetScreenHeight() - h) >> 1;
			GLLib.AlphaRect_SetColor(0xAF000000);
			GLLib.AlphaRect_Draw(GLLib.g, x, y, w, h);
			centerX = zGame.GetScreenWidth()>>1;
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
			zJYLib.SetColor(0xffffff);
			zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
			int nameX = centerX;
			int reqNameY = y + 5;
			int reqX = x + 20;
			int reqY = reqNameY + 50;
			if (m_listLen > 0 && m_listIndex < m_listLen && m_listIndex >= 0) {
				int[] listdata = m_list[m_listIndex];
				int itemID = listdata[0];
				if (itemID > 0) {
					zGame.MainFont.DrawString(GLLib.g, m_strName, nameX, reqNameY, 17);
				}
				int curStartIndex = 0;
				// Keeps m_reqIndex on the last visible row; since m_reqIndex never exceeds
				// m_reqMaterialNum-1, which is at most 3, the start index stays 0 with four
				// visible rows.
				if ( m_reqIndex-m_reqMaxRowShow+1 > 0 ) curStartIndex = m_reqIndex-m_reqMaxRowShow+1;
				else curStartIndex = 0;
				for (i = 0; i < m_reqMaxRowShow; i++) {
					int index = (i + curStartIndex) << 1;
					int materialID = listdata[index + 3];
					int itemNum = listdata[index + 4];
					int haveNum = zPack.GetItemCount(materialID);
					// Slots with a zero or negative count are skipped, but the row position i is
					// still used, so a gap stays where they would be.
					if(itemNum>0){//表示需求物品的个数大于0,则应该显示
						// When enough is owned, the owned count gets the same text code as the
						// needed count; otherwise it gets a different one.
						String numStr = "\\1" + haveNum + "\\0/\\2" + itemNum + "\\0";
						if (haveNum >= itemNum) {
							numStr = "\\2" + haveNum + "\\0/\\2" + itemNum + "\\0";
						}
						// Pushes fewer materials down toward the middle; with two materials the
						// shift is (4-2)*40/2 = 40 px.
						int markgeY = ((m_reqMaxRowShow-m_reqMaterialNum)*PACK_ITEM_SIZE)>>1;
						DrawItemFrame(reqX, i*PACK_ITEM_SIZE+reqY+markgeY);
						DrawItemIcon(materialID, reqX+2, i*PACK_ITEM_SIZE+reqY-2+markgeY);
						zGame.MainFont.DrawString(GLLib.g, m_materialName[i], reqX+PACK_ITEM_SIZE, i*PACK_ITEM_SIZE+reqY+markgeY, 20);
						zGame.MainFont.DrawString(GLLib.g, numStr, x+w-20, i*PACK_ITEM_SIZE+reqY+markgeY, 24);
					}
				}
				int price = listdata[1];
				if (price > 0) {
					String color = "\\2";
					// The price gets a different text code when the player's money is below it.
					if (zGame.playerMC.GetMoney() < price) {
						color = "\\1";
					}
					zGame.MainFont.DrawString(GLLib.g, "需要金币：" + color + listdata[1] + "\\0",
							x + 250, y + h - 25, 17);
				}
				return;
			}
		}
	}

	/**
	 * While the panel is in its entered state, a switch with the overlay open only closes the
	 * overlay and stays entered; without the overlay it sets m_rskDirectClose and lets the switch
	 * go through.
	 */
	public void SwitchState(int state) {
		if (getState() == STATE_ENTER) {
			if (m_showReq) {
				state = STATE_ENTER;
				m_showReq = false;
				SetCurFrame(PANEL_FRAME_COMBINE);
			} else {
				m_rskDirectClose = true;
			}
		}
		super.SwitchState(state);
	}

	/**
	 * Fills one name per visible material slot from the item definition's text id at [10]; slots
	 * whose id is 0 or less are left null.
	 */
	private void InitMetarialName(){
		// An empty recipe list has no materials to name.
		if(m_listIndex > (m_list.length-1)) return;
		int curStartIndex = 0;
		if ( m_reqIndex-m_reqMaxRowShow+1 > 0 ) curStartIndex = m_reqIndex-m_reqMaxRowShow+1;
		else curStartIndex = 0;

		int[] listdata = m_list[m_listIndex];
		m_materialName = new String[m_reqMaxRowShow];
		for (int slot = curStartIndex; slot < curStartIndex
			+ m_reqMaxRowShow; slot++) { // 取 m_reqMaxRowShow 个
			int index = slot << 1;
			int itemID = listdata[index + 3];
			if(itemID>0){
				short[] itemDef = zItem.GetDef(itemID);
				m_materialName[slot-curStartIndex] = zServiceText.GetString(itemDef[10]);
			}
		}
	}
	/**
	 * Always reports the message as handled by returning true.
	 */
	public boolean ProcessMsg( zMsg msg )
	{
		int param[] = msg.getInts();
		switch ( msg.getMsgCode() ) {

			// 按键
			case zMsg.MSG_KEY:
				// Only a press acts; the release of the same key would act a second time.
				if (param[0] != 1) break;
				int keys = param[1];
				// With 8 columns and the larger of the two row counts being 3, the key-driven
				// selection is confined to indexes 0 to 23.
				int columnCount = m_itemMaxColShow;//水平的最大数
				//m_itemAvailableRow 其实就是竖直最大数量
				int rowCount = m_itemAvailableRow>m_itemMaxRowShow?m_itemAvailableRow:m_itemMaxRowShow;
				if ( (keys & zMC.KEY_UP) != 0 ) {
				if(!m_showReq) {
					if ( m_listIndex >= 0) {
						// Moving up from the top row is undone, e.g. 5 becomes -3 and then back to
						// 5; in the overlay, up and down move m_reqIndex instead.
						m_listIndex-=	columnCount;
						if(m_listIndex<0) m_listIndex+=columnCount;
					}
					PreEquip();SetDesc();
				}else{
					if(m_reqIndex>0)m_reqIndex--;
				}
			} else if (( keys & zMC.KEY_DOWN ) != 0) {
				if(!m_showReq) {
					if ( m_listIndex >= 0) {
						m_listIndex+=	columnCount;
						// Keys limit the selection to index columnCount*rowCount-1, which is 23 for the
						// 3x8 grid.
						if(m_listIndex>columnCount*rowCount-1) m_listIndex-=columnCount;
					}
					PreEquip();SetDesc();
				}else{
					if(m_reqIndex<m_reqMaterialNum-1)m_reqIndex++;
				}
			} else if (( keys & zMC.KEY_LEFT ) != 0) {
				if ( !m_showReq ) {
					if ( m_listIndex >= 0 ) {
						m_listIndex--;
						if(m_listIndex<0)m_listIndex = 0;
					}
					PreEquip();
					SetDesc();
				}
			} else if (( keys & zMC.KEY_RIGHT ) != 0) {
				if ( !m_showReq ) {
					if ( m_listIndex >= 0 ) {
						m_listIndex++;
						if(m_listIndex>columnCount*rowCount-1) m_listIndex = columnCount*rowCount-1;
					}
					PreEquip();
					SetDesc();
				}
			}// 确定键
			else if (((keys & 0x40820) != 0) && m_listIndex < m_listLen) { 
				if ( m_showReq) {
					if ( s_isQueryMode ) {// 判断是否是查询模式
						SwitchState( STATE_SELECT );
						break;
					}
					// The combine itself runs only when the system message with code 118 arrives.
					zGame.PopMenu( 95, zGame.Panel.GetGUID() );// 弹出yesno
					// 确认响应yes.
					if ( m_curVending == VEND_JEWEL ) {
						zGame.POPMenu.SetTitle( "确定兑换吗？" );
					}
				} else	{
					m_reqIndex = 0;// 从开始的材料显示
					SetReqData();
					InitMetarialName();
				}
				// Turns the overlay on when it was off and leaves it on when it was already open.
				if(!m_showReq)
					m_showReq = !m_showReq;
			}
			zgUtil.Dbg("m_itemIndex = " + m_listIndex);
			break;
			// 触屏模式
		case zMsg.MSG_TOUCH:
			DoAction( param );
			break;
		case zMsg.MSG_SYSTEM:
			// 确认框
			switch ( param[0] ) {
				case 118:// 匹配是否真的要合成
					// Combines the recipe that is selected at the moment the message arrives, then
					// SetDesc refreshes the shown details.
					int[] data = m_list[m_listIndex];
					int id = data[0];
					zgUtil.Dbg("合成物品 item:"+id);
					if(zCombine.CheckNeverComnineItem(id)){//该item还未开放
						zGame.HintStart( "此物品还未开放！", 1000 );
						zGame.HintSetParams( zGame.GetScreenWidth() >> 1,
								zGame.GetScreenHeight() >> 1, 33 );
					}else{
						// The second argument is true only for the jewel vendor.
						if(zCombine.Combine(data, m_curVending==VEND_JEWEL)){
							zgUtil.Dbg("合成成功！");
						}else{
							zgUtil.Dbg("合成失败！");
						}
					}
					SetDesc();
					break;
			}
			break;
		}
		return true;
	}


	
	/**
	 * Builds the selected item's parameters through zItem and hands them to the base class
	 * PreEquip; an index past the end of the list does nothing.
	 */
	public void PreEquip() {
		if(m_listIndex <= (m_list.length-1)){
			int id = m_list[m_listIndex][0];
			cParam param = zItem.GetParam(id, 1, null);
			super.PreEquip(param);
		}
	}

	/**
	 * Reads the item definition: [10] name text, [11] description text, [4] level, [12] grade, [5]
	 * job mask; the definition's type and attribute fields fill m_type and the bonuses.
	 */
	public void SetDesc(){
		if(m_listIndex <= (m_list.length-1)){
			int[] param = m_list[m_listIndex];
			int id = param[0];
			if (id > 0) {
				short[] itemDef = zItem.GetDef(id);
				m_strName = zServiceText.GetString(itemDef[10]);
				/* 设置描述 */
				m_strDesc = zServiceText.GetString(itemDef[11]);
				m_formate = zGame.MainFont.WraptextB(m_strDesc, m_descW-2, -1);
				m_level = itemDef[4];
				if(zGame.playerMC.GetLevel()>=m_level){
					m_mcLevelOK = true;
				}else{
					m_mcLevelOK = false;
				}
				// Grades 1 to 5 map to D, C, B, A and S; any other value leaves the string empty.
				switch (itemDef[12]) {
					case 1:
						m_class = "D";break;
					case 2:
						m_class = "C";break;
					case 3:
						m_class = "B";break;
					case 4:
						m_class = "A";break;
					case 5:
						m_class = "S";break;
					default:
						m_class = "";
				}if(m_level<1){
					m_level = 1;//表示少于1级的都是一级
				}
				int property=0;
				m_bonus = new int[zCharData.ATTR_NUM];
				String[] attr = zItem.GetAttr(itemDef[zItem.DEF_ATTR]);
				if (attr != null) {
					zPlayerData playerdata = (zPlayerData) zGame.playerMC.getData();
					// The attribute script fills m_bonus for the current player; attr[2] is parsed
					// as the property id, and Integer.valueOf throws NumberFormatException if it
					// is not a number.
					playerdata.ComputeScript(m_bonus,attr[zItem.ATTR_SCRIPT],null);
					property =Integer.valueOf(attr[2]);
				}
				m_strProperty = zItem.getStringPropety(property);
				m_type = itemDef[zItem.DEF_TYPE];
				m_strType = zItem.GetTypeString(m_type);
				int jobMask = itemDef[5];//根据JOB 来确定
				int curJob = zGame.playerMC.getData().getRunTime()[zCharData.B_JOB];
				// The job check is a bitwise AND; a job mask of 0 asks for no job and always passes.
				if(jobMask == 0 || (curJob&jobMask)!=0){
					this.m_mcJobOK = true;
				}else{
					this.m_mcJobOK = false;
				}
				// Names exist only for exact mask values; a mask such as 3 shows the any-job text
				// even though jobs with bit 1 or bit 2 pass the check above.
				switch (jobMask) {
				case 0:
					m_strJob = "初心者";break;
				case 1:
					m_strJob = "战士";break;
				case 2:
					m_strJob = "法师";break;
				case 5:
					m_strJob = "怒战士";break;
				case 9:
					m_strJob = "狂战士";break;
				case 17:
					m_strJob = "冰魔剑士";break;
				case 33:
					m_strJob = "火魔勇士";break;
				case 65:
					m_strJob = "混沌骑士";break;
				case 129:
					m_strJob = "狂魔斗士";break;
				case 257:
					m_strJob = "狂战士";break;
				case 513:
					m_strJob = "魔战士";break;
				case 1026:
					m_strJob = "寒冰魔导";break;
				case 2050:
					m_strJob = "火焰魔导";break;
				default:
					m_strJob = "任意";
				}
			} else {
				// An id of 0 or less clears only the description; the name, level, bonuses and job
				// keep their earlier values.
				m_strDesc = "";
			}
		}
	}


	/**
	 * param is {state, x, y}: state 1 is a press, which only records which button or arrow to
	 * highlight, and state 0 is a release, which acts.
	 */
	public void DoAction(int[] param){
		if(param == null || param.length<3){
			return;
		}
		int state = param[0];
		int px = param[1];
		int py = param[2];
		// Each call clears the press highlights first, so a release always removes them.
		s_pressArrow = -1;
		s_buttonPressedIndex = -1;//设置不是点击状态
		if(state == 0){//松开后
			// Any release while the overlay is open closes it, wherever the tap lands.
			if(m_showReq){
				m_showReq = false;//关闭界面
			}else{
				if(GLLib.Math_PointInRect(px, py, s_opRect[0])){//点击了“详细查询”按钮
					if(m_listIndex < m_listLen && !m_showReq){
						m_reqIndex = 0;
						SetReqData();
						InitMetarialName();
						m_showReq = true;
					}
					
				}else if(GLLib.Math_PointInRect(px, py, s_opRect[1])){
					if(m_listIndex < m_listLen){
						if(!s_isQueryMode){//如果不是查询模式
							zGame.PopMenu( 95, zGame.Panel.GetGUID() );// 弹出yesno
							// 确认响应yes.
							if ( m_curVending == VEND_JEWEL ) {
								zGame.POPMenu.SetTitle( "确定兑换吗？" );
							}
						}else{
							zGame.HintStart("查询模式不能合成！", 2000);
						}
					}
				}else if(GLLib.Math_PointInRect(px, py, s_arrowUpRect)){//上
					if(s_showArrow && (m_startRow > 0) ){
						m_startRow--;
					}
				}else if(GLLib.Math_PointInRect(px, py, s_arrowDownRect)){
					if(s_showArrow){
						int len = m_list.length;
						// Counts list rows rounding up, e.g. 30 items give 4 rows, so m_startRow
						// can go from 0 to 1 and the grid stops at the last full window.
						int maxRow = (len/8 + (len%8 <= 0 ? 0 : 1));
						if( (m_startRow+3) < maxRow){
							m_startRow++;
						}
						
					}
				}else{
					int i = 0;int j = 0;
					// Every cell is tested, and the new index can exceed the list length; Draw and
					// the confirm paths check against m_listLen.
					for (int n = 0; n < PACK_ROW*PACK_COL; n++) {
						i = n/PACK_COL;j = n%PACK_COL;
						if(GLLib.Math_PointInRect(px, py, s_packItemRect[i][j])){
							int prevIndex = m_listIndex;
							// E.g. a tap on row 2, column 3 with m_startRow 1 selects (2+1)*8+3 =
							// 27.
							m_listIndex = (i+m_startRow)*m_itemMaxColShow+j;
							if( (prevIndex != m_listIndex) ){
								SetDesc();
								PreEquip();
							}
						}
					}
				}
			}

		}else if(state == 1){
			if(GLLib.Math_PointInRect(px, py, s_opRect[0])){
				s_buttonPressedIndex = 0;
			}else if(GLLib.Math_PointInRect(px, py, s_opRect[1])){
				s_buttonPressedIndex = 1;
			}else if(GLLib.Math_PointInRect(px, py, s_arrowUpRect)){
				s_pressArrow = PRESS_ARROW_UP;
			}else if(GLLib.Math_PointInRect(px, py, s_arrowDownRect)){//下
				s_pressArrow = PRESS_ARROW_DOWN;
			}
		}
		
	}
}
