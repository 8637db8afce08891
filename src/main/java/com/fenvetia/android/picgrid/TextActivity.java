/*
 * Lets the user compose a text sticker for the collage and hands the result back as a bitmap. The
 * text comes from an input dialog or from a preset list of phrases or formatted dates, and the
 * color and font are picked from a dialog and a list. State is shared through statics:
 * CollageActivity.textMode selects new (0) or edit (1). Edit mode pre-fills from intent extras,
 * returns its bitmap through editTextBitmap and puts editingSticker back on cancel. New mode
 * returns through newTextBitmap. This class's own statics outlive each instance, and onCreate
 * resets only some of them.
 */
package com.fenvetia.android.picgrid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvetia.android.blur.FontAdapter;
import com.fenvetia.android.blur.TextBlurActivity;
import com.fenvetia.android.colorpicker.ColorPickerDialog;
import com.fenvetia.android.instapictureframe.MainActivity;
import com.fenvetia.android.instapictureframe.PresetStore;
import com.fenvetia.android.instapictureframe.R;

public class TextActivity extends AppCompatActivity implements View.OnClickListener {
	public TextView previewText;
	public static String text;
	public static int color;
	public static int fontIndex;
	public static Bitmap bitmap;
	public static Typeface typeface;
	public static int textColor;
	public static String imagePath;
	private Intent intent;
	/**
	 * Asset names indexed by fontIndex; applyDefaultFont uses entry 0, and any index outside 0 to
	 * 19 makes the lookup throw.
	 */
	public static String lastText, fontFiles[] = { "font1.otf", "font2.ttf",
			"font3.ttf", "font4.ttf", "font5.ttf", "font6.otf", "font7.otf",
			"font8.ttf", "font9.ttf", "font10.otf", "font11.ttf", "font12.otf",
			"font13.otf", "font14.ttf", "font15.ttf", "font16.ttf",
			"font17.ttf", "font18.otf", "font19.otf", "font20.otf" };
	static Bitmap cachedBitmap = null;

	/**
	 * Fixed phrases shown when the "frequently" option is chosen in the preset dialog.
	 */
	private final String[] presetTexts = { "Greetings from", "Happy Birthday",
			"I Love You", "Miss You", "Thank You", "Pleased to meet you",
			"Good Morning", "Good Night", "Thank You Very Much",
			"You Are Invited", "Oh my God", "Happy New Year",
			"Get Well Soon", "Merry Christmas", "See you", "Oh, I See" };

	ListView fontListView = null;
	LinearLayout previewLayout = null;
	ListView presetListView = null;
	PresetStore presetStore = null;
	private RelativeLayout presetPanel = null;
	private android.support.v7.app.AlertDialog presetDialog = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	private View presetView = null;
	private TextView frequentlyView = null;
	private TextView dateView = null;

	/**
	 * Hides the preset panel and copies the tapped row's text into the preview. The cast holds
	 * because the row layout given to ArrayAdapter must be a TextView.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			presetPanel.setVisibility(View.GONE);
			TextView textview = (TextView) view;
			previewText.setText(textview.getText());
		}
	};

	/**
	 * Both preset options share presetListView and swap its adapter. Any other view id returns
	 * before the adapter or the dialog is touched.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			ArrayAdapter adapter = null;
			int id = view.getId();
			switch (id) {
			case R.id.frequently:
				presetPanel.setVisibility(View.VISIBLE);
				adapter = new ArrayAdapter(TextActivity.this, R.layout.activity_text_list_content, presetTexts);
				break;

			case R.id.date:
				presetPanel.setVisibility(View.VISIBLE);
				adapter = new ArrayAdapter(TextActivity.this, R.layout.activity_text_list_content,presetStore.getFormattedDates());
				break;

			default:
				return;
			}

			presetListView.setAdapter(adapter);
			presetListView.setOnItemClickListener(itemClickListener);
			presetDialog.dismiss();
		}
	};

	/**
	 * The picker always opens at white, whatever the current color. A pick updates both color
	 * statics and the preview at once.
	 */
	private void showColorPicker() {
		new ColorPickerDialog(this, Color.WHITE,
				new ColorPickerDialog.ColorChangedListener() {

					@Override
					public void onColorChanged(int newColor) {
						textColor = newColor;
						color = newColor;
						previewText.setTextColor(textColor);
					}
				}).show();
	}

