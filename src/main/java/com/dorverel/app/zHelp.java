package com.dorverel.app;

/**
 * The help screen (system 103): pages of text 3301-3309 (the non-empty ones), title 3300.
 */
public class zHelp extends bScreen
{
	public static boolean s_isRunning;

	static final int TITLE = 3300;
	static final int FIRST_PAGE = 3301;
	static final int MAX_PAGES = 9;

	void SetRunning(boolean on)
	{
		s_isRunning = on;
	}

	int TitleId()
	{
		return TITLE;
	}

	int PageCount()
	{
		return CountPages(FIRST_PAGE, MAX_PAGES);
	}

	void DrawPage()
	{
		DrawText(zServiceText.GetString(FIRST_PAGE + m_page));
	}

	/** Consecutive non-empty texts from first (at least one page). */
	static int CountPages(int first, int max)
	{
		int n = 0;
		while (n < max && zServiceText.GetString(first + n).length() > 0) n++;
		return Math.max(1, n);
	}
}
