/*
 * Pages through the image files listed in the "images" extra, starting at the "current" index, and
 * lets the user share or delete the image on screen. A ViewPager fed by the inner
 * ImagePagerAdapter builds one ImageView per page, and decodeForScreen scales each file down to
 * the screen before display. onPageSelected keeps currentIndex in step with the visible page, and
 * every share and delete action reads the path at that index. Deleting removes both the file and
 * its list entry, then rebuilds the adapter and selects a valid page, or returns to
 * MultiPhotoSelectActivity when no images are left.
 */
package com.fenvetia.android.instapictureframe.ImageUtility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvetia.android.dialog.MessageDialog;
import com.fenvetia.android.instapictureframe.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own click listener, so one onClick handles all four buttons.
 */
public class ViewerImage extends MessageDialog implements View.OnClickListener {

    public static final String logTag = "ViewerImage";
    /**
     * This activity's own list, filled from the extra; delete removes entries from it. The adapter
     * holds this same list object.
     */
    ArrayList<String> imagePaths = null;
    /**
     * Position in imagePaths of the page on screen. The page listener and confirmDelete are what
     * change it.
     */
    int currentIndex = 0;
    ImagePagerAdapter pagerAdapter;
    ViewPager viewPager;
    private  String shareText;
    /**
     * Set only in the ImagePagerAdapter constructor and returned by getCount. Because it is a
     * snapshot of the list size, confirmDelete builds a new adapter after each removal so the page
     * count matches the list.
     */
    private int imageCount = 0;
    private ImageView whatsappButton, instagramButton, moreButton, deleteButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint({"NewApi", "ResourceAsColor"})
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewer_image);

        getSupportActionBar().hide();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle extras = getIntent().getExtras();

        shareText ="Created with the App "+ getResources().getString(R.string.all_app_name)+". You can get it from "+ "https://play.google.com/store/apps/details?id=" + getPackageName();
        imagePaths = new ArrayList<>();
        // addAll copies the extra's paths into the new list. If the "images" extra is missing,
        // this throws.
        imagePaths.addAll(getIntent().getStringArrayListExtra("images"));

        currentIndex = getIntent().getIntExtra("current", 0);
        pagerAdapter = new ImagePagerAdapter(this, imagePaths);
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem must come after setAdapter; with no adapter set, the pager has no pages
        // to select.
        viewPager.setCurrentItem(currentIndex);


        whatsappButton=(ImageView)findViewById(R.id.btn_whatsapp);
        whatsappButton.setOnClickListener(this);
        instagramButton = (ImageView)findViewById(R.id.btn_instagram);
        instagramButton.setOnClickListener(this);
        moreButton = (ImageView)findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        deleteButton=(ImageView)findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);


        // Only onPageSelected does work, keeping currentIndex on the visible page. The scroll
        // callbacks are empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            // The action bar is hidden in onCreate, but if this item does arrive it acts as back.
            case android.R.id.home:
                super.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View item) {
        // handle item selection
        switch (item.getId()) {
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
        }
    }

    /**
     * Pages are plain ImageViews, and each view is also the key object the pager tracks for its
     * page.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> paths;
        private Context context;

        public ImagePagerAdapter(Context context, ArrayList<String> paths) {
            this.paths = paths;
            this.context = context;
            imageCount = paths.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // page object.
            return view == object;
        }

        /**
         * CENTER draws the bitmap at its decoded size, centred in a view that fills the page. Any
         * part larger than the view is cropped.
         */
        public View createPageView(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // String.valueOf on the resource id gives the id's number as text, not the string
                // resource's content.
                imageView.setTransitionName(String.valueOf(R.string.multiphoto));
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            imageView.setLayoutParams(params);

            String path = paths.get(position);
            // Decodes the file each time the page is created. A file that cannot be decoded
            // gives null and an empty page.
            Bitmap bitmap = decodeForScreen(context, path);

            imageView.setImageBitmap(bitmap);

            container.addView(imageView);

            return imageView;
        }
    }

    /** Decodes path at the power-of-two fraction that keeps its longer side within the screen's. */
    static Bitmap decodeForScreen(Context context, String path) {
        // The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight. If the
        // file cannot be read, both are -1, the loop never runs, and the second decode returns
        // null. Example: a 4000×3000 image on a 1080×2340 screen gives side 2340. 4000/1 > 2340,
        // so inSampleSize becomes 2; 4000/2 = 2000 ≤ 2340 stops the loop. The result is about
        // 2000×1500.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > side)
            options.inSampleSize *= 2;
        // Must be cleared before the second decode; left on, that decode would also return only
        // bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The dialog comes from the inherited showDialog. The positive listener deletes the file, and
     * the negative one only dismisses.
     */
    private void confirmDelete() {
        showDialog(this,
                getString(R.string.alert_confirm_delete),
                getString(R.string.alert_delete),
                getString(R.string.alert_positive_yes),
                getString(R.string.alert_negative_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // With a single image left, the index is forced to 0.
                        if (imagePaths.size() == 1) {
                            currentIndex = 0;
                        }

                        File file = new File(imagePaths.get(currentIndex));
                        boolean deleted = file.delete();

                        if (deleted) {
                            Toast.makeText(ViewerImage.this, R.string.viewer_image_delete_image, Toast.LENGTH_LONG).show();
                            // currentIndex is an int, so this removes by position.
                            imagePaths.remove(currentIndex);

                            // When the last image is gone, the viewer goes back to
                            // MultiPhotoSelectActivity and closes itself.
                            if (imagePaths.size() == 0) {
                                startActivity(new Intent(ViewerImage.this, MultiPhotoSelectActivity.class));
                                finish();
                                Toast.makeText(ViewerImage.this.getBaseContext(), R.string.viewer_image_not_image, Toast.LENGTH_LONG).show();

                                return;
                            }

                            // Keep the index on an existing image after removing the last one.
                            if (currentIndex >= imagePaths.size()) {
                                // Example: with 3 images, deleting index 2 leaves 2 images; 2 ≥ 2,
                                // so the index becomes 1.
                                currentIndex = imagePaths.size() - 1;
                            }

                            // A new adapter is needed because imageCount is fixed when an adapter
                            // is built. setAdapter then recreates the pages from the shortened
                            // list.
                            pagerAdapter = new ImagePagerAdapter(ViewerImage.this, imagePaths);
                            pagerAdapter.notifyDataSetChanged();
                            viewPager.setAdapter(pagerAdapter);

                            viewPager.setCurrentItem(currentIndex);


                        } else {
                            // On failure the list, the index and the pager stay unchanged.
                            Toast.makeText(ViewerImage.this, R.string.viewer_image_image_fails, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Shares the image at currentIndex with WhatsApp, together with shareText. If WhatsApp is not
     * installed, it falls back to the store listing just as the Instagram share does.
     */
    private void shareToWhatsapp() {
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        Uri uri = FileProvider.getUriForFile(this,"com.fenvetia.android.instapictureframe.provider",new File(imagePaths.get(currentIndex)));
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        whatsappIntent.setType("image/*");
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), R.string.viewer_image_whatsapp, Toast.LENGTH_SHORT).show();
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("market://details?id=com.whatsapp"));
            startActivity(goToMarket);
        }
    }

    /**
     * Sends only the image at currentIndex, with no text. The read-URI grant lets Instagram open
     * the content URI.
     */
    private void shareToInstagram() {
        Intent instagramIntent = new Intent();
        instagramIntent.setAction(Intent.ACTION_SEND);
        instagramIntent.setPackage("com.instagram.android");
        Uri uri = FileProvider.getUriForFile(this,"com.fenvetia.android.instapictureframe.provider",new File(imagePaths.get(currentIndex)));
        instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
        instagramIntent.setType("image/*");
        instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(instagramIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Please install Instagram to continue", Toast.LENGTH_SHORT).show();
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("market://details?id=com.instagram.android"));
            startActivity(goToMarket);
        }
    }
    /**
     * The chooser lists every app that accepts image/jpg; the file sent is the one at
     * currentIndex.
     */
    public void shareWithChooser() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(this,"com.fenvetia.android.instapictureframe.provider",new File(imagePaths.get(currentIndex)));
        sharingIntent.setType("image/jpg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharingIntent, "Share Image using"));

    }


}
