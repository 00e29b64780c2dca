/*
 * Tracks quest progress: per-task rows read from a "TASK" section of task.ini sit in a static
 * table keyed by task ID, and three reverse indexes map NPC, enemy and item IDs to comma-separated
 * lists of task IDs. ScanTask builds those indexes from the table. DealNPCTask, UpdateEnemyTask
 * and UpdateItemTask then read and move each task's flag through disabled, enabled, accepted,
 * perfect and submitted, starting cinematics and showing prompts. The enemy and item updates
 * finish by rebuilding the HUD scroll messages. RMSSave and RMSLoad persist each task's flag, NPC
 * and progress, plus a separate record of actor states keyed by chapter, stage and layer.
 */
package com.dorverel.app;

import com.dorverel.lib.zByteArrayStream;
import com.dorverel.lib.zIni;
import com.dorverel.lib.zRMS;
import com.dorverel.lib.zgUtil;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * All state is static, so there is one task book per process; ResetTask empties it, and
 * LoadTaskDef followed by ScanTask, or RMSLoad, fills it again.
 */
public class zTask
{   
    // 任务状态
    public static final int FLAG_DISABLE = 0;					//未激活
	public static final int FLAG_ENABLE = 1;					//可接收
    public static final int FLAG_ACCEPTED = 2;					//可完成
	public static final int FLAG_PERFECT = 3;					//可提交
	/**
	 * Flags live in the TASK_FLAG column and RMSSave writes them as one byte each, so new flag
	 * values must stay within byte range.
	 */
	public static final int FLAG_SUBMITED = 4;					//已经完成任务
    
    /**
     * Negative NPC ids are never indexed by AddToHash, and a negative TASK_NPC makes a task submit
     * itself as soon as it becomes perfect without a cinematic.
     */
    public static final int INIT_NPC_ID = -1;
    
    /**
     * Slots of the int[] kept per actor in s_ActorInfo; IDX_ACTOR_INFO_PARAM_NUM is that array's
     * length.
     */
    public static final int IDX_ACTOR_INFO_LAYER_POS_X = 0;
    public static final int IDX_ACTOR_INFO_LAYER_POS_Y = 1;
    public static final int IDX_ACTOR_INFO_ANIM = 2;
    public static final int IDX_ACTOR_INFO_ENABLE_ACT = 3;
    public static final int IDX_ACTOR_INFO_PARAM_NUM = 4;

    // 每条角色信息的存档字节数：3个byte键 + 3个short + 1个byte
    public static final int ACTOR_INFO_RMS_LEN = 10;
    
	/**
	 * Column indexes into each task's short[] row; only TASK_FLAG, TASK_NPC and
	 * TASK_COMPLETE_NUMBER change at run time and are saved, while the other columns come from
	 * task.ini.
	 */
	public static final int	TASK_INDEX = 0;
	public static final int	TASK_ATTR_NAME = 1;
	public static final int	TASK_ATTR_DES = 2;
	public static final int	TASK_ATTR_TYPE = 3;
	public static final int	TASK_ACCEPT_CINEMATIC = 4;
	public static final int	TASK_ACCEPT_ITEM_NEED = 5;
	public static final int	TASK_ACCEPT_ITEM_NUMBER = 6;
	public static final int	TASK_PERFECT_CINEMATIC = 7;
	public static final int	TASK_PERFECT_TYPE_NEED = 8;
	public static final int	TASK_PERFECT_ID_NEED = 9;
	public static final int	TASK_PERFECT_VALUE = 10;
	public static final int	TASK_SUBMIT_CINEMATIC = 11;
	public static final int	TASK_SUBMIT_BONUS_MONEY = 12;
	public static final int	TASK_SUBMIT_BONUS_EXP = 13;
	public static final int	TASK_FLAG = 14;
	public static final int	TASK_NPC = 15;
	public static final int	TASK_COMPLETE_NUMBER = 16;
	public static final int	TASK_PARAM_NUM = 17;

	// type
	public static final	int TASK_TYPE_BRANCH_ONCE = 0;
	public static final int TASK_TYPE_TRUNK	= 1;
	public static final int TASK_TYPE_BRANCH_ALWAYS = 2;
	/**
	 * Has the same value as TASK_TYPE_BRANCH_ALWAYS; the switches here only single out trunk and
	 * hidden tasks and treat every other type as a branch.
	 */
	public static final int TASK_TYPE_ALWAYS = 2;
	public static final int TAKS_TYPE_HIDDEN = 3;
	
	// submit need type
	public static final int SUBMIT_NEED_NONE = 0;
	/**
	 * ScanTask sends type 2 to the enemy index and any other positive type to the item index; zero
	 * means no index entry.
	 */
	public static final int SUBMIT_NEED_TYPE_ITEM = 1;
	public static final int SUBMIT_NEED_TYPE_ENEMY = 2;
	
