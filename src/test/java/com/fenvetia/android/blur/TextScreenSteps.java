package com.fenvetia.android.blur;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import java.util.TimeZone;

import com.fenvetia.android.instapictureframe.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A user's steps on either text screen (TextActivity, TextBlurActivity): they share one layout. */
public class TextScreenSteps {

	/** Types s into the preview's dialog and confirms; returns what the dialog held first. */
	public static String type(Activity a, String s) {
		a.findViewById(R.id.txtpreview).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(d).getView();
		String before = input.getText().toString();
		input.setText(s);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return before;
	}

	/** Sets the default time zone to one whose clock reads 14:05 now; returns the zone it replaced. */
	public static TimeZone fivePastTwoPm() {
		TimeZone old = TimeZone.getDefault();
		long offset = Math.floorMod(14 * 60 + 5 - System.currentTimeMillis() / 60000 + 720, 1440) - 720;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		return old;
	}

	public static void pickFont(Activity a, int i) {
		ListView fonts = a.findViewById(R.id.font_listview);
		fonts.getAdapter().getView(i, null, fonts).performClick();
	}

	public static void pickRed(Activity a) {
		shadowOf(a).clickMenuItem(R.id.colorpicker);
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
	}
}
