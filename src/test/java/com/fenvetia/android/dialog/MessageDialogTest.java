/*
 * Drives the two-button and one-button dialogs of the MessageDialog activity. Each step finds the
 * latest dialog, clicks one of its buttons and idles the main looper so queued work runs. The
 * listener names appended to a shared log show which callbacks fired and in what order.
 */
package com.fenvetia.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
	private final StringBuilder calls = new StringBuilder();

	private DialogInterface.OnClickListener log(final String name) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) { calls.append(name); }
		};
	}

	/**
	 * Always acts on the most recently shown dialog, so each call must follow the showDialog or
	 * showMessage call it answers.
	 */
	private AlertDialog click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void buttonsCallTheirListenersAndClose() {
		MessageDialog activity = Robolectric.buildActivity(MessageDialog.class).setup().get();
		activity.showDialog(activity, "T", "M", "Yes", "No", log("yes "), log("no "));
		assertFalse(click(DialogInterface.BUTTON_POSITIVE).isShowing());
		activity.showDialog(activity, null, "M", "Yes", "No", log("yes "), log("no "));
		click(DialogInterface.BUTTON_NEGATIVE);
		// The first dialog logged "yes " and the second logged "no ", and the null title did not
		// stop the second one.
		assertEquals("yes no ", calls.toString());
		activity.showMessage(activity, "M", "OK");
		assertFalse(click(DialogInterface.BUTTON_POSITIVE).isShowing());
	}
}
