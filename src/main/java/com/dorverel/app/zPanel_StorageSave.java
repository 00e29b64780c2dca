package com.dorverel.app;

public class zPanel_StorageSave extends bPanel
{
}
