package com.dorverel;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes into its sandbox, so the MIDP stand-ins in stubs/ would
 * link against Android classes outside it. This runner has the sandbox load them too.
 */
public class MidpTestRunner extends RobolectricTestRunner
{
	public MidpTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		return new Midp(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)));
	}

	/** A configuration of its own, so a sandbox is never shared with the plain runner's. */
	static class Midp extends InstrumentationConfiguration
	{
		Midp(InstrumentationConfiguration.Builder b)
		{
			super(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses,
				b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
				b.classesToNotInstrumentRegex);
		}

		@Override
		public boolean shouldAcquire(String name)
		{
			return (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos."))
				|| super.shouldAcquire(name);
		}

		@Override
		public boolean equals(Object o)
		{
			return o instanceof Midp && super.equals(o);
		}

		@Override
		public int hashCode()
		{
			return super.hashCode() ^ 0x4d494450;
		}
	}
}