	// item action
	public static final int	ACTION_ADD_FROM_CMD = 1;
	public static final int	ACTION_REMOVE = 2;
	public static final int	ACTION_ADD_FROM_PICK = 3;
	public static final int ACTION_REFRESH = 4;

	// hash key: npcid    value： 逗号分隔的taskID (StringBuffer)
	private static Hashtable s_KeyNpcVTask = null;
	
	// hash key: enemyid    value： 逗号分隔的taskID (StringBuffer)
	private static Hashtable s_KeyEnemyVTask = null;
	
	// hash key: itemid    value： 逗号分隔的taskID (StringBuffer)
	private static Hashtable s_KeyItemVTask = null;
	
	// hash key: taskID  value: String
	public static Hashtable s_taskScrollMsg = null;
	
	/**
	 * Filled only by GetSortedTaskRows, so the getters below return zero until it has run and then
	 * keep the values from its most recent call.
	 */
	private static int m_taskTrunkCount = 0;
	private static int m_taskBranchCount = 0;
	private static int m_taskHiddenCount = 0;
	
	
	
    // hash key : taskID(Integer) value: short[]  from task.ini
	public static final String RMS_TASK = "GZ2_TASK";
	/**
	 * Rows are mutated in place by SetFlag, SetParam and the update methods, so dropping this
	 * table discards all in-memory progress.
	 */
	private static Hashtable s_taskDef = null;
	
	// key: "chapter-stage-layerid" value: param
	private static Hashtable s_ActorInfo = new Hashtable();
	
	/**
	 * Nulling s_taskDef makes the next LoadTaskDef reread the ini with its initial flags; the
	 * index tables are cleared rather than dropped, so ScanTask must have created them before this
	 * runs.
	 */
	public static void	ResetTask()
	{
		s_taskDef = null;
		s_KeyNpcVTask.clear();
		s_KeyEnemyVTask.clear();
		s_KeyItemVTask.clear();
		s_taskScrollMsg = null;
		zHud.SetScrollMsg(null);
	}
	
	/**
	 * Loads only once; later calls do nothing until ResetTask sets the table back to null.
	 */
	public	static	void LoadTaskDef()
	{
		if (s_taskDef == null)
			s_taskDef = zIni.LoadAndPickSection("/task.ini",0 ,1 ,"TASK", "UTF-8");
	}
	
	/**
	 * Returns the stored row itself, so writes to it change the task; unknown IDs give null, and
	 * the call fails if the definitions have not been loaded.
	 */
	public static	short[]	GetDef(int taskID)
	{
		return (short[])s_taskDef.get(new Integer(taskID));
	}
	
	/**
	 * Unknown task IDs are ignored.
	 */
	public static void SetFlag(int taskID,int flags)
	{
		short []task = GetDef(taskID);
		if (task != null)
			task[TASK_FLAG] = (short)flags;
	}
	
	/**
	 * Used by RMSLoad to restore the three saved columns; npc is a signed byte widened to short,
	 * so a saved -1 comes back as -1.
	 */
	public static void SetParam(short	taskID, byte flags, byte npc, short complete)
	{
		short[]task = GetDef(taskID);
		if (task != null)
		{
			task[TASK_FLAG] = flags;
			task[TASK_NPC] = npc;
			task[TASK_COMPLETE_NUMBER] = complete;
		}
	}
	
	
	/**
	 * Rebuilds all three indexes from scratch from the current rows, reusing existing tables so
	 * other holders of them stay valid.
	 */
	public static void ScanTask()
	{
		// 先将初始npc对其进行添加 		关联检索的Hash
		if (s_taskDef == null)
			LoadTaskDef();
			
		if (s_KeyNpcVTask == null)
			s_KeyNpcVTask = new Hashtable();
		else
			s_KeyNpcVTask.clear();
		
		// 给敌人的Hash分配空间
		if (s_KeyEnemyVTask == null)
		{
			s_KeyEnemyVTask = new Hashtable();
		}
		else
			s_KeyEnemyVTask.clear();
		
		// 给物品的hash分配空间
		if (s_KeyItemVTask == null)
		{
			s_KeyItemVTask = new Hashtable();
		}
		else
			s_KeyItemVTask.clear();
	
		// Hashtable enumeration order is unspecified, so task IDs within each comma list follow
		// that order, not ascending ID.
		for (Enumeration e = s_taskDef.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			
			short[] task = (short[])s_taskDef.get(key);
			
			AddToHash(s_KeyNpcVTask, (Integer)key, task[TASK_NPC]);// 使用npc接取的任务
			
			int type = task[TASK_PERFECT_TYPE_NEED];
			// A zero need type adds nothing; 2 goes to the enemy index and any other positive type
			// is treated as an item requirement.
			if (type > 0)
			{
				if (type == SUBMIT_NEED_TYPE_ENEMY)
					AddToHash(s_KeyEnemyVTask, (Integer)key, task[TASK_PERFECT_ID_NEED]);
				else
					AddToHash(s_KeyItemVTask, (Integer)key, task[TASK_PERFECT_ID_NEED]);
			}
		}
	}
	
