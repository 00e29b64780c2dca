/*
 * Lets the pay layer report a finished payment back through ProcessPay by pay-point index. It also
 * holds those indexes, which run from 1 to 12, and two amount constants.
 */
package com.dorverel.app;

public interface zPayPointProcess {
	public final int PAY_BUY_5_JEWEL = 5;
	public final int PAY_BUY_10000_GOLD = 10000;
	
	public final int PAY_POINT_STORY = 1;
	public final int PAY_POINT_BUY_MONEY_IN_SHOP = 2;
	public final int PAY_POINT_BUY_MONEY_NO_MONEY = 3;
	public final int PAY_POINT_REBORN						= 4;
	public final int PAY_POINT_ACTIVATE_NEW_ROLE = 5;
	public final int PAY_POINT_BUY_COMBINE_ITEM = 6;
	public final int PAY_POINT_BUY_JEWEL = 7;
	public final int PAY_POINT_RESET_SKILL_POINT = 8;
	public final int PAY_POINT_TREBLE_EXP = 9;
	public final int PAY_POINT_BREAK_LEVEL_LIMIT = 10;
	public final int PAY_POINT_GET_ALL_CHESTS = 12;
	public final int PAY_POINT_GET_ONE_MORE_GOLD_CHESTS = 11;
	
	/**
	 * Equals the highest pay-point index.
	 */
	public final int PAY_POINT_COUNT = 12;
	
	void ProcessPay(int payIndex);
}
