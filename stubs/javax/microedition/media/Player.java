/*
 * Stand-in for MIDP's javax.microedition.media.Player (outside code that can't be had): the
 * calls and states the game uses.
 */
package javax.microedition.media;

public interface Player
{
	int CLOSED = 0;
	int UNREALIZED = 100;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;

	void realize() throws MediaException;
	void prefetch() throws MediaException;
	void start() throws MediaException;
	void stop() throws MediaException;
	void deallocate();
	void close();
	int getState();
	void setLoopCount(int count);
	Object getControl(String controlType);
}
