/*
 * Runs SMS billing for the game's pay points and remembers which buy-once items were bought.
 * StartPay sets the current pay point and, through InitCode, builds the billing code and
 * destination numbers from the CNF and PAY<n> sections of JYWrapper.INI; SetCode then fills
 * s_code, s_dest and the text shown to the player. A purchase needs SEND_ALL_COUNT successful
 * sends: s_smsEvent counts each success in s_sendCount, restarts the flow for the second message,
 * and on the last success or on an error reports to zPayPoint.ProcessPay. All state is static and
 * shared, and Init must run before any load or save of the record store.
 */
package com.dorverel.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.telephony.SmsManager;

import cn.emagsoftware.gamebilling.api.GameInterface;

import javax.microedition.rms.RecordStore;

	  class PayWrapper extends payWrapperSuper implements Runnable {
	/**
	 * SetCode uses the price-2 codes and destinations only when the configured price equals this
	 * value. Any other price, including 0 from a missing PRI key, takes the price-4 pair.
	 */
	private static final int SMS_PRICE_2 = 2;//2元
	private static final int SMS_PRICE_4 = 4;//4元
	private static final String SMS_PRICE_2_CODE_HEAD = "020#";//2元的短信头
	private static final String SMS_PRICE_4_CODE_HEAD = "040#";//4元的短信头
	/**
	 * Two messages must both be sent successfully before a purchase counts as paid.
	 */
	public static final int SEND_ALL_COUNT = 2;
	public static PayWrapper self = null;
	private static final int SMS_SEND_DESC = 0;
	private static final int SMS_SENDING = 1;
	private static final int SMS_SEND_FAIL = 2;
	private static final int SMS_SEND_RETRY = 3;
	private static final int SMS_SEND_SUCCESS = 4;
	private static final int SMS_SEND_INFO_NUM = 11;
	private static final int SMS_INFO_SUCCESS = 4;
	private static final int SMS_INFO_YES = 5;
	private static final int SMS_INFO_NO = 6;
	private static final int SMS_INFO_BACK = 7;
	private static final int SMS_INFO_MONEY = 8;
	private static final int SMS_INFO_GET_FAIL = 9;
	private static final int SMS_INFO_DESC_FIRST = 0;
	private static final int SMS_INFO_DESC_SECOND = 10;
	private static final int SMS_INFO_SENDING = 1;
	private static final int SMS_INFO_FAIL = 2;
	private static final int SMS_INFO_RETRY = 3;
	private static final int SMS_INFO_NONE = -1;
	/**
	 * Sized by SMS_SEND_INFO_NUM, one slot per SMS_INFO index 0 to 10.
	 */
	private static final String[] SEND_TIPS = new String[SMS_SEND_INFO_NUM];
	/**
	 * One flag per pay point, created in Init from POINTCOUNT and filled by RMS_Load.
	 */
	private static boolean[] m_isPay;
	private static int s_smsSendStatus = SMS_SEND_DESC;
	private static String s_rmsName = null;
	public static String s_info = null;
	public static String s_title = null;
	private static String s_desc = null;
	private static int    s_smsPrice;
	/**
	 * Defaults only: InitCode overwrites the codes on each purchase, and overwrites the
	 * destinations when MSGT1 or MSGT2 is configured.
	 */
	private static String SMS_PRICE_2_FIRST_CODE  = SMS_PRICE_2_CODE_HEAD + "001 0001 02";//计费代码
	private static String SMS_PRICE_2_FIRST_DEST  = "1065800000000001";//发送目的地
	private static String SMS_PRICE_2_SECOND_CODE = SMS_PRICE_2_CODE_HEAD + "001 0001 02";//计费代码
	private static String SMS_PRICE_2_SECOND_DEST = "1065800000000002";//发送目的地
	private static String SMS_PRICE_4_FIRST_CODE  = SMS_PRICE_4_CODE_HEAD + "001 0001 01";//计费代码
	private static String SMS_PRICE_4_FIRST_DEST  = "1065800000000001";//发送目的地
	private static String SMS_PRICE_4_SECOND_CODE = SMS_PRICE_4_CODE_HEAD + "001 0001 01";//计费代码
	private static String SMS_PRICE_4_SECOND_DEST = "1065800000000002";//发送目的地
	//////////////////////////////////////////////////////////////////////////////
	// 渠道号
	private static String s_qdID = "26";

	// 游戏ID
	private static String s_gameID = "0001";

	// 计费方式
	private static String s_feeType = "06";
	private static String s_price = "2";
	//////////////////////////////////////////////////////////////////////////////	
	public static boolean s_isComplete = false;
	public static boolean s_isRunning = false;
	public static boolean s_isSuccess = false;
	private static int    s_payCount = 0;
	private static int    s_payPointCount = 0;
	/**
	 * Resets the shared result flags, so creating a new instance clears the outcome of an earlier
	 * purchase.
	 */
	public PayWrapper(){
		super(null);
		self = this;
		s_isComplete = false;
		s_isRunning = false;
		s_isSuccess = false;
	}
	/**
	 * Each billing code is a price head plus the channel id, game id and fee type joined by
	 * spaces. For example, QDID 26, GAMEID 0001 and FEETYPE 06 give "020#26 0001 06" for the
	 * price-2 codes. The first and second messages get the same code.
	 */
	public static void InitCode(int payID)
	{
		s_qdID = JYWrapper.INI.GetStr(JYWrapper.SEC_CONF, "QDID");
		s_gameID = JYWrapper.INI.GetStr(JYWrapper.SEC_CONF, "GAMEID");
		s_feeType = JYWrapper.INI.GetStr(JYWrapper.PAY_SEC_NAME + payID, "FEETYPE");
		// Reads PRI from the section of m_currentPayPoint, which StartPay sets to payID just
		// before calling here.
		s_smsPrice = JYWrapper.INI.GetInt(JYWrapper.PAY_SEC_NAME + m_currentPayPoint,"PRI");
		String code = s_qdID + " " + s_gameID + " " + s_feeType;
		SMS_PRICE_2_FIRST_CODE  = SMS_PRICE_2_SECOND_CODE = SMS_PRICE_2_CODE_HEAD + code;
		SMS_PRICE_4_FIRST_CODE  = SMS_PRICE_4_SECOND_CODE = SMS_PRICE_4_CODE_HEAD + code;
		String first_target = JYWrapper.INI.GetStr(JYWrapper.SEC_CONF, "MSGT1");
		if (first_target != null){
			SMS_PRICE_4_FIRST_DEST = first_target;
			SMS_PRICE_2_FIRST_DEST = first_target;
		}
		String second_target = JYWrapper.INI.GetStr(JYWrapper.SEC_CONF, "MSGT2");
		if (second_target != null){
			SMS_PRICE_4_SECOND_DEST = second_target;
			SMS_PRICE_2_SECOND_DEST = second_target;
		}
	}
	public static void Init(){
		// POINTCOUNT must exist and be a whole number, or parseInt throws. The array must exist
		// before RMS_Load fills it.
		s_payPointCount = Integer.parseInt(JYWrapper.INI.GetStr(JYWrapper.SEC_CONF, "POINTCOUNT"));
		m_isPay = new boolean[s_payPointCount];
		s_rmsName = JYWrapper.INI.GetStr(JYWrapper.SEC_CONF,"RMS");
		RMS_Load();
	}
	public static boolean checkPayed(int index){
		// The pay point index is mapped through zGame.BILLING_INDEX before asking the billing
		// library for its activation flag.
		return GameInterface.getActivateFlag(zGame.BILLING_INDEX[index]);
	}
	public static boolean isPaySuccess()
	{
		return s_isSuccess;
	}
	public static boolean isRepeated(int payIdx){
		// True only when BUYONCE is exactly "0"; a missing key gives false.
		return "0".equals(JYWrapper.INI.GetStr(JYWrapper.PAY_SEC_NAME + payIdx,"BUYONCE"));
	}
	public PayWrapper(int payId){
		super(null);
		self = this;
	}
	/**
	 * Completes a purchase in one step. On success it records the pay point when BUYONCE is "1".
	 * It then clears the send count so the next purchase starts at the first message, and tells
	 * zPayPoint.
	 */
	public static void ProPay(boolean suc)
	{
		s_isComplete = true;
		if (suc){
			System.out.println("OK!~~~~~~~~~~~~~~");
			s_isSuccess = true;
			String buyOnce = JYWrapper.INI.GetStr(JYWrapper.PAY_SEC_NAME + m_currentPayPoint,"BUYONCE");
			if (buyOnce != null &&  buyOnce.equals("1"))
				PayWrapper.saveSMS();
		}
		s_sendCount = 0;
		zPayPoint.ProcessPay();
	}
	public static int s_sendCount = 0;
	public static void InitPayCount(){
		s_sendCount = 0;
	}
	/**
	 * If the APK check fails, the app installs it and clears zPayPoint's running flag instead of
	 * preparing any codes.
	 */
	public static void StartPay(int payIndex)
	{
		
			if (!zGlobal.self.CheckIsInstallAPK()){
				zGlobal.self.InstallAPK();
				zPayPoint.s_isRunning = false;
			}else{
				m_currentPayPoint = payIndex;
				InitCode(payIndex);
			}
	}
	/*
	 * 设置短消息
	 */
	public static void SetCode(){
		s_title = JYWrapper.INI.GetStr(JYWrapper.PAY_SEC_NAME + m_currentPayPoint, "NAME");
		s_desc = JYWrapper.INI.GetStr(JYWrapper.PAY_SEC_NAME + m_currentPayPoint, "DESC");
		String payInfo ;
		// The first message uses MONINFO and the first destination and code; every later one uses
		// MONINFO2 and the second pair.
		if (s_sendCount == 0){
			payInfo = JYWrapper.INI.GetStr(JYWrapper.SEC_CONF,"MONINFO");
			if (s_smsPrice == SMS_PRICE_2){
				s_dest = SMS_PRICE_2_FIRST_DEST;
				s_code = SMS_PRICE_2_FIRST_CODE;
			}else{
				s_dest = SMS_PRICE_4_FIRST_DEST;
				s_code = SMS_PRICE_4_FIRST_CODE;
			}
		}
		else {
			payInfo = JYWrapper.INI.GetStr(JYWrapper.SEC_CONF,"MONINFO2");
			if (s_smsPrice == SMS_PRICE_2){
				s_dest = SMS_PRICE_2_SECOND_DEST;
				s_code = SMS_PRICE_2_SECOND_CODE;
			}else{
				s_dest = SMS_PRICE_4_SECOND_DEST;
				s_code = SMS_PRICE_4_SECOND_CODE;
			}
		}
		// The template needs '@', '$' and '%' in that order, or substring throws. For "To @ buy $
		// for %" with destination D, title T and price 4, the result is "To D buy 【T】 for 【4】".
		int index1 = payInfo.indexOf('@');
		int index2 = payInfo.indexOf('$');
		int index3 = payInfo.indexOf('%');
		int index4 = payInfo.length();
		payInfo = payInfo.substring(0,index1) + s_dest + payInfo.substring(index1 + 1, index2) + 
					"【" +  s_title + "】" + payInfo.substring(index2 + 1, index3) 
					+ "【" +  s_smsPrice + "】" + payInfo.substring(index3 + 1,index4);
		// The first message's text is appended to the pay point's DESC; the second message's text
		// replaces it.
		if (s_sendCount == 0)
			s_desc += payInfo;
		else 
			s_desc = payInfo;
	}
	public void Start()
	{
		
	}
	public void run()
	{
	}
	boolean isRunning()
	{
		return s_isRunning;
	}
	boolean isComplete()
	{
		return s_isComplete;
	}
	public static void doAction(int[] result)
	{	
	}
	
	private void resetKeyCode()
	{
		APICanvas.SetIntResult(0,0);
	}
	public void NotifyKey()
	{
		synchronized (this)
		{
			try {
				this.notify();
			} catch (Exception e) {
			}
		}
	}
	////////////////////////////////////////////////////////////
	public static String GetRMSName()
	{
		return s_rmsName;
	}
	private static void RMS_Save()
	{
		if (m_isPay == null) return ;
		// The record holds one byte per pay point, 1 for bought and 0 otherwise, padded with zeros
		// to three bytes per point. RMS_Load rejects any other length.
		byte[] bdata = new byte[m_isPay.length * 3];
		for (int i=0; i<m_isPay.length; i++)
			bdata[i] = (byte)(m_isPay[i]?1:0);
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(s_rmsName,true);
			// Record 1 is overwritten when the store already has records; otherwise it is created.
			if (rs.getNumRecords() > 0){
				rs.setRecord(1, bdata, 0, bdata.length);
			}else{
				rs.addRecord(bdata, 0, bdata.length);
			}
			rs.closeRecordStore();
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static final String MER_ID  = "YOUR_MERCHANT_ID";
	private static void RMS_Load()
	{
		byte[] bdata = null;
		RecordStore rs;
		try
		{
			// Opening with create set to true makes an empty store on first run, which leaves
			// bdata null.
			rs = RecordStore.openRecordStore(s_rmsName,true);
				if (rs.getNumRecords() > 0){
					bdata = rs.getRecord(1);
				}

			rs.closeRecordStore();
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Missing data, or a record of the wrong length, leaves every flag false.
		if (bdata == null) return;
		if ( bdata.length != s_payPointCount * 3) return;
		for (int i = 0;i < s_payPointCount;i++)
			m_isPay[i] = bdata[i] == 1;
	}
	public static void saveSMS()
	{
		// Pay points are numbered from 1 here, so pay point 1 uses flag 0.
		m_isPay[m_currentPayPoint - 1] = s_isSuccess;
		RMS_Save();
	}
	/**
	 * Filled by SetCode with the destination and billing code of the message being sent.
	 */
	private static String s_code, s_dest, s_name;
	public static SmsCompletedEvent s_smsEvent = new SmsCompletedEvent() {
		@Override
		protected void smsSendCompleted(int result) {
			s_isComplete = true;
			String hint = null;
			// A success before the second message clears s_isComplete and starts the next message,
			// so the block below is skipped. The last success, or any listed error, leaves
			// s_isComplete set.
			switch (result) {
			case Activity.RESULT_OK:
				System.out.println("OK!~~~~~~~~~~~~~~");
				s_sendCount++;
				if (s_sendCount >= SEND_ALL_COUNT){
					s_isSuccess = true;
					String buyOnce = JYWrapper.INI.GetStr(JYWrapper.PAY_SEC_NAME + m_currentPayPoint,"BUYONCE");
					if (buyOnce != null &&  buyOnce.equals("1"))
						PayWrapper.saveSMS();
				}
				else {
					s_isComplete = false;
					StartPay(m_currentPayPoint);
				}
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				System.out.println("RESULT_ERROR_RADIO_OFF!~~~~~~~~~~");
				hint = "无线广播被明确地关闭";
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				System.out.println("RESULT_ERROR_NULL_PDU!~~~~~~~~~~");
				hint = "没有提供pdu";
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				System.out.println("RESULT_ERROR_NO_SERVICE!~~~~~~~~~~");
				hint = "服务当前不可用！";
				break;				
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				System.out.println("RESULT_ERROR_GENERIC_FAILURE!~~~~~~~~~~");
				hint = "";
				break;
			}
			// Once the purchase ends, the send count resets and zPayPoint is told. The failure
			// hint shows only when an error case set hint, so a successful purchase or an unlisted
			// result shows none.
			if (s_isComplete){
				s_sendCount = 0;
				zPayPoint.ProcessPay();
				if (hint != null){
					zGame.HintStart("购买失败！请重试！", 3000);
					// Places the hint at the screen centre, halving width and height by a right
					// shift.
					zGame.HintSetParams(zGame.GetScreenWidth() >> 1 , zGame.GetScreenHeight() >> 1, 33);
				}
			}
		}
	};
	/**
	 * Shows msg in a dialog with one button and always returns false.
	 */
	public boolean onError(int code, String msg) {
		boolean bRet = false;
		if (! bRet) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(zGlobal.self);
			builder.setTitle("提示").setMessage(msg).setPositiveButton("确定", null);
			builder.create().show();
		}
		return bRet;
	
	}
}
