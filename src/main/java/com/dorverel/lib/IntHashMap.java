package com.dorverel.lib;

public class IntHashMap
{
	public int[] keys() { return new int[0]; }
	public Object get(int key) { return null; }
	public void put(int key, Object value) { }
	public Object remove(int key) { return null; }
}
