/*
 * Caches per-vendor recipe tables loaded from ini files and runs a combine or exchange attempt
 * against one recipe row. Get creates the shared cache on first use, then loads and stores a
 * vendor's rows on its first request. Remove drops one vendor, so the next Get reloads it. Combine
 * checks materials, money and pack space in that order, then consumes materials and money, rolls
 * for success and adds the item. It records the item, bonus group and mode in static fields, which
 * DirectGetCurCombineItem later reuses to grant that item again.
 */
package com.dorverel.app;

import com.dorverel.lib.GLLib;
import com.dorverel.lib.cParam;
import com.dorverel.lib.zIni;
import com.dorverel.lib.zgUtil;

import java.util.Enumeration;
import java.util.Hashtable;

public class zCombine extends zObject {
	/**
	 * Maps an Integer vendor id to its loaded zCombine; it stays null until the first Get, which
	 * is why Remove checks Inited first.
	 */
	public static Hashtable Manufacturers;
	private static boolean Inited;
	
	/**
	 * Item, bonus group and mode of the latest Combine call that passed the never-combine check;
	 * -1 means no attempt yet, and DirectGetCurCombineItem does nothing while the item is not
	 * positive.
	 */
	public static int s_curCombineItem = -1;
	public static int s_curRndGroup = -1;
	public static boolean s_isJewel = false;
	
	public boolean ProcessMsg(zMsg msg){
		return false;
	}
	
	/**
	 * Returns the cached recipe set for a vendor, or loads it from /trans<id>.ini, section
	 * TRANS<id>, as UTF-8. The new object is cached before its rows are filled, and rows are
	 * copied in the table's enumeration order, which Hashtable does not tie to key order.
	 */
	public static zCombine Get(int vendID){
		if(!Inited){
			Init();
		}
		Integer key = new Integer(vendID);
		zCombine combine = (zCombine)Manufacturers.get(key);
		if(combine==null){// not cached yet, load the recipe list from file
			Hashtable resTable = zIni.LoadAndPickSection("/trans"+vendID+".ini", 0, 0, "TRANS"+vendID,"UTF-8");
			combine = new zCombine();
			Manufacturers.put(key,combine);
			int Count = resTable.size();
			combine.List = new int[Count][];
			Enumeration rowKeys = resTable.keys();
			int index = 0;
			for(Count--; rowKeys.hasMoreElements();){
				Integer rowKey = (Integer)rowKeys.nextElement();
				combine.List[index] = (int [])resTable.get(rowKey);
				// Count was decremented in the loop header, so index never passes Count-1: with
				// three rows it takes 0, 1, 2 and stays at 2. Each row is removed from the loaded
				// table once copied.
				if (index < Count) {
					index ++;
				};
				resTable.remove(rowKey);
			};
			return combine;
		}
		else return combine;
		
	}
	
	public static void Remove(int vendID){
		if(!Inited)return;
		Manufacturers.remove(new Integer(vendID));
	}
	
	//---------------------------------------------------------------------
	
	private static void Init(){
		Manufacturers = new Hashtable();
		Inited = true;
	}
	
	/**
	 * Recipe rows, read through the IDX_ column constants below; filled once by Get.
	 */
	private int[][] List;
	
	public int[][] GetList(){
		return List;
	}
	
	
	// indexes into a recipe row
	final public static int	IDX_ID			= 0; // target item id
	final public static int	IDX_PRICE		= 1; // cost
	final public static int	IDX_PRO			= 2; // success chance

	final public static int IDX_MATERIAL_1     = 3;
	final public static int IDX_MATERIAL_1_NUM = 4;

	final public static int IDX_MATERIAL_2 = 5;
	final public static int IDX_MATERIAL_2_NUM = 6;

	final public static int IDX_MATERIAL_3 = 7;
	final public static int IDX_MATERIAL_3_NUM = 8;
	
	final public static int IDX_MATERIAL_4 = 9;
	final public static int IDX_MATERIAL_4_NUM = 10;
	
	// random bonus group of the produced item
	final public static int IDX_RND_GROUP = 11;
	
	/**
	 * One past the last column index above, so it equals the column count those indexes imply.
	 */
	final public static int IDX_MAX_NUM = 12;

	// gives the item of the last combine attempt directly
	public static void DirectGetCurCombineItem(){
		// Builds a bonus script from the stored group and adds one item. It updates task state
		// only if the pack accepted the item, then shows the success hint at screen center,
		// choosing the text by s_isJewel.
		int curItem = s_curCombineItem;
		if(curItem>0){
			String param = zItem.GenerateBonusScript(s_curRndGroup);
			int count = 1;
			cParam item = zItem.GetParam(curItem, count, param);
			if(zPack.AddItem(item)){
				zTask.UpdateItemTask(curItem, count, 3);
			}
			String itemName = zServiceText.GetString(zItem.GetDef(curItem)[10]);
			String hint = null;
			if(s_isJewel){
				hint = "\u5151\u6362\u6210\u529f\uff01\n\u83b7\u5f97\uff1a"+itemName+"x1";
			}
			else{
				hint = "\u5408\u6210\u6210\u529f\uff01\n\u83b7\u5f97\uff1a"+itemName+"x1";				
			}
			zGame.HintStart(hint,1000);
			zGame.HintSetParams(zGame.GetScreenWidth()>>1,zGame.GetScreenHeight()>>1,
					33);	
		}
	}

	// items that can never be produced by combining
	public static final int[] NEVER_COMBINE_ITME = {400, 402, 403, 404};

