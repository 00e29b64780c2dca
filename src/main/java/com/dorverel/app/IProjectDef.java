/*
 * Holds the application name as a constant for classes that implement it.
 */
package com.dorverel.app;

public interface IProjectDef {
	public static final String APP_NAME = "PL-PMZLZZB";
}