	/**
	 * Appends taskID to the list under key id; for example adding task 7 and then task 9 under NPC
	 * 3 leaves "7,9". Negative ids are skipped and duplicates are appended again.
	 */
	private static void AddToHash(Hashtable hash, int taskID, int id)
	{
		if (id >= 0)
		{
			StringBuffer taskList = (StringBuffer)hash.get(new Integer(id));
			if (taskList == null)
				hash.put(new Integer(id), new StringBuffer().append(taskID));
			else
				taskList.append(",").append(taskID);
		}
	}
	
	// npc hash
	private static void RemoveFromHash(Hashtable hash, int taskID, int npc)
	{
		// Drops every occurrence of taskID from the list under npc; for example "3,7,3" minus task
		// 3 leaves "7", and when nothing remains the key is removed entirely.
		Integer key = new Integer(npc);
		StringBuffer sb = (StringBuffer)hash.get(key);
		int[] tasks = (int[])zIni.Split(sb.toString(), 0, ",", 0);
		hash.remove(key);
		
		// 保留其余的任务
		StringBuffer kept = new StringBuffer();
		for (int i = 0; i < tasks.length; i++)
			if (tasks[i] != taskID)
			{
				if (kept.length() > 0)
					kept.append(",");
				kept.append(tasks[i]);
			}
		if (kept.length() > 0)
			hash.put(key, kept);
	}
	
	
	/**
	 * Gives null when the index has not been built yet or the id has no tasks.
	 */
	private static int[] GetFromHash(Hashtable hash, int id)
	{
		int[] result = null;
		if (hash != null)
		{
			StringBuffer sb = (StringBuffer)hash.get(new Integer(id));
			if (sb != null)
				result = (int[])zIni.Split(sb.toString(), 0, ",", 0);
		}
		return result;
	}
	
	// 得到npcID对应的任务组
	public static int[]	GetNPCTasks(int npcID)
	{
		return GetFromHash(s_KeyNpcVTask, npcID);
	}
	
	// 将任务加入到NPC检索中
	public static void AddNPCTasks(int npcID, int taskID)
	{
		// AddToHash takes the task first and the key second, so the NPC id becomes the index key
		// here.
		AddToHash(s_KeyNpcVTask, taskID, npcID);
	}
	
	/**
	 * Walks all tasks indexed under the NPC and returns the value set by the last one that is
	 * enabled, accepted or perfect, or -1 when none is. For example, tasks [4 accepted, 6 enabled]
	 * start task 6's accept cinematic and return 1. The loop stops at the first ID that has no
	 * definition. It changes no flags itself.
	 */
	public static int DealNPCTask(int npcID)
	{
		int backValue = -1;
		int	[]taskIds = GetNPCTasks(npcID);
		if (taskIds != null)
		{
			for (int i = 0; i < taskIds.length; i++)
			{
				short []taskData = GetDef(taskIds[i]);
				if (taskData == null)
					break;
				
				int flag = taskData[TASK_FLAG];
				
				// Only DISABLE and ACCEPTED tasks stay indexed under this npc. taskIds is a parsed
				// copy, so removing entries does not disturb this loop.
				if (flag != FLAG_DISABLE && flag != FLAG_ACCEPTED)
				{
					RemoveFromHash(s_KeyNpcVTask, taskIds[i], npcID);//任务已经提交或达到接取条件，将任务id从npc Hash Map中删除
					zgUtil.Dbg("把任务：" + taskIds[i] + " 从npc：" + npcID + " 去掉！！");
				}
				
				// Disabled and submitted tasks leave backValue unchanged.
				switch(flag)
				{
					case FLAG_PERFECT:// 提交
					{
						// 如果有提交对话则执行
						int cinematicID = taskData[TASK_SUBMIT_CINEMATIC];
						
						if (cinematicID > 0)
						{
							zGame.Cinematics.StartCinematics(cinematicID);
						}
						// A perfect task returns the same value as an enabled one, so callers
						// cannot tell a submit from an accept by the result alone.
						backValue = FLAG_ENABLE;//1
					}
					break;
					case FLAG_ACCEPTED:
						backValue = FLAG_ACCEPTED;
						break;
					case FLAG_ENABLE:
					{
						// 接受任务
						// 如果有接取对话则执行
						int cinematicID = taskData[TASK_ACCEPT_CINEMATIC];
						if (cinematicID > 0)
						{
							zGame.Cinematics.StartCinematics(cinematicID);
						}
						backValue = FLAG_ENABLE;
					}
					break;
				}
			}
			return backValue;
		}
		return backValue;
	}
	
