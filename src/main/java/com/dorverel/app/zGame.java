/*
 * Runs the game's top level on top of zJYLib. Game_Run advances a state machine held in m_State
 * (initing, sound question, splash, loading, running), and Game_update paints the screen that
 * matches the current state; while the screen is taller than it is wide, both reduce to a portrait
 * warning. Nearly all state is static and shared between these paths: the current chapter and
 * stage, the Loading_Step counter that Game_Run_Loading and the Load_* helpers advance together,
 * the z-sorted visible-object list, the dialog slots and queue, the prompt lines and the pay
 * flags. A scene change starts in WarpTo, which records the target and switches to loading; a
 * running tick that then sees WS_LOADING calls CleanWorld, and the loading steps rebuild the scene
 * before switching back to running. Keys and touches become zMsg messages, except while loading or
 * on the main-menu splash, and pay results return through ProcessPay.
 */
package com.dorverel.app;

import cn.emagsoftware.gamebilling.api.GameInterface;

import com.dorverel.app.SJ_LXCQ.JoinGame;
import com.dorverel.lib.GLLib;
import com.dorverel.lib.cParam;
import com.dorverel.lib.cTouch;
import com.dorverel.lib.zAnimPlayer;
import com.dorverel.lib.zByteArrayStream;
import com.dorverel.lib.zFont;
import com.dorverel.lib.zIni;
import com.dorverel.lib.zJYLib;
import com.dorverel.lib.zProfile;
import com.dorverel.lib.zRMS;
import com.dorverel.lib.zSprite;
import com.dorverel.lib.zTileLayer;
import com.dorverel.lib.zgUtil;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Implements zPayPointProcess so that zPayPoint can report pay results through ProcessPay;
 * Game_Run_Initing passes zGlobal.game to zPayPoint.SetPorcesser for that purpose.
 */
public class zGame extends zJYLib implements Runnable, zPayPointProcess {
   
	/**
	 * Only forwards the MIDlet and view objects to zJYLib. All game state is static and is built
	 * later, in Game_Run_Initing, on the first WS_INITING tick.
	 */
	public zGame(Object p_MIDlet, Object p_View)
	{
		super(p_MIDlet,p_View);		
	}
	/**
	 * Id of the most recent payment started by Pay; it is written before billing begins, so it
	 * still holds that id while the callback runs.
	 */
	public static int payId;
	
	public static final int ACTIVATE_STORY_CHAPTER = 3;
	public static final int ACTIVATE_STORY_FAILED_STATE = 2;
	public static final int ACTIVATE_STORY_SUCCESS_STATE = 3;
	public static final int ACTIVATE_STORY_TASK_ID = 8;
	
	// 字体色板：每个色板为 文字色, 描边色（-1为无描边）
	public static int[] FONTS_PAL = new int[] {
			0xFFFFFF, 0x000000,
			0xFF0000, 0x000000,
			0x00FF00, 0x000000,
			0x00FFFF, 0x000000,
			0xFFFF00, 0x000000,
			0xF0008E, 0xFFFFFF,
			0xF26521, 0x000000,
			0xFFFFFF, -1,
			0xFF0000, -1,
			0x00FF00, -1,
			0x0000FF, -1,
			0xFFFF00, -1,
			0x800080, -1,
			0xF26521, -1,
			0x7F7F7F, 0x000000,
			0x000000, 0xFFFFFF,
			0xEC008C, 0xFFFFFF,
			0xF7941C, 0x000000,
			0xF7941C, -1
	};
	/**
	 * Palette indices into FONTS_PAL, which stores two entries per palette, so index n uses
	 * entries 2n and 2n+1. For example, FONTS_COLOR_GRAY_B_BLACK = 14 selects entries 28 and 29:
	 * text 0x7F7F7F with outline 0x000000.
	 */
	static final int FONTS_COLOR_WHITE_B_BLACK = 0;
	static final int FONTS_COLOR_RED_B_BLACK = 1;
	static final int FONTS_COLOR_GREEN_B_BLACK = 2;
	static final int FONTS_COLOR_BLUE_B_BLACK = 3;
	static final int FONTS_COLOR_YELLOW_B_BLACK = 4;
	static final int FONTS_COLOR_PURPLE_B_BLACK = 5;
	static final int FONTS_COLOR_ORANGE_B_BLACK = 6;
	static final int FONTS_COLOR_WHITE = 7;
	static final int FONTS_COLOR_RED = 8;
	static final int FONTS_COLOR_GREEN = 9;
	static final int FONTS_COLOR_BLUE = 10;
	static final int FONTS_COLOR_YELLOW = 11;
	static final int FONTS_COLOR_PURPLE = 12;
	static final int FONTS_COLOR_ORANGE = 13;
	static final int FONTS_COLOR_GRAY_B_BLACK = 14;
	static final int FONTS_COLOR_BLACK_B_WHITE = 15;
	static final int FONTS_COLOR_HRED_B_WHITE = 16;
	static final int FONTS_COLOR_HORANGE_B_BLACK = 17;
	static final int FONTS_COLOR_HORANGE = 18;
	
	/**
	 * Game_Run_Initing overwrites both flags from the single start-up sound setting; SwitchState
	 * and Resume read them before starting music.
	 */
	public static boolean s_isMusicEnabled = true;
	public static boolean s_isSoundEnabled = true;
	/**
	 * UI singletons created when the class loads. DrawPopWindow draws them, CleanWorld closes
	 * them, and Game_Run_Loading marks several with flag 32, which needUnload treats as "keep
	 * across scene changes".
	 */
	public static zPanelManage Panel = new zPanelManage();
	public static zHotkey HotKey = new zHotkey();
	public static zQTE QTE = new zQTE();
	public static zCamera Camera = new zCamera();
	public static zCinematics Cinematics = new zCinematics();
	public static zPassValuation PassValuation = new zPassValuation();
	public static zHud Hud = new zHud();
	public static zAbout About = new zAbout();
	public static zHelp Help = new zHelp();
	public static zOption Option = new zOption();
	public static zItemDescShow ItemDesc = new zItemDescShow();
	public static zCharSelect SelectChar = new zCharSelect();
	public static zPanel_JobUp JobUp = new zPanel_JobUp();
	
	/**
	 * Slot indices into the game-effect cache; GE_COUNT sizes GameEffectsCache, GE_id and
	 * GE_PauseGame alike.
	 */
	public static final int GE_SKILL_START = 0;
	public static final int GE_ENTER_MAP = 1;
	public static final int GE_COMPLETE_TASK = 2;
	public static final int GE_SKILL_HELP_START = 3;
	public static final int GE_COUNT = 4;
	
	public static Hashtable GTS_OBJ_Size;
	
	/**
	 * Integer keys looked up by getSuf in the SUF section of /suffix.ini.
	 */
	public static final int IDX_SUF_TILE_H = 0;
	public static final int IDX_SUF_TILE_CON = 1;
	public static final int IDX_SUF_TILE_FLAG = 2;
	public static final int IDX_SUF_LAYER = 3;
	public static final int IDX_SUF_CINEMATIC = 4;
	public static final int IDX_SUF_SPRITE = 5;
	
	/**
	 * Inclusive range of text ids used for loading tips; SetLoadingTip passes LOADING_TIPS_END_ID
	 * + 1 to Math_Rand as the upper bound.
	 */
	public static final int LOADING_TIPS_START_ID = 6300;
	public static final int LOADING_TIPS_END_ID = 6315;
	/**
	 * Loading-screen state that Loading_Clear resets as a group. Loading_Step is the progress
	 * counter that Game_Run_Loading and Load_Effects, Load_EffectFont and Load_Buffs all advance.
	 */
	public static Hashtable Loading_Config;
	public static cParam Loading_LayOutParamStrs;
	public static zAnimPlayer Loading_act;
	public static zByteArrayStream s_Loading_Bins;
	public static int Loading_Step = 0;
	public static String s_loadingTip;
	
	public static final int MSG_LINE_SPACE = 25;
	public static final int OPEN_DOOR_HINT_Y = 85;
	public static final int SHOW_TIME = 500;
	public static final int SHOW_HOLD_TIME = 1000;
	public static final int SHOW_STAGE_NAME_H = 15;
	public static final int SHOW_STAGE_NAME_SCROLL_SPEED = 10;
	public static final int SKILL_LEVEL_START_MAX = 10;
	public static final int SWITCH_SCREEN_DELAY_TIME = 400;
	public static final int UNLOCK_EVENT_TRIGGER_CHAPTER = 3;
	public static final int UNLOCK_EVENT_TRIGGER_STAGE = 1;
	
	/**
	 * Softkey label ids. SOFTKEY_NONE (-1) hides that side in Softkeys_Paint. SOFTKEY_SELECT and
	 * SOFTKEY_CHANGE_SOUND_OFF_ON share the value 1.
	 */
	public static final int SOFTKEY_NONE = -1;
	public static final int SOFTKEY_SELECT = 1;
	public static final int SOFTKEY_CHANGE_SOUND_OFF_ON = 1;
	public static final int SOFTKEY_BACK = 2;
	public static final int SOFTKEY_OK = 3;
	public static final int SOFTKEY_CANCEL = 4;
	public static final int SOFTKEY_OPEN = 7;
	public static final int SOFTKEY_CLOSE = 8;
	public static final int SOFTKEY_PROPERTY = 11;
	public static final int SOFTKEY_MENU = 12;
	public static final int SOFTKEY_SKIP = 13;
	public static final int SOFTKEY_DISCARD = 68;
	public static final int SOFTKEY_TAKE = 76;
	public static final int SOFTKEY_BACK_VILLAGE = 77;
	public static final int SOFTKEY_SKIP_STORY = 149;
	public static final int SOFTKEY_OFFSET_X = 0;
	public static final int SOFTKEY_OFFSET_Y = 2;
	
	/**
	 * The SPLASH_SHOW_* values are the steps of Paint_MM_BG's state machine. The pointer handlers
	 * test s_splashShowStep < SPLASH_SHOW_MENU, so the numeric order ENTER < SPLASH < LEAVE < MENU
	 * matters.
	 */
	public static final int SPLASH_INDEX_MC_BOY = 0;
	public static final int SPLASH_INDEX_MC_GIRL = 1;
	public static final int SPLASH_INDEX_BG = 2;
	public static final int SPLASH_INDEX_NAME = 3;
	public static final int SPLASH_INDEX_PRESS_5 = 4;
	public static final int SPLASH_NUM = 5;
	public static final int SPLASH_MAIN_MENU_CLOSE = 6;
	public static final int SPLASH_MAIN_MENU_OPEN = 7;
	public static final int SPLASH_MC_BOY_TO_GIRL_SPACE_X = 50;
	public static final int SPLASH_MC_BOY_TO_GIRL_SPACE_Y = 30;
	public static final int SPLASH_MC_MOVE_SPEED = 20;
	public static final int SPLASH_MC_OFFSET_Y = 20;
	public static final int SPLASH_MC_OFF_SCREEN_W = 50;
	public static final int SPLASH_MOVE_AV = 100;
	public static final int SPLASH_NAME_OFFSET_Y = 70;
	public static final int SPLASH_PRESS_5_OFFSET_Y = 20;
	public static final int SPLASH_SHOW_ANIM = 1;
	public static final int SPLASH_SHOW_SPLASH_ENTER = 2;
	public static final int SPLASH_SHOW_SPLASH = 3;
	public static final int SPLASH_SHOW_SPLASH_LEAVE = 4;
	public static final int SPLASH_SHOW_MENU = 5;
	/**
	 * Rectangle that ProcessMsg passes to GLLib.Math_PointInRect to decide whether a splash touch
	 * hits the press area.
	 */
	public static final int[] SPLASH_PRESS_RECT = new int[] {360, 350, 110, 110};
	
	/**
	 * Skill sprite ids per job. getJobSkills returns SKILL_SOLDIER when the player's initial job
	 * is 1 and SKILL_MASTER otherwise; isNormalSprite and Load_Skills read these lists.
	 */
	public static final int[] SKILL_SOLDIER = new int[] {90, 91, 92, 93, 94, 109, 101};
	public static final int[] SKILL_MASTER = new int[] {96, 97, 98, 99, 100, 101, 94};
	
	public static zFont MainFont;
	public static zMenu SoundQuetionMenu;
	public static zzUI Windows;
	public static zMC playerMC;
	public static zMC playerHelp;
	public static int s_lastChapter;
	public static boolean s_unlockCharJobMaster;
	public static int s_splashShowStep;
	public static zAnimPlayer m_splashPlayer = null;
	public static zAnimPlayer shadowPlayer = null;
	/**
	 * Fixed draw list with room for 200 objects, filled by VisibleObjs_Add and emptied by
	 * VisibleObjs_Clear; VisibleObjs_Zorder holds each object's z-order at the same index.
	 */
	public static zObject[] VisibleObjs = new zObject[200];
	private static int WeatherCount = 0;
	public static int s_jobMaster = 0;
	/**
	 * Recomputed on every Game_Run from the screen size. When it is false, Game_Run skips all
	 * state work and Game_update draws only the portrait warning.
	 */
	private static boolean s_IsRunLandscape = true;
	/**
	 * Set only through SetHudEnable, which toggles the virtual pad at the same time; Game_update
	 * draws the HUD only while this is true.
	 */
	private static boolean s_DrawHUD = true;
	/**
	 * One-shot flag: the next running paint clears it and calls playerMC.ResetMHP.
	 */
	public static boolean s_isOtherMapToVillage = false;
	/**
	 * Set by WarpTo when the target is chapter 0 stage 2. It selects the splash background in
	 * Game_update and the splash-only touch path in the pointer handlers.
	 */
	public static boolean s_isMainMenu = false;
	public static boolean drawcc = true;
	
	// 场景名字显示
	public static boolean s_showStageName;
	/**
	 * Stage-name banner state driven by DrawStageName: s_close marks the closing phase,
	 * s_showStageTime the open/close progress in ms, s_holdTime the remaining hold, and s_showSize
	 * the banner width.
	 */
	public static boolean s_close;
	public static long s_showStageTime;
	public static long s_holdTime;
	public static int s_showSize;
	public static zSprite s_sideSprite;
	
	// ///////////////////////////////////////////////////////////////////////
	// APPLICATION LIFECYCLE
	// //////////////////////////////////////////////////////////////////////
	@Override
	public void Pause() {
		zgUtil.Dbg("Pause~~~~~~~~~~~~~~~~~~~");
		super.Pause();
		// Also clears the player's held direction, so movement does not carry over into the paused
		// period.
		zSound.StopAll();
		if(playerMC!=null){
			playerMC.ClearDir();
		}
		
	}

	@Override
	public void Resume() {
		// Runs only if the game really was paused. It re-enables the HUD when nothing modal is
		// open, a world exists and no payment is running, and restarts menu music unless loading.
		// The base Resume runs in both cases, after this block.
		if (s_game_isPaused) {
			zgUtil.Dbg("Resume~~~~~~~~~~~~~~~~~~~");
			if(CanPopIGM() && world !=null && !zPayPoint.IsRunning()){
				SetHudEnable(true);
			}
			if (s_isMusicEnabled && m_State != WS_LOADING) {
				zSound.Play(zSound.s_00_menu, -1);
			}
		}
		super.Resume();
	}

	/**
	 * True only when nothing modal is active: no dialog, panel, menu, pass valuation, QTE or
	 * cinematic; the state is neither splash nor loading; and the scene is not the big map
	 * (chapter 0 stage 1).
	 */
	public static boolean CanPopIGM(){
		return 
		       !isDialogRunning &&
		       !bPanel.isPanelRunning &&
		       !zMenu.s_isRunning &&
		       !zPassValuation.s_isPassValuationRunning && 
		       !zQTE.s_isRunning &&
		       !Cinematics.isPlaying()&&
		       m_State != WS_SPLASH && 
		       m_State != WS_LOADING &&			  
		       !IsInBigMap();
	}
	// ////////////////////////////////////////////
	// Game Specific Fields,Methods,Objects
	// ///////////////////////////////////////////
	/**
	 * 获得当前关卡
	 */
	public static final int GetChapter() {
		return s_chapter;
	}
	
	/**
	 * 获得当前场景序号
	 */
	public static final int GetStage() {
		return s_stage;
	}


	/**
	 * Created once in Game_Run_Initing. Game_update paints nothing while it is null, and
	 * Game_Run_Loading hands it steps 16 to 24 through Loading_Update.
	 */
	public static zWorldManage world ;

