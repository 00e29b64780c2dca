/*
 * Turns touch input into the game's key events through an on-screen direction pad, a single fire
 * icon, two softkeys, a shop button and a row of hotkeys, and draws these controls. Pointer
 * callbacks feed PointPressPadAttack and PointReleaseFullTouch, UpdateDirPad polls the current
 * touch points, and each path turns a hit into zGlobal.game.keyPressed or keyReleased calls. All
 * state is static and shared: s_curDir, s_pressedDir, s_pressedIcon, the two enable flags and
 * s_firstPress decide which control wins when the pad and the fire icon are touched together.
 * SetDirPadParam and SetIconPos must run before any hit test or Draw, because both read the
 * rectangles and positions they fill.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zSprite;

import javax.microedition.lcdui.Canvas;

public class zVirtualPad {
    /**
     * Set by a multi-touch fire press and counted down in UpdateDirPad; while it is above zero,
     * UpdateDirPad presses no direction key. It uses the same units as GLLib.s_Tick_Paint_FrameDT.
     */
    public static final int PRESS_PAD_ATTACK_DELAY_TIME = 500;
    /**
     * Distance from the pad center to the near edge of each arm in SetDirPadPos.
     */
    public static final int DIR_OFFSET = 27;
    public static int FIRST_PRESS_DIR = 0;
    public static int FIRST_PRESS_ICON = 1;
    public static final int SOFTKEY_W = 62;
    public static final int SOFTKEY_H = 33;
    /**
     * Delay between setEnable(true) and the pad appearing, counted down once per Draw.
     */
    public static final int DELAY_SET_ENABLE_TIME = 100;
    public static zSprite s_virtualPad;
    /**
     * Four x,y pairs indexed by direction, so UP's corner is at [0],[1] and RIGHT's is at [6],[7].
     */
    private static short s_dirPos[] = new short[8];
    /**
     * One x,y pair for FIRE. It is the top-left corner of the icon, and the hit tests treat any
     * point at or right of and below it as the icon.
     */
    private static short s_iconPos[] = new short[2];
    private static boolean s_Draw = false;
    public static final int UP = 0;
    public static final int DOWN = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;
    public static final int FIRE = 0;
    public static final int COUNT_DIR = 4;
    public static final int COUNT_ICON = 1;
    private static boolean s_pressedDir = false;
    /**
     * -1 means no direction is held. Otherwise it holds the UP..RIGHT index whose key is currently
     * pressed.
     */
    private static int s_curDir = -1;
    private static boolean s_pressedIcon = false;
    private static int s_curIcon = -1;
    public static boolean s_pressedDirEnable = true;
    public static boolean s_pressedIconEnable = true;
    /**
     * -1 when neither control is held, otherwise FIRST_PRESS_DIR or FIRST_PRESS_ICON for whichever
     * was touched first. It passes to the other control when the first one is released while the
     * second is still held.
     */
    public static int s_firstPress = -1;
    public static boolean s_RemoveHotKeyCircle = false;
    public static boolean s_RemoveAngryCircle = false;
    private static boolean s_DrawFireIcon = true;
    /**
     * Remaining show delay. It is -1 after setEnable(false) and may go below zero before the show
     * takes effect.
     */
    public static long s_delaySetEnableTime = 0;
    public static boolean s_delayStart = false;

    /**
     * Runs only from Draw, so the countdown freezes while Draw skips its body. For example, with a
     * frame time of 33 the value goes 100, 67, 34, 1, -32, and the fifth call shows the pad.
     */
    public static void UpdataDelaySetEnableTime() {
        if (s_delayStart) {
            if (s_delaySetEnableTime > 0) {
                s_delaySetEnableTime -= GLLib.s_Tick_Paint_FrameDT;
            } else {
                s_delayStart = false;
                s_Draw = true;
            }
        }
    }

    /**
     * Showing is deferred by DELAY_SET_ENABLE_TIME, but hiding takes effect at once and cancels
     * any pending show.
     */
    public static void setEnable(boolean bEnable) {
        if (bEnable) {
            s_delaySetEnableTime = DELAY_SET_ENABLE_TIME;
            s_delayStart = true;
        } else {
            s_Draw = bEnable;
            s_delaySetEnableTime = -1;
            s_delayStart = false;
        }
    }

    /**
     * Only hides or shows the fire icon's frame; the fire hit tests in PointPressPadAttack still
     * run.
     */
    public static void EnableFireIcon(boolean bEnable) {
        s_DrawFireIcon = bEnable;
    }

    public static boolean isShow() {
        return s_Draw;
    }

    /**
     * Returns the live array, so writes by the caller change the stored positions.
     */
    public static short[] GetDirPos() {
        return s_dirPos;
    }

    public static short[] GetIconPos() {
        return s_iconPos;
    }
    /**
     * Arm sizes for SetDirPadPos: horizontal arms are 105 wide and 100 high, vertical arms the
     * reverse.
     */
    public static final int DIR_H_W = 105;
    public static final int DIR_H_H = 100;
    public static final int DIR_V_W = 100;
    public static final int DIR_V_H = 105;

    /**
     * Writes the top-left corner of each arm around the center into s_dirPos. For center
     * (150,300), UP is at (123,168), DOWN at (123,327), LEFT at (18,273) and RIGHT at (177,273).
     * Hit testing uses the rectangles from SetDirPadParam, not these positions.
     */
    public static void SetDirPadPos(int centerX, int centerY) {
        short dirX = 0, dirY = 0;
        for (int i = COUNT_DIR - 1; i >= 0; i--) {
            switch (i) {
                case UP:
                    dirX = (short) (centerX - DIR_OFFSET);
                    dirY = (short) (centerY - DIR_OFFSET - DIR_V_H);
                    break;
                case DOWN:
                    dirX = (short) (centerX - DIR_OFFSET);
                    dirY = (short) (centerY + DIR_OFFSET);
                    break;
                case LEFT:
                    dirX = (short) (centerX - DIR_OFFSET - DIR_H_W);
                    dirY = (short) (centerY - DIR_OFFSET);
                    break;
                case RIGHT:
                    dirX = (short) (centerX + DIR_OFFSET);
                    dirY = (short) (centerY - DIR_OFFSET);
                    break;
                default:
                    break;
            }
            // i<<1 picks the x slot and (i<<1)+1 the y slot of direction i.
            s_dirPos[i << 1] = dirX;
            s_dirPos[(i << 1) + 1] = dirY;
        }
    }
    /**
     * The outer square bounds the touch area and the inner square is a dead zone at the center, so
     * a touch counts only in the ring between them.
     */
    public static final int DIR_OUTER_AREA_W = 210;
    public static final int DIR_OUTER_AREA_H = 210;
    public static final int DIR_INNER_AREA_W = 5;
    public static final int DIR_INNER_AREA_H = 5;
    public static int s_dirCenterPointX = 0;
    public static int s_dirCenterPointY = 0;
    public static int[] s_dirOuterRect = new int[4];
    public static int[] s_dirInnerRect = new int[4];

    /**
     * Stores the center that GetDir and Draw use, and centers both rectangles on it. For (150,300)
     * the outer rect is (45,195,210,210) and the inner rect is (148,298,5,5).
     */
    public static void SetDirPadParam(int x, int y) {
        s_dirCenterPointX = x;
        s_dirCenterPointY = y;
        s_dirOuterRect[2] = DIR_OUTER_AREA_W;
        s_dirOuterRect[3] = DIR_OUTER_AREA_H;
        // Halving with >> 1 drops the odd pixel, so the 5-wide inner square starts 2 pixels left
        // of the center.
        s_dirOuterRect[0] = x - (s_dirOuterRect[2] >> 1);
        s_dirOuterRect[1] = y - (s_dirOuterRect[3] >> 1);
        s_dirInnerRect[2] = DIR_INNER_AREA_W;
        s_dirInnerRect[3] = DIR_INNER_AREA_H;
        s_dirInnerRect[0] = x - (s_dirInnerRect[2] >> 1);
        s_dirInnerRect[1] = y - (s_dirInnerRect[3] >> 1);
    }

    /**
     * True only when the point is inside the outer square and outside the inner dead zone.
     */
    public static boolean CheckPointInValidDirPad(int x, int y) {
        boolean bInOuterRect = false;
        boolean bValid = false;
        bInOuterRect = zGame.Math_PointInRect(x, y, s_dirOuterRect);
        if (bInOuterRect) {
            boolean bInInnerRect = zGame.Math_PointInRect(x, y, s_dirInnerRect);
            if (bInInnerRect) {
                bValid = false;
            } else {
                bValid = true;
            }
        }
        return bValid;
    }

    /**
     * Chooses among the four directions by comparing the offset from the pad center along each
     * axis. For a touch at offset (30,10), absX 30 is greater than absY 10 and x is positive, so
     * the result is RIGHT.
     */
    public static int GetDir(int px, int py) {
        // A point outside the valid ring returns the direction already held, not -1. While a
        // direction is held, GetDir is therefore never -1, and sliding off the pad keeps that
        // direction.
        int dir = s_curDir;
        if (CheckPointInValidDirPad(px, py)) {
            dir = -1;
            int x = px - s_dirCenterPointX;
            int y = py - s_dirCenterPointY;
            int absX = zGame.Math_Abs(x);
            int absY = zGame.Math_Abs(y);
            // Each test is strict, so an exact diagonal such as (20,20) matches none of the four
            // and reaches the tie-break below.
            if ((y > 0) && (y > absX)) {
                dir = DOWN;
            } else if ((y < 0) && (absX < absY)) {
                dir = UP;
            } else if ((x < 0) && (absX > absY)) {
                dir = LEFT;
            } else if ((x > 0) && (x > absY)) {
                dir = RIGHT;
            }

            // On an exact diagonal, each quadrant gets one fixed direction: down-right gives
            // RIGHT, up-right gives UP, up-left gives LEFT, down-left gives DOWN.
            if ((dir < 0) && (absX == absY)) {
                if ((x > 0) && (y > 0)) {
                    dir = RIGHT;
                } else if ((x > 0) && (y < 0)) {
                    dir = UP;
                } else if ((x < 0) && (y < 0)) {
                    dir = LEFT;
                } else if ((x < 0) && (y > 0)) {
                    dir = DOWN;
                }
            }
        }
        return dir;
    }

    /**
     * With COUNT_ICON at 1, the loop runs once and stores (x,y) as FIRE's corner.
     */
    public static void SetIconPos(int x, int y) {
        for (int i = COUNT_ICON - 1; i >= 0; i--) {
            switch (i) {
                case FIRE:
                    s_iconPos[i << 1] = (short) x;
                    s_iconPos[(i << 1) + 1] = (short) y;

                    break;
            }
        }
    }

    /**
     * Clears the press and touch flags and re-enables both controls without sending any key
     * release. s_firstPress keeps its value.
     */
    public static void ResetVirtualPad() {
        s_pressedDir = false;
        s_curDir = -1;
        s_pressedIcon = false;
        s_touchScreen = false;
        s_pressedDirEnable = true;
        s_pressedIconEnable = true;
        s_RemoveAngryCircle = false;
    }

    public static void SetSprite(zSprite spr) {
        s_virtualPad = spr;
    }

    /**
     * Does nothing while a cinematic plays or JobUp runs, so the show delay does not advance
     * during that time.
     */
    public static void Draw() {
        if ((zGame.Cinematics == null || !zGame.Cinematics.isPlaying()) && !zGame.JobUp.IsRunning()) {
            // Must run before isShow() below, so a show delay that just ran out draws the pad in
            // this same frame.
            UpdataDelaySetEnableTime();
            // debug outlines of the touch areas
            if (show_collision) {
                // Outlines a 60-pixel square at the top center and each hotkey only when the Hud
                // has flag 16, the same flag PointReleaseFullTouch checks before testing hotkeys.
                if (zGame.Hud.HasFlag(16)) {
                    zGame.SetColor(0xFF0000);
                    zGame.DrawRect((zGame.GetScreenWidth() >> 1) - 30, 20, 60, 60);
                    int[] hotkeyPos = zHotkey.getHotKeyPos();
                    if (hotkeyPos != null) {
                        int len = hotkeyPos.length >> 1;
                        for (int i = 0; i < len; i++) {
                            zGame.SetColor(0xFF0000);
                            zGame.DrawRect(hotkeyPos[i << 1], hotkeyPos[(i << 1) + 1], HOTKEY_SIZE, HOTKEY_SIZE);
                        }
                    }
                }
                if (isShow()) {
                    for (int i = COUNT_DIR - 1; i >= 0; i--) {
                        zGame.SetColor(0xFF0000);
                        zGame.DrawRect(s_dirOuterRect[0], s_dirOuterRect[1], s_dirOuterRect[2], s_dirOuterRect[3]);
                        zGame.SetColor(0xFFFF00);
                        zGame.DrawRect(s_dirInnerRect[0], s_dirInnerRect[1], s_dirInnerRect[2], s_dirInnerRect[3]);
                        zGame.SetColor(0xFFFFFF);
                    }
                    for (int i = COUNT_ICON - 1; i >= 0; i--) {
                        zGame.SetColor(0xFF0000);
                        // A filled rectangle marks the fire icon while it is held.
                        if (s_pressedIcon) {
                            zGame.FillRect(s_iconPos[i << 1], s_iconPos[(i << 1) + 1], ICON_SIZE, ICON_SIZE);
                        } else {
                            zGame.DrawRect(s_iconPos[i << 1], s_iconPos[(i << 1) + 1], ICON_SIZE, ICON_SIZE);
                        }
                    }
                }
            }
            if (isShow()) {
                int padX = s_dirCenterPointX;
                int padY = s_dirCenterPointY;
                // Frame 107 is the idle pad, drawn only when no direction is held.
                if (!s_pressedDir) {
                    s_virtualPad.PaintFrame(107, padX, padY, 0);
                }
                if (s_pressedDir) {
                    // Frames 108 to 111 follow the direction order UP, DOWN, LEFT, RIGHT, so only
                    // the held direction's frame is drawn.
                    for (int i = 0; i < COUNT_DIR; i++) {
                        if (s_pressedDir && s_curDir == i) {
                            s_virtualPad.PaintFrame(i + 108, padX, padY, 0);
                        }
                    }
                }
                if (s_pressedDir) {
                    int posX = GLLib.getCurPointerX();
                    int posY = GLLib.getCurPoniterY();
                    boolean isInDirPad = false;
                    // Reads only the first two touch points and takes the first one inside the
                    // valid ring.
                    if (Canvas.s_isMultiPointTouch) {
                        for (int i = 0; i < 2; i++) {
                            int px = Canvas.s_curMultiPointX[i];
                            int py = Canvas.s_curMultiPointY[i];
                            if (CheckPointInValidDirPad(px, py)) {
                                isInDirPad = true;
                                posX = px;
                                posY = py;
                                break;
                            }
                        }
                    }
                    // the stick snaps back to the center when no touch is on the pad
                    if (!isInDirPad && !CheckPointInValidDirPad(posX, posY)) {
                        posX = s_dirCenterPointX;
                        posY = s_dirCenterPointY;
                    }
                    // Frame 117 follows the touch on the valid pad area, if any.
                    s_virtualPad.PaintFrame(117, posX, posY, 0);
                }
                // Frame 112 while fire is held, 113 otherwise, drawn at the icon's center. With
                // ICON_SIZE 87 that is the stored corner plus 43 on each axis.
                if (s_DrawFireIcon) {
                    int frame = 113;
                    if (s_pressedIcon) {
                        frame = 112;
                    }
                    s_virtualPad.PaintFrame(frame, s_iconPos[0] + (ICON_SIZE >> 1), s_iconPos[1] + (ICON_SIZE >> 1), 0);
                }
            }
        }
    }
    /**
     * The softkey text row sits at softkeyY + 15, which is 16.
     */
    private static final int softkeyY = 1;

    /**
     * Returns at once and draws nothing; the softkey backgrounds are painted in SoftKey_Draw.
     */
    public static void SoftKey_DrawBG() {
        return;
    }

    /**
     * Draws the softkey background frame and the string for text index, and turns the text red
     * while the current touch lies on that softkey. Any soft value other than LEFT_SOFTKEY or
     * RIGHT_SOFTKEY only sets up the rectangles.
     */
    public static void SoftKey_Draw(int soft, int index) {
        String str = zServiceText.GetString(index);
        int posy = softkeyY + 15;
        int posx = 0;

        // The rectangles are built on the first call and reused, so the right one keeps the screen
        // width from that call: 62 by 33 at the top-left and top-right corners.
        if (s_sysHotkeyRect[LEFT_SOFTKEY] == null) {
            s_sysHotkeyRect[LEFT_SOFTKEY] = new int[4];
            s_sysHotkeyRect[LEFT_SOFTKEY][0] = 1;
            s_sysHotkeyRect[LEFT_SOFTKEY][1] = 1;
            s_sysHotkeyRect[LEFT_SOFTKEY][2] = SOFTKEY_W;
            s_sysHotkeyRect[LEFT_SOFTKEY][3] = SOFTKEY_H;
        }
        if (s_sysHotkeyRect[RIGHT_SOFTKEY] == null) {
            s_sysHotkeyRect[RIGHT_SOFTKEY] = new int[4];
            s_sysHotkeyRect[RIGHT_SOFTKEY][0] = zGame.GetScreenWidth() - SOFTKEY_W;
            s_sysHotkeyRect[RIGHT_SOFTKEY][1] = 0;
            s_sysHotkeyRect[RIGHT_SOFTKEY][2] = SOFTKEY_W;
            s_sysHotkeyRect[RIGHT_SOFTKEY][3] = SOFTKEY_H;
        }
        int pointX = zGame.getCurPointerX();
        int pointY = zGame.getCurPoniterY();
        switch (soft) {
            case LEFT_SOFTKEY:
                if (s_virtualPad != null) {
                    s_virtualPad.PaintFrame(115, 0, 0, 0);
                }
                posx = 0 + (SOFTKEY_W >> 1);
                // The red palette applies only while s_touchScreen is set and the pointer is
                // inside this softkey's rectangle.
                if (s_touchScreen && zGame.Math_PointInRect(pointX, pointY, s_sysHotkeyRect[LEFT_SOFTKEY])) {
                    zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_RED_B_BLACK);
                }
                zGame.MainFont.DrawString(GLLib.g, str, posx, posy, 3);
                break;
            case RIGHT_SOFTKEY:
                if (s_virtualPad != null) {
                    s_virtualPad.PaintFrame(115, zGame.GetScreenWidth() - SOFTKEY_W, 0, 0);
                }
                posx = zGame.GetScreenWidth() - (SOFTKEY_W >> 1);
                if (s_touchScreen && zGame.Math_PointInRect(pointX, pointY, s_sysHotkeyRect[RIGHT_SOFTKEY])) {
                    zGame.MainFont.SetCurrentPalette(zGame.FONTS_COLOR_RED_B_BLACK);
                }
                zGame.MainFont.DrawString(GLLib.g, str, posx, posy, 3);
                break;
        }
    }
    /**
     * Values for s_needDrawGameShop; only GAME_SHOP_DRAW makes DrawGameShop paint.
     */
    public static final int GAME_SHOP_INIT = -99;
    public static final int GAME_SHOP_DRAW = 1;
    public static final int GAME_SHOP_NOT_DRAW = 2;
    public static final int SHOP_ICON_SIZE = 60;
    public static final int ICON_SIZE = 87;
    public static final int HOTKEY_SIZE = 40;
    public static final int SYS_HOTKEY_COUNT = 4;
    public static final int LEFT_SOFTKEY = 0;
    public static final int RIGHT_SOFTKEY = 1;
    public static final int GAME_SHOP = 3;
    public static final int SOFTKEY_OFFSET = 0;
    /**
     * Turns on the debug outlines in Draw.
     */
    private static boolean show_collision = false;
    /**
     * Starts at GAME_SHOP_INIT, so no shop button is drawn until it is set to GAME_SHOP_DRAW.
     */
    public static int s_needDrawGameShop = GAME_SHOP_INIT;
    public static zSprite s_sprShop;
    public static final int SHOP_SPR_ID = 6;
    public static int s_pressPadAttackDelayTime = 0;

    /**
     * The shop button's rectangle, with its top-left at (screenWidth, screenHeight) and 60 pixels
     * wide and high, is fixed by the first call that draws, and PointReleaseFullTouch tests taps
     * against it. If zServiceSprite returns null, nothing is drawn and the fetch is tried again on
     * the next call.
     */
    public static void DrawGameShop(int screenWidth, int screenHeight) {
        if (GAME_SHOP_DRAW == s_needDrawGameShop) {
            // Created only once, so later calls with other arguments do not move the button.
            if (s_sysHotkeyRect[GAME_SHOP] == null) {
                s_sysHotkeyRect[GAME_SHOP] = new int[4];
                s_sysHotkeyRect[GAME_SHOP][0] = screenWidth;
                s_sysHotkeyRect[GAME_SHOP][1] = screenHeight;
                s_sysHotkeyRect[GAME_SHOP][2] = SHOP_ICON_SIZE;
                s_sysHotkeyRect[GAME_SHOP][3] = SHOP_ICON_SIZE;
            }
            if (s_sprShop == null) {
                s_sprShop = zServiceSprite.Get(SHOP_SPR_ID);
            }
            if (s_sprShop != null) {
                int frame = 0;
                // Frame 1 shows the pressed look while the current touch is inside the button.
                if (s_touchScreen && zGame.Math_PointInRect(zGame.getCurPointerX(), zGame.getCurPoniterY(), s_sysHotkeyRect[GAME_SHOP])) {
                    frame = 1;
                }
                s_sprShop.PaintFrame(frame, s_sysHotkeyRect[GAME_SHOP][0], s_sysHotkeyRect[GAME_SHOP][1], 0);
            }
        }
    }
    
    /**
     * Polls the current touch each frame and keeps the held direction key in step with it. It
     * first counts down the attack delay and acts only while s_touchScreen is set.
     */
    public static void UpdateDirPad() {
        int x = zGame.getCurPointerX();
        int y = zGame.getCurPoniterY();
        int px = 0;
        int py = 0;
        int dir = -1;

        if (s_pressPadAttackDelayTime > 0) {
            s_pressPadAttackDelayTime -= GLLib.s_Tick_Paint_FrameDT;
        }

        // In multi-touch mode the first point that gives a direction wins. When a direction is
        // already held, the first point yields it by the GetDir rule.
        if (s_touchScreen) {
            if (Canvas.s_isMultiPointTouch) {
                int len = Canvas.s_curMultiPointX.length;
                for (int i = 0; i < len; i++) {
                    px = Canvas.s_curMultiPointX[i];
                    py = Canvas.s_curMultiPointY[i];
                    dir = GetDir(px, py);
                    if (dir != -1) {
                        break;
                    }
                }
            } else {
                dir = GetDir(x, y);
            }
            if ((dir != -1)) {
                // Holds off direction changes while the pad is disabled by a fire press or the
                // attack delay is still running.
                if (s_pressedDirEnable && s_pressPadAttackDelayTime <= 0) {
                    if ((dir != s_curDir) || (s_curDir == -1)) {
                        // Releases the old key before pressing the new one so that two direction
                        // keys are never held. When nothing was held, s_curDir is -1 and the
                        // release goes out with -9999.
                        zGlobal.game.keyReleased(GetTransKey(s_curDir));
                        s_pressedDir = true;
                        s_curDir = dir;
                        zGlobal.game.keyPressed(GetTransKey(s_curDir));
                    }
                }
            } else {
                // A -1 from GetDir comes only when nothing is held, so this branch clears a stale
                // s_pressedDir and releases every direction key.
                if (s_pressedDir || s_curDir != -1) {
                    s_pressedDir = false;
                    s_curDir = -1;
                    CleanTouchDir();
                }
            }
        }
    }

    /**
     * Releases all four direction keys whatever s_curDir is, and leaves s_curDir and s_pressedDir
     * unchanged.
     */
    public static void CleanTouchDir() {
        for (int i = 0; i < COUNT_DIR; i++) {
            zGlobal.game.keyReleased(GetTransKey(i));
        }
    }

    public static void CleanTouchDir(int dir) {
        zGlobal.game.keyReleased(GetTransKey(dir));
    }
    public static boolean s_touchScreen = false;
    public static boolean s_dragged = false;
    public static boolean s_pressed = false;
    /**
     * Rectangles indexed by LEFT_SOFTKEY, RIGHT_SOFTKEY and GAME_SHOP; this class fills slots 0, 1
     * and 3, and each stays null until first drawn.
     */
    public static int[][] s_sysHotkeyRect = new int[SYS_HOTKEY_COUNT][];

    /**
     * Handles a press (bPress true) or a release at (px,py) in two stages. First it decides which
     * control wins when the pad and the fire icon are both involved, using s_firstPress; a pad
     * touch while the pad is disabled, or an icon touch while fire is disabled, returns early.
     * Then it sends key presses for a press, or releases for a release. One point can hit both
     * controls, because the icon test only checks the lower-right quadrant and dir keeps the held
     * direction.
     */
    public static void PointPressPadAttack(boolean bPress, int px, int py) {
        if (isShow()) {
            int dir = -1;
            int icon = -1;
            short[] arrPos = GetIconPos();
            dir = GetDir(px, py);
            // Only the lower bounds are tested, so any point at or right of and below the icon's
            // corner counts as FIRE.
            if (px >= arrPos[0] && py >= arrPos[1]) {
                icon = FIRE;
            }
            // In multi-touch mode the two controls can be held together, with s_firstPress
            // recording which came first.
            if (Canvas.s_isMultiPointTouch) { // multi
                if (dir != -1) {
                    if (!s_pressedDirEnable) {
                        return;
                    }
                    if (s_firstPress < 0) {
                        s_firstPress = FIRST_PRESS_DIR;
                    } else if (s_firstPress == FIRST_PRESS_ICON) {
                        if (s_pressedIcon) {
                            s_pressedIcon = false;
                            zGlobal.game.keyReleased(53);
                        }
                        s_pressPadAttackDelayTime = 0;
                    }
                }
                if (icon >= 0) {
                    if (!s_pressedIconEnable) {
                        return;
                    }
                    if (s_firstPress < 0) {
                        s_firstPress = FIRST_PRESS_ICON;
                    } else if (s_firstPress == FIRST_PRESS_DIR) {
                        s_pressedDirEnable = false;
                        s_pressedDir = false;
                        s_curDir = -1;
                        CleanTouchDir();
                        s_firstPress = FIRST_PRESS_ICON;
                    }
                }
            } else { // single
                // In single-touch mode a pad touch after fire takes over fully, releasing key 53
                // and becoming the first press.
                if (dir != -1) {
                    if (!s_pressedDirEnable) {
                        return;
                    }
                    if (s_firstPress < 0) {
                        s_firstPress = FIRST_PRESS_DIR;
                    } else if (s_firstPress == FIRST_PRESS_ICON) {
                        if (s_pressedIcon) {
                            s_pressedIcon = false;
                            zGlobal.game.keyReleased(53);
                        }
                        s_firstPress = FIRST_PRESS_DIR;
                        s_pressPadAttackDelayTime = 0;
                    }
                }
                if (icon >= 0) {
                    if (!s_pressedIconEnable) {
                        return;
                    }
                    // Any fire touch after a first press disables the pad and releases every
                    // direction key.
                    if (s_firstPress < 0) {
                        s_firstPress = FIRST_PRESS_ICON;
                    } else {
                        s_pressedDirEnable = false;
                        s_pressedDir = false;
                        s_curDir = -1;
                        CleanTouchDir();
                    }
                }
            }

            // Sends the press only for a control still enabled after the arbitration above.
            if (bPress) {
                // The same release-then-press order as UpdateDirPad, so a press on the held
                // direction sends no key.
                if ((dir != -1) && ((dir != s_curDir) || (s_curDir == -1))) {
                    if (s_pressedDirEnable) {
                        zGlobal.game.keyReleased(GetTransKey(s_curDir));
                        s_pressedDir = true;
                        s_curDir = dir;
                        zGlobal.game.keyPressed(GetTransKey(s_curDir));
                    }
                }

                if (icon >= 0) {
                    if (s_pressedIconEnable) {
                        s_pressedIcon = true;
                        s_pressPadAttackDelayTime = 0;
                        // In multi-touch mode fire also releases the held direction key and sets
                        // the attack delay to 500, so UpdateDirPad waits before pressing a
                        // direction again.
                        if (Canvas.s_isMultiPointTouch) {
                            zGlobal.game.keyReleased(GetTransKey(s_curDir));
                            s_pressPadAttackDelayTime = PRESS_PAD_ATTACK_DELAY_TIME;
                        }
                        zGlobal.game.keyPressed(53);
                    }
                }
            } else {
                // A multi-touch release must find out which finger lifted, since other fingers may
                // still be down.
                if (Canvas.s_isMultiPointTouch) { // multi
                    // Because dir keeps the held direction, any release while a direction is held
                    // is handled here as a pad release.
                    if (dir != -1) {
                        if (s_pressedDir) {
                            zGlobal.game.keyReleased(GetTransKey(s_curDir));
                            s_pressedDir = false;
                            s_curDir = -1;
                        }
                        if (s_firstPress == FIRST_PRESS_DIR) {
                            if (s_pressedIcon) {
                                s_firstPress = FIRST_PRESS_ICON;
                            } else {
                                s_firstPress = -1;
                            }
                        }
                    } else {
                        // Lifting from the fire icon releases key 53 and re-enables the pad that a
                        // fire press disabled.
                        if ((px >= arrPos[0]) && (py >= arrPos[1])) { // icon
                            if (s_pressedIcon) {
                                s_pressedIcon = false;
                                zGlobal.game.keyReleased(53);
                                s_pressedDirEnable = true;
                            }
                            if (s_firstPress == FIRST_PRESS_ICON) {
                                if (s_pressedDir) {
                                    s_firstPress = FIRST_PRESS_DIR;
                                } else {
                                    s_firstPress = -1;
                                }
                            }
                        } else { // other
                            // The release was on neither control, so the remaining touch points
                            // are scanned, and a control with no point still on it is released.
                            int len = Canvas.s_curMultiPointX.length;
                            int index = -1;
                            if (s_pressedDir) {
                                for (int i = 0; i < len; i++) {
                                    px = Canvas.s_curMultiPointX[i];
                                    py = Canvas.s_curMultiPointY[i];
                                    if (GetDir(px, py) != -1) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index < 0) {
                                    zGlobal.game.keyReleased(GetTransKey(s_curDir));
                                    s_pressedDir = false;
                                    s_curDir = -1;
                                }
                            }

                            index = -1;
                            if (s_pressedIcon) {
                                for (int i = 0; i < len; i++) {
                                    px = Canvas.s_curMultiPointX[i];
                                    py = Canvas.s_curMultiPointY[i];
                                    if ((px >= arrPos[0]) && (py >= arrPos[1])) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index < 0) {
                                    s_pressedIcon = false;
                                    zGlobal.game.keyReleased(53);
                                    s_pressedDirEnable = true;
                                    if (s_firstPress == FIRST_PRESS_ICON) {
                                        if (s_pressedDir) {
                                            s_firstPress = FIRST_PRESS_DIR;
                                        } else {
                                            s_firstPress = -1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else { // single
                    // In single-touch mode any release lets go of both the direction and fire, and
                    // hands s_firstPress to whichever is still marked held.
                    if (s_pressedDir) {
                        zGlobal.game.keyReleased(GetTransKey(s_curDir));
                        s_pressedDir = false;
                        s_curDir = -1;
                        if (s_firstPress == FIRST_PRESS_DIR) {
                            if (s_pressedIcon) {
                                s_firstPress = FIRST_PRESS_ICON;
                            } else {
                                s_firstPress = -1;
                            }
                        }
                    }
                    if (s_pressedIcon) {
                        s_pressedIcon = false;
                        zGlobal.game.keyReleased(53);
                        s_pressedDirEnable = true;
                        if (s_firstPress == FIRST_PRESS_ICON) {
                            if (s_pressedDir) {
                                s_firstPress = FIRST_PRESS_DIR;
                            } else {
                                s_firstPress = -1;
                            }
                        }
                    }
                }
            }
        }
    }

    // maps a pad direction to the numeric keypad codes 2, 8, 4 and 6
    private static int GetTransKey(int dir) {
        // -9999 is returned for any value outside UP..RIGHT, including -1 when no direction is
        // held.
        int rekey = -9999;
        switch (dir) {
            case UP:
                rekey = 50;
                break;
            case DOWN:
                rekey = 56;
                break;
            case LEFT:
                rekey = 52;
                break;
            case RIGHT:
                rekey = 54;
                break;
        }
        return rekey;
    }

    /**
     * Only records that a drag happened; it does not move the pad direction, which UpdateDirPad
     * polls.
     */
    public static void PointDraggedFullTouch(int px, int py) {
        s_dragged = true;
    }

    /**
     * Sends the press through the pad and fire logic before setting s_pressed.
     */
    public static void PointPressFullTouch(int px, int py) {
        PointPressPadAttack(true, px, py);
        s_pressed = true;
    }
    public static final int BIG_MAP = 2;
    private static final int HOTKEY_SIZE_TEMP = 60;

    /**
     * Checks the shop button first, then the running menu, then the Hud hotkeys, and acts on at
     * most one of them. The release is always passed to PointPressPadAttack afterwards.
     */
    public static void PointReleaseFullTouch(int px, int py) {
        s_pressed = false;

        // The shop opens only while the world state is WS_RUNING, and the check is skipped until
        // DrawGameShop has created the rectangle.
        if (s_sysHotkeyRect[GAME_SHOP] != null && zGame.Math_PointInRect(px, py, s_sysHotkeyRect[GAME_SHOP])
                && zGame.m_State == zGame.WS_RUNING) {
            // Opening is blocked while any panel, payment, dialog, cinematic, QTE or menu is
            // running; otherwise the Hud is disabled before PopMenu(200, ...) opens the shop menu.
            if (!(bPanel.isPanelRunning || PayWrapper.s_isRunning
                    || zGame.isDialogRunning || zGame.Cinematics.isPlaying()
                    || zQTE.s_isRunning || zMenu.s_isRunning)) {
                zGame.SetHudEnable(false);
                zGame.PopMenu(200, zGame.world.GetGUID());
            }

        } else if (zMenu.s_isRunning) {
            if (!zQTE.s_isRunning) {
                // In a cross menu only taps within 20 pixels above or below the touch row count.
                // With menuX 240 and item width 100, px up to 190 posts {1,1024}, px from 290
                // posts {1,4096}, and anything between posts {1,32}.
                if (zMenu.IsCrossMenu()) {
                    int keyParams[] = null;
                    int menuX = zMenu.GetMenuPosX();
                    short[] posy = zMenu.GetMenuTouchYRect();
                    if (py >= (posy[0] - 20)
                            && py <= (posy[0] + 20)) {
                        if (px <= (menuX - (zMenu.GetMenuItemWidth() >> 1))) {
                            keyParams = new int[]{1, 1024};
                        } else if (px >= (menuX + (zMenu.GetMenuItemWidth() >> 1))) {
                            keyParams = new int[]{1, 4096};
                        } else {
                            keyParams = new int[]{1, 32};
                        }
                        zMsg.PostMsg(zMsg.Create(zMsg.MSG_KEY, keyParams, null, -1, -1));
                    }
                } else {
                    // Other menus post {1,32} with the selected index, and nothing is posted when
                    // no item is selected.
                    if (zMenu.s_curIndex >= 0) {
                        int temp[] = {1, 32, zMenu.s_curIndex};
                        zMsg.PostMsg(zMsg.Create(zMsg.MSG_KEY, temp, null, -1, -1));
                    }
                }
            }
        } else if (zGame.Hud.HasFlag(16)) {
            int[] hotkeyPos = zHotkey.getHotKeyPos();

            int curx = 0, cury = 0;
            // Taps are tested against 60-pixel squares with inclusive edges, larger than the
            // 40-pixel outlines the debug draw shows.
            int size_temp = HOTKEY_SIZE_TEMP;
            if (hotkeyPos != null) {
                int length = hotkeyPos.length;
                for (int i = 0; i < (length >> 1); i++) {
                    curx = hotkeyPos[i << 1];
                    cury = hotkeyPos[(i << 1) + 1];
                    // Presses the canvas key of the first hotkey hit and stops; no matching
                    // release is sent here.
                    if (px >= curx && px <= curx + size_temp && py >= cury && py <= cury + size_temp) {
                        zGlobal.game.keyPressed(zHotkey.getCanvasKey(i));
                        break;
                    }
                }
            }
        }
        // Runs after every branch above, so a tap on the shop, a menu or a hotkey still releases
        // any pad or fire key it covers.
        PointPressPadAttack(false, px, py);
    }
}
