package com.dorverel.app;

/**
 * Something zMsg can deliver a message to.
 */
public interface ziMsgHandler
{
	boolean ProcessMsg(zMsg msg);
}
