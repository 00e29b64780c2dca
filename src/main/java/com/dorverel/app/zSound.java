/*
 * Plays game audio through the MMAPI Player API, keeping one player for music and a separate one
 * for effects. Init copies the sound list into name and index tables, Sound_Load turns a name into
 * a prefetched Player, and Play picks the music or effect path from the loop count. Sound_Pause
 * stops the running music and stores its id in shared static state, and Sound_Update, when it runs
 * later, replays that id once the game is no longer paused. StopAll closes both players, so the
 * next Play reloads from the resource.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.zIni;
import com.dorverel.lib.zgUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class zSound implements ISoundList
{
    /**
     * 声音文件
     */
    public static Player s_player = null;
    /** Effects (finite loops) play on their own player, so they never cut the music. */
    public static Player s_effectPlayer = null;
    public static Player[] s_players = null;
    public static byte[] s_data = null;

    /**
     * 记录当前播放声音的index
     */
    public static int s_currentID = -1;
    /**
     * Only the music branch of Play sets this, after a successful start, and that branch only runs
     * for -1, so once any music has started this holds -1; Sound_Update passes it back to Play,
     * which sends the resumed id down the music path again.
     */
    public static int s_currentLoop = 1;

    /**
     * 需要中断恢复的声音ID
     */
    public static int s_interruptSoundID = -1;

    /**
     * 需要中断恢复的声音时间
     */
    public static long s_interruptSoundResumeTime = 0;


    /**
     * 游戏声音
     */
    public static final int SOUND_INDEX_MM = 0;
    /**
     * Sound_Load picks one of these from the file extension, with MIDI as the fallback.
     */
    public static final String SOUND_TYPE_MID = "audio/midi";
    public static final String SOUND_TYPE_WAV = "audio/x-wav";
    public static final String SOUND_TYPE_OGG = "audio/ogg";


    public static String[] s_soundName = null;
    /**
     * Play maps an id through this table and then through s_soundName, so an id must be below
     * SOUND_CFG.length or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public static int[] s_soundIndex = null;

    /**
     * 声音是否已经初始化
     */
    private static boolean s_inited = false;

    /**
     * Entry i of s_soundName names the file for id i, and s_soundIndex maps i to itself; Play
     * calls this on first use if nothing has yet.
     */
    public static void Init()
    {
        //-------- 建立声音名称与索引表-----------//
        int len = SOUND_CFG.length;
        s_soundName = new String[len];
        s_soundIndex = new int[len];
        for(int i=0;i<len;++i)
        {
            s_soundName[i] = SOUND_CFG[i];
            s_soundIndex[i] = i;
        }
        s_inited = true;
    }

    public static final String SOUND_SECTION_NAME = "SOUND";
    public static final String SOUND_FILE_NAME = "/sound.ini";

    private static Hashtable s_soundHashTable = null;

    /**
     * 读取配置文件
     */
    public static void Sound_LoadDef()
    {
        // A load runs only while the table is null, so once a section has been stored, later calls
        // reuse it; a null result lets the next call try again.
        if(s_soundHashTable == null)
        {
            s_soundHashTable = zIni.LoadAndPickSection(SOUND_FILE_NAME,0,3,SOUND_SECTION_NAME,"UTF-8");
        }
    }

    /**
     * 根据声音索引，返回声音对象
     * @param id 声音索引
     * @return 声音对象
     */
    public static Player Sound_Load(int id)
    {
        if(!Sound_IsEnable())
        {
            return null;
        }
        return Sound_Load(s_soundName[id]);
    }

    /**
     * 根据声音文件名，返回声音对象
     * @param filename 声音文件名称
     * @return 声音对象
     */
    public static Player Sound_Load(String filename)
    {
        if(!Sound_IsEnable())
        {
            return null;
        }

        String type = SOUND_TYPE_MID;
        // For example, "Boom.WAV" lower-cases to "boom.wav" and gets audio/x-wav, while
        // "theme.mid" or a name with any other ending keeps audio/midi.
        if(filename.toLowerCase().endsWith(".wav"))
        {
            type = SOUND_TYPE_WAV;
        }
        else if(filename.toLowerCase().endsWith(".ogg"))
        {
            type = SOUND_TYPE_OGG;
        }
        try
        {
            // The leading slash resolves the name from the resource root.
            InputStream is = GLLib.GetResourceAsStream("/" + filename);
            Player player = Manager.createPlayer(is,type);
            // Prefetching acquires resources before start; every failure is logged and yields
            // null, so callers must check for null.
            player.prefetch();
            return player;
        }catch(IOException e)
        {
            zgUtil.Dbg("io异常："+e.toString());
        }catch(MediaException e)
        {
            zgUtil.Dbg("media异常："+e.toString());
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static void Sound_LoadInMenu()
    {
        if(!Sound_IsEnable())
        {
            return;
        }
    }

    /**
     * 进入游戏后加载声音
     */
    public static void Sound_LoadInGame()
    {
        if(!Sound_IsEnable())
        {
            return;
        }
    }

    /**
     * 加载全部声音
     */
    public static void Sound_LoadAll()
    {
        if(!Sound_IsEnable())
        {
            return;
        }
    }

    /**
     * loop -1 plays music, which keeps playing across effects; any other count plays an effect,
     * and only while the effects switch is on. Callers check the music switch themselves. Called
     * from the game loop and, on pause and resume, from the UI thread.
     */
    public static synchronized void Play(int id,int loop)
    {
        if(!Sound_IsEnable())
        {
            return;
        }

        if(!s_inited)
        {
            Init();
        }

        // setLoopCount(-1) is MMAPI's endless loop, which is why -1 marks music.
        if(loop != -1)
        {
            if(!zGame.s_isSoundEnabled)
            {
                return;
            }
            // Closing the previous effect first means a new effect cuts off the last one, so at
            // most one effect sounds at a time.
            if(s_effectPlayer != null)
            {
                s_effectPlayer.close();
            }
            s_effectPlayer = Sound_Load(s_soundIndex[id]);
            if(s_effectPlayer != null)
            {
                try{
                    s_effectPlayer.setLoopCount(loop);
                    s_effectPlayer.start();
                }catch(MediaException e)
                {
                    zgUtil.Dbg("播放异常："+e.toString());
                }
            }
            return;
        }

        //-------- 先判断需要播放的声音是否与正在播放的声音不同-----//
        ////如果不同或当前没有声音对象，则重新载入新的声音文件---//
        ///相同，则继续播放当前声音---//
        if(id != s_currentID || s_player == null)
        {
            // The old music is stopped before close so it does not keep sounding while the new
            // file loads.
            Sound_Stop();
            if(s_player != null)
            {
                s_player.close();
            }
            int soundID = s_soundIndex[id];
            s_player = Sound_Load(soundID);
        }
        else
        {
            ///播放与停止状态下，重新播放声音/////
            if(s_player.getState() == Player.STARTED)
            {
                return;
            }
        }

        if(s_player != null)
        {
            try{
                s_player.setLoopCount(loop);
                s_player.start();
                // Recorded only after start succeeds, so after a failed start the id still differs
                // and the next Play for it reloads the file.
                s_currentID = id;
                s_currentLoop = loop;
            }catch(MediaException e)
            {
                zgUtil.Dbg("播放异常："+e.toString());
            }
        }
    }

    public static void Sound_Stop()
    {
        if(!Sound_IsEnable())
        {
            return;
        }

        if(s_player != null)
        {
            try{
                // stop leaves the player open, so a later Play with the same id can start it again
                // without reloading.
                s_player.stop();
            }catch(MediaException e)
            {
                zgUtil.Dbg("停止player异常："+e.toString());
            }
        }
    }

    public static synchronized void StopAll()
    {
        if(!Sound_IsEnable())
        {
            return;
        }

        Sound_Stop();
        // Closing and clearing the player forces the next Play to reload the file, even for the
        // same id.
        if(s_player != null)
        {
            s_player.close();
        }
        s_player = null;
        if(s_effectPlayer != null)
        {
            try{
                s_effectPlayer.stop();
            }catch(MediaException e)
            {
                zgUtil.Dbg("停止player异常："+e.toString());
            }
            s_effectPlayer.close();
            s_effectPlayer = null;
        }
    }

    /**
     * 暂停声音
     */
    public static void Sound_Pause()
    {
        if(!Sound_IsEnable())
        {
            return;
        }

        // Only the music player is checked here; an effect keeps playing through a pause.
        if(s_player != null && s_player.getState() == Player.STARTED)
        {
            s_interruptSoundID = s_currentID;
            
            ///声音直接中断，并不记录播放时长，假定中断的声音为起始位置---//
            Sound_Stop();
        }
        zgUtil.Dbg("声音pause："+s_interruptSoundID);
    }

    /**
     * 恢复声音
     */
    public static void Sound_Resume()
    {
        if(!Sound_IsEnable())
        {
            return;
        }
    }

    public static void Sound_Update()
    {
        if(GLLib.s_game_isPaused == false)
        {
            // -1 means nothing to resume; clearing it after Play makes the interrupted sound
            // replay once rather than on every update.
            if(s_interruptSoundID >= 0)
            {
                Play(s_interruptSoundID,s_currentLoop);
                s_interruptSoundID = -1;
            }
        }
    }

    public static boolean Sound_IsEnable()
    {
        // Returns true unconditionally, so every Sound_IsEnable guard in this class lets execution
        // continue.
        return true;
    }
}
