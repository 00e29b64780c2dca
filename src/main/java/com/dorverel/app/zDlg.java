/*
 * Shows one in-game dialog box in several layouts: a timed hint, a centred message, top or bottom
 * talker bars with a portrait, and text that scrolls up or down. Init loads the text and type,
 * resets the letter-by-letter reveal, registers for touch messages when input is needed and calls
 * InitUI, which picks a layout per type and passes sizes to SetParams. SetParams wraps the text
 * into text_format and stores box, text and name positions in Ints. Each frame, Update counts down
 * hint lifetimes while Draw paints the box, portrait, revealed text and name and advances the
 * reveal and scroll. Key and touch input page through or close the dialog, and Exit releases the
 * portrait, clears state and sends a system message with code 130.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zAnimPlayer;
import com.dorverel.lib.zIni;
import com.dorverel.lib.zJYLib;
import com.dorverel.lib.zSprite;
import com.dorverel.lib.zgUtil;

import java.util.Hashtable;

public class zDlg extends zObject
{
    private String m_String;
    private String m_talkName;
    private int m_type;
    /**
     * Remaining lifetime of a KEY_NEED_NO dialog, reduced by the frame time in Update; -1 keeps it
     * open, and 0 makes the next Update call Exit.
     */
    private int m_hintExistTime;
    /**
     * Text anchor bits copied from SetParams; Draw uses bits 0x01 and 0x02 to shift the text to
     * the box's horizontal or vertical centre, and the default 3 sets both.
     */
    private int m_anchor = 3;
    private boolean m_drawBox;
    /**
     * Pixels the scrolling text has moved so far; Draw adds the roll speed to it every
     * ROLL_FRAME_SPACE paints and Exit resets it to 0.
     */
    private int m_rollOffsetY;
    private int m_rollSpeed = ROLL_SPEED_NORMAL;
    /**
     * ROLL_UP (-1) or ROLL_DOWN (1), multiplied by m_rollOffsetY in Draw so the same offset moves
     * the text up or down.
     */
    private int m_rollDir = ROLL_UP;
    /**
     * Key bit mask that ProcessMsg acts on for a press; it also decides whether the 0xC0000 keys
     * get through.
     */
    private int m_enableKey;
    /**
     * Time left, in frame-time units, that a scroll dialog stays after its text has passed before
     * Draw calls Exit.
     */
    private long m_showFinishDelayTime;
    /**
     * Height of the wrapped text plus one line spacing, set in SetParams; a scroll dialog finishes
     * once its text has moved this far past its start.
     */
    private int m_textHeigth;
    /**
     * Set through SetFromQTE; while a cinematic plays and no QTE runs, ProcessMsg then swallows
     * input without acting on it.
     */
    private boolean m_enterFromQTE = false;

    private static final int ROLL_DIR_UP = 0x80;
    private static final int ROLL_DIR_DOWN = 0x100;
    
    /**
     * Init sets this to zMC.KEY_FIRE as its last step, so a different key must be set after Init.
     */
    public void setEnalbeKey(int KeyCode)
    {
    	m_enableKey = KeyCode;
    }
    /**
     * Sets up a dialog whose text comes from the string table; m_String must be set before
     * InitLine, which reads its length during a QTE, and m_type and m_talkID before InitUI, which
     * lays out by them.
     */
    public void Init(int type, int stringID, int talkId, int talkerName, int param)
    {
        m_String = zServiceText.GetString(stringID);
        zgUtil.Dbg(type + " " + m_String + " talk:" + talkId + " talkName:" + talkerName);
        InitLine();
        m_talkName = zServiceText.GetString(talkerName);
        m_talkID = talkId;
        m_type = type;
        // Only the exact TOP and BOTTOM types ask for the HUD to be hidden; the flag is static, so
        // the latest Init decides it for all dialogs.
        if (m_type == TYPE_TOP || m_type == TYPE_BOTTOM)
        {
            s_needHideHUD = true;
        }
        else
        {
            s_needHideHUD = false;
        }
        // Among the declared types only TYPE_HINT (0x2A) carries KEY_NEED_NO; it closes on a timer
        // with param as its lifetime and does not subscribe to touch.
        if ((m_type & KEY_NEED_NO) != 0)
        {
            m_hintExistTime = param;
            m_needKey = false;
        }
        else
        {
            // Dialogs that wait for input subscribe to touch messages here; Exit unsubscribes
            // them.
            SetDesireMsgs(new int[]
                        {
                            zMsg.MSG_TOUCH
                        });
            zMsg.RegisterHandler(this);
            m_hintExistTime = 0;
            m_needKey = (param == 1)?true:false;
            m_needKey = true;
        }
        // Flag 16 enables Update's timer and the white text palette; flag 2 makes Draw paint
        // anything at all.
        SetFlag(16, true);
        SetFlag(2, true);
        InitUI();
        setEnalbeKey(zMC.KEY_FIRE);
    }

    /**
     * Marks a dialog opened from a QTE, so that during a cinematic ProcessMsg swallows key and
     * touch input once the QTE has stopped.
     */
    public void SetFromQTE(boolean fromQTE)
    {
    	m_enterFromQTE = fromQTE;
    }
    /**
     * Same steps as the string-ID overload but with ready text; here m_needKey follows param, so
     * touch input is acted on only when param is 1.
     */
    public void Init(int type, String text, int talkId, int talkerName, int param)
    {
        m_String = text;
        zgUtil.Dbg(type + " " + m_String + " talk:" + talkId + " talkName:" + talkerName);
        InitLine();
        m_talkName = zServiceText.GetString(talkerName);
        m_talkID = talkId;
        m_type = type;
        if (m_type == TYPE_TOP || m_type == TYPE_BOTTOM)
        {
            s_needHideHUD = true;
        }
        else
        {
            s_needHideHUD = false;
        }
        if ((m_type & KEY_NEED_NO) != 0)
        {
            m_hintExistTime = param;
            m_needKey = false;
        }
        else
        {
            SetDesireMsgs(new int[]
                        {
                            zMsg.MSG_TOUCH
                        });
            zMsg.RegisterHandler(this);
            m_hintExistTime = 0;
            m_needKey = (param == 1)?true:false;
        }
        SetFlag(16, true);
        SetFlag(2, true);
        InitUI();
        setEnalbeKey(zMC.KEY_FIRE);
    }

    /**
     * Indices into a talker entry from getTalk: the portrait sprite ID, the animation used for
     * TYPE_TOP, and the one used for every other type.
     */
    static final int IDX_TALK_SPRITE = 0;
    static final int IDX_TALK_TOP_ANIM = 1;
    static final int IDX_TALK_BOTTOM_ANIM = 2;
    /**
     * Talker table loaded once from /talker.ini, keyed by Integer talk ID with short[] entries,
     * shared by all dialogs.
     */
    private static Hashtable TalkDef;
    /**
     * Talk ID; only values above 0 ask for a portrait.
     */
    private int m_talkID;
    private zAnimPlayer m_talkPlayer;
    /**
     * Width of the portrait's first frame, 0 without a portrait; the TOP and BOTTOM layouts shift
     * or narrow the text by it.
     */
    private int talkW;
    /**
     * First wrapped line of the current page; paging moves it forward by m_maxLineShow, the number
     * of lines shown per page.
     */
    private int m_startLine;
    private int m_maxLineShow;

    /**
     * Sets the visible line window and clamps it to the wrapped line count in text_format[0].
     * Example: 5 lines with start 3 and 3 to show leaves 2 to show.
     */
    private void SetTextShowLineRan(int lineIndex, int maxLineToShow)
    {
        m_startLine = lineIndex;
        m_maxLineShow = maxLineToShow;
        if (text_format == null)
        {
            zgUtil.Dbg("还没有初始化字符串，不能设置这个。");
        }
        else
        {
            int textLines = text_format[0];
            if (m_startLine + m_maxLineShow > textLines)
            {
                m_maxLineShow = textLines - m_startLine;
            }
            if (m_startLine > textLines)
            {
                m_startLine = textLines;
            }
        }
    }

    /**
     * Lays the dialog out for m_type: sets line spacing, loads the portrait, then per type calls
     * SetParams with box size, anchor point, text offsets and anchors, and places the portrait and
     * the press-key prompt from the resulting Ints. Spacing is reset to 0 at the end, so it only
     * affects the wrapping and text height computed inside SetParams.
     */
    private void InitUI()
    {
        if (Ints == null)
        {
            Ints = new int[IDX_PARAM_NUMBER];
        }

        // TOP_BOTTOM is 0x55 and includes the KEY_NEED_YES bit 0x01, so TYPE_MID and both roll
        // types also take this branch; only TYPE_HINT (0x2A) gets spacing 2.
        if ((m_type & TOP_BOTTOM) != 0)
        {
            zGame.MainFont.SetLineSpacing(0);
        }
        else
        {
            zGame.MainFont.SetLineSpacing(2);
        }
        /**
         *  按5键
         */
        if (s_press5Player == null)
        {
            // The prompt animation is static: created once and shared by every dialog.
            s_press5Player = zAnimPlayer.Create();
            s_press5Player.SetSprite(zServiceSprite.Get(117));
            s_press5Player.SetAnim(16);
        }

        // A positive talk ID needs a talker entry and its sprite; if either is missing there is no
        // portrait, talkW is 0 and the layouts below use their no-portrait form.
        if (m_talkID > 0)
        {
            short[] talkerInfo = getTalk(m_talkID);
            zSprite talk = (talkerInfo == null) ? null : zServiceSprite.Get(talkerInfo[IDX_TALK_SPRITE]);
            if (talk == null)
            {
                m_talkPlayer = null;
                talkW = 0;
                zgUtil.DBG_PrintStackTrace("有头像定义，没有sprite支持！" + m_talkID);
            }
            else
            {
                // Re-initialising a dialog that still holds a portrait releases the old sprite
                // first.
                if (m_talkPlayer != null)
                {
                    zServiceSprite.ForceClear(m_talkPlayer.GetSprite());
                }
                short anim = 0;
                if (m_type == TYPE_TOP)
                {
                    anim = talkerInfo[IDX_TALK_TOP_ANIM];
                }
                else
                {
                    anim = talkerInfo[IDX_TALK_BOTTOM_ANIM];
                }
                zAnimPlayer player = zAnimPlayer.Create();
                m_talkPlayer = player;
                player.SetSprite(talk);
                player.SetAnim(anim, -1);
                // Width from the first frame's rectangle, right minus left.
                int[] box = player.GetFrameRect(anim, 0);
                talkW = box[2] - box[0];
            }
        }
        else
        {
            m_talkPlayer = null;
            talkW = 0;
        }
        zAnimPlayer player = m_talkPlayer;
        switch (m_type)
        {
            // Hint: without a portrait SetParams replaces boxW with ALPHA_BOX_W, and with drawBox
            // true it moves the box to a third of the screen height; anchor 3 centres box and
            // text.
            case TYPE_HINT:
            {
                int boxW = zGame.GetScreenWidth() >> 1;
                if (zGame.GetScreenWidth() < DLG_MID_HINT_SPLIT_W)
                {
                    boxW = DLG_MID_HINT_MINI_W;
                }
                SetParams(boxW, -1,
                        zGame.GetScreenWidth() >> 1,
                        (zGame.GetScreenHeight() / 3) - DLG_BORDER_SPACE,
                        0, 0 //文字偏移，文字宽度偏移
                        , 3, 3, -1, true);
                // Reveals at once every character up to the end of the last line on the first
                // page.
                CompleteShow(m_startLine + m_maxLineShow);
            }
            break;
            // Centred message. With a portrait the box's top-left is at (25, half height), its
            // height is half the screen less 30 and no box is drawn; without one it is centred on
            // the screen with text 60 pixels narrower than the box. SetParams uses ALPHA_BOX_W as
            // width for every TYPE_MID call.
            case TYPE_MID:
            {
                int boxW = zGame.GetScreenWidth() >> 1;
                if (zGame.GetScreenWidth() < DLG_MID_HINT_SPLIT_W)
                {
                    boxW = DLG_MID_HINT_MINI_W;
                }
                int boxY = zGame.GetScreenHeight() >> 1;
                int space = 25;
                if (player != null)
                {
                    int boxX = space;
                    boxW = zGame.GetScreenWidth() - (space << 1);
                    boxY -= TEXT_TO_SCREEN_BOTTOM_SPACE;
                    SetParams(boxW, boxY,
                            boxX,
                            zGame.GetScreenHeight() >> 1,
                            0,
                            0
                            , 20, 17, 33, false);
                    int offX = zGame.GetScreenWidth() >> 1;
                    int offY = zGame.GetScreenHeight() >> 1;
                    player.SetPos(offX, offY);
                    player.SetLoop(1);
                    // With a portrait the reveal advances one character every third paint instead
                    // of every paint.
                    m_literallySpeed = 3;
                }
                else
                {
                    SetParams(boxW, -1,
                            zGame.GetScreenWidth() >> 1,
                            zGame.GetScreenHeight() >> 1,
                            0,
                            -60 //额外偏移
                            , 3, 3, 33, true);
                }
                // The centred message shows its full text at once.
                ShowAll();
                int exH = 0;
                // When SetParams found the last line too close to the text width, the prompt moves
                // one line height lower.
                if (m_isExBoxH)
                {
                    exH = zGame.MainFont.GetLineHeight();
                }

                // The prompt sits 10 pixels in from the box's right edge, at the box bottom.
                if (s_press5Player != null)
                {
                    s_press5Player.SetPos(Ints[IDX_BOX_X] + Ints[IDX_BOX_W] - PRESS_5_KEY_TO_SCREEN_BOTTOM_SPACE, Ints[IDX_BOX_H] + Ints[IDX_BOX_Y] + exH);
                }
            }
            break;
            //底部对话
            case TYPE_BOTTOM:
            {
                // Bottom bar, e.g. on a 360-pixel-high screen: talkY 340, box top 242, bar 240, so
                // the 102-pixel box (98 plus two 2-pixel borders) spans 240 to 342 from the left
                // screen edge.
                int talkY = zGame.GetScreenHeight() - DLG_TOP_OFFSET;
                int boxTopY = talkY - DLG_TB_H;
                int barY = (boxTopY - DLG_BORDER_SPACE);

                // The text is pushed right by the portrait width plus 20 and narrowed by the same
                // amount, so it clears the portrait drawn at x 0; the name is anchored
                // bottom-right (40).
                SetParams(zGame.GetScreenWidth(), DLG_TB_H + (DLG_BORDER_SPACE << 1),
                        DLG_BOTTOM_X,
                        barY,
                        talkW + TALKER_TO_TEXT_SPACE_X,
                        -talkW - TALKER_TO_TEXT_SPACE_X
                        , 20, 20, 40, true);

                if (m_talkPlayer != null)
                {
                    m_talkPlayer.SetPos(0, talkY);
                }

                if (s_press5Player != null)
                {
                    // The prompt sits 20 pixels left of where the text starts, at the box bottom.
                    s_press5Player.SetPos(Ints[IDX_TEXT_X] - (PRESS_5_KEY_TO_SCREEN_BOTTOM_SPACE << 1), Ints[IDX_BOX_H] + Ints[IDX_BOX_Y]);
                }
            }
            break;

            //顶部对话
            case TYPE_TOP:
            {
                // Top bar: the same 102-pixel box, ending 18 pixels above half screen height; the
                // portrait is anchored at the right screen edge, the text is not shifted but is
                // narrowed by the portrait width plus 4, and the name is anchored bottom-left
                // (36).
                int talkY = (zGame.GetScreenHeight() >> 1) - DLG_TOP_OFFSET;
                int boxTopY = talkY - DLG_TB_H;
                int barY = (boxTopY - DLG_BORDER_SPACE);

                SetParams(zGame.GetScreenWidth(),
                        DLG_TB_H + (DLG_BORDER_SPACE << 1),
                        DLG_TOP_X,
                        barY,
                        0,
                        -talkW - (DLG_BORDER_SPACE << 1), 20,
                        20,
                        36,
                        true);
                if (m_talkPlayer != null)
                {
                    m_talkPlayer.SetPos(zGame.GetScreenWidth(), talkY);
                }

                if (s_press5Player != null)
                {
                    if (m_talkPlayer != null)
                    {
                        // With a portrait the prompt goes at the portrait's left edge, otherwise
                        // 20 pixels in from the box's right edge.
                        s_press5Player.SetPos(zGame.GetScreenWidth() - talkW, Ints[IDX_BOX_H] + Ints[IDX_BOX_Y]);
                    }
                    else
                    {
                        s_press5Player.SetPos(Ints[IDX_BOX_X] + Ints[IDX_BOX_W] - PRESS_5_ICON_SIZE, Ints[IDX_BOX_H] + Ints[IDX_BOX_Y]);
                    }
                }
            }
            break;
            // Scroll up resets speed, direction and end delay. With a portrait the box runs from x
            // 200 to the width less 200, starts 40 below half height and is half height less 50
            // tall; without one a boxW by half-height box is centred on the screen.
            case TYPE_ROLL_UP:
            {
                int boxW = zGame.GetScreenWidth() >> 1;
                if (zGame.GetScreenWidth() < DLG_MID_HINT_SPLIT_W)
                {
                    boxW = DLG_MID_HINT_MINI_W;
                }
                m_rollSpeed = ROLL_SPEED_NORMAL;
                m_rollDir = ROLL_UP;
                m_showFinishDelayTime = SHOW_FINISH_DELAY_TIME;
                int boxY = zGame.GetScreenHeight() >> 1;
                int boxX = zGame.GetScreenWidth() >> 1;
                if (m_talkPlayer != null)
                {
                    int space = 200;
                    SetParams(zGame.GetScreenWidth() - (space << 1), boxY - 30 - DLG_TOP_OFFSET, space, boxY + (DLG_TOP_OFFSET << 1),
                            0, 0 //文字偏移，文字宽度偏移
                            , 20, 17, 33, false);

                    m_talkPlayer.SetPos(boxX, boxY);
                    m_talkPlayer.SetLoop(1);
                }
                else
                {
                    SetParams(boxW, boxY, boxX, boxY, 0, 0 //文字偏移，文字宽度偏移
                            , 3, 3, 33, true);
                }
                
                ShowAll();
                // Every wrapped line is drawn; Draw's clip hides what lies outside the box.
                m_maxLineShow = text_format[0];

                if (s_press5Player != null)
                {
                    s_press5Player.SetPos(boxX, zGame.GetScreenHeight() - PRESS_5_KEY_TO_SCREEN_BOTTOM_SPACE);
                }
            }
            break;
            // Scroll down: like scroll up, but with 25-pixel margins and, with a portrait, the box
            // top at half height and a height of half height less 30.
            case TYPE_ROLL_DOWN:
            {
                int boxW = zGame.GetScreenWidth() >> 1;
                if (zGame.GetScreenWidth() < DLG_MID_HINT_SPLIT_W)
                {
                    boxW = DLG_MID_HINT_MINI_W;
                }
                m_rollSpeed = ROLL_SPEED_NORMAL;
                m_rollDir = ROLL_DOWN;
                m_showFinishDelayTime = SHOW_FINISH_DELAY_TIME;
                int boxY = zGame.GetScreenHeight() >> 1;
                int boxX = zGame.GetScreenWidth() >> 1;
                int space = 25;
                if (m_talkPlayer != null)
                {
                    SetParams(zGame.GetScreenWidth() - (space << 1), boxY - 30, space, boxY,
                            0, 0 //文字偏移，文字宽度偏移
                            , 20, 17, 33, false);

                    m_talkPlayer.SetPos(boxX, boxY);
                    m_talkPlayer.SetLoop(1);
                }
                else
                {
                    SetParams(boxW, boxY, boxX, boxY, 0, 0 //文字偏移，文字宽度偏移
                            , 3, 3, 33, true);

                }
                ShowAll();
                m_maxLineShow = text_format[0];

                if (s_press5Player != null)
                {
                    s_press5Player.SetPos(boxX, zGame.GetScreenHeight() - PRESS_5_KEY_TO_SCREEN_BOTTOM_SPACE);
                }
            }
            break;

            default:
            break;
        }
        zGame.MainFont.SetLineSpacing(0);
    }

    // Anchor bits: 0x10 / 0x20 / 0x02 pick the vertical reference, 0x04 / 0x08 / 0x01 the horizontal one.
    public void SetParams(int boxW, int boxH, int boxX, int boxY, int offsetX, int offsetY
            , int boxAnchor, int textAnchor, int textNameAnchor, boolean drawBox)
    {
        // Derives all box, text and name positions into Ints and wraps m_String to the text width.
        // The text width is boxW plus the offsetY argument, so a negative value narrows the text;
        // offsetX is added to the text X at the end. A negative boxH makes the height follow the
        // wrapped text.
        int[] Ints = this.Ints;
        // Only TYPE_MID, and TYPE_HINT without a portrait, take the fixed ALPHA_BOX_W width; such
        // a hint that draws its box is also moved to a third of the screen height.
        if (m_type != TYPE_MID && (m_type != TYPE_HINT || m_talkPlayer != null))
        {
        }
        else
        {
            boxW = ALPHA_BOX_W;
            if (m_type == TYPE_HINT)
            {
                if (drawBox)
                {
                    boxY = zGame.GetScreenHeight() / 3;
                }
            }
        }
        Ints[IDX_BOX_W] = boxW;
        Ints[IDX_TEXT_W] = Ints[IDX_BOX_W] + offsetY;
        // WraptextB returns a short array whose element 0 is the line count; element (k-1)*2+1 is
        // read elsewhere as the character index where line k ends.
        short[] str = zGame.MainFont.WraptextB(m_String, Ints[IDX_TEXT_W], -1);
        m_textHeigth = zGame.MainFont.GetTextHeight(str[0]) + zGame.MainFont.GetLineSpacing();
        m_isExBoxH = false;
        // For TYPE_MID the element at twice the line count is compared with the text width; if it
        // plus 20 reaches that width, m_isExBoxH asks for one extra line of height.
        if (m_type == TYPE_MID)
        {
            int totalLine = str[0];
            int lastLineW = str[(totalLine << 1)];
            if (lastLineW + TALKER_TO_TEXT_SPACE_X >= Ints[IDX_TEXT_W])
            {
                m_isExBoxH = true;
            }
        }
        if (boxH < 0)
        {
            // Example: if GetTextHeight gives 40 and spacing is 0, the computed box height is 44.
            Ints[IDX_BOX_H] = m_textHeigth + (DLG_BORDER_SPACE << 1);
        }
        else
        {
            Ints[IDX_BOX_H] = boxH;
        }

        // Box placement: anchor 20 (0x10 | 0x04) puts its top-left at (boxX, boxY); anchor 3
        // centres it, e.g. a 100-pixel-high box at boxY 180 starts at 130. With none of the bits
        // set, the previous Ints value stays.
        if ((boxAnchor & 0x10) != 0)
        {
            Ints[IDX_BOX_Y] = boxY;
        }
        else if ((boxAnchor & 0x20) != 0)
        {
            Ints[IDX_BOX_Y] = boxY - Ints[IDX_BOX_H];
        }
        else if ((boxAnchor & 0x02) != 0)
        {
            Ints[IDX_BOX_Y] = boxY - (Ints[IDX_BOX_H] >> 1);
        }

        if ((boxAnchor & 0x04) != 0)
        {
            Ints[IDX_BOX_X] = boxX;
        }
        else if ((boxAnchor & 0x08) != 0)
        {
            Ints[IDX_BOX_X] = boxX - Ints[IDX_BOX_W];
        }
        else if ((boxAnchor & 0x01) != 0)
        {
            Ints[IDX_BOX_X] = boxX - (Ints[IDX_BOX_W] >> 1);
        }

        if ((textAnchor & 0x10) != 0)
        {
            Ints[IDX_TEXT_Y] = Ints[IDX_BOX_Y] + DLG_BORDER_SPACE;
        }
        else if ((textAnchor & 0x20) != 0)
        {
            Ints[IDX_TEXT_Y] = Ints[IDX_BOX_Y] + Ints[IDX_BOX_H] - DLG_BORDER_SPACE;
        }
        else if ((textAnchor & 0x02) != 0)
        {
            // A vertical-centre anchor leaves the text at the box top; Draw adds half the box
            // height when painting.
            Ints[IDX_TEXT_Y] = Ints[IDX_BOX_Y];
        }


        if ((textAnchor & 0x04) != 0)
        {
            Ints[IDX_TEXT_X] = Ints[IDX_BOX_X] + DLG_BORDER_SPACE;
        }
        else if ((textAnchor & 0x08) != 0)
        {
            Ints[IDX_TEXT_X] = Ints[IDX_BOX_X] + Ints[IDX_BOX_W] - DLG_BORDER_SPACE;
        }
        else if ((textAnchor & 0x01) != 0)
        {
            // Likewise, Draw adds half the box width for a horizontal-centre anchor.
            Ints[IDX_TEXT_X] = Ints[IDX_BOX_X];
        }

        // A positive name anchor puts the talker name 2 pixels above the box, 40 pixels in from
        // its left or right edge or at its centre; without a horizontal bit it stays at screen
        // centre.
        if (textNameAnchor > 0)
        {
            Ints[IDX_NAME_ANCHOR] = textNameAnchor;
            Ints[IDX_NAME_Y] = Ints[IDX_BOX_Y] - DLG_BORDER_SPACE;
            Ints[IDX_NAME_X] = zGame.GetScreenWidth() >> 1;

            if ((textNameAnchor & 0x04) != 0)
            {
                Ints[IDX_NAME_X] = Ints[IDX_BOX_X] + DLG_NAME_OFFSET;
            }
            else if ((textNameAnchor & 0x08) != 0)
            {
                Ints[IDX_NAME_X] = Ints[IDX_BOX_X] + Ints[IDX_BOX_W] - DLG_NAME_OFFSET;
            }
            else if ((textNameAnchor & 0x01) != 0)
            {
                Ints[IDX_NAME_X] = Ints[IDX_BOX_X] + (Ints[IDX_BOX_W] >> 1);
            }
        }
        Ints[IDX_TEXT_X] += offsetX;

        m_anchor = textAnchor;
        m_drawBox = drawBox;
        // text_format keeps its own copy of the wrap result for paging and the reveal.
        text_format = new short[str.length];
        System.arraycopy(str, 0, text_format, 0, str.length);
        SetTextShowLineRan(0, zGame.MainFont.GetTextLineShow(Ints[IDX_BOX_H]));
    }

    @Override
    protected void Update()
{
  // Only KEY_NEED_NO dialogs with flag 16 age here. Example: a lifetime of 3000 with a frame time
  // of 50 reaches 0 after 60 updates, and the 61st update calls Exit.
  if (HasFlag(16))
  {
      int hint_existTime = m_hintExistTime;
      if (hint_existTime != -1)
      {
          if ((m_type & KEY_NEED_NO) != 0)
          {
              if (hint_existTime > 0)
              {
                  hint_existTime -= zJYLib.s_Tick_Paint_FrameDT;
                  if (hint_existTime < 0)
                  {
                      hint_existTime = 0;
                  }
                  m_hintExistTime = hint_existTime;
              }
              else
              {
                  m_hintExistTime = 0;
                  Exit();
              }
          }
      }
  }
}

    public void Exit()
{
    // Closes the dialog: frees the portrait sprite, clears flags, reveal, type and scroll state,
    // restores line spacing, stops receiving messages and finally sends the close message with 0.
    // m_type becomes 0, so later switches on the type match no case.
    if (m_talkPlayer != null)
    {
        zServiceSprite.ForceClear(m_talkPlayer.GetSprite());
        m_talkPlayer.Reset();
        m_talkPlayer = null;
    }
    ClearFlag();
    m_needKey = false;
    m_isShowAll=false;
    m_hintExistTime = 0;
    m_type = 0;
    s_detailsShow = false;
    m_rollOffsetY = 0;
    s_needHideHUD = false;
    zGame.MainFont.SetLineSpacing(0);
    zMsg.UnRegisterHandler(this);
    ExcExit(0);
    }

    private void ExcExit(int param)
    {
        // Posts a system message with code 130 and the given parameter, tagged with this dialog's
        // GUID; Exit sends 0, and closing a TOP or BOTTOM dialog by input sends a second one with
        // 1.
        zMsg msg = zMsg.Create(zMsg.MSG_SYSTEM,
                new int[]
                {
                    130, param
                },
                null, GetGUID(), -1);

        zMsg.SendMsg(msg);
    }

    @Override
    protected void Draw()
{
  // Paints only while flag 2 is set: background, portrait, revealed text, talker name, then the
  // prompt. Drawing also drives the reveal through GetShowStr and the scroll, so both advance once
  // per paint.
  if (HasFlag(2))
  {
      // For m_isExBoxH the bordered box grows by one line height.
      int boxTopPlus = 0;
      if (m_isExBoxH)
      {
          boxTopPlus = zGame.MainFont.GetLineHeight();
      }
      int[] Ints = this.Ints;
      if (m_drawBox)
      {
          // Centred and hint dialogs use the panel's alpha box; other types get a translucent box
          // with a border.
          if(m_type == TYPE_MID || m_type == TYPE_HINT)
          {
        	  bPanel.DrawAlphaBox(Ints[IDX_BOX_Y],Ints[IDX_BOX_H]);
          }
          else
          {
        	  zDlg.DrawBox(Ints[IDX_BOX_X], Ints[IDX_BOX_Y], Ints[IDX_BOX_W], Ints[IDX_BOX_H] + boxTopPlus, 0xAF000000, true, true);
          }
          // TOP and BOTTOM bars get panel frame 201 at the box top centre when the panel sprite is
          // loaded.
          if ((m_type == TYPE_BOTTOM || m_type == TYPE_TOP) && bPanel.s_panelUISprite != null)
          {
              bPanel.s_panelUISprite.PaintFrame(201, zGame.GetScreenWidth() >> 1, Ints[IDX_BOX_Y], 0);
          }
      }
      // Scroll dialogs clear their box to black first.
      if(m_type ==TYPE_ROLL_DOWN || m_type ==TYPE_ROLL_UP)
      {
          GLLib.SetColor(0x000000);
          GLLib.FillRect(Ints[IDX_BOX_X], Ints[IDX_BOX_Y],Ints[IDX_BOX_W], Ints[IDX_BOX_H]);
          
      }
      // The portrait is rendered, then advanced one step.
      if (m_talkID > 0 && m_talkPlayer != null)
      {
          m_talkPlayer.Render();
          m_talkPlayer.Update();
      }
      if (m_String != null)
      {
          int ypos = Ints[IDX_TEXT_Y];
          int xpos = Ints[IDX_TEXT_X];
          // Centre-anchored text is measured from the box centre, matching the positions SetParams
          // stored.
          if ((m_anchor & 0x01) != 0)
          {
              xpos += Ints[IDX_BOX_W] >> 1;
          }
          if ((m_anchor & 0x02) != 0)
          {
              ypos +=Ints[IDX_BOX_H] >> 1;
          }

          if(m_type ==TYPE_ROLL_UP || m_type ==TYPE_ROLL_DOWN)
          {
              // Scroll: text starts 20 pixels above the box bottom and moves by direction times
              // offset. Example: box height 180 gives a start of 160; the offset grows by 3 every
              // 2 paints, so text 200 high is done when the offset reaches 360, after about 240
              // paints, and the end delay then runs.
              m_textStartY = Ints[IDX_BOX_H] - DLG_TOP_OFFSET;
              ypos = Ints[IDX_TEXT_Y] + m_textStartY;
              // scroll by m_rollSpeed every ROLL_FRAME_SPACE frames
              if(s_rollFrameCount%ROLL_FRAME_SPACE==0)
              {
                  s_rollFrameCount = 0;
                  m_rollOffsetY+=m_rollSpeed;
              }
              s_rollFrameCount++;
              ypos +=m_rollDir*m_rollOffsetY;
              if(m_rollOffsetY-m_textStartY>= m_textHeigth)
              {
                  m_showFinishDelayTime-= GLLib.s_Tick_Paint_FrameDT;
                  if(m_showFinishDelayTime<=0)
                  {
                      Exit();
                  }
              }
              // Text outside the box is clipped; the clip is reset to the full screen after
              // drawing.
              zJYLib.SetClip(Ints[IDX_TEXT_X], Ints[IDX_TEXT_Y], Ints[IDX_BOX_W], Ints[IDX_BOX_H]);
          }
          // With flag 16 the text is white; otherwise it is gray and slash palette switching is
          // off for this draw only, being turned back on after DrawPageB.
          if (HasFlag(16))
          {
              zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_WHITE_B_BLACK);
          }
          else
          {
              zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_GRAY_B_BLACK);
              zGame.MainFont.SetFontSlashChangePalette(false);
          }
          // GetShowStr returns the text padded past the revealed part, so text_format indices
          // still match; only m_maxLineShow lines from m_startLine are drawn.
          zGame.MainFont.DrawPageB(GLLib.g,GetShowStr(),
                  text_format,
                  xpos, ypos, m_startLine, m_maxLineShow, m_anchor);
          zGame.MainFont.SetFontSlashChangePalette(true);
          
          if(m_type == TYPE_ROLL_UP || m_type == TYPE_ROLL_DOWN)
          {
              // Two 30-pixel translucent strips over the top and bottom of the box shade text
              // entering and leaving.
              GLLib.AlphaRect_SetColor(0xAF000000);
              GLLib.AlphaRect_Draw(GLLib.g, Ints[IDX_TEXT_X], Ints[IDX_TEXT_Y], Ints[IDX_BOX_W], 30);
              GLLib.AlphaRect_Draw(GLLib.g, Ints[IDX_TEXT_X], Ints[IDX_TEXT_Y]+Ints[IDX_BOX_H]-30, Ints[IDX_BOX_W], 30);
              zJYLib.SetClip(0, 0, zJYLib.GetScreenWidth(), zJYLib.GetScreenHeight());
          }
      }
      // the talker's name, where SetParams placed it
      if (m_talkName != null && m_talkName.length() > 0 && Ints[IDX_NAME_ANCHOR] > 0)
      {
          zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_YELLOW_B_BLACK);
          zGame.MainFont.DrawString(GLLib.g, m_talkName, Ints[IDX_NAME_X], Ints[IDX_NAME_Y], Ints[IDX_NAME_ANCHOR]);
      }
      //按5键
      if (s_press5Player != null&&(m_type&KEY_NEED_YES)!=0)
      {
          // The prompt shows for every KEY_NEED_YES type, which leaves out TYPE_HINT.
          s_press5Player.Render();
          s_press5Player.Update();
      }
  }
}

  @Override
  public boolean ProcessMsg(zMsg msg)
{
  // Handles key and touch input. Returns early with m_lockLRSoftKey for 0xC0000 keys that are not
  // enabled, with false when a skippable cinematic should take the input, and with true to swallow
  // input after a QTE; otherwise it acts, closes a closable QTE and returns true.
  int msgCode = msg.getMsgCode();
  int param[] = msg.getInts();
  switch (msgCode)
  {
      case zMsg.MSG_KEY:
      {
          // param[0] is the key state, acted on at 1 (press) and 0 (release), and param[1] the key
          // bit mask.
          int keys = param[1];
          // left / right soft keys
          if((keys&0xC0000)!=0 && (m_enableKey&0xC0000)==0)
          {
              // Those bits pass only when m_enableKey has one of them; otherwise the call returns
              // the static lock value without acting.
              return m_lockLRSoftKey;
          }
          if(zGame.Cinematics.isPlaying())
          {
              
              // A skippable cinematic gets the key only when the enabled key is exactly 0x80000.
              if(zGame.Cinematics.EnableSkip() && m_enableKey == 0x80000 )
              {
                  return false;
              }
              if(m_enterFromQTE && !zQTE.s_isRunning)
              {
                  return true;
              }
          }
          if (param[0] == 1)
          {
              if((m_enableKey&keys)!=0)
              {
                  switch (m_type)
                  {
                      case TYPE_TOP:
                      case TYPE_BOTTOM:
                      {
                          if (m_startLine + m_maxLineShow < text_format[0])
                          {
                              if (IsShowComplete(m_startLine + m_maxLineShow))
                              {
                                  SetTextShowLineRan(m_startLine + m_maxLineShow, m_maxLineShow);
                              }
                              else
                              {
                                  CompleteShow(m_startLine + m_maxLineShow);
                              }
                          }
                          else
                          {
                              if (IsShowAll())
                              {
                                  // Exit clears m_type, so the type is kept for the check below.
                                  int type = m_type;
                                  Exit();
                                  
                                  if (type ==TYPE_TOP || type ==TYPE_BOTTOM)
                                  {
                                      // Exit has cleared the flags; flag 2 is set again so Draw
                                      // keeps painting, gray since flag 16 is off, and a second
                                      // close message with parameter 1 follows Exit's.
                                      SetFlag(16, false);
                                      SetFlag(2, true);
                                      ExcExit(1);
                                  }
                              }
                              else
                              {
                                  ShowAll();
                              }
                          }
                      }
                      break;
                      // A centred message closes on the first enabled key press.
                      case TYPE_MID:
                      {
                          Exit();
                        
                      }
                      break;
                      case TYPE_ROLL_UP:
                      case TYPE_ROLL_DOWN:
                      {
                          // Holding the key doubles the scroll speed to 6; releasing FIRE restores
                          // 3.
                          m_rollSpeed = ROLL_SPEED_FAST;
                      }
                      break;
                  }
              }
          }
          else if (param[0] == 0)
          {
              if ((keys&zMC.KEY_FIRE)!=0)
              {
                  switch (m_type)
                  {
                      case TYPE_ROLL_UP:
                      case TYPE_ROLL_DOWN:
                      {
                          m_rollSpeed = ROLL_SPEED_NORMAL;
                      }
                      break;
                  }
              }
          }
          break;
      }
      case zMsg.MSG_TOUCH:
      {
          // Touch actions run only when m_needKey is set, and before the cinematic checks, unlike
          // keys.
          if (m_needKey)
          {
              DoAction(param);
          }
          if(zGame.Cinematics.isPlaying())
          {
              if(zGame.Cinematics.EnableSkip())
              {
                  return false;
              }
              if(m_enterFromQTE && !zQTE.s_isRunning)
              {
                  return true;
              }
          }
          break;
      }
  }
  // Reached after any key or touch that did not return early; a QTE that allows closing is closed
  // here.
  if(zQTE.s_isRunning && zQTE.s_canClose)
  {
      zGame.QTE.Close();
  }
  return true;
}

    /**
     * Slots of the Ints layout array filled by SetParams and read by Draw and InitUI;
     * IDX_PARAM_NUMBER is its length.
     */
    public static final int IDX_BOX_X = 0;
    public static final int IDX_BOX_Y = 1;
    public static final int IDX_BOX_W = 2;
    public static final int IDX_BOX_H = 3;
    public static final int IDX_TEXT_X = 4;
    public static final int IDX_TEXT_Y = 5;
    public static final int IDX_TEXT_W = 6;
    public static final int IDX_NAME_X = 7;
    public static final int IDX_NAME_Y = 8;
    public static final int IDX_NAME_ANCHOR = 9;
    public static final int IDX_PARAM_NUMBER = 10;
    /**
     * Wrap result: [0] is the line count and [(k-1)*2+1] the end character index of line k.
     */
    private short[] text_format;

    /**
     * During a running QTE the text appears at once; otherwise the reveal restarts from the first
     * character at one character per paint.
     */
    private void InitLine()
    {
        if (zQTE.s_isRunning)
        {
            ShowAll();
        }
        else
        {
            m_curCharIndex = 0;
            // 初始化各个值 
            m_paintCount = 0;
            m_literallySpeed = 1;
        }
    }
    // 全部显示了
    private void ShowAll()
    {
        // Moving the reveal index to the string length shows everything, so IsShowAll then holds.
        if (m_String != null)
        {
            // 字符串的长度
            m_curCharIndex = m_String.length();
        }
    }
    // totalStringIndex = text_format[(pageLineIndex-1)*2+1]
    private void CompleteShow(int totalLineIndex)
    {
        m_curCharIndex = text_format[(totalLineIndex - 1) * 2 + 1];
    }
    /**
     * A null string counts as fully shown, since its length is taken as 0.
     */
    private boolean IsShowAll()
    {
        int len = 0;
        if (m_String != null)
        {
            len = m_String.length();
        }
        return m_curCharIndex >= len;
    }

    /**
     * True once the reveal has reached the end of the given line, with the same indexing as
     * CompleteShow.
     */
    private boolean IsShowComplete(int totalLineIndex)
    {
        return m_curCharIndex >= text_format[(totalLineIndex - 1) * 2 + 1];
    }

    /**
     * Returns the full text when the reveal index is negative or at its end, otherwise the
     * revealed prefix padded with null characters to the full length, so line end indices still
     * apply. Each such call counts one paint and advances the index by one every m_literallySpeed
     * paints, only up to the end of the current page's last line.
     */
    private String GetShowStr()
    {
        String s;
        if (m_curCharIndex < 0 || m_curCharIndex >= m_String.length())
        {
            s = m_String;
        }
        else
        {
            StringBuffer newStr = new StringBuffer(m_String.substring(0, m_curCharIndex));
            newStr.setLength(m_String.length());
            m_paintCount++;
            int value = (m_startLine+m_maxLineShow-1) * 2 + 1;
            if (m_curCharIndex < text_format[value] && m_paintCount % m_literallySpeed == 0)
            {
                m_curCharIndex++;
            }
            s = newStr.toString();
        }
        return s;
    }
    // 已显示到的字符位置
    private int m_curCharIndex;
    /**
     * Paint counter used to pace the reveal.
     */
    private int m_paintCount;
    private boolean m_isShowAll;
    /**
     * Paints per revealed character: 1 by default, 3 for a centred message with a portrait.
     */
    private int m_literallySpeed;
    /**
     * Start offset of scrolling text below the text Y, recomputed every paint as box height minus
     * 20.
     */
    private int m_textStartY;
    /**
     * Set by SetParams for TYPE_MID when the last line nearly fills the width; adds one line
     * height to the prompt position and to the bordered box.
     */
    public boolean m_isExBoxH = false;
    /**
     * Static value ProcessMsg returns for 0xC0000 keys that are not enabled; true by default.
     */
    private static boolean m_lockLRSoftKey = true;

    /**
     * Loads the TALK section once; a failed load leaves TalkDef null, so the next getTalk tries
     * again.
     */
    private static void LoadTalk()
    {

        if (TalkDef == null)
        {
            TalkDef = zIni.LoadAndPickSection("/talker.ini", 0, 1, "TALK", "UTF-8");
        }
    }

    /**
     * Returns the short[] talker entry for a talk ID, or null when the table could not be loaded
     * or has no such ID.
     */
    public static short[] getTalk(int talkid)
    {
        if (TalkDef == null)
        {
            LoadTalk();
        }
        short[] ret;
        if (TalkDef == null)
        {
            zgUtil.DBG_PrintStackTrace("没有头像机缘资源。");
            ret = null;
        }
        else
        {
            ret = (short[]) TalkDef.get(new Integer(talkid));
        }
        return ret;
    }

    /**
     * Fills a rectangle, translucent with the ARGB color when alfha is set or solid otherwise, and
     * on request draws a white one-pixel frame on the top and bottom rows and just outside the
     * left and right edges, with a gray frame one pixel inside.
     */
    public static void DrawBox(int x, int y, int w, int h, int color, boolean alfha, boolean border)
    {
        if (alfha)
        {
            GLLib.AlphaRect_SetColor(color);
            GLLib.AlphaRect_Draw(GLLib.g, x, y, w, h);
        }
        else
        {
            GLLib.SetColor(color);
            GLLib.FillRect(x, y, w, h);
        }
        if (border)
        {
            GLLib.SetColor(0xFFFFFF);
            GLLib.FillRect(x, y, w, 1);
            GLLib.FillRect(x, y + h, w, 1);
            GLLib.FillRect(x - 1, y, 1, h);
            GLLib.FillRect(x + w, y, 1, h);
            GLLib.SetColor(0x727272);
            // When the box starts at or left of x 0, only the inner gray top and bottom lines are
            // drawn, across the full width from x 0.
            if (x > 0)
            {
                GLLib.FillRect(x + 1, y + 1, w - 2, 1);
                GLLib.FillRect(x + 1, y + h - 1, w - 2, 1);
                GLLib.FillRect(x + 1, y + 1, 1, h - 2);
                GLLib.FillRect(x + w - 1, y + 1, 1, h - 2);
            }
            else
            {
                GLLib.FillRect(0, y + 1, w, 1);
                GLLib.FillRect(0, y + h - 1, w, 1);
            }
        }
    }

    /**
     * Mask of all bits in TYPE_TOP and TYPE_BOTTOM: 0x15 | 0x45 = 0x55.
     */
    public final static int TOP_BOTTOM = zDlg.TYPE_TOP | zDlg.TYPE_BOTTOM;
    /**
     * Scroll timing: the offset grows by ROLL_SPEED_NORMAL or ROLL_SPEED_FAST pixels every
     * ROLL_FRAME_SPACE paints, and SHOW_FINISH_DELAY_TIME frame-time units pass after the end
     * before Exit.
     */
    public final static int ROLL_FRAME_SPACE = 2;
    public final static int ROLL_SPEED_NORMAL = 3;
    public final static int ROLL_SPEED_FAST = 6;
    public final static int SHOW_FINISH_DELAY_TIME = 1000;
    
    public final static int TALKER_TO_TEXT_SPACE_X = 20;
    public final static int DLG_TOP_OFFSET = 20;
    public final static int DLG_TOP_X = 0;
    public final static int DLG_BOTTOM_X = 0;
    public final static int DLG_BOTT0M_TALK_X = 0;
    public final static int DLG_BOTTOM_BAR_HEIGHT = 20;
    public final static int DLG_TB_H = 98;//102 -2 - 2;
    public final static int DLG_MID_HINT_SPLIT_W = 320;
    public final static int DLG_MID_HINT_MINI_W = 160;
    public final static int DLG_NAME_OFFSET = 40;
    public final static int DLG_BORDER_SPACE = 2;//边框
    
    public final static int PRESS_5_ICON_SIZE = 20;
    public final static int PRESS_5_KEY_TO_SCREEN_BOTTOM_SPACE = 10;
    public final static int TEXT_TO_SCREEN_BOTTOM_SPACE = 30;
    public final static int ALPHA_BOX_W = 510;
    
    public final static int Dlg_Type = 0;
    public final static int Dlg_String = 1;
    public final static int Dlg_Talk = 2;
    public final static int Dlg_talkerName = 3;
    public final static int Dlg_needKey = 4;

    private static final int KEY_NEED_YES = 1;
    private static final int KEY_NEED_NO = 2;
    private static final int HEIGHT_IS_CONSTANT = 4;
    private static final int HEIGHT_IS_COMPUTEED = 8;
    private static final int POSITION_TOP = 16;
    private static final int POSITION_MID = 32;
    private static final int POSITION_BOTTOM = 64;

    /**
     * Each type is an OR of the bits above: HINT 0x2A = 0x20 | 0x08 | 0x02, BOTTOM 0x45 = 0x40 |
     * 0x04 | 0x01, MID 0x29 = 0x20 | 0x08 | 0x01, TOP 0x15 = 0x10 | 0x04 | 0x01.
     */
    public final static int TYPE_HINT = 0x2A;
    public final static int TYPE_BOTTOM = 0x45;
    public final static int TYPE_MID = 0x29;
    public final static int TYPE_TOP = 0x15;
    
    /**
     * The roll types are the direction bits 0x80 and 0x100 plus KEY_NEED_YES.
     */
    public final static int TYPE_ROLL_UP = 0x81;
    public final static int TYPE_ROLL_DOWN = 0x101;
    /**
     * Signs applied to the scroll offset in Draw.
     */
    public static final int ROLL_DOWN = 1;
    public static final int ROLL_UP = -1;

    /**
     * Touch counterpart of the key handling: state 0 acts like a key press for MID, TOP and BOTTOM
     * and restores normal scroll speed, while state 1 speeds scrolling up. param needs at least 3
     * entries or nothing happens.
     */
    public void DoAction(int[] param)
    {
        if (param == null)
        {
            return;
        }
        if (param.length < 3)
        {
            return;
        }
        int state = param[0];
        if (state == 0)
        {
            switch (m_type)
            {
                case TYPE_MID:
                {
                    Exit();
                }
                break;
                case TYPE_ROLL_UP:
                case TYPE_ROLL_DOWN:
                {
                    m_rollSpeed = ROLL_SPEED_NORMAL;
                }
                break;
                case TYPE_TOP:
                case TYPE_BOTTOM:
                {
                    if (m_startLine + m_maxLineShow < text_format[0])
                    {
                        if (IsShowComplete(m_startLine + m_maxLineShow))
                        {
                            SetTextShowLineRan(m_startLine + m_maxLineShow, m_maxLineShow);
                        }
                        else
                        {
                            CompleteShow(m_startLine + m_maxLineShow);
                        }
                    }
                    else
                    {
                        if (IsShowAll())
                        {
                            // Same close sequence as the key path: Exit, then flag 2 again and a
                            // second close message with 1.
                            int type = m_type;
                            Exit();
                            
                            if (type == TYPE_TOP || type == TYPE_BOTTOM)
                            {
                                SetFlag(16, false);
                                SetFlag(2, true);
                                ExcExit(1);
                            }
                        }
                        else
                        {
                            ShowAll();
                        }
                    }
                }
                break;
            }
        }
        else if (state == 1)
        {
            switch (m_type)
            {
                case TYPE_ROLL_UP:
                case TYPE_ROLL_DOWN:
                {
                    m_rollSpeed = ROLL_SPEED_FAST;
                }
                break;
            }
        }
    }

    /**
     * Static and shared by all dialogs: Init sets s_needHideHUD for TOP and BOTTOM, and Exit
     * clears both flags.
     */
    public static boolean s_detailsShow = false;
    public static boolean s_needHideHUD = false;
    public static zAnimPlayer s_press5Player;
    /**
     * Counts paints between scroll steps; being static, dialogs scrolling at the same time share
     * it.
     */
    public static int s_rollFrameCount = 0;
    /**
     * Whether touch input is acted on.
     */
    private boolean m_needKey;
    
    /**
     * Makes ProcessMsg return true for 0xC0000 keys that are not enabled; UnlockLRSoftKey makes it
     * return false.
     */
    public static void LockLRSoftKey()
    {
        m_lockLRSoftKey = true;
    }
    public static void UnlockLRSoftKey()
    {
        m_lockLRSoftKey = false;
    }   
}
