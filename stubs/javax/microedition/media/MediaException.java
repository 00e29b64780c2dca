/*
 * Stand-in for MIDP's javax.microedition.media.MediaException (outside code that can't be had).
 */
package javax.microedition.media;

public class MediaException extends Exception
{
	public MediaException(String reason)
	{
		super(reason);
	}
}
