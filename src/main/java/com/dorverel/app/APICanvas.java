/*
 * Runs a sequence of logo, dialog and payment stages on a full-screen canvas, driven by sections
 * of JYWrapper.INI. run() repaints and then calls EngineUpdate about every 100 ms. EngineUpdate
 * and EnginePaint dispatch on the stage type stored in StageIntParam, and each section's "N" key
 * names the following section, starting from "BEG". StageInit loads a section's sprites, prompts,
 * sounds and key-to-result table into shared static arrays, and StageFinal releases them, so one
 * stage must be finished before the next is initialised. Key presses reach the update loop through
 * a small ring queue, and a missing section ends the flow by returning to the game or exiting.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zSprite;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/** 畫面跟執行緒
 *
 */
public class APICanvas extends Canvas implements Runnable

{
  
 
	/**
	 * Name of the INI section for the running stage. When it is null, the next EngineUpdate starts
	 * again at "BEG" through StageNext. Wait spins for as long as it keeps a given value.
	 */
	public static String CurrentStageName;
    
    /**
     * Values of a section's "T" key, which StageInit, StageFinal, EngineUpdate and EnginePaint
     * switch on. Any other value, including STAGE_TYPE_QUIT, gets no type-specific work in those
     * switches.
     */
    public static final int STAGE_TYPE_QUIT       = 0xFF;
    public static final int STAGE_TYPE_LOGO	    = 1;
    public static final int STAGE_TYPE_DIALOG	    = 2;
    public static final int STAGE_TYPE_PAY	    = 3;
    
    /**
     * Slots of StageIntParam: the current stage type, and the logo countdown in milliseconds.
     * PI_STR_MAX is 0, so StageStrParam is created with no slots.
     */
    public static final int PI_INT_TYPE		= 0;
    public static final int PI_INT_REMAINING	= 1;
    public static final int PI_INT_MAX		= 2;
    public static final int PI_STR_MAX		= 0;
    
    public static final int RESULT_TYPE_KEY_CODE	= 0;
    public static final int RESULT_TYPE_PAY_RET	= 1;
    
    public static final int SI_PAY_PROMPT		= 0;
    
    /**
     * StageIntResult slot 0 receives the result that KeyResultGet maps from a dialog or pay key
     * press.
     */
    public static final int MAX_RESULT_COUNT		= 2;
    private static int[] StageIntParam				= new int[PI_INT_MAX];
    private static String[] StageStrParam			= new String[PI_STR_MAX];
    public static int[] StageIntResult			= new int[MAX_RESULT_COUNT];
    public static String[] StageStrResult			= null; 
    
    
    /**
     * StageEndAction decides what StageInit does when the next section does not exist: give
     * control back to the game, or clear bRunning so run() opens StageEndURL (if set) and destroys
     * the MIDlet.
     */
    public static final int STAGE_END_ACTION_RETURN_GAME	= 0;
    public static final int STAGE_END_ACTION_EXIT		= 1;
    
    public static int StageEndAction;
    public static String    StageEndURL = null;
    
    /**
     * Canvas shown again when a pay stage completes. StartStage keeps it until the flow ends;
     * StartPay clears it as soon as the stage has started.
     */
    public static Canvas ReturnCanvas = null;
    private int m_bgColor=0x000000;
    /**
     * Graphics stored by the first paint. StageInit draws through it when returning to the game,
     * so at least one paint must have happened before that path runs.
     */
    public static Graphics s_g = null;
    public static boolean s_textOutScreen = false; // text height大於螢幕高度
    /**
     * Scroll offset of dialog content lines in pixels. It starts at 0 and moves in 8-pixel steps
     * toward -s_textOffsetYMax; negative values shift the text upward.
     */
    public static int s_textOffsetY = 0;
    public static int s_textOffsetYMax = 0;
    /**
     * A value of -1 means no prompt line is treated as scrolling content.
     */
    private static int s_titleAndSoftStartIndex = -1;  // 文字內容結束的index

    /**
     * RGB colours selected by the colour prefixes in getStringColor and used for the title and bar
     * backgrounds in PromptDraw.
     */
    private static int TITLE_COLOR = 0x20547A;
    private static int SOFTKEY_COLOR = 0x133272;
    private static int PAY_COLOR = 0xFF720E;
    private static int DES_COLOR = 0x323232;
    private static int TITLE_SOFTKEY_BG_COLOR = 0x9BC4E3;
    public static APICanvas _self = null;

    /**
     * The same font both measures lines in wrapText and draws them in PromptDraw, so wrap widths
     * match the drawn width.
     */
    static Font m_font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    
    //--------------------------------------------------------------------
    // Sprite
    
    static zSprite[] SprAll=null;
    /**
     * Parallel per-sprite arrays filled by SprLoad. X and Y are percentages of the screen; AFrame
     * is the current frame and AFrameTime counts updates spent on that frame.
     */
    static int Spr_Count=0;
    static byte[] Spr_X=null;
    static byte[] Spr_Y=null;
    static byte[] Spr_Anchor=null;
    static int[] Spr_AFrame=null;
    static int[] Spr_AFrameTime=null;
    
    
    //--------------------------------------------------------------------
    // Sound
    
    static int Sound_Count=0;
    /**
     * Per-sound resource names and the players started for them; Sound_Count gives the valid
     * length.
     */
    static String[] Sound_Name=null;
    static String[] Sound_Fmt=null;
    static Player[] Sound_Player=null;
    

    
    //--------------------------------------------------------------------
    // Dialog
    
    static int Dlg_Key_Count=0;
    /**
     * Key code and result pairs read from K<i> and R<i>, searched in order by KeyResultGet.
     */
    static int[] Dlg_Key_Code=null;
    static int[] Dlg_Key_Result=null;
    static int Dlg_Prompt_Count=0;
    /**
     * Lines drawn by PromptDraw. Each has an X as a percent of screen width, a Y in pixels, a
     * Graphics anchor and an RGB colour.
     */
    static String[] Dlg_Prompt=null;
    static byte[] Dlg_Prompt_X=null;
    static short[] Dlg_Prompt_Y=null;
    static byte[] Dlg_Prompt_Anchor=null;
    static int[] Dlg_Prompt_Color=null;
    public static String sDummy ="";
    
    //--------------------------------------------------------------------
    // Pay
    
    public static int Pay_Idx;
    public static String PaySectionName;
    public static String Pay_OPCode;
    public static String Pay_ItemID;
    public static int Pay_Points;
    public static PayWrapper pay;
    
    //--------------------------------------------------------------------
    // Message Queue
    
    public static final int MAX_MSGQUEUE					= 16;
    /**
     * Ring buffer of key codes in which 0 marks an empty slot. PutMsg only writes into an empty
     * slot at MQ_Tail and GetMsg clears the slot at MQ_Head. A full queue therefore drops new
     * keys, and a key code of 0 cannot be told apart from empty.
     */
    public static int[] MsgQueue							= new int[MAX_MSGQUEUE];
    public static int MQ_Head								= 0;
    public static int MQ_Tail								= 0;
    
    
    //--------------------------------------------------------------------
    // Mem Pool
    
    public static Hashtable _Pools = null;
    /**
     * Hashtable from a Class to an Object array of pooled instances.
     */
    public static int		MAX_POOL_SIZE=10;
    
