/*
 * Stand-in for the carrier billing SDK's GameInterface (a billing service, not rebuilt here). It
 * answers unpaid: doBilling fails and getActivateFlag is false, unless a test's own call to
 * SetPaidForTest changed the answer. exit asks the player in a dialog; viewMoreGames only shows a
 * notice, as there is no store to open.
 */
package cn.emagsoftware.gamebilling.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashSet;

import javax.microedition.midlet.MIDlet;

public class GameInterface
{
	public interface BillingCallback
	{
		void onBillingSuccess();
		void onBillingFail();
		void onUserOperCancel();
	}

	public interface AnimationCompleteCallback
	{
		void onAnimationCompleted(boolean isSoundOn);
	}

	public interface GameExitCallback
	{
		void onConfirmExit();
		void onCancelExit();
	}

	private static boolean s_paid;
	private static final HashSet s_activated = new HashSet();

	/** Only for tests: makes later purchases succeed (true) or fail (false, the default). */
	public static void SetPaidForTest(boolean paid)
	{
		s_paid = paid;
	}

	/** Bills the item; a successful one-time item stays activated for this process. */
	public static void doBilling(boolean showDialog, boolean repeatable, String billingIndex, BillingCallback cb)
	{
		if (s_paid) {
			if (!repeatable) {
				synchronized (s_activated) {
					s_activated.add(billingIndex);
				}
			}
			cb.onBillingSuccess();
		} else {
			cb.onBillingFail();
		}
	}

	public static boolean getActivateFlag(String billingIndex)
	{
		synchronized (s_activated) {
			return s_activated.contains(billingIndex);
		}
	}

	public static void exit(final GameExitCallback cb)
	{
		RunOnUi(new Runnable() {
			public void run()
			{
				new AlertDialog.Builder(MIDlet.context)
					.setMessage("\u9000\u51fa\u6e38\u620f\uff1f")
					.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which)
						{
							cb.onConfirmExit();
						}
					})
					.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which)
						{
							cb.onCancelExit();
						}
					})
					.setCancelable(false)
					.show();
			}
		});
	}

	public static void viewMoreGames(final Context ctx)
	{
		RunOnUi(new Runnable() {
			public void run()
			{
				Toast.makeText(ctx, "\u66f4\u591a\u6e38\u620f", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static void RunOnUi(Runnable r)
	{
		if (Looper.myLooper() == Looper.getMainLooper()) r.run();
		else new Handler(Looper.getMainLooper()).post(r);
	}
}
