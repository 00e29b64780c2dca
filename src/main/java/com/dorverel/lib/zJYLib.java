/*
 * Abstract GLLib base adding nothing; its constructor passes both arguments to GLLib.
 */
package com.dorverel.lib;

public abstract class zJYLib extends GLLib
{
	public zJYLib(Object midlet, Object view)
	{
		super(midlet, view);
	}
}
