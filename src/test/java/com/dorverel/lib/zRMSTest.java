package com.dorverel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import javax.microedition.midlet.MIDlet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import android.content.ContextWrapper;

/* Plain JUnit: the records go to a temporary files folder given as MIDlet.context. */
public class zRMSTest
{
	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	@Test
	public void writeReplaceReadAndDeleteThroughTheFiles()
	{
		MIDlet.context = new ContextWrapper(null) {
			@Override
			public File getFilesDir() { return m_dir.getRoot(); }
		};
		assertNull(zRMS.Rms_Read("GZ-T1"));
		zRMS.Rms_Write("GZ-T1", new byte[] { 1, 2, 3 });
		zRMS.Rms_Write("GZ-T1", new byte[] { 4, 5 });
		// every call closes its store, so each read reopens it from its file
		assertArrayEquals(new byte[] { 4, 5 }, zRMS.Rms_Read("GZ-T1"));
		zRMS.Rms_Delete("GZ-T1");
		assertNull(zRMS.Rms_Read("GZ-T1"));
	}
}
