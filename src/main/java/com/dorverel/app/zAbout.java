package com.dorverel.app;

/**
 * The about screen (system 104): pages of text 3401-3409 (the non-empty ones), title 3400.
 */
public class zAbout extends bScreen
{
	public static boolean s_isRunning;

	static final int TITLE = 3400;
	static final int FIRST_PAGE = 3401;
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
		return zHelp.CountPages(FIRST_PAGE, MAX_PAGES);
	}

	void DrawPage()
	{
		DrawText(zServiceText.GetString(FIRST_PAGE + m_page));
	}
}
