package com.dorverel.app;

/**
 * Told the result of sending a payment text message: Activity.RESULT_OK or one of SmsManager's
 * RESULT_ERROR codes.
 */
public abstract class SmsCompletedEvent
{
	protected abstract void smsSendCompleted(int resultCode);
}
