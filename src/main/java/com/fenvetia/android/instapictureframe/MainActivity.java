/*
 * The home screen lists three cards and starts the job for the tapped one. The first opens the
 * collage editor. The second runs a system image pick whose result goes to CropActivity. The third
 * opens the album screen, in its paid variant when ads are removed. On creation it reads the
 * remove-ads flag and asks for storage write permission. Back shows the exit dialog, and the
 * screen finishes when the dialog reports a click.
 */
package com.fenvetia.android.instapictureframe;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenvetia.android.blur.CropActivity;
import com.fenvetia.android.instapictureframe.ImageUtility.MultiPhotoPremiumActivity;
import com.fenvetia.android.instapictureframe.ImageUtility.MultiPhotoSelectActivity;
import com.fenvetia.android.picgrid.TextTabActivity;
import com.fenvetia.android.util.IabBroadcastReceiver;
import com.fenvetia.android.util.IabHelper;
import com.sylevo.customexitdialog.ExitManager;

import java.util.Arrays;

import permissions.runtime.request.base.PermissionActivity;
import permissions.runtime.request.base.PermissionCallback;

/**
 * The home screen: one card per job. editorMode and gridMode tell the share screen and the viewers
 * which editor the user is in (1 collage, 2 square blur).
 */
public class MainActivity extends PermissionActivity implements CardAdapter.OnItemClickListener {

    /** The remove-ads purchase; the collage keeps it in its preference "MyPrefs"/"removeads". */
    public static boolean adsRemoved;
    /**
     * Both are set together just before an editor starts: 1 for the collage card, 2 for square
     * blur. The album card leaves them unchanged.
     */
    public static int editorMode, gridMode;
    public static IabHelper iabHelper;
    public static IabBroadcastReceiver iabReceiver;

    /**
     * The image pick's result returns through onActivityResult, the permission answer through its
     * callback.
     */
    private static final int REQUEST_BLUR_IMAGE = 1, REQUEST_STORAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Mode 0 is Context.MODE_PRIVATE. The flag reads false until the purchase is stored.
        adsRemoved = getSharedPreferences("MyPrefs", 0).getBoolean("removeads", false);
        // Titles and images are given by position in the order onItemClick expects: 0 collage, 1
        // square blur, 2 album. Drawable ids are passed as decimal strings.
        CardAdapter adapter = new CardAdapter(this,
                Arrays.asList(getString(R.string.main_card_collage), getString(R.string.main_card_square_blur),
                        getString(R.string.multiphoto)),
                null,
                Arrays.asList(String.valueOf(R.drawable.card_collage), String.valueOf(R.drawable.card_square_blur),
                        String.valueOf(R.drawable.card_album)));
        adapter.setItemClickListener(this);
        RecyclerView cards = (RecyclerView) findViewById(R.id.main_recycler_view);
        cards.setLayoutManager(new LinearLayoutManager(this));
        cards.setAdapter(adapter);
        // The album lists, and the editors save to, external storage: ask for it at the start.
        askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withCallback(new PermissionCallback() {
            // Neither answer starts anything on this screen.
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }
        }).request(REQUEST_STORAGE);
    }

    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            editorMode = gridMode = 1;
            startActivity(new Intent(this, TextTabActivity.class));
        } else if (position == 1) {
            editorMode = gridMode = 2;
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            // The picked image comes back in onActivityResult under REQUEST_BLUR_IMAGE.
            startActivityForResult(pick, REQUEST_BLUR_IMAGE);
        } else {
            startActivity(new Intent(this, adsRemoved ? MultiPhotoPremiumActivity.class : MultiPhotoSelectActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a Uri, starts nothing.
        if (requestCode == REQUEST_BLUR_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, CropActivity.class).setData(data.getData()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen itself; the dialog's click listener finishes it.
        ExitManager.show(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }
}