    /**
     * Creates the table only once, so calling it again keeps the existing pools and only changes
     * MAX_POOL_SIZE.
     */
    public static void PoolInit(int InitialSize)
    {
	if(_Pools==null)
	{
	    _Pools = new Hashtable();
	}
	MAX_POOL_SIZE=InitialSize;
    }
    
    /**
     * Clears and then drops the table; PoolInit must run again before any other pool call.
     */
    public static void PoolFinal()
    {
	PoolPurgeAll();
	_Pools = null;
    }
    
    /**
     * Requires PoolInit to have run first; with _Pools null this call throws.
     */
    public static void PoolPurgeAll()
    {
	_Pools.clear();
    }
    
    /**
     * Nulls every slot of the array stored for cls but leaves the array in the table. A class with
     * no entry is ignored.
     */
    public static void PoolPurge(Class cls)
    {
	Object [] ObjPool=(Object [])_Pools.get(cls);
	if(ObjPool==null) return;
	for(int i=ObjPool.length-1; i>=0; i--)
	{
	    ObjPool[i]=null;
	}
    }
    
    //--------------------------------------------------------------------
    
    public boolean bRunning=true;
    /**
     * When set, run() only sleeps in 100 ms steps. showNotify clears it, and StageInit sets it
     * when handing control back to the game.
     */
    public boolean bSleeping=false;
    /**
     * LastTick stays 0 until the first frame, so the first measured interval is 0.
     */
    public long LastTick=0;
    public long CurTick=0;
    
    
    //--------------------------------------------------------------------
    // 
    public boolean bGetTrueScreenSize=false;
    
    private void StageInit_Logo(String SecName)
    {
	// Key "D" is the logo duration in milliseconds, counted down by EngineUpdate_Logo.
	StageIntParam[PI_INT_REMAINING]=JYWrapper.INI.GetInt(SecName,"D");
    }
    
    
    private void StageFinal_Logo(String stageName)
    {
	// StageFinal releases prompts and sprites again after this call; a second release of already
	// cleared arrays does nothing.
	PromptRelease();
	SprRelease();
    }
    
    public void EngineUpdate_Logo(long interval)
    {
	// Subtracts the real elapsed time passed in from run(). For example, with D=1500 and intervals
	// of 100 ms, the stage advances on the 15th update.
	StageIntParam[PI_INT_REMAINING]-=interval;
	if(StageIntParam[PI_INT_REMAINING]<=0)
	{
	    StageNext();
	}
	else
	{
	    SprUpdate(interval);
	}
    }
    
    /**
     * Nothing is drawn here; logo screens appear through SprDraw and PromptDraw, which EnginePaint
     * calls after this method.
     */
    private void EnginePaint_Logo(Graphics g)
    {
	
    }
    
    //--------------------------------------------------------------------
    // SPRITES */
    
    private static void SprLoad(String SecName)
    {
	// Reads sprite count "AC", then for each sprite the resource "S<i>", its position
	// "AX<i>"/"AY<i>" and anchor "AA<i>". Any exception sets Spr_Count to 0, so update and draw
	// skip the sprites.
	try
	{
	    Spr_Count=JYWrapper.INI.GetInt(SecName,"AC");
	    if(Spr_Count>0)
	    {
	    SprAll=new zSprite[Spr_Count];
	    
	    Spr_X=new byte[Spr_Count];
	    Spr_Y=new byte[Spr_Count];
	    Spr_Anchor=new byte[Spr_Count];
	    Spr_AFrame=new int[Spr_Count];
	    Spr_AFrameTime=new int[Spr_Count];
	    
	    for(int i=0; i<Spr_Count; i++)
	    {
		SprAll[i]=new zSprite();
		// Goes through _self, so the constructor must have run before any stage is initialised.
		_self.SprDirectLoad(SprAll[i],JYWrapper.INI.GetStr(SecName,"S"+i));
		
		// Positions are narrowed to byte, so only values up to 127 survive unchanged; percentages
		// from 0 to 100 fit.
		Spr_X[i]=(byte)JYWrapper.INI.GetInt(SecName,"AX"+i);
		Spr_Y[i]=(byte)JYWrapper.INI.GetInt(SecName,"AY"+i);
		Spr_Anchor[i]=(byte)JYWrapper.INI.GetInt(SecName,"AA"+i);
	    }
	    
	}
        } catch (Exception e) { Spr_Count=0; }
    }
    
    private static void SprRelease()
    {
        try{
        // Spr_AFrame and Spr_AFrameTime are left allocated; the next SprLoad replaces them.
        for(int i=0; i<Spr_Count; i++)
        {
            SprAll[i]=null;
        }
        
        Spr_Count=0;
        
        SprAll=null;
        Spr_X=null;
        Spr_Y=null;
        Spr_Anchor=null;
        } catch (Exception e) { }
    }
    
    private static void SprDraw(Graphics g)
    {
	// With no sprites, the screen is blanked to black first. When prompts exist, PromptDraw covers
	// the whole screen in white afterwards anyway.
	if(Spr_Count<=0)
	{
	    g.setColor(0x000000);
	    g.setClip(0,0,JYWrapper.SCR_WIDTH,JYWrapper.SCR_HEIGHT);
	    g.fillRect(0,0,JYWrapper.SCR_WIDTH,JYWrapper.SCR_HEIGHT);
	}
	
	
	
	
	if (JYWrapper.SCR_WIDTH > 240) {
	    
	    // On screens wider than 240, X percentages map onto a centred 240-pixel band. For example,
	    // width 360 gives offset 60, so AX=50 lands at 120+60=180.
	    int offset = (JYWrapper.SCR_WIDTH - 240) / 2;
	    for(int i=0; i<Spr_Count;i++)
		SprAll[i].PaintAFrame(g,0,Spr_AFrame[i],(Spr_X[i]*240/100)+offset,JYWrapper.SCR_HEIGHT*Spr_Y[i]/100,Spr_Anchor[i]);
	} else {
	    for(int i=0; i<Spr_Count;i++)
		SprAll[i].PaintAFrame(g,0,Spr_AFrame[i],JYWrapper.SCR_WIDTH*Spr_X[i]/100,JYWrapper.SCR_HEIGHT*Spr_Y[i]/100,Spr_Anchor[i]);
	}
    }
    
    private static void SprUpdate(long interval) {
        // Counts one tick per call, not milliseconds. A frame advances once its count reaches
        // GetAFrameTime, and the frame index wraps to 0 after the last frame of animation 0.
        for (int i = 0; i < Spr_Count; i++) {
            int len = SprAll[i].GetAFrameTime(0,Spr_AFrame[i]);
            Spr_AFrameTime[i]++;
            if(Spr_AFrameTime[i]>=len) {
                Spr_AFrameTime[i]=0;
                Spr_AFrame[i]++;
                if(Spr_AFrame[i]>=SprAll[i].GetAFrames(0)) Spr_AFrame[i]=0;
            }
        }
    }
    
    //--------------------------------------------------------------------
    // SOUND */
    
    private static void SoundLoad(String SecName)
    {
	// Reads count "SC" and names "SND<i>", then starts every sound at once through SoundDraw.
	Sound_Count =JYWrapper.INI.GetInt (SecName,"SC");
	
	if(Sound_Count>0)
	{
	    Sound_Name   =new String[Sound_Count];
	    Sound_Player =new Player[Sound_Count];
	    Sound_Fmt	=new String[Sound_Count];
	    
	    for(int i=0; i<Sound_Count; i++)
	    {
		Sound_Name[i] = JYWrapper.INI.GetStr(SecName,"SND"+i);
	    }
	}
	
	SoundDraw(null);
    }
    
