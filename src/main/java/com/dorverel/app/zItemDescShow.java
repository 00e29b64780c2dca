/*
 * Shows a floating panel describing one item: its name, grade, level and job requirements, type,
 * property, and either its positive attribute bonuses or its wrapped description text. Show stores
 * the item parameter, then SetInfo fills the strings, flags and bonus array from the item
 * definition, and SetLayer sizes the panel from those results, so SetInfo must run first. Draw
 * renders only while flag 16 is set and counts down the static s_showTime. After the timer ends, a
 * display-only panel closes itself; otherwise ProcessMsg closes it on an enabled key press or a
 * touch release.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.cParam;
import com.dorverel.lib.zAnimPlayer;
import com.dorverel.lib.zJYLib;

/**
 * 物品描述浮动层，用于查看物品。
 */
public class zItemDescShow extends bPanel {

  public static final int SHOW_TIME_MIN = 1000;// 最小停留时间
  private static final int BORDER_SPACE = 4;// 介绍字串离边框的距离
  
  // 背景位置
  private static final int BG_Y = (zGame.GetScreenHeight() - 100 >> 1) - 80;
  /**
   * BG_Y centres a 100-high box vertically, then lifts it 80 pixels; for a 480-high screen that is
   * ((480 - 100) >> 1) - 80 = 110.
   */
  private static final int BG_H = 100;
  
  /**
   * Leaves a 100-pixel margin on each side, matching BG_X.
   */
  private static final int BG_W = zGame.GetScreenWidth() - 200;
  private static final int BG_X = 100;

  // 描述字串间行距离
  private static final int ITEM_DESC_LINE_SPACE = 14;// 说明字串间行距离
  private static final int ATTR_VALUE_OFFSET_X = 50;// 描述字串离标签基位后的宽度
  private static final int ITEM_RIGHT_COL_DESE_OFFSET_X = 75;// 物品右边栏说明标签离右边的宽度
  private static final int ATTR_VALUE_UP_OR_DOWN_ARROW_OFFSET_X = 32;// 属性值后的升降标签离属性值左边的距离
  private static final int ATTR_VALUE_UP_OR_DOWN_ARROW_OFFSET_Y = 2;// 属性值后的升降标签离属性Y距离
  
  /**
   * Static, so every instance shares one countdown, and Show and Close reset it for all of them.
   */
  public static int s_showTime = 1000;// 物品描述显示的剩余存留时间
  public static long s_startTime;
  public static boolean s_needPress;

  private String m_strDesc = "";// 介绍
  private String m_strName = "";// 名称
  private String m_strType = "";// 类型
  private String m_strJob = "";// 适用
  private String m_strProperty = "";// 属性
  private String m_class = "";// 等级描述
  private int m_itemID;// 当前物品ID
  private int m_level;// 需要等级
  private cParam m_itemParam;

  private int m_bgH;
  private int m_bgX;
  private int m_bgY;
  private int m_infoW;
  private int m_infoX;
  private int m_infoY;
  private int m_type;// 物品类型
  private int m_descH;

  private boolean m_onlyShow;
  
  private int[] m_lastSoftKey = new int[2];
  /**
   * The default mask 0x80000 has no bit in common with 0x820, so the press prompt stays hidden
   * until SetEnableKey passes one of those bits.
   */
  private int m_enableKey = 0x80000;
  
  /**
   * Indexed by attribute slot, and only slots 0 to 11 have labels in Draw; SetInfo replaces the
   * array for each item.
   */
  private int[] m_bonus = new int[24];
  private short[] m_formate = null;

  // 当前状态是否达目标条件
  public boolean m_mcLevelOK = false;// 当前等级是否已达到物品的等级需求
  public boolean m_mcJobOK = false;// 当前是否符合物品的任职需求
  
  private zAnimPlayer m_press5Player;

  /**
   * Clamps to SHOW_TIME_MIN, so 0 or a negative time becomes 1000.
   */
  public void SetShowTime(int time) {
    s_showTime = time;
    if (s_showTime < SHOW_TIME_MIN) {
      s_showTime = SHOW_TIME_MIN;
    }
  }

