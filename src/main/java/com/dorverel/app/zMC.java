package com.dorverel.app;

import com.dorverel.lib.zByteArrayStream;

public class zMC extends zCreature
{
	public static boolean s_cheatInvincible, s_cheatGhostMode, s_isNeedResetMCMHP;
	public zMC() { }
	public static zMC Load(zByteArrayStream s, int srcOff) { return new zMC(); }
	public static void DrawCombo() { }
	public boolean ProcessMsg(zMsg msg) { return false; }
	public void ClearDir() { }
	public void CleanMovement() { }
	public void SetAnimDir(int d) { }
	public void Reset() { }
	public void InitRun() { }
	public void InitData(int a, int b) { }
	public void SetEnableStaticDataLoading() { }
	public int GetInitialJob() { return 0; }
	public void UnloadActiveSkillsInstance() { }
	public void UnloadHelpSkill() { }
	public void EndSupportSkill() { }
	public void ResetMHP() { }
	public void DeathPunish() { }
	public void Reborn() { }
	public boolean IsNBMode() { return false; }
	public void EnableNB(boolean b) { }
	public void RMS_Save() { }
	public void RMS_Delete() { }
	public void AddMoney(int n) { }
	public int GetMoney() { return 0; }
	public void DeductMoney(int n) { }
	public void GetJewel(int n) { }
	public void LvlUp(int n) { }
	public int GetLevel() { return 1; }
	public void JobUp(int j) { }
	public void ResetSkillPoint() { }
	public zCharData getData() { return new zPlayerData(); }
	public zPlayerData getPlayerData() { return new zPlayerData(); }
}
