package com.dorverel.app;

/**
 * The about screen (system 104): pages of text 3401-3409 (the non-empty ones), title 3400.
 */
public class zAbout extends bScreen
{
	public static boolean s_isRunning;

	void SetRunning(boolean on)
	{
		s_isRunning = on;
	}

	int TitleId()
	{
		return 3400;
	}

	int FirstPage()
	{
		return 3401;
	}
}