	@Override
	public final void Game_Run() throws java.lang.Exception{
	    // On a portrait screen only the flag is updated: no state handler or profiling runs until
	    // the screen is landscape again.
	    if(GetScreenWidth()<GetScreenHeight()){	    	
	    	s_IsRunLandscape = false;
	    }
	    else{
	    	s_IsRunLandscape = true;
		    zProfile.Start("run");
			switch (m_State) {
			case WS_INITING:
				Game_Run_Initing();
				break;
			case WS_SOUND_QUESTION:
				Game_Run_SoundQuestion();
				break;
			case WS_SPLASH:
				Game_Run_Splash();
				break;
			case WS_LOADING:
				Game_Run_Loading();
				break;
			case WS_RUNING:
				Game_Run_Running();
				break;
		    }	
			zProfile.End("run", 0);
	    }
	}
	
	/**
	 * World states stored in m_State. SwitchState is the setter that also runs each state's entry
	 * actions.
	 */
	public static final int WS_INITING = 0; 
	public static final int WS_SOUND_QUESTION = 1; 
	public static final int WS_SPLASH = 2; 
	public static final int WS_LOADING = 3; 
	public static final int WS_RUNING = 4; 
	public static int m_State = WS_INITING;
	
	/**
	 * One-time start-up. It builds the world manager, sprite and text services, main font, camera
	 * message registration and math tables, and takes the sound setting. It then warps to the
	 * opening scene, which sets m_State to WS_LOADING. Finally it sets up pay state, the saved
	 * role unlock and the virtual pad layout.
	 */
	private static void Game_Run_Initing() {
	    //不考虑重新启动
	    world = new zWorldManage();	    
	    //Global Object Setup
	    zServiceSprite.Init(); 
		zServiceText.Init();
		zServiceText.Load(0, 0);	//Load Game Text
		//全局字体
		if (MainFont == null)
			MainFont = new zFont("/jy.png",FONTS_PAL);
		
		zMsg.RegisterHandler(Camera);
		//数学表
		Math_Init("/SQRT.ARRAY");
		//声音
	    JYWrapper.bEnableSound = JoinGame.isSoundOn;
	    // Music and sound effects share the single on/off value read at start-up.
	    s_isSoundEnabled = s_isMusicEnabled = JYWrapper.bEnableSound;
	    // Warps to chapter 33 stage 1. After this call m_State is WS_LOADING, so the next Game_Run
	    // goes to Game_Run_Loading and this initing handler does not run again.
	    ToBeginMovieShow();
	    // Registers zGlobal.game as the object zPayPoint calls back with results; PayInit below
	    // then reads the purchase records zPayPoint holds.
	    zPayPoint.SetPorcesser(zGlobal.game, 12, "V3ft2");
	    // PayInit runs before LoadUnlockNewRole, so a saved role-unlock record overrides the
	    // pay-derived value.
	    PayInit();
	    LoadUnlockNewRole();
	    // Pad and icon positions are measured from the bottom and right edges. On an 800x480
	    // screen, for example, the direction pad sits at (110, 350) and the icon at (690, 335).
	    zVirtualPad.SetDirPadParam(110, GetScreenHeight() - 130);
	    zVirtualPad.SetIconPos(GetScreenWidth() - 110, GetScreenHeight() - 145);
	    zVirtualPad.SetSprite(zServiceSprite.Get(4));
	}
	
	public static void ToBeginMovieShow(){			
		WarpTo(33, 1, 0, 0, 0);	
	}
	/**
	 * 游戏运行更新
	 */
	private static void Game_Run_Running() {		
		//游戏输入屏蔽检查		
		Key_DefendUpdate();
		//道具计时
		zItem.ItemTimerUpdate();		
		//对话检查
		DialogUpdate();
		//QTE 检测
		zQTE.UpdateQTE(QTE);
		//消息提示
		PromptMsgUpdate();
		//背景更新
		BG_Update(s_Tick_Paint_FrameDT);
		//特效更新
		GE_Update();
		//雪花
		zParticleSnow.UpdataParticle();
		//游戏逻辑更新。
		if(!isPauseGameEffectRunning){
			// While a dialog, a panel or menu (unless a cinematic is playing), pass valuation or a
			// QTE is open, only queued messages are processed: cinematics, pad, timers, object
			// updates and camera stay frozen. A game effect started with pauseGame freezes all of
			// this block, messages included.
			if (isDialogRunning ||
					(bPanel.isPanelRunning && !Cinematics.isPlaying()) ||
					(zMenu.s_isRunning && !Cinematics.isPlaying()) || 
					zPassValuation.s_isPassValuationRunning || 
					zQTE.s_isRunning ) {
				//仅仅处理消息。
				zMsg.ProcessMsgQ();
			} else {
				//剧情检查。
				Cinematics.Update();
				//摇杆更新。
				zVirtualPad.UpdateDirPad();
				//清除可见物体队列
				VisibleObjs_Clear();
				
				//定时器更新。
				zTimer.Update(s_Tick_Paint_FrameDT);

				// 消息处理。
				zMsg.ProcessMsgQ();

				//物体更新
				zProfile.Start("update");
				zMsg.UpdateAll();
				zProfile.End("update", 1);
				
				//相机更新。
				Camera.Update();
			}
		}
		//需要重新加载场景的，切入load。
		if(m_State == WS_LOADING){
		    // A WarpTo made during this tick is acted on here. The old scene is torn down first,
		    // then system message 131 is sent at once with SendMsg, whereas input uses PostMsg.
		    CleanWorld();	    
		    zMsg msg  = zMsg.Create(
				          zMsg.MSG_SYSTEM, 
				          new int[]{131}, 
				          null, 
				          -1, 
				          -1
				        );
			zMsg.SendMsg(msg);
		}
	}
	
	/**
	 * 声音提示界面。
	 */
	private static void Game_Run_SoundQuestion() {
		// The menu (root 110, list style) is built once. It is shown again whenever no menu is
		// running, so closing it without changing state brings it back on the next tick.
		if (SoundQuetionMenu == null) {
			SoundQuetionMenu = zMenu.Create(110, zMenu.STYLE_LIST, false);
		} // 没有菜单才显示
		if (!zMenu.s_isRunning) {
			SoundQuetionMenu.Show();
		}
		zMsg.ProcessMsgQ();
	}
	
	private static void Game_Run_Splash() {
	}
	
	
	/**
	 * Sets m_State first, then runs entry actions. Entering WS_LOADING or WS_INITING stops sound,
	 * hides softkeys, picks a new loading tip, ends snow, and disables the pad, virtual keys and
	 * pointer. Leaving the main menu or story map (33-2) unloads the player's skill instances;
	 * leaving any other scene unloads the main-menu background. Entering WS_RUNING restarts menu
	 * music when enabled.
	 */
	public static void SwitchState(int state) {
		m_State = state;

		switch (m_State) {
		case WS_LOADING:
		case WS_INITING:
			if (s_isSoundEnabled)
				zSound.StopAll();
			Softkeys_Set(SOFTKEY_NONE, SOFTKEY_NONE, false);

			if(state == WS_LOADING)
			{
			    if(s_isMainMenu || IsStoryMap(s_chapter, s_stage) )
			    {			        
			    	if(playerMC != null)
			    	{
			    	   playerMC.UnloadActiveSkillsInstance();			    	   
			    	   playerMC.UnloadHelpSkill();
			    	   if(playerHelp != null)
			    		   playerHelp.UnloadHelpSkill();
			    	}
			    	
			    }
			    else{
			    	//销毁掉开场动画素材。
			       Unload_MM_BG();			       
			    }
			}
			
			SetLoadingTip();			
			zParticleSnow.EndParticle();
			
			zVirtualPad.setEnable(false);
			bPanel.LoadPanelSprite();
			cTouch.setVirtualKeysState(false, false, false, false, false, false, false, false, false);
			ResetCurPoint();
			break;
		case WS_RUNING:
			if (s_isSoundEnabled) {
				zSound.StopAll();
			 	if (s_isMusicEnabled)
			 		// Play BGM
			 		zSound.Play(zSound.s_00_menu, -1); 
			}
			break;
		}
	}

	
	/**
	 * Returns the loading animation's sprite to zServiceSprite before dropping the player.
	 * Resetting Loading_Step to 0 makes the next load begin with the cache-clearing step.
	 */
	protected static void Loading_Clear() {
		Loading_Config = null;
		Loading_LayOutParamStrs = null;
		s_Loading_Bins = null;
		Loading_Step = 0;
		if(Loading_act != null){
			zServiceSprite.Put(Loading_act.GetSprite());
			Loading_act.Reset();
			
		}
		Loading_act = null;
		ResetCurPoint();
	}

	protected final static void Loading_Init() {
		Loading_Clear();
	}

	protected final static void Loading_Final() {
		Loading_Clear();
	}
	
	/**
	 * Runs one loading step per tick. Step 0 clears caches; steps 1 to 15 load shared sprites;
	 * steps 16 to 24 pass the step number to world.Loading_Update. At LOAD_STEP_MAX (25) the scene
	 * is finished and the state becomes running. Loading_Paint draws meanwhile.
	 */
	protected static void Game_Run_Loading() {
		// Finishing. Clears loading state, switches to running, and applies the warp target to the
		// player. A recorded X or Y of -1 leaves the player's position as loaded, while the facing
		// is always applied.
		if (Loading_Step >= LOAD_STEP_MAX) { // 加载完成
			Loading_Final();
			SwitchState(WS_RUNING);		
			zVirtualPad.ResetVirtualPad();
			k_EnableFPSLimiter = true; 
			s_chpaterName = zServiceText.GetString(GetChapterName(s_chapter)); 
					
			// 在新的场景切入该代码。
			if (playerMC != null) {	
				if(Scene_inital_MC_X != -1 && Scene_inital_MC_Y != -1){
				    playerMC.setPosX(Scene_inital_MC_X);			
			        playerMC.setPosY(Scene_inital_MC_Y);
				}
		        playerMC.SetAnimDir(Scene_inital_MC_Dir);
				//摇杆。
				zVirtualPad.setEnable(true);
		        // Three scene kinds. On the main menu the pad is off and only a SELECT softkey
		        // shows. On the big map the player gets flag 16 and no softkeys show. Any other
		        // scene gives flag 16 plus PROPERTY and MENU softkeys.
		        if(IsInMM()){			
					zVirtualPad.setEnable(false);
				    Softkeys_Set(SOFTKEY_SELECT, SOFTKEY_NONE, true);	  
				}
				else if(IsInBigMap()){
					playerMC.SetFlag(16, true);
					Softkeys_Set(SOFTKEY_NONE, SOFTKEY_NONE, true);
				}
				else{
					playerMC.SetFlag(16, true);
					Softkeys_Set(SOFTKEY_PROPERTY, SOFTKEY_MENU, true);
				}
				//相机target
				Camera.SetTarget(playerMC);
				Camera.SetActorOffset(0, GetScreenHeight() * 0 / 1000);
			} else {
				zVirtualPad.setEnable(false);
				zgUtil.Dbg("playerMC = null, Camera Can't target anything");
			}
						
			// Runs after the player is placed, so the camera's first Update already respects this
			// scene's bounds.
			CameraSetMapLimit();
			Camera.Update();
			k_EnableFPSLimiter = true;
			//主面板
			if(Panel == null){
				 Panel = new zPanelManage();
			}
			// Flag 32 tells needUnload to keep these panels when CleanWorld purges objects on the
			// next scene change.
			Panel.SetFlag(32, true); 
			
            //快速面板
            if (HotKey == null) {
            	HotKey = new zHotkey();
            }
            HotKey.SetFlag(32, true); 
			
			// 角色选择面板
			SelectChar.SetFlag(32, true);
			// 升级面板
			JobUp.SetFlag(32, true);
			//HUD
			if(s_chapter > 0 && !ShowChapter()){
				// The HUD appears only in playable scenes (chapter above 0, not the opening).
				// Entering such a stage demotes its unlock byte from UNLOCKED_NEW to UNLOCKED_OLD.
				Hud.SetFlag(32, true); 			
				Hud.Show();
				Unlock2Old(s_chapter, s_stage);
			}
			
		    //场景开场动画
		    int SceneCinematic = s_StageOption[IDX_SO_CINEMATIC];
		    if (SceneCinematic > 0) {
		        zgUtil.Dbg("s_SceneCinematic:" + SceneCinematic);
		    }			    
	        // The cinematic id comes from slot IDX_SO_CINEMATIC of s_StageOption, which CleanWorld
	        // zeroed before this load.
	        Cinematics.StartCinematics(SceneCinematic);
	        
	        VisibleObjs_Clear();
	        //进入关卡之后两帧黑屏。
	        s_blackScreenCount = 2;
	        
			System.gc();
		}
		else if (Loading_Step >= LOAD_ALWAYS_MAX_STEP ) {// 加载过程
			//特效
			GE_Load(-1, 2, false);
			// One world loading step per tick. The clamp caps the step at 25, which the first
			// branch finishes on the next tick.
			world.Loading_Update(Loading_Step);
			Loading_Step ++;
			if(Loading_Step > LOAD_STEP_MAX){
				Loading_Step = LOAD_STEP_MAX;
			}
		}
		else if(Loading_Step==0){
			// Step 0 drops cached sprites and images of the previous scene, then collects garbage
			// before anything new is requested.
			zServiceSprite.ClearCache();
			zServiceImage.ClearCache();
			System.gc();
			Loading_Step++;
		}else {
			//全局字体
			if(MainFont == null ){
			    // The font and shadow are recreated only if missing, so a scene change normally
			    // reuses them.
			    MainFont = new zFont("/jy.png", FONTS_PAL);
			}			
			//阴影
			if(shadowPlayer == null){
			    shadowPlayer = new zAnimPlayer(zServiceSprite.Get(126), 0, 0);
			}					
			// Playable scenes load effect, font and buff sprites. The three loaders run in reverse
			// step order, so a phase that finishes this tick hands over to the next one only on
			// the following tick. Once all three have finished on an earlier load, each call just
			// adds 1 (1 → 4 → 7 → 10 → 13 → 16 over five ticks). Other scenes jump straight to
			// step 16.
			if(s_chapter > 0 && !ShowChapter()){
				zItem.InitPool();
				Load_Buffs();
				Load_EffectFont();
				Load_Effects();
				if(Loading_Step > LOAD_ALWAYS_MAX_STEP){
					Loading_Step = LOAD_ALWAYS_MAX_STEP;
				}
			}
			else{
				Loading_Step = LOAD_ALWAYS_MAX_STEP;
			}
			
		}
	}

	/**
	 * True in the opening scene (chapter 33 stage 1) that Game_Run_Initing warps to. There,
	 * loading skips effect sprites and the HUD is not shown.
	 */
	public static boolean ShowChapter(){
		return s_chapter == 33 && s_stage == 1 ;
	}
	
	private static int m_colorA;
	private static int m_whiteTime;
	private static final int CH_START_COLOR = 0x00FFFFFF;
	private static final int CH_MAX_ALPHA = 255;
	private static final int CH_CHANGE_TIME = 500;
	private static final int CH_EXIST_TIME = 500;
	/**
	 * I2F(255) / 500 is the alpha gained per millisecond, in the fixed-point form of I2F.
	 * Multiplied by the frame time and converted back with F2I, a 50 ms frame adds about 25.
	 */
	private static int m_rate = (I2F(CH_MAX_ALPHA) / CH_CHANGE_TIME) ;
	/**
	 * Draws a white full-screen rectangle whose alpha rises to 255 at m_rate. Once opaque it holds
	 * for CH_EXIST_TIME ms and returns true on the frame the hold runs out. A further call sees
	 * alpha 255 with no hold left, so it arms the hold again.
	 */
	private static boolean ShowWhiteScreen(){
		boolean done = false;
		//背景
		AlphaRect_SetColor((m_colorA << 24) | CH_START_COLOR);
		AlphaRect_Draw(g, 0, 0, GetScreenWidth(), GetScreenHeight() );
		if(m_colorA < CH_MAX_ALPHA){
			m_colorA += F2I(m_rate * s_Tick_Paint_FrameDT);
			if(m_colorA > CH_MAX_ALPHA){
				m_colorA = CH_MAX_ALPHA;
			}
		
		}
		if(m_whiteTime >0 ){
			m_whiteTime -= s_Tick_Paint_FrameDT;
			if(m_whiteTime <=0){
				m_whiteTime = 0;
				done = true;
			}
		}
		if(m_whiteTime == 0 && m_colorA == CH_MAX_ALPHA){
			m_whiteTime = CH_EXIST_TIME;
		}
		return done;
	}
	protected void Paint_SoundQuestion() {
		if (SoundQuetionMenu != null)
			SoundQuetionMenu.Draw();
		Softkeys_Paint();
	}
	