  /**
   * Asks only for touch messages; key messages reach ProcessMsg only after Show registers the
   * handler.
   */
  public zItemDescShow() {
    SetFlag(32, true);
    SetDesireMsgs(new int[] { zMsg.MSG_TOUCH });
  }

  public void Draw() {
    // Flag 16 is set by Show and cleared by Close, so nothing is drawn while the panel is closed.
    if (HasFlag(16)) {
      // Subtracts the paint frame's delta each frame and stops at 0; reaching 0 is also what lets
      // ProcessMsg act.
      if (s_showTime > 0) {
        // 显示时间递减
        s_showTime -= GLLib.s_Tick_Paint_FrameDT;
        if (s_showTime <= 0) {
          s_showTime = 0;
          if (m_onlyShow) {
            // 物品信息仅显示一定时间后就自动关闭
            Close();
          }
        }
      }
      // Close sets the ID to -1, and SetInfo leaves it at zero or below for an invalid item, so
      // the contents are skipped in both cases.
      if (m_itemID > 0) {
        DrawBox();

        // 初始当前y坐标，左上角做原点为基位
        int cur_y = BG_Y + 10;
        int cur_x = zGame.GetScreenWidth() >> 1;
        // 物品名称
        zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
        zGame.MainFont.DrawString(GLLib.g, m_strName, cur_x, cur_y, 17);
        
        int offset = 100;
        // SetInfo leaves m_class empty for grades outside 1 to 5, which then show as the ordinary
        // label.
        if (m_class.equals("")) {
          zGame.MainFont.DrawString(GLLib.g, "普通", cur_x + offset, cur_y, 24);
        } else {
          zGame.MainFont.DrawString(GLLib.g, m_class + "级", cur_x + offset,
              cur_y, 24);
        }
        // 当前行左起位置
        cur_x = 150;
        cur_y += 25;
        zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_ORANGE_B_BLACK);

        // 等级
        zGame.MainFont.DrawString(GLLib.g, "等级：", cur_x, cur_y, 20);
        // 职业
        zGame.MainFont.DrawString(GLLib.g, "职业：", cur_x + 120, cur_y, 20);
        // 类型
        zGame.MainFont.DrawString(GLLib.g, "类型：", cur_x + 240, cur_y, 20);
        // 属性
        zGame.MainFont.DrawString(GLLib.g, "属性：", cur_x + 360, cur_y, 20);

        m_strType = zItem.GetTypeString(m_type);

        // 等级 - 当前等级是否达目标等级
        if (!m_mcLevelOK) {
          zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_RED);
        } else {
          zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
        }
        // Each value sits 53 pixels right of its label, and the labels are spaced 120 apart
        // starting at x 150.
        zGame.MainFont.DrawString(GLLib.g, "" + m_level, cur_x + 53, cur_y, 20);

        // 职业 - 当前职业是否已满足任职
        if (!m_mcJobOK) {
          zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_RED);
        } else {
          zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
        }
        zGame.MainFont.DrawString(GLLib.g, m_strJob, cur_x + 173, cur_y, 20);

        zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
        // 类型
        zGame.MainFont.DrawString(GLLib.g, m_strType, cur_x + 293, cur_y, 20);
        // 属性
        zGame.MainFont.DrawString(GLLib.g, m_strProperty, cur_x + 413, cur_y, 20);

        cur_x = 150;
        cur_y += 25;
        // All bonuses share this single row; cur_y is not advanced inside the loop.
        int len = m_bonus.length;
        String str = "";

        int x = m_infoX + 1;
        int y = m_infoY + 1;
        