	/**
	 * Linear scan of NEVER_COMBINE_ITME; returns true as soon as item matches a listed id.
	 */
	public static boolean CheckNeverComnineItem(int item){
		int len = NEVER_COMBINE_ITME.length;
		for (int i = 0; i < len; i++) {
			if (NEVER_COMBINE_ITME[i] == item) {
				return true;
			}
		}		
		return false;
	}

	// isJewel = true means an exchange, which always succeeds
	public static boolean Combine(int[] recipe, boolean isJewel){
		// Reads id, price, success chance and bonus group from the row, so the row needs at least
		// 12 columns.
		int item = recipe[IDX_ID];
		int price = recipe[IDX_PRICE];
		int pro = recipe[IDX_PRO];
		int rndgroup = recipe[IDX_RND_GROUP];
		
		// A blocked item returns before the static fields are written, so they keep the previous
		// attempt's values.
		if(CheckNeverComnineItem(item)){
			return false;
		}

		s_curCombineItem = item;
		s_curRndGroup = rndgroup;
		s_isJewel = isJewel;
		
		String hint = null;
		String itemName;
		// check the materials
		for(int idx=IDX_MATERIAL_1;idx<=IDX_MATERIAL_4_NUM;idx+=2){
			int mID = recipe[idx];
			if(mID>0){
				int num = zPack.GetItemCountExceptHasEquiped(mID);
				int needNum = recipe[idx+1];
				if(num<=0 || num<needNum){
					itemName = zServiceText.GetString(zItem.GetDef(mID)[10]);
					if(isJewel){
						if(zPayPoint.CheckSwitch(7)){
							zGame.Pay(7);
						}else{
							hint = itemName+"\u6570\u91cf\u4e0d\u8db3\uff01";
							zGame.HintStart(hint,1000);
							zGame.HintSetParams(zGame.GetScreenWidth()>>1,zGame.GetScreenHeight()>>1,
									33);						
						}
					}
					else{
						if(zPayPoint.CheckSwitch(6)){
							zGame.Pay(6);
						}else{
							hint = "\u5408\u6210\u5931\u8d25\uff01\u6750\u6599\u4e0d\u8db3\uff01";
							zGame.HintStart(hint,1000);
							zGame.HintSetParams(zGame.GetScreenWidth()>>1,zGame.GetScreenHeight()>>1,
									33);
						}
					}
					return false;
				}
			}
			else break;
		}
		
		// Money is checked before pack space, and both are checked before anything is taken, so
		// these failures leave the pack and money untouched.
		int money = zGame.playerMC.GetMoney();
		if(money>=price){
			int packState = zPack.CheckPackState(item, 1);
			if(zPack.CAN_INSERT_PACK!=packState){
				hint = "\u80cc\u5305\u5df2\u6ee1\uff01";
				zGame.HintStart(hint,1000);
				zGame.HintSetParams(zGame.GetScreenWidth()>>1,zGame.GetScreenHeight()>>1,
						33);				
				return false;
			}
			
			// take the materials
			for(int idx=IDX_MATERIAL_1;idx<=IDX_MATERIAL_4_NUM;){
				int mID = recipe[idx++];
				int needNum = recipe[idx++];
				zPack.RemoveItem_DefineID(mID, needNum);
				zTask.UpdateItemTask(mID, needNum, zTask.ACTION_REMOVE);
			}
			
			// Materials and money are spent before the roll, so a failed roll still costs them.
			zGame.playerMC.DeductMoney(price);
			
			// roll for success
			int rnd = GLLib.Math_Rand(0, 100);
			if(pro>=rnd||isJewel){
				zItem.GetDef(item);
				
				String param = zItem.GenerateBonusScript(rndgroup);
				int count = 1;
				cParam itemParam = zItem.GetParam(item, count, param);
				if(zPack.AddItem(itemParam)){
					zTask.UpdateItemTask(item, count, 3);				
				}
				
				zgUtil.Dbg("\u5408\u6210\u6210\u529f\uff1aitem = "+item);

				itemName = zServiceText.GetString(zItem.GetDef(item)[10]);
				if(isJewel){
					hint = "\u5151\u6362\u6210\u529f\uff01\n\u83b7\u5f97\uff1a"+itemName+"x"+1;
				}
				else{
					hint = "\u5408\u6210\u6210\u529f\uff01\n\u83b7\u5f97\uff1a"+itemName+"x"+1;				
				}
				zGame.HintStart(hint,1000);
				zGame.HintSetParams(zGame.GetScreenWidth()>>1,zGame.GetScreenHeight()>>1,
						33);
				
				return true;
			}
			else{
				zgUtil.Dbg("\u5408\u6210\u5931\u8d25\uff01");
				hint = "\u8fd0\u6c14\u592a\u5dee\uff01\u5408\u6210\u5931\u8d25\uff01";
				zGame.HintStart(hint,2000);
				zGame.HintSetParams(zGame.GetScreenWidth()>>1,zGame.GetScreenHeight()>>1,
						33);

				return false;
			}
		}
		else{
			// not enough money
			zgUtil.Dbg("\u5408\u6210\u5931\u8d25\uff01\u91d1\u94b1\u4e0d\u591f\uff01");
			// Pay switch 3 is used only when s_isActivateStory is also set; otherwise the failure
			// hint is shown. Both paths return false.
			if(zPayPoint.CheckSwitch(3) && zGame.s_isActivateStory){
				zGame.Pay(3);
			}
			else{
				hint = "\u91d1\u94b1\u4e0d\u591f\uff01\u5408\u6210\u5931\u8d25\uff01";
				zGame.HintStart(hint,2000);
				zGame.HintSetParams(zGame.GetScreenWidth()>>1,zGame.GetScreenHeight()>>1,
						33);
			}

			return false;
		}
	}
}
