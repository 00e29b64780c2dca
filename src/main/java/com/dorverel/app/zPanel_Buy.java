package com.dorverel.app;

public class zPanel_Buy extends bPanel
{
}
