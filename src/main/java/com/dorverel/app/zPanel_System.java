package com.dorverel.app;

public class zPanel_System extends bPanel
{
}