    private static void SoundRelease()
    {
	for(int i=0; i<Sound_Count; i++)
	{
	    try
	    {
		if(Sound_Player[i]!=null)
		{
		    // The checks run one after another: stop leaves a started player PREFETCHED,
		    // deallocate then leaves it REALIZED, and close ends it. This lets a playing sound
		    // pass through all three steps in one go.
		    if(Sound_Player[i].getState()==Player.STARTED)
		    {
			Sound_Player[i].stop();
		    }
                    
                    if(Sound_Player[i].getState()==Player.PREFETCHED)
		    {
			Sound_Player[i].deallocate();
		    }
                            
		    if(Sound_Player[i].getState()==Player.REALIZED)
		    {
			Sound_Player[i].close();
		    }
		    
		    // A failure on one player is printed and the loop moves on to the remaining players.
		    Sound_Player[i]=null;
		}
	    }
	    catch(Exception e) {  e.printStackTrace(); }
	}
	
	Sound_Player=null;
	Sound_Count=0;
	Sound_Name=null;
    }
    
    private static void SoundDraw(Graphics g)
    {
	for(int i=0; i<Sound_Count; i++)
	{
	    // Starts each sound at volume 60. A null result, for example when sound is disabled,
	    // leaves that slot empty.
	    Sound_Player[i] =SoundPlay(Sound_Name[i],Sound_Fmt[i],60);
	}
    }
    
    private static Player SoundPlay(String resName, String format,int volume)
    {
	// Returns null without touching the resource when sound is switched off.
	if(!JYWrapper.bEnableSound) return null;
	Player player = null;
	
	
	try
	{
	    InputStream is = GLLib.GetResourceAsStream("/"+resName);
	    // Reads the whole resource into memory so the header can be inspected and then replayed
	    // from a byte stream.
	    byte[] data = GLLib.optimizeISRead(is);
	    is.close();
	    
	    StringBuffer sb = new StringBuffer();
	    // The first four bytes pick the content type: "MThd" selects MIDI and "RIFF" selects WAV;
	    // any other header keeps the format argument. A resource shorter than four bytes throws
	    // and is caught below.
	    sb.append((char)data[0]);
	    sb.append((char)data[1]);
	    sb.append((char)data[2]);
	    sb.append((char)data[3]);
	    String magic = sb.toString();
	    
	    
	    if(magic.equals("MThd"))
		format="audio/midi";
	    else if(magic.equals("RIFF"))
		format="audio/x-wav";
	    
	    ByteArrayInputStream dis = new ByteArrayInputStream(data);
	    
	    player = Manager.createPlayer(dis,format);
	    
	    
	    // Realize must come before getControl can return the VolumeControl; the level uses the 0
	    // to 100 range of the media API.
	    player.realize();
	    VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
	    if (vc != null)
		vc.setLevel(volume);
	    player.prefetch();
	    player.start();
	    dis.close();
	    data=null;
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	    // Closes a player that was created but failed later, so it holds no resources, then
	    // reports failure with null.
	    if (player != null) player.close();
	    return null;
	}
	
	return player;
    }
    
    //--------------------------------------------------------------------
    // DIALOG */
    
    private static void KeyResultLoad(String SecName)
    {
	
	// Reads count "KC" and pairs "K<i>" (key) and "R<i>" (result). A count of 0 leaves the
	// previous arrays but makes them unreachable through Dlg_Key_Count.
	Dlg_Key_Count=JYWrapper.INI.GetInt(SecName,"KC");
	if(Dlg_Key_Count>0)
	{
	    
	    Dlg_Key_Code=new int[Dlg_Key_Count];
	    Dlg_Key_Result=new int[Dlg_Key_Count];
	    
	    for(int i=0; i<Dlg_Key_Count; i++)
	    {
		Dlg_Key_Code[i]=JYWrapper.INI.GetInt(SecName,"K"+i);
		Dlg_Key_Result[i]=JYWrapper.INI.GetInt(SecName,"R"+i);
	    }
	}
    }
    
    private static void KeyResultRelease()
    {
	Dlg_Key_Count=0;
	Dlg_Key_Code=null;
	Dlg_Key_Result=null;
    }
    
    private static int KeyResultGet(int vkcode)
    {
	int idx;
	// Returns the result of the first matching key code, or -1 when no entry matches.
	for(idx=0; idx<Dlg_Key_Count; idx++)
	{
	    if(Dlg_Key_Code[idx]==vkcode)
	    {
		return Dlg_Key_Result[idx];
	    }
	}
	return -1;
    }
    
    private static void PromptLoad(String SecName)
    {
	// Reads count "PC" and, for each line, text "P<i>", position "PX<i>"/"PY<i>", anchor "A<i>"
	// and colour "C<i>".
	Dlg_Prompt_Count=JYWrapper.INI.GetInt(SecName,"PC");
	if(Dlg_Prompt_Count>0)
	{
	    Dlg_Prompt=new String[Dlg_Prompt_Count];
	    Dlg_Prompt_X=new byte[Dlg_Prompt_Count];
	    Dlg_Prompt_Y=new short[Dlg_Prompt_Count];
	    Dlg_Prompt_Anchor=new byte[Dlg_Prompt_Count];
	    Dlg_Prompt_Color=new int[Dlg_Prompt_Count];
	    
	    for(int i=0; i<Dlg_Prompt_Count; i++)
	    {
		Dlg_Prompt[i]		=JYWrapper.INI.GetStr(SecName,"P"+i);
		Dlg_Prompt_X[i]     =(byte) JYWrapper.INI.GetInt(SecName,"PX"+i);
		Dlg_Prompt_Y[i]     =(short)JYWrapper.INI.GetInt(SecName,"PY"+i);
		Dlg_Prompt_Anchor[i]=(byte) JYWrapper.INI.GetInt(SecName,"A" +i);
		Dlg_Prompt_Color[i] =       JYWrapper.INI.GetInt(SecName,"C" +i);
	    }
	}
    }
    
    /************************************************************************
     Function :
	 Input    :
	 Return   :
	 Remark   :將字串特定行截掉
    *************************************************************************/
    
    public static String[] wrapText(String text, int maxWidth)
    {
	// Splits text into lines no wider than maxWidth pixels in m_font. left[k] and right[k] hold
	// the start and end index of line k, and left[0] stays 0. The fixed arrays hold at most 20
	// line starts.
	int len = 0;
	int[] left = new int[20];
	int[] right = new int[20];
	int i, cw, line = 1;
	for (i = 0; i < text.length(); i++)
	{ 
	    char ch = text.charAt(i);
	    cw = m_font.charWidth(ch);
	    
	    // Treats a literal backslash followed by 'n' as a line break and skips both characters.
	    // For example, a\nb (four characters) yields "a" and "b".
	    if( ch == '\\' && (i + 1 < text.length()) && text.charAt(i+1)== 'n' )
	    {
		right[line - 1] = i;
		left[line++] = i + 2;
		i++;
		
		len = 0;
		
	    }
	    else if(ch == '\n')
	    {
		right[line-1] = i;
		left[line++] = i + 1;
		len = 0;
	    }
	    else
	    {
		// Breaks before the current character once adding its width would reach maxWidth, so each
		// line stays narrower than maxWidth.
		if (len + cw >= maxWidth)
		{
		    right[line-1] = i;
		    left[line++] = i;
		    len = 0;
		}
		
		
		len += cw;
	    }
	}
	// Closes the last line at the end of the text; an empty text gives one empty line.
	right[line-1] = left[line] = text.length();
	
	String[] strs = new String[line];
	for (i = 0; i < line; i++)
	{
	    strs[i] = text.substring(left[i], right[i]);
	}
	return strs;
    }
    
