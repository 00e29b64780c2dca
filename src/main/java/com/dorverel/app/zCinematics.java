/*
 * Parses a packed byte stream of cinematics and plays them key frame by key frame against the
 * camera, layer objects and game-wide systems. Load walks the stream once and records each track's
 * byte offset, type, flag and length, using the command-size table loaded by Init to skip command
 * operands. Starting a cinematic points each of its tracks at its first key frame. Each Update
 * adds the frame delta to every running track of the current cinematic and fires key frames whose
 * time has passed by running their commands. Between key frames it moves the camera or an object
 * at a speed taken from the next key frame's position command. All tracks share one stream, and
 * each step positions it with an absolute seek.
 */
package com.dorverel.app;

import com.dorverel.lib.zByteArrayStream;
import com.dorverel.lib.zIni;
import com.dorverel.lib.zJYLib;
import com.dorverel.lib.zgUtil;

import java.util.Hashtable;

/**
 * This plays cinematics read from a byte stream. Each cinematic is a contiguous run of tracks, and
 * each track is a list of timed key frames holding commands. Only the cinematic at m_curIdx
 * advances.
 */
public class zCinematics extends zObject implements ziScene  {

    
    /**
     * Steps every track of the current cinematic by one paint-frame delta, then stops the
     * cinematic once none of its tracks is still RUNNING. Example: a cinematic whose first track
     * is 3 and which has 2 tracks updates tracks 3 and 4.
     */
    @Override
    public void Update() {
        if ( !isPlaying() ) return ;
        int idx = m_curIdx;
        
        // With nothing loaded the per-cinematic arrays have length zero, so there is no track to
        // step.
        if ( m_cinematicNumTracks.length > 0 )
        {
            int start = m_cinematicFirstTrackIdx[idx];
            int finish = start + m_cinematicNumTracks[idx];
            for ( int i=start; i<finish; i++ )
            {
                UpdateTrack( i,idx );
            }
        }
        
        // Stopping clears m_curIdx, so isPlaying turns false in the same Update that sees the last
        // track of a cinematic finish.
        if ( IsCinematicsEnded_FullScan_ByIndex(idx) )
        {
            StopCinematicsByIndex(idx);
        }
    }

    /**
     * Draws the skip icon near the top right corner, 48 pixels in from the screen's right edge,
     * and only while skipping is enabled.
     */
    public void Paint() {
        if ( EnableSkip() )
        {
            int frame = 157;
            // A different sprite frame is drawn while the skip key is held, which gives the icon a
            // pressed look.
            if ( zWorldManage.s_pressedSkip )  frame = 156;
            bPanel.s_view_Sprite.PaintFrame(frame, zGame.GetScreenWidth()-48, 44, 0);
        }        
    }
    
    /**
     * m_curIdx holds the index of the cinematic being played, or -1 when none is.
     */
    public boolean isPlaying() {
        return m_curIdx >= 0;
    }
    
    @Override
    public boolean ProcessMsg(zMsg msg) {
        // Every message is declined; cinematics are driven only through the Start, Stop and Pause
        // calls and Update.
        return false;
    }
    

    
    /**
     * Bits of m_trackRunningFlag. RUNNING, LOOP and PAUSED steer UpdateTrack; any other bits
     * passed to StartTrack are stored alongside them.
     */
    public static final int TRF_RUN_RUNNING = 0x0001;
    public static final int TRF_RUN_NOSTOP = 0x0002;
    public static final int TRF_RUN_LOOP = 0x0004;
    public static final int TRF_RUN_PAUSED = 0x0008;
    public static final int TRF_RUN_ENABLE_AI = 0x0010;