	/**
	 * Forces the splash sprite out of the sprite cache and drops the player, so the next
	 * Paint_MM_BG rebuilds it starting at SPLASH_SHOW_SPLASH_ENTER.
	 */
	protected static void Unload_MM_BG(){
		if(m_splashPlayer != null){
           zServiceSprite.ForceClear(m_splashPlayer.GetSprite());
		   m_splashPlayer = null;
		}
	}

    /**
     * Lazily creates the splash player from sprite 1, starting anim 0 in SPLASH_SHOW_SPLASH_ENTER.
     * ENTER waits for the anim to end, then loops anim 1 in SPLASH_SHOW_SPLASH. ProcessMsg moves a
     * release on the press area to LEAVE with anim 3. When that ends, anim 4 plays in
     * SPLASH_SHOW_MENU. Steps that wait for IsAnimOver set their anim with 1 as the second
     * argument; the others use -1.
     */
    protected static void Paint_MM_BG() {
    	SetClip(0, 0, GetScreenWidth(), GetScreenHeight());
        if(m_splashPlayer == null){
        	 m_splashPlayer = zAnimPlayer.Create();
        	 m_splashPlayer.SetSprite(zServiceSprite.Get(1));
        	 //开始动画
        	 m_splashPlayer.SetAnim(0, 1);
        	 //位置
        	 m_splashPlayer.SetPos(0, 0);
        	 Softkeys_Set(SOFTKEY_NONE, SOFTKEY_NONE, true);
        	 s_splashShowStep = zGame.SPLASH_SHOW_SPLASH_ENTER;
        	 
        }
        switch(s_splashShowStep){
            case zGame.SPLASH_SHOW_SPLASH_ENTER:
            	m_splashPlayer.Render();
                // The frame is rendered before the end test, so the last frame of the finished
                // anim is still drawn on the tick that switches steps.
                if(m_splashPlayer.IsAnimOver()){
                	s_splashShowStep = zGame.SPLASH_SHOW_SPLASH;
                	m_splashPlayer.SetAnim(1, -1);
                }else{
                	m_splashPlayer.Update();
                }
            	break;
            case zGame.SPLASH_SHOW_SPLASH:
            	m_splashPlayer.Render();
            	m_splashPlayer.Update();
            	break;
            case zGame.SPLASH_SHOW_SPLASH_LEAVE:	
            	m_splashPlayer.Render();
                if(m_splashPlayer.IsAnimOver()){
                	m_splashPlayer.SetAnim(4, -1);                	
                	s_splashShowStep = zGame.SPLASH_SHOW_MENU;
                }
                else{
                	m_splashPlayer.Update();
                }
            	break;
            case zGame.SPLASH_SHOW_MENU:
            	m_splashPlayer.Update();
            	m_splashPlayer.Render();
            	break;
        }
    }
     /**
      * World drawing is skipped while the job-up panel runs. A scene smaller than the screen gets
      * a centred clip: for example, a 600-wide scene on an 800-wide screen clips from x = 100 with
      * width 600. The clip is restored after objects. A BG_Start with coverAll draws above popups
      * and effects; otherwise it draws beneath objects.
      */
     protected static void Paint_Running(){
    	 if(!JobUp.IsRunning()){
        	boolean clipForSmallMap = false;
    		int clipx = 0;
    		int clipy = 0;
    		int screenW = GetScreenWidth();
    		int screenH = GetScreenHeight();
    		int mapw = GetSceneWidth();
    		int maph = GetSceneHeight();
    		int clipW = screenW;
    		int clipH = screenH;
    		
    		if ((mapw > 0) && (mapw < screenW)) {
    			clipx = (screenW - mapw) >> 1;
    			clipW = mapw;
    			clipForSmallMap = true;
    		}
    		if ((maph > 0) && (maph < screenH)) {
    			clipy = (screenH - maph) >> 1;
    			clipH = maph;
    			clipForSmallMap = true;
    		}
    		SetClip(clipx, clipy, clipW, clipH);
            //绘制图层
            zProfile.Start("pnt_tile");
            DrawLayers(g);
            zProfile.End("pnt_tile", 0);
            if(!m_coverAll){ 
            	BG_Draw();
            }
            TestObjectCollision();			

            zProfile.Start("pnt_vis");
            //绘制物体
            VisibleObjs_Paint();
            zProfile.End("pnt_vis", 0);
            
    		if (clipForSmallMap) SetClip(0, 0, screenW, screenH);
           		
        }
    	 
    	if(!Cinematics.isPlaying()){
            zMC.DrawCombo();
		} 
        PromptMsgDraw();
        DrawPopWindow();
        
        GE_Draw();
        
        //全覆盖
        if(m_coverAll){
        	BG_Draw();
        }
        
        //检测开门条件是否达成
        DrawOpenDoorConditionHint();
        
        // Consumed on the first running paint after it is set, so the player reset happens exactly
        // once per flagged return.
        if(s_isOtherMapToVillage){
        	s_isOtherMapToVillage = false;
        	playerMC.ResetMHP();
        }
    }
    

    /**
     * The camera range is scene size minus screen size. When the scene is smaller, the range
     * collapses to its midpoint: a 600-wide scene on an 800-wide screen gives xmax = -200, so both
     * x limits become (0 + -200) >> 1 = -100, which centres the scene.
     */
    public static void CameraSetMapLimit(){
    	int xmin = 0;
	    int xmax = GetSceneWidth() - GetScreenWidth();
	    int ymin = 0;
	    int ymax = GetSceneHeight() - GetScreenHeight();
		if( xmax < xmin ){
			xmin = (xmin+xmax) >> 1;
			xmax = xmin;
		}
		if( ymax < ymin ){
			ymin = (ymin+ymax) >> 1;
			ymax = ymin;
		}
		Camera.setLimit(xmin, xmax, ymin, ymax);
    }
    
    /**
     * Black backdrop, then a spinner from sprite 2 placed 60 px from the right and 50 px from the
     * bottom. The first call only creates the player, so the spinner renders from the second frame
     * onward. The tip band is drawn last, over both.
     */
    protected static void Loading_Paint(int maxstep) {
		GLLib.SetColor(0);
		GLLib.FillRect(0, 0, zJYLib.GetScreenWidth(), zJYLib.GetScreenHeight());
		int spr = 2;
		if(Loading == null){
			Loading = new zAnimPlayer(zServiceSprite.Get(spr), GetScreenWidth() - 60 , GetScreenHeight()-50);
			Loading.SetAnim(0);
		}
		else{
			Loading.Update();
			Loading.Render();
		}
		PaintLoadTip();
	}
    
    public static zAnimPlayer Loading;
    /**
     * Called from SwitchState when loading begins, so one tip stays on screen for the whole load.
     */
    public static void SetLoadingTip(){
    	int tip = Math_Rand(zGame.LOADING_TIPS_START_ID, zGame.LOADING_TIPS_END_ID + 1);
    	s_loadingTip = zServiceText.GetString(tip);
    }
	/**
	 * Draws a band 120 px high centred vertically, edged by white 2 px lines with 1 px grey lines
	 * beside them. The tip is wrapped to the screen width minus 40 and drawn at screen centre with
	 * anchor 3 (Graphics HCENTER | VCENTER).
	 */
	public static void PaintLoadTip(){
		int w = GetScreenWidth();
        int h = 120;
        int x = 0;
        int y = ((GetScreenHeight() - h) >> 1);
        GLLib.SetColor(0xFFFFFF);
        GLLib.FillRect(x, y, w, 2);
        GLLib.FillRect(x, y + h, w, 2);
        GLLib.SetColor(0x727272);
        GLLib.FillRect(0, y + 1, w, 1);
        GLLib.FillRect(0, y + h - 1, w, 1);
        MainFont.SetCurrentPalette(FONTS_COLOR_WHITE_B_BLACK);
        short[] fmt = MainFont.WraptextB(s_loadingTip, GetScreenWidth() - 40 , -1);
        MainFont.DrawPageB(GLLib.g, s_loadingTip, fmt, GetScreenWidth() >> 1, GetScreenHeight() >> 1, 0, -1, 3); 
	}
    
    /**
     * HUD drawing and pad input are switched together, so hiding the HUD also stops pad input.
     */
    public static void SetHudEnable(boolean enable) {
		s_DrawHUD = enable;
		zVirtualPad.setEnable(enable);
	}
    
    /**
     * Clears to black every frame. In WS_RUNING the order sets what covers what: main-menu
     * background, world, HUD, pass valuation, item description, dialogs, cross-dissolve,
     * cinematic, black frames, then pad and snow. The black frames therefore hide everything except
     * pad and snow.
     * zProfile.Paint runs in every state.
     */
    @Override
    public void Game_update() { 
    	zProfile.Start("paint");
		SetColor(0);
		FillRect(0, 0, GetScreenWidth(), GetScreenHeight());
        // In portrait only this warning is drawn, with anchor 33 (HCENTER | BOTTOM) 20 px above
        // the bottom edge.
        if(!s_IsRunLandscape){
		SetColor(0xFF0000);
         	DrawString("本游戏不支持竖屏！", 
         			GetScreenWidth() >> 1 , 
         			GetScreenHeight() - 20, 
         			33); 
		}
		else{  
			// Nothing world-related is painted until Game_Run_Initing has created the world.
			if (world != null) {     	    	
		    	switch ( m_State ){
		    	  case zGame.WS_SOUND_QUESTION:
		    	      Paint_SoundQuestion();
		    	      break;
		    	  case zGame.WS_SPLASH:
		    		  break;
		    	  case zGame.WS_LOADING:
		    		  Loading_Paint(zGame.LOAD_STEP_MAX);
		    		  break;
		    	  case zGame.WS_RUNING:
		    		  
		      		  if(s_isMainMenu && !zCharSelect.isPanelRunning){
 					      Paint_MM_BG();
		      		  }
	    			  Paint_Running();
		    		  if (!bPanel.isPanelRunning &&
		    			  s_DrawHUD &&
		    			  !zHelp.s_isRunning &&
		    			  !zQTE.s_isRunning &&
		    			  !zDlg.s_needHideHUD) {
		    				Hud.Draw();
		    		  }
			          // Pass time advances in paint, by the paint frame time, so it keeps counting
			          // while Game_Run_Running only processes messages.
			          if (zPassValuation.s_timeStart) {
			        	zPassValuation.s_passTime += GLLib.s_Tick_Paint_FrameDT;
					  }
			          PassValuation.Draw();
			          if (ItemDesc != null) {
			        	ItemDesc.Draw();
					  }
			          DialogDraw();
			          DrawCrossDissolve();
			          Cinematics.Paint();
			          if(s_blackScreenCount > 0){
			        	  s_blackScreenCount  --;
			        	  SetColor(0);
			        	  FillRect(0, 0, GetScreenWidth(), GetScreenHeight());
			          }
			          if (!zHelp.s_isRunning && !zOption.s_isRunning) {
			        	zVirtualPad.Draw();
					  }
			          zParticleSnow.PaintParticle(g);
		    		  break;
		    	}
			}
                 
		}
    	zProfile.End("paint", 0); 
        zProfile.Paint(zJYLib.g, 10, 10, zJYLib.GetScreenWidth());    	
	}
	public static boolean isLoading() {
		return m_State == WS_LOADING;
	}
	// 按键屏蔽时间
	private static int key_defend_time = 0;

	/**
	 * 按键屏蔽更新，防止QTE时连按的误判
	 */
	private static void Key_DefendUpdate() {
		if (zQTE.s_isRunning && key_defend_time > 0) {
			key_defend_time -= s_Tick_Paint_FrameDT;
		}
	}
	// ////////////////////////////////////////////
	// Input Control
	// ///////////////////////////////////////////
	@Override
	public void keyPressed(int p_Key) {
		// During loading a press is dropped before even the base class sees it.
		if(isLoading()){
			return;
		}
		super.keyPressed(p_Key);
		
		// 从中断恢复或黑屏期间不响应按键。
		if(s_backFromInterrupt || s_blackScreenCount > 0) return ;
		// 防止QTE误输入的屏蔽时间最大200ms
		if (zQTE.s_isRunning) {
			// During a QTE, a press is accepted only once the previous window has expired, and
			// accepting it opens a new 200 ms window. With presses at 0, 120 and 250 ms, the first
			// and third are accepted.
			if (key_defend_time > 0) {
				return;
			} else {
				key_defend_time = 200;
			}
		}
		p_Key = GLLib.Game_TranslateKeyCode(p_Key);
		// The key is translated before this check; presses are not queued during initing, splash
		// or loading.
		if (m_State == WS_INITING || m_State == WS_SPLASH || m_State == WS_LOADING) return;
		// zMsg.MSG_KEY carries {1, key} for a press; keyReleased posts {0, key}.
		zMsg msg = zMsg.Create( zMsg.MSG_KEY
				                ,new int[] { 1, p_Key }
				                , null
				                , -1
				                , -1);	
		// Every key that reaches the queue is also fed to the cheat check.
		zProfile.CheckCheat(p_Key);
		zMsg.PostMsg(msg);
	}

	@Override
	public void keyReleased(int p_Key) {
		// Releases are not filtered by state, loading, black frames or QTE window, so a release
		// can be posted without a matching press.
		p_Key = GLLib.Game_TranslateKeyCode(p_Key);
		zMsg msg = zMsg.Create(zMsg.MSG_KEY, new int[] { 0, p_Key }, null, -1, -1);
		zMsg.PostMsg(msg);
	}

	/**
	 * During loading the pointer is reset and the touch ignored. While a dialog runs, the base
	 * class sees the touch but no message is sent. On the main menu before SPLASH_SHOW_MENU the
	 * touch goes straight to ProcessMsg and never reaches the queue or the pad. Otherwise it is
	 * queued as zMsg.MSG_TOUCH {1, x, y} and fed to the pad.
	 */
	@Override
	protected void pointerPressed(int x, int y) {
		if(isLoading()){
			ResetCurPoint();
			return;
		}
				
		super.pointerPressed(x, y);
		zVirtualPad.s_touchScreen = true;
		if (!isDialogRunning){
			if(s_isMainMenu && s_splashShowStep < SPLASH_SHOW_MENU){
				zMsg msg = zMsg.Create( zMsg.MSG_TOUCH
					                   ,new int[] { 1 , x, y}
					                   , null
					                   , -1
					                   , -1);
				ProcessMsg(msg);
			}
			//必须分开处理。
			else{
			   zMsg msg = zMsg.Create( zMsg.MSG_TOUCH
                                      ,new int[] { 1 , x, y}
                                      , null
                                      , -1
                                      , -1);
			   zMsg.PostMsg(msg);
			   zVirtualPad.PointPressFullTouch(x, y);
			}
		}
	}
	@Override
	protected void pointerDragged(int x, int y) {
		// Unlike pointerPressed, drags are queued even while a dialog runs. On the main-menu
		// splash a drag goes to ProcessMsg with the press code 1, so dragging onto the press area
		// behaves like pressing there.
		if(isLoading()){
			ResetCurPoint();
			return;
		}
		super.pointerDragged(x, y);
		if(s_isMainMenu && s_splashShowStep < SPLASH_SHOW_MENU){
			zMsg msg = zMsg.Create( zMsg.MSG_TOUCH
                                   ,new int[] { 1 , x, y}
                                   , null
                                   , -1
                                   , -1);
			ProcessMsg(msg);
		}
		//必须分开处理。
		else{
			zVirtualPad.s_touchScreen = true;
			   zMsg msg = zMsg.Create( zMsg.MSG_TOUCH
                                      ,new int[] { 1 , x, y}
                                      , null
                                      , -1
                                      , -1);
			   zMsg.PostMsg(msg);
		    zVirtualPad.PointDraggedFullTouch(x, y);
		}
	}
	@Override
	protected void pointerReleased(int x, int y) {
		// Loading resets the pointer and drops the release. On the splash, the release {0, x, y}
		// goes straight to ProcessMsg, which is what starts SPLASH_SHOW_SPLASH_LEAVE.
		if(isLoading()){
			ResetCurPoint();
			return;
		}
		super.pointerReleased(x, y);
		zVirtualPad.s_touchScreen = false;
		if(s_isMainMenu && s_splashShowStep < SPLASH_SHOW_MENU){
	        
			zMsg msg = zMsg.Create( zMsg.MSG_TOUCH
                                   ,new int[] { 0 , x, y}
                                   , null
                                   , -1
                                   , -1);
			ProcessMsg(msg);
		}
		
		//必须分开处理。
		else{
			// Here the pad sees the release before the message is queued, the reverse of the press
			// and drag order.
			zVirtualPad.PointReleaseFullTouch(x, y);
			zMsg msg = zMsg.Create( zMsg.MSG_TOUCH
                                   ,new int[] { 0 , x, y}
                                   , null
                                   , -1
                                   , -1);
			zMsg.PostMsg(msg);
		}
	}