	public static int[] GetEnemyTasks(int enemyID)
	{
		return GetFromHash(s_KeyEnemyVTask, enemyID);
	}
	
	/**
	 * Records one kill of enemyID. Only accepted tasks advance, by one each time. For example,
	 * with a need of 5 and 4 kills, the fifth kill prompts completion and sets PERFECT. With no
	 * perfect cinematic and a negative TASK_NPC, the task is submitted at once: it raises the
	 * completion event, sends the submit message and plays any submit cinematic. Later kills skip
	 * the task because it is no longer accepted.
	 */
	public static void UpdateEnemyTask(int enemyID)
	{
		// 接受的任务更新信息
		int[] tasks = GetEnemyTasks(enemyID);
		
		if (tasks == null || tasks.length == 0)
			return;
		
		for (int i = 0, size = tasks.length; i < size; i++)
		{
			int taskID = tasks[i];
			short[] taskData = GetDef(taskID);
			
			if (taskData == null || taskData[TASK_FLAG] != FLAG_ACCEPTED)
				continue;
			
			// 增加杀死数目
			taskData[TASK_COMPLETE_NUMBER] ++;
			
			// 检查任务是否完成
			if (taskData[TASK_COMPLETE_NUMBER] > 0)
			{
				// The enemy definition supplies the text id of the enemy's name for the progress
				// prompt.
				int enemyName = zEnemyData.GetEnemyDef(enemyID)[zEnemyData.NAME];
				String taskInfo = "\\0[任务]\\2"
					+ zServiceText.GetString(enemyName)
					+ "\\0:" + taskData[TASK_COMPLETE_NUMBER] + "/"+taskData[TASK_PERFECT_VALUE];
				if (taskData[TASK_COMPLETE_NUMBER] >= taskData[TASK_PERFECT_VALUE])
				{
					String taskName = zServiceText.GetString(taskData[TASK_ATTR_NAME]);
					taskInfo = "\\0[任务]\\2"	+ taskName + "\\0完成!";
				}
				zGame.AddPromptMSG(taskInfo, zGame.PROMPT_MSG_TYPE_NULL);
			}
				
			// Only an exact match with the needed count promotes the task.
			if (taskData[TASK_COMPLETE_NUMBER] == taskData[TASK_PERFECT_VALUE] )
			{
				// all OK，update task flag to perfect
				taskData[TASK_FLAG] = FLAG_PERFECT;
				
				// 检查是否存在关联过场动画！有则开始过场动画
				int cinematicID = taskData[TASK_PERFECT_CINEMATIC];
				if (cinematicID > 0)
				{
					zGame.Cinematics.StartCinematics(cinematicID);
				}
				else if(taskData[TASK_NPC] < 0)						//如果是直接提交的任务则提交成功
				{
					taskData[TASK_FLAG] = zTask.FLAG_SUBMITED;
					zGame.GE_Start(-1,zGame.GE_COMPLETE_TASK,false);
					zMsg.SendMsg(zMsg.Create(8, new int[]{1, taskID, zTask.FLAG_SUBMITED, -1},
							null, -1, zGame.playerMC.GetGUID()));
					cinematicID = taskData[TASK_SUBMIT_CINEMATIC];
					if (cinematicID > 0)
					{
						zGame.Cinematics.StartCinematics(cinematicID);
					}
				}
			}
		}
		
		// Runs even when no task advanced, so every kill refreshes the HUD list.
		TaskUpdataScrollMsg();
	}
	