    /************************************************************************
     Function :
     Input    :
     Return   :
     Remark   :將dialog資訊設好
     *************************************************************************/
    public static void PromptSimple(String title, String content, String midSoft, String lSoft, String rSoft)
    {
	// Builds the prompt arrays from a title, wrapped content and up to three soft-key labels, and
	// resets the scroll state. Content lines take indexes 0 to n-1, followed by the title, middle,
	// left and right labels in that order.
	s_textOutScreen = false;
	s_titleAndSoftStartIndex = -1;
	s_textOffsetYMax = 0;
	s_textOffsetY = 0;
	
	int i = 0;
	String[] contents = null;
	int strCount = 0;//包含中間軟體,左右軟體
	
	//計算是否超過播放框
	if(title!= null && !title.equals(""))
	{
	    strCount++;
	}
	if(content!= null && !content.equals(""))
	{
	    contents = wrapText(content,JYWrapper.SCR_WIDTH - 5);
	    strCount += contents.length;
	}
	// Only the title and content lines count toward the scroll decision; soft-key labels are added
	// to strCount after this check.
	int textHeight =  (m_font.getHeight() + 1) *strCount;
	
	// The visible text area excludes the top and bottom bars, each one font height plus one pixel
	// tall.
	int textViewH = JYWrapper.SCR_HEIGHT - ( ( m_font.getHeight() + 1) << 1);
	if(textHeight > textViewH)
	{
	    s_textOutScreen = true;
	    s_textOffsetYMax = textHeight - textViewH;
	}
	
	if(midSoft!= null && !midSoft.equals(""))
	{
	    strCount++;
	}
	if(lSoft!= null && !lSoft.equals(""))
	{
	    strCount++;
	}
	if(rSoft != null && !rSoft.equals(""))
	{
	    strCount++;
	}
	
	
	// With nothing to show, the previous prompt arrays remain current.
	if(strCount == 0)
	    return;
	String[] prompt =new String[strCount];
	byte[] x = new byte[strCount];
	short[] y = new short[strCount];
	byte[] anc = new byte[strCount];
	int[] clr = new int[strCount];
	
	
	
	if(content != null && !content.equals(""))
	{
	    
	    int defaultColor = 0xFFFFFF;
	    
	    for( i = 0; i < contents.length; i++)
	    {
		prompt[i] = getColorString(contents[i]);//去除顏色前綴
		
		if(s_textOutScreen)
		{//從上往下排列
		    // When the text overflows, lines stack downward from just below the title bar at one
		    // line step each, and PromptDraw shifts them by s_textOffsetY.
		    x[i] = 50;
		    y[i] = (short) ((m_font.getHeight() + 1) *(i+1));
		    anc[i] = Graphics.TOP | Graphics.HCENTER;
		}
		else
		{ //置中排列
		    x[i] =  50;
		    // Centres the block vertically. For example, with height 320, a 15-pixel line step and
		    // 3 lines: (320-45)/2=137, so the lines sit at 137, 152 and 167.
		    y[i] = (short) (( JYWrapper.SCR_HEIGHT - contents.length * ( m_font.getHeight() + 1 ) ) / 2 + (m_font.getHeight() + 1) * i);
		    anc[i] = Graphics.TOP | Graphics.HCENTER;
		}
		
		// A line without a colour prefix keeps the colour of the line before it, so a colour set
		// once carries through the following wrapped lines.
		if(i>0)
		    defaultColor = clr[i-1];//以上一行的顏色為預設值
		clr[i] = getStringColor(contents[i],defaultColor);
	    }
	}
	// i now equals the number of content lines, which is where the unscrolled lines start.
	s_titleAndSoftStartIndex = i;
	if(title!= null && !title.equals(""))
	{
	    prompt[i] = getColorString(title);
	    x[i] = 0;
	    y[i] = 0;
	    anc[i] = Graphics.TOP | Graphics.LEFT;
	    clr[i] = TITLE_COLOR;
	    
	    i++;
	}
	
	if(midSoft != null && !midSoft.equals(""))
	{
	    prompt[i] = getColorString(midSoft);
	    x[i] = 50;
	    y[i] = (short) (JYWrapper.SCR_HEIGHT - ( m_font.getHeight()+1));
	    anc[i] = Graphics.TOP | Graphics.HCENTER;
	    clr[i] = getStringColor(midSoft,0x00FF00);
	    
	    i++;
	}
	if(lSoft != null && !lSoft.equals(""))
	{
	    prompt[i] = getColorString(lSoft);
	    x[i] = 0;
	    y[i] = (short)JYWrapper.SCR_HEIGHT;
	    anc[i] = Graphics.BOTTOM | Graphics.LEFT;
	    clr[i] = getStringColor(lSoft,0x00FF00);
	    
	    i++;
	}
	if(rSoft != null && !rSoft.equals(""))
	{
	    prompt[i] = getColorString(rSoft);
	    x[i] =100;
	    y[i] = (short)JYWrapper.SCR_HEIGHT;
	    anc[i] = Graphics.BOTTOM | Graphics.RIGHT;
	    clr[i] = getStringColor(rSoft,0x00FF00);
	    
	    i++;
	}
	
	PromptChangeCurrent(strCount,prompt,x,y,anc,clr);
    }
    
    /**
     * A leading backslash followed by one of R, G, B, Y or H (in either case) selects a colour.
     * For example, "\\Rxyz" gives 0xff0000, and any other text returns defaultColor.
     */
    public static int getStringColor(String str,int defaultColor)
    {
	int color = defaultColor;
	
	if(str.length()>=2 && str.charAt(0) == '\\' )
	{
	    switch(str.charAt(1))
	    {
		case 'R':
		case 'r':
		    color = 0xff0000;
		    break;
		
		case 'G':
		case 'g':
		    color = 0x00ff00;
		    break;
		
		case 'B':
		case 'b':
		    color = SOFTKEY_COLOR;
		    break;
		
		case 'Y':
		case 'y':
		    color = PAY_COLOR;
		    break;
		
		case 'h':
		case 'H':
		    color = DES_COLOR;
		    break;
	    }
	}
	
	return color;
    }
    
    /**
     * Removes the two-character prefix only for the letters getStringColor recognises, so "\\Qxyz"
     * is returned unchanged.
     */
    public static String getColorString(String str)
    {
	String s = str;
	if(s.length()>=2 && s.charAt(0) == '\\')
	{
	    switch(s.charAt(1))
	    {
		case 'R':
		case 'r':
		case 'G':
		case 'g':
		case 'B':
		case 'b':
		case 'Y':
		case 'y':
		case 'h':
		case 'H':
		    s = s.substring(2);
		    break;
		default:
		    break;
	    }
	}
	return s;
    }
    
