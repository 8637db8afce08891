/*
 * Drives TextActivity under Robolectric through the TextScreenSteps helpers. The tests check the
 * preview, the phrase and date lists, the font and colour pickers, and the values left in
 * TextActivity and CollageActivity statics when done is tapped. Every test opens the screen
 * through start(), which sets CollageActivity's static mode fields and builds the new-text or edit
 * intent before launching. The edit tests also seed the CollageActivity sticker statics so they
 * can see what back, home or done writes to them.
 */
package com.fenvetia.android.picgrid;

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
public class TextActivityTest {

	/** Starts the text screen as CollageActivity does: textMode 0 from btn_text, 1 with the sticker's extras from onEdit. */
	private TextActivity start(int mode) {
		// Both modes are set before buildActivity, so they are in place by the time setup() drives
		// the activity to resumed.
		CollageActivity.textMode = CollageActivity.textEditMode = mode;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class);
		if (mode == 0) intent.putExtra("caller", "grid");
		else intent.putExtra("text", "Old").putExtra("color", Color.BLUE).putExtra("font", 7);
		return Robolectric.buildActivity(TextActivity.class, intent).setup().get();
	}

	private static String preview(TextActivity a) { return a.previewText.getText().toString(); }

	@Test
	public void previewTapPutsTypedTextInAndEmptyInputKeepsIt() {
		TextActivity a = start(0);
		type(a, "Hello");
		// Typing an empty string must not clear the preview, so "Hello" stays.
		type(a, "");
		assertEquals("Hello", preview(a));
	}

	@Test
	public void addOffersPhrasesAndDatesAndTheListsBackClosesIt() {
		TimeZone zone = fivePastTwoPm();
		TextActivity a = start(0);
		View panel = a.findViewById(R.id.textlist_rl);
		ListView list = a.findViewById(R.id.listView);
		shadowOf(a).clickMenuItem(R.id.add);
		// Choosing the phrase source closes the chooser dialog and shows the list panel.
		ShadowDialog.getLatestDialog().findViewById(R.id.frequently).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Position 1 is the second phrase; picking it fills the preview and hides the panel again.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("Happy Birthday", preview(a));
		assertEquals(View.GONE, panel.getVisibility());

		shadowOf(a).clickMenuItem(R.id.add);
		ShadowDialog.getLatestDialog().findViewById(R.id.date).performClick();
		ListAdapter dates = list.getAdapter();
		Date now = new Date();
		// Items 0, 2, 4 and 6 of the date list are compared against US-locale patterns of the
		// current time.
		assertEquals(new SimpleDateFormat("MMMM d", Locale.US).format(now), dates.getItem(0));
		assertEquals(new SimpleDateFormat("M/d/yyyy", Locale.US).format(now), dates.getItem(4));
		assertEquals(new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US).format(now), dates.getItem(6));
		assertEquals(new SimpleDateFormat("MMMM yyyy h:mma", Locale.US).format(now), dates.getItem(2));
		// Sets the default zone back to the one fivePastTwoPm returned.
		TimeZone.setDefault(zone);
		a.findViewById(R.id.textlist_back).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void fontListNeedsTextThenAppliesEveryFontAndColourRecolours() {
		TextActivity a = start(0);
		// Picking a font before any text is typed only shows the enter-text toast.
		pickFont(a, 4);
		assertEquals(a.getString(R.string.text_enter), ShadowToast.getTextOfLatestToast());
		type(a, "Hi");
		// Walks every entry of fontFiles, so each asset must load and be applied to the preview.
		for (int i = 0; i < TextActivity.fontFiles.length; i++) {
			pickFont(a, i);
			Typeface font = Typeface.createFromAsset(a.getAssets(), TextActivity.fontFiles[i]);
			assertNotEquals(Typeface.DEFAULT, font); // the asset is a font that loads
			assertEquals(font, a.previewText.getTypeface());
		}
		pickRed(a);
		assertEquals(Color.RED, a.previewText.getCurrentTextColor());
	}

	@Test
	public void doneHandsTheCollageTheTextColourFontAndBitmap() {
		TextActivity a = start(0);
		type(a, "Hi");
		pickFont(a, 5);
		pickRed(a);
		// Done must finish with RESULT_OK and leave the text, colour and font index in
		// TextActivity statics.
		shadowOf(a).clickMenuItem(R.id.done);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Hi", TextActivity.text);
		assertEquals(Color.RED, TextActivity.color);
		assertEquals(5, TextActivity.fontIndex);
		// A positive width shows a bitmap of the text was rendered for the collage.
		assertTrue(CollageActivity.newTextBitmap.getWidth() > 0);
		// a next text left in the first font hands back that font, not the last one picked
		a = start(0);
		type(a, "Yo");
		shadowOf(a).clickMenuItem(R.id.done);
		assertEquals(0, TextActivity.fontIndex);
	}

	@Test
	public void editReopensWithTheStickersTextColourFontAndDoneReplacesIt() {
		// Both bitmaps are cleared first, so the final asserts show which one done writes in edit
		// mode.
		CollageActivity.newTextBitmap = CollageActivity.editTextBitmap = null;
		TextActivity a = start(1);
		assertEquals("Old", preview(a));
		assertEquals(Color.BLUE, a.previewText.getCurrentTextColor());
		// The preview's paint is copied and given fontFiles[7]; equal widths for "Old" within 0.01
		// show that the font extra 7 was applied.
		Paint font8 = new Paint(a.previewText.getPaint());
		font8.setTypeface(Typeface.createFromAsset(a.getAssets(), TextActivity.fontFiles[7]));
		assertEquals(font8.measureText("Old"), a.previewText.getPaint().measureText("Old"), 0.01);
		assertEquals("Old", type(a, "New"));
		shadowOf(a).clickMenuItem(R.id.done);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Edit mode fills editTextBitmap and leaves newTextBitmap null.
		assertNotNull(CollageActivity.editTextBitmap);
		assertNull(CollageActivity.newTextBitmap);
		assertEquals("New", TextActivity.text);
		assertEquals(Color.BLUE, TextActivity.color);
		assertEquals(7, TextActivity.fontIndex);
	}

	@Test
	public void editBackOrHomePutsTheOldStickerBackOnce() {
		// Runs twice: round 0 leaves with the back key, round 1 with the action-bar home item.
		for (int home = 0; home < 2; home++) {
			// Each round seeds fresh sticker statics, so the restore count is checked from an
			// empty list.
			StickerView old = new StickerView(RuntimeEnvironment.getApplication());
			CollageActivity.editingSticker = old;
			CollageActivity.stickerViews = new ArrayList<>();
			CollageActivity.canvasLayout = new FrameLayout(RuntimeEnvironment.getApplication());
			TextActivity a = start(1);
			shadowOf(a).clickMenuItem(R.id.add);
			ShadowDialog.getLatestDialog().findViewById(R.id.frequently).performClick();
			// The first back press only closes the open phrase panel, so the activity stays and
			// the old sticker has not been put back yet.
			a.onBackPressed();
			assertFalse(a.isFinishing());
			assertEquals(View.GONE, a.findViewById(R.id.textlist_rl).getVisibility());
			assertTrue(CollageActivity.stickerViews.isEmpty());
			if (home == 1) shadowOf(a).clickMenuItem(android.R.id.home);
			else a.onBackPressed();
			assertTrue(a.isFinishing());
			// The old sticker is restored exactly once and reattached to canvasLayout.
			assertEquals(Collections.singletonList(old), CollageActivity.stickerViews);
			assertSame(CollageActivity.canvasLayout, old.getParent());
		}
	}
}
