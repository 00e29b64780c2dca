package com.dorverel.app;

public class zPanel_PACK extends bPanel
{
}
