package com.fenvetia.android.picgrid;

import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import com.fenvetia.android.instapictureframe.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import java.io.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextScratchTest {
	static void save(View v, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/text-shots/" + name)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test public void shots() throws Exception {
		new File("/tmp/text-shots").mkdirs();
		CollageActivity.textMode = 0;
		TextActivity a = Robolectric.buildActivity(TextActivity.class, new Intent(RuntimeEnvironment.getApplication(), TextActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(a.getWindow().getDecorView(), "empty.png");
		a.findViewById(R.id.txtpreview).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("Hello there");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView fonts = a.findViewById(R.id.font_listview);
		fonts.getAdapter().getView(8, null, fonts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		save(a.getWindow().getDecorView(), "typed.png");
		shadowOf(a).clickMenuItem(R.id.add);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog pd = ShadowDialog.getLatestDialog();
		save(pd.getWindow().getDecorView(), "choice.png");
		pd.findViewById(R.id.date).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		save(a.getWindow().getDecorView(), "dates.png");
		a.findViewById(R.id.textlist_back).performClick();
		shadowOf(a).clickMenuItem(R.id.done);
		Bitmap b = CollageActivity.newTextBitmap;
		try (FileOutputStream o = new FileOutputStream("/tmp/text-shots/sticker.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
}