	public static int[] GetItemTasks(int itemID)
	{
		return GetFromHash(s_KeyItemVTask, itemID);
	}
	
	
	/**
	 * Applies an item count change to every task indexed under itemID. Each indexed ID must have a
	 * definition, since the row is read without a null check. For example, with a need of 3 and a
	 * count of 2, picking 1 makes the count 3 and the task PERFECT. Removing 2 from a perfect task
	 * holding 3 leaves 1 and sets it back to ACCEPTED.
	 */
	public static boolean UpdateItemTask(int itemID,int number,int action)
	{
		boolean add = false;
		
		int[] tasks = GetItemTasks(itemID);
		if (tasks == null || tasks.length == 0)
			return add;
		
		for (int i = 0, size = tasks.length; i < size; i++)
		{
			int taskID = tasks[i];
			short[] taskData = GetDef(taskID);
			int maxValue = taskData[TASK_PERFECT_VALUE];
			int flag = taskData[TASK_FLAG];
			short completeNum = taskData[TASK_COMPLETE_NUMBER];
			
			switch (action)
			{
				case ACTION_ADD_FROM_CMD:
				case ACTION_ADD_FROM_PICK:
					// No break here, so additions go straight on to the same completion check as
					// REFRESH; REFRESH alone re-checks the current count and ignores number.
					completeNum += number;
				case ACTION_REFRESH:
					// Only accepted tasks can become perfect, however high the count goes.
					if (flag == FLAG_ACCEPTED && completeNum >= maxValue)
					{
						taskData[TASK_FLAG] = FLAG_PERFECT;				
						if (action != ACTION_ADD_FROM_PICK) zgUtil.Dbg("@@@@@  action:"+action+" 不是从捡物品跟新任务状态。 taskID："+taskID+" itemID:"+itemID);
						// 没有关联过场动画且为直接提交的任务则提交
						int cinematicID = taskData[TASK_PERFECT_CINEMATIC];
						if (cinematicID <= 0 && taskData[TASK_NPC] < 0)
						{
							taskData[TASK_FLAG] = zTask.FLAG_SUBMITED;
							zGame.GE_Start(-1,zGame.GE_COMPLETE_TASK,false);
							zMsg.SendMsg(zMsg.Create(8, new int[]{1, taskID, zTask.FLAG_SUBMITED, -1},
									null, -1, zGame.playerMC.GetGUID()));
							cinematicID = taskData[TASK_SUBMIT_CINEMATIC];
							if (cinematicID > 0)
							{
							}
						}
					}
					break;
				case ACTION_REMOVE:
					// The count is clamped at zero so removals can never make progress negative.
					completeNum -= number;
					if (completeNum < 0)
						completeNum = 0;
					
					if(flag == FLAG_PERFECT && completeNum < maxValue)
						taskData[TASK_FLAG] = FLAG_ACCEPTED;
					break;
			}
			// Written back for every task whatever its flag, so item counts also build up on tasks
			// not yet accepted.
			taskData[TASK_COMPLETE_NUMBER] = completeNum;			
			
			// Uses the flag read before the switch, so a task that just became perfect still gets
			// its prompt, while one pushed back from perfect by a removal does not.
			if (flag == FLAG_ACCEPTED && taskData[TASK_COMPLETE_NUMBER] > 0)
			{
				int itemName = zItem.GetDef(itemID)[10];
				String taskInfo = "\\0[任务]\\2"
					+ zServiceText.GetString(itemName)
					+ "\\0：" + taskData[TASK_COMPLETE_NUMBER] + "/"+taskData[TASK_PERFECT_VALUE];
				if (taskData[TASK_COMPLETE_NUMBER] >= taskData[TASK_PERFECT_VALUE])
				{
					String taskName = zServiceText.GetString(taskData[TASK_ATTR_NAME]);
					taskInfo = "\\0[任务]\\2"	+ taskName + "\\0完成!";
				}
				zGame.AddPromptMSG(taskInfo, zGame.PROMPT_MSG_TYPE_NULL);
			}
		}
		
		TaskUpdataScrollMsg();
		return add;
	}
	
	
	public static boolean	IsHasFlag(int taskID, int flag)
	{
		short[] task = GetDef(taskID);
		return (task != null) && (task[TASK_FLAG] == flag);
	}
	
	/**
	 * Copies the stored messages into a ten-slot array in enumeration order, each going into the
	 * first free slot and leaving unused slots null; with no table the HUD list is cleared.
	 */
	public static void TaskSetScrollMsg()
	{
		//转换为HUD滚动信息的格式
		if(s_taskScrollMsg != null)
		{
			Enumeration keys = s_taskScrollMsg.keys();
			String[] tempScrollMsg = new String[10];
			while(keys.hasMoreElements())
			{
				int i = 0;
				Object tempKey = keys.nextElement();
				String tempValue = (String)s_taskScrollMsg.get(tempKey);
				for(i=0;i<tempScrollMsg.length;i++)
				{
					if(tempScrollMsg[i] == null)
					{
						tempScrollMsg[i] = tempValue;
						break;
					}
				}
			}
			zHud.SetScrollMsg(tempScrollMsg);
		}
		else{
			zHud.SetScrollMsg(null);
		}
	}
	