        int next_x = 0;// 加成特性排序
        // Types 1 to 4 show the description text, and all other types show the bonus list.
        // SetLayer uses the same test when it counts rows.
        if (m_type > 4 || m_type < 1) {
          /*
           * 根据道具描述的属性脚本把属性值画出来
           */
          for (byte i = 0; i < len; i++) {
            int value = m_bonus[i];
            // Each positive bonus takes the next 120-pixel column. For example, with slots 0 and 4
            // positive, the first label is at x 150 with its value at 200 and arrow at 232, and
            // the second label starts at 270.
            if (value > 0) {
              x = 150 + next_x;
              y = cur_y;
              next_x += 120;
              switch (i) {
                case 0:
                  str = "力量";
                  break;
                case 1:
                  str = "敏捷";
                  break;
                case 2:
                  str = "体力";
                  break;
                case 3:
                  str = "幸运";
                  break;
                case 4:
                  str = "攻击";
                  break;
                case 5:
                  str = "防御";
                  break;
                case 6:
                  str = "闪避";
                  break;
                case 7:
                  str = "命中";
                  break;
                case 8:
                  str = "暴击";
                  break;
                case 9:
                  str = "韧性";
                  break;
                case 10:
                  str = "血量";
                  break;
                case 11:
                  str = "蓝量";
                  break;
                default:
                  str = "";
                  break;
              }

              zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
              // Positive slots 12 to 23 have no label, so nothing is drawn for them, but they have
              // already used up a column.
              if (!str.equals("")) {
                zGame.MainFont.DrawString(GLLib.g, str + "：", x, y, 20);

                x += ATTR_VALUE_OFFSET_X;

                // An up state draws sprite frame 90 and a green value, and a down state draws
                // frame 91 and a red value, each 32 pixels right of the value's left edge.
                if (i < m_attrState.length) {
                  switch (m_attrState[i]) { /*
                                             * 升降标志播放
                                             */
                    case ATTR_STATE_UP:
                      zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_GREEN_B_BLACK);
                      s_view_Sprite.PaintFrame(GLLib.g, 90, x
                          + ATTR_VALUE_UP_OR_DOWN_ARROW_OFFSET_X, y
                          + ATTR_VALUE_UP_OR_DOWN_ARROW_OFFSET_Y,
                          0);
                      break;
                    case ATTR_STATE_DOWN:
                      zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_RED_B_BLACK);
                      s_view_Sprite.PaintFrame(GLLib.g, 91, x
                          + ATTR_VALUE_UP_OR_DOWN_ARROW_OFFSET_X, y
                          + ATTR_VALUE_UP_OR_DOWN_ARROW_OFFSET_Y,
                          0);
                      break;
                    case ATTR_STATE_NORMAL:
                      zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
                      break;
                  }
                }
                zGame.MainFont.DrawString(GLLib.g, "" + value, x, y, 20);
              }// end if(str!="")
            }// end if(value > 0)获取属性值
          }
        }
        else {

          y = m_infoY + 42 + 1;
          /* 物品描述 */
          x = 150;
          y = cur_y;
          // The description is wrapped again each frame to width 400 and drawn from x 150 on the
          // row below the requirement labels.
          if (m_strDesc != "" && m_formate != null) {
            zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);

            m_formate = zGame.MainFont.WraptextB(m_strDesc, 400, -1);
            zGame.MainFont.DrawPageB(GLLib.g, m_strDesc, m_formate, x, y, 0,
                -1, 20);
          }
        }

        // Render then Update draws the current frame and then advances the animation, centred
        // under the fixed background box.
        if (m_press5Player != null && (m_enableKey & 0x820) != 0) {
          // 只有在此状态可以返回
          m_press5Player.SetPos(zGame.GetScreenWidth() >> 1, BG_Y + BG_H);
          m_press5Player.Render();
          m_press5Player.Update();
        }
      }// end if(itemID> 0)
    }// end if(has flag)
  }

  /**
   * The timer restarts at 1000 regardless of any earlier SetShowTime call.
   */
  public void Show(cParam itemParam, boolean onlyShow) {
    SetFlag(16, true);
    m_itemParam = itemParam;

    // 默认1000
    s_showTime = 1000;

    // SetLayer reads m_bonus, m_type and m_descH, which SetInfo computes.
    SetInfo();
    SetLayer();
    m_onlyShow = onlyShow;
    // Only interactive panels register for messages. Close unregisters under the same m_onlyShow
    // test, so m_onlyShow must not change between Show and Close.
    if (!m_onlyShow) {
      zMsg.RegisterHandler(this);// 道具描述必须响应回车或返回事件
    }
  }

  /**
   * Guarded by flag 16, so a second call does nothing and does not unregister twice.
   */
  public void Close() {
    if (HasFlag(16)) {
      SetFlag(16, false);
      // Draw checks m_itemID > 0, so this blanks the contents even if the flag were set again
      // without Show.
      m_itemID = -1;
      s_showTime = 1000;
      if (!m_onlyShow) {
        zMsg.UnRegisterHandler(this);
      }
      m_onlyShow = false;

    }
  }

  /**
   * The animation player is created only once, on the first mask that contains 0x820 bits, and is
   * kept for later uses.
   */
  public void SetEnableKey(int key) {
    m_enableKey = key;
    if ((key & 0x820) != 0 && m_press5Player == null) {
      m_press5Player = zAnimPlayer.Create();
      m_press5Player.SetSprite(zServiceSprite.Get(117));// 按下返回
      m_press5Player.SetAnim(16);
    }
  }

  /**
   * 设置消息处理
   * 
   * @param msg
   * @return 总是返回true
   */
  public boolean ProcessMsg(zMsg msg) {
    // Messages are ignored until the timer reaches 0, which enforces the minimum display time
    // before the panel can be dismissed.
    if (s_showTime <= 0 && !m_onlyShow) {// 在停留时间到且非onlyshow,即为可关闭状态
      int[] param = msg.getInts();
      switch (msg.getMsgCode()) {
        case zMsg.MSG_KEY:
          int state = param[0];
          int key = param[1];
          // Only state 1 is acted on, and only for a key whose bit is in m_enableKey.
          if (state == 1) {
            if (((m_enableKey & key) != 0)) {

              Close();
              // Restores the default mask, so the next Show starts without the press prompt unless
              // SetEnableKey is called again.
              SetEnableKey(0x80000);
            }
          }
          break;
        case zMsg.MSG_TOUCH:
          DoAction(param);
          break;
      }
    }
    // Returns true even when the message is ignored.
    return true;
  }

  /**
   * 提示确认消息处理
   */
  public void DoAction(int[] param) {
    // At least three ints are needed, and a touch type of 0 (release) closes the panel.
    if (param != null && param.length >= 3) {
      int touchType = param[0];
      if (touchType == 0) {
        Close();
      }// end if(touchType)
    }// end if(param)
  }

  public void SetLayer() {
    // 设置图层
    int len = m_bonus.length;

    int count = 0;
    // Bonuses are counted only for types whose bonuses Draw shows, so description-type items get
    // zero bonus rows.
    if (m_type > 4 || m_type < 1) {
      for (byte i = 0; i < len; i++) {
        int value = m_bonus[i];
        if (value > 0) {
          count++;
        }// if(value> 0 )获取属性值
      }
    }

    // 分开设置高度
    m_bgH = (count / 2 + 3 + count % 2) * ITEM_DESC_LINE_SPACE + m_descH
        + BORDER_SPACE * 2;
    // The height above uses two bonuses per row, rounded up, plus three fixed rows of 14, the
    // description height, and 4 pixels of border on each side. For example, 3 bonuses give (1 + 3
    // + 1) * 14 + m_descH + 8 = 78 + m_descH.
    m_bgY = (zJYLib.GetScreenHeight() - m_bgH) >> 1;
    m_bgX = (zJYLib.GetScreenWidth() - BG_W) >> 1;

    m_infoW = BG_W - BORDER_SPACE * 2;
    m_infoX = m_bgX + BORDER_SPACE;
    m_infoY = m_bgY + BORDER_SPACE;

  }

  public void SetInfo() {
    // A defining ID of zero or below skips all lookups and only clears the description.
    m_itemID = m_itemParam.GetInt(zPack.PACK_IDX_DEFINEID);
    if (m_itemID > 0) {
      ResetEquipPack();
      PreEquip(m_itemParam);

      short[] iteminfo = zItem.GetDef(m_itemID);
      m_strName = zServiceText.GetString(iteminfo[10]);
      m_strDesc = zServiceText.GetString(iteminfo[11]);

      // Wraps to the inner box width, and m_descH comes from the first entry of the wrap result
      // plus one line spacing.
      m_formate = zGame.MainFont.WraptextB(m_strDesc,BG_W - BORDER_SPACE * 2,-1);
      m_descH = zGame.MainFont.GetTextHeight(m_formate[0])+zGame.MainFont.GetLineSpacing();

      // 等级需求
      m_level = iteminfo[4];
      // This compares against the raw requirement, before the clamp below raises values under 1
      // for display.
      if(zGame.playerMC.GetLevel()>=m_level){
        m_mcLevelOK = true;
      }else{
        m_mcLevelOK = false;
      }
      
      int iclass = iteminfo[12];
      switch (iclass) {
        case 5:
          m_class = "S";
          break;
        case 4:
          m_class = "A";
          break;
        case 3:
          m_class = "B";
          break;
        case 2:
          m_class = "C";
          break;
        case 1:
          m_class = "D";
          break;
        default:
          m_class = "";
      }
      if(m_level<1)m_level=1;
      
      int property = 0;
      // A fresh zeroed array, so slots that the script does not set stay 0 and are not drawn.
      m_bonus = new int[24];
      String[] attr = zItem.GetAttr(iteminfo[zItem.DEF_ATTR]);
      String script = m_itemParam.GetStr(0);
      // Bonuses and property are filled only when the item has attribute data and the parameter
      // has a script; otherwise property stays 0.
      if (attr != null&&script!=null) {
        zPlayerData pdata = (zPlayerData) zGame.playerMC.getData();
        pdata.ComputeScript(m_bonus, script, null);

        property = Integer.valueOf(attr[2]);
      }
      m_strProperty = zItem.getStringPropety(property);

      // 类型
      int type = iteminfo[zItem.DEF_TYPE];
      m_type = type;
      m_strType = zItem.GetTypeString(type);

      // 是否符合任职
      int PlayerJob = zGame.playerMC.getData().getRunTime()[zCharData.B_JOB];
      int needJob = iteminfo[5];
      // The job check is a bitwise AND, so a player matches when any of the required job bits are
      // set; a mask of 0 asks for no job and suits anyone.
      if (needJob == 0 || (PlayerJob&needJob) != 0) {
        m_mcJobOK = true;
      }else{
        m_mcJobOK = false;
      }
      
      // The name needs an exact mask match; any other mask shows the any-job label even when the
      // job check above passes.
      switch(needJob){
        case 0:
          m_strJob = "初心者";
          break;
        case 0x01:
          m_strJob = "战士";
          break;
        case 0x02:
          m_strJob = "法师";
          break;
        case 0x101:
          m_strJob = "狂战士";
          break;
        case 0x05:
          m_strJob = "怒战士";
          break;
        case 0x09:
          m_strJob = "狂战士";
          break;
        case 0x11:
          m_strJob = "冰魔剑士";
          break;
        case 0x21:
          m_strJob = "火魔勇士";
          break;
        case 0x41:
          m_strJob = "混沌骑士";
          break;
        case 0x81:
          m_strJob = "狂魔斗士";
          break;
        case 0x201:
          m_strJob = "魔战士";
          break;
        case 0x402:
          m_strJob = "寒冰魔导";
          break;
        case 0x802:
          m_strJob = "火焰魔导";
          break;
        default:
          m_strJob = "任意";
      }

    }// if(getInt> 0)
    else {
      // The other fields keep their previous values, but Draw does not show them while m_itemID is
      // zero or below.
      m_strDesc = "";
    }
  }

  /**
   * Uses the fixed BG_Y and BG_H, not the m_bgY and m_bgH values from SetLayer.
   */
  public void DrawBox() {
    DrawAlphaBox(BG_Y, BG_H);
  }
  
}