	/**
	 * Maps a touch to a hotkey while the HUD has flag 16. pos holds x,y pairs; the touch must lie
	 * within 20 px below pos[1] and between the first x and the last x plus 20. A touch within 15
	 * px of screen centre sends key code 48. Otherwise the first slot whose span x..x+20 holds the
	 * touch sends zHotkey.getCanvasKey(i).
	 */
	private void PointForHotKey(int x, int y) {	
		if (Hud.HasFlag(16) ) {	
			int[] pos = zHotkey.getHotKeyPos();
			int size = 20;
			if (pos != null) {
				int len = pos.length;
				if (y >= pos[1] && y <= pos[1] + size) {
					if (x >= pos[0] && x <= pos[len - 2] + size) {
						int midScreen = GetScreenWidth() >> 1;
						if (x >= (midScreen - 15) && x <= (midScreen + 15)) {
							keyPressed(48);
						} else {
							for (int i = 0; i < (len >> 1); i++) {
								int curx = pos[i * 2];
								if (x >= curx && x <= (curx + size)) {
									keyPressed(zHotkey.getCanvasKey(i));
									break;
								}
							}

						}

					}
				}

			}

		}
	}

	private static final boolean TEST_OBJECT_COLLSION = false  ;
	public static void TestObjectCollision(){
	}
	
	// ////////////////////////////////////////////
	// Game Flow
	// ///////////////////////////////////////////
	public static void DrawOpenDoorConditionHint() {
		if(Cinematics.isPlaying()){
			return;
		}
		if (s_toNewStage) {
			int targetEnemy = s_StageOption[IDX_SO_DEFINE_ENEMY];
			int targetNum = s_StageOption[IDX_SO_DEFINE_NUMBER];
			if (targetEnemy > 0 && targetNum > 0) {
				s_hasKillEnemyCondition = true;
				StringBuffer hintSB = new StringBuffer();
				hintSB.append("\\6开启传送门\\0");
				hintSB.append("\n");
				hintSB.append("目标：");
				if (targetEnemy == ALL_ENABLE_ENEMY_ID) {
					hintSB.append("消灭\\3任意敌人\\0x\\2" + targetNum);
				} else {
					short[] enemyDef = zEnemyData.GetEnemyDef(targetEnemy);
					s_targetEnemyName = zServiceText.GetString(enemyDef[zEnemyData.NAME]);
					hintSB.append("消灭\\3" + s_targetEnemyName + "\\0x\\2" + targetNum);
				}
				HintStart(hintSB.toString(), 5000);
			}
			s_toNewStage = false;
		}
	}
	
	/**
	 * Returns {current kills, target kills} from s_StageOption; both are 0 after CleanStageOption.
	 */
	public static int[] GetKillEnemyNumData() {
		int curNum = s_StageOption[IDX_SO_CUR_COUNT];
		int targetNum = s_StageOption[IDX_SO_DEFINE_NUMBER];
		return new int[] {curNum, targetNum};
	}
	
	public static void DrawHasKillTargetEnemyNum(int x, int y) {
		if (s_hasKillEnemyCondition) {
			int curNum = s_StageOption[IDX_SO_CUR_COUNT];
			int targetNum = s_StageOption[IDX_SO_DEFINE_NUMBER];
			int i = targetNum - curNum;
		}
	}
	/**
	 * Frames still to black out. Game_Run_Loading sets it to 2 at the end of loading, and each
	 * running paint decrements it.
	 */
	public static int s_blackScreenCount  = 0;
	
	//显示场景名字
	public static void DrawStageName() {
		if(Cinematics.isPlaying()){
			return;
		}
		final int showTime = SHOW_TIME;
		final int longTime = SHOW_HOLD_TIME;
		final int h = SHOW_STAGE_NAME_H; 
		if (s_showStageName) {
			if (s_sideSprite == null) {
				s_sideSprite = zServiceSprite.Get(4);
			}
			int halfScreenW = GetScreenWidth() >> 1;
			if (s_holdTime <= 0) {
				if (s_showStageTime >= 0 && s_showStageTime <= showTime) {
					if (s_close) {
						s_showStageTime -= GLLib.s_Tick_Paint_FrameDT;
					} else {
						s_showStageTime += GLLib.s_Tick_Paint_FrameDT;
					}
					s_showSize = (int) (halfScreenW * s_showStageTime / showTime);
				} else {
					if (s_close) {
						s_close = false;
						s_showStageName = false;
						s_showStageTime = 0;
						s_holdTime = 0;
						s_showSize = 0;
						return;
					} else {
						s_close = true;
						s_showStageTime = showTime;
						s_holdTime = longTime;
					}
				}
			} else {
				s_holdTime -= GLLib.s_Tick_Paint_FrameDT;
			}
			
			//画面绘制
			if (s_showStageName) {
				int w = halfScreenW;
				int x = w >> 1;
				int y = GetScreenHeight() / 4 - (h >> 1);
				int leftX = (GetScreenWidth() - s_showSize) >> 1;
				//剪切
				zJYLib.SetClip(	((GetScreenWidth() - s_showSize - 25) >> 1),
								y - (h ),
								s_showSize + 50,
								h * 3);
				GLLib.AlphaRect_SetColor(0xAF000000);
				GLLib.AlphaRect_Draw(	g,
										x,
										y,
										w,
										h);
				MainFont.SetCurrentPalette(FONTS_COLOR_WHITE_B_BLACK);
				MainFont.DrawString(g,
									s_chpaterName,
									halfScreenW,
									GetScreenHeight() / 4,
									3
									);
				s_sideSprite.PaintFrame(g, 0, leftX, y, 0);
				s_sideSprite.PaintFrame(g,
										0,
										leftX + s_showSize,
										y,
										0);
				
				//清除剪切
				zJYLib.SetClip(0,
							   0,
							   GetScreenWidth(),
							   GetScreenHeight());
			}
		}	
	}
	
	/**
	 * 切场景用，会维护一些相机 玩家 等的状态。
	 */
	public static void WarpTo(int ChapterID, int stageID, int X, int Y, int dir) {
		System.out.println("-------WrapTO(" + ChapterID + "," + stageID + "),x=" + X + ",y=" + Y);
		SetScene(ChapterID, stageID);
		Scene_inital_MC_X = X;
		Scene_inital_MC_Y = Y;
		Scene_inital_MC_Dir = dir;
		zEnemy.s_showNameAndHPInScreenMidEnemyCount = 0;		
		ResetPromptMsg();
		s_hasKillEnemyCondition = false;
		s_toNewStage = true;
		s_isMainMenu = (ChapterID == 0) && (2 == stageID);
		SwitchState(WS_LOADING);
	}
	
	/**
	 * The village is chapter 1 stage 1, spawn (150, 230), direction 8. Pass-valuation counters are
	 * reset before warping.
	 */
	public static void WarpToVillage() {
		int ChapterID = 1;
		int stageID = 1;
		int X = 150;
		int Y = 230;
		int dir = 8;
		PassValuation.ResetCalParam();
		WarpTo(ChapterID, stageID, X, Y, dir);
	}
	
	/**
	 * The big map is chapter 0 stage 1, with the player placed at screen centre.
	 */
	public static void WarpToBigMap() {
		int ChapterID = 0;
		int stageID = 1;
		int X = GetScreenWidth() >> 1;
		int Y = GetScreenHeight() >> 1;
		int dir = 8;
		PassValuation.ResetCalParam();
		WarpTo(ChapterID, stageID, X, Y, dir);
	}
	
	/**
	 * 设置人物
	 */	
	public static void SetMCPos(int posX, int posY, int dir) {
		// Requires playerMC to be set. Clearing the held direction stops the player walking on
		// from the old position.
		playerMC.setPosX(posX);
		playerMC.setPosY(posY);
		playerMC.SetAnimDir(dir);
		playerMC.ClearDir();
	}
	
	/**
	 * 初始化场景参数
	 */	
	private static int s_chapter;
	private static int s_stage;
	public static String Scene_Name;
    public static int Scene_inital_MC_X; 
    public static int Scene_inital_MC_Y; 
    public static int Scene_inital_MC_Dir;
	
	/**
	 * Also builds the scene file name: chapter 3 stage 1 gives "/s3-1.ini".
	 */
	public static void SetScene(int ChapterID, int stageID) {
		s_chapter = ChapterID;
		s_stage = stageID;
		StringBuffer sb = new StringBuffer(); 
        sb.append("/s");
        sb.append(s_chapter);
        sb.append("-");
        sb.append(s_stage);
        sb.append(".ini");
        Scene_Name = sb.toString();
        
	}
	/**
	 * 清理当前场景
	 */
	public static void CleanWorld() {
		DestroyTile();
		ImgLayerPhysicR = null;
		SM_Reset();
		BG_End();
		zCamera.Shake_Stop();
		CleanStageOption();
		if (Cinematics != null) {
			if (Cinematics.isPlaying()) {
				Cinematics.StopCurCinematics();
			}
			Cinematics.Reset();
		}
		if (JobUp != null) {
			JobUp.Close();
		}
		if (SelectChar != null) {
			SelectChar.Close();
		}
		if (Hud != null) {
			Hud.Close();
		}
		if (QTE != null) {
			QTE.Close();
		}
		if(MainMenu != null){
			// The main menu is closed and also dropped, unlike the other panels, which are kept
			// for reuse.
			MainMenu.Close();
			MainMenu = null;
		}
		
        if (playerMC != null) {
        	playerMC.Reset();
        }
		
        if (playerHelp != null) {
        	playerHelp.Reset();
            playerHelp.EndSupportSkill();
        }
		if (Panel != null) {
			Panel.Close();
		}
		if (POPMenu != null) {
			POPMenu.Close();
		}
		if (About != null) {
			About.Close();
		}
		if (Help != null) {
			Help.Close();
		}
		if (Option != null) {
			Option.Close();
		}
		if (ItemDesc != null) {
			ItemDesc.Close();
		}
		VisibleObjs_Clear();
		zGlobal.CleanAllLayerObjs();
		int[] keys = zGlobal.GetObjHashMap().keys();

		for (int i = keys.length - 1; i >= 0; i--) {
			zObject obj = zGlobal.GetObjById(keys[i]);
			if (obj != null) {
				if (needUnload(obj)) {
					//Remove from messagequeue
					zMsg.UnRegisterHandler(obj);
					obj.Clean();
				}
			}
		}

		zServiceText.Unload(1);
		if (MainFont != null) MainFont.CleanBitmapPool();
	}
	/**
	 * Flag 32 marks an object that must survive scene changes; objects without it are cleaned in
	 * CleanWorld.
	 */
	protected static boolean needUnload(zObject obj){
		return !(obj.HasFlag(32));	
	}
	public static int s_softkeyLeft = -1;
	public static int s_softkeyRight = -1;
	public static boolean s_leftsoftkeyDown,s_rightsoftkeyDown;
	public static boolean s_isShowSoftKeys = true;
	/**
	 * 下面是对于软键操作的代码。
	 */
	public static void Softkeys_Init(int p_left, int p_right) {
		s_softkeyLeft = p_left;
		s_softkeyRight = p_right;
	}
	
	/**
	 * Each side's label turns red while its key reads as pressed this frame (bit 262144 for left,
	 * 524288 for right) and is white otherwise. The background is drawn whenever softkeys are
	 * shown, even if both labels are SOFTKEY_NONE.
	 */
	public static void Softkeys_Paint() {
		if(s_isShowSoftKeys){
			if(GLLib.WasKeyPressed(262144)){
				s_leftsoftkeyDown = true;
			}else{
				s_leftsoftkeyDown = false;
			}
			if(GLLib.WasKeyPressed(524288)){
				s_rightsoftkeyDown = true;
			}else{
				s_rightsoftkeyDown = false;
			}
			MainFont.SetCurrentPalette(FONTS_COLOR_WHITE_B_BLACK);
			if(s_leftsoftkeyDown)
				MainFont.SetCurrentPalette(FONTS_COLOR_RED_B_BLACK);
			zVirtualPad.SoftKey_DrawBG();
			if (s_softkeyLeft != SOFTKEY_NONE) {
				zVirtualPad.SoftKey_Draw(zVirtualPad.LEFT_SOFTKEY, s_softkeyLeft);
			}
			MainFont.SetCurrentPalette(FONTS_COLOR_WHITE_B_BLACK);
			if(s_rightsoftkeyDown)
				MainFont.SetCurrentPalette(FONTS_COLOR_RED_B_BLACK);
			if (s_softkeyRight != SOFTKEY_NONE){
				zVirtualPad.SoftKey_Draw(zVirtualPad.RIGHT_SOFTKEY, s_softkeyRight);
			}
		}
	}
	
	public static void Softkeys_Set(int p_left, int p_right, boolean isShow) {
		s_isShowSoftKeys = isShow;
		Softkeys_Init(p_left, p_right);
	}
	
	public static void Softkeys_Reset() {
		s_isShowSoftKeys = false; 
		Softkeys_Init(SOFTKEY_NONE, SOFTKEY_NONE);
	}
	
	/**
	 * keys must contain at least two entries: left at [0], right at [1].
	 */
	public static void Softkeys_Set(int[] keys, boolean isShow) {
		s_isShowSoftKeys = isShow;
		Softkeys_Init(keys[0], keys[1]);
	}
	
	public static int[] SoftKeys_GetCurKey() {
		return new int[] { s_softkeyLeft, s_softkeyRight };
	}
	
	/**
	 * 画面可见区域绘制参数
	 */

	private static int VisibleObjs_Count = 0;
	private static int[] VisibleObjs_Zorder = new int[200];
    /**
     * Growth per earlier purchase: gold buys grant 10000 + 5000 × previous gold buys, and jewel
     * buys grant 5 + 2 × previous jewel buys.
     */
    public static final int MORE_BUY_GOLD_ADD = 5000;
    public static final int MORE_BUY_JEWEL_ADD = 2;
	/**
	 * 清空画面可见区域绘制队列
	 */
	public final static void VisibleObjs_Clear() {
		for (int i = VisibleObjs_Count - 1; i >= 0; i--) {
			VisibleObjs[i].VisibleObjs_Added = false;
			VisibleObjs[i] = null;
		}
		VisibleObjs_Count = 0;
	}

	public static boolean VisibleOjbs_IsNull() {
		return (VisibleObjs_Count == 0);
	}
	
	/**
	 * 把可见对象加入队列
	 * 
	 * @param actor
	 *            需要进入绘制队列的对象。
	 */
	public final static void VisibleObjs_Add(zObject actor) {
		if( !actor.VisibleObjs_Added ){
			boolean ok = ( (s_blackScreenCount > 0)  || actor.TestPaintInScreen() );
			if(VisibleObjs_Count < 200){
				if (ok) {
					actor.VisibleObjs_Added = true;
					VisibleObjs[VisibleObjs_Count] = actor;
					VisibleObjs_Zorder[VisibleObjs_Count] = actor.GetZOrder();
					VisibleObjs_Count++;
				}
			}
		}
	}
	

	/**
	 * 按Z序绘制可见物体队列
	 */
	
	public static void VisibleObjs_Paint() {
		if (VisibleObjs_Count > 0) {
			int[] sortedIdx = zgUtil.Math_QuickSortIndices(VisibleObjs_Zorder, 1, 0, 0, VisibleObjs_Count);
			for (int i = 0; i < VisibleObjs_Count; i++) {
				int currentidx = sortedIdx[i];
				VisibleObjs[currentidx].Draw();
			}
		}
	}

	/**
	 * 创建个计数器，并返回给请求者
	 */
	public static void PopCounter(String title, String name, int price, int maxCount, int cmd, int receiver) {
		if (Counter == null) {
			Counter = zCounter.Create(title, name, price, maxCount);
		} else {
			Counter.SetCounter(title, name, price, maxCount);
		}
		Counter.SetReceiver(receiver);
		Counter.SetCMD(cmd);
		Counter.Show();
		Counter.SetFlag(32, true);
	}
	public static zCounter Counter;

