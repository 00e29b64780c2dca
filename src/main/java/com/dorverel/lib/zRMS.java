package com.dorverel.lib;

import javax.microedition.rms.RecordStore;

/**
 * Named byte records that persist across runs: one RecordStore per name, the data in record 1.
 */
public class zRMS
{
	/** The record's bytes, or null when it is absent (or empty). */
	public static byte[] Rms_Read(String name)
	{
		RecordStore rs;
		try {
			rs = RecordStore.openRecordStore(name, false);
		} catch (Exception e) {
			return null;
		}
		try {
			return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
		} catch (Exception e) {
			zgUtil.Err("zRMS: cannot read " + name + ": " + e);
			return null;
		} finally {
			rs.closeRecordStore();
		}
	}

	/** Writes or replaces the record. */
	public static void Rms_Write(String name, byte[] data)
	{
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			try {
				if (rs.getNumRecords() > 0)
					rs.setRecord(1, data, 0, data.length);
				else
					rs.addRecord(data, 0, data.length);
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			zgUtil.Err("zRMS: cannot write " + name + ": " + e);
		}
	}

	/** Removes the record; a missing one is no error. */
	public static void Rms_Delete(String name)
	{
		RecordStore.deleteRecordStore(name);
	}
}
