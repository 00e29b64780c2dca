package com.dorverel.app;

public class zPanel_CHAR extends bPanel
{
}