	/**
	 * 创建弹出菜单，并返回给请求者
	 */
	public static void PopMenu(int rootID, int receiver) {
		if (POPMenu == null) {
			POPMenu = zMenu.Create(rootID, zMenu.STYLE_POPUP, false);
		} else {
			POPMenu.Close();
			POPMenu.SetMenu(rootID);
		}
		POPMenu.SetReceiver(receiver);
		POPMenu.Show();
		POPMenu.SetFlag(32, true);
	}
	public static zMenu POPMenu;
	public static zMenu MainMenu;

	/**
	 * TILE 碰撞机制
	 */
	private static zTileLayer[] Layers;
	private static int PhysicTileSize;
	private static int s_sceneWidth;
	private static int s_sceneHeight;

	/**
	 * With an image layer set, a point collides when the tile-sized box centred on it leaves
	 * ImgLayerPhysicR, read as x, y, width, height. For tile 16 and rect {0, 0, 320, 240}, point
	 * (7, 100) collides because 7 - 8 < 0. Without an image layer, the tile map is tested against
	 * K_MASK_COLLISIONMASKS.
	 */
	final static boolean Tile_isInCollision(int posX, int posY){
		boolean inCollision = false;
		if(IsUsingImageLayer()){
			int tilesize = GetPhysicTileSize();	
			if(		
						posX - ((tilesize)>>1)			< ImgLayerPhysicR[0] ||
						(tilesize >> 1) + posX			> ImgLayerPhysicR[0] + ImgLayerPhysicR[2] ||
						posY - ((tilesize)>>1) 		    < ImgLayerPhysicR[1] ||
						(tilesize >> 1) + posY 		    > ImgLayerPhysicR[1] + ImgLayerPhysicR[3]
				
			  )
			{					
					inCollision = true;
			}
		}
		else{
			inCollision = Tile_isInCollision(posX, posY, K_MASK_COLLISIONMASKS);	
		}
		return inCollision;
	}
	/**
	 * 判定碰撞障碍物：检测中心点及四个角点。
	 * 
	 * @param 像素坐标
	 */
	
	private final static boolean Tile_isInCollision(int posX, int posY, int collisionMask){
		// Tests the centre tile and the four corners of a tile-sized box around the point. Right
		// and bottom corners use half - 1, so a box that only touches the next tile stays in its
		// own: with tile 16 at x = 24, columns 24 - 8 = 16 and 24 + 7 = 31 both map to tile 1.
		int tilesize = GetPhysicTileSize();
		return ( 
				     Tile_checkCollisionMask(Tile_getTileValue(posX), Tile_getTileValue(posY), collisionMask) ||
			    		(
			    		 Tile_checkCollisionMask(Tile_getTileValue( posX - ((tilesize)>>1)), 
			    				 				Tile_getTileValue((tilesize >> 1) - 1 + posY), 
                                                collisionMask)     ||
			    		 Tile_checkCollisionMask(Tile_getTileValue((tilesize >> 1) - 1 + posX), 
			    				 				 Tile_getTileValue((tilesize >> 1) - 1 + posY),
			    				 				 collisionMask) ||
			    		 Tile_checkCollisionMask(Tile_getTileValue( posX - ((tilesize)>>1)), 
			    				 				Tile_getTileValue( posY - ((tilesize)>>1)), 
			    				 				collisionMask)  ||
			    		 Tile_checkCollisionMask(Tile_getTileValue((tilesize >> 1) - 1 + posX), 
			    				 				Tile_getTileValue(posY - ((tilesize)>>1)), collisionMask)
				        )
           );
	}
	
	final static int Tile_getTileValue(int value){
		return value/GetPhysicTileSize();
	}
	
	final static int Tile_getPixelValue(int value){
		return GetPhysicTileSize() * value;
	}
	
	/**
	 * 判断指定格子的碰撞码是否包含掩码
	 * 
	 * @param tileX
	 *            地图中的cell坐标：0---地图宽度
	 * @param tileY
	 *            地图中的cell坐标：0---地图高度
	 * @param collisionMask
	 *            碰撞掩码
	 * @return true/false
	 */
	static boolean Tile_checkCollisionMask(int tileX, int tileY, int collisionMask) {
		// A missing map or an out-of-range cell counts as no collision. The map is indexed [x][y],
		// matching how Tile_initCollisionMap allocates it.
		return 		( s_COL_collisionMap != null ) && 
		      		( tileX < s_COL_collisionMap.length ) && 
		              ( tileX >= 0 ) && 
		      		( tileY < s_COL_collisionMap[tileX].length ) && 
		              ( tileY >= 0 ) && 
		      		( (s_COL_collisionMap[tileX][tileY] & collisionMask) != 0 );
	}

	static byte[][] s_COL_collisionMap;

	/**
	 * 根据地图大小，tile的大小初始化碰撞码表。
	 * 
	 * @param tileLayer
	 *            层。
	 * @param layer
	 *            层的序号。
	 */
	static void Tile_initCollisionMap(zTileLayer tileLayer, int layer) {
		// Allocates a zeroed map of width × height tiles and takes the tile width as the physics
		// tile size. Tile_loadCollisionMap must follow to fill in the masks.
		int[] tileCounts = new int[] { tileLayer.Tileset_GetLayerTileCountWidth(layer),
				tileLayer.Tileset_GetLayerTileCountHeight(layer)};
		s_COL_collisionMap = null;
		s_COL_collisionMap = new byte[tileCounts[0]][tileCounts[1]];
		SetPhysicTileSize( tileLayer.Tileset_GetTileW() );
		
	}
	/**
	 * 读取碰撞信息。
	 */
	static void Tile_loadCollisionMap(zTileLayer tileLayer,int layer,byte[] tileSetCollisionData) {
			for (int i = s_COL_collisionMap.length - 1; i >= 0; i--) {
				for (int j = s_COL_collisionMap[i].length - 1; j >= 0; j--) {
					// Tile ids are read unsigned (& 0xFF) and mapped through
					// Tile_getCollisionMask: 2 becomes the top-layer mask, 3 the crouch mask, 255
					// the solid mask, and anything else no mask.
					int id_tile = tileLayer.Tileset_GetTile(layer, i, j) & 0xFF;
					s_COL_collisionMap[i][j] = (byte) Tile_getCollisionMask(id_tile);					
				}
			}
	}

	/** 码表值 */
	public final static int K_VALUE_NOCOLLISION = 0x001;
	public final static int K_MASK_NOCOLLISION = 0;
	/** 码表值 人物可以在上层行走 */
	public final static int K_VALUE_TOPLAYER = 0x002;
	public final static int K_MASK_TOPLAYER = 0x008;
	/** 码表值 人物可以匍匐行走 */
	public final static int K_VALUE_CROUCH = 0x003;
	public final static int K_MASK_CROUCH = 0x002;
	/** 码表值 碰撞层：不可行走区域 */
	public final static int K_VALUE_COLLISION = 0xFF;
	public final static int K_MASK_COLLISION = 0x001;
	/**与物体碰撞**/
	public final static int K_MASK_OBJECTCOLLSION =  0x004 ;
	
	public final static int K_MASK_COLLISIONMASKS  = K_MASK_COLLISION | K_MASK_OBJECTCOLLSION;	
	
	static int Tile_getCollisionMask(int collisionValue) {
		int mask = K_MASK_NOCOLLISION;
		switch (collisionValue) {
			case K_VALUE_TOPLAYER:
				mask = K_MASK_TOPLAYER;
				break;
			case K_VALUE_CROUCH:
				mask = K_MASK_CROUCH;
				break;
			case K_VALUE_COLLISION:
				mask = K_MASK_COLLISION;
				break;
		}
		return mask;
	}

	/**
	 * 设置 场景。
	 */
	static final void SetSceneWidthHeight(int w, int h) {
		s_sceneWidth = w;
		s_sceneHeight = h;
	}

	/**
	 * 获取场景宽度
	 * 
	 * @return int
	 */
	final static int GetSceneWidth() {
		return s_sceneWidth;
	}

	/**
	 * Fixed scene ids: 0-2 is the main menu, 0-1 the big map, 33-2 the story map and 33-1 the
	 * opening scene (see ShowChapter).
	 */
	public static boolean IsInMM() {
		return s_chapter == 0 && s_stage == 2;
	}
	
	final static boolean IsInBigMap() {
		return s_chapter == 0 && s_stage == 1;
	}
	
	final static boolean IsGoToBigMap(int chapter, int stage) {
		return chapter == 0 && stage == 1;
	}
	
	final static boolean IsStoryMap(int chapter, int stage) {
		return chapter == 33 && stage == 2;
	}

	/**
	 * 获取场景高度
	 * 
	 * @return int
	 */
	final static int GetSceneHeight() {
		return s_sceneHeight;
	}
	
	final static void SetPhysicTileSize(int size){
		PhysicTileSize = size;
	}
	final static int GetPhysicTileSize(){
		return PhysicTileSize;
	}
	
	/**
	 * A non-null rect switches collision from the tile map to the rectangle test; CleanWorld sets
	 * it back to null.
	 */
	static void SetPhysicRect(int[] rect){
		ImgLayerPhysicR = rect;
	}
	public static int[] ImgLayerPhysicR;
	final static boolean IsUsingImageLayer(){
		return ImgLayerPhysicR != null;
	}
	static void InitLayers(int layerCount) {
		Layers = new zTileLayer[layerCount];
	}

	static void SetLayer(int id, zTileLayer tileLayer) {
		Layers[id] = tileLayer;
	}

	/**
	 * Destroys each layer's tilesets but keeps the Layers array and its entries.
	 */
	static void DestroyTile() {
		if (Layers != null) {
			for (int i = Layers.length - 1; i >= 0; i--) {
				if (Layers[i] != null) {
					Layers[i].Tileset_DestroyAll(true);
				}
			}
		}
	}

	static void DestroyTile(int id) {
		if (Layers != null) {
			if (Layers[id] != null) {
				Layers[id].Tileset_DestroyAll(true);
			}
		}
	}



	/**
	 * 地图图层渲染
	 */

	static void DrawLayers(Graphics g) {
		// Layers are drawn in index order, each after receiving the camera position and an update,
		// so later layers paint over earlier ones.
		if (Layers != null) {
			final int layerCount = Layers.length;
			for (int i = 0; i < layerCount; i++) {
				zTileLayer tileLayer = Layers[i];
				if (tileLayer != null) {
					tileLayer.Tileset_SetCamera(Camera.getPosX(), Camera
							.getPosY());
					tileLayer.Tileset_Update();
					tileLayer.Tileset_Draw(g);
				}
			}
		}
	}



	/**
	 * Draws in a fixed order, so later popups cover earlier ones: job-up, character select, main
	 * menu, panel, popup menu, hotkeys, counter, QTE, about, help, option. The panel is skipped
	 * while option or help runs.
	 */
	static void DrawPopWindow() {
		if (JobUp != null) {
			JobUp.Draw();
		}
		if (SelectChar != null) {
			SelectChar.Draw();
		}
		if(MainMenu != null){
			MainMenu.Draw();
		}
		if (Panel != null) {
			if(!zOption.s_isRunning && !zHelp.s_isRunning){
				Panel.Draw();	
			}			
		}
		if (POPMenu != null) {
			POPMenu.Draw();
		}
		if (HotKey != null) {
			HotKey.Draw();
		}
		if (Counter != null) {
			Counter.Draw();
		}
		if (QTE != null) {
			QTE.Draw();
		}
		
		if (About != null) {
			About.Draw();
		}
		if (Help != null) {
			Help.Draw();
		}
		if (Option != null) {
			Option.Draw();
		}		
	}

	/**
	 * 公用后缀
	 */
	static Hashtable s_suffix;

	/**
	 * Loads section SUF of /suffix.ini only once; the 2 and 3 arguments are passed through to zIni
	 * unchanged.
	 */
	private static final void LoadSuf() {
		if (s_suffix == null) {
			s_suffix = zIni.LoadAndPickSection( "/suffix.ini",
												2,
												3,
												"SUF",
												"UTF-8");
		}
	}

	/**
	 * Looks the index up as an Integer key and returns the first string. An index missing from the
	 * section yields a null array, and the cast-and-index throws NullPointerException.
	 */
	public static final String getSuf(int idxSuf) {
		if (s_suffix == null) {
			LoadSuf();
		}
		return ((String[]) s_suffix.get(new Integer(idxSuf)))[0];
	}

	/**
	 * 章节解锁
	 */
	public static final int CHAPTER_LOCKED = 0;
	public static final int CHAPTER_UNLOCKED_OLD = 1;
	public static final int CHAPTER_UNLOCKED_NEW = 2;
	private static byte[] s_chapterLock;
	private static int[] s_chapterName;
	private static int[] s_chapterDesc;
	private static short[] s_chapterStartIP;
	public static String s_chpaterName;
	public static final int CHAPTER_IDX_LEN = 0;
	public static final int CHAPTER_IDX_NAME = 1;
	public static final int CHAPTER_IDX_DESC = 2;

	/**
	 * Reads chapter definitions keyed 0..n-1 and builds s_chapterStartIP as running sums of stage
	 * counts, so chapter c's stages occupy s_chapterLock[start[c] .. start[c+1] - 1]. Counts 3, 2,
	 * 4 give {0, 3, 5, 9}. Lock bytes come from the job's record, or are a fresh all-locked array
	 * of the total stage count.
	 */
	public static final void LoadChapterLock(int job) {
		Hashtable chapterDefs = zIni.LoadAndPickSection("/chapterDefine.ini",
												0,
												0,
												"CD",
												"UTF-8");
		int len = chapterDefs.size();
		s_chapterStartIP = new short[len + 1];
		s_chapterName = new int[len];
		s_chapterDesc = new int[len];
		short stageLen = 0;
		for (int i = 0; i < len; i++) {
			s_chapterStartIP[i] = stageLen;
			int[] chapter = (int[]) chapterDefs.get(new Integer(i));
			int chapterStageCount = (byte) chapter[CHAPTER_IDX_LEN];
			stageLen += chapterStageCount; 
			s_chapterName[i] = chapter[CHAPTER_IDX_NAME];
			s_chapterDesc[i] = chapter[CHAPTER_IDX_DESC];
		}
		s_chapterStartIP[len] = stageLen;
		byte[] data = zRMS.Rms_Read(zgUtil.CombinStringInt("GZ-CDRM", job));
		if (data != null) {
			s_chapterLock = data;
		} else {
			s_chapterLock = new byte[stageLen];
		}
	}

	/**
	 * Writes only if LoadChapterLock has filled s_chapterLock; the record name includes the job.
	 */
	public static final void SaveChapterLock(int job) {
		if (s_chapterLock != null) {
			zRMS.Rms_Write(zgUtil.CombinStringInt("GZ-CDRM", job),
							s_chapterLock);
		}
	}

	public static final void DelChapterLock(int job) {
		zRMS.Rms_Delete(zgUtil.CombinStringInt("GZ-CDRM", job) );
	}

	/**
	 * Stages are 1-based. With starts {0, 3, ...}, chapter 1 stage 2 writes byte 3 + 1 = 4.
	 */
	public static void Lock(int chapter, int stage) {
		s_chapterLock[s_chapterStartIP[chapter] + (stage - 1)] = CHAPTER_LOCKED;
	}
	/**
	 * 解锁新角色
	 */
	public static void SaveUnlockNewRole() {
		// Stores one byte: 1 when the new role is active, otherwise 0.
		byte[] newRoleUnLock = new byte[1];
		if (s_isActivateNewRole) {
			newRoleUnLock[0] = 1;
		} else {
			newRoleUnLock[0] = 0;
		}
		zRMS.Rms_Write("ULNR_RMS", newRoleUnLock);
	}
	
	/**
	 * Only an existing record changes s_isActivateNewRole, to true when its first byte is 1;
	 * without a record, the value set by PayInit stands.
	 */
	public static void LoadUnlockNewRole() {
		boolean active = true;
		byte[] data = zRMS.Rms_Read("ULNR_RMS");
		if (data != null) {
			active = data[0] == 1;
			s_isActivateNewRole = active;
		}
	}
	
