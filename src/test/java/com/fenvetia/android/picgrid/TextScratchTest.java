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
		com.fenvetia.android.blur.SquareBlurActivity.textMode = 0;
		Activity a = Robolectric.buildActivity(com.fenvetia.android.blur.TextBlurActivity.class, new Intent(RuntimeEnvironment.getApplication(), com.fenvetia.android.blur.TextBlurActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.txtpreview).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("Hello");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		save(a.getWindow().getDecorView(), "blur.png");
		shadowOf(a).clickMenuItem(R.id.add);
		shadowOf(Looper.getMainLooper()).idle();
		save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "choice.png");
		shadowOf(a).clickMenuItem(R.id.colorpicker);
		shadowOf(Looper.getMainLooper()).idle();
		save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "color.png");
	}
}
