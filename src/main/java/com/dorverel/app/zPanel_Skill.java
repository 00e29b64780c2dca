package com.dorverel.app;

public class zPanel_Skill extends bPanel
{
}
