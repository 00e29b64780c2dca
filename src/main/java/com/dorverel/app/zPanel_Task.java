/*
 * Task-log panel that splits the task rows from zTask into trunk, branch and hidden lists and
 * shows one list at a time as a six-row scrolling window, with a description pane below it. Show
 * loads the rows, lays out the panel and then builds the visible names, in that order, because the
 * name window needs both the list sizes and the row counts. Each list keeps its own selected row.
 * Touches on the three tab rectangles switch the active list, and touches on the arrow rectangles
 * move that list's selection, after which the names are rebuilt. Draw reads only the arrays and
 * indexes this state leaves behind.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zJYLib;

public class zPanel_Task extends bPanel {

	private static final int TASK_NUM_X = 510;
	private static final int TASK_FLAG_X = 600;
	private static final int TASK_START_X = 160;
	private static final int TASK_START_Y = 137;
	private static final int TASK_LINE_HEIGHT = 25;
	private static final int TASK_BUTTON_RECT_W = 70;
	private static final int TASK_BUTTON_RECT_H = 40;
	private static final int TASK_BUTTON_RECT_START_X = 280;
	private static final int TASK_BUTTON_RECT_START_Y = 99;
	private static final int TASK_NEED_NUM_TO_FLAG_SPACE_X = 40;
	private static final int TASK_BUTTON_START_X = 315;
	private static final int TASK_BUTTON_START_Y = 119;
	private static final int TASK_BUTTON_SPACE_X = 83;
	private static final int TASK_IDX_TRUNK = 0;
	private static final int TASK_IDX_BRANCH = 1;
	private static final int TASK_IDX_HIDDEN = 2;
	private static final int TASK_IDX_NUM = 3;
	private static final int PRESS_ARROW_UP = 0;
	private static final int PRESS_ARROW_DOWN = 1;
	private static final int TASK_ARROW_UP_X = 634;
	private static final int TASK_ARROW_UP_Y = 155;
	private static final int TASK_ARROW_DOWN_X = 634;
	private static final int TASK_ARROW_DOWN_Y = 270;
	private static final int TASK_ARROW_UP_RECT_X = 609;
	private static final int TASK_ARROW_UP_RECT_Y = 130;
	private static final int TASK_ARROW_DOWN_RECT_X = 609;
	private static final int TASK_ARROW_DOWN_RECT_Y = 245;
	private static final int TASK_ARROW_RECT_W = 50;
	private static final int TASK_ARROW_RECT_H = 50;
	private static final int LIST_BAR_OFFSET_X = -4;
	private static final int TASK_TRUNK_TO_BRANCH_SPACE_Y = 4;
	private static final int TASK_BRANCH_TO_HIDDEN_SPACE_Y = 4;

	private static final int OFFSET_X = 7;
	private static final int TOP_SPACE = 28;
	private static final int BOTTOM_SPACE = 27;
	private static final int TITLE_H = 15;
	private static final int ITEM_SPACE_Y = 15;
	private static final int TASK_SHOW_ROW = 6;
	
	/**
	 * Hit rectangles of the three tabs as {x, y, w, h}, indexed by TASK_IDX_*. Each sits 85 px
	 * right of the one before, so the branch tab spans x 365 to 435.
	 */
	public static int[][] s_taskRect = {
		{TASK_BUTTON_RECT_START_X, TASK_BUTTON_RECT_START_Y, TASK_BUTTON_RECT_W, TASK_BUTTON_RECT_H},
		{TASK_BUTTON_RECT_START_X + 85, TASK_BUTTON_RECT_START_Y, TASK_BUTTON_RECT_W, TASK_BUTTON_RECT_H},
		{TASK_BUTTON_RECT_START_X + 85*2, TASK_BUTTON_RECT_START_Y, TASK_BUTTON_RECT_W, TASK_BUTTON_RECT_H},
	};
	
	/**
	 * Which arrow is held, PRESS_ARROW_UP or PRESS_ARROW_DOWN, or -1 for none. It is static, so
	 * every instance of the panel shares it.
	 */
	private static int s_pressArrow = -1;
	/**
	 * Slots of the 8-int record built per task in InitTaskData; TASK_COMPLETE_NUM is the last
	 * slot, which is why each record has length 8.
	 */
	private static final int TASK_COMPLETE_NUM = 7;
	private static final int TASK_ID = 0;
	private static final int TASK_TYPE = 1;
	private static final int TASK_FLAG = 2;
	private static final int TASK_NAME = 3;
	private static final int TASK_DES= 4;
	private static final int TASK_NEED_ID= 5;
	private static final int TASK_NEED_NUM = 6;
	private static int[] s_arrowUpRect = {TASK_ARROW_UP_RECT_X, TASK_ARROW_UP_RECT_Y, TASK_ARROW_RECT_W, TASK_ARROW_RECT_H};
	private static int[] s_arrowDownRect = {TASK_ARROW_DOWN_RECT_X, TASK_ARROW_DOWN_RECT_Y, TASK_ARROW_RECT_W, TASK_ARROW_RECT_H};
	
	/**
	 * Names of the visible rows only, not of whole lists: entry i belongs to row startIndex + i,
	 * and InitTaskName and Draw compute startIndex the same way.
	 */
	private String[] m_taskTrunkName;
	private String[] m_taskBranchName;
	private String[] m_taskHideName;
	
	private int m_taskBranchX, m_taskBranchY, m_taskBranchW,m_taskBranchH;
	private int m_taskHiddenX, m_taskHiddenY, m_taskHiddenW, m_taskHiddenH;
	private int m_taskTrunkX, m_taskTrunkY, m_taskTrunkW, m_taskTrunkH;
	private int m_taskFlagX;
	private int[][] m_taskHidden = null;
	private int[][] m_taskTrunk = null;
	private int[][] m_taskBranch = null;
	/**
	 * Active tab as a TASK_IDX_* value, or -1 before Show and after Close.
	 */
	private int m_curTaskTypeIndex = -1;
	private int m_curSize = 0;
	private int m_curItemIndex;
	private int m_taskTrunkRowShow;
	private int m_taskBranchRowShow;
	private int m_taskHiddenRowShow;
	private int m_taskTrunkItemIndex;
	private int m_taskBranchItemIndex;
	private int m_taskHiddenItemIndex;
	private int m_taskTrunkSize;
	private int m_taskBranchSize;
	private int m_taskHiddenSize;
	private boolean m_enter;
	
	@Override
	public void Show() {
		super.Show();
		// InitTaskData must run before InitTaskName, which reads the lists, sizes and selections
		// it sets.
		InitTaskData();
		SetLayout(PANEL_FRAME_TASK);
		// Runs after SetLayout because SetLayout leaves each list's visible row count at
		// TASK_SHOW_ROW, and that count decides how many names are built.
		InitTaskName();
		SetCurPanel(PANEL_TASK);
	}
	
	/**
	 * For each list, builds the names of the rows Draw will show. The window starts so that the
	 * selected row is the last visible one once it moves past the first window: with 6 visible
	 * rows, size 10 and selection 8, startIndex is 3 and rows 3 to 8 are named. A list whose
	 * selection is not below its size, including any empty list, keeps its previous name array.
	 * All three lists are rebuilt on every call.
	 */
	private void InitTaskName() {
		if (m_taskTrunk != null) {
			if (m_taskTrunkItemIndex < m_taskTrunkSize) {
				// startIndex + length never passes size, because startIndex is nonzero only when
				// the selection lies past the window, and the selection is below size.
				int length = ((m_taskTrunkRowShow > m_taskTrunkSize) ? m_taskTrunkSize : m_taskTrunkRowShow);
				int startIndex = 0;
				if (m_taskTrunkItemIndex > m_taskTrunkRowShow - 1) {
					startIndex = m_taskTrunkItemIndex - m_taskTrunkRowShow + 1;  
				}
				m_taskTrunkName = new String[length];
				for (int i = 0; i < length; i++) {
					int j = i + startIndex;
					m_taskTrunkName[i] = zServiceText.GetString(m_taskTrunk[j][TASK_NAME]);
				}
			}
			
		}
		
		if (m_taskBranch != null) {
			if (m_taskBranchItemIndex < m_taskBranchSize) {
				int length = ((m_taskBranchRowShow > m_taskBranchSize) ? m_taskBranchSize : m_taskBranchRowShow);
				int startIndex = 0;
				if (m_taskBranchItemIndex > m_taskBranchRowShow - 1) {
					startIndex = m_taskBranchItemIndex - m_taskBranchRowShow + 1;  
				}
				m_taskBranchName = new String[length];
				for (int i = 0; i < length; i++) {
					int j = i + startIndex;
					m_taskBranchName[i] = zServiceText.GetString(m_taskBranch[j][TASK_NAME]);
				}
			}
			
		}
		
		if (m_taskHidden != null) {
			
			if (m_taskHiddenItemIndex < m_taskHiddenSize) {
				int length = ((m_taskHiddenRowShow > m_taskHiddenSize) ? m_taskHiddenSize : m_taskHiddenRowShow);
				int startIndex = 0;
				if (m_taskHiddenItemIndex > m_taskHiddenRowShow - 1) {
					startIndex = m_taskHiddenItemIndex - m_taskHiddenRowShow + 1;  
				}
				m_taskHideName = new String[length];
				for (int i = 0; i < length; i++) {
					int j = i + startIndex;
					m_taskHideName[i] = zServiceText.GetString(m_taskHidden[j][TASK_NAME]);
				}
			}
		}
	}

	@Override
	public void SetLayout(int frame) {
		// Derives the three list boxes from the panel rectangle that super.SetLayout sets. The
		// trunk box is vertically centred in the data area, and the branch and hidden boxes stack
		// below it with a 4 px gap each.
		super.SetLayout(frame);
		
		int dataAreaH = m_panelH - TOP_SPACE - BOTTOM_SPACE;
		int dataAreaW = m_panelW - OFFSET_X*2 - LIST_BAR_OFFSET_X;
		
		int titlesAndGapsH = TITLE_H*3 + TASK_BRANCH_TO_HIDDEN_SPACE_Y + TASK_TRUNK_TO_BRANCH_SPACE_Y; //为了简单，这里强制三个列表的标题都以itemspace分隔
		// The three titles and two gaps take 53 px. With m_panelH 200, dataAreaH is 145 and
		// allRows is 6. halfRow is then 3, which gives the trunk 3 rows and the branch 2.
		int allRows = (dataAreaH - titlesAndGapsH) / ITEM_SPACE_Y; 
		int halfRow = allRows >> 1;
		// Gives the trunk the rows beyond two halves: with allRows 7, halfRow is 3 and (7 - 3) % 3
		// is 1, so the trunk gets 4 rows and the branch 7 - 4 - 1 = 2.
		int trunkExtraRows = (allRows - halfRow) % halfRow;
		m_taskTrunkRowShow = halfRow + trunkExtraRows;
		m_taskTrunkX = m_panelX + OFFSET_X + 2;
		m_taskTrunkY = m_panelY + TOP_SPACE + ((dataAreaH - halfRow*2*ITEM_SPACE_Y - titlesAndGapsH) >> 1); //注意:这里的业务逻辑耦合了 行数数据 和 剧情 状态，最好列表显示自身全权管理。
		m_taskTrunkW = dataAreaW;
		m_taskTrunkH = TITLE_H + m_taskTrunkRowShow * ITEM_SPACE_Y;
		
		m_taskBranchRowShow = allRows - m_taskTrunkRowShow - 1;
		m_taskBranchX = m_taskTrunkX;
		m_taskBranchY = m_taskTrunkY + m_taskTrunkH + TASK_TRUNK_TO_BRANCH_SPACE_Y;
		m_taskBranchW = m_taskTrunkW;
		m_taskBranchH = TITLE_H + m_taskBranchRowShow * ITEM_SPACE_Y;
		
		m_taskHiddenRowShow = 1;
		m_taskHiddenX = m_taskTrunkX;
		m_taskHiddenY = m_taskBranchY + m_taskBranchH + TASK_BRANCH_TO_HIDDEN_SPACE_Y;
		m_taskHiddenW = m_taskTrunkW;
		m_taskHiddenH = TITLE_H + m_taskHiddenRowShow * ITEM_SPACE_Y;
				
		m_taskFlagX = m_panelX + m_panelW - OFFSET_X - 2 - 3;
		// Overwrites the computed counts with the fixed six-row window that InitTaskName and Draw
		// use; the computed counts remain only in the heights and Y positions above.
		m_taskHiddenRowShow =TASK_SHOW_ROW;
		m_taskBranchRowShow = TASK_SHOW_ROW;
		m_taskTrunkRowShow = TASK_SHOW_ROW;
	}
	
	private void InitTaskData(){
		// Each row holds the task id, type and flag in slots 0 to 2. The rest of a record comes
		// from the task definition looked up by id.
		int[][] datas = zTask.GetSortedTaskRows();
		int size = datas.length;
		m_taskTrunkSize = zTask.GetTaskTrunkCount();
		m_taskBranchSize = zTask.GetTaskBranchCount();
		m_taskHiddenSize = zTask.GetTaskHiddenCount();
		
		// The per-type counts must match how many rows carry each type, or a write below runs past
		// an array.
		m_taskTrunk = new int[m_taskTrunkSize][];
		m_taskBranch = new int[m_taskBranchSize][];
		m_taskHidden = new int[m_taskHiddenSize][];
		
		int trunkI = 0;
		int branchI = 0;
		int hiddenI = 0;
		for (int i = 0; i < size; i++) {
			int id = datas[i][0];
			int type = datas[i][1];
			int flag = datas[i][2];
			short[] def = zTask.GetDef(id);
			int taskNameId = def[zTask.TASK_ATTR_NAME];
			int taskDesId = def[zTask.TASK_ATTR_DES];
			int needId = def[zTask.TASK_PERFECT_ID_NEED];
			int needNum = def[zTask.TASK_PERFECT_VALUE];
			int taskCompletedCount = def[zTask.TASK_COMPLETE_NUMBER];
			
			int[] task = new int[8];
			task[TASK_ID] = id;
			task[TASK_TYPE] = type;
			task[TASK_FLAG] = flag;
			task[TASK_NAME] = taskNameId;
			task[TASK_DES] = taskDesId;
			task[TASK_NEED_ID] = needId;
			task[TASK_NEED_NUM] = needNum;
			task[TASK_COMPLETE_NUM] = taskCompletedCount;
			
			// type 1: trunk, type 3: hidden, others: branch
			switch (type) {
			case zTask.TASK_TYPE_TRUNK:{
				if((flag == zTask.FLAG_ACCEPTED || flag == zTask.FLAG_PERFECT)){
					// Later matches overwrite earlier ones, so the selection lands on the last
					// accepted or completable task in list order. With no match, the index keeps
					// its current value, which is 0 after Close.
					m_taskTrunkItemIndex = trunkI;
				} 
				m_taskTrunk[trunkI++] = task;
				break;
			}
			case zTask.TAKS_TYPE_HIDDEN:{
				if((flag == zTask.FLAG_ACCEPTED || flag == zTask.FLAG_PERFECT)){
					m_taskHiddenItemIndex = hiddenI;
				} 
				m_taskHidden[hiddenI++] = task;
				break;
			} default:{
				if((flag == zTask.FLAG_ACCEPTED || flag == zTask.FLAG_PERFECT)){
					m_taskBranchItemIndex = branchI;
				}
				m_taskBranch[branchI++] = task;
				break;
			}
			}
		}
		
		m_curTaskTypeIndex = TASK_IDX_TRUNK;
		m_curSize = m_taskTrunkSize;
	}
	
	@Override
	public void Close() {
		super.Close();
		// Resetting the selections to 0 makes the next Show start at the top of any list that has
		// no accepted or completable task.
		m_taskTrunk = null;
		m_taskBranch = null;
		m_curTaskTypeIndex = -1;
		m_taskTrunkItemIndex = 0;
		m_taskBranchItemIndex = 0;
		m_taskHiddenItemIndex = 0;
		m_enter = false;
	}
	
	@Override
	public void Draw() {
		if(!HasFlag(16)){
			return;
		}
		super.Draw();
		int buttonFrame = -1;
		int[][] task = null;
		String[] taskName = null;
		int itemIndex = 0;
		int size = 0;
		// Picks the active list with its names, selection, size and tab button frame. For any
		// other tab value buttonFrame stays -1, and the button is skipped.
		switch (m_curTaskTypeIndex) {
		case TASK_IDX_TRUNK:{
			task = m_taskTrunk;
			taskName = m_taskTrunkName;
			itemIndex = m_taskTrunkItemIndex;
			size = m_taskTrunkSize;
			buttonFrame = 35;
			break;
		}

		case TASK_IDX_BRANCH:{
			task = m_taskBranch;
			taskName = m_taskBranchName;
			itemIndex = m_taskBranchItemIndex;
			size = m_taskBranchSize;
			buttonFrame = 37;
			break;
		}
		case TASK_IDX_HIDDEN:{
			task = m_taskHidden;
			taskName = m_taskHideName;
			itemIndex = m_taskHiddenItemIndex;
			size = m_taskHiddenSize;
			buttonFrame = 36;
			break;
		}
		}
		String taskDes = null;
		// An empty list reads as flag 0.
		int flag = size > 0 ? task[itemIndex][TASK_FLAG] : 0;
		// Disabled and enabled tasks hide their description as ???; other flags look up the text
		// by id.
		if(flag == zTask.FLAG_DISABLE || flag == zTask.FLAG_ENABLE){
			taskDes = "???";
		} else{
			taskDes = zServiceText.GetString(task[itemIndex][TASK_DES]);
		}
		
		int startIndex = 0;
		//最佳显示数为6，后续应该为各个列表独自管理各自的显示数
		if (itemIndex > TASK_SHOW_ROW - 1) {
			startIndex = itemIndex - TASK_SHOW_ROW + 1;
		}
		// draw datas by ref to startrow 
		for (int i = 0; i < TASK_SHOW_ROW && i + startIndex < size; i++) {
			int index = i + startIndex;
			flag = task[index][TASK_FLAG];
			int needId = task[index][TASK_NEED_ID];
			
			// Draws the selected row in green with highlight frame 61 placed at half the screen
			// width, 10 px below the text line; the other rows are gray.
			if (index == itemIndex) {
				zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_GREEN_B_BLACK);
				s_panelUISprite.PaintFrame(61, zGame.GetScreenWidth()>>1, TASK_START_Y + i  * TASK_LINE_HEIGHT + 10, 0);
			} else {
				zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_GRAY_B_BLACK);
			}
			
			// Shows progress as completed/needed, for example 2/5, only for accepted or
			// completable tasks whose need id is positive.
			if (needId > 0 && ((flag == zTask.FLAG_ACCEPTED || flag == zTask.FLAG_PERFECT))) {
				int needNum = task[index][TASK_NEED_NUM];
				int taskCompletedCount = task[index][TASK_COMPLETE_NUM];
				String num = "" + taskCompletedCount + '/' + needNum;
				zGame.MainFont.DrawString(GLLib.g, num, TASK_NUM_X, TASK_START_Y + i * TASK_LINE_HEIGHT, 24);
			}
			
			String flagText = "???";
			String nameText = taskName[i];
			// Disabled and enabled tasks show ??? for both name and state. Accepted, completable
			// and submitted tasks get their own state label, and any other flag keeps the real
			// name with ??? as the state.
			switch(flag){ 
			case zTask.FLAG_DISABLE:
			case zTask.FLAG_ENABLE:{
				flagText = "???";
				nameText = "???";
				break;
			}
			case zTask.FLAG_ACCEPTED:
			{
				flagText = "进行中";
				break;
			}
			case zTask.FLAG_PERFECT:{
				flagText = "可提交";
				break;
			}
			case zTask.FLAG_SUBMITED:
			{
				flagText = "已完成";
				break;
			}
			}
			zGame.MainFont.DrawString(GLLib.g, nameText, TASK_START_X, TASK_START_Y + i * TASK_LINE_HEIGHT, 20);
			zGame.MainFont.DrawString(GLLib.g, flagText, TASK_FLAG_X, TASK_START_Y + i * TASK_LINE_HEIGHT, 24);
		}
		if (buttonFrame > 0) {
			// Places the tab button frame 83 px further right per tab, starting at x 315, so the
			// hidden tab's frame is at 2*83 + 315 = 481.
			s_panelUISprite.PaintFrame(buttonFrame, m_curTaskTypeIndex * TASK_BUTTON_SPACE_X + TASK_BUTTON_START_X, TASK_BUTTON_START_Y, 0);				
		}
		// A held arrow is drawn with its pressed frame, 65 for up or 66 for down, while the other
		// arrow keeps its normal frame, 63 or 64.
		if (s_pressArrow != -1) {
			if (s_pressArrow == PRESS_ARROW_UP) {
				s_panelUISprite.PaintFrame(65, TASK_ARROW_UP_X, TASK_ARROW_UP_Y, 0);
				s_panelUISprite.PaintFrame(64, TASK_ARROW_DOWN_X, TASK_ARROW_DOWN_Y, 0);
			} else {
				s_panelUISprite.PaintFrame(63, TASK_ARROW_UP_X, TASK_ARROW_UP_Y, 0);
				s_panelUISprite.PaintFrame(66, TASK_ARROW_DOWN_X, TASK_ARROW_DOWN_Y, 0);
			}
		} else {
			s_panelUISprite.PaintFrame(63, TASK_ARROW_UP_X, TASK_ARROW_UP_Y, 0);
			s_panelUISprite.PaintFrame(64, TASK_ARROW_DOWN_X, TASK_ARROW_DOWN_Y, 0);
		}
		
		DrawNumAndLine(639, 108, itemIndex + 1, size, PANEL_NUM_COLOR_WHITE_BLACK, RIGHT);
		zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
		// Wraps the description to 400 px and draws it from half the screen width at y 390.
		short desFmt[] = zGame.MainFont.WraptextB(taskDes, 400, 0);
		zGame.MainFont.DrawPageB(zJYLib.g, taskDes, desFmt, zGame.GetScreenWidth() >> 1, 390, 0, -1, 3);
	}
	
	
	/**
	 * This only copies the tab's size and selection into m_curSize and m_curItemIndex; it does not
	 * change the active tab. An unknown tab index leaves both unchanged.
	 */
	public void SwitchTask(int tabIndex) {
		switch (tabIndex) {
		case TASK_IDX_TRUNK:{
			m_curSize = m_taskTrunkSize;
			m_curItemIndex = m_taskTrunkItemIndex;
			break;
		}

		case TASK_IDX_BRANCH:{
			m_curSize = m_taskBranchSize;
			m_curItemIndex = m_taskBranchItemIndex;
			break;
		}
		case TASK_IDX_HIDDEN:{
			m_curSize = m_taskHiddenSize;
			m_curItemIndex = m_taskHiddenItemIndex;
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void SwitchState(int state) {
		super.SwitchState(state);
	}
	
	@Override
	public boolean ProcessMsg(zMsg msg) {
		// Returns true for every message, whether it is a touch or not.
		boolean handle = true;
		int[] datas = msg.getInts(); 
		switch (msg.getMsgCode()) {
		case zMsg.MSG_TOUCH: {
			DoAction(datas);
			break;
		}
		default:
			break;
		}
		return handle;
	}
	
	/**
	 * Handles a touch given as {type, x, y}; null or shorter arrays are ignored. Type 0 picks a
	 * tab or steps the active list's selection by one row, while type 1 only records which arrow
	 * is held for Draw and moves nothing.
	 */
	public void DoAction(int[] datas) {
		if (datas == null) {
			return;
		}
		if (datas.length < 3) {
			return;
		}
		int type = datas[0];
		int x = datas[1];
		int y = datas[2];
		int index = -1;
		// Cleared on every touch, so the pressed arrow frame shows only until the next touch of
		// any type.
		s_pressArrow = -1;
		if (type == 0 ) {
			// Tabs are tested before arrows, and the first matching rectangle wins.
			if (GLLib.Math_PointInRect(x, y, s_taskRect[TASK_IDX_TRUNK])) {
				index = TASK_IDX_TRUNK;
			} else if (GLLib.Math_PointInRect(x, y, s_taskRect[TASK_IDX_BRANCH])) {
				index = TASK_IDX_BRANCH;
			} else if (GLLib.Math_PointInRect(x, y, s_taskRect[TASK_IDX_HIDDEN])) {
				index = TASK_IDX_HIDDEN;
			} else if (GLLib.Math_PointInRect(x, y, s_arrowUpRect)) {
				switch (m_curTaskTypeIndex) {
				case TASK_IDX_TRUNK:
					// The selection stops at 0 going up and at size - 1 going down. For an empty
					// list size - 1 is -1, so down never moves it.
					if (m_taskTrunkItemIndex > 0) {
						m_taskTrunkItemIndex--;
					}
					break;
				case TASK_IDX_BRANCH:
					if (m_taskBranchItemIndex > 0) {
						m_taskBranchItemIndex--;
					}
					break;
				case TASK_IDX_HIDDEN:
					if (m_taskHiddenItemIndex > 0) {
						m_taskHiddenItemIndex--;
					}
					break;
				default:
					break;
				}
				// Rebuilds the names so the window scrolls along with the selection.
				InitTaskName();
			} else if (GLLib.Math_PointInRect(x, y, s_arrowDownRect)) {
				switch (m_curTaskTypeIndex) {
				case TASK_IDX_TRUNK:
					if (m_taskTrunkItemIndex < m_taskTrunkSize - 1) {
						m_taskTrunkItemIndex++;
					}
					break;
				case TASK_IDX_BRANCH:
					if (m_taskBranchItemIndex < m_taskBranchSize - 1) {
						m_taskBranchItemIndex++;
					}
					break;
				case TASK_IDX_HIDDEN:
					if (m_taskHiddenItemIndex < m_taskHiddenSize - 1) {
						m_taskHiddenItemIndex++;
					}
					break;
				default:
					break;
				} 
				InitTaskName();
			}
			
			// Touching the tab that is already active does nothing; switching to another tab keeps
			// that tab's earlier selection.
			if (index >= 0 && m_curTaskTypeIndex != index) {
				m_curTaskTypeIndex = index;
				InitTaskName();
			}
		} else if( type == 1) {
			 if (GLLib.Math_PointInRect(x, y, s_arrowUpRect)) {
					s_pressArrow = PRESS_ARROW_UP;
				} else if (GLLib.Math_PointInRect(x, y, s_arrowDownRect)) {
					s_pressArrow = PRESS_ARROW_DOWN;
				}
		}
	}
	
}
