/*
 * Keeps the player's item inventories as static arrays of cParam slots: five typed packs in Packs
 * and a shared Storage array. Each slot holds six ints (item id, define id, count, equipped flag,
 * two extras) and one string. Adding runs ScanPackAndCalRemaindSpace to list each slot's free room
 * for the item, then the private AddItem fills those slots in index order. Removing lowers counts,
 * marks emptied slots with define id -1 and sets s_isNeedClearUpPack, and ClearUpPack then shifts
 * occupied slots to the front. GetPack sets s_upperNums, which CheckPackState reads afterwards,
 * and the save and load methods store each array as six shorts per slot followed by one UTF string
 * per slot.
 */
package com.dorverel.app;

import com.dorverel.lib.cParam;
import com.dorverel.lib.zByteArrayStream;
import com.dorverel.lib.zRMS;
import com.dorverel.lib.zgUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class zPack extends zObject
{
    public zPack()
    {
        super();
    }
    
    
    
    
    /**
     * Every message is declined; all inventory state is static, so instances carry no data of
     * their own.
     */
    @Override
    public boolean ProcessMsg(zMsg msg) {
		return false;
	}
    
    /**
     * Result codes of CheckPackState. CAN_INSERT_PACK and HAS_EQUIPED share the value 1 but belong
     * to different things: HAS_EQUIPED is stored in a slot's equipped field.
     */
    public static final int PARAM_ERROR = -1;
    public static final int CAN_INSERT_PACK = 1;
    public static final int HAS_EQUIPED = 1;
    public static final int NOT_EQUIPED = 0;
    public static final int PACK_IS_FULL = 2;
    public static final int NUMBER_OVER_UPPERLIMIT = 4;
    
    
    /**
     * Pack type indices, used for Packs, Row, Column, EachPackSize and PACK_GRID_NUM alike;
     * PACK_TYPE_NUM is their count.
     */
    public static final int PACK_TYPE_EQUIP = 0;
    public static final int PACK_TYPE_MATERIAL = 1;
    public static final int PACK_TYPE_MEDICINE = 2;
    public static final int PACK_TYPE_OTHER = 3;
    public static final int PACK_TYPE_TREASURE = 4;
    public static final int PACK_TYPE_NUM = 5;
    
    /**
     * Each slot's int array is indexed by these. SavePack and SaveStorage cast every value to
     * short, so values outside the short range do not come back the same after a save and load.
     */
    public static final int PACK_INFO_SIZE = 6;         //每个格子的数据项数
    public static final int PACK_IDX_ITEMID = 0;        //物品ID index
    public static final int PACK_IDX_DEFINEID = 1;      //物品defineID index
    public static final int PACK_IDX_NUM = 2;           //背包存储数的index
    public static final int PACK_IDX_IS_EQUIPED = 3;    //是否被装备上
    public static final int PACK_IDX_EXTRA2 = 4;
    public static final int PACK_IDX_EXTRA3 = 5;
    
    /*----------------- 游戏中的实际背包格子数量------------------------*/
    public static cParam[] Storage = new cParam[56];       //公共仓库
    /**
     * The rows stay null until LoadPack allocates them, and ExtendPack swaps a row for a larger
     * array.
     */
    public static cParam[][] Packs = new cParam[PACK_TYPE_NUM][];             //各类型背包
    /**
     * Row and Column are per-type grid dimensions. ExtendPack raises them to at most 10 and grows
     * the pack by the change in their product.
     */
    public static byte[] Row ={5, 6, 4, 3, 3};                 //背包每行格子数量
    public static byte[] Column ={5, 5, 5, 5, 5};              //背包每列格子数量
    /**
     * The slot count LoadPack allocates for each type. It is kept apart from Row times Column and
     * is rewritten by ExtendPack.
     */
    public static short[] EachPackSize ={32, 64, 24, 24, 24};   //每个背包的size
    /**
     * Set when a removal empties a slot. ClearUpPack does nothing unless it is set, and it is one
     * flag shared by every pack and Storage.
     */
    public static boolean s_isNeedClearUpPack;
    
    //清空所有背包数据
    public static void destroyPacks (int jobgroup) {
    	// Zeroes the ints and resets the string array of every slot in each loaded pack. It
    	// deletes each type's saved record for jobgroup even when that type's array is null.
    	if (Packs != null) {
	    	int[] init_int = new int[PACK_INFO_SIZE];
	        String[] init_str = new String[1];
	    	for (int i=Packs.length-1; i>=0; --i) {
	    		if (Packs[i] != null) {
		    		for (int j=Packs[i].length-1; j>=0; --j) {
		    			Packs[i][j].SetIntArray(init_int);
		    			Packs[i][j].SetStrArray(init_str);
		    		}
	    		}
	    		zRMS.Rms_Delete(zgUtil.CombinStringInt("GZ-RMSPACK_"+i, jobgroup));
	    	}
    	}
    	return;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //  仓库处理 
    ////////////////////////////////////////////////////////////////////////////
    public static boolean SaveToStorage (cParam itemParam) {
        // Validates like the public AddItem, then places the item into Storage whatever its pack
        // type is.
        if (itemParam == null) {
            zgUtil.Dbg("添加物品数据错误,param是空 ");
            return false;
        }
        int[] int_data = itemParam.GetDataInt();
        if (int_data == null || int_data.length < PACK_INFO_SIZE) {
            zgUtil.Dbg("添加物品数据错误，int是空！ ");
            return false;
        }
        // 添加Item数目
        int Item_Num = int_data[PACK_IDX_NUM];
        if (Item_Num < 1) {
            zgUtil.Dbg("Item 数量 : " + Item_Num + "小于1");
            return false;
        }
        int Item_DefineId = int_data[PACK_IDX_DEFINEID];
        short[] item_data = zItem.GetDef(Item_DefineId);
        if (item_data == null) {
            //添加的item不存在
            zgUtil.Dbg("添加的item不存在");
            return false;
        }
        // The free room is computed with the stack limit of the item's own pack type, so storage
        // stacks follow the same per-type limits as the packs. AddItem leaves Storage unchanged
        // when the total room is short of the count.
        Vector retV = ScanPackAndCalRemaindSpace(Storage, itemParam);
        boolean ret = AddItem(Storage, retV, itemParam);
        if (ret) {
        	String name = zServiceText.GetString(item_data[10]);
            zGame.AddPromptMSG("放入仓库：" + name + "\\1x\\0" + Item_Num, zGame.PROMPT_MSG_TYPE_NULL);
        }
        return ret;
    }
    
    /**
     * Takes num from one storage slot. A request larger than the stack returns without change; it
     * does not spill into other slots.
     */
    public static void TakeFromStorage (int index, int num) {
    	cParam param = Storage[index];
    	int cur_num, new_num;
    	if (param == null) return;
        cur_num = param.GetInt(PACK_IDX_NUM);
        if (cur_num == 0) return;
        new_num = cur_num - num;
        if (new_num < 0) return;
        int DefineId = param.GetInt(PACK_IDX_DEFINEID);
        String name = zServiceText.GetString(zItem.GetDef(DefineId)[10]);
        // Example: a stack of 5 taken by 5 ends with count 0 and define id -1, and the compaction
        // below then shifts every later slot down by one index.
        if (new_num == 0) {
        	s_isNeedClearUpPack = true;
        	param.SetInt(PACK_IDX_DEFINEID, -1);
        }
        param.SetInt(PACK_IDX_NUM, new_num);
        ClearUpPack(Storage);
        zGame.AddPromptMSG("从仓库中取出：" + name + "\\1x\\0" + num,
        		zGame.PROMPT_MSG_TYPE_NULL);
        return;
    }
    
    /**
     * Counts slots from index 0 up to the first one with define id <= 0 or count <= 0. This
     * depends on ClearUpPack keeping occupied slots at the front, and on every Storage entry being
     * non-null, as LoadStorage makes them.
     */
    public static int GetStorageUsedSpace () {
    	int usedSpace = 0;
    	int Item_DefineId;
    	int Item_Num;
    	int len = Storage.length;
        for (int i = 0; i < len; i++) {
        	cParam param = Storage[i];
        	Item_DefineId = param.GetInt(PACK_IDX_DEFINEID);
        	if (Item_DefineId <= 0) {
        		break;
        	}
        	Item_Num = param.GetInt(PACK_IDX_NUM);
			if (Item_Num <= 0) {
				break;
			}
        	usedSpace++;
        }
        return usedSpace;
    }
    
    /**
     * Example: 10 occupied leading slots in the 56-slot Storage give 46.
     */
    public static int GetStorageFreeSpace () {
    	int len, usedSpace;
    	usedSpace = GetStorageUsedSpace();
    	len = Storage.length;
        return (len-usedSpace);
    }
    
    
    //*******************************************************************************************************
    
    
    
    //此index对应在数组中的位置
    private static int s_foundIndex = -1;
    //存储查找过的包裹最上限个数
    private static byte s_upperNums = 0;
    //每类包裹格子的上限量
    public static final byte[] PACK_GRID_NUM = {1, 99, 99, 99, 99};
    /**检测将要插入一定数量的物品时包裹的状态
     *@param DefineId:将要插入的物品的DefineId ; addCount : 将要插入的个数
     * @return RetNum : 判断结果的状态码，可转化为错误，警告或其他提示
     */
    public static int CheckPackState(int DefineId, int addCount)
    {
        // Returns PARAM_ERROR for a negative id, an unknown definition or an id without a valid
        // pack type. GetPack, called below, sets s_upperNums to this type's stack limit, and every
        // division here uses that limit.
        int state = PARAM_ERROR;
        if (DefineId < 0)
            return state;
        short[] item_data = zItem.GetDef(DefineId);
        if (item_data == null)			//物品类型不存在？
            return state;                 
        cParam[] pack = GetPack(DefineId);
        if (pack == null)
            return state;
        // 检测包裹里是否有添加item的Item_Num相同的存在
        // ==================================
        if (CheckIsExist(pack, DefineId))
        {
            // s_foundIndex is set as a side effect of the CheckIsExist call just above.
            int[] data = pack[s_foundIndex].GetDataInt();
            // 检测是否超过包裹上限
            if (!CheckIsUpperLimit(data, s_upperNums))
            {
                // When the existing stack is below the limit, its spare room is subtracted first.
                // If the addition fits inside it, addCount goes to zero or below and no new slot
                // is needed. Example: limit 99, stack 90, adding 5 gives -4, and grid_num ends at
                // 0.
                addCount -= s_upperNums - data[PACK_IDX_NUM]; //仍然可以放在原格子内，所以减掉此格子的剩余空间
            }
            // Rounds up to whole slots. Example: limit 99, existing stack 40, adding 150 gives 91
            // left over, so 1 slot; what the stack takes whole needs none.
            int grid_num = addCount/s_upperNums;
            if(addCount%s_upperNums > 0){
            	grid_num++;
            }
            // 包裹已满或者新增个数大于格子数
            // ===================================
            if ((grid_num > 0 && PackIsFull(pack)) || grid_num > GetPackGridnum(DefineId))
            {
                // Fails when new slots are needed but the last slot is taken, or when more slots
                // are needed than GetPackGridnum counts after the last slot carrying a non-empty
                // string.
                return NUMBER_OVER_UPPERLIMIT; // 数量超过上限
            }
            return CAN_INSERT_PACK;
        }
        // 检测包裹是否已经满了
        // ====================================
        if (PackIsFull(pack))
        {
            // The item has no stack here, and compaction keeps occupied slots first, so a taken
            // last slot means no slot is free.
            return PACK_IS_FULL;
        }
        
        // 检测是否超过允许的格子数量
        // s_usedSlotCount: the slots already taken
        s_usedSlotCount = 0;
        // Counts the slots holding any item, by a positive define id.
        for (int i = 0; i < pack.length; i++) {
            if (pack[i].GetInt(PACK_IDX_DEFINEID) > 0) s_usedSlotCount++;
        }
        // Slots needed for the whole count, rounded up. Example: limit 99 and adding 200 needs 3;
        // for equipment, with limit 1, each item needs its own slot.
        int grid_num = addCount/s_upperNums;
        if(addCount%s_upperNums != 0){
        	grid_num++;
        }
        // Example: 30 of 32 slots used and 3 needed gives 33, which is over the length.
        if(s_usedSlotCount + grid_num > pack.length){
        	return NUMBER_OVER_UPPERLIMIT;
        }
        return CAN_INSERT_PACK;
    }

    /**
     * Written and read only inside CheckPackState.
     */
    private static int s_usedSlotCount = 0;//增加物品数量为grid_num时，即新增grid_num件物品，新增物品将

    /**
     * 获取物品已经使用的格子数量
     * @param DefineId:包裹中已存在的一种物品的DefineId
     * @return 包裹格式数量
     
     */
    private static int GetPackGridnum(int DefineId){
    	// Returns the number of slots after the last slot whose string is non-null and non-empty.
    	// Example: 24 slots with the last such string at index 9 gives 14; with no such slot it
    	// gives the full length.
    	cParam[] pack = GetPack(DefineId);
    	String filer = new String();
    	filer = "";
    	// The scan runs from the end, so the first hit is the highest such index and the loop
    	// stops there.
    	for(int i = pack.length; i >= 1; i--){
    		if(pack[i-1].GetStr(0) != null){
    			String strTem = pack[i-1].GetStr(0);
    			if(strTem != null && !strTem.equals(filer)){
    				return (pack.length - i);
    			}
    		}
    		
    	}
		return pack.length;
    	
    }
    
    
    /**
     * 背包扩充
     * @param packType:包裹类型
     * @param extendNum:扩充的行/列数
     * @param orientation:true表示扩列，false表示扩行
     * @return 是否扩展成功
     
     */
    public static boolean ExtendPack(int packType, int extendNum, boolean orientation){
    	// Grows one pack by extendNum rows (orientation true, stored in Row) or columns (false,
    	// stored in Column). A dimension already at 10, or an extendNum of zero or less, returns
    	// false with nothing changed. Packs[packType] must already be loaded.
    	if(packType < 0 || packType >= PACK_TYPE_NUM ){
    		//背包索引错误
    		zgUtil.Dbg("背包索引错误");
    		return false;
    	}
    	int temp_num;
    	// Taken before the dimension changes, so the difference computed below counts only the
    	// added slots.
    	int oldGridNum = Row[packType] * Column[packType];
    	if(extendNum > 0){
    		//扩列
    		if(orientation){
    			if(Row[packType] >= 10){
    				zgUtil.Dbg("背包已达到上限，不能扩展");
    				return false;
    			}
    			//背包扩展后，最多十列
    			else if((Row[packType] + extendNum)>10){
    				// Clamp: a dimension of 8 extended by 5 becomes 10, not 13.
    				temp_num = 10;
    			}
    			else{
    				temp_num = (Row[packType] + extendNum);
    			}
    			Row[packType] = (byte)temp_num;
    		}
    		else{
    			if(Column[packType] >= 10){
    				zgUtil.Dbg("背包已达到上限，不能扩展");
    				return false;
    			}
    			else if((Column[packType] + extendNum)>10){
    				temp_num = 10;
    			}
    			else{
    				temp_num = (Column[packType] + extendNum);
    			}
    			Column[packType] = (byte)temp_num;
    		}
    		
    		// The pack grows by the slots the new rows or columns add. Example: Row 5 and Column 5
    		// extended by 3 columns gives Row 8, so 15 more slots. Existing slots keep their
    		// positions, and EachPackSize follows so that LoadPack reads the saved pack whole.
    		cParam[] newPack = new cParam[Packs[packType].length + Row[packType] * Column[packType] - oldGridNum];
       		int[] int_data = new int[PACK_INFO_SIZE];
   			String[] str_data = new String[1];
// 新建数组包裹	
    		System.arraycopy(Packs[packType], 0, newPack, 0, Packs[packType].length);
    		// Only the slots beyond the old length are created. The old cParam objects are carried
    		// over by reference, so existing items keep their indices.
    		for (int i = newPack.length - 1; i >= Packs[packType].length; --i) {
    		    newPack[i] = cParam.Create();
    		    newPack[i].SetIntArray(int_data);
    		    newPack[i].SetStrArray(str_data);
    		}
    		Packs[packType] = newPack;
    		EachPackSize[packType] = (short)newPack.length;
    	}
    	else{
    		zgUtil.Dbg("背包扩展数错误");
    		return false;
    	}
    	zgUtil.Dbg("背包扩展成功");
    	return true;
    }

    /////////////////////////////////////////////////////////////////////////////
    public static void SavePack (int jobgroup) {
    	// For each loaded type, writes a record of length times 6 shorts, then one UTF string per
    	// slot, under the type key combined with jobgroup. A null type is skipped and its stored
    	// record is left as it was.
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	DataOutputStream dos = new DataOutputStream(bos);
    	for(int i = 0; i < PACK_TYPE_NUM; i++ ) {
    		if(Packs[i]==null){
    			continue;
    		}
    		int length = Packs[i].length;
	 		// Two bytes per short. Example: 32 slots give 32*6*2 = 384 bytes before the strings
	 		// start.
	 		int int_length = length * PACK_INFO_SIZE * 2;
	   		byte[] data = new byte[int_length];
	// 写入到byte类型中，数值型
	  		zByteArrayStream byteStream = new zByteArrayStream(data);
	   		for(int k = 0; k < length; k++){
	   			int[] temp_int = Packs[i][k].GetDataInt();
	   			zgUtil.Dbg("保存包裹，物品id："+temp_int[PACK_IDX_DEFINEID]
	   			                               	+" 数量："+temp_int[PACK_IDX_NUM]
	   			                               	+" 装备："+(temp_int[PACK_IDX_IS_EQUIPED]==HAS_EQUIPED));
	   			boolean errorFlag = false;
	   			//写入Str型的数据
	   			String[] ts = Packs[i][k].GetDataStr();
	   			try{
		   			if(ts != null){
		   				// Null and empty strings are both written as an empty UTF string, so every
		   				// slot adds exactly one string and LoadPack's one readUTF per slot stays
		   				// in step.
		   				if(ts[0] != null && ts[0].length() != 0){
		   					dos.writeUTF(ts[0]);
		   				}
		   				else{
		   					dos.writeUTF("");
		   				}
			   		}
			    	else{
			    		dos.writeUTF("");
			    	}
	   			} catch (Exception e) {
	   				errorFlag = true;
			    }
		   	   	if (errorFlag) {
		   	   		zgUtil.Err("save 背包数据类型错误");
		   	   		errorFlag = false;	
		   	   	}
		   		//写入数值型数据
		   		try {
		   		for(int j = 0; j < PACK_INFO_SIZE; j++){
		    		byteStream.SetShort((short)temp_int[j]);
		    	}
		   		} catch (Exception e) {
		   			errorFlag = true;
				}
			   	if (errorFlag) {
			   		zgUtil.Err("save 背包数据类型错误");
			   		// Skips only the rest of this slot; its string has already been written.
			   		continue;
			   	} 
	   		}
	   		int data_length = data.length;
	   		byte[] str_data = bos.toByteArray();
			byte[] tmp_data = new byte[str_data.length + data_length];
			System.arraycopy(data, 0, tmp_data, 0, data_length);
			System.arraycopy(str_data, 0, tmp_data, data_length, str_data.length);
			// bos is shared by all types, and resetting it here keeps the next record from
			// repeating this type's strings.
			bos.reset();
    		zRMS.Rms_Write(zgUtil.CombinStringInt("GZ-RMSPACK_"+i, jobgroup), tmp_data);
    		zgUtil.Dbg("背包数据"+"GZ-RMSPACK_INT"+i+"保存成功");
    	}
    }
    
    //load过程已经将不同类型的物品放入不同的背包
    public static void LoadPack (int job) {
    	// The init arrays fill slots of a type that has no saved record.
    	int[]  init_int = new int[PACK_INFO_SIZE];
    	String[]  init_str = new String[1];
    	for(int k = 0; k < PACK_TYPE_NUM;k++){
    		byte[] data = zRMS.Rms_Read(zgUtil.CombinStringInt("GZ-RMSPACK_"+k, job));
    		if (data != null){
    			zByteArrayStream byteStream = new zByteArrayStream(data);
    			// The slot count comes from EachPackSize, not from the record length. A record
    			// must therefore have been written with the same number of slots for its string
    			// section to start at int_length; ExtendPack keeps EachPackSize in step.
    			Packs[k] = new cParam[EachPackSize[k]];
    			// Example: 32 slots give int_length 384, and the remaining bytes of the record are
    			// the strings.
    			int length = Packs[k].length;
    	   		int int_length = (length * PACK_INFO_SIZE) * 2;
    	   		int[] temp_int = new int[PACK_INFO_SIZE];
    	   			//数值型存储数据
    	   		int str_length = data.length - int_length;
    	   		byte[] str_data = new byte[str_length];
    	   	    System.arraycopy(data, int_length, str_data, 0, str_length);
    	   	    ByteArrayInputStream bis = new ByteArrayInputStream(str_data); 
    	   	    DataInputStream dis = new DataInputStream(bis); 
    	   		for(int i = 0; i < length; i++){
    //字符串型数据byte数组中取出
    	   			Packs[k][i] = cParam.Create();
			    	for(int j = 0; j < PACK_INFO_SIZE; j++){
			    		// GetShort reads in sequence, so slot i uses the six shorts right after
			    		// slot i-1's, each widened to int.
			    		temp_int[j] = (int)byteStream.GetShort();
			    	}
			    	zgUtil.Dbg("加载包裹，bao裹："+k+" 索引："+i
		   			   	+" 物品id："+temp_int[PACK_IDX_DEFINEID]
		   			   	+" 数量："+temp_int[PACK_IDX_NUM]
		   			   	+" 装备："+(temp_int[PACK_IDX_IS_EQUIPED]==HAS_EQUIPED));
			    	Packs[k][i].SetIntArray(temp_int);
    	   			// A failed string read is only logged, and loading goes on with the next slot.
    	   			try{
    	   				String t = dis.readUTF();
		     	   		if (t != null){
		     	   			String[] str = new String[1];
			     			str[0] = t;
			     			Packs[k][i].SetStrArray(str);
		     	   		}else{
		     	   			Packs[k][i].SetStrArray(init_str);
		     	   		}
    	   			} catch (Exception e) {
    	   				zgUtil.Err("load 背包数据类型错误");
    	   			}
    	   		}
    	   		bis.reset();
    		zgUtil.Dbg("背包数据"+"GZ-RMSPACK_"+k+"获取成功");
    	}
    		else{
    			// Only the type without a record starts empty.
    			Packs[k] = new cParam[EachPackSize[k]];
    			for(int j = Packs[k].length - 1; j >= 0; --j){
    				Packs[k][j] = cParam.Create();
    				Packs[k][j].SetIntArray(init_int);
    				Packs[k][j].SetStrArray(init_str);
    			}
    		}
    	}
    	zgUtil.Dbg("load success ! ");
    	
    }
    
    
    public static void SaveStorage () {
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	DataOutputStream dos = new DataOutputStream(bos);
 		// Same layout as a pack record for all 56 slots: 672 bytes of shorts, then the strings. It
 		// is stored under one fixed key without the jobgroup part that pack records use.
 		int len = Storage.length;
 		int int_length = len * PACK_INFO_SIZE * 2;
   		byte[] data = new byte[int_length];
// 写入到byte类型中，数值型
  		zByteArrayStream byteStream = new zByteArrayStream(data);
 		int[] itemParamInt;
 		String[] itemParamStr;
   		for(int i = 0; i < len; i++){
   			cParam itemParam = Storage[i];
   			if (itemParam == null) continue;
   			itemParamInt = itemParam.GetDataInt();
   			itemParamStr = itemParam.GetDataStr();
   			boolean errorFlag = false;
   			try{
	   			if(itemParamStr != null){
	   				if(itemParamStr[0] != null && itemParamStr[0].length() != 0){
	   					dos.writeUTF(itemParamStr[0]);
	   				}
	   				else{
	   					dos.writeUTF("");
	   				}
		   		}
		    	else{
		    		dos.writeUTF("");
		    	}
   			} 
   			catch (Exception e) {
   				errorFlag = true;
		    }
	   	   	if (errorFlag) {
	   	   		zgUtil.Err("save 仓库数据类型错误");
	   	   	}
	   		//写入数值型数据
	   		for(int j = 0; j < PACK_INFO_SIZE; j++){
	    		// The shorts are written even after a failed string write, so the numeric block
	    		// keeps six values per slot.
	    		byteStream.SetShort((short)itemParamInt[j]);
	    	}
   		}
   		//合并以上存放型和string型数据
   		int data_length = data.length;
   		byte[] str_data = bos.toByteArray();
		byte[] tmp_data = new byte[str_data.length + data_length];
		System.arraycopy(data, 0, tmp_data, 0, data_length);
		System.arraycopy(str_data, 0, tmp_data, data_length, str_data.length);
		bos.reset();
   		zRMS.Rms_Write("GZ-RMSSTORAGE", tmp_data);
   	}
 
    public static void LoadStorage () {
    	int[]  init_int = new int[PACK_INFO_SIZE];
    	String[]  init_str = new String[1];
    	// The record is read from the same fixed key SaveStorage writes.
    	byte[] data = zRMS.Rms_Read("GZ-RMSSTORAGE");
    	int len = Storage.length;
    	if (data != null){
    		//object数组的方法获取保存数据 Storage中的对象保存了原有的String数据
    		zByteArrayStream byteStream = new zByteArrayStream(data);
   	   		int int_length = (len * PACK_INFO_SIZE) * 2;
   	   		int[] temp_int = new int[PACK_INFO_SIZE];
   	   			//数值型存储数据
   	   		int str_length = data.length - int_length;
   	   		byte[] str_data = new byte[str_length];
   	   	    System.arraycopy(data, int_length, str_data, 0, str_length);
   	   	    ByteArrayInputStream bis = new ByteArrayInputStream(str_data); 
   	   	    DataInputStream dis = new DataInputStream(bis); 
   	   		for(int i = 0; i < len; i++){
//字符串型数据byte数组中取出
   	   			Storage[i] = cParam.Create();
    	    	for(int j = 0; j < PACK_INFO_SIZE; j++){
    	    		temp_int[j] = (int)byteStream.GetShort();
    	    	}
    	    	Storage[i].SetIntArray(temp_int);
   	   			try{
   	   				String t = dis.readUTF();
    	   	   		if (t != null){
    	   	   			String[] str = new String[1];
		     			str[0] = t;
		     			Storage[i].SetStrArray(str);
    	   	   		}else{
    	   	   			Storage[i].SetStrArray(init_str);
    	   	   		}
   	   			} catch (Exception e) {
   	   				zgUtil.Err("load 仓库数据类型错误");
   	   			}
   	   		}
   	   		bis.reset();
    	}
    	else{
    		// Without a record, all 56 slots are created with zeroed ints, which makes every slot
    		// non-null for GetStorageUsedSpace.
    		for(int i = 0; i < len;i++){
    			Storage[i] = cParam.Create();
    			Storage[i].SetIntArray(init_int);
    			Storage[i].SetStrArray(init_str);
    		}
   		}
   	}
    
    
    
    
    //*****************背包相关
    public static boolean AddItem(cParam itemParam)
    {
        // Rejects null, int arrays shorter than six, counts below 1 and unknown definitions, then
        // puts the whole count into the item's own typed pack, or nothing.
        if (itemParam == null) {
            zgUtil.Dbg("添加物品数据错误,param是空 ");
            return false;
        }

        int[] int_data = itemParam.GetDataInt();
        if (int_data == null || int_data.length < PACK_INFO_SIZE) {
            zgUtil.Dbg("添加物品数据错误，int是空！ ");
            return false;
        }
        // 添加Item数目
        int Item_Num = int_data[PACK_IDX_NUM];
        if (Item_Num < 1) {
            zgUtil.Dbg("Item 数量 : " + Item_Num + "小于1");
            return false;
        }
        boolean ret = false;
        int Item_DefineId = int_data[PACK_IDX_DEFINEID];
        short[] item_data = zItem.GetDef(Item_DefineId);
        if (item_data == null) {
            // 添加的item不存在
            zgUtil.Dbg("添加的item不存在");
            return false;
        }
       
        // 扫描包裹，告知每个格子还可以放多少个物品，包裹格子可以放物品的总数
        // ==================
        // 获得包裹类型
        cParam[] pack = GetPack(Item_DefineId);
        if (pack == null) {
            zgUtil.Dbg("Item ID : " + Item_DefineId + "超出范围。");
            return false;
        }
        // The scan's last element is the total free room for this item; the private AddItem
        // compares it with the count before touching any slot.
        Vector retV = ScanPackAndCalRemaindSpace(pack, itemParam);
        zgUtil.Dbg("add Item " + Item_DefineId+ "数量 : " + Item_Num);
        ret = AddItem(pack, retV, itemParam);
        if (ret) {
        	String name = zServiceText.GetString(item_data[10]);
        	zGame.AddPromptMSG(name+"\\1x\\0"+Item_Num, zGame.PROMPT_MSG_TYPE_GET_ITEM);
        	// The sound plays only after a successful add.
        	if(zGame.s_isSoundEnabled){
        		zSound.Play(zSound.s_09_getItem, 1);
        	}
        }
        return ret;
    }
    /**
     * 扫描包裹，计算整个包裹还剩余多少空间
     * 
     * @param pack：
     *            将要被扫描的包裹
     * @param itemParam：
     *            将要被添加到包裹里面的物品数据
     * @return 对包裹进行扫描的结果，Vector对象，前面n个元素存放包裹中每个格子的剩余空间 ，最后一个元素存放整个包裹的剩余空间
     
     */
    private static Vector ScanPackAndCalRemaindSpace(cParam[] pack, cParam itemParam) {
        // Uses the stack limit of the item's own pack type, even when scanning Storage. Slots with
        // define id 0 or below count as empty, and so do slots with the same define id; each with
        // room left is listed as {index, room}. Slots holding another item are skipped.
        int []itemIntData =itemParam.GetDataInt();
        int Item_DefineId = itemIntData[PACK_IDX_DEFINEID];
        int remaindSpace = 0;//包裹剩余空间初始化为0
        Vector retV = new Vector(3, 1);
        int curPackType = zItem.GetPackType(Item_DefineId);
        int curPackGridUpperNum = (int)GetGridUpperNum(curPackType);
        for (int i = 0, len = pack.length; i < len; i++) {
            int curItemID = pack[i].GetInt(PACK_IDX_DEFINEID);
            
            //包裹中该位置的物品存在且与新物品不同时，跳过本次循环
            if (curItemID > 0 && !CheckIsSameItem(pack[i], itemParam)){
                continue;
            }
            int num = pack[i].GetInt(PACK_IDX_NUM);
            // Example: with limit 99, a stack of 40 has room 59, and an emptied slot (count 0) has
            // room 99.
            int remaind = (curPackGridUpperNum - num);
            if (remaind > 0) {
                retV.addElement(new int[] {i, remaind });
                remaindSpace += remaind;
            }
        }
        //在数组的最后一个位置保存包裹的剩余空间
        retV.addElement(new int[] {remaindSpace });//包裹剩余空间存放入数组的最后一个元素。
        return retV;
    }
    private static boolean AddItem(cParam[] pack, Vector vData, cParam itemParam) {
        // Relies on the last element of vData being the total room, as ScanPackAndCalRemaindSpace
        // builds it.
        int[] int_data = itemParam.GetDataInt();
        String[] str_data = itemParam.GetDataStr();
        int addNum = int_data[PACK_IDX_NUM];
        int defineID = int_data[PACK_IDX_DEFINEID];
        int vSize = vData.size();
        int[] data = null;
        int remaindSpace = ((int[]) vData.elementAt(vSize - 1))[0];
        // All or nothing: when the total room is below the count, it returns false without
        // changing any slot.
        if (remaindSpace >= addNum) {
            int index = 0, remaind = 0;
            int resultAddNum = 0;
            // Fills the listed slots in index order, so an earlier empty slot is used before a
            // later existing stack. Example: count 150, limit 99, a stack of 40 at slot 2 and an
            // empty slot 3: slot 2 gets 59, then slot 3 gets 91.
            for (int i = 0; i <= (vSize - 2); i++) {
                data = (int[]) vData.elementAt(i);
                index = data[0];
                remaind = data[1];
                int[] temp_int_data = pack[index].GetDataInt();
                if (temp_int_data[PACK_IDX_DEFINEID] == defineID)
                {
                    if (addNum > remaind)
                    {
                        temp_int_data[PACK_IDX_NUM] += remaind;
                        addNum -= remaind;
                        resultAddNum += remaind;
                    }
                    else
                    {
                        temp_int_data[PACK_IDX_NUM] += addNum;
                        resultAddNum += addNum;
                        addNum = 0;
                    }
                }               
                else
                {
                    // An empty slot takes the new item's ids, and its count is set rather than
                    // added.
                    temp_int_data[PACK_IDX_ITEMID] = int_data[PACK_IDX_ITEMID];
                    temp_int_data[PACK_IDX_DEFINEID] = defineID;

                    if (addNum > remaind)
                    {
                        temp_int_data[PACK_IDX_NUM] = remaind;
                        addNum -= remaind;
                        resultAddNum += remaind;
                    }
                    else
                    {
                        temp_int_data[PACK_IDX_NUM] = addNum;
                        resultAddNum += addNum;
                        addNum = 0;
                    }
                }
                pack[index].SetIntArray(temp_int_data);
                // Every slot that was filled also takes the item's string array.
                pack[index].SetStrArray(str_data);
                if (addNum <= 0)
                    break;
            }
            // Compared by reference with the medicine pack array, so the message is sent only when
            // something was added there.
            if(resultAddNum > 0 && pack == Packs[PACK_TYPE_MEDICINE])
            {
            	//药水加到包包成功之后，给armybutton发消息执行相关操作
                zMsg.SendMsg(zMsg.Create(zMsg.MSG_SYSTEM, new int[]{200, int_data[PACK_IDX_DEFINEID]}, null, -1, -1));
            }
            return true;
        }
        // 检测是否能放入背包
        return false;
    }
    public static void RemoveItemByIndex(int packType,int num, int index) {
        // A negative type or index is ignored. Otherwise num is taken from one slot, and the pack
        // is compacted if that slot emptied.
        if(packType >= 0  && index >= 0){
        	cParam[] pack = GetPackByType(packType);
        	if (pack == null)
        		return;
        	RemoveItem_Index(pack, num, index);
        	ClearUpPack(pack);
        }
    }
    
    public static void RemoveItem_DefineID(int DefineID, int num) {
    	if(DefineID >= 0 && num >= 0){
        	cParam[] pack = GetPack(DefineID);
        	if (pack == null)
        		return;
        	// Collects stacks of the item from the end of the pack backward until their total
        	// covers num. If the pack holds fewer than num, nothing is removed.
        	Vector stacks = new Vector(5, 1);
        	int total = 0;
        	for (int i = pack.length - 1; i >= 0; i--) {
        		if (pack[i].GetInt(PACK_IDX_DEFINEID) != DefineID)
        			continue;
        		int temp_num = pack[i].GetInt(PACK_IDX_NUM);
        		total += temp_num;
        		stacks.addElement(new int[] {i, temp_num});
        		if (total >= num)
        			break;
        	}
        	if (stacks.size() == 0 || total < num)
        		return;
        	// Removes from the collected stacks starting with the last collected, that is the
        	// lowest index. Example: num 120 with 99 at slot 1 and 50 at slot 4: slot 1 loses 99,
        	// then slot 4 loses 21.
        	for (int i = stacks.size() - 1; i >= 0; i--) {
        		int[] stack = (int[])stacks.elementAt(i);
        		int removeNum = 0;
        		if (num < stack[1])
        			removeNum = num;
        		else
        			removeNum = stack[1];
        		RemoveItem_Index(pack, removeNum, stack[0]);
        		num -= removeNum;
        	}
        	ClearUpPack(pack);
        }
    }
    public static void RemoveItem_Index(int type, int num, int index)
    {
		// Takes num from slot index of the given type and then compacts that pack.
		cParam[] pack = Packs[type];
		RemoveItem_Index(pack, num, index);
		ClearUpPack(pack);
    }
    private static void RemoveItem_Index(cParam[] pack, int num, int index)
    {
		cParam param = pack[index];
		// Null slots and empty slots are left alone.
		if (param == null)
			return;
		int cur_num, new_num;
		cur_num = param.GetInt(PACK_IDX_NUM);
		if (cur_num == 0)
			return;
		new_num = cur_num - num;
		// Asking for more than this slot holds removes nothing; the rest is not taken from other
		// slots.
		if (new_num < 0)
			return;
		int DefineId = param.GetInt(PACK_IDX_DEFINEID);
		// The definition is looked up before the define id may be overwritten with -1 below.
		String name = zServiceText.GetString(zItem.GetDef(DefineId)[10]);
		if (new_num == 0)
		{
			// The emptied slot gets define id -1 and sets the flag, so the ClearUpPack call that
			// follows compacts the pack.
			s_isNeedClearUpPack = true;
			param.SetInt(PACK_IDX_DEFINEID, -1);
		}
		param.SetInt(PACK_IDX_NUM, new_num);
		if (pack == Packs[PACK_TYPE_MEDICINE])
			zMsg.SendMsg(zMsg.Create(zMsg.MSG_SYSTEM, new int[]{200, DefineId}, null, -1, -1));
		zgUtil.Dbg("REMOVE SUCCESS !");
        if (num > 0)
        {
            zGame.AddPromptMSG(name + "\\1x\\0" + num, zGame.PROMPT_MSG_TYPE_REMOVE_ITEM);
        }
    }
    public static int GetGridItemNum(int type, int index)
    {
        // Returns 0 for a null slot.
        int num = 0;
        cParam itemParam = Packs[type][index];
        if (itemParam != null)
        {
            num = itemParam.GetInt(PACK_IDX_NUM);
        }
        return num;
    }
    

    /**
     * 检查格子中的物品数量是否已达到上限
     * 
     * @prama int[] PackIntData:包裹int内容 int Upper:上限
     * @return 达到上限返回true
     
     */
    private static boolean CheckIsUpperLimit(int[] PackIntData, int Upper)
    {
        // True when the count is at or above the given limit.
        if (PackIntData[PACK_IDX_NUM] >= Upper)
            return true;
        return false;
    }

    private static boolean CheckIsSameItem(cParam itemParam1,cParam itemParam2){
        int[] item1IntData =itemParam1.GetDataInt();
        int[] item2IntData =itemParam2.GetDataInt();
        // Only define ids are compared; item ids, counts and strings are ignored.
        if (item1IntData[PACK_IDX_DEFINEID] == item2IntData[PACK_IDX_DEFINEID]){
            return true;
        }
        return false;
    }
    
    private static boolean CheckIsExist(cParam[] PackData, int DefineID) {
        boolean found = true;
        int size = PackData.length;
        for (int i = 0; i < size; i++) {
            if (PackData[i].GetInt(PACK_IDX_DEFINEID) == DefineID) {
                // Records the first matching slot in s_foundIndex, which CheckPackState reads right
                // after this call.
                s_foundIndex = i;
                return found;
            }
        }
        found = false;
        return found;
    }

    private static boolean PackIsFull(cParam[] PackData) {
        // Checks only the last slot. This works because ClearUpPack keeps occupied slots at the
        // front. Example: 31 of 32 slots used after compaction leaves the last slot empty, so the
        // pack is not full.
        return PackData[PackData.length - 1].GetInt(PACK_IDX_DEFINEID) > 0;
    }
    
    
    //**********************************

    public static void LoadEquip(int lastIndex, int newIndex)
    {
    	// Moves the equipped flag within the equip pack: clears it at lastIndex and sets it at
    	// newIndex. A negative index skips that side, and a negative newIndex also logs a stack
    	// trace.
    	zgUtil.Dbg("卸装装备,包裹位置:"+lastIndex+"  加载的装备位置："+newIndex);
    	if (lastIndex >= 0)
        	GetItemData(PACK_TYPE_EQUIP,lastIndex).GetDataInt()[PACK_IDX_IS_EQUIPED] = NOT_EQUIPED;//未装备
        if (newIndex >= 0)
        	GetItemData(PACK_TYPE_EQUIP, newIndex).GetDataInt()[PACK_IDX_IS_EQUIPED] = HAS_EQUIPED;//已装备
        else{
        	zgUtil.DBG_PrintStackTrace("卸装装备,包裹位置:"+lastIndex+"  加载的装备位置："+newIndex);
        }
    }

    public static void RemoveEquip(int index)
    {
    	zgUtil.Dbg("卸装装备,包裹位置:"+index);
        // Only the flag is cleared; the item stays in its slot.
        GetItemData(PACK_TYPE_EQUIP,index).GetDataInt()[PACK_IDX_IS_EQUIPED] = NOT_EQUIPED;
    }

    public static cParam GetItemData(int packType, int packIndex)
    {
    	cParam res = null;
    	// Returns null, with a log, for a type outside 0 to 4. Otherwise it returns the slot
    	// object itself, so callers such as LoadEquip change the pack in place.
    	if(packType < 0 || packType >= PACK_TYPE_NUM){
    		zgUtil.Dbg("没有该背包类型");
    	}
    	else if(packIndex < 1 && packIndex >= Packs[packType].length){
    		zgUtil.Dbg("背包中没有该物品");
    	}
    	else{
        	res = Packs[packType][packIndex];
    	}
        return res;
    }


    /**
     * 取出defineID对应的Item的数目
     * 
     * @prama defineID --指定的物品编号
     * @reture itemCount --计算出来的数量 出错时返回－1
     
     */
    public static int GetItemCount(int DefineID) {
    	// Returns -1 for a negative id, an unknown definition or no pack. Otherwise it sums the
    	// counts of all slots with this define id, giving 0 when there are none.
    	int total = -1;
        if (DefineID < 0)
            return total;
        short[] item_data = zItem.GetDef(DefineID);
        if (item_data == null) {
            return total;
        }
        cParam[] pack = GetPack(DefineID);
        if (pack == null)
        	return total;
        total = 0;
        for (int i = pack.length - 1; i >= 0; --i) {
        	int[] int_data = pack[i].GetDataInt();
        	if (int_data[PACK_IDX_DEFINEID] == DefineID) {
        		total += int_data[PACK_IDX_NUM];
        	}
        }
        return total;
    }
    
    public static int GetItemCountExceptHasEquiped (int DefineID) {
    	// Same sum, less one for each equipped stack. Example: two equipment slots of one define
    	// id, one of them equipped, give 2 - 1 = 1.
    	int total = -1;
        if (DefineID < 0)
            return total;
        short[] item_data = zItem.GetDef(DefineID);
        if (item_data == null) {
            return total;
        }
        cParam[] pack = GetPack(DefineID);
        if (pack == null)
        	return total;
        total = 0;
        for (int i = pack.length - 1; i >= 0; --i) {
        	int[] int_data = pack[i].GetDataInt();
        	if (int_data[PACK_IDX_DEFINEID] == DefineID) {
        		total += int_data[PACK_IDX_NUM];
        		if (int_data[PACK_IDX_IS_EQUIPED] == HAS_EQUIPED) {
        			total--;
        		}
        	}
        }
    	return total;
    }
    
    public static int FindItem (int DefineID) {
    	if (DefineID < 0)
            return -1;
        short[] item_data = zItem.GetDef(DefineID);
        if (item_data == null) {
            return -1;
        }
        cParam[] pack = GetPack(DefineID);
        if (pack == null)
        	return -1;
        // Searches from the end, so it returns the highest index holding a positive count of the
        // item, or -1.
        for (int i = pack.length - 1; i >= 0; --i) {
        	int[] int_data = pack[i].GetDataInt();
        	if ((int_data[PACK_IDX_DEFINEID] == DefineID)&&int_data[PACK_IDX_NUM]>0) {
        		return i;
        	}
        }
    	return -1;	
    }
    
    
    
    public static void ClearUpPack (cParam[] pack) {
    	// Moves every slot with a positive count and define id >= 0 down to the next write
    	// position, keeping their order, and resets each vacated slot. Example: items at slots 0,
    	// 2 and 3 with slot 1 emptied end up at 0, 1 and 2.
    	if (s_isNeedClearUpPack) {
    		int writeIndex = 0;
    		int len = pack.length;
    		zCharData data = null;
    		// For the equip pack, the player's Equips table is updated with the new index of each
    		// equipped item that moves.
    		if (pack == Packs[PACK_TYPE_EQUIP]) {
    			data = (zPlayerData)zGame.playerMC.getData();
    		}
    		for (int i = 0; i <= (len-1); i++) {
    			cParam param = pack[i];
    			int item = param.GetInt(PACK_IDX_DEFINEID);
    			int num = param.GetInt(PACK_IDX_NUM);
    			if (num > 0 && item >= 0) {
    				if (writeIndex != i) {
    					int[] int_data = pack[i].GetDataInt();
    					String[] str_data = pack[i].GetDataStr();
        				if (str_data == null) {
        					str_data = new String[1];
        				}
    					pack[writeIndex].SetIntArray(int_data);
    					pack[writeIndex].SetStrArray(str_data);
    					if (data != null) {
            				if (param.GetInt(PACK_IDX_IS_EQUIPED) == HAS_EQUIPED) {
            					int equipPos = zItem.GetEquipPos(item);
            					data.Equips[equipPos] = writeIndex;
            				}
            			}
	    				// The vacated slot gets fresh arrays rather than the ones just handed to
	    				// pack[writeIndex].
	    				int[] int_temp = new int[PACK_INFO_SIZE];
        				String[] str_temp = {""};
	    				pack[i].SetIntArray(int_temp);
	    				pack[i].SetStrArray(str_temp);
    				}
    				writeIndex++;
    			}
    		}
    		// Cleared after compacting whichever array was passed in, since one flag covers all
    		// packs and Storage.
    		s_isNeedClearUpPack = false;
    	}
    }

    /***************************************************************************
     * 取出Definedid对应的物品所在的背包
     * 
     * @prama 物品编号
     * @reture 包裹 null则存在异常
     
     */
    public static cParam[] GetPack(int DefineId) {
        // Maps the define id to a pack type. An out-of-range type returns null and leaves
        // s_upperNums unchanged. Otherwise s_upperNums becomes that type's stack limit before the
        // array is returned, and the array may still be null before LoadPack.
        int type = zItem.GetPackType(DefineId);
        if (type < 0 || type >= PACK_TYPE_NUM) {
            // 该defineId非法
            return null;
        }
        s_upperNums = GetGridUpperNum(type);
        return Packs[type];
    }
    private static cParam[] GetPackByType(int type)
    {
    	// No range check; type must be 0 to 4.
    	return Packs[type];
    }
    ////////////////////////////////////////////////////////////////////////////
    //背包上限个数 
    ////////////////////////////////////////////////////////////////////////////
    //通过背包类型获取上限格子数量
    private static byte GetGridUpperNum(int type) {
        // Index must be a valid pack type, 0 to 4.
        return PACK_GRID_NUM[type];
    }
    
    //设置上限数值，目前没有用到。
    private static void SetUpperNum(byte upperNum) {
        // The value holds only until the next GetPack call resets s_upperNums.
        s_upperNums = upperNum;
    }
}