	/**
	 * Rebuilds the text of every accepted or perfect task and drops submitted ones; tasks with any
	 * other flag keep whatever message they already had. It then pushes the result to the HUD once
	 * more.
	 */
	public static void TaskUpdataScrollMsg()
	{
		Enumeration e = s_taskDef.keys();
		
		while (e.hasMoreElements())
		{
			int taskID = ((Integer)e.nextElement()).intValue();
			
			short[] param = GetDef(taskID);

			int taskFlag = param[TASK_FLAG];

			if (taskFlag == FLAG_ACCEPTED || taskFlag == FLAG_PERFECT)// 可完成或可提交
			{
				TaskAddScrollMsg(taskID);
			}
			
			if (taskFlag == FLAG_SUBMITED)// 已经完成任务
			{
				Integer task = new Integer(taskID);
				if(s_taskScrollMsg != null && s_taskScrollMsg.containsKey(task))
					s_taskScrollMsg.remove(task);
			}
		}
		
		TaskSetScrollMsg();
	}
	
	
	/**
	 * Builds a line made of the task name, a type tag, optional progress and the description. The
	 * size check runs before the put, so once ten entries exist even a task already listed is not
	 * updated.
	 */
	public static void TaskAddScrollMsg(int taskID)
	{
		StringBuffer sbTaskScrollMsg = new StringBuffer();
		
		short[] param = GetDef(taskID);

		int taskType = param[TASK_ATTR_TYPE];
	
		int taskName = param[TASK_ATTR_NAME];
		
		int taskDesc = param[TASK_ATTR_DES];

		int taskNeedType = param[TASK_PERFECT_TYPE_NEED];
		
		int taskNeedID = param[TASK_PERFECT_ID_NEED];

		int taskNeedNum = param[TASK_PERFECT_VALUE];

		int taskCompleteNum = param[TASK_COMPLETE_NUMBER];

		sbTaskScrollMsg.append("\\0任务：");
		
		//任务名字
		sbTaskScrollMsg.append("\\2" + zServiceText.GetString(taskName) + "\\0");
		
		//任务类型
		
		switch(taskType)
		{
		case TAKS_TYPE_HIDDEN:
			sbTaskScrollMsg.append("\\1[隐藏]\\0");
			break;
		case zTask.TASK_TYPE_TRUNK:
			sbTaskScrollMsg.append("\\1[主线]\\0");
			break;
		default:
			sbTaskScrollMsg.append("\\1[支线]\\0");
			break;
			
		}
			
		sbTaskScrollMsg.append("，");
		
		//任务完成进度情况

		if((taskNeedType != SUBMIT_NEED_NONE)&&(taskNeedID > 0)&&(taskNeedNum > 0)&&taskNeedType != SUBMIT_NEED_NONE)
		{
			switch(taskNeedType)
			{
				case SUBMIT_NEED_TYPE_ENEMY:
					sbTaskScrollMsg.append("杀敌");
					break;
				case SUBMIT_NEED_TYPE_ITEM:
					sbTaskScrollMsg.append("物品");
					break;
			}
			
			sbTaskScrollMsg.append("\\6" +taskCompleteNum+"\\0/\\1"+taskNeedNum+"\\0");
			sbTaskScrollMsg.append("，");
		}
		
		//任务描述信息
		sbTaskScrollMsg.append(zServiceText.GetString(taskDesc));
		
		
		if(s_taskScrollMsg == null){
			s_taskScrollMsg = new Hashtable();
		}
		
		if(s_taskScrollMsg.size() >= 10){
			zgUtil.Dbg("滚动信息已满！");
		}
		else
		{
			s_taskScrollMsg.put(new Integer(taskID), sbTaskScrollMsg.toString());
			
			TaskSetScrollMsg();
		}
	}
	
	/**
	 * Returns one row per task as {taskID, type, flag, TASK_INDEX}, filled from the last slot
	 * backwards, and recounts the trunk, branch and hidden totals along the way.
	 */
	public static int[][] GetSortedTaskRows()
	{
		int[][] rows = new int[s_taskDef.size()][4];
		int rowIndex = rows.length - 1;
		m_taskTrunkCount = 0;
		m_taskBranchCount = 0;
		m_taskHiddenCount = 0;
		for (Enumeration e = s_taskDef.keys(); e.hasMoreElements();)
		{
			int taskID = ((Integer)e.nextElement()).intValue();
			short[] param = GetDef(taskID);
			int taskType = param[TASK_ATTR_TYPE];
			int taskFlag = param[TASK_FLAG];
			int index = param[TASK_INDEX];
			rows[rowIndex][0] = taskID;
			rows[rowIndex][1] = taskType;
			rows[rowIndex][2] = taskFlag;
			rows[rowIndex][3] = index;
			rowIndex--;
			switch(taskType)
			{
			case TASK_TYPE_TRUNK:
				m_taskTrunkCount ++;
				break;
			case TAKS_TYPE_HIDDEN:
				m_taskHiddenCount ++;
				break;
			default:
				m_taskBranchCount ++;
				break;
			}
		}
		
		//按照任务索引排序
		for(int j=0;j<rows.length;j++)
		{
			for(int k=j+1;k<rows.length;k++)
			{
				int index = rows[j][3];
				if(index < rows[k][3]){
					continue;
				}
				else
				{
					int[] tempTask = rows[j];
					rows[j] = rows[k];
					rows[k] = tempTask;
				}
			}
		}
		return rows;
	}
	
