package com.dorverel.app;

/**
 * The help screen (system 103): pages of text 3301-3309 (the non-empty ones), title 3300.
 */
public class zHelp extends bScreen
{
	public static boolean s_isRunning;

	void SetRunning(boolean on)
	{
		s_isRunning = on;
	}

	int TitleId()
	{
		return 3300;
	}

	int FirstPage()
	{
		return 3301;
	}
}