    /**
     * Copies the first count entries of each argument into fresh arrays, so every argument must
     * hold at least count elements. A count of 0 or below leaves the old arrays in place but hides
     * them.
     */
    public static void PromptChangeCurrent(int count, String [] Prompt, byte [] x_percent, short [] y_pixels, byte [] anchor, int[] color)
    {
	
	Dlg_Prompt_Count=count;
	if(Dlg_Prompt_Count>0)
	{
	    
	    Dlg_Prompt =new String[Dlg_Prompt_Count];
	    Dlg_Prompt_X=new byte[Dlg_Prompt_Count];
	    Dlg_Prompt_Y=new short[Dlg_Prompt_Count];
	    Dlg_Prompt_Anchor=new byte[Dlg_Prompt_Count];
	    Dlg_Prompt_Color=new int[Dlg_Prompt_Count];
	    
	    for(int i=0; i<Dlg_Prompt_Count; i++)
	    {
		Dlg_Prompt[i]	     = Prompt[i];
		Dlg_Prompt_X[i]     = x_percent[i];
		Dlg_Prompt_Y[i]      = y_pixels[i];
		Dlg_Prompt_Anchor[i] = anchor[i];
		Dlg_Prompt_Color[i]  = color[i];
	    }
	}
    }
    
    private static void PromptRelease()
    {
	Dlg_Prompt_Count=0;
	Dlg_Prompt=null;
	Dlg_Prompt_X=null;
	Dlg_Prompt_Y=null;
	Dlg_Prompt_Anchor=null;
	Dlg_Prompt_Color=null;
    }
    
    
    /************************************************************************
     Function :
     Input    :
     Return   :
     Remark   :畫出播放框的內容
     *************************************************************************/
    private static void PromptDraw(Graphics g)
    {
	// Line step and bar height, one pixel taller than the font.
	int split_lineHeight = m_font.getHeight() + 1;	//上下空格
	
	
	if(Dlg_Prompt_Count>0)
	{
                        
                        
	    g.setColor(0xffffff);
	    g.fillRect(0, 0, JYWrapper.SCR_WIDTH, JYWrapper.SCR_HEIGHT);
	    g.setColor(TITLE_SOFTKEY_BG_COLOR);//上下軟體
	    g.fillRect(0, 0, JYWrapper.SCR_WIDTH  ,  split_lineHeight);
	    
	    g.fillRect(0, JYWrapper.SCR_HEIGHT - split_lineHeight, JYWrapper.SCR_WIDTH  ,  split_lineHeight);
	    
	    // A down arrow at the bottom appears while more text lies below, and an up arrow at the
	    // top appears once the text has been scrolled.
	    if(s_textOutScreen)
	    {
		int offsetSize = 6;
		if(s_textOffsetY > -s_textOffsetYMax)
		    FillTriangle(g,true,JYWrapper.SCR_WIDTH >> 1, JYWrapper.SCR_HEIGHT - 4,
			    (JYWrapper.SCR_WIDTH >> 1) - offsetSize, JYWrapper.SCR_HEIGHT - 10,
			    (JYWrapper.SCR_WIDTH >> 1) + offsetSize, JYWrapper.SCR_HEIGHT - 10);
		
		if(s_textOffsetY < 0)
		    FillTriangle(g,true,JYWrapper.SCR_WIDTH >> 1, 4,
			    (JYWrapper.SCR_WIDTH >> 1) - offsetSize, 10,
			    (JYWrapper.SCR_WIDTH >> 1) + offsetSize, 10);
		
	    }
            
           
	}
	
	// Restricts drawing to the area between the bars so scrolled content cannot cover them.
	if(s_textOutScreen)
	    g.setClip(0,split_lineHeight, JYWrapper.SCR_WIDTH, JYWrapper.SCR_HEIGHT - (split_lineHeight << 1));
	for (int i=0; i<Dlg_Prompt_Count; i++)
	{
	    g.setColor(Dlg_Prompt_Color[i]);
	    g.setFont(m_font );
	    int y = Dlg_Prompt_Y[i];
	    if(i < s_titleAndSoftStartIndex )//內容文字才捲動
	    {
		y = y + s_textOffsetY ;
	    }
	    else
	    {
		// The first title or soft-key line restores the full clip, so those fixed lines can draw
		// on the bars.
		if(s_titleAndSoftStartIndex == i && s_textOutScreen)
		    g.setClip(0,0, JYWrapper.SCR_WIDTH, JYWrapper.SCR_HEIGHT);//軟體跟標題固定
		
	    }
	    // X is stored as a percent: 50 centres the text and 100 places it on the right edge.
	    g.drawString(Dlg_Prompt[i], Dlg_Prompt_X[i]*JYWrapper.SCR_WIDTH/100, y, Dlg_Prompt_Anchor[i]);
	}
    }//void PromptDraw()
    
    /**
     * Draws a white outline and, when useSystem is true (as in both calls here), fills it in green
     * using Graphics.fillTriangle.
     */
    private static void FillTriangle(Graphics g,boolean useSystem,
	    int x1, int y1,
	    int x2, int y2,
	    int x3, int y3)
    {
	
	g.setColor(0xffffff);
	g.drawLine(x1, y1, x2, y2);
	g.drawLine(x3, y3, x2, y2);
	g.drawLine(x1, y1, x3, y3);
	
	if(useSystem)
	{
	    g.setColor(0x00ff00);
	    g.fillTriangle(x1, y1, x2, y2, x3, y3);
	    
	}
	else
	{
	    g.drawLine(x1, y1, x2, y2);
	    g.drawLine(x3, y3, x2, y2);
	    g.drawLine(x1, y1, x3, y3);
	}
	
	
    }
    public static void PromptUpdate(int key)
    {
        // Only scrolls when the text overflows. Keys matching mask 0x4004 move the text up and
        // keys matching 0x102 move it down, in 8-pixel steps. Each step is taken only while the
        // offset has not yet reached its limit.
        if(s_textOutScreen){
	if((key & 0x4004) != 0)
	{
	    
	    if(s_textOffsetY > -s_textOffsetYMax)
		s_textOffsetY -= 8;
	    
	}
	else if((key & 0x102) != 0)
	{
	    if(s_textOffsetY < 0)
		s_textOffsetY += 8;
	    
	    
	}
        }
    }
    
    
    private void StageInit_Dialog(String SecName)
    {
	// Dialog stages only add a key table; prompts, sprites and sounds are already loaded by
	// StageInit.
	KeyResultLoad(SecName);
    }
    
    private void StageFinal_Dialog(String stageName)
    {
	 KeyResultRelease();
    }
    
    public void EngineUpdate_Dialog(long interval)
    {
	
	int msg=GetMsg();
	    if(msg!=0)
	    {
		// Keys with no entry give -1 and are ignored, so only mapped keys end the dialog.
		int result = KeyResultGet(zGlobal.TranslateKeyCode(msg));
		
		boolean NextStage = false;
		
		if(result>=0)
		{
		    SetIntResult(0, result);
		    // Some stage names carry side effects: "SOF" turns sound on for result 1 and off
		    // otherwise.
		    if(CurrentStageName.equals("SOF"))
		    {
			JYWrapper.bEnableSound = (result == 1);
			
		    }
		    else if(CurrentStageName.equals("MOREGAME"))
		    {
			// For "MOREGAME", result 1 makes the flow exit at its end instead of returning to the
			// game.
			if(result == 1)
			{
			    StageEndAction = STAGE_END_ACTION_EXIT;
			}
			else
			{
			    StageEndAction = STAGE_END_ACTION_RETURN_GAME;
			}
		    }
		    else if(CurrentStageName.equals("EXIT"))
		    {
			// For "EXIT", any result other than 1 clears StageEndURL, so run() skips the platform
			// request on exit.
			if(result == 1)
			{
			}
			else
			{
			    StageEndURL = null;
			}
		    }
		    
		    NextStage = true;
		}
		
		if(NextStage)
		{
		    StageNext();
		}
	    }
	    
	    SprUpdate(interval);
    }
    
