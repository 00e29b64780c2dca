package com.dorverel.app;

public class zPanel_Sell extends bPanel
{
}
