package com.dorverel.app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

/**
 * Per-pay-point counts of paid answers, saved as one byte each in a record store. Pay indexes
 * are 1-based: point i lives at s_points[i - 1].
 */
public class zPayPoint {
	private int m_sendCount;
	
	public static boolean s_isRunning;
	private static zPayPoint[] s_points;
	private static final int PP_RMS_SENT_COUNT = 0;
	private static final int PP_RMS_TOTAL = 1;
	private static zPayPointProcess s_ppp;
	private static String s_rmsName;
	
	/**
	 * Must run before any other method here. It sizes the counters and loads the saved counts.
	 */
	static void SetPorcesser(zPayPointProcess ppp, int count, String key) {
		s_ppp = ppp;
		s_rmsName = PayWrapper.GetRMSName() + key;
		s_points = new zPayPoint[count];
		for (int i = 0; i < count; i++) {
			s_points[i] = new zPayPoint();
		}
		RMSLoadAll();
	}
	
	static void StartPaying(int payIndex) {
		// Only one payment runs at a time. s_ppp must also be a Canvas or the cast throws.
		if (APICanvas.pay == null) {
			APICanvas.StartPay((Canvas)s_ppp, payIndex);
		}
	}
	
	static boolean IsRunning() {
		return s_isRunning;
	}
	
	static boolean IsSuccess(int payIndex) {
		return PayWrapper.isPaySuccess();
	}
	
	static void ProcessPay() {
		// Runs once per payment. Only a paid answer with an index above 0 is counted, and the
		// count is saved before the callback runs.
		if (s_isRunning) {
			s_isRunning = false;
			int payIndex = PayWrapper.GetCurrentPayIndex();
			if (payIndex > 0) {
				if (IsSuccess(payIndex)) {
					s_points[payIndex - 1].m_sendCount++;
					RMSSaveAll();
				}
				s_ppp.ProcessPay(payIndex);
			}
			PayWrapper.ResetPayIndex();
		}
	}

	static boolean CheckSwitch(int payIndex) {
		//渠道开关检查
		return PayWrapper.checkSwitch(payIndex);
	}
	
	static boolean CheckPayed(int payIndex) {
		return PayWrapper.checkPayed(payIndex);
	}
	
	static int GetPayCount(int payIndex){
		return s_points[payIndex - 1].m_sendCount;
	}
	
	private static void RMSLoadAll() {
		int ppNum = s_points.length;
		byte[] d = null;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(s_rmsName, true);
			if (rs.getNumRecords() > 0) {
				d = rs.getRecord(1);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// a missing or malformed record leaves the counts untouched
		if (d != null && d.length == ppNum*PP_RMS_TOTAL) {
			for (int i = 0; i < ppNum; i++) {
				s_points[i].m_sendCount = d[i * PP_RMS_TOTAL + PP_RMS_SENT_COUNT];
			}
		}
	}
	
	private static void RMSSaveAll() {
		int ppNum = s_points.length;
		byte[] d = new byte[ppNum*PP_RMS_TOTAL];
		RecordStore rs = null;
		for (int i = 0; i < ppNum; i++) {
			// Each count is stored as a byte, so a count above 127 reads back negative, e.g. 128
			// as -128.
			d[i*PP_RMS_TOTAL + PP_RMS_SENT_COUNT] = (byte)s_points[i].m_sendCount;
		}
		try {
			// Store errors are printed and swallowed, and the in-memory counts stay as they are.
			rs = RecordStore.openRecordStore(s_rmsName, true);
			if (rs.getNumRecords() > 0) {
				// Record ID 1 is the first record added to an empty store.
				rs.setRecord(1, d, 0, d.length);
			} else{
				rs.addRecord(d, 0, d.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
