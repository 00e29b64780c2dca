/*
 * A Form subclass whose constructor records the newest instance as the shared current displayable.
 * Static helpers keep a pay index, read pay-point settings from the "PAY<n>" sections of
 * JYWrapper.INI, and give fixed answers for the payment checks.
 */
package com.dorverel.app;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class payWrapperSuper extends Form
{
	protected static Displayable s_currentDisplayble = null;
	protected static int m_currentPayPoint = 0;
	public payWrapperSuper(final String title)
	{
		super(title);
		
		// Each new instance overwrites this shared reference, so GetCurrentDisplayble returns the
		// form constructed most recently.
		s_currentDisplayble = this;
	}
	
	public static Displayable GetCurrentDisplayble()
	{
		return s_currentDisplayble;
	}
	
	public static int GetCurrentPayIndex()
	{
		return m_currentPayPoint;
	}
	
	public static void ResetPayIndex()
	{
		m_currentPayPoint = 0;
		// Resetting also clears zPayPoint's running flag along with the index.
		zPayPoint.s_isRunning = false;
	}
	
	public static String GetRMSName()
	{
	    return "pay";
	}
	
	public static boolean isPaySuccess()
	{
		return false;
	}
	
	public static boolean checkPayed(final int index) {
		return false;
	}
	
	//CP计费界面URL
	public static String getCPURL()
	{
		return JYWrapper.INI.GetStr("PAY1", "CPLINK");
	}
	
	//SP回执URL
	public static String getSPURL()
	{
		return JYWrapper.INI.GetStr("PAY1", "SPLINK");
	}
		
	//是否开启某一条计费
	public static boolean checkSwitch(final int index) {
		//从计费点数据中拿到
		if(JYWrapper.INI != null) {
			// For example, index 2 reads key SWITCH from section "PAY2", and only the value 1
			// counts as on; non-numeric text makes Integer.parseInt throw NumberFormatException.
			String str = JYWrapper.INI.GetStr("PAY" + index, "SWITCH");
			if(str != null)
				return (Integer.parseInt(str) == 1) ? true : false;
		}
		
		// A null config or a missing key both report the pay point as off.
		return false;
	}
	
	public void completePay()
	{
		
	}
	
	public static boolean  checkHasPayPoint()
	{
		return true;
	}
	
}
