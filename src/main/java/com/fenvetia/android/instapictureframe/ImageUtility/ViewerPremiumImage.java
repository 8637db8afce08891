/*
 * Shows the image files passed in the intent extra "images" as full-screen pages in a ViewPager,
 * starting at the index in "current", with four buttons to share or delete the image on screen.
 * currentPosition is the shared state: onCreate seeds it, the page-change listener updates it on
 * every swipe, and the share and delete methods read it to pick the file. A button tap first plays
 * a fade animation and acts only when it ends. Sharing wraps the file in a FileProvider content
 * URI; deleting removes the file and its list entry, then rebuilds the pager or, when no image is
 * left, opens MultiPhotoSelectActivity and closes this screen.
 */
package com.fenvetia.android.instapictureframe.ImageUtility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvetia.android.dialog.MessageDialog;
import com.fenvetia.android.instapictureframe.R;

import java.io.File;
import java.util.ArrayList;

public class ViewerPremiumImage extends MessageDialog implements View.OnClickListener {

    public static final String TAG = ViewerImage.class.getSimpleName();
    ArrayList<String> imagePaths = null;
    ViewerPremiumImage.ImagePagerAdapter pagerAdapter;
    ViewPager viewPager;
    int currentPosition = 0;
    /**
     * Written by each ImagePagerAdapter's constructor and returned by its getCount, so the page
     * count is the list size at the time the newest adapter was built.
     */
    private int imageCount = 0;
    private LinearLayout linearLayout;
    private ImageView whatsappButton, instagramButton, moreButton, deleteButton;
    private String shareText;