    private void EnginePaint_Dialog(Graphics g)
    {
    }
    
    public static void Wait(String sec)
    {
	// Busy-waits with Thread.yield until the stage named sec is no longer current, or no stage is
	// current.
	while(CurrentStageName!=null && CurrentStageName.equals(sec))
	{
	    Thread.yield();
	}
    }
    
    /**
     * Starts the section named "PAY" plus payIdx (for example, 2 gives "PAY2"), shows this canvas,
     * wakes the loop and pauses the game.
     */
    public static void StartPay(Canvas retCanvas,int payIdx)
    {
	ReturnCanvas=retCanvas;
	
	Pay_Idx=payIdx;
	PaySectionName="PAY"+Pay_Idx;
	_self.StageInit(CurrentStageName=PaySectionName);
	Display.getDisplay(JYWrapper._self).setCurrent(_self);
	_self.bSleeping=false;
	JYWrapper._self.PauseGame();
	    
	ReturnCanvas=null;
    }
    
    /**
     * A null url keeps any StageEndURL already set rather than clearing it.
     */
    public static void StartStage(Canvas retCanvas, String stage, int End_Action,String url)
    {
	ReturnCanvas = retCanvas;
	StageEndAction = End_Action;
	_self.StageInit(CurrentStageName = stage);
	
	if( url != null )
	    StageEndURL = url;
	    
	Display.getDisplay( JYWrapper._self ).setCurrent(_self);
	_self.bSleeping=false;
	JYWrapper._self.PauseGame();    
    }
    
   
    
    /**
     * Besides the key table, a pay section supplies "OP", "ID" and "PT", stored in the Pay_
     * fields.
     */
    private void StageInit_Pay(String secname)
    {
	KeyResultLoad(secname);
	Pay_OPCode=JYWrapper.INI.GetStr(secname,"OP");
	Pay_ItemID=JYWrapper.INI.GetStr(secname,"ID");
	Pay_Points=JYWrapper.INI.GetInt(secname,"PT");
    }
    
    private void StageFinal_Pay(String stageName)
    {
	KeyResultRelease();
	PaySectionName=null;
	pay=null;
    }
    
    public void EngineUpdate_Pay(long interval)
    {
	// The PayWrapper is created lazily on the first update of the stage. A paused, unfinished
	// payment is started again on each update.
	if(pay==null) pay=new PayWrapper(Pay_Idx);
	if(!pay.isRunning() && !pay.isComplete())
	{
	    // Resume Pay Action
	    pay.Start();
	}
	if(pay.isComplete())
	{
	    // Once payment completes, the stage result array is passed to PayWrapper.doAction, and
	    // then either the return canvas is shown or the flow moves on.
	    PayWrapper.doAction(GetIntResult());
	    
	    if(ReturnCanvas!=null)
	    {
		Display.getDisplay(JYWrapper._self).setCurrent(ReturnCanvas);
		StageFinal(CurrentStageName);
	    }
	    else
	    {
		StageNext();
	    }
	}
	
	
	int msg=GetMsg();
	    // pay is released once the stage has finished
	    if(msg!=0 && pay!=null)
	    {
		if(pay.isRunning()) PromptUpdate(zGlobal.TranslateKeyCode(msg));
		int result = KeyResultGet(zGlobal.TranslateKeyCode(msg));
		
		// Unlike dialogs, a result of 0 is ignored here; only positive results are stored and
		// forwarded through NotifyKey.
		if(result>0)
		{
		    SetIntResult(0,     result);
		    
		    pay.NotifyKey();
		    
		}
	    }
	
    }
    
    private void EnginePaint_Pay(Graphics g)
    {
	// While the payment is running, completePay is called from the paint pass.
	if(pay!=null && pay.isRunning()) pay.completePay();
    }
    //--------------------------------------------------------------------
    // GLOBAL */
    
    
    private void SprDirectLoad(zSprite ani,String FName)
    {
	// Reads the sprite resource, passes its bytes to zSprite.Load, and, when "CACH" in section
	// "CNF" is non-zero, builds cached images and frees the cached data.
	int i = 0;
	do
	{
	InputStream is= GLLib.GetResourceAsStream("/"+FName);
	
	String useBosStr = JYWrapper.INI.GetStr("CNF", "USEBOS");
	
	
	if( useBosStr != null && useBosStr.equals("0") )
	{
	}
	
	byte[] Data=GLLib.optimizeISRead(is);
	try { is.close(); } catch (Exception e) { }
	ani.Load(Data,0);
	
	
	int bCache=JYWrapper.INI.GetInt("CNF","CACH");
	if(bCache!=0)
	{
	    ani.BuildCacheImages(0, 0, -1, -1);
	    ani.FreeCacheData();
	}
	
	
	
	} while(i!=0);
    }
    
    
    //------main canvas func---
    protected int GetMsg()
    {
	// Returns 0 when the queue is empty; otherwise it clears the head slot and advances the head
	// with wrap-around at MAX_MSGQUEUE.
	int RetVal=MsgQueue[MQ_Head];
	
	if(MsgQueue[MQ_Head]!=0)
	{
	    MsgQueue[MQ_Head]=0;
	    MQ_Head++;
	    if(MQ_Head>=MAX_MSGQUEUE) MQ_Head=0;
	}
	return RetVal;
    }
    
    protected void PutMsg(int msg)
    {
	// Drops the message when the tail slot is still occupied, meaning the queue is full.
	if(MsgQueue[MQ_Tail]==0)
	{
	    MsgQueue[MQ_Tail]=msg;
	    MQ_Tail++;
	    if(MQ_Tail>=MAX_MSGQUEUE) MQ_Tail=0;
	}
    }
    
    
    public void keyPressed(int keyCode)
    {
	// Key presses are only queued here; the update loop reads them with GetMsg.
	PutMsg(keyCode);
    }
    
    //---------------------------------------------------
        
    public APICanvas(MIDlet mainMIDlet) { 
        // Sets the static _self first, because the static stage and sprite methods call back
        // through it.
        _self = this;
        setFullScreenMode(true);
       
	
	    JYWrapper.SCR_WIDTH = GLLib.GetScreenWidth();
	    JYWrapper.SCR_HEIGHT = GLLib.GetScreenHeight();
      
	
	zGlobal.SetupDefaultKey();	
	
	PoolInit(0);
	PayWrapper.Init();

	// Takes the initial background colour from section "BEG"; StageNext later replaces it from
	// each new section's "BGCOLOR".
	m_bgColor=JYWrapper.INI.GetHexInt("BEG","BGCOLOR");
	
    }
    
    protected void paint(Graphics g)
    {   
        if (s_g == null) s_g = g;
        // Reads the screen size once more on the first paint, after the constructor has requested
        // full-screen mode.
        if (!bGetTrueScreenSize) {
        
                    bGetTrueScreenSize = true;
                    JYWrapper.SCR_WIDTH      = GLLib.GetScreenWidth();
                    JYWrapper.SCR_HEIGHT     = GLLib.GetScreenHeight();
        }
        

        if (bRunning)
	{   
            EnginePaint(g);   
	}
    }
    
