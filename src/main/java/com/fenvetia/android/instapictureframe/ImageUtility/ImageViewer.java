/*
 * Shows one saved image full screen, loaded from the file path in the launch intent's
 * "galaryImage" extra. Four buttons share the image to one of two fixed app packages, share it
 * through the system chooser, or delete it. A tap first plays a fade-in on the button, and the
 * action runs when the animation ends. The static activity field lets other code, including the
 * delete dialog, finish the viewer. The album menu item finishes the screens tied to
 * MainActivity.editorMode plus this viewer, then opens one of two gallery screens depending on
 * MainActivity.adsRemoved.
 */
package com.fenvetia.android.instapictureframe.ImageUtility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvetia.android.blur.CropActivity;
import com.fenvetia.android.blur.SquareBlurActivity;
import com.fenvetia.android.dialog.MessageDialog;
import com.fenvetia.android.instapictureframe.MainActivity;
import com.fenvetia.android.instapictureframe.R;
import com.fenvetia.android.picgrid.CollageActivity;
import com.fenvetia.android.picgrid.TextTabActivity;

import java.io.File;

public class ImageViewer extends MessageDialog implements View.OnClickListener {

    /**
     * Assigned this instance in onCreate, so it points at the most recently created viewer.
     */
    public static Activity activity;
    private ImageView viewerImage = null;
    private Intent launchIntent;
    private Uri imageUri;
    private String imagePath;
    private ImageView whatsappButton,instagramButton,moreButton,deleteButton;
    /**
     * Built in onCreate from the app name and this package's store id; only shareToWhatsapp
     * attaches it.
     */
    private String shareText;
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Hides the status bar while the viewer is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        shareText = "Created with the App "+getResources().getString(R.string.all_app_name)+". You can get it from https://play.google.com/store/apps/details?id="+getPackageName();
        viewerImage = (ImageView) findViewById(R.id.viewer);
        launchIntent = getIntent();
        // A plain file-system path, used as is for decoding, for the FileProvider share URIs and
        // for deletion.
        imagePath = launchIntent.getStringExtra("galaryImage");
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
        // which leaves the image view empty rather than throwing.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        imageUri = Uri.parse(imagePath);
        viewerImage.setImageBitmap(bitmap);
        activity = this;
        whatsappButton = (ImageView) findViewById(R.id.btn_whatsapp);
        whatsappButton.setOnClickListener(this);
        instagramButton = (ImageView) findViewById(R.id.btn_instagram);
        instagramButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        // The banner request is only made while ads have not been removed.
        if(!MainActivity.adsRemoved) {
            AdView adView = (AdView) findViewById(R.id.adview);
            // A fresh AdRequest with default settings is built each time the viewer is created.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
    private void confirmDelete(){
        // Only the positive button deletes; the negative one just closes the dialog.
        showDialog(this, null, getString(R.string.alert_exit), getString(R.string.alert_positive_yes), getString(R.string.alert_negative_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Modes 1 and 2 take identical steps; any other mode leaves the file and both
                // screens as they are.
                if(MainActivity.editorMode == 2) {
                    File file = new File(imagePath);
                    boolean deleted = file.delete();
                    // The share screen and this viewer close only when File.delete returns true,
                    // so a failed delete keeps the user here.
                    if(deleted){
                        NewShareActivity.currentActivity.finish();
                        ImageViewer.activity.finish();
                    }
                }
                else if(MainActivity.editorMode == 1) {
                    File file = new File(imagePath);
                    boolean deleted = file.delete();
                    if(deleted){
                        NewShareActivity.currentActivity.finish();
                        ImageViewer.activity.finish();
                    }
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
    private void shareToWhatsapp(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        Uri imageUri = FileProvider.getUriForFile(this, "com.fenvetia.android.instapictureframe.provider", new File(imagePath));
        sendIntent.putExtra(Intent.EXTRA_STREAM,imageUri );
        sendIntent.setType("image/*");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If the fixed package is not installed, startActivity throws ActivityNotFoundException;
        // the catch shows a hint and opens that package's store listing through a market: URI.
        try {
            startActivity(sendIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),R.string.newshare_whatsapp, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.whatsapp"));
            startActivity(intent);
        }
    }
    /**
     * Same flow as shareToWhatsapp, with a different target package and no caption text.
     */
    private void shareToInstagram(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setPackage("com.instagram.android");
        Uri imageUri = FileProvider.getUriForFile(this, "com.fenvetia.android.instapictureframe.provider", new File(imagePath));
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sendIntent.setType("image/*");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(sendIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),"Please install Instagram to continue", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.instagram.android"));
            startActivity(intent);
        }

    }
    /**
     * No package is fixed, so the user picks any app that accepts an image send, and there is no
     * store fallback.
     */
    public void shareWithChooser(){
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri imageUri = FileProvider.getUriForFile(this, "com.fenvetia.android.instapictureframe.provider", new File(imagePath));
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onClick(final View src) {
        // The tapped view is faded in first and the matching action runs in onAnimationEnd, so a
        // share or delete starts only after the animation finishes.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        animation.setAnimationListener (new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // src is the tapped button; ids other than the four buttons reach default and do
                // nothing.
                switch(src.getId()) {
                    case R.id.btn_whatsapp:
                        shareToWhatsapp();
                        break;
                    case R.id.btn_instagram:
                        shareToInstagram();
                        break;
                    case R.id.btn_more:
                        shareWithChooser();
                        break;
                    case R.id.btn_delete:
                        confirmDelete();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        src.startAnimation(animation);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_viewer, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow behaves like the back button.
                super.onBackPressed();
                return true;
            case R.id.menu_album:
                // With ads removed the premium gallery opens, otherwise the other gallery does.
                // Mode 1 finishes TextTabActivity and CollageActivity, and mode 2 finishes
                // CropActivity and SquareBlurActivity; both also finish the share screen and the
                // viewer. Any other mode finishes and starts nothing.
                if(MainActivity.adsRemoved) {
                    if(MainActivity.editorMode == 1) {
                        if(TextTabActivity.instance != null)
                            TextTabActivity.instance.finish();
                        if(CollageActivity.instance != null)
                            CollageActivity.instance.finish();
                        if(NewShareActivity.currentActivity != null)
                            NewShareActivity.currentActivity.finish();
                        // finish only schedules the close, so startActivity can still be called on
                        // this afterwards.
                        if (activity != null)
                            activity.finish();
                        Intent intent = new Intent(this, MultiPhotoPremiumActivity.class);
                        startActivity(intent);
                    }
                    else if(MainActivity.editorMode == 2){
                        // Mode 2 closes its own editor screens instead of mode 1's, then the same
                        // gallery opens.
                        if(CropActivity.activity != null)
                            CropActivity.activity.finish();
                        if(SquareBlurActivity.instance != null)
                            SquareBlurActivity.instance.finish();
                        if(NewShareActivity.currentActivity != null)
                            NewShareActivity.currentActivity.finish();
                        if (activity != null)
                            activity.finish();
                        Intent intent = new Intent(this, MultiPhotoPremiumActivity.class);
                        startActivity(intent);

                    }
                }
                else {
                    // Same closing steps as the premium branch above; only the gallery screen that
                    // opens differs.
                    if(MainActivity.editorMode == 1) {
                        if(TextTabActivity.instance != null)
                            TextTabActivity.instance.finish();
                        if(CollageActivity.instance != null)
                            CollageActivity.instance.finish();
                        if(NewShareActivity.currentActivity != null)
                            NewShareActivity.currentActivity.finish();
                        if (activity != null)
                            activity.finish();
                        Intent intent = new Intent(this, MultiPhotoSelectActivity.class);
                        startActivity(intent);
                    }
                    else if(MainActivity.editorMode == 2){
                        if(CropActivity.activity != null)
                            CropActivity.activity.finish();
                        if(SquareBlurActivity.instance != null)
                            SquareBlurActivity.instance.finish();
                        if(NewShareActivity.currentActivity != null)
                            NewShareActivity.currentActivity.finish();
                        if (activity != null)
                            activity.finish();
                        Intent intent = new Intent(this, MultiPhotoSelectActivity.class);
                        startActivity(intent);

                    }
                }
                // The item is still passed to the superclass, and its result is returned after the
                // screens change.
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
