/*
 * Checks zSound's two players, music in s_player and effects in s_effectPlayer, in one sequence.
 * An effect leaves the music playing, and the same music id keeps its player. A new effect or new
 * music closes the previous player of its kind, and StopAll closes both and nulls both fields.
 */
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
	public void musicGoesOnAcrossAnEffectAndTheSameIdAndStopsOnStopAllClosingEachPlayerLeft()
	{
		// A second argument of -1 plays through the music player and 1 through the effect player,
		// so id 9 below serves as both.
		zSound.Play(0, -1);
		Player music = zSound.s_player;
		assertEquals(Player.STARTED, music.getState());
		zSound.Play(9, 1);
		Player effect = zSound.s_effectPlayer;
		assertNotNull(effect);
		assertSame(music, zSound.s_player);
		assertEquals(Player.STARTED, music.getState());
		zSound.Play(0, -1); // already playing: not reloaded
		assertSame(music, zSound.s_player);
		zSound.Play(9, 1); // the next effect closes the last
		assertEquals(Player.CLOSED, effect.getState());
		effect = zSound.s_effectPlayer;
		zSound.Play(9, -1); // other music closes the old
		assertEquals(Player.CLOSED, music.getState());
		music = zSound.s_player;
		zSound.StopAll();
		assertEquals(Player.CLOSED, music.getState());
		assertEquals(Player.CLOSED, effect.getState());
		assertNull(zSound.s_player);
		assertNull(zSound.s_effectPlayer);
	}
}
