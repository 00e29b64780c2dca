package com.dorverel.app;

/**
 * A scene script that runs over the world: updated, painted, and asked whether it is playing.
 */
public interface ziScene
{
	void Update();
	void Paint();
	boolean isPlaying();
}
