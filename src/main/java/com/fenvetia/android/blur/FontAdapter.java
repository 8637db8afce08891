/*
 * Supplies the font list, with one row per entry in TextBlurActivity.fontFiles, each row drawn in
 * its own font. Tapping a row applies that font to the shared preview TextView. The choice is also
 * written into TextBlurActivity's static fontIndex and currentTypeface fields, so the activity
 * sees the selection without a callback.
 */
package com.fenvetia.android.blur;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetia.android.instapictureframe.R;

public class FontAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Read once when the adapter is constructed, so the list shows as many rows as fontFiles had
	 * at that moment.
	 */
	int fontCount = TextBlurActivity.fontFiles.length;
	Context context = null;
	TextView previewView = null;

	public FontAdapter(Context context, TextView view) {
		this.context = context;
		this.previewView = view;
	}

	@Override
	public int getCount() {
		return fontCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View row = inflater.inflate(R.layout.activity_text_font_blur_adapter,
				null);

		TextView singleTextView = (TextView) row
				.findViewById(R.id.sigleview_textview);
		singleTextView.setTypeface(Typeface.createFromAsset(context.getAssets(),
				TextBlurActivity.fontFiles[position]));
		row.setId(position);
		row.setOnClickListener(this);
		return row;
	}

	/**
	 * Set the font using font index
	 */
	public void applyFont(int fontIndex) {
		// Hides the keyboard first, then loads the font from assets, applies it to the preview and
		// records it in the activity's statics.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(previewView.getWindowToken(), 0);

		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				TextBlurActivity.fontFiles[fontIndex]);
		TextBlurActivity.fontIndex = fontIndex;
		previewView.setTypeface(typeface);
		TextBlurActivity.currentTypeface=typeface;
	}

	@Override
	public void onClick(View v) {
		// When the preview text is empty, a toast asks for text and the font stays unchanged.
		if (previewView.getText().toString().equalsIgnoreCase("")) {

			Toast.makeText(context, R.string.text_enter, Toast.LENGTH_SHORT)
					.show();

		} else {
			applyFont(v.getId());

		}
	}

}
