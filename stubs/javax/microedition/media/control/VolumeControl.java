/*
 * Stand-in for MIDP's javax.microedition.media.control.VolumeControl (outside code that can't be
 * had).
 */
package javax.microedition.media.control;

public interface VolumeControl
{
	int setLevel(int level);
}
