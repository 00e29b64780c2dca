package com.dorverel.app;

public class zPanel_JobUp extends bPanel
{
	public boolean IsRunning() { return false; }
}
