/*
 * Screen for composing a text sticker: a preview TextView, a font list, a color picker, and a
 * dialog of preset texts drawn from fixed greetings or the current date. It works in two modes
 * chosen by SquareBlurActivity.textMode. Mode 0 creates a new sticker. Mode 1 edits an existing
 * one, loading its text, color and font from the launch intent. Choices are kept in static fields
 * that FontAdapter also writes. On done, the preview is rendered to a bitmap and passed back
 * through SquareBlurActivity statics, not through the result intent. onCreate resets those statics
 * and builds the options dialog before calling initViews.
 */
package com.fenvetia.android.blur;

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
import com.fenvetia.android.colorpicker.ColorPickerDialog;
import com.fenvetia.android.instapictureframe.MainActivity;
import com.fenvetia.android.instapictureframe.R;

public class TextBlurActivity extends AppCompatActivity implements
		View.OnClickListener {


	/**
	 * Asset file names. A position in this array is the font index used by FontAdapter rows,
	 * fontIndex and the "font" intent extra.
	 */
	public static String[] fontFiles = new String[] { "font1.otf", "font2.ttf",
			"font3.ttf", "font4.ttf", "font5.ttf", "font6.otf", "font7.otf",
			"font8.ttf", "font9.ttf", "font10.otf", "font11.ttf", "font12.otf",
			"font13.otf", "font14.ttf", "font15.ttf", "font16.ttf",
			"font17.ttf", "font18.otf", "font19.otf", "font20.otf" };
	ListView fontListView = null;
	/**
	 * FontAdapter gets it from setupFontList. initViews assigns it on every create.
	 */
	public TextView previewText = null;
	LinearLayout previewLayout = null;
	private Intent launchIntent;
	/**
	 * Reset to 0 in onCreate. It is replaced by the "font" extra in edit mode and updated by
	 * FontAdapter.applyFont.
	 */
	public static int fontIndex = 0;
	/**
	 * text holds the text passed in for editing or confirmed with done. defaultText holds the last
	 * text accepted in the edit dialog.
	 */
	public static String text,savedText,defaultText;
	/**
	 * The color picker sets both colors. fillColor is reset to black in onCreate and applied by
	 * setDefaultFont.
	 */
	public static int textColor,fillColor;
	/**
	 * Rendered preview from done in new-text mode, also handed to
	 * SquareBlurActivity.newTextBitmap.
	 */
	public static Bitmap textBitmap = null;
	static Bitmap cachedBitmap = null;
    private final String greetings[]={"Get Well Soon","Greeting from","Happy Birthday","Happy New Year","I Love You",
            "Merry Christmas","Miss You","Thank You","Thank You Very Much","You Are Invited","Oh my God","See you","Oh, I See"
    };
    private RelativeLayout textListLayout;
	/**
	 * Reset in onCreate, then set by setDefaultFont and FontAdapter.applyFont.
	 */
	public static Typeface currentTypeface=null;
	/**
	 * Picking a preset row hides the list and copies the row's text into the preview. The cast
	 * assumes each row view is a TextView.
	 */
	private class TextItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			textListLayout.setVisibility(View.GONE);

			TextView printText=(TextView)view;
			previewText.setText(printText.getText());
		}

	}
	/**
	 * Set default font typeface and color
	 */
	public void setDefaultFont() {
		Typeface defaultFont = Typeface.createFromAsset(getAssets(),
				fontFiles[0]);
		previewText.setTypeface(defaultFont);
		previewText.setTextColor(fillColor);
		currentTypeface=defaultFont;
	}

	/**
	 * Must run after previewText is assigned, because the adapter keeps that view to apply fonts
	 * to.
	 */
	public void setupFontList() {
		FontAdapter fontAdapter = new FontAdapter(
				getApplicationContext(), previewText);
		fontListView.setAdapter(fontAdapter);

	}
	/**
	 * Hide keyboard
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(previewText.getWindowToken(), 0);

	}
	/**
	 * Show text edit in dialog
	 */
	public void showTextDialog(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.text_add);
		final EditText input = new EditText(this);

		// In edit mode with textEditMode 1 the field starts with the sticker's text; otherwise in
		// edit mode it starts with the last accepted text. In new-text mode it starts empty.
		if (SquareBlurActivity.textMode == 1) {
			if(SquareBlurActivity.textEditMode == 1)
		    input.setText(TextBlurActivity.text);
			else
				input.setText(defaultText);
		}
		alertDialog.setView(input);

		alertDialog.setPositiveButton(R.string.text_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						String data = input.getText().toString();
						// Empty input leaves the preview unchanged. Accepted text also becomes
						// defaultText, and textEditMode is cleared so later dialogs prefill with
						// defaultText.
						if(input.getText().length()>0){
							previewText.setText(data);
							defaultText=previewText.getText().toString();
							SquareBlurActivity.textEditMode=0;
						}
					}
				});

		alertDialog.setNegativeButton(R.string.text_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();
	}
	/**
	 * Initialize the views
	 */
	public void initViews() {
		fontListView = (ListView) findViewById(R.id.font_listview);

		previewText = (TextView) findViewById(R.id.txtpreview);
		previewLayout = (LinearLayout) findViewById(R.id.llayout1);
		previewLayout.setOnClickListener(this);
		previewText.setOnClickListener(this);
		// Edit mode loads the sticker's state from the intent. A missing "color" gives 0, and a
		// missing "font" keeps the current fontIndex, which onCreate set to 0.
		if (SquareBlurActivity.textMode == 1) {
			launchIntent = getIntent();
			text = launchIntent.getStringExtra("text");
			textColor = launchIntent.getIntExtra("color", 0);
			fontIndex = launchIntent.getIntExtra("font", fontIndex);
			previewText.setText(text);
			previewText.setTextColor(textColor);
			Typeface typeface = Typeface.createFromAsset(
					getAssets(), fontFiles[fontIndex]);
			previewText.setTypeface(typeface);

		}
        if(!MainActivity.adsRemoved){

        	AdView adView = (AdView) findViewById(R.id.adview);
        	AdRequest adRequest = new AdRequest.Builder().build();
        	adView.loadAd(adRequest);
        }


		// setDefaultFont overwrites the typeface and color with font 0 and fillColor, so in edit
		// mode the block below applies the intent's color and font again.
		setDefaultFont();
		setupFontList();
		hideKeyboard();
		if (SquareBlurActivity.textMode == 1) {
			previewText.setTextColor(textColor);
			Typeface typeface = Typeface.createFromAsset(
					getAssets(), fontFiles[fontIndex]);
			previewText.setTypeface(typeface);

		}

	}






	private TextView frequentlyView=null,dateView=null;
	ListView textListView=null;
	DateFormatter dateFormatter=null;
	/**
	 * Both options reveal the list and fill it. Any other id returns early, leaving the list and
	 * the dialog untouched.
	 */
	private View.OnClickListener textOptionClickListener = new View.OnClickListener() {


	    @Override
		public void onClick(View v) {
			ArrayAdapter<String> dataAdapter =null;
			switch (v.getId()) {
			case R.id.frequently:

				textListLayout.setVisibility(View.VISIBLE);


				dataAdapter = new ArrayAdapter<String>(TextBlurActivity.this,
						R.layout.activity_text_list_content, greetings);
				break;
				case R.id.date:

					textListLayout.setVisibility(View.VISIBLE);

					// The formatter was created in onCreate, so these strings show the time the
					// screen opened, not the time of the tap.
					dataAdapter = new ArrayAdapter<String>(TextBlurActivity.this,
							R.layout.activity_text_list_content, dateFormatter.getDateStrings());
					break;
			default:
				return;
			}
			textListView.setAdapter(dataAdapter);
			textListView.setOnItemClickListener(new TextItemClickListener());
			alertDialog.dismiss();

		}
	};
	private android.support.v7.app.AlertDialog alertDialog=null;
	private LayoutInflater inflater=null;
	private Context context=null;
	private View alertContentView=null;

	/**
	 * Hides the preset list without leaving the screen.
	 */
	public void onBack(View view)
			{
				textListLayout.setVisibility(View.GONE);

			}

	/**
	 *  Show the color picker dialog
	 */

	private void showColorPicker()
	{

		// The picker opens at white. The chosen color goes into both static fields and onto the
		// preview.
		new ColorPickerDialog(this, Color.WHITE, new ColorPickerDialog.ColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				fillColor=color;
				textColor=color;

				previewText.setTextColor(fillColor);
			}
		}).show();
	}

	@Override
	public void onBackPressed() {

		// An open text list only closes. In edit mode the sticker being edited goes back into the
		// editor's sticker list and layout. Otherwise the screen finishes with a fade.
		if(textListLayout.getVisibility()==View.VISIBLE){ textListLayout.setVisibility(View.GONE); return; }
		if(SquareBlurActivity.textMode==1){
			SquareBlurActivity.stickerViews.add(SquareBlurActivity.selectedSticker);
			SquareBlurActivity.editorLayout.addView(SquareBlurActivity.selectedSticker);
		}
		else{
			finish();
			overridePendingTransition(0, android.R.anim.fade_out);}


		// By this point the list is hidden, so control reaches super.onBackPressed with a fade.
		if(textListLayout.getVisibility()==View.VISIBLE){
			textListLayout.setVisibility(View.GONE);
		}
		else{

			super.onBackPressed();
			overridePendingTransition(0, android.R.anim.fade_out);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.llayout1:
			break;
		// Only a tap on the preview text opens the edit dialog. Taps on the surrounding layout do
		// nothing.
		case R.id.txtpreview:
			showTextDialog();

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen flags are set before super.onCreate and setContentView.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// These statics outlive any one activity instance, so they are reset on every create.
		// fontIndex 0 here is also the fallback for a missing "font" extra.
		currentTypeface=null;
		fontIndex=0;
		cachedBitmap=null;
		fillColor=Color.BLACK;
		savedText=null;
		context=this;
		setContentView(R.layout.activity_text_blur);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.textListView=(ListView)findViewById(R.id.listView);
		// The options dialog content is inflated once, and its two entries share
		// textOptionClickListener.
		alertContentView=inflater.inflate(R.layout.activity_text_alert_content,null);
		frequentlyView=(TextView)alertContentView.findViewById(R.id.frequently);
		frequentlyView.setOnClickListener(textOptionClickListener);
		dateView=(TextView)alertContentView.findViewById(R.id.date);
		dateView.setOnClickListener(textOptionClickListener);

		this.textListLayout=(RelativeLayout)findViewById(R.id.textlist_rl);
		textListLayout.setVisibility(View.GONE);


		// Built once here. The add menu item shows it, and textOptionClickListener dismisses it
		// after filling the list.
		alertDialog=new android.support.v7.app.AlertDialog.Builder(this).setView(alertContentView).create();
		dateFormatter=new DateFormatter();
		// Runs last because it looks up views in the content view set above.
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.text_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		int id = item.getItemId();
		if(id==R.id.done){

			// New-text mode renders the preview through its drawing cache. The bitmap is copied
			// before the cache is disabled, since disabling it releases the cache.
			if(SquareBlurActivity.textMode==0){
				previewText.setDrawingCacheEnabled(true);
				previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
				textBitmap = Bitmap.createBitmap(previewText
						.getDrawingCache());

				previewText.setDrawingCacheEnabled(false);
				// The bitmap and text are passed back through statics. The result intent only
				// signals RESULT_OK.
				SquareBlurActivity.newTextBitmap = textBitmap;


				text = previewText.getText().toString();
				textColor = previewText.getCurrentTextColor();

				Intent resultIntent = new Intent();

				setResult(RESULT_OK, resultIntent);

				finish();
				overridePendingTransition(0, android.R.anim.fade_out);
				return true;
			}

			else if(SquareBlurActivity.textMode == 1){
				previewText.setDrawingCacheEnabled(true);
				previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
				Bitmap bitmap = Bitmap.createBitmap(previewText
						.getDrawingCache());

				previewText.setDrawingCacheEnabled(false);
				SquareBlurActivity.editedTextBitmap = bitmap;
				text = previewText.getText().toString();
				textColor = previewText.getCurrentTextColor();
				Intent resultIntent = new Intent();
				setResult(RESULT_OK, resultIntent);

				finish();
				overridePendingTransition(0, android.R.anim.fade_out);
				return true;


			}
		}
		else if(id==R.id.colorpicker){

			showColorPicker();
			return true;
		}
		else if (id==R.id.add){
			// Opens the greetings/date chooser, then falls through to the superclass handler.
			alertDialog.show();
		}
		else if(id==android.R.id.home){

			// In edit mode, Up returns the selected sticker to the editor's sticker list and
			// layout before finishing, as back does.
			if(SquareBlurActivity.textMode==1) {
				SquareBlurActivity.stickerViews.add(SquareBlurActivity.selectedSticker);
				SquareBlurActivity.editorLayout.addView(SquareBlurActivity.selectedSticker);
			}

			finish();
			overridePendingTransition(0, android.R.anim.fade_out);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
