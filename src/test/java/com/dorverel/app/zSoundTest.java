package com.dorverel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dorverel.MidpTestRunner;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class zSoundTest
{
	@Test
	public void musicGoesOnAcrossAnEffectAndTheSameIdAndStopsOnStopAll()
	{
		zSound.Play(0, -1);
		Player music = zSound.s_player;
		assertEquals(Player.STARTED, music.getState());
		zSound.Play(9, 1);
		assertNotNull(zSound.s_effectPlayer);
		assertSame(music, zSound.s_player);
		assertEquals(Player.STARTED, music.getState());
		zSound.Play(0, -1); // already playing: not reloaded
		assertSame(music, zSound.s_player);
		zSound.StopAll();
		assertEquals(Player.PREFETCHED, music.getState());
		assertNull(zSound.s_player);
		assertNull(zSound.s_effectPlayer);
	}
}
