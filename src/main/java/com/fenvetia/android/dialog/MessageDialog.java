package com.fenvetia.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the editors and viewers: shows their confirm and message dialogs.
 */
public class MessageDialog extends AppCompatActivity {

	/** A dialog with two buttons; title may be null. */
	public void showDialog(Context context, String title, String message, String positive, String negative,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener);
		if (title != null)
			builder.setTitle(title);
		builder.show();
	}

	/** A message with one button that closes it. */
	public void showMessage(Context context, String message, String positive) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(positive, null)
				.show();
	}
}