	public static void DelUnlockNewRole() {
		zRMS.Rms_Delete("ULNR_RMS");
	}
	/**
	 * Saves only when a player exists and is not in the mode IsNBMode reports, then queues a
	 * prompt line.
	 */
	public static void AutoSaveRMS() {
		if( playerMC != null ){
			if(!playerMC.IsNBMode()){
				playerMC.RMS_Save();
				zGame.AddPromptMSG("自动存档成功！", zGame.PROMPT_MSG_TYPE_NULL); 
			}
		}
	}
	/**
	 * A stage of -1 marks every stage of the chapter as UNLOCKED_NEW; otherwise only the given
	 * 1-based stage is marked.
	 */
	public static void Unlock(int chapter, int stage) {
		if (stage == -1) {
			int stageNum = s_chapterStartIP[chapter + 1] - s_chapterStartIP[chapter]; 
			for (int i = stageNum - 1; i >= 0; i--) {
				s_chapterLock[s_chapterStartIP[chapter] + i] = CHAPTER_UNLOCKED_NEW;
			}
			return;
		}
		s_chapterLock[s_chapterStartIP[chapter] + (stage - 1)] = CHAPTER_UNLOCKED_NEW;
	}

	/**
	 * Range problems are only reported through zgUtil.DBG_PrintStackTrace. While the invincibility
	 * cheat is on and a player exists, the stage is first marked UNLOCKED_NEW. Result is false for
	 * CHAPTER_LOCKED and true for either unlocked state.
	 */
	public static boolean IsUnlocked(int chapter, int stage) {
		boolean unlocked = true;
		if( chapter >= s_chapterStartIP.length ){
			zgUtil.DBG_PrintStackTrace("给的场景太长，chapter:" + chapter);
		}
		else{
			int sc = s_chapterStartIP[chapter + 1] - s_chapterStartIP[chapter];
			if( stage > sc){
				zgUtil.DBG_PrintStackTrace("场景小节太长，chapter:" + chapter + " stage:" + stage);
			}
		}
		if(playerMC != null && zMC.s_cheatInvincible){
			s_chapterLock[s_chapterStartIP[chapter] + (stage - 1)] = CHAPTER_UNLOCKED_NEW;
		}
		return s_chapterLock[s_chapterStartIP[chapter] + (stage - 1)] < CHAPTER_UNLOCKED_OLD ? false : unlocked;
	}

	public static boolean IsUnlockedNew(int chapter, int stage) {
		return s_chapterLock[s_chapterStartIP[chapter] + (stage - 1)] == CHAPTER_UNLOCKED_NEW;
	}

	public static boolean IsUnlockedOld(int chapter, int stage) {
		return s_chapterLock[s_chapterStartIP[chapter] + (stage - 1)] == CHAPTER_UNLOCKED_OLD;
	}

	public static void Unlock2Old(int chapter, int stage) {
		s_chapterLock[s_chapterStartIP[chapter] + (stage - 1)] = CHAPTER_UNLOCKED_OLD;
	}

	/**
	 * Returns -1 for a negative or out-of-range chapter, or before LoadChapterLock has run.
	 */
	public static int GetChapterName(int chapter) {
		return (chapter < 0 || s_chapterName == null || chapter >= s_chapterName.length) ? -1 : s_chapterName[chapter];
	}

	public static int GetChapterDesc(int chapter) {
		return (chapter < 0 || chapter >= s_chapterDesc.length) ? -1 : s_chapterDesc[chapter];
	}
	
	/**
	 * 怪物管理
	 */
	private static int s_npcCount = 0;
	private static int s_enemyCount = 0;
	public static zObject[] NPCInSM = new zObject[20];
	public static zObject[] EnemyInSM = new zObject[20];
	
	public static void SM_AddNPC(zObject npc) {
		// Accepts at most 19 NPCs (slots 0..18); any further add is logged and dropped.
		if (s_npcCount >= 19) {
			zgUtil.Dbg("npc已经超过了定义，处理！");
		} else {
			NPCInSM[s_npcCount ++] = npc;
		}
	}
	
	public static void SM_AddEnemy(zObject enemy) {
		// Accepts at most 14 enemies (slots 0..13); any further add is logged and dropped.
		if (s_enemyCount >= 14) {
			zgUtil.Dbg("敌人已经超过了定义，处理！");
		} else {
			EnemyInSM[s_enemyCount ++] = enemy;
		}
	}
	
	public static void SM_Reset() {
		s_npcCount = 0;
		NPCInSM = new zObject[20];
		
		s_enemyCount = 0;
		EnemyInSM = new zObject[15];
	}
	
	/**
	 * 关卡开场选项
	 */
	public static int[] s_StageOption = new int[6];
	public static final int IDX_SO_CINEMATIC = 0;
	public static final int IDX_SO_DEFINE_ENEMY = 1;
	public static final int IDX_SO_DEFINE_NUMBER = 2;
	public static final int IDX_SO_CUR_COUNT = 3;
	public static final int IDX_SO_ACTIVE_LAYERID = 4;
	public static final int IDX_SO_IS_UNLOADED = 5;
	public static final int IDX_SO_PARAM_COUNT = 6;
	
	/**
	 * Reads /chapterOption.ini on every call and returns the first string under "S" plus the
	 * current chapter, e.g. "S3". Returns null when the file or key is missing.
	 */
	public static String getChapterOption() {
		String option = null;
		
		Hashtable chapterOptions = zIni.LoadAndPickSection("/chapterOption.ini",
												3,
												3,
												"CO",
												"UTF-8");
		if (chapterOptions != null) {
			String[] optionArr = (String[]) chapterOptions.get("S" + s_chapter);
			if (optionArr != null) {
				option = optionArr[0];
			}
		}
		
		return option;
	}
	
	public static boolean s_toNewStage = false;
	public static boolean s_hasKillEnemyCondition = false;
	public static String s_targetEnemyName = "";
	public static final int ALL_ENABLE_ENEMY_ID = 9999;
	/**
	 * Counts kills toward the stage target: a matching enemy id, or any enemy when the target is
	 * 9999, adds add to the count. On reaching the target, flag 4 is cleared on the layer object
	 * at IDX_SO_ACTIVE_LAYERID, the stage is marked done so later kills return at once, and a 1500
	 * ms hint shows. With target 5 and count 4, one more kill opens it.
	 */
	public static void CheckStageUnlockCondition(int enemyID, int add) {
		if (s_StageOption[IDX_SO_IS_UNLOADED] == 1) {
			return;
		}
		boolean check = false;
		if (s_StageOption[IDX_SO_DEFINE_ENEMY] == ALL_ENABLE_ENEMY_ID 
				|| s_StageOption[IDX_SO_DEFINE_ENEMY] == enemyID) {
				check = true;
		}  
		if (check) {
			s_StageOption[IDX_SO_CUR_COUNT] = s_StageOption[IDX_SO_CUR_COUNT] + add;
			
			if (s_StageOption[IDX_SO_CUR_COUNT] >= s_StageOption[IDX_SO_DEFINE_NUMBER]) {
				zGlobal.GetLayerObj(s_StageOption[IDX_SO_ACTIVE_LAYERID]).SetFlag(4, false);
				s_StageOption[IDX_SO_IS_UNLOADED] = 1;
				HintStart("传送门已经开启", 1500);
			}
		}
	}
	
	public static void CleanStageOption() {
		s_StageOption = new int[IDX_SO_PARAM_COUNT];
	}
	
	
	/**
	 * 剧情对话框处理
	 */
	public static boolean isDialogRunning = false;
	/**
	 * Six zDlg slots indexed by DLG_*, reused across dialogs. s_dialogs is the FIFO of pending
	 * int[] requests, and m_curdlg is the slot that DialogProcessMSG forwards input to, or -1 for
	 * none.
	 */
	private static zDlg[] s_dlgs = new zDlg[6];
	private static Vector s_dialogs = new Vector(5, 1);
	private static boolean s_mustExitDialog = false;
	private static int m_curdlg = -1;
	private static final int DLG_NUMBER 					= 6;
	private static final int DLG_TOP 					= 0;
	private static final int DLG_BOTTOM 					= 1;
	private static final int DLG_MID 					= 2;
	private static final int DLG_HINT 					= 3;
	private static final int DLG_ROLL_UP 				= 4;
	private static final int DLG_ROLL_DOWN 				= 5;
	private static final int DLG_FIRST_COUNT 			= 5;
	
	public static boolean HasDlg() {
		return s_dialogs.size() > 0;
	}
	
	/**
	 * Queued entries are int[] read by DialogUpdate as type [0], text id [1], talk [2], talker name
	 * text id [3] and param [4].
	 */
	public static void DialogStart(int[] dialog) {
		s_dialogs.addElement(dialog);
	}
	
	/**
	 * Hints use the DLG_HINT slot, and Create does not make type 42 the input target or set
	 * isDialogRunning, so a hint does not freeze the game.
	 */
	public static void HintStart(int textId, int time) {
		Create(42, textId, -1, -1, time);
	}
	
	public static void HintStart(String text, int time) {
		Create(42, text, -1, -1, time);
	}
	
	public static void HintEnd() {
		if(s_dlgs[DLG_HINT] != null){
	    	s_dlgs[DLG_HINT].Exit();
		}
	}
	/**
	 * Width is half the screen, or 160 on screens narrower than 320 (480 wide gives 240). Call
	 * only after a HintStart has created the hint slot.
	 */
	public static void HintSetParams(int x, int y, int anchor) {
		int sw = GetScreenWidth();
		int dlgW = sw >> 1;
		if (sw < 320) {
			dlgW = 160;
		}
		s_dlgs[DLG_HINT].SetParams(dlgW, -1, x, y, 0, 0, anchor, 3, -1, true);
	}
	
	public static void HintSetParams(int x, int y, int anchor, boolean isDrawBox) {
		int sw = GetScreenWidth();
		int dlgW = sw >> 1;
		if (sw < 320) {
			dlgW = 160;
		}
		s_dlgs[DLG_HINT].SetParams(dlgW, -1, x, y, 0, 0, anchor, 3, -1, isDrawBox);
	}
	
	public static void HintSetParams(int x, int y, int w, int h, int anchor) {
		s_dlgs[DLG_HINT].SetParams(w, h, x, y, 0, 0, anchor, 3, -1, true);
	}
	
	public static void HintSetParame(int x, int y, int w, int h, int anchor, boolean isDrawBox) {
		s_dlgs[DLG_HINT].SetParams(w, h, x, y, 0, 0, anchor, 3, -1, isDrawBox);
	}
	
	/**
	 * Unlike hints, this blocks the game: isDialogRunning is set and the pad is disabled. The
	 * text-id form goes through the int Create, which puts type 41 in DLG_ROLL_UP, while the
	 * string form lands in DLG_MID.
	 */
	public static void MidStart(int textId) {
		Create(41, textId, -1, -1, 1);
		isDialogRunning = true;
		zVirtualPad.setEnable(false);
	}
	
	public static zDlg MidStart(String text) {
		isDialogRunning = true;
		zVirtualPad.setEnable(false);
		return Create(41, text, -1, -1, 1);
	}
	
	/**
	 * Acts only while no dialog runs, and always updates the hint slot. With a request queued, it
	 * exits a hint carrying flag 16, dequeues the head (type 41 also closes the bottom and top
	 * slots), shows it and blocks the game. Starting the last queued item arms s_mustExitDialog,
	 * so a later call after isDialogRunning drops closes all slots and re-enables the pad unless a
	 * cinematic or panel is up.
	 */
	public static void DialogUpdate() {
		if (!isDialogRunning) {
			zDlg dlg = s_dlgs[DLG_HINT];
			if(dlg != null){
				dlg.Update();
			}
			if (s_dialogs.size() > 0) {
				if(dlg != null && 
                   dlg.HasFlag(16)
				){
					dlg.Exit();
				}
				int[] param = (int[]) s_dialogs.elementAt(0);
				s_dialogs.removeElementAt(0);
				if (param[0] == 41) {
					dlg = s_dlgs[DLG_BOTTOM];
					if (dlg != null) {
						dlg.Exit();
					}
					dlg = s_dlgs[DLG_TOP];
					if (dlg != null) {
						dlg.Exit();
					}
				}
				Create(param[0], param[1] , param[2], param[3] , param[4]);
				isDialogRunning = true;
				// Requires playerMC to be set, since every dequeued dialog stops the player's held
				// direction.
				playerMC.ClearDir();
				if (s_dialogs.size() == 0) {
					s_mustExitDialog = true;
				}
				zVirtualPad.setEnable(false);
			} else if (s_mustExitDialog) {
				s_mustExitDialog = false;
				DialogExit();
				if (!(Cinematics.isPlaying() || bPanel.isPanelRunning)) {
					zVirtualPad.setEnable(true);
				}
			}
		}
	}
	
	/**
	 * Drops pending requests, clears the input target and exits every slot, the hint included.
	 */
	public static void DialogExit() {
		m_curdlg = -1;
		if (s_dialogs.size() > 0) {
			s_dialogs.removeAllElements();
		}
		for (int i = s_dlgs.length - 1; i >= 0; i--) {
			zDlg dlg = s_dlgs[i];
			if (dlg != null) {
				dlg.Exit();
			}
		}
	}
	
	/**
	 * Input goes only to the current non-hint dialog, with SetFromQTE(true) set around the call
	 * and reset afterwards.
	 */
	public static void DialogProcessMSG(zMsg msg) {
		if (m_curdlg >= 0) {
			s_dlgs[m_curdlg].SetFromQTE(true);
			s_dlgs[m_curdlg].ProcessMsg(msg);
			s_dlgs[m_curdlg].SetFromQTE(false);
		}
	}
	
	/**
	 * Slots are drawn from last to first, so DLG_TOP (slot 0) is painted over the rest.
	 */
	public static void DialogDraw() {
		for (int i = s_dlgs.length - 1; i >= 0; i--) {
			zDlg dlg = s_dlgs[i];
			if (dlg != null) {
				dlg.Draw();
			}
		}
	}
	
	/**
	 * Type to slot: 41 and 129 map to DLG_ROLL_UP, 42 to DLG_HINT, 69 to DLG_BOTTOM, 257 to
	 * DLG_ROLL_DOWN, and any other type to slot 0. Each slot's zDlg is created on first use and
	 * reinitialised afterwards. Every type except 42 becomes the input target.
	 */
	private static zDlg Create(int type, int textId, int talk, int talkerName, int param1) {
		int idx = 0;
		switch (type) {
			case 41:
			case 129:
				idx = DLG_ROLL_UP;
			break;
			case 42:
				idx = DLG_HINT;
			break;
			case 69:
				idx = DLG_BOTTOM;
			break;
			case 257:
				idx = DLG_ROLL_DOWN;
			break;
		}
		if (s_dlgs[idx] == null) {
			s_dlgs[idx] = new zDlg();
		}
		if (type != 42) {
			m_curdlg = idx;
		}
		
		s_dlgs[idx].Init(type, textId, talk, talkerName, param1);
		return s_dlgs[idx];
	}
	
	/**
	 * Same slot scheme as the int form, except that type 41 maps to DLG_MID here and 129 to
	 * DLG_ROLL_UP.
	 */
	private static zDlg Create(int type, String text, int talk, int talkerName, int param1) {
		int idx = 0;
		
		switch (type) {
			case 41:
				idx = DLG_MID;
			break;
			
			case 42:
				idx = DLG_HINT;
			break;
			
			case 69:
				idx = DLG_BOTTOM;
			break;
			
			case 129:
				idx = DLG_ROLL_UP;
			break;
			
			case 257:
				idx = DLG_ROLL_DOWN;
			break;
		}
		if (s_dlgs[idx] == null) {
			s_dlgs[idx] = new zDlg();
		}
		if (type != 42) {
			m_curdlg = idx;
		}
		s_dlgs[idx].Init(type, text, talk, talkerName, param1);	   
		return s_dlgs[idx];
	}
	
	/**
	 * 战斗中提示的消息
	 */
	private static String[]	s_promptMSG = new String[3];
	public static final int PROMPT_MSG_MAX_NUM 						= 3;
	public static final int PROMPT_MSG_SHOW_TIME 					= 3000;
	public static final int PROMPT_MSG_OFFSET_X 					= 5;
	public static final int PROMPT_MSG_OFFSET_Y 					= 190;
	public static final int PROMPT_MSG_TYPE_NULL 					= 0;
	public static final int PROMPT_MSG_TYPE_GET_ITEM 				= 1;
	public static final int PROMPT_MSG_TYPE_REMOVE_ITEM 			= 2;
	public static final int PROMPT_MSG_TYPE_PACK_FULL 				= 3;
	public static final int PROMPT_MSG_TYPE_GET_EXP 				= 4;
	public static final int PROMPT_MSG_TYPE_GET_MONEY 				= 5;
	public static final int PROMPT_MSG_TYPE_REDUCE_EXP 				= 6;
	public static final int PROMPT_MSG_TYPE_REDUCE_MONEY 			= 7;
	public static final int PROMPT_MSG_TYPE_EQUIP_ITEM 				= 8;
	public static final int PROMPT_MSG_TYPE_REMOVE_MONEY 			= 9;
	public static final int PROMPT_MSG_TYPE_LEVEL_IS_FULL 			= 10;
	public static final int PROMPT_MSG_TYPE_OTHER 					= 11; 
	public static long s_promptMsgShowTime; 
	