	public static int GetTaskTrunkCount()
	{
		return m_taskTrunkCount;
	}
	
	public static int GetTaskBranchCount()
	{
		return m_taskBranchCount;
	}
	
	public static int GetTaskHiddenCount()
	{
		return m_taskHiddenCount;
	}
	
	/**
	 * Needs a known task ID: unlike IsHasFlag it indexes the row without a null check.
	 */
	public static boolean IsSubmited(int taskID)
	{
		short []taskDef = GetDef(taskID);
		if(taskDef[TASK_FLAG] == zTask.FLAG_SUBMITED)
			return true;
		else
			return false;
	}

	// RMS 
	public static void RMSSave(int jobGroup)
	{
		// With no definitions loaded nothing is written, not even the actor record. Each task
		// takes six bytes: a short ID, a byte flag, a byte NPC and a short count, so 40 tasks give
		// 240 bytes.
		if (s_taskDef == null)
			return;
	
		byte[] data = new byte[s_taskDef.size() * 6];
		zByteArrayStream z = new zByteArrayStream(data);

		for (Enumeration e = s_taskDef.keys(); e.hasMoreElements();)
		{
			int taskID = ((Integer)e.nextElement()).intValue();
			short[] task = GetDef(taskID);
			
			z.SetShort(taskID);
			z.SetByte(task[TASK_FLAG]);
			z.SetByte(task[TASK_NPC]);
			z.SetShort(task[TASK_COMPLETE_NUMBER]);
		}
		
		zRMS.Rms_Write(zgUtil.CombinStringInt(RMS_TASK, jobGroup), data);
		// Actor states go to their own record, written after the task record.
		SaveActorRMSInfo(jobGroup);
	}
	
	/**
	 * Removes both the task record and the actor info record for this job group, and the actor
	 * info held in memory, so a new game does not keep the NPC states of the one deleted.
	 */
	public static void RMSDelete(int jobGroup)
	{
		zRMS.Rms_Delete(zgUtil.CombinStringInt(RMS_TASK, jobGroup));
		zRMS.Rms_Delete(zgUtil.CombinStringInt("GZ-RAIFN", jobGroup));
		s_ActorInfo.clear();
	}
	
	public static void RMSLoad(int jobGroup)
	{
		// When no task record exists the method returns early, so neither ScanTask nor
		// LoadActorRMSInfo runs for that call.
		if (s_taskDef == null)
			LoadTaskDef();
		
		byte[] data = zRMS.Rms_Read(zgUtil.CombinStringInt(RMS_TASK, jobGroup));		
		if (data == null)
			return;
		
		zByteArrayStream z = new zByteArrayStream(data);
		short taskID;
		byte taskFlag;
		byte npc;
		short complete;
		// The record count is data.length / 6, so any trailing partial record is ignored. The loop
		// index only counts records; they are read front to back.
		for (int i = data.length / 6 - 1; i >= 0; i--)
		{
			taskID = z.GetShort();
			taskFlag = z.GetByte();
			npc = z.GetByte();
			complete = z.GetShort();

			// IDs missing from the current definitions are skipped by SetParam.
			SetParam(taskID, taskFlag, npc, complete);
			
			// TaskAddScrollMsg reads the row without a null check, so a restored in-progress ID
			// must exist in the definitions.
			if(taskFlag == zTask.FLAG_PERFECT ||taskFlag == zTask.FLAG_ACCEPTED )
			{
				TaskAddScrollMsg(taskID);
			}
		}
		// The NPC index is rebuilt only after all rows are restored, so it follows the saved
		// TASK_NPC values.
		ScanTask();
		LoadActorRMSInfo(jobGroup);
	}
	