    public void run() { 
        // Any exception escaping the loop also destroys the MIDlet.
        try {
            while(bRunning) {
                if(bSleeping) { 
                    Thread.sleep(100);
                    continue;
                }
            
                CurTick = System.currentTimeMillis();
                if(LastTick==0) LastTick=CurTick;
                int fdt;
                // Elapsed time since the previous frame in milliseconds.
                fdt = (int)( CurTick - LastTick );
                LastTick=CurTick;
                
                // Caps the interval at 200 ms. A short frame sleeps until 100 ms have passed, but
                // the measured value is still what gets passed on: 40 ms elapsed sleeps 60 ms and
                // passes 40, and the sleep is counted in the next interval.
                if(fdt > 200) fdt = 200;
                else if(fdt < 100) { 
                    Thread.sleep( 100-fdt );
                }
            
                repaint();
                serviceRepaints();
                
                // 必須先畫再更新
                // 才能讓init的第一個sec畫到畫面
                EngineUpdate(fdt);
            }
     
            // Runs only after bRunning is cleared: opens the pending URL, ignoring failures, and
            // then ends the application.
            if( StageEndURL != null ) {
                try {
                    JYWrapper._self.platformRequest( StageEndURL );
                } catch (Exception e) { }
            }
            JYWrapper._self.destroyApp(true);
            JYWrapper._self.notifyDestroyed();
        } catch (Exception e) {
            JYWrapper._self.destroyApp(true);
            JYWrapper._self.notifyDestroyed();
        }
    }
    
    /************************************************************************
     Function : StageNext
     Input    :
     Return   :
     Remark   :移到下一個section 要先記住前一個section 移除之前section的資料
     *************************************************************************/
    public void StageNext()
    {
	if(CurrentStageName!=null)
	{
	        // 記得下一個
	    String newStageName = JYWrapper.INI.GetStr(CurrentStageName,"N");//新的stage名字
	    
	    StageFinal(CurrentStageName);//砍掉前一個stage的東西
	    
	    CurrentStageName= newStageName;//新的成為現在的
	    m_bgColor=JYWrapper.INI.GetHexInt(CurrentStageName,"BGCOLOR");
	}
	else 
	{
            // With no current stage, the flow starts at section "BEG".
            CurrentStageName="BEG";
	} 
	StageInit(CurrentStageName);
        
    }
    
    public int StageInit(String SecName)
    {
	// The type is reset first, so a missing section leaves no stage-specific update or paint
	// running.
	StageIntParam[PI_INT_TYPE]=0;
	if(SecName!=null && JYWrapper.INI.GetSection(SecName)!=null)
	{
	    // Results from the previous stage are cleared before the new section loads. The loads must
	    // follow the matching releases in StageFinal, because they overwrite the shared static
	    // arrays.
	    ResetIntResult();
	    StageIntParam[PI_INT_TYPE]=JYWrapper.INI.GetInt(SecName,"T");	
	    
	    SprLoad(SecName);
	   
	    PromptLoad(SecName);
	    SoundLoad(SecName);
	    
	    switch(StageIntParam[PI_INT_TYPE])
	    {
		case STAGE_TYPE_LOGO:	StageInit_Logo(SecName); break;
		case STAGE_TYPE_DIALOG:	StageInit_Dialog(SecName); break;
		case STAGE_TYPE_PAY:	StageInit_Pay(SecName); break;
	    }
	}
	else
	{
	    // 沒有下一個stage時依結束動作處理
	    switch(StageEndAction)
	    {
		case STAGE_END_ACTION_RETURN_GAME:
		{
		    // Returning to the game puts the loop to sleep, blanks the screen through s_g and
		    // calls StartGame. With a return canvas, the pay stage is also finished and the name
		    // cleared.
		    _self.bSleeping = true;
		    s_g.setColor(0x000000);
		    s_g.fillRect(0, 0, JYWrapper.SCR_WIDTH,JYWrapper.SCR_HEIGHT);
		    
		    if(ReturnCanvas != null)
		    {
			_self.bSleeping = true;
			_self.StageFinal(CurrentStageName);//關於PAY的東西釋放掉
			ReturnCanvas = null;
			CurrentStageName = null;
			repaint();
			serviceRepaints();
			JYWrapper._self.StartGame(); // 呼叫Main display本身
		    }
		    else
		    {
			
			JYWrapper._self.StartGame();
		    }
		    
		    _self.repaint();
		    _self.serviceRepaints();
		    
		    break;
		}
		case STAGE_END_ACTION_EXIT:
		    // Ends the run loop; run() then handles StageEndURL and destroys the MIDlet.
		    bRunning=false;
		    break;
	    }
	}
	
	return 0;
    }
    
    public int StageFinal(String stageName)
    {
	// This dispatches on the type of the stage being finished. It must run before StageInit
	// overwrites StageIntParam[PI_INT_TYPE].
	switch(StageIntParam[PI_INT_TYPE])
	{
	    case STAGE_TYPE_LOGO:	StageFinal_Logo(stageName); break;
	    case STAGE_TYPE_DIALOG:	StageFinal_Dialog(stageName); break;
	    case STAGE_TYPE_PAY:	StageFinal_Pay(stageName); break;
	}
	// After this, a plain EngineUpdate restarts at "BEG" unless a caller such as StageNext sets a
	// new name first.
	CurrentStageName=null;
	SprRelease();
	PromptRelease();
	SoundRelease();
	
	return 0;
    }
    
    public void EngineUpdate(long interval)
    {
	
	// A null stage name is the trigger for starting or continuing the sequence.
	if(CurrentStageName==null) 
	    
	{
	    StageNext();
	}
	else
	{
	    
	    switch(StageIntParam[PI_INT_TYPE])
	    {
		case STAGE_TYPE_LOGO: 
		    EngineUpdate_Logo(interval); 
		    break;
		case STAGE_TYPE_DIALOG: 
		    EngineUpdate_Dialog(interval); 
		    break;
		
		case STAGE_TYPE_PAY: 
		    EngineUpdate_Pay(interval); 
		    break;
	    }
	}
    }
    
    public void EnginePaint(Graphics g)
    {
	// Clears the full screen in the stage background colour. Drawing then goes type-specific work,
	// then sprites, then prompts, so prompts end up on top.
	g.setColor(m_bgColor);
	g.setClip(0,0,JYWrapper.SCR_WIDTH,JYWrapper.SCR_HEIGHT);
	g.fillRect(0, 0, JYWrapper.SCR_WIDTH,JYWrapper.SCR_HEIGHT);
	
	
	    switch(StageIntParam[PI_INT_TYPE])
	    {
		case STAGE_TYPE_LOGO: 
		    EnginePaint_Logo(g); 
		    break;
		case STAGE_TYPE_DIALOG: 
		    EnginePaint_Dialog(g);
		    break;
		case STAGE_TYPE_PAY: 
		    EnginePaint_Pay(g); 
		    break;
	    }
        
        // 畫角色
	SprDraw(g);
	
	
	// 畫文字
	
	PromptDraw(g);
        
    }
    
    /************************************************************************
     Function : 設定INT RESULT裡的值
     Input    :
     Return   :
     Remark   :
     *************************************************************************/
    public static void SetIntResult(int idx,int val)
    {
	// Allocates the result array if missing; idx must be below MAX_RESULT_COUNT.
	if(StageIntResult==null) StageIntResult=new int[MAX_RESULT_COUNT];
	StageIntResult[idx]=val;
    }
    
