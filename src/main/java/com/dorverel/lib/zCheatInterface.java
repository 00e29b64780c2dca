/*
 * Callback that zProfile calls with each recognised cheat code, 10 to 13.
 */
package com.dorverel.lib;

public interface zCheatInterface
{
	boolean doCheat(int cheatCode);
}
