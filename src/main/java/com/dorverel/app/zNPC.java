/*
 * Loads a non-player character from a binary stream, keeps its parsed record in the int array Ints
 * at the IDX_ positions, and reacts when the player reaches it. Load reads the fields in a fixed
 * order, picks a starting animation and subscribes the object to update or key messages.
 * ProcessMsg (on a key) and Update (on area contact) both test m_target against a trigger
 * rectangle placed relative to the NPC position, then call DoAction. DoAction plays a cinematic,
 * deals a task, opens a dialog or panel, or warps to another map, depending on the record.
 * CheckTargetInTriggerArea also sets m_showName, which Draw reads when it draws the name and the
 * task marker.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zAnimPlayer;
import com.dorverel.lib.zByteArrayStream;
import com.dorverel.lib.zJYLib;
import com.dorverel.lib.zSprite;
import com.dorverel.lib.zgUtil;

public class zNPC extends zObject {

    /**
     * Positions inside Ints; every index from 0 to 21 is used once, and IDX_MAX = 22 sizes the
     * array to fit them.
     */
    public static final int IDX_CINEMATIC = 12;
    public static final int IDX_DOOR_DIR = 11;
    public static final int IDX_DOOR_Y = 10;
    public static final int IDX_DOOR_X = 9;
    public static final int IDX_DOOR_TOSTAGE = 8;
    public static final int IDX_DOOR_TOCHAP = 7;
    public static final int IDX_VENDID = 6;
    public static final int IDX_TYPE = 5;
    public static final int IDX_DIALOG_HEAD = 20;
    public static final int IDX_DIALOG_NAME = 19;
    public static final int IDX_DIALOG_TXT2 = 18;
    public static final int IDX_DIALOG_TXT1 = 17;
    public static final int IDX_DEFAULT_FLAG = 16;
    public static final int IDX_TASK_FLAG = 15;
    public static final int IDX_TASK_ID = 14;
    public static final int IDX_NPC_ID = 13;
    public static final int IDX_BODY_HEIGHT = 21;
    public static final int IDX_AREA_Y = 1;
    public static final int IDX_AREA_X = 0;
    public static final int IDX_AREA_W = 2;
    public static final int IDX_AREA_H = 3;
    public static final int IDX_TRIGGER_TYPE = 4;
    public static final int IDX_MAX = 22;

    private String m_name;
    /**
     * Remembers whether the player was inside the area on the previous big-map update, so the hint
     * starts once on entry and ends once on exit instead of restarting every frame.
     */
    private boolean m_InteractiveMC;

    public static final int TRIGGER_TYPE_KEYPRESS = 0;
    public static final int TRIGGER_TYPE_AREA = 1;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_VENDING = 1;
    public static final int TYPE_TRANSMUTE = 2;
    public static final int TYPE_DOOR = 3;
    public static final int TYPE_JOBUP = 4;
    /**
     * @功能描述:增加过关评分的传送门
     */
    public static final int TYPE_PASS_VALUATION_DOOR = 5;
    public static final int TYPE_CHESTS = 6;
    
    private static final int STATE_TASK_OTHER = -1;
    private static final int STATE_DEAL_TASK = 1;
    private static final int STATE_ACCEPTED_TASK = 2;

    /**
     * Offset added to the origin of the name-showing rectangle; with 0 that rectangle is the same
     * as the trigger rectangle, so the name shows exactly while the target is inside it.
     */
    public static final int SHOW_NAME_EX_R = 0;

    private static final int SHADOW_ANIM = 1;

    private boolean m_showName;
    private zAnimPlayer m_TaskFlagPlayer;

    /**
     * 0 means no marker is drawn; otherwise an animation index in the marker sprite, recomputed by
     * setTaskAnim on every update.
     */
    private int m_TaskFlagAnim = 0;
    private static final int TASK_ANIM_OFFSET_Y = 20;

    private int m_bodyHeight = -1;
    /**
     * Makes the pass-valuation panel show only once per activation; cleared after the warp so the
     * next activation shows it again.
     */
    private boolean m_isShowPassValuation = false;

    /**
     * Object whose position is tested against the trigger area; Load points it at the player, so
     * zGame.playerMC must be set before loading.
     */
    zObject m_target;

    public zNPC() {
        // All entries start at 0, so IDX_BODY_HEIGHT stays 0 until Draw measures a frame.
        Ints = new int[IDX_MAX];
    }
    
    public static zNPC Load(zByteArrayStream bins, int src_off) {
    	
        zNPC npc = new zNPC();
        // Reads must stay in this exact order and width (UInt16, Short, Byte); one shifted read
        // misaligns every later field of this record and of the records after it.
        final int layerid = bins.GetUInt16(); //int LayerID;
        npc.setLayerID(layerid);
        npc.setPos(bins.GetShort(), bins.GetShort()); //int CentralPointX, CentralPointY;
        int viewID = bins.GetShort();	//int _view;
        int spriteID = bins.GetShort(); //int _spriteId;
        int anim =  bins.GetByte();	//int _anim;

        int[] Ints = npc.Ints;

        // view
        if (viewID >= 0) {
            // A non-negative view id builds the view with the record's animation; otherwise the
            // view is built from the sprite id with character defaults.
            npc.View_SetView(viewID, null, anim);
        } else {
            npc.View_InitSprite(spriteID);
            npc.View_InitChar();
        }
        // field
        Ints[IDX_AREA_X] = bins.GetShort(); //int AreaX;
        Ints[IDX_AREA_Y] = bins.GetShort(); //int AreaY;
        Ints[IDX_AREA_W] = bins.GetShort(); //int AreaW;
        Ints[IDX_AREA_H] = bins.GetShort(); //int AreaH;
        Ints[IDX_TRIGGER_TYPE] = bins.GetByte(); //int TriggerType;

        Ints[IDX_TYPE] = bins.GetByte(); //int Type;
        Ints[IDX_VENDID] = bins.GetByte(); //int VendID;
        Ints[IDX_DOOR_TOCHAP] = bins.GetByte(); //int DoorToChap;
        Ints[IDX_DOOR_TOSTAGE] = bins.GetByte(); //int DoorToStage;  
        
        // Destination coordinates and facing, passed unchanged to WarpTo by both door types.
        Ints[IDX_DOOR_X] = bins.GetShort(); //int DoorX;
        Ints[IDX_DOOR_Y] = bins.GetShort();
        Ints[IDX_DOOR_DIR] = bins.GetByte();

        Ints[IDX_CINEMATIC] = bins.GetShort(); //int Cinematic;
        Ints[IDX_NPC_ID] = bins.GetByte(); //int NPCID;

        Ints[IDX_TASK_ID] = bins.GetShort(); //int TaskID;
        Ints[IDX_TASK_FLAG] = bins.GetByte(); //int TaskFlag;
        Ints[IDX_DEFAULT_FLAG] = bins.GetByte(); //int DefaultFlag;

        Ints[IDX_DIALOG_TXT1] = bins.GetShort(); //int Dialog_Text1;
        Ints[IDX_DIALOG_TXT2] = bins.GetShort(); //int Dialog_Text2;
        Ints[IDX_DIALOG_NAME] = bins.GetShort(); //int Dialog_Name;
        Ints[IDX_DIALOG_HEAD] = bins.GetByte(); //int Dialog_Head; 

        // reset
        npc.m_target = zGame.playerMC;
        npc.m_name = zServiceText.GetString(Ints[IDX_DIALOG_NAME]);
        npc.SetFlag(Ints[IDX_DEFAULT_FLAG], true);
        
        // set anim pos dir
        if(zGame.IsInBigMap()) {
        	int chap = Ints[IDX_DOOR_TOCHAP];
        	int stage = Ints[IDX_DOOR_TOSTAGE];
        	
        	zgUtil.Dbg("npc :" + npc.m_layerID + " chapter:" + chap + " stage:" + stage);
        	
            // 传送地图等级不够,控制其仅有不同的图标
            if (zGame.IsUnlocked(chap, stage)) {
            	anim++;
            	if (zGame.IsUnlockedNew(chap, stage)) {
                    anim++;
                }
            }
        } else {
	        // check if actored
	        final int[] actorInfo = zTask.GetActorRMSInfo(zGame.GetChapter(), zGame.GetStage(), Ints[IDX_NPC_ID]);
	        if(actorInfo != null) {
	        	npc.setPos(actorInfo[zTask.IDX_ACTOR_INFO_LAYER_POS_X], actorInfo[zTask.IDX_ACTOR_INFO_LAYER_POS_Y]);	      
	        	anim = actorInfo[zTask.IDX_ACTOR_INFO_ANIM];
	        	npc.SetFlag(64, actorInfo[zTask.IDX_ACTOR_INFO_ENABLE_ACT] == 0);
	        }
        }
        
        npc.View_SetAnim(anim, -1);
        // event handlers
        switch(Ints[IDX_TRIGGER_TYPE]) {
        case TRIGGER_TYPE_KEYPRESS:
    		npc.SetDesireMsgs(new int[]{ zMsg.MSG_UPDATE, zMsg.MSG_KEY });
        	break;
        case TRIGGER_TYPE_AREA:
    		npc.SetDesireMsgs(new int[]{ zMsg.MSG_UPDATE });
        	break;
        }
        
        // Stays registered until Clean unregisters it.
        zMsg.RegisterHandler(npc);
        return npc;
    }
    
    @Override
    public boolean ProcessMsg(zMsg msg) {
        // Flag 4 makes the NPC ignore messages; Update and Draw use the same guard.
        if(HasFlag(4)) {
            return false;
        }
    	switch(msg.getMsgCode()) {
    	case zMsg.MSG_KEY:
    		// key
            if (CheckTargetInTriggerArea(m_target)) { //m_target 为玩家 playerMC
            	// Keys are ignored while a cinematic plays, even inside the area.
            	if(zGame.Cinematics.isPlaying()) {
            		break;
            	}
            	                
            	final int[] param = msg.getInts();
            	final int key = param[1];
            	
            	// Activation needs param[0] == 1 and a key sharing a bit with mask 0x820; key 0x20
            	// passes, key 0x10 does not.
            	if(param[0] == 1) {
            		if((key & 0x820) != 0) {
            			return DoAction(false);
            		}
                }
            }
    		break;
    	// vending
    	case zMsg.MSG_SYSTEM:
    		{
    			final int[] param = msg.getInts();
    			final int action = param[0];
    			if(action == 101) {
    				zGame.Panel.Show(zWorldManage.BUY, Ints[IDX_VENDID]);
    			} else if(action == 102) {
    				zGame.Panel.Show(zWorldManage.SELL, Ints[IDX_VENDID]);
    			}
    		}
    		break;
    	}

    
        return false;
    }

    /**
     * 是否需要设置playonce
     */
    private boolean DoAction(boolean playOnce) {

        boolean anyActions = false; //是否需要锁定继续动画

        
        if(!HasFlag(64)) {
               anyActions = true;
        	//
    		if(Ints[IDX_TRIGGER_TYPE] == TRIGGER_TYPE_KEYPRESS) {
    			zGame.playerMC.ClearDir();
    		}
            final int CinematicID = Ints[IDX_CINEMATIC];
            final int taskID = Ints[IDX_TASK_ID];

            // A positive cinematic id takes priority; tasks, dialogs, panels and doors run only
            // when it is 0 or below.
            if(CinematicID > 0) { 
            	
            	// Chests always play their cinematic once, whatever the caller passed.
            	if(Ints[IDX_TYPE] == TYPE_CHESTS) playOnce = true;
            	
            	boolean play = false;
                // 有关联任务
                if (taskID <= 0) {
                    play = true;
                } else { // 有任务的时候 要看任务的关联程度 判断是否播放动画
                    int TaskState = Ints[IDX_TASK_FLAG];
                	
                    // With a linked task, the cinematic plays only when the record's task state
                    // equals the task's current flag.
                    if (TaskState == zTask.GetDef(taskID)[zTask.TASK_FLAG]) {
                        play = true;
					}
                    
                    // While s_isActivateStory is set, chapter 3 stage 3 never plays the linked
                    // cinematic.
                    if(zGame.s_isActivateStory) {//激活剧情
                    	final int chapterID = zGame.GetChapter();
                    	final int stageID = zGame.GetStage();
                    	if (chapterID == 3 && stageID == 3) {
                    		play = false;
						}
					}
                }
                if(play) { // 有关联任务并且关联程度符合 播放动画 否则什么都不做
                	//临时播放一次的动画
    	        	if(playOnce) { 
    	        		// Zeroing the id makes later activations skip the cinematic and take the
    	        		// task/dialog branch, so the area trigger in Update cannot restart it.
    	        		Ints[IDX_CINEMATIC] = 0;
    	            }
                	zGame.Cinematics.StartCinematics(CinematicID);//播放动画
                }
            } else { //cinematicID <= 0
            	// deal with tasks
                if(zTask.DealNPCTask(Ints[IDX_NPC_ID]) == 1) { //显示关联任务对话面板
                    return anyActions;
                }
                
                final int[] dialogTextIds;
                final int chapterID;
                final int stageID;
            	switch(Ints[IDX_TYPE]) {
            	case TYPE_NORMAL: // 3.	无动画情况，说话
                    // Both texts at -1 mean there is nothing to say; returns false with no dialog.
                    if(Ints[IDX_DIALOG_TXT1] == -1 && Ints[IDX_DIALOG_TXT2] == -1) {
                        anyActions = false;
            			return anyActions;
            		}
            		dialogTextIds = new int[]{ Ints[IDX_DIALOG_TXT1], Ints[IDX_DIALOG_TXT2] };
            		// One of the two text ids is chosen at random with Math_Rand over the array
            		// length and passed with the record's head and name ids.
            		zGame.DialogStart(
            			new int[]{
        			        21,
        			        dialogTextIds[zJYLib.Math_Rand(0, dialogTextIds.length)],
        			        Ints[IDX_DIALOG_HEAD],
        			        Ints[IDX_DIALOG_NAME],
        			        0
            			}
            		);
            		break;
            	case TYPE_VENDING: // 4.	开商店
            		zGame.Panel.Show(zWorldManage.BUY_AND_SELL, Ints[IDX_VENDID]);
            		break;
                case TYPE_TRANSMUTE: // 5.	开合成
                    zGame.Panel.Show(zWorldManage.COMBINE, Ints[IDX_VENDID]);
                    break;
            	case TYPE_DOOR: // 2.	传送地图
                    // WorldMap door
                    final int WorldMapID = Ints[IDX_DOOR_TOCHAP]; //int DoorToChap;   目标关卡
                    final int AreaID = Ints[IDX_DOOR_TOSTAGE];  //int DoorToStage;    目标地图
      
                    if (zGame.IsUnlocked(WorldMapID, AreaID)) {
                    	
                    	// From the big map the pass-valuation timer restarts first. If an unlock
                    	// event applies and the map is not yet unlocked, Pay(1) runs at most once,
                    	// guarded by s_isUnlockMapping, and the break skips the warp.
                    	if(zGame.IsInBigMap()) {
                    		zPassValuation.s_timeStart = true;
                    		zGame.PassValuation.ResetCalParam();
                    		if(!zGame.s_isUnlockMap && zGame.CheckUnlockEventTrigger(WorldMapID, AreaID)) {
                    			if(!zGame.s_isUnlockMapping) {
                    				zGame.s_isUnlockMapping = true;
                    				zGame.Pay(1);
                    			}
                    			
                    			break;
                    		}
                    	}
                    	
                    	chapterID = zGame.GetChapter();
                    	// Entering chapter 1 from another chapter sets s_isOtherMapToVillage
                    	// before the warp.
                    	if(chapterID != WorldMapID) {
                    		if(WorldMapID == 1) {
                    			zGame.s_isOtherMapToVillage = true;
                    		}
                    	}
                    	
                        zGame.WarpTo(WorldMapID, AreaID, Ints[IDX_DOOR_X], Ints[IDX_DOOR_Y], Ints[IDX_DOOR_DIR]);
                    } else {
                        
                        zGame.HintStart("没解锁！", 1500);
                    }
                    break;
                // Same warp as a door, but when PassValuation exists the first activation shows
                // its panel and clears HUD flag 16. The warp waits until the panel's flag 16 is
                // clear; a later activation retries it.
                case TYPE_PASS_VALUATION_DOOR:
                	chapterID = Ints[IDX_DOOR_TOCHAP]; 
                	stageID = Ints[IDX_DOOR_TOSTAGE];
                	if(zGame.IsUnlocked(chapterID, stageID)) {
                		if(zGame.PassValuation != null) {
                			if(!m_isShowPassValuation) {
                				m_isShowPassValuation = true;
                				zGame.PassValuation.SetFlag(32, true);
                				zGame.PassValuation.Show(Ints[IDX_VENDID]);
                				zGame.Hud.SetFlag(16, false);
                			}
                			if(!zGame.PassValuation.HasFlag(16)) {
                				final int c_chapterID = zGame.GetChapter();
                				if(c_chapterID != chapterID) {
                					if(chapterID == 1) {
                						zGame.s_isOtherMapToVillage = true;
                					}
                				}
                				zGame.WarpTo(chapterID, stageID, Ints[IDX_DOOR_X], Ints[IDX_DOOR_Y], Ints[IDX_DOOR_DIR]);
                				m_isShowPassValuation = false;
                			}
                		} else {
                			final int c_chapterID = zGame.GetChapter();
            				if(c_chapterID != chapterID) {
            					if(chapterID == 1) {
            						zGame.s_isOtherMapToVillage = true;
            					}
            				}
        					zGame.WarpTo(chapterID, stageID, Ints[IDX_DOOR_X], Ints[IDX_DOOR_Y], Ints[IDX_DOOR_DIR]);
                		}
                	} else {
                		zGame.HintStart("没解锁！", 1500);
                	}
                	break;
                default:
                    break;	
    			}
    		}
    	}
        
        return anyActions;
    }

    @Override
    public void Update() {
    	
    	if(HasFlag(4)) {
    		return;
    	}
    	
        View_Update();

        {

            // On the big map, entering the area shows the destination's name and description, or
            // the locked text, until the player leaves.
            if(zGame.IsInBigMap()) {
                // check and set trigger
                if (CheckTargetInTriggerArea(m_target)) { //玩家进入可传送区域时显示对应地图的信息
                    if(!m_InteractiveMC) {
                        final int chapter = Ints[IDX_DOOR_TOCHAP];
                        final int area = Ints[IDX_DOOR_TOSTAGE];
                        final StringBuffer sb = new StringBuffer();

                        if (zGame.IsUnlocked(chapter, area)) {
                            sb.append(zServiceText.GetString(zGame.GetChapterName(chapter)));
                            sb.append("\n");
                            sb.append(zServiceText.GetString(zGame.GetChapterDesc(chapter)));
                        } else {
                            sb.append("地图未解锁！\n有关联任务未接或任务尚未进行到此程度！");
                        }

                        zGame.HintEnd();
                        zGame.HintStart(sb.toString(), -1);
                        // The hint is centred horizontally, 130 pixels above the bottom of the
                        // screen.
                        zGame.HintSetParams(zGame.GetScreenWidth() >> 1, zGame.GetScreenHeight() - 130,
                            17,
                        false);
                    }

                    m_InteractiveMC = true;

                } else {
                    if(m_InteractiveMC) {
                        zGame.HintEnd();
                        m_InteractiveMC = false;
                    }
                }
            	
            } else if(Ints[IDX_TRIGGER_TYPE] == TRIGGER_TYPE_AREA) {
                if(!zGame.Cinematics.isPlaying()) {
                        if (CheckTargetInTriggerArea(m_target)) {
                            DoAction(true);
                        }
                    }
            }
        }

        // Called each update so the marker follows task progress; the marker player itself is
        // created lazily in Draw.
        setTaskAnim();

        if(m_TaskFlagPlayer != null) {
            m_TaskFlagPlayer.Update();
        }

    }

    @Override
    public void Clean() {
        zMsg.UnRegisterHandler(this);
        super.Clean();
    }

    private void setTaskAnim() {
        final int[] taskList = zTask.GetNPCTasks(GetNPCID());
        
        if(taskList == null || taskList.length == 0) {
            m_TaskFlagAnim = 0;
            return;
        }
        
        // Each pass overwrites the result, so taskList[0] decides: flag 1 gives 9, 2 gives 11, 3
        // gives 10, any other gives 0. With tasks whose flags are 2 then 1, the loop ends on flag
        // 2 and gives 11.
        for (int i = taskList.length - 1; i >= 0; i--) {
            int taskID = taskList[i];
            int taskFlag = zTask.GetDef(taskID)[zTask.TASK_FLAG];
            switch(taskFlag) {
                case STATE_DEAL_TASK:
                    m_TaskFlagAnim = 9;
                    break;
                case STATE_ACCEPTED_TASK:
                    m_TaskFlagAnim = 11;
                    break;
                case 3:
                    m_TaskFlagAnim = 10;
                    break;
                default:
                    m_TaskFlagAnim = 0;
                    break;
            }
        }
    }

    @Override
    public void Draw() {
        if(HasFlag(4)) {
    		return;
    	}
        
        ComputerScreenPos();

        // Door NPCs get no shadow. Others draw the shared shadow when the view's sprite exists,
        // the current animation is above 0 and the player's animation is not 0.
        if(Ints[IDX_TYPE] != TYPE_DOOR && Ints[IDX_TYPE] != TYPE_PASS_VALUATION_DOOR) {
            if(view_AniPlayer != null && view_AniPlayer.GetSprite() != null && view_curAnim > 0) {
        	    final zAnimPlayer shadowPlayer = zGame.shadowPlayer;
                final int anim = view_AniPlayer.GetAnim();
                boolean drawShadow = false;
                if(anim != 0 && shadowPlayer != null) {
			        if(anim % 2 == 0) {
                        drawShadow = true;
                    } else {
                        drawShadow = true;
                    }
                }
                if(drawShadow) {
	        	    //选择角色阴影， 玩家头像阴影
        		    shadowPlayer.SetAnim(SHADOW_ANIM);
        		    shadowPlayer.SetPos(m_screenX, m_screenY);
        		    shadowPlayer.Render();
			    }
		    }
		}
		View_Draw();

        // get body height
        if(Ints[IDX_BODY_HEIGHT] <= 0 && view_AniPlayer != null) {
                final int[] rect = view_AniPlayer.GetFrameRect(view_AniPlayer.GetAnim(),
                    view_AniPlayer.GetFrame());
                Ints[IDX_BODY_HEIGHT] = rect[3] - rect[1]; 
        }

        //显示在NPC头上的名字
        if(m_name != null && m_showName) {
            zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
            //可在此处调整显示名字的位置上移或是下移size
            final int offsetY = 5;
            // The name sits 5 pixels above the measured head top.
            zGame.MainFont.DrawString(zJYLib.g, m_name, m_screenX, m_screenY - Ints[IDX_BODY_HEIGHT] - offsetY, 
            33);
        }

        //新手任务引导动画
        if(m_TaskFlagAnim > 0) {
            // The marker player is created on first need with sprite 117 and reused afterwards.
            zAnimPlayer player = m_TaskFlagPlayer;
            if(player == null) {
                player = zAnimPlayer.Create();
                m_TaskFlagPlayer = player;
                final zSprite sprite = zServiceSprite.Get(117);
                player.SetSprite(sprite);
            }
            
            // The marker rises 25 more pixels when the name is shown. With screenY 200 and body
            // height 60 it sits at 200 - 60 - 20 - 25 = 95.
            final int offsetExY = m_showName ? 25 : 0;
            
            player.SetAnim(m_TaskFlagAnim);
            player.SetPos(m_screenX, m_screenY - Ints[IDX_BODY_HEIGHT] - TASK_ANIM_OFFSET_Y - offsetExY);
            player.Render();
        }
    }

    private void SetTarget(zObject obj) {
        m_target = obj;
    }

    private zObject GetTarget() {
        return m_target;
    }
    
    public int GetNPCID() {
        return Ints[IDX_NPC_ID];
    }
                                 
    // mc's pos
    private boolean CheckTargetInTriggerArea(zObject targetMC) {
        
        boolean intertersect = false;
        if(targetMC == null) return false;

        
        if(Ints[IDX_AREA_W] < 0 || Ints[IDX_AREA_H] < 0) {
        zgUtil.Err("zNPC with LayerID " + targetMC.m_layerID + " W,H error");
            return false;
        }
        
        final int targetX = targetMC.getPosX();
        final int targetY = targetMC.getPosY();

        final int areaX = getPosX() + Ints[IDX_AREA_X];
        final int areaY = getPosY() + Ints[IDX_AREA_Y];
        
        intertersect = GLLib.Math_Rect2PointXYIntersect(targetX, targetY, targetX, targetY,
            areaX, areaY, areaX + Ints[IDX_AREA_W], areaY + Ints[IDX_AREA_H]);

        // Outside the trigger area the name can still show if the target falls in the shifted name
        // rectangle.
        if(!intertersect) {
            m_showName = GLLib.Math_Rect2PointXYIntersect(targetX, targetY, targetX, targetY, areaX + SHOW_NAME_EX_R, areaY + SHOW_NAME_EX_R, areaX + SHOW_NAME_EX_R + Ints[IDX_AREA_W], areaY + SHOW_NAME_EX_R + Ints[IDX_AREA_H]);
        } else {
            m_showName = true;
        }

        return intertersect;
    }
    static int test_buy_sell_combine;
}