    /**
     * Maps a cinematic id to its index by scanning down from the last entry, so with duplicate ids
     * the highest index wins. Returns -1 when the id is absent; the by-id wrappers then do
     * nothing, except the end check, which reports an absent id as ended.
     */
    public final int IndexOf(int cinematicsid) {
        for ( int i=m_numCinematics-1;i>=0;i-- )
        {
            if ( m_cinematicId[i] == cinematicsid )
            {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * idx must be a valid index, such as one from IndexOf or from a loop over m_numCinematics.
     */
    public final int GetID( int idx ) {
        return m_cinematicId[idx];
    }

    
    /**
     * Parses the cinematic table and the track table and keeps the stream for playback. The stream
     * starts with an unsigned byte cinematic count, then gives a short id and a byte track count
     * for each cinematic. Each track follows in order: a type byte, a flag byte, an extra 2-byte
     * field for types 2 and 3, and a short key frame count. Each key frame holds a 2-byte time, a
     * command count byte and its commands.
     */
    public void Load( byte [] stream )
    {
        // Load needs s_CmdSize to step over command operands, so the table is loaded first even
        // when Load is called directly.
        Init();
        
        // With a null stream nothing is parsed and no arrays are built.
        if ( null == stream ) return ;
        
        bas = new zByteArrayStream( stream );
        
        m_numCinematics = bas.GetUInt8();
        
        m_cinematicId = new short[ m_numCinematics ];
        m_cinematicNumTracks = new byte[ m_numCinematics ];
        m_cinematicFirstTrackIdx= new byte[ m_numCinematics ];
        
        int trackIdx = 0;
        for ( int i=0; i<m_numCinematics; i++ )
        {
            m_cinematicId[i] = bas.GetShort();
            m_cinematicNumTracks[i] = bas.GetByte();
            // The tracks of all cinematics sit back to back, so each first index is the running
            // sum of the earlier counts. Example: track counts 3 and 2 give first indices 0 and 3
            // and five tracks in total.
            m_cinematicFirstTrackIdx[i] = (byte)trackIdx;
            
            trackIdx += m_cinematicNumTracks[i];
        }
        
        m_numTracks = trackIdx;
        m_trackObjList = new short[ trackIdx ];
        m_trackType = new byte[ trackIdx ];
        m_trackOffset = new short[ trackIdx ];
        m_trackFlag = new byte[ trackIdx ];
        m_trackSize = new short[ trackIdx ];
        
        // These arrays hold runtime state that changes during playback; the arrays above describe
        // the stream.
        m_trackFrameTime = new int[ trackIdx ];
        m_trackRunningOffset = new short[ trackIdx ];
                        
        m_trackSpeedX = new int[ trackIdx ];
        m_trackSpeedY = new int[ trackIdx ];
        m_trackRunningFlag = new byte[ trackIdx ];
        
        short [] offset = m_trackOffset;
        byte [] type = m_trackType;
        byte [] flag = m_trackFlag;
        short [] realsize = m_trackSize;
        for ( int i=0; i<trackIdx; i++ )
        {
            // Tracks are read in stream order, so each track's start offset is where the previous
            // track ended.
            offset[i] = (short)bas.GetOffset();
            
            type[i] = bas.GetByte();
            flag[i] = bas.GetByte();
            
            // Types 2 and 3 carry a 2-byte field here that StartTrack reads later; other types go
            // straight to the key frame count.
            switch( type[i] )
            {
                case 2: bas.Seek(2,1);  break;
                case 3: bas.Seek(2,1);  break;
            }
            short numKeyFrames = bas.GetShort();
            for ( int keyFrameIdx=0; keyFrameIdx<numKeyFrames; keyFrameIdx++ )
            {
                // Skips the key frame time, since this pass only measures lengths.
                bas.Seek(2, 1);
                byte numCommands = bas.GetByte();    // Get Num Commands
                for ( int commandIdx=0; commandIdx<numCommands; commandIdx++ )
                {
                    int commandType = bas.GetUInt8();
                    // Each command is a type byte followed by operands. Their byte count is the
                    // first byte of the s_CmdSize entry for that type, so every type in the stream
                    // needs an entry there. Seek with mode 1 moves relative to the current
                    // position.
                    bas.Seek( ((byte[])s_CmdSize.get( new Integer(commandType) ))[0], 1 );
                }
            }
            
            // The track's length in bytes, which UpdateTrack uses to detect the track's end.
            // Example: a track starting at offset 100 whose last command ends at 160 gets size 60.
            realsize[i] = (short) (bas.GetOffset() - offset[i]);
        }
        
    }
    
    
    public void StartTrack( int cinematicsID, int trackid )
    {
    }
    
    /**
     * Arms one track to play from its first key frame: it reads the per-type data, sets the
     * running flags and points the running offset at the first key frame. Out-of-range indices are
     * ignored. Frame time and speeds are not touched here; StopTrack and the loop restart in
     * UpdateTrack are what zero the frame time.
     */
    public void StartTrack( int trackIdx, boolean loopMode, int flag )
    {
        zByteArrayStream bas = this.bas;

        if ( trackIdx >= m_numTracks || trackIdx < 0 )
        {
            return ;
        }
        
        // Mode 0 seeks to an absolute position; the +2 skips the type and flag bytes that precede
        // the per-type field.
        bas.Seek( m_trackOffset[trackIdx]+2 , 0 );
        
        switch( m_trackType[trackIdx] )
        {
            // For type 2 the extra field is the layer object id, which the movement code and the
            // per-track commands look up through zGlobal.GetLayerObj.
            case 2: {
                short layerID = bas.GetShort();
                m_trackObjList[trackIdx] = layerID;
            }
            break;
            case 3: {
               // The field is still read so the stream moves past it to the key frame count.
               bas.GetShort();
               zgUtil.Dbg("不要用这个！！");
            }
        }
        
        // Assigning rather than OR-ing drops PAUSED and any leftover bits from an earlier run
        // before the new bits are added.
        m_trackRunningFlag[trackIdx] = TRF_RUN_RUNNING;
        if (loopMode) {
            m_trackRunningFlag[trackIdx] |= TRF_RUN_LOOP;
        }
        
        // Example: loopMode true with flag TRF_RUN_ENABLE_AI gives 0x0001 | 0x0004 | 0x0010 =
        // 0x0015.
        m_trackRunningFlag[trackIdx] |= flag;
        
        bas.Seek(2, 1);  // skip the key frame count
        // From here on, the running offset addresses the time field of the next key frame to fire.
        m_trackRunningOffset[trackIdx] = (short) bas.GetOffset();
    }
    
    
    /**
     * Clears only PAUSED; a stopped track stays stopped because RUNNING is not restored.
     */
    public void ResumeTrack( int trackIdx )
    {
        if ( trackIdx >= m_numTracks || trackIdx < 0 )
        {
            return;
        }
        m_trackRunningFlag[trackIdx] &= ~TRF_RUN_PAUSED;

    }
    
    /**
     * UpdateTrack returns early for a paused track, so its frame time does not grow and it resumes
     * exactly where it left off.
     */
    public void PauseTrack( int trackIdx )
    {
        if ( trackIdx >= m_numTracks || trackIdx < 0 )
        {
            return;
        }
        m_trackRunningFlag[trackIdx] |= TRF_RUN_PAUSED;

    }
    
    /**
     * Rewinds a track to its start offset and clears RUNNING, the frame time and both speeds.
     * Other bits such as LOOP or PAUSED stay set until the next StartTrack overwrites them.
     * trackIdx must be in range.
     */
    public void StopTrack( int trackIdx )
    {
        m_trackRunningOffset[trackIdx] = m_trackOffset[trackIdx];
        m_trackRunningFlag[trackIdx]&=~TRF_RUN_RUNNING;

        
        m_trackFrameTime[trackIdx] = 0;
        m_trackSpeedX[trackIdx] = 0;
        m_trackSpeedY[trackIdx] = 0;
    }
    
    /**
     * Stops every track of every cinematic and withdraws the skip permission, but leaves m_curIdx
     * as it is. The next Update then finds the current cinematic ended and stops it.
     */
    public void StopAllTracks() {
        int nTracks = m_numTracks;
        for ( int i=0;i<nTracks; i++ )
        {
            StopTrack(i);
        }
        
        m_enableSkip = false;
    }
    
    
    /**
     * Makes idx the current cinematic, resets the soft keys, posts a system message and starts
     * each of its tracks. idx must be a valid index; StartCinematics does the id lookup.
     */
    public void StartCinematicsByIndex( int idx, boolean loopMode, int flag )
    {
        zGame.Softkeys_Reset();

        // Only the cinematic at m_curIdx advances in Update; starting another replaces it without
        // stopping its tracks.
        m_curIdx = idx;

        zMsg.SendMsg( zMsg.Create( zMsg.MSG_SYSTEM, new int []{ 137 }, null, -1, -1 ));

        int firsttrack = m_cinematicFirstTrackIdx[idx];
        // StartTrack seeks the shared stream itself and writes only per-track slots, so the
        // reverse order gives the same state as a forward loop.
        for ( int i = m_cinematicNumTracks[idx]-1; i>=0; i-- )
        {
            StartTrack( firsttrack + i, loopMode, flag );
        }

    }
    
    /**
     * Unknown ids are ignored without any message.
     */
    public void StartCinematics( int cinematicId, boolean loopMode, int flag )
    {
        int idx = IndexOf( cinematicId );
        if ( idx >= 0 )
        {
            StartCinematicsByIndex( idx, loopMode, flag );
        }
    }
    
    /**
     * Plays the cinematic once, with no extra track flags.
     */
    public void StartCinematics( int cinematicID ) 
    {
        StartCinematics(cinematicID, false, 0);
    }
    
    public void StopCinematicsByIndex( int idx )
    {
        // Only stopping the current cinematic ends playback; m_curIdx is cleared before the tracks
        // stop, so isPlaying is already false. Another cinematic just has its tracks stopped.
        if ( idx == m_curIdx )
        {
            m_curIdx = -1;
            // The end message goes out only for the current cinematic, matching the message posted
            // by StartCinematicsByIndex.
            zMsg.SendMsg( zMsg.Create( zMsg.MSG_SYSTEM, new int []{ 138 }, null, -1,-1 ) );
            m_enableSkip = false;
        }
        
        int firsttrack = m_cinematicFirstTrackIdx[idx];
        for ( int i=m_cinematicNumTracks[idx]-1; i>=0; i-- )
        {
            StopTrack(firsttrack+i);
        }
    }
    
    public void StopCinematics( int cinematicId ) 
    {
        int idx = IndexOf( cinematicId );
        if ( idx >= 0 )
        {
            StopCinematicsByIndex( idx );
        }
    }
    
    /**
     * The caller must have a cinematic playing; with m_curIdx at -1 the index lookup throws.
     */
    public void StopCurCinematics() {
        StopCinematicsByIndex( m_curIdx );
    }
    
    
    /**
     * Sets PAUSED on every track of the cinematic and leaves m_curIdx as it is. Update still runs
     * but moves nothing, and the end check still sees RUNNING, so the cinematic is not stopped.
     */
    public void PauseCinematicsByIndex( int idx )
    {
        int firsttrack = m_cinematicFirstTrackIdx[idx];
        for ( int i=m_cinematicNumTracks[idx]-1; i>=0; i-- )
        {
            PauseTrack(firsttrack+i);
        }
    }
    
    public void PauseCinematics( int cinematicId )
    {
        int idx = IndexOf( cinematicId );
        if ( idx >= 0 )
        {
            PauseCinematicsByIndex(idx);
        }
    }
    
    
    /**
     * Clears PAUSED on every track of the cinematic; tracks that have already finished stay
     * finished.
     */
    public void ResumeCinematicsByIndex( int idx )
    {
        int firsttrack = m_cinematicFirstTrackIdx[idx];
        for ( int i=m_cinematicNumTracks[idx]-1; i>=0; i-- )
        {
            ResumeTrack(firsttrack+i);
        }
    }
    
    public void ResumeCinematics( int cinematicId )
    {
        int idx = IndexOf(cinematicId);
        if ( idx >= 0 )
        {
            ResumeCinematicsByIndex( idx );
        }
    }
    
    
    /**
     * Pauses every loaded cinematic, not just the current one; command 74 calls this before its
     * payment call.
     */
    public void PauseAllCinematics()
    {
        for ( int i=m_numCinematics-1; i>=0; i-- )
        {
            PauseCinematicsByIndex(i);
        }
    }
    
    /**
     * Clears PAUSED on the tracks of every loaded cinematic.
     */
    public void ResumeAllCinematics()
    {
        for ( int i=m_numCinematics-1; i>=0; i-- )
        {
            ResumeCinematicsByIndex(i);
        }
    }
    
    
    /**
     * A cinematic counts as ended when none of its tracks has RUNNING, and paused tracks still
     * count as running. An index of -1 counts as ended. This lets FinishInOneFrame stop once
     * Update clears m_curIdx, and makes the by-id version report unknown ids as ended.
     */
    public boolean IsCinematicsEnded_FullScan_ByIndex( int idx )
    {
        if (idx == -1)
            return true;
        int firstTrack = m_cinematicFirstTrackIdx[idx];
        byte [] flags = m_trackRunningFlag;
        for ( int i=m_cinematicNumTracks[idx]-1; i>=0; i-- )
        {
            if ( (flags[firstTrack+i] & TRF_RUN_RUNNING) != 0 )
            {
                return false;
            }
        }
        return true;
    }
    
    public boolean IsCinematicsEnded_FullScan( int cinematicId )
    {
        int idx = IndexOf( cinematicId );
        return IsCinematicsEnded_FullScan_ByIndex(idx);
    }
    
    
    /**
     * Calling this consumes the skip permission. It fast-forwards the current cinematic and
     * returns true only if skipping was enabled. Fast-forwarding queues no QTE, so no QTE result
     * cinematic comes to end a battle background: the skip ends it.
     */
    public boolean IsSkiped()
    {
        boolean isSkiped = false;
        if ( m_enableSkip )
        {
            // The fast-forward runs before the permission is cleared. Commands fired during it,
            // including command 71, can change m_enableSkip, but it is set back to false right
            // after.
            FinishInOneFrame();
            zGame.BG_End();
            m_enableSkip = false;
            isSkiped = true;
        }
        
        return isSkiped;
    }
    
    /**
     * Turns the skip permission on or off. Command 71 calls this from a key frame, and Paint shows
     * the skip icon while it is on.
     */
    public void SetSkip(boolean enable)
    {
        m_enableSkip = enable;
    }
    
    public boolean EnableSkip() 
    {
        return m_enableSkip;
    }
    
    /**
     * This runs Update until every track of the current cinematic has lost RUNNING. A track in
     * loop mode ends at its last key frame while m_isSkiping is set.
     */
    private void FinishInOneFrame()
    {
        // While this is set, UpdateTrack ends looping tracks instead of restarting them. It also
        // skips the QTE queue (command 73) and the scene image layer call (command 78), though
        // their operands are still read.
        m_isSkiping = true;
        // Each Update advances by the same paint-frame delta, so a long cinematic takes many
        // passes. The loop ends when Update stops the cinematic and m_curIdx becomes -1.
        while ( !IsCinematicsEnded_FullScan_ByIndex(m_curIdx)  )
        {
            Update();
        }
        m_isSkiping = false;
    }
    
    /**
     * Drops the parsed tables and stream data and clears the current index, so isPlaying turns
     * false and Load must run again before any cinematic can start. No end message is sent, and
     * the skip flag is left as it is.
     */
    public void Reset()
    {
        if ( null != bas )
        {
            bas.ResetData();
        }
        
        m_numCinematics = 0;
        
        m_cinematicId = null;
        m_cinematicNumTracks = null;
        m_cinematicFirstTrackIdx = null;
        
        m_numTracks = 0;
        
        m_trackType = null;
        m_trackFlag = null;
        m_trackFrameTime = null;
        
        m_trackOffset = null;
        m_trackRunningFlag = null;
        m_trackRunningOffset = null;
        m_trackSize = null;
        
        m_curIdx = -1;
        
        m_trackObjList = null;
    }
    
    
    //--------------------------------------------------------------------------------------------    
    private void UpdateTrack( int trackId, int cinematic )
    {
        if ( trackId >= m_numTracks && trackId < 0 )
        {
            return;
        }
        // Only a track that is RUNNING and not PAUSED advances; any other track keeps its frame
        // time unchanged.
        int flags = (int) m_trackRunningFlag[trackId];
        if ( (flags & TRF_RUN_RUNNING) == 0 ||
                (flags & TRF_RUN_PAUSED)!=0 )
        {
            return;
        }
        
        // The same global paint-frame delta is used for every track, which keeps the tracks of one
        // cinematic in step.
        int deltaTime = zGame.s_Tick_Paint_FrameDT; 
        
        short [] rOffset = m_trackRunningOffset;
        zByteArrayStream bas = this.bas;
        int [] frameTime = m_trackFrameTime;
        
        // A running offset of -1 marks a track that reached its end without looping.
        if ( rOffset[trackId] < 0 )
        {
            return;
        }
        
        int ShouldElapsedMS;
        // curFrameTime is the point the track's timeline should reach after this frame; frameTime
        // holds the point it has been processed up to.
        int curFrameTime = frameTime[trackId] + deltaTime;
        byte [] flag = m_trackRunningFlag;
        // Each pass either fires the key frame at the running offset or, if that key frame is not
        // due yet, moves along the current segment and stops. Passes repeat while time remains, so
        // one large delta can fire several key frames. Example: frameTime 600, delta 40, next key
        // frame at tick 10 (620 ms): the key frame fires, frameTime becomes 620, and a second pass
        // moves for the remaining 20 ms.
        do 
        {
            bas.Seek( rOffset[trackId], 0 );
            // key frame times are stored in ticks of 62 ms
            ShouldElapsedMS = bas.GetShort()*62;
            
            // The test is strictly less than, so a key frame whose time equals curFrameTime fires
            // in this frame.
            if ( curFrameTime < ShouldElapsedMS )
            {
                if ( (flag[trackId] & TRF_RUN_RUNNING) != 0 )
                {
                    switch( m_trackType[trackId] ) 
                    {
                        // Camera track: adds speed times the elapsed milliseconds to the current
                        // camera position and converts the sum with F2I before SetSafePos.
                        case 1: {
                            int delta = curFrameTime - frameTime[trackId];
                            int newX = zGame.Camera.m_x + m_trackSpeedX[trackId]*delta;
                            int newY = zGame.Camera.m_y + m_trackSpeedY[trackId]*delta;
                            zGame.Camera.SetSafePos( zJYLib.F2I(newX), zJYLib.F2I(newY) );
                        }
                        break;
                        // Object tracks: this track's layer object moves by speed times the
                        // elapsed milliseconds through the fixed-position setters.
                        case 2:
                        case 3: {
                            int delta = curFrameTime-frameTime[trackId];
                            zObject obj = zGlobal.GetLayerObj( m_trackObjList[trackId] );
                            int newX = obj.m_x + m_trackSpeedX[trackId]*delta;
                            int newY = obj.m_y + m_trackSpeedY[trackId]*delta;
                            // The player object is left where it is unless it has flag 64 set,
                            // which command 72 can toggle. This break leaves the switch, not the
                            // loop.
                            if (obj == zGame.playerMC && !obj.HasFlag(64))
                                break;
                            obj.setFixPosX(newX);
                            obj.setFixPosY(newY);
                        }
                        break;
                    }
                }
                // Recording curFrameTime makes the next frame's delta count from this point.
                frameTime[trackId] = curFrameTime;
                
                // Every read path starts with an absolute seek, so this rewind only leaves the
                // shared stream at a known position.
                bas.Seek(0, 0);
                break;
            }
            else 
            {
                // Using the key frame's own time rather than curFrameTime keeps the overshoot,
                // which the next pass spends on the following segment.
                frameTime[trackId] = ShouldElapsedMS;
                
                // The command count follows the time field, and the commands then run in stream
                // order.
                int numCommands = bas.GetUInt8();
                
                for ( int i=0; i<numCommands; i++ )
                {
                    int commandType = bas.GetUInt8();
                    // Each case reads its operands explicitly. Their widths must add up to the
                    // size s_CmdSize gives for that type, because Load and the look-ahead below
                    // skip commands by that size.
                    switch( commandType ) 
                    {
                        // Places the camera and clears its target, so it stops following an
                        // object.
                        case 11: {
                            int x = bas.GetShort();
                            int y = bas.GetShort();
                            zGame.Camera.SetSafePos(x, y);
                            zGame.Camera.SetTarget(null);
                        }
                        break;
                        // Refocuses the camera on a point with no object to follow.
                        case 12: {
                            int x = bas.GetShort();
                            int y = bas.GetShort();
                            zGame.Camera.FocusOn(null, x, y);
                        }
                        break;
                        case 13: {
                            int id = bas.GetUInt8();
                            int CameraFocusOffsetX = bas.GetShort();
                            int CameraFocusOffsetY = bas.GetShort();
                            // id here is a track number relative to the first track of the current
                            // cinematic, so it only resolves while m_curIdx is valid.
                            zObject obj = zGlobal.GetLayerObj( m_trackObjList[m_cinematicFirstTrackIdx[m_curIdx]+id] );
                            zGame.Camera.FocusOn(obj, CameraFocusOffsetX, CameraFocusOffsetY );
                        }
                        break;
                        // Places this track's layer object. This same command type is what the
                        // look-ahead uses as the destination for type 2 movement.
                        case 21: {
                            int x = bas.GetShort();
                            int y = bas.GetShort();
                            zGlobal.GetLayerObj( m_trackObjList[trackId] ).setPos(x, y);
                        }
                        break;
                        case 22: {
                            int view = bas.GetShort();
                            zGlobal.GetLayerObj( m_trackObjList[trackId] ).View_SetAnim(view, -1);
                        }
                        break;
                        // Commands 23 and 24 set and clear the given mask on this track's layer
                        // object.
                        case 23: {
                            int setMask = bas.GetInt();
                            zGlobal.GetLayerObj( m_trackObjList[trackId] ).SetFlag(setMask, true);
                        }
                        break;
                        case 24: {
                            int clearMask = bas.GetInt();
                            zGlobal.GetLayerObj( m_trackObjList[trackId] ).SetFlag(clearMask, false);
                        }
                        break;
                        case 25: {
                            int nAnimLoop = bas.GetShort();
                            zGlobal.GetLayerObj( m_trackObjList[trackId] ).view_AniPlayer.SetLoop( nAnimLoop );
                        }
                        break;
                        case 26: {
                            int z = bas.GetShort();
                            zGlobal.GetLayerObj( m_trackObjList[trackId] ).setPosZ(z);
                        }
                        break;
                        // When both view ids are positive, the lowest bit of the object's initial
                        // job picks between them, which needs the object to be a zMC. Otherwise
                        // view_break is used as it is.
                        case 28: {
                            int view_break = bas.GetShort();
                            int view_stand = bas.GetShort();
                            int view = -1;
                            zObject obj = zGlobal.GetLayerObj(m_trackObjList[trackId]);
                            if (view_break > 0 && view_stand > 0) {
                                if ((((zMC)obj).GetInitialJob()&1) != 0) {
                                    view = view_break;
                                } else {
                                    view = view_stand;
                                }
                            } else {
                                view = view_break;
                            }
                            
                            obj.View_SetView(view, null, -1);
                        }
                        break;
                        case 31: {
                            bas.GetShort();
                            bas.GetShort();
                            
                        }
                        break;
                        case 32: {
                            int soundid = bas.GetShort();
                        }
                        break;
                        
                        case 34: {
                            int start = bas.GetShort();
                            int end = bas.GetShort();
                        }
                        break;
                        case 35: {
                            int x = bas.GetShort();
                            int y = bas.GetShort();
                            int speed = bas.GetShort();
                        }
                        break;
                        case 36: {
                            int x0 = bas.GetShort();
                            int y0 = bas.GetShort();
                            int x1 = bas.GetShort();
                            int y1 = bas.GetShort();
                        }
                        break;
                        case 37: {
                            int speed = bas.GetShort();
                        }
                        break;
                        case 38: {
                            int xSpeed = bas.GetShort();
                            int ySpeed = bas.GetShort();
                        }
                        break;
                        case 39: {
                            int xMaxSpeed = bas.GetShort();
                            int xAcceleration = bas.GetShort();
                            int yAcceleration = bas.GetShort();
                        }
                        break;
                        case 46: {
                            int id = bas.GetShort();
                        }
                        break;
                        // Commands 50 and 51 clear and set flag 4 on the layer object whose id the
                        // command gives, not on this track's object; a missing object is only
                        // logged.
                        case 50: {
                            int id = bas.GetShort();
                            zObject obj = zGlobal.GetLayerObj(id);

                            if (obj != null) {
                                obj.SetFlag(4, false);
                            } else {
                                zgUtil.Dbg("try to enable a null actor:" + id);
                            }
                        }
                        break;
                        case 51: {
                            int id = bas.GetShort();
                            zObject obj = zGlobal.GetLayerObj(id);
                            if (obj != null) {
                                obj.SetFlag(4, true);
                            } else {
                                zgUtil.Dbg("try to destroy a null actor:" + id);
                            }
                        }   
                        break;
                        // Starts a hint with the given text id and time.
                        case 52: {
                            int textID = bas.GetShort();
                            int time = bas.GetShort();
                            zGame.HintStart(textID, time );
                        }
                        break;
                        // The dialog parameters go out in one system message; talk is a single
                        // byte and the others are shorts.
                        case 53: {
                            int dlgType = bas.GetShort();
                            int textID = bas.GetShort();
                            int talk = bas.GetByte();
                            int talkerName = bas.GetShort();
                            
                            zMsg msg = zMsg.Create( zMsg.MSG_SYSTEM, new int[]{ 130, 2, dlgType, textID, talk, talkerName }, null, -1, -1 );
                            zMsg.SendMsg(msg);
                        }
                        break;
                        // A negative sound id stops every sound. Otherwise the sound plays only if
                        // music is enabled, with -1 when looping is requested and 1 when it is
                        // not. The break inside leaves only the switch, so later commands of the
                        // key frame still run.
                        case 55: {
                            int soundID = (int)bas.GetByte();
                            boolean enableLoopSound = bas.GetBoolean();
                            
                            if ( soundID < 0 ) 
                            {                                
                                zSound.StopAll();
                            }
                            else
                            {
                                if ( !zGame.s_isMusicEnabled ) 
                                {
                                    break;
                                }
                                zSound.Play(soundID, enableLoopSound ? -1 : 1 );
                            }
                        }
                        break;
                        case 57: zJYLib.Quit();  break;
                        // Sends a type 8 message to the player's GUID; command 61 uses the same
                        // path for items.
                        case 59: {
                            int taskID = bas.GetShort();
                            int taskFlag = (int)bas.GetByte();
                            int npcID = bas.GetShort();
                            zMsg msg = zMsg.Create( 8, new int []{ 1, taskID, taskFlag, npcID }, null, -1, zGame.playerMC.GetGUID() );
                            zMsg.SendMsg(msg);
                        }
                        break;
                        // Reads two origin bytes, a source point, a target point and a byte
                        // duration, and forwards them in that order in one system message.
                        case 60: {
                            int from_orx = bas.GetByte();
                            int from_ory = bas.GetByte();
                            
                            int from_x = bas.GetShort();
                            int from_y = bas.GetShort();
                            
                            int to_x = bas.GetShort();
                            int to_y = bas.GetShort();
                            
                            int duration = bas.GetByte();
                            zMsg.SendMsg( zMsg.Create( zMsg.MSG_SYSTEM, new int [] { 136, from_orx, from_ory, from_x, from_y, to_x, to_y, duration }, null, -1, -1 )  );
                        }
                        break;
                        case 61: {
                            int itemID = bas.GetShort();
                            int count = bas.GetByte();
                            zMsg.SendMsg( zMsg.Create( 8, new int [] { 2, itemID, count }, null, -1, zGame.playerMC.GetGUID() ) );
                        }
                        break;
                        // Warps using node coordinates, a map and a position; command 79 calls
                        // WarpTo with a different set of arguments.
                        case 65:
                        {
                            int xnode = (int)bas.GetByte();
                            int ynode = (int)bas.GetByte();
                            int map = (int)bas.GetShort();
                            int x = (int)bas.GetShort();
                            int y = (int)bas.GetShort();
                            zGame.WarpTo(xnode, ynode, map, x, y);
                        }
                        break;
                        case 66: {
                            int chapter = (int)bas.GetByte();
                            int stage = (int)bas.GetByte();
                            zGame.Unlock(chapter, stage);
                        }
                        break;
                        case 67: {
                            int chapter = (int)bas.GetByte();
                            int stage = (int)bas.GetByte();
                            zGame.Lock(chapter, stage); 
                        }
                        break;
                        case 68:
                        {
                            int payID = (int)bas.GetByte();
                            int payLimit = (int)bas.GetByte();
                            zMsg.SendMsg( zMsg.Create( zMsg.MSG_SYSTEM, new int[] { 139, payID, payLimit }, null, -1, -1 )  );
                        }
                        break;
                        case 69:
                        {
                            // Example: alpha 0x80, red 0xFF, green 0 and blue 0x20 pack to
                            // 0x80FF0020. Reading each channel with GetUInt8 keeps it in 0..255,
                            // so the shifts spread no sign bits.
                            int alpha = bas.GetUInt8();
                            int red = bas.GetUInt8();
                            int green = bas.GetUInt8();
                            int blue = bas.GetUInt8();
                            int time = (int)bas.GetShort();
                            int coverAll = (int)bas.GetByte();
                            int argb = (alpha << 24) | (red << 16) | (green << 8) | blue;
                            zMsg.SendMsg( zMsg.Create( zMsg.MSG_SYSTEM, new int []{ 134,  argb, time, coverAll }, null, -1, -1 ) );
                        }
                        break;
                        case 70: {
                            zMsg.SendMsg( zMsg.Create( zMsg.MSG_SYSTEM, new int []{ 135 }, null, -1, -1 ) );
                        }
                        break;
                        // Enabling skip also sets the soft keys to show the skip key; disabling
                        // only clears the permission and leaves the soft keys as they are.
                        case 71: {
                            boolean enable = bas.GetBoolean();
                            SetSkip(enable);
                            if (enable) {
                                zGame.Softkeys_Set(zGame.SOFTKEY_NONE, zGame.SOFTKEY_SKIP, enable);
                            }
                        }
                        break;
                        case 72: {
                            int id = bas.GetShort();
                            boolean bShow = bas.GetBoolean();
                            zObject obj = zGlobal.GetLayerObj(id);
                            if (obj != null) {
                                obj.SetFlag(64, bShow);
                            } else {
                                zgUtil.Dbg("try to enable a null actor:" + id);
                            }
                        }
                        break;
                        case 73: 
                        {
                            int frz = bas.GetInt();
                            int seq = bas.GetInt();
                            int mis = bas.GetInt();
                            int succ = (int) bas.GetShort();
                            int fail = (int) bas.GetShort();
                            int lv = (int) bas.GetByte();
                            // The operands are read even while skipping, so the stream still lands
                            // on the next command.
                            if ( !m_isSkiping ) {
                                zGame.QTE.AddToQTEQue(frz, seq, mis, succ, fail, lv);
                            }
                        }
                        break;
                        // When the pay point switch is on and the story is not yet activated, all
                        // cinematics are paused before the payment call, so Update moves nothing
                        // until they are resumed. Otherwise the story flag is set and the player
                        // is warped. No operands are read.
                        case 74: {
                            if (zPayPoint.CheckSwitch(1)) {
                                if (!zGame.s_isActivateStory) {
                                    PauseAllCinematics();
                                    zGame.Pay(1);
                                }
                            } else {
                                zGame.s_isActivateStory = true;
                                zGame.WarpTo(3, 3, zGame.playerMC.getPosX(), zGame.playerMC.getPosY(), 4112);
                            }
                        }
                        break;
                        case 75: {
                            int newSound = (int)bas.GetByte();
                            zMsg.SendMsg(zMsg.Create(zMsg.MSG_SYSTEM, new int[]{145, newSound}, 
                                null, -1, -1));
                        }
                        break;
                        case 76:
                        {
                            int leftKey = bas.GetShort();
                            int rightKey = bas.GetShort();
                            zGame.Softkeys_Set(leftKey, rightKey, true );
                            break;
                        }
                        case 77:
                        {
                            zGame.Panel.Close();
                            break;
                        }
                        case 78:
                        {
                            int x = bas.GetShort();
                            int y = bas.GetShort();
                            int w = bas.GetShort();
                            int h = bas.GetShort();
                            int screenW = bas.GetShort();
                            int screenH = bas.GetShort();
                            int animID = bas.GetShort();
                            int animSpeed = bas.GetShort();                            
                            if ( !m_isSkiping )
                            {
                                zWorldManage.SetSceneImageLayerTile(x,y,w,h,screenW,screenH,animID, animSpeed);
                            }
                            break;
                        }
                        case 79:
                        {
                            int chapterID = bas.GetShort();
                            int mapID = bas.GetShort();
                            int mcX = bas.GetShort();
                            int mcY = bas.GetShort();
                            int mcF = bas.GetShort();
                            zGame.WarpTo(chapterID, mapID, mcX, mcY, mcF);
                            break;
                        }
                        // Sets a global flag and reads no operands.
                        case 80:
                            zGame.s_isActivateNewRole = true;
                            break;
                        case 85:
                        {
                            // The operands come in this order with mixed widths: short, byte,
                            // short, short, short, byte, int.
                            int spriteID = bas.GetShort();
                            int animID = bas.GetByte();
                            int rate = bas.GetShort();
                            int maxCount = bas.GetShort();
                            int minSize = bas.GetShort();
                            int sizeOffset = bas.GetByte();
                            int colorOffset = bas.GetInt();
                            zGame.SetCrossDissolve(spriteID, animID, rate, maxCount, minSize, sizeOffset, colorOffset);
                            break;
                        }
                        case 86:
                            zGame.ResetCrossDissolve();
                            break;
                    }
                    
                }
                
                
                // The track ends once the read position reaches its recorded size past its start
                // offset. Looping tracks start again (StartTrack, with their flags) at their first
                // key frame at time 0, except while a skip fast-forwards; the others are marked
                // finished and lose RUNNING.
                if ( bas.GetOffset() >= m_trackOffset[trackId]+m_trackSize[trackId] )
                {
                    if ( (flag[trackId] & TRF_RUN_LOOP) != 0 && !m_isSkiping )
                    {
                        // Restarting sets curFrameTime to 0, so the do-while condition fails and
                        // any time left in this frame is dropped. The next lap's first key frame
                        // is handled on a later frame.
                        StartTrack( trackId, true, flag[trackId] );
                        frameTime[trackId] = 0;
                        curFrameTime = 0;
                    }
                    else 
                    {
                        // -1 ends the do-while and makes later calls return early until StopTrack
                        // rewinds the track.
                        rOffset[trackId] = -1;
                        flag[trackId] &=~TRF_RUN_RUNNING;
                    }
                }
                else 
                {
                    // The offset is stored before the time is read, so the next pass seeks back to
                    // this key frame's time field.
                    rOffset[trackId] = (short)bas.GetOffset();
                    int ElapsedMS = bas.GetShort();
                    // Milliseconds from the point just reached to the next key frame. Example:
                    // frameTime 186 with the next key frame at tick 5 gives 5*62 - 186 = 124.
                    int ExpectedMilliseconds = ElapsedMS*62 - frameTime[trackId];
                    int xDestPixel=0, yDestPixel=0;
                    
                    // Only the next key frame's command list is scanned here; none of its commands
                    // run yet.
                    int numCmd = bas.GetUInt8();
                    
                    int cmdSelected;
                    int nextCmdType = -1;
                    switch( m_trackType[trackId] )
                    {
                        case 1:
                        case 2:
                        case 3: {
                            // The position command to look for depends on the track type: 11 for
                            // the camera track, 21 for a type 2 object track and 41 for type 3.
                            if ( 3 == m_trackType[trackId] )
                            {
                                cmdSelected = 41;
                            }
                            else if ( 2 == m_trackType[trackId] )
                            {
                                cmdSelected = 21;
                            }
                            else
                            {
                                cmdSelected = 11;
                            }
                            // look ahead in the next key frame for the target position
                            for ( int i=0;i<numCmd;i++ )
                            {
                                nextCmdType = bas.GetUInt8();
                                if ( nextCmdType == cmdSelected )
                                {
                                    // The target coordinates are converted with I2F into the same
                                    // units the speeds use.
                                    xDestPixel = zJYLib.I2F(bas.GetShort());
                                    yDestPixel = zJYLib.I2F(bas.GetShort());
                                    break;
                                }
                                else
                                {
                                    // Commands before the wanted one are skipped by their
                                    // s_CmdSize operand size. The scan stops at the first match,
                                    // so a later position command in the same key frame is
                                    // ignored.
                                    bas.Seek( ((byte[])s_CmdSize.get( new Integer(nextCmdType))) [0], 1 );
                                }
                            }
                            
                            // Movement starts from where the camera or object is now, not from
                            // where the previous key frame placed it.
                            int startX, startY;
                            short [] list = m_trackObjList;
                            if ( 1 == m_trackType[trackId] )
                            {
                                startX = zGame.Camera.m_x;
                                startY = zGame.Camera.m_y;
                            }
                            else
                            {
                                startX = zGlobal.GetLayerObj( list[trackId] ).m_x;
                                startY = zGlobal.GetLayerObj( list[trackId] ).m_y;
                            }
                            // Speeds are zeroed first, so if the next key frame has no position
                            // command, nothing moves until it fires.
                            m_trackSpeedX[trackId] = 0;
                            m_trackSpeedY[trackId] = 0;
                            if ( nextCmdType == cmdSelected ) 
                            {
                                // A speed is set only for a positive target on that axis; a target
                                // of zero or below leaves that axis still. Speed is the target
                                // minus the start, divided by the milliseconds available. Example:
                                // a gap of 1240 units over 124 ms gives 10 units per ms.
                                if ( xDestPixel > 0 ) 
                                {
                                    m_trackSpeedX[trackId] = (xDestPixel - startX)/ExpectedMilliseconds;
                                }
                                if ( yDestPixel > 0 )
                                {
                                    m_trackSpeedY[trackId] = (yDestPixel - startY)/ExpectedMilliseconds;
                                }
                            }
                            break;
                        }
                        default:  {
                        }
                    }
                }
                
                bas.Seek(0, 0);
                
            }
            
            
        }
        while ( rOffset[trackId] >= 0 && curFrameTime > frameTime[trackId] );
        
    }
    

    
    /**
     * Guards the one-time load of the shared command-size table.
     */
    private static boolean Inited = false;
    /**
     * Loads cmd.ini into s_CmdSize only on the first call; later calls do nothing. The table is
     * static and shared by every instance.
     */
    private static void Init()
    {
        if ( !Inited )
        {
            s_CmdSize = zIni.LoadAndPickSection( "/cmd.ini" ,0 ,2 ,"cmd" ,"UTF-8" );
            Inited = true;
        }
        
    }
    
    /**
     * Builds a new instance and parses the stream into it. Init is called both here and in Load,
     * and only the first call has any effect.
     */
    public static zCinematics LoadFromBytes( byte [] stream )
    {
        Init();

        zCinematics cine = new zCinematics();

        cine.Load( stream );
        
        return cine;
    }
    
    //--------------------------------------------------------------------------------------------

    //Static vars
    private static Hashtable s_CmdSize;    

    /**
     * Skip permission, set by command 71 and consumed by IsSkiped.
     */
    private boolean m_enableSkip;
    private int m_numCinematics = 0;
    /**
     * True only while FinishInOneFrame is running Update.
     */
    private boolean m_isSkiping = false;
    private short [] m_cinematicId;
    private byte [] m_cinematicNumTracks;
    /**
     * Index into the track arrays of each cinematic's first track.
     */
    private byte [] m_cinematicFirstTrackIdx;
    private int m_curIdx = -1;
    private int m_numTracks = 0;
    private byte [] m_trackType;
    /**
     * The flag byte Load reads for each track.
     */
    private byte [] m_trackFlag;
    /**
     * Layer object id per track, filled in by StartTrack for type 2 tracks.
     */
    private short [] m_trackObjList;
    /**
     * Milliseconds up to which each track's timeline has been processed.
     */
    private int [] m_trackFrameTime;
    /**
     * Byte offset of each track's type byte in the stream.
     */
    private short [] m_trackOffset;
    private byte [] m_trackRunningFlag;
    /**
     * Offset of the next key frame's time field, or -1 once the track has ended.
     */
    private short [] m_trackRunningOffset;
    /**
     * Track length in bytes, counted from its start offset.
     */
    private short [] m_trackSize;
    /**
     * Per-millisecond velocity toward the next key frame's position, in the units produced by I2F;
     * it is recomputed each time a key frame fires.
     */
    private int [] m_trackSpeedX;
    private int [] m_trackSpeedY;
    
    /**
     * The single stream shared by every track; each read begins with an absolute seek.
     */
    private zByteArrayStream bas;
}