    /**
     * Targets the WhatsApp package directly with the share text and the current image; the read
     * grant lets that app open the content URI. If it is not installed, the catch shows a toast
     * and opens its store listing instead.
     */
    private void shareToWhatsapp() {
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ViewerPremiumImage.this, "com.fenvetia.android.instapictureframe.provider", new File(imagePaths.get(currentPosition))));
        whatsappIntent.setType("image/*");
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), R.string.viewer_image_whatsapp, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.whatsapp"));
            startActivity(intent);

        }
    }

    /**
     * Same flow as shareToWhatsapp, but for the Instagram package and with no text extra.
     */
    private void shareToInstagram() {
        Intent instagramIntent = new Intent();
        instagramIntent.setAction(Intent.ACTION_SEND);
        instagramIntent.setPackage("com.instagram.android");
        instagramIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ViewerPremiumImage.this, "com.fenvetia.android.instapictureframe.provider", new File(imagePaths.get(currentPosition))));
        instagramIntent.setType("image/*");
        instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(instagramIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Please install Instagram to continue", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.instagram.android"));
            startActivity(intent);
        }
    }

    /**
     * Asks for confirmation through MessageDialog's showDialog; the positive listener does the
     * delete and the negative one only dismisses.
     */
    private void confirmDelete() {
        showDialog(this, getString(R.string.alert_confirm_delete), getString(R.string.alert_delete), getString(R.string.alert_positive_yes),
                getString(R.string.alert_negative_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a single image left, index 0 is the only valid one, so
                        // currentPosition is forced there.
                        if (imagePaths.size() == 1) {
                            currentPosition = 0;
                        }
                        // The list entry is removed only after File.delete reports success; on
                        // failure both the file and the list stay as they were.
                        if (new File(imagePaths.get(currentPosition)).delete()) {
                            Toast.makeText(ViewerPremiumImage.this, R.string.viewer_image_delete_image, Toast.LENGTH_LONG).show();
                            imagePaths.remove(currentPosition);
                            if (imagePaths.size() != 0) {
                                // A new adapter is built because the page count is captured in
                                // imageCount at construction; the new one records the shortened
                                // list's size.
                                pagerAdapter = new ImagePagerAdapter(ViewerPremiumImage.this, imagePaths);
                                pagerAdapter.notifyDataSetChanged();
                                viewPager.setAdapter(pagerAdapter);
                                // Keep the index on an existing image after removing the last one.
                                currentPosition = Math.min(currentPosition, imagePaths.size() - 1);
                                // E.g. deleting page 2 of three leaves two images, so the line
                                // above drops the index to 1 and the pager opens there.
                                viewPager.setCurrentItem(currentPosition);
                            } else {
                                // Nothing is left to show, so the user returns to the selection
                                // screen and this one finishes.
                                startActivity(new Intent(ViewerPremiumImage.this, MultiPhotoSelectActivity.class));
                                finish();
                                Toast.makeText(getBaseContext(), R.string.viewer_image_not_image, Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(ViewerPremiumImage.this, R.string.viewer_image_image_fails, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Lets the user pick any app through the system chooser to receive the current image's content
     * URI.
     */
    public void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri imageUri = FileProvider.getUriForFile(this, "com.fenvetia.android.instapictureframe.provider",
                new File(imagePaths.get(currentPosition)));

        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public void onClick(final View view) {
        Log.e("Premium Activity", "Works");
        Animation fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("Premium Activity", String.valueOf(view.getId()));
                // Ids not listed fall through and do nothing.
                switch (view.getId()) {
                    case R.id.btn_instagram:
                        shareToInstagram();
                        break;
                    case R.id.btn_whatsapp:
                        shareToWhatsapp();
                        break;
                    case R.id.btn_more:
                        shareImage();
                        break;
                    case R.id.btn_delete:
                        confirmDelete();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(fadeAnimation);
    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_premium_image);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        linearLayout = (LinearLayout) findViewById(R.id.linear3);

        // Text sent along with WhatsApp shares, naming the app and a store link built from this
        // package name.
        shareText = "Created with the App " + getResources().getString(R.string.all_app_name) + ". You can get it from https://play.google.com/store/apps/details?id=" + this.getPackageName();

        // The extra's entries are copied into a list owned by this screen, which the delete flow
        // then shrinks.
        imagePaths = new ArrayList<>();
        imagePaths.addAll(getIntent().getStringArrayListExtra("images"));
        // Defaults to the first image when no index is passed.
        currentPosition = getIntent().getIntExtra("current", 0);
        pagerAdapter = new ImagePagerAdapter(this, imagePaths);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);

        whatsappButton = (ImageView) findViewById(R.id.btn_whatsapp);
        whatsappButton.setOnClickListener(this);

        instagramButton = (ImageView) findViewById(R.id.btn_instagram);
        instagramButton.setOnClickListener(this);

        moreButton = (ImageView) findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);

        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        // Keeps currentPosition on the visible page, since every share and delete action reads it
        // instead of asking the pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow behaves like the back key.
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one full-screen ImageView per page on demand; the view itself is the key object,
     * which isViewFromObject compares by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> imagePaths;
        private Context context;

        /**
         * Keeps the outer list's reference rather than a copy, and records its size in the outer
         * imageCount that getCount returns.
         */
        public ImagePagerAdapter(Context context, ArrayList<String> imagePaths) {

            this.imagePaths = imagePaths;
            this.context = context;
            imageCount = imagePaths.size();

        }

        @SuppressLint("NewApi")
        public View createPageView(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            // CENTER draws the bitmap at its own size in the middle of the page, without scaling
            // it to fit.
            imageView.setScaleType(ScaleType.CENTER);
            imageView.setId(R.id.item_image);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setTransitionName(String.valueOf(R.string.multiphoto));
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);

            // The file is decoded on the UI thread, at most at the screen's size. A file that
            // cannot be decoded gives null, and the page stays blank.
            Bitmap bitmap = ViewerImage.decodeForScreen(context, imagePaths.get(position));


            imageView.setImageBitmap(bitmap);

            // The pager expects instantiateItem to add the page to the container itself;
            // destroyItem removes the same view again.
            container.addView(imageView);
            return imageView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public int getCount() {
            return imageCount;
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

    }

}