    /************************************************************************
     Function : ResetIntResult
     Input    :
     Return   :
     Remark   :從新設定INT
     *************************************************************************/
    public static void ResetIntResult()
    {
	// Zeroes every slot in place, so arrays already returned by GetIntResult see the reset.
	if(StageIntResult!=null)
	{
	    for(int i=0; i<MAX_RESULT_COUNT; i++)
	    {
		StageIntResult[i]=0;
	    }
	}
    }
    
    private static void SetStrResult(int idx,String val)
    {
	if(StageStrResult==null) StageStrResult=new String[MAX_RESULT_COUNT];
	StageStrResult[idx]=val;
    }
    
    public static int[] GetIntResult()
    {
	// Returns the live array itself, which later stages overwrite.
	return StageIntResult;
    }
    
    public static String[] GetStrResult()
    {
	return StageStrResult;
    }
    
    //-------------------------------------------------------------------------
    // Little-endian byte helpers
    //-------------------------------------------------------------------------
    static int Mem_SetByte(byte[] dst,int dst_off,byte src)
    {
	// Each setter writes at dst_off and returns the offset just past what it wrote, so calls can
	// be chained.
	dst[dst_off++]=src;
	return dst_off;
    }
    
    public static int Mem_SetShort(byte[] dst,int dst_off,short src)
    {
	dst[dst_off++]=(byte)((src      ) & 0xFF);
	dst[dst_off++]=(byte)((src>>>8  ) & 0xFF);
	return dst_off;
    }
    
    public static int Mem_SetInt(byte[] dst,int dst_off,int src)
    {
	// Little-endian order: 0x12345678 is written as bytes 78 56 34 12.
	dst[dst_off++]=(byte)((src      ) & 0xFF);
	dst[dst_off++]=(byte)((src>>>8  ) & 0xFF);
	dst[dst_off++]=(byte)((src>>>16 ) & 0xFF);
	dst[dst_off++]=(byte)((src>>>24 ) & 0xFF);
	return dst_off;
    }
    
    static byte Mem_GetByte(byte[] src,int src_off)
    {
	int RetVal;
	RetVal =src[src_off++]&0xFF;
	return (byte)RetVal;
    }
    
    static short Mem_GetShort(byte[] src,int src_off)
    {
	int RetVal;
	RetVal =src[src_off++]&0xFF;
	// Masking each byte with 0xFF stops sign extension, so the bytes 0xFF 0x00 read back as 255
	// rather than -1.
	RetVal|=(src[src_off++]&0xFF)<<8;
	return (short)RetVal;
    }
    
    static int Mem_GetInt(byte[] src,int src_off)
    {
	int RetVal;
	RetVal =src[src_off++]&0xFF;
	RetVal|=(src[src_off++]&0xFF)<<8;
	RetVal|=(src[src_off++]&0xFF)<<16;
	RetVal|=(src[src_off++]&0xFF)<<24;
	return RetVal;
    }
    
    public static int[] BytesToInts(byte[] in)
    {
	// Expects the input length to be a multiple of four, with one int per four bytes.
	int outLen=in.length>>2;
	int[] out = new int[outLen];
	int outidx=0;
	for(int inidx=0; inidx<in.length; inidx+=4)
	{
	    out[outidx++]=Mem_GetInt(in,inidx);
	}
	return out;
    }
    
    public static byte[] IntsToBytes(int[] in)
    {
	int outLen=in.length<<2;
	byte[] out = new byte[outLen];
	int outidx=0;
	for(int inidx=0; inidx<in.length; inidx++)
	{
	    Mem_SetInt(out,outidx,in[inidx]);
	    outidx+=4;
	}
	return out;
    }
    
    //-------------------------------------------------------------------------
    // RMS Interface				
    //-------------------------------------------------------------------------
    
    /** Returns false when the store could not be written. */
    public static boolean RMSSave(String rmsName, int[] data)
    {
	// Stores the whole int array as one record, using four little-endian bytes per int.
	byte[] buffer = IntsToBytes(data);
	RecordStore RMS=null;
	
	try	{
	    RMS=RecordStore.openRecordStore(rmsName,true);
	    // Record IDs start at 1, so record 1 is overwritten when any record exists; otherwise the
	    // first record is added. Returns false on any failure after trying to close the store.
	    if(RMS.getNumRecords()>0) {
                RMS.setRecord(1,buffer,0,buffer.length);
            } else {
                RMS.addRecord(buffer,0,buffer.length);
            }
	    RMS.closeRecordStore();
	} catch( Exception e) {
	    try { if (RMS != null) RMS.closeRecordStore(); } catch (Exception e2) { }
	    return false;
	};
	return true;
    }
    
    public static byte[] RMSLoadAsBytes(String rmsName)
    {
	byte[] buffer = null;
	
	try	{
	    // Opening with create set to true makes an empty store for an unknown name, which then
	    // yields null.
	    RecordStore RMS=RecordStore.openRecordStore(rmsName,true);
	    if(RMS.getNumRecords()>0)
	    {
		buffer=RMS.getRecord(1);
	    }
	    
	    RMS.closeRecordStore();
	} catch( Exception e ) { }
	
	return buffer;
    }
    
    public static int [] RMSLoadAsInts(String rmsName)
    {
	byte[] ret = RMSLoadAsBytes(rmsName);
	// Returns null when nothing is saved or the store cannot be read.
	return (ret != null ? BytesToInts(ret): null);
    }
    
    protected void pointerPressed(int x, int y)
    {   
        
        
	// Taps only scroll overflowing text, and only within a column from a quarter of the width to
	// half plus a sixteenth; for width 240 that is x from 60 to 136.
	if(s_textOutScreen && x >= (JYWrapper.SCR_WIDTH >> 2) && x <= (JYWrapper.SCR_WIDTH >> 1) + (JYWrapper.SCR_WIDTH >> 4) )
	{
	    // Taps within two font heights of the bottom scroll the text up, and taps within two font
	    // heights of the top scroll it down, using the same 8-pixel steps and limits as
	    // PromptUpdate.
	    if( y >= JYWrapper.SCR_HEIGHT - (m_font.getHeight() << 1)  )
	    {
		if(s_textOffsetY > -s_textOffsetYMax)
		    s_textOffsetY -= 8;
	    }
	    
	    else if(y <= (m_font.getHeight() << 1) )
	    {
		if(s_textOffsetY < 0)
		    s_textOffsetY += 8;
		
		
	    }
	    
	}
            
    }//pointerPress()
    
     protected void pointerReleased(int x, int y)
       {

            // The screen size comes from zGame here rather than from JYWrapper.SCR_WIDTH and
            // SCR_HEIGHT.
            int sw = zGame.GetScreenWidth();
            int sh = zGame.GetScreenHeight();
            
            // 左下角/右下角當作左右軟鍵
            if( x > 0 && x < 50 && y > sh-50 && y < sh ){
                // A release inside the bottom-left 50x50 square queues -6, and one inside the
                // bottom-right square queues -7, through the same path as a real key press.
                keyPressed( -6 ); 
            } else if( x > sw-50 && x < sw && y > sh-50 && y < sh) {
                keyPressed( -7 );
            } 
       }
    
    
    public void hideNotify() { 
        
    }
    
    public void showNotify() { 
        // Wakes the update loop whenever the canvas becomes visible again.
        bSleeping=false; 
    }
}
