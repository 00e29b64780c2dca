/*
 * Stand-in for MIDP's javax.microedition.rms.RecordStore (outside code that can't be had): named
 * stores of byte records, kept in a file per store under the app's files folder and written on
 * every change. The first record added to a store gets id 1.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import javax.microedition.midlet.MIDlet;

public class RecordStore
{
	private static final Hashtable s_open = new Hashtable();
	private final File m_file;
	private final String m_name;
	private final TreeMap m_records = new TreeMap();
	private int m_nextId = 1;
	private int m_openCount;

	private RecordStore(String name, File file)
	{
		m_name = name;
		m_file = file;
	}

	/**
	 * Failures come as IOException here, where MIDP throws RecordStoreNotFoundException or
	 * RecordStoreException.
	 */
	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws IOException
	{
		if (name == null || name.length() == 0) throw new IllegalArgumentException("record store name");
		synchronized (s_open) {
			RecordStore rs = (RecordStore) s_open.get(name);
			if (rs == null) {
				rs = new RecordStore(name, FileOf(name));
				if (rs.m_file.exists()) {
					rs.Read();
				} else if (!createIfNecessary) {
					throw new IOException("record store not found: " + name);
				} else {
					rs.m_file.getParentFile().mkdirs();
					rs.Write();
				}
				s_open.put(name, rs);
			}
			rs.m_openCount++;
			return rs;
		}
	}

	public synchronized int getNumRecords()
	{
		return m_records.size();
	}

	/**
	 * An unknown id throws IOException here, unlike MIDP's InvalidRecordIDException, and no call
	 * checks that the store is still open, where MIDP throws RecordStoreNotOpenException.
	 */
	public synchronized byte[] getRecord(int id) throws IOException
	{
		byte[] d = (byte[]) m_records.get(Integer.valueOf(id));
		if (d == null) throw new IOException("invalid record id " + id);
		return d.length == 0 ? null : (byte[]) d.clone();
	}

	public synchronized void setRecord(int id, byte[] data, int off, int len) throws IOException
	{
		if (!m_records.containsKey(Integer.valueOf(id))) throw new IOException("invalid record id " + id);
		m_records.put(Integer.valueOf(id), Copy(data, off, len));
		Write();
	}

	public synchronized int addRecord(byte[] data, int off, int len) throws IOException
	{
		int id = m_nextId++;
		m_records.put(Integer.valueOf(id), Copy(data, off, len));
		Write();
		return id;
	}

	/** Removes the store and its file; a missing store is no error. */
	public static void deleteRecordStore(String name)
	{
		// The store is removed even while open here, whereas MIDP's deleteRecordStore throws
		// RecordStoreException for an open store.
		synchronized (s_open) {
			s_open.remove(name);
			FileOf(name).delete();
		}
	}

	public void closeRecordStore()
	{
		synchronized (s_open) {
			if (--m_openCount <= 0) s_open.remove(m_name);
		}
	}

	private static File FileOf(String name)
	{
		StringBuilder safe = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			safe.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' ? String.valueOf(c) : "%" + Integer.toHexString(c));
		}
		return new File(new File(MIDlet.context.getFilesDir(), "rms"), safe + ".rs");
	}

	private static byte[] Copy(byte[] data, int off, int len)
	{
		byte[] d = new byte[len];
		if (len > 0) System.arraycopy(data, off, d, 0, len);
		return d;
	}

	private void Read() throws IOException
	{
		DataInputStream in = new DataInputStream(new FileInputStream(m_file));
		try {
			m_nextId = in.readInt();
			for (int n = in.readInt(); n > 0; n--) {
				int id = in.readInt();
				byte[] d = new byte[in.readInt()];
				in.readFully(d);
				m_records.put(Integer.valueOf(id), d);
			}
		} finally {
			in.close();
		}
	}

	private void Write() throws IOException
	{
		DataOutputStream out = new DataOutputStream(new FileOutputStream(m_file));
		try {
			out.writeInt(m_nextId);
			out.writeInt(m_records.size());
			for (Iterator it = m_records.keySet().iterator(); it.hasNext();) {
				Integer id = (Integer) it.next();
				byte[] d = (byte[]) m_records.get(id);
				out.writeInt(id.intValue());
				out.writeInt(d.length);
				out.write(d);
			}
		} finally {
			out.close();
		}
	}
}
