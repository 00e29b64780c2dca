package com.dorverel.app;

public class zPanel_StorageTake extends bPanel
{
}
