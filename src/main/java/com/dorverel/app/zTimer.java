/*
 * Keeps a list of timer callbacks ordered by next fire time and drives them from a clock that
 * moves only through StartTime and Update. AddTimer gives each callback an ID and files it with
 * InsertTimer. Update pops every due entry and sends its message to the owning object. It then
 * either reschedules the entry or sends a close message with param[0] set to 2 and destroys it.
 * DelTimer and DelTimerOfObject drop entries without that close message.
 */
package com.dorverel.app;

import com.dorverel.lib.zProfile;

import java.util.Vector;

/*
LData[0]	下次时间 (next fire time, MS)
LData[1]	间隔时间(MS), 0 = 单次
LData[2]	剩余时间, -1 = 无限次
IData		TimerID, message type, ObjectId
*/
public class zTimer 
{
	public static Vector Timer;
	public static boolean Inited;
	public static int maxTimerID=0;
	private static long m_CurrentTimeMillis=0;
	
	private static final int NewID()
	{
		// Pre-increment, so the first ID handed out is 1.
		return ++maxTimerID;
	}
	
	public static void Init() {
		
		Timer = new Vector( 25 );
		Inited = true;
	}
	
	public static void Final() {
		
		if( Inited ) {
			
			Timer.removeAllElements();
			Timer = null;
			Inited = false;
		}
	}
	
	public static void StartTime(long time)
	{
		m_CurrentTimeMillis=time;
	}
	
	public static long getCurrentTimeMillis() {
		return m_CurrentTimeMillis;
	}
	
	public static void Update( long deltaTickMS )
	{
		if( !Inited )
			return;
		
		// The clock is virtual: it moves only by the deltas passed here, so fire times must use
		// the same scale as the value given to StartTime.
		m_CurrentTimeMillis += deltaTickMS;
		
		long now = m_CurrentTimeMillis;
		
		// The list stays sorted, so the loop stops at the first entry not yet due; an entry
		// rescheduled to a time still at or before now is processed again in this same call.
		while( Timer.size() > 0 )
		{
			zCallback cb = ( zCallback )( Timer.elementAt( 0));
			if( cb == null )
				break;
			long[] LData = cb.LData;
			if(LData[0]>now)
				break;
			int[] IData=cb.IData;//TimerID,TimerEventID,ObjectID
			 
			Timer.removeElementAt(0);
			
			ziMsgHandler msgHandler = zGlobal.GetObjById(IData[2]);
			
			zProfile.Start( "Timer_process" );
			// A remaining count of 0 marks an entry that already fired its last event, so for it
			// only the close step below runs.
			if(LData[2]!=0)
				if(msgHandler!=null)
				{
					zMsg msg = zMsg.Create(IData[1], cb.param, null, 0, IData[2]);
					zMsg.SendMsg(msg);
				}
			zProfile.End( "Timer_process", 1 );
			
			//update next tick
			if(LData[1]>0 && msgHandler!=null)
			{
				boolean needEnd=false;
				// With interval 100 and remaining 250 the count goes 250, 150, 50; 50 is neither
				// above 100 nor -1, so the third firing ends the timer.
				if(LData[2]>LData[1])
				{
					LData[2]=LData[2]-LData[1];
				}else
				{
					if(LData[2]==-1)
						needEnd=false;
					else
						needEnd=true;
					
				}
				if(!needEnd)
				{
					LData[0]+=LData[1];
					InsertTimer(cb);
				}else
				{
					zProfile.Start( "Timer_close" );
					
					// 2 = close complete
					cb.param[0]=2;
					zMsg msg = zMsg.Create(zMsg.MSG_TIMER, cb.param, null, 0, IData[2]);
					zMsg.SendMsg(msg);
					zCallback.Destroy( cb );

					zProfile.End( "Timer_close", 1 );
				}
					
			}else
			{
				// With no interval, or no handler, a positive remaining count is used once as a
				// delay: the entry is pushed that far and the count zeroed, so its next pass only
				// closes it.
				if(LData[2]>0)
				{
					LData[0]+=LData[2];
					LData[2]=0;
					InsertTimer(cb);
				}else
				{
					zProfile.Start( "Timer_close" );
					cb.param[0]=2;
					zMsg msg = zMsg.Create(zMsg.MSG_TIMER, cb.param, null, 0, IData[2]);
					zMsg.SendMsg(msg);
					zCallback.Destroy( cb );
					zProfile.End( "Timer_close", 1 );
				}
			}
		}		
	}
	
	public static void DelTimer( int timer_id )
	{
		if( !Inited )
			return;
		
		for( int idx = Timer.size() - 1; idx >= 0; --idx )
		{
			zCallback cb = ( zCallback )( Timer.elementAt( idx) );
			// Only the first match is removed.
			if( cb.IData[0] == timer_id )
			{
				Timer.removeElementAt( idx );
				zCallback.Destroy( cb );
				break;
			}
		}
	}
	
	public static void DelTimerOfObject( int obj_id )
	{
		if( !Inited || obj_id==0 )
			return;
		
		// Scanning backward keeps the unvisited indices valid while every match is removed.
		for( int idx = Timer.size() - 1; idx >= 0; --idx )
		{
			zCallback cb = ( zCallback )( Timer.elementAt( idx) );
			if( cb.IData[2] == obj_id )
			{
				Timer.removeElementAt( idx );
				zCallback.Destroy( cb );
			}
		}
	}
	
	public static int AddTimer( zCallback cb )
	{
		if (Timer == null) {
			Init();
		}
		// Any ID already in IData[0] is overwritten.
		cb.IData[0]=NewID();
		InsertTimer(cb);
		
		return cb.IData[0];
	}
	
	// binary search for the insert position, keeping the list sorted by next fire time
	public static void InsertTimer(zCallback cb)
	{
		zProfile.Start("Timer_insert");
		int timercount=Timer.size();
		int pos=0;
		
		int leftIndex=0;
		int rightIndex=timercount-1;
		// + binds tighter than >>, so this halves the sum of left and right.
		int middleIndex=leftIndex+rightIndex>>1;
		boolean addBack=false;
		
		if(timercount>0)
		{
			long left = ((zCallback)Timer.elementAt(leftIndex)).LData[0];
			long right = ((zCallback)Timer.elementAt(rightIndex)).LData[0];
			long middle = ((zCallback)Timer.elementAt(middleIndex)).LData[0];
			
			if(cb.LData[0]>right)
			{
				addBack=false;
				pos=rightIndex+1;
			}else if(cb.LData[0]<left)
			{
				addBack=false;
				pos=leftIndex;
			}else
			{
				// E.g. for times 10,20,30 and a new 25, the search stops at index 1 (20); since
				// 20<25 the entry goes in at index 2.
				while(true)
				{
					if(cb.LData[0]<middle)
						rightIndex=middleIndex;
					else if(cb.LData[0]>middle)
						leftIndex=middleIndex;
					else
						break;
					middleIndex=leftIndex+rightIndex>>1;
					middle=((zCallback)Timer.elementAt(middleIndex)).LData[0];
					if(middleIndex==leftIndex||middleIndex==rightIndex)
						break;
				}
				if(middle<cb.LData[0])
					addBack=true;
				pos=middleIndex;
			}
		}
		
		// A time equal to the middle entry is inserted at that entry's index, ahead of it.
		if(addBack)
			Timer.insertElementAt(cb, pos + 1);
		else
			Timer.insertElementAt(cb, pos);
		zProfile.End("Timer_insert", 1);
	}
	
}
