/*
 * Robolectric tests for the text screen that makes text stickers. They cover typing into the
 * preview, the phrase and date lists, fonts and colour, the values handed back on done, and the
 * edit path that restores the old sticker on Back or Home. Every test launches through start,
 * which sets SquareBlurActivity's static modes first. The steps type, pickFont and pickRed come
 * from TextScreenSteps.
 */
package com.fenvetia.android.blur;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.fenvetia.android.instapictureframe.R;
import com.fenvetia.android.photoeditor.view.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import static com.fenvetia.android.blur.TextScreenSteps.*;

import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextBlurActivityTest {

	/** Starts the text screen as SquareBlurActivity does: textMode 0 from text_btn, 1 with the sticker's extras from onEdit. */
	private TextBlurActivity start(int mode) {
		// These are statics that outlive each test, so every start overwrites whatever the
		// previous test left there.
		SquareBlurActivity.textMode = SquareBlurActivity.textEditMode = mode;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextBlurActivity.class);
		// Edit mode carries the old sticker's text, blue and font index 7; new mode only marks its
		// caller.
		if (mode == 0) intent.putExtra("caller", "grid");
		else intent.putExtra("text", "Old").putExtra("color", Color.BLUE).putExtra("font", 7);
		return Robolectric.buildActivity(TextBlurActivity.class, intent).setup().get();
	}

	private static String preview(TextBlurActivity a) { return a.previewText.getText().toString(); }

	@Test
	public void previewTapPutsTypedTextInAndEmptyInputKeepsIt() {
		TextBlurActivity a = start(0);
		type(a, "Hello");
		// Typing nothing leaves the earlier text in the preview.
		type(a, "");
		assertEquals("Hello", preview(a));
	}

	@Test
	public void addOffersPhrasesAndDatesAndTheListsBackClosesIt() {
		TimeZone zone = fivePastTwoPm();
		TextBlurActivity a = start(0);
		View panel = a.findViewById(R.id.textlist_rl);
		ListView list = a.findViewById(R.id.listView);
		shadowOf(a).clickMenuItem(R.id.add);
		ShadowDialog.getLatestDialog().findViewById(R.id.frequently).performClick();
		// Item 2 of the frequent phrases is Happy Birthday; picking it fills the preview and hides
		// the list panel.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals("Happy Birthday", preview(a));
		assertEquals(View.GONE, panel.getVisibility());

		shadowOf(a).clickMenuItem(R.id.add);
		ShadowDialog.getLatestDialog().findViewById(R.id.date).performClick();
		// Choosing dates closes the dialog and shows the list, where items 1, 4 and 5 are today's
		// weekday, M/d/yyyy date and h:mma time in US format.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, panel.getVisibility());
		Date now = new Date();
		assertEquals(new SimpleDateFormat("EEEE", Locale.US).format(now), list.getAdapter().getItem(1));
		assertEquals(new SimpleDateFormat("M/d/yyyy", Locale.US).format(now), list.getAdapter().getItem(4));
		assertEquals(new SimpleDateFormat("h:mma", Locale.US).format(now), list.getAdapter().getItem(5));
		// The zone returned by fivePastTwoPm becomes the default again once the time-based items
		// have been checked.
		TimeZone.setDefault(zone);
		a.findViewById(R.id.textlist_back).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		shadowOf(a).clickMenuItem(R.id.add);
		ShadowDialog.getLatestDialog().findViewById(R.id.frequently).performClick();
		a.onBackPressed(); // Back too only closes the list
		assertFalse(a.isFinishing());
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void fontListNeedsTextThenAppliesAFontAndColourRecolours() {
		TextBlurActivity a = start(0);
		pickFont(a, 7);
		// Without text, picking a font only raises the text_enter toast.
		assertEquals(a.getString(R.string.text_enter), ShadowToast.getTextOfLatestToast());
		type(a, "Hi");
		pickFont(a, 7);
		assertEquals(Typeface.createFromAsset(a.getAssets(), TextBlurActivity.fontFiles[7]), a.previewText.getTypeface());
		pickRed(a);
		assertEquals(Color.RED, a.previewText.getCurrentTextColor());
	}

	@Test
	public void doneHandsTheEditorTheTextColourFontAndBitmap() {
		TextBlurActivity a = start(0);
		type(a, "Hi");
		pickFont(a, 5);
		pickRed(a);
		shadowOf(a).clickMenuItem(R.id.done);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Hi", TextBlurActivity.text);
		assertEquals(Color.RED, TextBlurActivity.textColor);
		assertEquals(5, TextBlurActivity.fontIndex);
		assertTrue(SquareBlurActivity.newTextBitmap.getWidth() > 0);
		a = start(0);
		type(a, "Yo");
		shadowOf(a).clickMenuItem(R.id.done);
		// A second done without picking a font gives fontIndex 0, so the static does not carry
		// over from the first run.
		assertEquals(0, TextBlurActivity.fontIndex);
	}

	@Test
	public void editReopensWithTheStickersTextColourFontAndDoneReplacesIt() {
		SquareBlurActivity.newTextBitmap = SquareBlurActivity.editedTextBitmap = null;
		TextBlurActivity a = start(1);
		assertEquals(Color.BLUE, a.previewText.getCurrentTextColor());
		Paint font8 = new Paint(a.previewText.getPaint());
		font8.setTypeface(Typeface.createFromAsset(a.getAssets(), TextBlurActivity.fontFiles[7]));
		// The font is checked by its effect: the preview measures Old exactly as wide as the
		// typeface at index 7 does.
		assertEquals(font8.measureText("Old"), a.previewText.getPaint().measureText("Old"), 0.01);
		assertEquals("Old", type(a, "New"));
		shadowOf(a).clickMenuItem(R.id.done);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertNotNull(SquareBlurActivity.editedTextBitmap);
		// Done in edit mode fills editedTextBitmap and leaves newTextBitmap null, keeping the
		// sticker's blue and font 7 with the new text.
		assertNull(SquareBlurActivity.newTextBitmap);
		assertEquals("New", TextBlurActivity.text);
		assertEquals(Color.BLUE, TextBlurActivity.textColor);
		assertEquals(7, TextBlurActivity.fontIndex);
	}

	@Test
	public void editBackOrHomePutsTheOldStickerBackOnce() {
		// Runs the edit path twice, leaving by Back when home is 0 and by the Home menu item when
		// it is 1.
		for (int home = 0; home < 2; home++) {
			StickerView old = new StickerView(RuntimeEnvironment.getApplication());
			SquareBlurActivity.selectedSticker = old;
			SquareBlurActivity.stickerViews = new ArrayList<>();
			SquareBlurActivity.editorLayout = new RelativeLayout(RuntimeEnvironment.getApplication());
			TextBlurActivity a = start(1);
			shadowOf(a).clickMenuItem(R.id.add);
			ShadowDialog.getLatestDialog().findViewById(R.id.frequently).performClick();
			a.onBackPressed();
			assertFalse(a.isFinishing());
			// While the edit screen is open, the old sticker is out of stickerViews, and the first
			// Back only closes the list.
			assertTrue(SquareBlurActivity.stickerViews.isEmpty());
			if (home == 1) shadowOf(a).clickMenuItem(android.R.id.home);
			else a.onBackPressed();
			assertTrue(a.isFinishing());
			// Leaving puts the old sticker back exactly once, both in stickerViews and as a child
			// of editorLayout.
			assertEquals(Collections.singletonList(old), SquareBlurActivity.stickerViews);
			assertSame(SquareBlurActivity.editorLayout, old.getParent());
		}
	}
}