	public static void SetActorRMSInfo(int chapter, int stage, int layerid, int posx, int posy, int anim, int flag)
	{
		// enableAI only feeds the debug line; the raw flag is what gets stored.
		boolean enableAI = (flag == 1);
		zgUtil.Dbg("set info, chapter:" + chapter + " stage:" + stage + " layerid:" + layerid + " posx:" + posx + " posy:" + posy + " anim:" + anim + " enableAI:" + enableAI);
		StringBuffer sb = new StringBuffer();
		String split = "-";
		sb.append(chapter);
		sb.append(split);
		sb.append(stage);
		sb.append(split);
		sb.append(layerid);
		// The key joins the three numbers with dashes, for example chapter 2, stage 5, layer 17
		// becomes "2-5-17"; an existing entry is overwritten in place.
		String key = sb.toString();
		
		int[] info = (int[])s_ActorInfo.get(key);
		if (info == null)
		{
			info = new int[IDX_ACTOR_INFO_PARAM_NUM];
			info[IDX_ACTOR_INFO_LAYER_POS_X] = posx;
			info[IDX_ACTOR_INFO_LAYER_POS_Y] = posy;
			info[IDX_ACTOR_INFO_ANIM] = anim;
			info[IDX_ACTOR_INFO_ENABLE_ACT] = flag;
			s_ActorInfo.put(key, info);
		}
		else
		{
			info[IDX_ACTOR_INFO_LAYER_POS_X] = posx;
			info[IDX_ACTOR_INFO_LAYER_POS_Y] = posy;
			info[IDX_ACTOR_INFO_ANIM] = anim;
			info[IDX_ACTOR_INFO_ENABLE_ACT] = flag;
		}
	}
	
	public static void SaveActorRMSInfo(int jobGroup)
	{
		// Ten bytes per entry, so three actors give 30 bytes; this assumes every key has exactly
		// three parts.
		byte[] data = new byte[ACTOR_INFO_RMS_LEN * s_ActorInfo.size()];
		zByteArrayStream zb = new zByteArrayStream(data);
		String key;
		String split = "-";
		for(Enumeration e= s_ActorInfo.keys(); e.hasMoreElements(); )
		{
			key = (String)e.nextElement();
			int[] info = (int[])s_ActorInfo.get(key);
			String[] keyParts = zIni.Split(key, 0, split);
			int len = keyParts.length;
			StringBuffer sb = null;
			// Each key part is written as a single byte; the labels are only for the debug line.
			for(int i=0; i<len;i++)
			{
				if (sb == null)
				{
					sb = new StringBuffer();
					sb.append("actor rms i: ");
				}
				String label;
				
				if (i==0)
					label = "chapter:";
				else if (i==1)
					label = "stage:";
				else
					label = "layerid:";
				
				sb.append(label + Integer.parseInt(keyParts[i]));
				
				zb.SetByte(Integer.parseInt(keyParts[i]));
			}

			zgUtil.Dbg(sb.toString() + " posx:" + info[IDX_ACTOR_INFO_LAYER_POS_X] 
			                                  + " posy:" + info[IDX_ACTOR_INFO_LAYER_POS_Y]);
			// Position and animation are written as shorts and the enable flag as a byte, matching
			// the order LoadActorRMSInfo reads.
			zb.SetShort(info[IDX_ACTOR_INFO_LAYER_POS_X]);
			zb.SetShort(info[IDX_ACTOR_INFO_LAYER_POS_Y]);
			zb.SetShort(info[IDX_ACTOR_INFO_ANIM]);
			zb.SetByte(info[IDX_ACTOR_INFO_ENABLE_ACT]);
		}
		
		zRMS.Rms_Write("GZ-RAIFN" + jobGroup, zb.GetData());
	}
	
	public static void LoadActorRMSInfo(int jobGroup)
	{
		byte[] data = zRMS.Rms_Read("GZ-RAIFN" + jobGroup);
		// Cleared first so that entries absent from the save, or all of them when there is no
		// save, do not survive from the previous session.
		if (s_ActorInfo == null)
			s_ActorInfo = new Hashtable();
		else
			s_ActorInfo.clear();
		if (data == null)
			return;
		
		zByteArrayStream zb = new zByteArrayStream(data);
		int len = data.length;		
		int i = 0;
		
		int chapter;
		int stage;
		int layerid;
		int posx;
		int posy;
		int animid;
		int enableAI;
		
		
		// Reads ten-byte records until the counter reaches the data length and passes each one to
		// SetActorRMSInfo, which rebuilds the string key.
		while (i < len)
		{
			i+=ACTOR_INFO_RMS_LEN;
			chapter = zb.GetByte();
			stage = zb.GetByte();
			layerid = zb.GetByte();
			posx = zb.GetShort();
			posy = zb.GetShort();
			animid = zb.GetShort();
			enableAI = zb.GetByte();
			
			SetActorRMSInfo(chapter, stage, layerid, posx, posy, animid, enableAI);
		}
	}
	
	public static int[] GetActorRMSInfo(int chapter, int stage, int npcid)
	{
		// Builds the same key as SetActorRMSInfo, so npcid must equal the layer id used when
		// storing; returns the stored array itself, or null.
		StringBuffer sb = new StringBuffer();
		String split = "-";
		sb.append(chapter);
		sb.append(split);
		sb.append(stage);
		sb.append(split);
		sb.append(npcid);
		String key = sb.toString();
		
		return (int[])s_ActorInfo.get(key);
	}
}