	/**
	 * When the time runs out, lines shift up so the oldest drops, and a fresh 3000 ms starts if
	 * any line remains. With lines A and B, only B shows after 3000 ms, and nothing after another
	 * 3000 ms.
	 */
	public static void PromptMsgUpdate() {
		if (s_promptMSG == null || s_promptMSG[0] == null) return;
		if (s_promptMsgShowTime <= 0) {
			for (int i = 0; i < PROMPT_MSG_MAX_NUM && s_promptMSG[i] != null; i++) {
				if (i == (PROMPT_MSG_MAX_NUM - 1)) {
					s_promptMSG[i] = null; 
				} else {
					s_promptMSG[i] = s_promptMSG[i+1];
				}
			}
			if (s_promptMSG[0] != null) {
				s_promptMsgShowTime = PROMPT_MSG_SHOW_TIME;
			}
		} else {
			s_promptMsgShowTime -= GLLib.s_Tick_Paint_FrameDT;
		}
		
	}
	
	/**
	 * Walks from newest to oldest: the first non-null line is white and older ones grey. Lines
	 * stack upward 25 px apart from y = 190 + 33 = 223 with anchor 36 (LEFT | BOTTOM), so three
	 * lines sit at 223, 198 and 173.
	 */
	public static void PromptMsgDraw() {
		int j = 0;
		boolean isNew = false;
		for (int i = (PROMPT_MSG_MAX_NUM - 1); i >= 0; i--) {
			MainFont.SetCurrentPalette(FONTS_COLOR_GRAY_B_BLACK);
			if (s_promptMSG[i] != null) {
				if (!isNew) {
					isNew = true;
					MainFont.SetCurrentPalette(FONTS_COLOR_WHITE_B_BLACK);
				}
				int y = PROMPT_MSG_OFFSET_Y - (j * MSG_LINE_SPACE);
				y += 33;
				MainFont.DrawString(GLLib.g, s_promptMSG[i], PROMPT_MSG_OFFSET_X, y, 36);
				j ++;
			}
		}
	}
	
	/**
	 * Adds the type's prefix; PROMPT_MSG_TYPE_NULL, OTHER and unknown types add none. The 3000 ms
	 * timer restarts only when the queue was empty. A full queue drops its oldest line to make
	 * room for the new one at the end.
	 */
	public static void AddPromptMSG(String msg, int type) {
		String prefix = "";
		switch (type) {
			case PROMPT_MSG_TYPE_OTHER:
				prefix = "";
			break;
			case PROMPT_MSG_TYPE_GET_ITEM: 
				prefix = "获得：";
			break;
			case PROMPT_MSG_TYPE_REMOVE_ITEM:
				prefix = "失去：";
			break;
			case PROMPT_MSG_TYPE_REMOVE_MONEY:
				prefix = "失去金钱：\\3";
			break;
			case PROMPT_MSG_TYPE_PACK_FULL:
				prefix = "\\1背包已满！\\0";
			break;
			case PROMPT_MSG_TYPE_GET_EXP:
				prefix = "获得经验：\\3";
			break;
			case PROMPT_MSG_TYPE_GET_MONEY:
				prefix = "获得金钱：\\3";
			break;
			case PROMPT_MSG_TYPE_REDUCE_EXP:
				prefix = "失去经验：\\1";
			break;
			case PROMPT_MSG_TYPE_REDUCE_MONEY:
				prefix = "失去金钱：\\1";
			break;
			case PROMPT_MSG_TYPE_EQUIP_ITEM:
				prefix = "装备了：";
			break;
			case PROMPT_MSG_TYPE_LEVEL_IS_FULL:
				prefix = "你已经满级！";
			break;
		}
		if (s_promptMSG[0] == null) {
			s_promptMsgShowTime = PROMPT_MSG_SHOW_TIME;
		}
		if (s_promptMSG[(PROMPT_MSG_MAX_NUM - 1)] == null) {
			for (int i = 0; i < PROMPT_MSG_MAX_NUM; i++) {
				if (s_promptMSG[i] == null) {
					s_promptMSG[i] = prefix + msg;
					break;
				}
			}
		} else {
			for (int i = 0; i < PROMPT_MSG_MAX_NUM; i++) {
				if (i == (PROMPT_MSG_MAX_NUM - 1)) {
					s_promptMSG[i] = prefix + msg;
				} else {
					s_promptMSG[i] = s_promptMSG[i+1];
				}
			}
		}
	}
	
	public static void ResetPromptMsg() {
		if (s_promptMSG != null) {
			for (int i = s_promptMSG.length - 1; i >= 0; i--) {
				if (s_promptMSG[i] != null) {
					s_promptMSG[i] = null;
				}
			}
		}
	}
	
	/**
	 * 战斗剧情时全覆盖背景变色处理
	 */
	private static int m_BGColor;
	private static int m_time;
	public static boolean m_coverAll;
	public static void BG_Start(int color, int time, int coverAll) {
		m_BGColor = color;
		m_time = time;
		m_coverAll = coverAll == 1;
	}
	
	public static void BG_End() {
		m_BGColor = -1;
		m_time = 0;
		m_coverAll = false;
	}
	
	public static void BG_Update(int time) {
		if (m_time > 0) {
			m_time -= time;
			if (m_time < 0) {
				m_time = 0;
			}
		}
	}
	
	public static boolean BG_Draw() {
		boolean drawn = false;
		if (m_time != 0) {
			final int w = GetScreenWidth();
			final int h = GetScreenHeight();
			// A colour with a non-zero top byte is drawn as a translucent alpha rect; otherwise it
			// is drawn as an opaque fill.
			if ((m_BGColor & 0xFF000000) != 0) {
				AlphaRect_SetColor(m_BGColor);
				AlphaRect_Draw(g, 0, 0, w, h);
			}
			else
			{
				SetColor(m_BGColor);
				FillRect(0, 0, w, h);
			}
			drawn = true;
		}
		return drawn;
	}
	
    /**
     * Each outcome records success or failure in PayWrapper.s_isSuccess, then hands over to
     * zPayPoint.ProcessPay; a user cancel counts as failure.
     */
    static GameInterface.BillingCallback billingCallback = new GameInterface.BillingCallback() {  
        public void onBillingSuccess() {  
            PayWrapper.s_isSuccess = true;
        	zPayPoint.ProcessPay();
        }  
        public void onBillingFail() {
        	PayWrapper.s_isSuccess = false;
        	zPayPoint.ProcessPay();
        }  
		public void onUserOperCancel() {
			PayWrapper.s_isSuccess = false;
        	zPayPoint.ProcessPay();
		}  
    };  
	
	
	/**
	 * Ignored while another payment is running. Otherwise it marks zPayPoint as running, records
	 * the id, and passes BILLING_INDEX[payID] with PayWrapper's repeat flag to
	 * GameInterface.doBilling. payID must index BILLING_INDEX (0..12).
	 */
	public static void Pay(int payID) {
		if (zPayPoint.s_isRunning) return;
		zPayPoint.s_isRunning = true;
		payId = payID;
		PayWrapper.m_currentPayPoint = payID;
		GameInterface.doBilling(true, PayWrapper.isRepeated(payID), BILLING_INDEX[payID], billingCallback);
	}
	
	/**
	 * Pay ids 2, 3, 4, 6, 7 and 8 may be bought repeatedly; the others are one-time activations.
	 */
	public static boolean CheckRepeatPayPoint(int payIdx) {
		return payIdx == 2 || payIdx == 3 || payIdx == 4 || payIdx == 6 || payIdx == 7 || payIdx == 8;
	}
	
	/**
	 * A one-time item that is already paid shows a 1000 ms hint at screen centre (anchor 33)
	 * instead of starting billing.
	 */
	public static void ShopPay(int payIdx) {
		if (zPayPoint.CheckPayed(payIdx) && !CheckRepeatPayPoint(payIdx)) {
			HintStart("此功能已经激活！", 1000);
			HintSetParams(GetScreenWidth() >> 1, GetScreenHeight() >> 1, 33);
			return;
		}
		Pay(payIdx);
	}
	
	// 计费点序号对应的计费代码
	public final static String[] BILLING_INDEX = new String[] {
			"",
			"000",
			"001",
			"001",
			"003",
			"002",
			"008",
			"009",
			"010",
			"006",
			"007",
			"004",
			"005"
	};
	/**
	 * Rebuilds purchase flags and repeat counters from zPayPoint's records. The story counts as
	 * activated regardless of records, all skills open together with the level-limit purchase, and
	 * the gold counter adds pay ids 2 and 3.
	 */
	public static void PayInit() {
		s_isExistShop = PayShopIsExist();
		s_isUnlockMap = zPayPoint.CheckPayed(1);
		s_isActivateStory = true;
		s_isActivateNewRole = zPayPoint.CheckPayed(5);
		s_isActivateTrebleExp = zPayPoint.CheckPayed(9);
		s_isActivateBreakLevelLimit = zPayPoint.CheckPayed(10);
		s_isActivateGetAllChesets = zPayPoint.CheckPayed(12);
		s_isActivateGetOneMoreGoldChests = zPayPoint.CheckPayed(11);
		s_isOpenAllSkill = s_isActivateBreakLevelLimit;
		s_buyGoldTime = zPayPoint.GetPayCount(2) + zPayPoint.GetPayCount(3);
		s_buyJewelTime = zPayPoint.GetPayCount(7);
		s_resetSkillPointTime = zPayPoint.GetPayCount(8);
		
	}
	
	/**
	 * True when any of the listed pay switches is on; Game_Run_Initing stores the result in
	 * s_isExistShop through PayInit.
	 */
	public static boolean PayShopIsExist() {
		return 
				zPayPoint.CheckSwitch(2) || 
				zPayPoint.CheckSwitch(7) || 
				zPayPoint.CheckSwitch(5) || 
				zPayPoint.CheckSwitch(9) || 
				zPayPoint.CheckSwitch(11) || 
				zPayPoint.CheckSwitch(12) || 
				zPayPoint.CheckSwitch(8) || 
				zPayPoint.CheckSwitch(10);
	}
	
	public static boolean s_isUnlockMap = false;
	public static boolean s_isUnlockMapping = false;
	public static boolean s_isActivateStory = false;
	public static boolean s_isActivateNewRole = false;
	public static boolean s_isActivateTrebleExp = false;
	public static boolean s_isOpenAllSkill = false;
	public static boolean s_isExistShop = false;
	public static boolean s_isActivateBreakLevelLimit = false;
	public static boolean s_isActivateGetAllChesets = false;
	public static boolean s_isActivateGetOneMoreGoldChests = false;
	public static int s_buyGoldTime = 0;
	public static int s_buyJewelTime = 0;
	public static int s_resetSkillPointTime = 0;
	/**
	 * Progress of the one-time effect, font and buff loading. The *Start values walk down from
	 * each range's end as sprites are requested; once a flag is set, nothing in this class clears
	 * it.
	 */
	private static boolean s_loadEffects = false;
	private static boolean s_loadBuffs = false;
	private static boolean s_loadEffectsFont = false;
	private static int s_loadEffectsStart = zGame.SPRITE_EFFECT_END;
	private static int s_loadSkillsStart = zGame.SPRITE_SKILL_END;
	private static int s_loadEffectFontStart = zGame.SPRITE_FONT_EFFECT_END;
	private static int s_loadBuffsStart = zGame.SPRITE_BUFF_END;

	public static boolean s_paySuccessBack;
	@Override
	public void ProcessPay(int payID) {
		// Ids above 0 read their result from zPayPoint.IsSuccess; for other ids, s_paySuccessBack
		// keeps its previous value.
		if(payID > 0){
			s_paySuccessBack = zPayPoint.IsSuccess(payID);			
		}
		String hint = null;
		int count = 0;
		switch(payID) {
			case 1: // 解锁大地图
				s_isUnlockMapping = false;
				if (s_paySuccessBack) {
					s_isUnlockMap = true;
				}
			break;
			case 2:
			case 3: // 购买金币
				// Gold scales with earlier gold purchases: the third purchase (s_buyGoldTime 2)
				// grants 10000 + 5000 × 2 = 20000 before the counter increments.
				if (s_paySuccessBack) {
					count = MORE_BUY_GOLD_ADD * s_buyGoldTime;
					count += 10000;
					playerMC.AddMoney(count);
					s_buyGoldTime ++;
					hint = "购买金币成功！获得\\2" + count + "\\0金币。";
				}
			break;
			case 4: // 原地复活
				if (s_paySuccessBack) {
					playerMC.Reborn();
					zPassValuation.s_passTime = 0;
					int[] data = playerMC.getData().getBasic();
					data[22] ++;
					
					playerMC.GetJewel(1);
					if (POPMenu != null) {
						POPMenu.Close();
					}
					hint = "原地复活！通过时间清零！技能CD刷新！并获得碧蓝晶钻\\11\\0颗，技能点\\11\\0点！";
				} else {
					// A failed revive reopens popup menu 90 with the world as receiver; the
					// generic failure hint is shown as well.
					PopMenu(90, world.GetGUID());
				}
			break;
			case 5: // 激活新角色
				if (s_paySuccessBack) {
					s_isActivateNewRole = true;
					SaveUnlockNewRole();
					hint = "成功激活新角色莉莉娜！";
				}
			break;
			case 6: // 直接合成装备
				if (s_paySuccessBack) {
					zCombine.DirectGetCurCombineItem();
					playerMC.GetJewel(1);
					hint = "成功合成此装备！并获得碧蓝晶钻\\11\\0颗。";
				}
			break;
			case 7: // 购买碧蓝晶钻
				if (s_paySuccessBack) {
					// Jewels scale with earlier jewel purchases: the second purchase
					// (s_buyJewelTime 1) grants 5 + 1 × 2 = 7.
					count = 5 + (s_buyJewelTime * MORE_BUY_JEWEL_ADD);
					playerMC.GetJewel(count);
					s_buyJewelTime ++;
					hint = "购买碧蓝晶钻成功！获得碧蓝晶钻\\2" + count + "\\0颗。";
				}
			break;
			case 8: // 重置技能点
				if (s_paySuccessBack) {
					playerMC.ResetSkillPoint();
					s_resetSkillPointTime ++;
					hint = "重置技能点成功！并增加技能最大等级上限\\21\\0级！";
				}
			break;
			case 9: // 三倍经验
				if (s_paySuccessBack) {
					s_isActivateTrebleExp = true;
					playerMC.GetJewel(2);
					hint = "成功激活三倍打怪经验！并获得碧蓝晶钻\\22\\0颗。";
				}
			break;
			case 10: // 突破等级上限
				if (s_paySuccessBack) {
					s_isActivateBreakLevelLimit = true;
					s_isOpenAllSkill = true;
					int[] data = playerMC.getData().getBasic();
					data[22] += 5;
					playerMC.GetJewel(2);
					hint = "成功突破等级上限！可轻松升级到最高等级！并获得碧蓝晶钻\\22\\0颗，技能点\\25\\0点！";
				}
			break;
			case 11: // 过关金箱子
				if (s_paySuccessBack) {
					s_isActivateGetOneMoreGoldChests = true;
					playerMC.GetJewel(1);
					hint = "成功激活过关金箱子！并获得碧蓝晶钻\\21\\0颗。";
				}
			break;
			case 12: // 过关3倍箱子
				if (s_paySuccessBack) {
					s_isActivateGetAllChesets = true;
					playerMC.GetJewel(1);
					hint = "成功激活过关3倍箱子！并获得碧蓝晶钻\\21\\0颗。";
				}
			break;
		}
		
		// An unpaid answer grants nothing and says so, as the SMS path does (PayWrapper).
		if (!s_paySuccessBack) {
			hint = "购买失败！请重试！";
		}
		if (s_paySuccessBack) {
		//用户支付成功过就自动存档
			AutoSaveRMS();
		}
		
		if (hint != null) {
			HintStart(hint, 3000);
			HintSetParams(GetScreenWidth() >> 1, GetScreenHeight() >> 1, 33);
		}
	}
	
	/**
	 * True only for chapter 3 stage 1.
	 */
	public static boolean CheckUnlockEventTrigger(int chapter, int stage) {
		return chapter == UNLOCK_EVENT_TRIGGER_CHAPTER && stage == UNLOCK_EVENT_TRIGGER_STAGE;
	}

