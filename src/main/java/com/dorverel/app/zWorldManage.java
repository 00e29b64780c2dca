/*
 * Routes game-wide messages and builds each scene from config data. The constructor subscribes
 * this object to key, system and touch messages, makes it zMsg's default handler and zProfile's
 * cheat target. ProcessMsg then hands each message to a touch, key, system or timer routine, which
 * drives panels, menus, saving, warping, sound and shop calls through the shared zGame state.
 * Scene loading is advanced by Loading_Update. Step 20 loads the scene's config section and reads
 * the cinematic and object-layer files. Step 21 reads the STR and INT entries, sizes the camera
 * and builds tiled or image layers.
 */
package com.dorverel.app;

import cn.emagsoftware.gamebilling.api.GameInterface;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.cParam;
import com.dorverel.lib.zByteArrayStream;
import com.dorverel.lib.zCheatInterface;
import com.dorverel.lib.zIni;
import com.dorverel.lib.zProfile;
import com.dorverel.lib.zSprite;
import com.dorverel.lib.zTileLayer;
import com.dorverel.lib.zgUtil;

import javax.microedition.midlet.MIDlet;

public class zWorldManage extends zObject
implements zCheatInterface
{
	/**
	 * Panel ids that CMD_ShowPanel receives as the first argument of system message 139.
	 */
	public static final int PANEL_MC			= 1;
	public static final int PANEL_TASK			= 3;
	public static final int PANEL_BUY			= 5;
	public static final int PANEL_SELL			= 7;
	public static final int PANEL_COMBINE		= 9;
	public static final int PANEL_REFINE		= 11;
	public static final int PANEL_JOB_UP		= 13;
	
	public static final int WORLD_ATTR_NORMAL	= 0;
	public static final int WORLD_ATTR_GOLD		= 1;
	public static final int WORLD_ATTR_MOOD		= 2;
	public static final int WORLD_ATTR_WATER	= 3;
	public static final int WORLD_ATTR_FIRE		= 4;
	public static final int WORLD_ATTR_EARTH	= 5;
	public static final int WORLD_ATTR_WIND		= 6;
	public static final int WORLD_ATTR_FLA_LIGHT	= 7;
		
	//角色控制面板
	private static bPanel	Panel_TASK;
	private static bPanel	Panel_FRIEND;
	private static bPanel	Panel_CHARACTER;
	private static bPanel	Panel_PACK;
	private static bPanel	Panel_SKILL;
	private static bPanel	Panel_SYSTEM;
	private static bPanel	Panel_REFINE;
	
	/**
	 * Each array is a panel set passed to zGame.Panel.Show. The assignments inside the
	 * initializers also store each instance in a private field. Static initializers run in textual
	 * order, so Panel_TASK, Panel_BUY and Panel_SELL end up holding the instances built for TASK,
	 * BUY and SELL, not the ones inside MC_PANEL and BUY_AND_SELL.
	 */
	public static bPanel[]	MC_PANEL = 
	{
		Panel_CHARACTER = new zPanel_CHAR(),
		Panel_PACK = new zPanel_PACK(),
		Panel_SKILL = new zPanel_Skill(),
		Panel_TASK = new zPanel_Task(),
		Panel_SYSTEM = new zPanel_System()		
	};
	
	private static bPanel	Panel_BUY;
	private static bPanel	Panel_SELL;
	public static bPanel[] BUY_AND_SELL = 
	{
		Panel_BUY = new zPanel_Buy(),
		Panel_SELL = new zPanel_Sell()
	};

	public static bPanel[] TASK = 
	{
		Panel_TASK = new zPanel_Task()
	};
	
	public static bPanel[] BUY = 
	{
		Panel_BUY = new zPanel_Buy()
	};
	public static bPanel[] SELL = 
	{
		Panel_SELL = new zPanel_Sell()
	};
	
	private static bPanel	Panel_COMBINE;
	public static bPanel[] COMBINE = 
	{
		Panel_COMBINE = new zPanel_Combine()
	};

	private static bPanel	Panel_STORAGE_SAVE;
	public static bPanel[] STORAGE_SAVE = 
	{
		Panel_STORAGE_SAVE = new zPanel_StorageSave()
	};

	private static bPanel	Panel_STORAGE_TAKE;
	public static bPanel[] STORAGE_TAKE = 
	{
		Panel_STORAGE_TAKE = new zPanel_StorageTake()
	};	

	public  static String	SceneName;
	private static int		SceneID			= 0;
	private static int		SceneW;
	private static int		SceneH;

	private static int		MainMenuID;
	private static int		LskMenu;
	private static int		RskMenu;
	
	public static final int[] MC_ATTR_PANEL_RECT;
	public static final int[] CINEMATIC_SKIP_RECT;
	public static final int[] MC_ANGRY_RECT;
	
	/**
	 * Set by ProcessMsg_Touch and cleared at the start of every touch it accepts, so a flag stays
	 * true only until the next accepted touch event.
	 */
	public static boolean s_pressedMCHead;
	public static boolean s_pressedSkip;
	public static boolean s_pressedAngryRect;

	/**该值为true，表明当前为新游戏开始*/
	public static boolean Is_NewGame_Start = false;

	static 
	{
		// Touch hit areas in screen coordinates, tested by ProcessMsg_Touch. A press tests skip,
		// then head, then angry. A release tests head, then angry, then skip, so where the areas
		// overlap the winner depends on the phase.
		MC_ATTR_PANEL_RECT = new int[] { 0, 0, 120, 90 };		
		CINEMATIC_SKIP_RECT = new int[] { 680, 0, 120, 120 };
		MC_ANGRY_RECT = new int[] { 50, 91, 100, 100 };
		
		s_pressedMCHead = false;
		s_pressedSkip = false;
		s_pressedAngryRect = false;
	}

	public zWorldManage()
	{
		//注册感兴趣的消息
		int[] msgs = new int[] 
		{
			zMsg.MSG_KEY,
			zMsg.MSG_SYSTEM,
			zMsg.MSG_TOUCH			
		};

		SetDesireMsgs(msgs);
		
		zMsg.SetDefaultHandler(this);
		
		zProfile.setCheater(this);
	}

	//作弊器功能实现
	public boolean doCheat(int cheatCode)
	{
		// Returns true for codes 10 to 13 and false for any other code. Codes 10 and 11 toggle, so
		// a second call undoes the first. Codes 12 and 13 add five levels and 1000000 money on
		// every call.
		boolean ret = false;
		
		switch (cheatCode)
		{
		case 10://无敌
			zMC.s_cheatInvincible = !zMC.s_cheatInvincible;
			ret = true;
			break;

		case 11://穿墙
			zMC.s_cheatGhostMode = !zMC.s_cheatGhostMode;
			ret = true;
			break;
			
		case 12://升级
			zGame.playerMC.LvlUp(5);
			ret = true;
			break;

		case 13://加钱
			zGame.playerMC.AddMoney(1000000);
			ret = true;
			break;
		}
		
		return ret;
	}

	public boolean ProcessMsg(zMsg i_msg)
	{
		// Key, touch, system and timer codes are dispatched; any other code returns false.
		boolean processed = false;
		//process msg
		switch (i_msg.getMsgCode())
		{
		case(zMsg.MSG_KEY):
			processed = ProcessMsg_Key(i_msg);
			break;

		case(zMsg.MSG_TOUCH):
			processed = ProcessMsg_Touch(i_msg);
			break;
					
		case(zMsg.MSG_SYSTEM):
			processed = ProcessMsg_System(i_msg);
			break;
			
		case(zMsg.MSG_TIMER):
			processed = ProcessMsg_Timer(i_msg);
			break;
		}

		return processed;
	}

	private boolean ProcessMsg_Touch(zMsg i_msg)
	{
		// Touches are ignored while a cinematic plays, unless a QTE is running or the cinematic
		// allows skipping. Either way the method returns true, so every touch is reported as
		// handled.
		if((!zGame.Cinematics.isPlaying()) || zQTE.s_isRunning || zGame.Cinematics.EnableSkip())
		{
			s_pressedMCHead = false;
			s_pressedSkip = false;
			s_pressedAngryRect = false;

			// msg_int[1] and msg_int[2] hold the touch point that is tested against the
			// rectangles.
			int[] msg_int = i_msg.getInts();

			if(msg_int[0] == 1)//PRESSED
			{
				//这里不用Hud.HasFlag(Obj.OBJECT_VISIBLE)来判断，因为需求是所有情况下都可以
				if(GLLib.Math_PointInRect(msg_int[1], msg_int[2], CINEMATIC_SKIP_RECT))
				{
					// A press on the skip area counts only while the right soft key is bound to
					// SOFTKEY_SKIP.
					if(zGame.s_softkeyRight == zGame.SOFTKEY_SKIP)
					{
						s_pressedSkip = true;
					}
				}
				else if(GLLib.Math_PointInRect(msg_int[1], msg_int[2], MC_ATTR_PANEL_RECT))
				{
					s_pressedMCHead = true;
				}
				else if(GLLib.Math_PointInRect(msg_int[1], msg_int[2], MC_ANGRY_RECT))
				{
					s_pressedAngryRect = true;
				}
			}
			else if(msg_int[0] == 0)//RELASED
			{
				if(GLLib.Math_PointInRect(msg_int[1], msg_int[2], MC_ATTR_PANEL_RECT))
				{
					// This is the same HUD flag 16 that system message 137 clears and 138 sets, so
					// the character panels open from the head area only outside cinematics.
					if(zGame.Hud.HasFlag(16))
					{
						zGame.Panel.Show(MC_PANEL);
					}
				}
				else if(GLLib.Math_PointInRect(msg_int[1], msg_int[2], MC_ANGRY_RECT))
				{
					// Feeds key code 48 to the game as if it were pressed, then tells the virtual
					// pad to drop its angry circle.
					zGlobal.game.keyPressed(48);
					zVirtualPad.s_RemoveAngryCircle = true;
				}
				else if(GLLib.Math_PointInRect(msg_int[1], msg_int[2], CINEMATIC_SKIP_RECT))
				{
					if(zGame.s_softkeyRight == zGame.SOFTKEY_SKIP)
					{
						// The dialog exits only if the cinematic reports it was skipped;
						// s_pressedSkip is set on release either way.
						if(zGame.Cinematics.IsSkiped())
						{
							zGame.DialogExit();
						}

						s_pressedSkip = true;
					}
				}
			}
		}

		return true;
	}

	private boolean ProcessMsg_Obj(zMsg i_msg)
	{
		boolean processed = false;
		
		int[] msg_int = i_msg.getInts();

		if(msg_int != null)
		{
			int objectCode = msg_int[0];
		}
		
		return processed;
	}

	private boolean ProcessMsg_System(zMsg i_msg)
	{
		// msg_int[0] selects the action and later entries are its arguments. The result is true
		// only for cases that set processed, so cases such as 97, 130 to 145 and the shop codes
		// return false, as do unknown codes and a null array.
		boolean processed = false;
		
		int[] msg_int = i_msg.getInts();

		if(msg_int != null)
		{
			int systemCode = msg_int[0];

			switch (systemCode)
			{
			case 96://存档
				if(zGame.playerMC != null)
				{
					int hintTime = 1000;
					
					// While NB mode is on, saving is refused and only a hint is shown.
					if(zGame.playerMC.IsNBMode())
					{
						zGame.HintStart("\u6b64\u65f6\u65e0\u6cd5\u5b58\u6863\uff01", hintTime);
					}
					else
					{
						zGame.playerMC.RMS_Save();
						zGame.HintStart("\u5b58\u6863\u6210\u529f\uff01", hintTime);
						// Shifting right by one halves the screen size to centre the hint; for
						// example, a width of 480 gives 240.
						zGame.HintSetParams(zGame.GetScreenWidth() >> 1, zGame.GetScreenHeight() >> 1, 80, -1, 33);
					}				
				}

				processed = true;
				break;

			case 97://显示主菜单
				zGame.MainMenu.Show();
				break;
				
			case 98://删除存档
				if(zGame.playerMC != null)
				{
					zGame.playerMC.RMS_Delete();					
				}
				
				// The success hint and the reset of the character-select data happen even when
				// there is no player whose save could be deleted.
				processed = true;
				
				zGame.HintStart("\u5220\u9664\u5b58\u6863\u6210\u529f\uff01", 1000);
				zGame.HintSetParams(zGame.GetScreenWidth() >> 1, zGame.GetScreenHeight() >> 1, 120, -1, 33);
				zGame.SelectChar.ResetCurrentMD();
				break;
				
			case 99://读取存盘
				// Codes 99 to 101 act only when CheckOnPhone passes; otherwise they do nothing and
				// return false.
				if(zGame.CheckOnPhone())
				{
					processed = true;

					// The main menu is closed and dropped before character select is entered.
					if(zGame.MainMenu != null)
					{
						zGame.MainMenu.Close();
						zGame.MainMenu = null;
					}
					
					zGame.SelectChar.Enter();
				}				
				break;
				
			case 100://新的游戏
				if(zGame.CheckOnPhone())
				{
					processed = true;
					
					int newCharJob = 0;
					
					// With no player, a fresh zMC is created, its save is deleted and its data is
					// initialised, and effects load for job 0. Otherwise the existing save is
					// deleted and the player's initial job picks the effect set.
					if(zGame.playerMC == null)
					{
						zGame.playerMC = new zMC();
						zGame.playerMC.RMS_Delete();
						zGame.playerMC.InitData(0,0);
					}
					else
					{
						zGame.playerMC.RMS_Delete();
						zGame.playerMC.SetEnableStaticDataLoading();
						newCharJob = zGame.playerMC.GetInitialJob();
					}
					
					zCreature.LoadEffectDefine(newCharJob);

					int newStage = 1;

					zGame.WarpTo(26, newStage, -1, -1, 0);
					// Loading_Update step 18 reads this flag, loads the chapter's initial layer
					// once and clears the flag.
					Is_NewGame_Start = true;

					zMC.s_isNeedResetMCMHP = true;
				}
				
				break;
				
			case 101://继续
				if(zGame.CheckOnPhone())
				{
					// Unlike 100, this keeps the save. It uses the existing player's initial job,
					// or job 0 if there is no player.
					int newCharJob = 0;
					
					if(zGame.playerMC != null)
					{
						zGame.playerMC.SetEnableStaticDataLoading();
						newCharJob = zGame.playerMC.GetInitialJob();
					}

					zCreature.LoadEffectDefine(newCharJob);

					zGame.WarpTo(1, 1, -1, -1, 0);

					zMC.s_isNeedResetMCMHP = true;
					
					processed = true;
				}
				break;
			case 102:            //更多游戏
				GameInterface.viewMoreGames(MIDlet.context);
				processed = true;
				break;
			case 103://帮助
				zGame.Help.Show();
				processed = true;
				break;
				
			case 104://游戏介绍
				zGame.About.Show();
				processed = true;
				break;
				
			case 105://结束游戏
				{
					zgUtil.Dbg("退出游戏！");

					// Quitting happens only in the confirm callback, which stops all sound and
					// disables music before zGame.Quit. Cancelling leaves the game running.
					GameInterface.exit(
						new GameInterface.GameExitCallback() {
							public void onConfirmExit() {
								zSound.StopAll();
								
								zGame.s_isMusicEnabled = false;
								zGame.Quit();
							}
							public void onCancelExit() {
								// 此处不需要处理
							}
						}
					);
				}
				break;
				
			case 106://返回游戏
				zgUtil.Dbg("返回游戏！");
				zGame.Panel.Close();

				processed = true;
				break;

			case 107://返回主菜单
				{
					zgUtil.Dbg("\u8fd4\u56de\u4e3b\u83dc\u5355\uff01");
					zGame.Panel.Close();

					// NB mode is switched off before the warp.
					if(zGame.playerMC != null && zGame.playerMC.IsNBMode())
					{
						zGame.playerMC.EnableNB(false);
					}

					zGame.WarpTo(0, 2, 0, 0, 0);

					processed = true;
				}
				break;

			case 120://恢复背景音乐
				// The flag is set before the test below, so the menu track is started right after
				// all sound is stopped.
				zGame.s_isMusicEnabled = true;
				zSound.StopAll();
				if(zGame.s_isMusicEnabled)
				zSound.Play(zSound.s_00_menu, -1);
				processed = true;
				break;
				
			case 121://停止背景音乐
				zGame.s_isMusicEnabled = false;
				zSound.StopAll();

				processed = true;
				break;
				
			case 122://恢复全局音效
				zGame.s_isSoundEnabled = true;
				zSound.Play(zSound.s_09_getItem, 1);
				processed = true;
				break;
			case 123://停止游戏音效
				zGame.s_isSoundEnabled = false;
				processed = true;
				break;
			case 124://游戏振动开
				processed = true;
				break;

			case 125://游戏振动关
				processed = true;
				break;
				
			case 130://执行脚本指令
				// isDialogRunning is cleared first. Sub-code 1 advances the dialog. Sub-code 2
				// starts one from four message ints plus a trailing 1, so msg_int needs at least
				// six entries for it.
				zGame.isDialogRunning = false;
				{
					int code = msg_int[1];
					switch(code) 
					{
					case 1:
						zGame.DialogUpdate();
						break;
					case 2:
						int param[] = new int[]
						{
							msg_int[2],
							msg_int[3],
							msg_int[4],
							msg_int[5],
							1
						};
						zGame.DialogStart(param);
						break;
					}
				}
				break;

			case 131://关卡结束处理
				UnLoad_Scene();
				break;

			case 134://战斗背景处理
				// Needs msg_int entries 1 to 3, and case 136 below needs entries 1 to 7.
				zGame.BG_Start(msg_int[1], msg_int[2], msg_int[3]);
				break;

			case 135://战斗背景结束处理
				zGame.BG_End();
				break;

			case 136://设置NPC信息
				zTask.SetActorRMSInfo(
					msg_int[1], 	//NPC ID
					msg_int[2], 	//POSX
					msg_int[3], 	//POSY
					msg_int[4],		//DIR
					msg_int[5], 	//FRAME
					msg_int[6], 	//MC_IDIE
					msg_int[7]		//NPC_BREATHE
					);
				break;

			case 137://开始过场动画
				// Cinematic start sets flag 64 on the player and the camera, clears HUD flag 16,
				// resets the soft keys, ends any battle background, stops camera shake and
				// disables the virtual pad. Case 138 reverses these flags.
				if(zGame.playerMC != null)
				{
					zGame.playerMC.CleanMovement();
					zGame.playerMC.SetFlag(64, true);
				}

				if(zGame.Hud != null)
				{
					zGame.Hud.SetFlag(16, false);
				}

				if(zGame.Camera != null)
				{
					zGame.Camera.SetFlag(64, true);
				}

				zGame.Softkeys_Reset();
				zDlg.UnlockLRSoftKey();
				zGame.BG_End();
				zCamera.Shake_Stop();
				zVirtualPad.setEnable(false);
				break;

			case 138://结束过场动画
				if(zGame.playerMC != null)
				{
					zGame.playerMC.SetFlag(64, false);
					zGame.playerMC.CleanMovement();
				}

				if(zGame.Hud != null)
				{
					zGame.Hud.SetFlag(16, true);
					// The pad is enabled here when a HUD exists, and again below when neither a
					// dialog nor a panel is running.
					zVirtualPad.setEnable(true);
				}

				if(zGame.Camera != null)
				{
					zGame.Camera.SetFlag(64, false);
				}

				if(!bPanel.isPanelRunning)
				{
					// Soft keys return to property and menu only when no panel is open.
					zGame.Softkeys_Set(zGame.SOFTKEY_PROPERTY, zGame.SOFTKEY_MENU, true);
				}

				zDlg.LockLRSoftKey();

				if((!zGame.isDialogRunning) && (!bPanel.isPanelRunning))
				{
					zVirtualPad.setEnable(true);
				}
				break;

			case 139://显示面板
				// msg_int[1] is a PANEL_ id, and msg_int[2] is a parameter that only the buy and
				// combine panels receive.
				CMD_ShowPanel(msg_int[1], msg_int[2]);
				break;

			case 140://转职
				// Cases 140, 144, 145, 150, 151 and 154 call playerMC without a null check, so a
				// player must exist.
				zGame.playerMC.JobUp(msg_int[1]);
				break;

			case 144:
				if(zGame.playerMC.IsNBMode())
				{
					zGame.HintStart("\u6b64\u65f6\u65e0\u6cd5\u88c5\u5907\u4e2d\u8f6c\uff01", 1000);
				}
				break;

			case 145:
				zGame.playerMC.EnableNB((msg_int[1] == 1));
				break;

			case 150://主角原地复活
				zgUtil.Dbg("主角原地复活！");

				// When pay point 4 is switched on, reviving goes through zGame.Pay(4) instead of
				// the direct revive below.
				if(zPayPoint.CheckSwitch(4))
				{
					zGame.Pay(4);					
				}
				else
				{
					//原地复活的实现
					if(zGame.POPMenu != null)
					{
						zGame.POPMenu.Close();
					}

					zGame.playerMC.Reborn();
				}

				processed = true;
				break;

			case 151://返回村子
				zgUtil.Dbg("返回村子！");
				// The steps run in order: warp to the village, refill HP, then apply the death
				// penalty.
				zGame.WarpToVillage();
				zGame.playerMC.ResetMHP();
				zGame.playerMC.DeathPunish();
				processed = true;
				break;

			case 152://请求播CG动画配音
				// Cases 152 and 153 differ only in the sound flag they set before the movie
				// starts.
				zGame.s_isSoundEnabled = true;
				zGame.ToBeginMovieShow();
				processed = true;
				break;

			case 153://请求播CG动画无配音
				zGame.s_isSoundEnabled = false;
				zGame.ToBeginMovieShow();
				processed = true;
				break;

			case 154://列出可合成的物品
				if(zGame.playerMC.IsNBMode())
				{
					zGame.HintStart("此时无法对合成物品查询！", 1000);
				}
				else
				{
					// Closes any open panel and turns on query mode before the combine panel is
					// shown with parameter 0.
					zGame.Panel.Close();
					zPanel_Combine.SetQueryMode(true);
					zGame.Panel.Show(COMBINE, 0);
				}
				break;

			case 155://存入寄存柜
				zGame.Panel.Show(STORAGE_SAVE);
				break;

			case 156://从寄存柜取出
				zGame.Panel.Show(STORAGE_TAKE);
				break;

			case 160://商城界面
				// Each shop code maps to a ShopPay id. Code 162 is refused with a hint once the
				// new role is active.
				zGame.ShopPay(2);
				break;

			case 161:
				zGame.ShopPay(7);
				break;

			case 162:
				if(!zGame.s_isActivateNewRole)
				{
					zGame.ShopPay(5);					
				}
				else
				{
					zGame.HintStart("此功能已经激活！", 1000);
					zGame.HintSetParams(zGame.GetScreenWidth() >> 1, zGame.GetScreenHeight() >> 1, 33);
				}
				break;

			case 163:
				zGame.ShopPay(9);
				break;

			case 164:
				zGame.ShopPay(11);
				break;

			case 165:
				zGame.ShopPay(12);
				break;

			case 166:
				zGame.ShopPay(8);
				break;

			case 168:
				zGame.ShopPay(10);
				break;

			case 180://游戏设置
				zGame.Option.Show();
				processed = true;
				break;

			case 200://快捷键
				// Forwards the whole message to the hotkey handler.
				zGame.HotKey.ProcessMsg(i_msg);
				break;

			case 250:
				 String url = "";
				try 
				{
					JYWrapper._self.platformRequest(url);
				} 
				catch (Exception e)
				{
				}
				break;

			default:
				break;
			}
		}

		return processed;
	}

	private void CMD_ShowPanel(int i_cmd, int i_param)
	{
		// Only BUY and COMBINE pass i_param on; ids without a case do nothing.
		switch(i_cmd)
		{
		case PANEL_MC:
			zGame.Panel.Show(MC_PANEL);
			break;
					
		case PANEL_TASK:
			zGame.Panel.Show(TASK);
			break;
					
		case PANEL_BUY:
			zGame.Panel.Show(BUY, i_param);
			break;

		case PANEL_SELL:
			zGame.Panel.Show(SELL);
			break;

		case PANEL_COMBINE:
			zGame.Panel.Show(COMBINE, i_param);
			break;

		case PANEL_JOB_UP:
			zGame.JobUp.Show();
			break;
		}
	}

	private boolean ProcessMsg_Timer(zMsg i_msg)
	{
		// Returns true for any timer message, even with a null array or an unknown code; only code
		// 6 acts.
		boolean processed = false;
		int[] msg_int = i_msg.getInts();

		if(msg_int != null)
		{
			int timerCode = msg_int[0];

			switch (timerCode)
			{
			case 6://整理物品
				zItem.ManageItem();
				break;
			}
		}

		processed = true;

		return processed;
	}

	private boolean ProcessMsg_Update(zMsg i_msg)
	{
		boolean processed = true;

		return processed;
	}

	private boolean ProcessMsg_Key(zMsg i_msg)
	{
		boolean processed = false;

		// Uses the same cinematic gate as touches, but here a blocked key returns true at once.
		// After the gate, the result stays false even when a key acts.
		if(zGame.Cinematics.isPlaying() && (!zQTE.s_isRunning) && (!zGame.Cinematics.EnableSkip()))
		{
			return true;
		}

		if (i_msg.getInts() == null) return false;
		
		int code = i_msg.getMsgCode();

		switch (code) 
		{
		case zMsg.MSG_KEY:
			// A non-zero getInts()[0] is treated as a press, and getInts()[1] is the key code
			// compared with the two soft key codes.
			if (i_msg.getInts()[0] != 0) 
			{
				int action = zGame.SOFTKEY_NONE;
				switch (i_msg.getInts()[1]) 
				{
				case 262144://左软键
					// A soft key press clears the player's direction before its bound action runs.
					if (zGame.playerMC != null)
						zGame.playerMC.ClearDir();
					action = zGame.s_softkeyLeft;
					break;
				case 524288://右软键
					if (zGame.playerMC != null)
						zGame.playerMC.ClearDir();
					action = zGame.s_softkeyRight;
					break;
				default:
					break;
				}
				
				// action holds the id currently bound to the pressed soft key. It stays SOFTKEY_NONE for any
				// other key and matches no case.
				switch (action) 
				{
				case zGame.SOFTKEY_PROPERTY:
					zGame.Panel.Show(MC_PANEL);
					break;
				case zGame.SOFTKEY_MENU:
					{
						// Menu 20 is used when the pay shop exists, otherwise menu 500. Both are
						// positive, so the menu opens either way, with the HUD disabled and the
						// pad enabled.
						int menuID = 20;
						
						if(!zGame.PayShopIsExist())
						{
							menuID = 500;
						}
						
						if(menuID > 0)
						{
							zGame.SetHudEnable(false);

							zGame.PopMenu(menuID, GetGUID());	
							zVirtualPad.setEnable(true);
						}								
					}
					break;
				case zGame.SOFTKEY_SKIP:
					if(zGame.Cinematics.IsSkiped())
					{
						zGame.DialogExit();
					}
					break;
				default:
					break;
				}
			}
			break;
		}

		// Any key that passes the gate, soft key or not, closes a running QTE that is allowed to
		// close.
		if(zQTE.s_isRunning && zQTE.s_canClose)
		{
			zGame.QTE.Close();
		}
		
		return processed;
	}

	protected void UnLoad_Scene()
	{
		zGame.DialogExit();
	}

	protected void Load_TiledScene(int sceneLayerWidth, 
		int sceneLayerHeight, int layerCount, int i_physicLayerID)
	{
		// Layer i is described by config key "LC"+i (tileset count, tile size, x, y), and its
		// tileset j by "L"+i+j; for example, layer 2, tileset 0 reads "L20". A layer with no LC
		// entry or a count of 0 is never set.
		zGame.InitLayers(layerCount);

		String suffix_h = zGame.getSuf(zGame.IDX_SUF_TILE_H);
		String suffix_d = zGame.getSuf(zGame.IDX_SUF_TILE_CON);
		String suffix_f = zGame.getSuf(zGame.IDX_SUF_TILE_FLAG);

		for (int i = 0; i < layerCount; i++) 
		{
			cParam lc = (cParam) zGame.Loading_Config.get(("LC" + i));

			if(lc != null)
			{
				int layer_TilesetCount = lc.GetInt(0);
				int layer_TileSize = lc.GetInt(1);
				int posX = lc.GetInt(2);
				int posY = lc.GetInt(3);

				if (layer_TilesetCount > 0)
				{
					zTileLayer tileLayer = new zTileLayer();
					tileLayer.Tileset_Init(layer_TilesetCount, zGame.Camera.GetCameraW(), zGame.Camera.GetCameraH(),
							layer_TileSize, layer_TileSize);
					tileLayer.Tileset_SetLayerPos(posX, posY);
					
					for (int j = 0; j < layer_TilesetCount; j++)
					{
						cParam tilesetConfig = (cParam) zGame.Loading_Config.get(("L" + i + j));

						// Tileset fields are sprite id, distance x and y, compress flag, an int at
						// index 4 that is read and discarded, and the file name.
						int layer_SpriteID = tilesetConfig.GetInt(0);

						zSprite layer_Sprite = zServiceSprite.Get(layer_SpriteID);

						int layer_DistanceX = tilesetConfig.GetInt(1);
						int layer_DistanceY = tilesetConfig.GetInt(2);
						int layer_CompressFlag = tilesetConfig.GetInt(3);
						tilesetConfig.GetInt(4);
						String layer_FileName = tilesetConfig.GetStr(5);

						// Loads three binaries named by the file name plus the height, content and
						// flag suffixes.
						tileLayer.Tileset_LoadLayer(j,
								zgUtil.GetBin(layer_FileName + suffix_h),
								zgUtil.GetBin(layer_FileName + suffix_d),
								zgUtil.GetBin(layer_FileName + suffix_f),
								layer_Sprite,
								layer_CompressFlag,
								16,
								2,
								2
								);

						tileLayer.Tileset_SetLayerDistance(j, layer_DistanceX, layer_DistanceY);
					}
					
					//物理层只用于生成碰撞图，之后释放
					if (i == i_physicLayerID)
					{
						// For the physics layer, tileset 0 feeds the collision map and is then
						// destroyed. Because tileLayer is nulled, SetLayer stores null at that
						// index.
						int tilePhysic = 0;

						zGame.Tile_initCollisionMap(tileLayer, tilePhysic);
						zGame.Tile_loadCollisionMap(tileLayer, tilePhysic, null);

						// A negative width or height means it is taken from the physics layer;
						// given values are kept as they are.
						if(sceneLayerWidth < 0 || sceneLayerHeight < 0)
						{
							if (sceneLayerWidth < 0)
							{
								sceneLayerWidth = tileLayer.Tileset_GetLayerWidth(tilePhysic);
							}

							if (sceneLayerHeight < 0)
							{
								sceneLayerHeight = tileLayer.Tileset_GetLayerHeight(tilePhysic);
							}
						}
						// The scene size is set only here, so it is left unset by this method if
						// no layer matches i_physicLayerID or that layer has no tilesets.
						zGame.SetSceneWidthHeight(sceneLayerWidth, sceneLayerHeight);

						tileLayer.Tileset_Destroy(tilePhysic);
						tileLayer = null;
					}
					
					zGame.SetLayer(i, tileLayer);
				}
			}
		}
	}

	protected void Load_ImageScene(int sceneW, 
								   int sceneH, 
								   int layerCount, 
								   int i_physicLayerID)
	{

		// The scene size is set first so that a negative layer width or height below resolves to
		// it.
		zGame.SetSceneWidthHeight(sceneW, sceneH);

		zGame.InitLayers(layerCount);

		for (int layerID = 0; layerID < layerCount; layerID++)
		{
			// "IC"+layerID holds image count, tile size, x, y, width and height.
			cParam layerConfig = (cParam) zGame.Loading_Config
					.get(("IC" + layerID));

			if(layerConfig != null)
			{
				int imageCount = layerConfig.GetInt(0);

				int tileSize = layerConfig.GetInt(1);

				int posX = layerConfig.GetInt(2);
				int posY = layerConfig.GetInt(3);

				int ImgLayerW = layerConfig.GetInt(4);

				int ImgLayerH = layerConfig.GetInt(5);

				if(ImgLayerW < 0)
				{
					ImgLayerW = zGame.GetSceneWidth();
				}

				if(ImgLayerH < 0)
				{
					ImgLayerH = zGame.GetSceneHeight();
				}

				//这里的方法必须一致，不能像Tile似的直接判断Count >0
				if(i_physicLayerID == layerID)
				{
					// The physics layer only records a rectangle snapped down to tileSize
					// multiples; for example, posX 70 with tileSize 32 gives 64, and width 500
					// gives 480. A tileSize of 0 would throw on the division. Because this is
					// tested before imageCount, the physics layer is never built as an image
					// layer.
					zGame.SetPhysicTileSize(tileSize);
					int[] ImgLayerPhysicR =
					{
						(posX/tileSize)*tileSize,
						(posY/tileSize)*tileSize,
						(ImgLayerW/tileSize)*tileSize,
						(ImgLayerH/tileSize)*tileSize
					};

					zGame.SetPhysicRect(ImgLayerPhysicR);
				}
				else if (imageCount > 0)
				{
					zTileLayer tileLayer = new zTileLayer();

					tileLayer.Tileset_InitImageLayer(imageCount, ImgLayerW, ImgLayerH, zGame.Camera.GetCameraW(), zGame.Camera.GetCameraH());

					tileLayer.Tileset_SetLayerPos(posX, posY);
					
					for (int imglayerID = 0; imglayerID < imageCount; imglayerID++)
					{
					    // Each "I"+layerID+imglayerID entry gives an image id and its distance x
					    // and y.
					    cParam il_config = (cParam) zGame.Loading_Config.get(("I"+layerID+imglayerID));
					    int imageID = il_config.GetInt(0);
					    
						int layer_DistanceX = il_config.GetInt(1);
						int layer_DistanceY = il_config.GetInt(2);

						tileLayer.Tileset_LoadImageLayer(imglayerID, zServiceImage.Get(imageID), layer_DistanceX, layer_DistanceY);
					}

					zGame.SetLayer(layerID, tileLayer);
				}
			}
		}
	}

	/**
	 * 设置场景图片层
	 */
	public static void SetSceneImageLayerTile(
		int layerID, 
		int imageID,
		int posX, int posY, 
		int layerW,	int layerH,
		int cameraW, int cameraH)
	{		
		int layerCount = 1;		
		
		// Destroys whatever was at layerID and replaces it with a one-image layer. A negative
		// camera size falls back to the screen size.
		zGame.DestroyTile(layerID);
		
    	zTileLayer imgLayer = new zTileLayer();
		
		imgLayer.Tileset_InitImageLayer(layerCount, layerW, layerH, 
			(cameraW < 0) ? zGame.GetScreenWidth() : cameraW, 
			(cameraH < 0) ? zGame.GetScreenHeight() : cameraH);
		

		imgLayer.Tileset_SetLayerPos(posX, posY);
		imgLayer.Tileset_LoadImageLayer(0, zServiceImage.Get(imageID), 0, 0);
		zGame.SetLayer(layerID, imgLayer);
	}

	protected void Load_SceneTile() 
	{
		cParam strParams =
		(cParam) zGame.Loading_Config.get("STR");

		// STR entry 0 is the scene name. INT entries 0 to 10 are scene id, width, height, main
		// menu id, left and right soft key menus, the image-layer flag, camera width and height,
		// layer count and physics layer id.
		SceneName = strParams.GetStr(0);

		cParam intParams =
			(cParam) zGame.Loading_Config.get("INT");

		SceneID = intParams.GetInt(0);

		int sceneW = intParams.GetInt(1);
		int sceneH = intParams.GetInt(2);

		MainMenuID = intParams.GetInt(3);

		LskMenu = intParams.GetInt(4);

		RskMenu = intParams.GetInt(5);

		boolean isImgLayer = (intParams.GetInt(6) != 0);

		int cameraW = intParams.GetInt(7);
		int cameraH = intParams.GetInt(8);

		if(cameraW < 0)
		{
			cameraW = zGame.GetScreenWidth();
		}

		if(cameraH < 0)
		{
			cameraH = zGame.GetScreenHeight();
		}

		// The camera is sized before the layer loaders run, because they read GetCameraW and
		// GetCameraH.
		zGame.Camera.SetCameraWidthHeight(cameraW, cameraH);

		int layerCount = intParams.GetInt(9);

		int PhysicLayer = intParams.GetInt(10);

		if (layerCount > 0) 
		{
			if (isImgLayer)
			{
				Load_ImageScene(sceneW, sceneH, layerCount, PhysicLayer);
			} 
			else 
			{
				Load_TiledScene(sceneW, sceneH, layerCount, PhysicLayer);
			}
		} 
		else if (sceneW > 0 && sceneH > 0) 
		{
			zGame.SetSceneWidthHeight(sceneW, sceneH);
		}
	}

	/**
	 * 加载当前场景
	 */
	protected void Load_SceneLayer()
	{
		// LAYOUT entry 0 is the base name of the object layer file and entry 1 that of the
		// cinematic file; the cinematic is loaded first.
		zGame.Loading_LayOutParamStrs = (cParam) zGame.Loading_Config.get("LAYOUT");

		Load_Scene_Cinematic();
		String path = zGame.Loading_LayOutParamStrs.GetStr(0) + zGame.getSuf(zGame.IDX_SUF_LAYER);
		Load_Scene_Layer(path);
	}
	

	protected void Load_Scene_Layer(String fname)
	{
		zgUtil.Dbg("加载的关卡：" + fname);
		
		byte[] bins = zgUtil.GetBin(fname);

		// A missing layer file returns without loading anything.
		if(bins == null) return;

		if(zGame.GTS_OBJ_Size == null)
		{
			// The per-type record size table is loaded once per call and released after the loop.
			zGame.GTS_OBJ_Size = zIni.LoadAndPickSection("/obj.ini", 0, 0, "obj", "UTF-8");
		}

		zByteArrayStream baStream = zGame.s_Loading_Bins;

		baStream = new zByteArrayStream(bins);

		while(!baStream.EOF())
		{
			// Each record starts with a type byte at src_off, and entry 0 of the table gives its
			// full size. After handling, the stream seeks to src_off plus size, so a parser may
			// read fewer bytes; for example, a 12-byte record at 40 is followed by one read at 52.
			// A type absent from the table throws here.
			int src_off = baStream.GetOffset();
			int type = baStream.GetByte();
			int size = ((int[]) zGame.GTS_OBJ_Size.get(new Integer(type)))[0];
			zObject object = null;

			switch (type)
			{
			case 1://地图信息
			{
				int chapter = zGame.GetChapter();
				int currentScene = baStream.GetByte();

				zGame.SetScene(chapter, currentScene);

				break;
			}
			case 2://关卡选项
				int[] stageOption = zGame.s_StageOption;
				stageOption[zGame.IDX_SO_CINEMATIC] = baStream.GetShort();
				stageOption[zGame.IDX_SO_DEFINE_ENEMY] = baStream.GetShort();
				stageOption[zGame.IDX_SO_DEFINE_NUMBER] = baStream.GetByte();
				
				if(zGame.playerMC != null && zMC.s_cheatInvincible)
				{
					// With the invincibility cheat on, the required kill count becomes 0.
					stageOption[zGame.IDX_SO_DEFINE_NUMBER] = 0;
				}
				
				stageOption[zGame.IDX_SO_ACTIVE_LAYERID] = baStream.GetShort();

				zgUtil.Dbg("需要杀敌：" + stageOption[zGame.IDX_SO_DEFINE_ENEMY] + " 数量：" + stageOption[zGame.IDX_SO_DEFINE_NUMBER]);
				break;

			case 3://主角
				// The first player record builds the player from the stream; later ones only move
				// the existing player, re-init its run state and set its layer.
				if (zGame.playerMC == null)
				{
					zGame.playerMC = zMC.Load(baStream, src_off);
				}
				else
				{
					int _layerID = baStream.GetUInt16();
					int _posX = baStream.GetShort();
					int _posY = baStream.GetShort();

					zGame.playerMC.setPos(_posX, _posY);

					zGame.playerMC.InitRun();
					zGame.playerMC.m_layerID = _layerID;
				}
				object = zGame.playerMC;
				break;
			case 4://敌人
				zEnemy enemy = zEnemy.load(baStream, src_off);
				object = enemy;
				if (enemy != null)
				{
					zGame.SM_AddEnemy(enemy);
				}
				break;
			case 5://NPC
				zNPC npc = zNPC.Load(baStream, src_off);
				object = npc;
				// Inside the big map, NPCs are still added as layer objects but are not registered
				// with SM_AddNPC.
				if (!zGame.IsInBigMap() && npc != null)
				{
					zGame.SM_AddNPC(npc);
				}
				break;
			case 6://装饰物
				object = zDecorationObject.Load(baStream, src_off);
				break;
			case 7:
			case 9:
				break;
			case 12://粒子
				zParticleSnow.Load(baStream, src_off);
				int screenW = zGame.GetScreenWidth();
				int screenH = zGame.GetScreenHeight();
				zParticleSnow.InitParticle(-screenW, 0, 0, 0, screenW, screenH);
				zParticleSnow.StartParticle();
				break;
			case 20://菜单
				// The loaded menu is shown at once and kept as MainMenu, which system message 99
				// later closes.
				zGame.MainMenu = zMenu.Load(baStream, true);
				zGame.MainMenu.Show();

				zgUtil.Dbg("GTS_MENU");
				break;
				
			case 21:
				zgUtil.Dbg("GTS_CAMERAOBJECT");
				break;

			default:
				zgUtil.Err("invalid type: " + type + "!");
				break;
			}

			// object stays null for record types that create no layer object.
			zGlobal.AddLayerObj(object);
			src_off += size;
			baStream.Seek(src_off, 0);
		}
		zGame.GTS_OBJ_Size = null;
	}
	
	protected void Load_Scene_Cinematic()
	{
		String fname = zGame.Loading_LayOutParamStrs.GetStr(1) + zGame.getSuf(zGame.IDX_SUF_CINEMATIC);
		byte[] bins = zgUtil.GetBin(fname);

		// The cinematics handler is registered only when a cinematic file exists.
		if (bins != null)
		{
			zGame.Cinematics.Load(bins);
			zMsg.RegisterHandler(zGame.Cinematics);
		}
	}

	protected void Loading_Update(int step)
	{
		// Step 20 must run before step 21, since 21 reads the Loading_Config loaded in 20. Any
		// step without a case jumps Loading_Step to 25.
		switch (step)
		{
		case 16:
			break;

		case 17:
			zGame.k_EnableFPSLimiter = false;
			break;

		case 18:
			zTask.ScanTask();

			{
				String chapterOption = zGame.getChapterOption();

				// Runs only for a new game started by system message 100, and loads the chapter's
				// initial object layer once.
				if(chapterOption != null && Is_NewGame_Start)
				{
					Is_NewGame_Start = false;

					String chapterInitLayer = 
						chapterOption + zGame.getSuf(zGame.IDX_SUF_LAYER);

					Load_Scene_Layer(chapterInitLayer);
				}
			}
			break;

		case 19:
			break;
		
		case 20:
			zGame.Loading_Config = zIni.LoadAndPickSection(
						zGame.Scene_Name, 3, 4, "S", "UTF-8");
			Load_SceneLayer();
			break;
		
		case 21:
			Load_SceneTile();
			break;
		
		default:
			zGame.Loading_Step = 25;
		}
	}

	protected void Paint_SoundQuestion() {

	}
}
