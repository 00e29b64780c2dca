package com.dorverel.app;

public class zCharSelect extends bPanel
{
	public void Enter() { }
	public void ResetCurrentMD() { }
}