	/**
	 * Edit mode reads text, color and font from the launching intent. A missing "font" extra keeps
	 * the current fontIndex, which onCreate has just set to 0.
	 */
	public void initViews() {
		fontListView = (ListView) findViewById(R.id.font_listview);
		previewText = (TextView) findViewById(R.id.txtpreview);
		previewLayout = (LinearLayout) findViewById(R.id.llayout1);
		previewLayout.setOnClickListener(this);
		previewText.setOnClickListener(this);

		if (CollageActivity.textMode == 1) {
			intent = getIntent();
			text = intent.getStringExtra("text");
			color = intent.getIntExtra("color", 0);
			// Also copied into TextBlurActivity.fontIndex, because that is where done reads the
			// final font from.
			fontIndex = TextBlurActivity.fontIndex = intent.getIntExtra("font", fontIndex);
			previewText.setText(text);
			previewText.setTextColor(color);
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					fontFiles[fontIndex]);
			previewText.setTypeface(typeface);
		}
		
		// No ad is requested once ads have been removed.
		if (!MainActivity.adsRemoved) {
            // Create an ad request.
            AdView adView = (AdView) findViewById(R.id.adview);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

		// applyDefaultFont overwrites the preview with font 0 and textColor, which is why edit
		// mode applies its color and font again afterwards.
		applyDefaultFont();
		setupFontList();
		hideKeyboard();

		if (CollageActivity.textMode == 1) {
			previewText.setTextColor(color);
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					fontFiles[fontIndex]);
			previewText.setTypeface(typeface);
		}
		
	}

	/**
	 * Also stores the default typeface in the static typeface field.
	 */
	public void applyDefaultFont() {
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				fontFiles[0]);
		previewText.setTypeface(typeface);
		previewText.setTextColor(textColor);
		TextActivity.typeface = typeface;
	}

	/**
	 * FontAdapter gets previewText so that a font chosen in the list can be applied to the
	 * preview.
	 */
	public void setupFontList() {
		FontAdapter fontAdapter = new FontAdapter(
				getApplicationContext(), previewText);
		fontListView.setAdapter(fontAdapter);
	}

	/**
	 * Hides any soft keyboard open on the preview's window; flag 0 means no extra hide conditions.
	 */
	public void hideKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(previewText.getWindowToken(), 0);
	}

	public void showTextDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.text_add);
		final EditText input = new EditText(this);
		// Edit mode prefills the original text while textEditMode is 1, otherwise the last text
		// accepted here.
		if (CollageActivity.textMode == 1) {
			if (CollageActivity.textEditMode == 1)
				input.setText(text);
			else
				input.setText(lastText);
		}
		alert.setView(input);
		alert.setPositiveButton(R.string.text_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String val = input.getText().toString();
						// Empty input leaves the preview unchanged. Accepting text clears
						// textEditMode, so later dialogs prefill lastText instead.
						if (input.getText().length() > 0) {
							previewText.setText(val);
							lastText = previewText.getText().toString();
							CollageActivity.textEditMode = 0;
						}
					}
				});

		alert.setNegativeButton(R.string.text_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alert.show();
	}

	/**
	 * Hides only the preset panel; it takes a View so it can serve as a click handler.
	 */
	public void onBack(View view) {
		presetPanel.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// An open preset panel only closes. In edit mode the view taken off the collage is put
		// back before leaving, otherwise finish() runs.
		if (presetPanel.getVisibility() == View.VISIBLE) { presetPanel.setVisibility(View.GONE); return; }
		if (CollageActivity.textMode == 1) {
			CollageActivity.stickerViews.add(CollageActivity.editingSticker);
			CollageActivity.canvasLayout.addView(CollageActivity.editingSticker);
		} else {
			finish();
			overridePendingTransition(0, android.R.anim.fade_out);
		}
		// The first check has already returned if the panel was visible, so the else branch runs
		// here. In new mode, finish() has already been called by this point.
		if (presetPanel.getVisibility() == View.VISIBLE) {
			presetPanel.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			overridePendingTransition(0, android.R.anim.fade_out);
		}
	}

	/**
	 * Taps on the surrounding layout are ignored. Tapping the preview text opens the input dialog.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llayout1:
			break;
		case R.id.txtpreview:
			showTextDialog();
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flags are set before super.onCreate and before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		// These statics outlive the activity, so they are reset on every create; text and color
		// are not. FontAdapter records the picked font in TextBlurActivity.fontIndex.
		typeface = null;
		fontIndex = TextBlurActivity.fontIndex = 0;
		cachedBitmap = null;
		textColor = Color.parseColor("#000000");
		imagePath = null;
		context = this;

		setContentView(R.layout.activity_text);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The preset dialog's content is inflated separately and wired to buttonClickListener. The
		// dialog is only shown when the add menu item is picked.
		inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		presetListView = (ListView) findViewById(R.id.listView);
		presetView = inflater.inflate(R.layout.activity_text_alert_content, null);
		frequentlyView = (TextView) presetView.findViewById(R.id.frequently);
		frequentlyView.setOnClickListener(buttonClickListener);
		dateView = (TextView) presetView.findViewById(R.id.date);
		dateView.setOnClickListener(buttonClickListener);
		presetPanel = (RelativeLayout) findViewById(R.id.textlist_rl);
		// The panel starts hidden. It is shown by a preset choice and hidden by a row tap, onBack
		// or the back key.
		presetPanel.setVisibility(View.GONE);
		presetDialog = new android.support.v7.app.AlertDialog.Builder(this).setView(presetView)
				.create();
		presetStore = new PresetStore();
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.text_activity, menu);
		return true;
	}

	/**
	 * Done renders the preview into a bitmap for CollageActivity, with the target chosen by
	 * textMode. If textMode is neither 0 nor 1, done falls through to the superclass.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Intent replyIntent;

		if (id == R.id.done) {
			// Picks up the font last recorded by FontAdapter so fontIndex matches what the preview
			// shows.
			fontIndex = TextBlurActivity.fontIndex;
			if (CollageActivity.textMode == 0) {
				previewText.setDrawingCacheEnabled(true);
				previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
				// The drawing cache is copied before it is disabled, because disabling it discards
				// the cached bitmap.
				bitmap = Bitmap.createBitmap(previewText.getDrawingCache());
				previewText.setDrawingCacheEnabled(false);
				CollageActivity.newTextBitmap = bitmap;
				text = previewText.getText().toString();
				// The color is read back from the view, so it reflects a color set by initViews or
				// the picker.
				color = previewText.getCurrentTextColor();
				replyIntent = new Intent();
				// The reply intent carries no extras. The caller gets the bitmap, text and color
				// through the statics set just above.
				setResult(RESULT_OK, replyIntent);

				finish();
				overridePendingTransition(0, android.R.anim.fade_out);
				return true;
			} else if (CollageActivity.textMode == 1) {
				previewText.setDrawingCacheEnabled(true);
				previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
				Bitmap bitmap = Bitmap.createBitmap(previewText.getDrawingCache());
				previewText.setDrawingCacheEnabled(false);
				// Edit mode hands back through editTextBitmap instead, leaving newTextBitmap
				// untouched.
				CollageActivity.editTextBitmap = bitmap;
				text = previewText.getText().toString();
				color = previewText.getCurrentTextColor();
				replyIntent = new Intent();
				setResult(RESULT_OK, replyIntent);

				finish();
				overridePendingTransition(0, android.R.anim.fade_out);
				return true;
			}
		} else if (id == R.id.colorpicker) {
			showColorPicker();
			return true;
		} else if (id == R.id.add) {
			// After showing the dialog this falls through to the superclass, not to return true.
			presetDialog.show();
		} else if (id == android.R.id.home) {
			// put the text view that was being edited back onto the collage
			if (CollageActivity.textMode == 1) {
				CollageActivity.stickerViews.add(CollageActivity.editingSticker);
				CollageActivity.canvasLayout.addView(CollageActivity.editingSticker);
			}

			finish();
			overridePendingTransition(0, android.R.anim.fade_out);
			return true;

		}
		return super.onOptionsItemSelected(item);
	}
}
