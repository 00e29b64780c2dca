/*
 * Stand-in for MIDP's javax.microedition.media.Manager (outside code that can't be had). There is
 * no sound device here: a player is a real state machine with its loop count and volume that
 * plays for the length of its data in silence (WAV from its header, anything else at 16 KB/s).
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

public class Manager
{
	public static Player createPlayer(InputStream in, String type) throws IOException, MediaException
	{
		if (in == null) throw new MediaException("no data");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
		byte[] data = bos.toByteArray();
		if (data.length < 4) throw new MediaException("no media data");
		return new SilentPlayer(DurationMs(data));
	}

	private static long DurationMs(byte[] d)
	{
		// A RIFF/WAVE header gives its byte rate at offset 28, little-endian.
		if (d.length >= 44 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F') {
			long rate = (d[28] & 0xFF) | ((d[29] & 0xFF) << 8) | ((d[30] & 0xFF) << 16) | ((long) (d[31] & 0xFF) << 24);
			if (rate > 0) return Math.max(1, (d.length - 44) * 1000L / rate);
		}
		return Math.max(1, d.length / 16);
	}

	private static class SilentPlayer implements Player, VolumeControl
	{
		private final long m_durationMs;
		private int m_state = UNREALIZED;
		private int m_loopCount = 1;
		private int m_level = 100;
		private long m_startTime;

		SilentPlayer(long durationMs)
		{
			m_durationMs = durationMs;
		}

		public synchronized void realize() throws MediaException
		{
			if (m_state == CLOSED) throw new MediaException("closed");
			if (m_state < REALIZED) m_state = REALIZED;
		}

		public synchronized void prefetch() throws MediaException
		{
			realize();
			if (m_state < PREFETCHED) m_state = PREFETCHED;
		}

		public synchronized void start() throws MediaException
		{
			prefetch();
			if (m_state != STARTED) {
				m_state = STARTED;
				m_startTime = System.currentTimeMillis();
			}
		}

		public synchronized void stop() throws MediaException
		{
			if (m_state == CLOSED) throw new MediaException("closed");
			if (m_state == STARTED) m_state = PREFETCHED;
		}

		public synchronized void deallocate()
		{
			if (m_state == STARTED || m_state == PREFETCHED) m_state = REALIZED;
		}

		public synchronized void close()
		{
			m_state = CLOSED;
		}

		/** A finite play ends by itself after its loops; -1 plays until stopped. */
		public synchronized int getState()
		{
			if (m_state == STARTED && m_loopCount > 0 && System.currentTimeMillis() - m_startTime >= m_durationMs * m_loopCount) {
				m_state = PREFETCHED;
			}
			return m_state;
		}

		public synchronized void setLoopCount(int count)
		{
			if (count == 0 || count < -1) throw new IllegalArgumentException("loop count " + count);
			m_loopCount = count;
		}

		public Object getControl(String controlType)
		{
			return "VolumeControl".equals(controlType) ? this : null;
		}

		public synchronized int setLevel(int level)
		{
			m_level = Math.max(0, Math.min(100, level));
			return m_level;
		}
	}
}