	/**
	 * Step boundaries for Game_Run_Loading: step 0 clears caches, 1–8 load effects, 9–13 effect
	 * fonts, 14–15 buffs, 16–24 the world, and 25 finishes.
	 */
	private static final int LOAD_EFFECT_MAX_STEP = 9;
	private static final int LOAD_EFFECT_FONT_MAX_STEP = 14;
	private static final int LOAD_BUFF_MAX_STEP = 16;
	private static final int LOAD_SKILL_MAX_STEP = 1;
	public static final int LOAD_STEP_MAX = 25;
	public static final int LOAD_ALWAYS_MAX_STEP = 16;
	
	/**
	 * Sprites in the effect, buff and effect-font ranges, and the two item icon sprites, are
	 * normal. Any other id is normal only when it appears in the current job's skill list, and
	 * never when no player exists. For example, 120 is normal, and 90 is normal only for a job
	 * using SKILL_SOLDIER.
	 */
	public static boolean isNormalSprite(int idx) {
		boolean normal = true;
		if (!(idx >= SPRITE_EFFECT_START && idx <= SPRITE_EFFECT_END) 
				&& !(idx >= SPRITE_BUFF_START && idx <= SPRITE_BUFF_END)
				&& !(idx >= SPRITE_FONT_EFFECT_START && idx <= SPRITE_FONT_EFFECT_END)
				&& !(idx == ITEM_WEAPON_ICON_SPRITE) 
				&& !(idx == ITEM_ICON_SPRITE)
				) {
			if (playerMC != null) {
				int[] skill = getJobSkills(playerMC.GetInitialJob());
				for (int i = skill.length - 1; i >= 0; i--) {
					if (idx == skill[i]) {
						return normal;
					}
				}
			}
			normal = false;
		}
		return normal;
	}
	
	public static final int SPRITE_EFFECT_START = 110;
	public static final int SPRITE_EFFECT_END = 149; //110~149  40个
	public static final int SPRITE_FONT_EFFECT_START = 270;
	public static final int SPRITE_FONT_EFFECT_END = 279; //270~279  10个
	public static final int SPRITE_BUFF_START = 255;
	public static final int SPRITE_BUFF_END = 269;  //255~269  15个
	public static final int SPRITE_SKILL_START = 90;
	public static final int SPRITE_SKILL_END = 109; //90~109  20个
	public static final int SPRITE_MASTER = 7;
	public static final int SPRITE_SOLDIER = 3;
	public static final int ITEM_ICON_SPRITE = 19;
	public static final int ITEM_WEAPON_ICON_SPRITE = 24;
	
	/**
	 * The list is chosen from playerMC.GetInitialJob(): 1 gives SKILL_SOLDIER and anything else
	 * SKILL_MASTER. playerMC must be set.
	 */
	public static int[] getJobSkills(int job) { 
		return playerMC.GetInitialJob() == 1 ? SKILL_SOLDIER : SKILL_MASTER;
	}

	/**
	 * Requests each skill sprite of the chosen list from zServiceSprite, last entry first.
	 */
	public static void Load_Skills(int job) {
		int[] skill = getJobSkills(job);
		for (int i = skill.length - 1; i >= 0; i--) {
			zServiceSprite.Get(skill[i]);
		}
	}
	/**
	 * Acts only during steps 1 to 8. Each call walks down from s_loadEffectsStart and stops at the
	 * first id that yields a sprite, adding 1 to the step. The step is held at 8 until all 40 ids
	 * (149 down to 110) are tried, then jumps to 9 and sets s_loadEffects. From then on, each call
	 * only adds 1.
	 */
	protected static void Load_Effects() {
		if (s_loadEffects) {
			Loading_Step ++;
		} else if (Loading_Step >= 1 && Loading_Step < LOAD_EFFECT_MAX_STEP) {
			for (int i = s_loadEffectsStart; i >= SPRITE_EFFECT_START; i--) {
				s_loadEffectsStart--;
				if (zServiceSprite.Get(i) != null) {
					Loading_Step ++;
					break;
				}
			}
			if (Loading_Step >= LOAD_EFFECT_MAX_STEP) {
				Loading_Step = LOAD_EFFECT_MAX_STEP - 1;
			}
			if (s_loadEffectsStart < SPRITE_EFFECT_START) {
				s_loadEffects = true;
				Loading_Step = LOAD_EFFECT_MAX_STEP;
			}
		}
	}
	
	/**
	 * Same pattern over 279 down to 270 during steps 9 to 13; each font sprite found also requests
	 * the item and weapon icon sprites. Ends at step 14.
	 */
	protected static void Load_EffectFont() {
		if (s_loadEffectsFont) {
			Loading_Step ++;
		} else if ((Loading_Step >= LOAD_EFFECT_MAX_STEP) && Loading_Step < LOAD_EFFECT_FONT_MAX_STEP) {
			for (int i = s_loadEffectFontStart; i >= SPRITE_FONT_EFFECT_START; i--) {
				s_loadEffectFontStart--;
				if (zServiceSprite.Get(i) != null) {
					//加载道具的素材
					zServiceSprite.Get(zGame.ITEM_ICON_SPRITE);
					//加载武器的素材
					zServiceSprite.Get(zGame.ITEM_WEAPON_ICON_SPRITE);
					Loading_Step ++;
					break;
				}
			}
			if (Loading_Step >= LOAD_EFFECT_FONT_MAX_STEP) {
				Loading_Step = LOAD_EFFECT_FONT_MAX_STEP - 1;
			}
			
			if (s_loadEffectFontStart < SPRITE_FONT_EFFECT_START) {
				s_loadEffectsFont = true;
				Loading_Step = LOAD_EFFECT_FONT_MAX_STEP;
			}
		}
	}
	
	/**
	 * Same pattern over 269 down to 255 during steps 14 and 15. The step stays at 15 until the
	 * range is exhausted, then becomes 16.
	 */
	protected static void Load_Buffs() {
		if (s_loadBuffs) {
			Loading_Step ++;
		} else if ((Loading_Step >= LOAD_EFFECT_FONT_MAX_STEP) && Loading_Step < LOAD_BUFF_MAX_STEP ) {
			for (int i = s_loadBuffsStart; i >= SPRITE_BUFF_START; i--) {
				s_loadBuffsStart--;
				if (zServiceSprite.Get(i) != null) {
					Loading_Step ++;
					break;
				}
			}
			if (Loading_Step >= LOAD_BUFF_MAX_STEP) {
				Loading_Step = LOAD_BUFF_MAX_STEP - 1;
			}
			if (s_loadBuffsStart < SPRITE_BUFF_START) {
				s_loadBuffs = true;
				Loading_Step = LOAD_BUFF_MAX_STEP;
			}
		}
	}

	/**
	 * Handles only pointer messages (zMsg.MSG_TOUCH) during SPLASH_SHOW_SPLASH. A press inside
	 * SPLASH_PRESS_RECT switches to anim 2, and a press elsewhere turns anim 2 back to 1. A
	 * release inside starts leave anim 3 and resets the pad, pointer and menu selection. Always
	 * returns false.
	 */
	public static boolean ProcessMsg( zMsg msg ){
		boolean handle = false;
		int[] param = msg.getInts();
		switch(msg.getMsgCode()){
		  case zMsg.MSG_TOUCH:
			  if(		
					s_splashShowStep == SPLASH_SHOW_SPLASH
			  ){
				 if(param[0] == 0){
					 if (GLLib.Math_PointInRect(param[1], param[2],SPLASH_PRESS_RECT)) {
						 s_splashShowStep = SPLASH_SHOW_SPLASH_LEAVE;
						 m_splashPlayer.SetAnim(3, 1);
						 zVirtualPad.ResetVirtualPad();
						 zVirtualPad.s_dragged = false;
						 zVirtualPad.s_pressed = false;
						 GLLib.ResetCurPoint();
						 zMenu.s_curIndex = -1;
					 } 
				 }
				 else if(param[0] == 1){
					 if (GLLib.Math_PointInRect(param[1], param[2], SPLASH_PRESS_RECT)) {					
						m_splashPlayer.SetAnim(2, -1);
					 } 
					 else{
						 if(m_splashPlayer.GetAnim() == 2){
						    m_splashPlayer.SetAnim(1, -1);
						 }
					 }
				 }
			  }
			break;
		}
		return handle;
	}
	public void PostMsg(zMsg obj) {
	}
	public void RemoveFromGlobalDB() {
	}
	
	
	/**
	 * Slot-indexed cache of effects with their ids and pause flags. GameEffects is the FIFO of
	 * slots waiting to play, and s_CurGE is the slot playing, or -1 for none.
	 */
	private static zEffect[] GameEffectsCache = new zEffect[GE_COUNT];
	private static int[] GE_id = new int[GE_COUNT];
	private static boolean[] GE_PauseGame = new boolean[GE_COUNT];
	public static boolean isPauseGameEffectRunning = false;
	private static int s_CurGE = -1;
	private static Vector GameEffects = new Vector(4, 1);
	
	/**
	 * Creates the effect for a slot only when the id is positive and the slot is empty or holds a
	 * different id, so loading the same id again reuses the instance.
	 */
	public static void GE_Load(int effectID, int idx, boolean pauseGame) {
		if (effectID > 0 &&
				(GameEffectsCache ==  null || 
						GameEffectsCache[idx] == null || 
						GameEffectsCache[idx].GetEffectID() != effectID)
		) {
			GameEffectsCache[idx] = zEffect.Create(effectID, null, false);
			GE_id[idx] = effectID;
			GE_PauseGame[idx] = pauseGame;
		}
	}
	
	/**
	 * Queues the slot when effectID is positive. The slot must already be filled by GE_Load, since
	 * GE_Update calls SetParam on it. The pause flag is applied at once, so a pausing effect
	 * freezes Game_Run_Running before it reaches the front of the queue.
	 */
	public static void GE_Start(int effectID, int idx, boolean pauseGame) {
		if (effectID > 0) {
			GameEffects.addElement(new Integer(idx));
			isPauseGameEffectRunning = GE_PauseGame[idx];
		}
	}
	
	/**
	 * Advances the current effect; when it dies, the pause is lifted. With nothing playing, the
	 * next queued slot is restarted through SetParam with its stored id and its pause flag
	 * applied, so one call can end an effect and start the next.
	 */
	public static void GE_Update() {
		if (s_CurGE >= 0) {
			GameEffectsCache[s_CurGE].Update();
			if (GameEffectsCache[s_CurGE].isDead()) {
				isPauseGameEffectRunning = false;
				s_CurGE = -1;
			} 
		}
		if (s_CurGE < 0) {
			if (!GameEffects.isEmpty()) {
				s_CurGE = ((Integer) GameEffects.elementAt(0)).intValue();
				GameEffects.removeElementAt(0);
				GameEffectsCache[s_CurGE].SetParam(GE_id[s_CurGE], null, false);
				isPauseGameEffectRunning = GE_PauseGame[s_CurGE];
			}
		}
	}
	
	public static void GE_Draw() {
		if (s_CurGE >= 0) {
			if (GameEffectsCache[s_CurGE] != null) {
				GameEffectsCache[s_CurGE].Draw();
			}
		}
	}
	
	//渐显渐隐
	public static boolean s_isShowCrossDissolve;
	public static int s_crossDissolveBGColor; 
	public static int s_crossDissolveShowTime;
	public static int s_crossDissolveTotalShowTime;
	public static int s_crossDissolveType;
	public static final int CROSS_DISSOLVE_TYPE_IN = 0;
	public static final int CROSS_DISSOLVE_TYPE_OUT = 1;
	public static zAnimPlayer s_crossDissolveAnim = null;
	
	/**
	 * Fades a full-screen colour over s_crossDissolveTotalShowTime ms, with an optional animation
	 * beneath it. IN goes from alpha 255 to 0 and OUT from 0 to 255: with total 1000 at t = 250,
	 * IN draws 191 and OUT 63. The total must be positive, since alpha divides by it. After the
	 * time passes, OUT or an animation-less dissolve resets; an IN with an animation keeps playing
	 * until ResetCrossDissolve.
	 */
	public static void DrawCrossDissolve() {
		if (s_isShowCrossDissolve) {
			if (s_crossDissolveAnim != null) {
				s_crossDissolveAnim.Update(GLLib.s_Tick_Paint_FrameDT);
				s_crossDissolveAnim.Render();
			}
			if (s_crossDissolveShowTime <= s_crossDissolveTotalShowTime) {
				int alpha = 0;
				switch(s_crossDissolveType) {
					case CROSS_DISSOLVE_TYPE_IN:
						alpha = ((s_crossDissolveTotalShowTime - s_crossDissolveShowTime) * 255) / s_crossDissolveTotalShowTime;
						if (alpha > 255) {
							alpha = 255;
						}
					break;
					case CROSS_DISSOLVE_TYPE_OUT:
						alpha = (s_crossDissolveShowTime * 255) / s_crossDissolveTotalShowTime;
					break; 
				}
				
				AlphaRect_SetColor((alpha << 24) | (s_crossDissolveBGColor & 0xFFFFFF));
				AlphaRect_Draw(GLLib.g, 0, 0, GetScreenWidth(), GetScreenHeight()); 
				
				s_crossDissolveShowTime += GLLib.s_Tick_Paint_FrameDT;
			}
			if (s_crossDissolveShowTime > s_crossDissolveTotalShowTime) {
				if (s_crossDissolveType == CROSS_DISSOLVE_TYPE_OUT || s_crossDissolveAnim == null) {
					ResetCrossDissolve();
				}
			}
		}
	}
	
	/**
	 * When the sprite loads, the previous animation's sprite is forced out and the player is
	 * reused with the new sprite, anim and position. An unknown sprite leaves any earlier
	 * animation in place. Timing, type and colour restart regardless.
	 */
	public static void SetCrossDissolve(int spriteID, int animID, int posX, int posY, int time, int type, int color) {
		zSprite spr = zServiceSprite.Get(spriteID);
		if (spr != null) {
			if (s_crossDissolveAnim != null) {
				zServiceSprite.ForceClear(s_crossDissolveAnim.GetSprite());
			}
			if (s_crossDissolveAnim == null) {
				s_crossDissolveAnim = zAnimPlayer.Create();
			}
			s_crossDissolveAnim.SetSprite(spr);
			s_crossDissolveAnim.SetAnim(animID);
			s_crossDissolveAnim.SetPos(posX, posY);
		}
		s_crossDissolveShowTime = 0;
		s_crossDissolveTotalShowTime = time;
		s_isShowCrossDissolve = true;
		s_crossDissolveType = type;
		s_crossDissolveBGColor = color;
		
	}
	
	/**
	 * Forces the animation's sprite out of the cache and stops the dissolve; the type and colour
	 * fields keep their last values.
	 */
	public static void ResetCrossDissolve() {
		if (s_crossDissolveAnim != null) {
			zServiceSprite.ForceClear(s_crossDissolveAnim.GetSprite());
			s_crossDissolveAnim = null;
		}
		s_crossDissolveShowTime = 0;
		s_crossDissolveTotalShowTime = 0;
		s_isShowCrossDissolve = false;
	}
	
	/**
	 * Starts true, and CheckOnPhone ORs it into its result, so the emulator check blocks nothing
	 * until SetEnableEmulator toggles it to false.
	 */
	private static boolean s_CanRunOnEmulator = true;
	
	public static void SetEnableEmulator() {
		s_CanRunOnEmulator = !s_CanRunOnEmulator;
	}
	
	/**
	 * Finding any of the three listed class names means not on a phone. Unless s_CanRunOnEmulator
	 * is set, that shows the main menu with a 3000 ms hint and returns false; MainMenu must exist
	 * in that case.
	 */
	public static boolean CheckOnPhone() {
		boolean isOnPhone = true;
		if (HasClass("emulator.Emulator")) {
			isOnPhone = false;
		} else if (HasClass("emulator.GLEmulator")) {
			isOnPhone = false;
		} else if (HasClass("com.sprintpcs.util.System")) {
			isOnPhone = false;	
		}
		
		isOnPhone |= s_CanRunOnEmulator;
		if (!isOnPhone) {
			MainMenu.Show();
			HintStart("请在手机上运行此游戏！", 3000);
		}
		return isOnPhone;
	}
	
	/**
	 * Uses Class.forName; any Exception thrown while looking up the class counts as absent.
	 */
	private static boolean HasClass(String classname) {
		boolean has = true;
		try { 
			Class.forName(classname);
		} catch (Exception e) {
			has = false;
		}
		return has;
	}
	
}
