package com.fenvetia.android.blur;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;

import com.fenvetia.android.instapictureframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareBlurExploreTest {
	@Test
	public void explore() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(Uri.fromFile(f))).setup().get();
		Intent next = shadowOf(crop).getNextStartedActivity();
		System.out.println("NEXT " + next + " finishing " + crop.isFinishing() + " src " + SquareBlurActivity.sourceBitmap.getWidth());
		SquareBlurActivity a = Robolectric.buildActivity(SquareBlurActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View ed = a.findViewById(R.id.editorlayout);
		System.out.println("ED " + ed.getWidth() + "x" + ed.getHeight() + " bg " + ed.getBackground());
		System.out.println("IMG " + a.findViewById(R.id.squareImage).getWidth());
		System.out.println("bg_ll " + ((android.view.ViewGroup) a.findViewById(R.id.bg_ll)).getChildCount());
		System.out.println("sticker_ll " + ((android.view.ViewGroup) a.findViewById(R.id.sticker_ll)).getChildCount());
		android.support.v7.widget.RecyclerView rv = a.findViewById(R.id.recycleView);
		System.out.println("rv " + rv.getAdapter().getItemCount());
		a.findViewById(R.id.filter_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("rv children " + rv.getChildCount() + " h " + rv.getHeight());
		View sb = a.findViewById(R.id.blur_sb);
		a.findViewById(R.id.blur_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("sb " + sb.getWidth() + " " + sb.getHeight() + " " + sb.getLeft());
	}
}
