/*
 * Shows one saved image, whose path comes in the "galaryImage" extra, and lets the user share it
 * to Instagram or WhatsApp, share it through a system chooser, or delete it. Each share button
 * first plays a fade-in animation, and the action for that button runs only when the animation
 * ends. Instagram, WhatsApp and the chooser get a FileProvider content URI for the file, not the
 * raw path. Unless MainActivity.adsRemoved is set, onCreate requests a Facebook native ad; its
 * listener inflates the ad into the layout once it loads, and onDestroy releases it. The static
 * fields are shared with other screens, and the options menu can close TextTabActivity,
 * CollageActivity and this screen before starting a new TextTabActivity.
 */
package com.fenvetia.android.instapictureframe.ImageUtility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.fenvetia.android.instapictureframe.MainActivity;
import com.fenvetia.android.instapictureframe.R;
import com.fenvetia.android.picgrid.CollageActivity;
import com.fenvetia.android.picgrid.TextTabActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewShareActivity extends AppCompatActivity {
    /**
     * Set to 1 only when the select item is chosen in grid mode 1; nothing in this class reads it.
     */
    public static int selectedMode;
    private Uri imageUri;
    private String imagePath;
    private String shareText;
    public String logTag = "NewShareActivity";
    /**
     * Holds the most recently created instance. The "Yes" button of the new-grid dialog finishes
     * it through this static reference.
     */
    public static Activity currentActivity;
    /**
     * Shared by the delete, Instagram, WhatsApp and more buttons. The clicked view is captured so
     * that onAnimationEnd can pick the action, which means a tap takes effect only after the fade
     * finishes.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Animation fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @SuppressLint("NewApi")
                @Override
                public void onAnimationEnd(Animation animation) {

                    // An id that is not listed here falls through and does nothing.
                    switch (view.getId()) {
                        case R.id.share_btn_instagram:
                            shareToInstagram();
                            break;
                        case R.id.share_btn_whatsapp:
                            shareToWhatsapp();
                            break;
                        case R.id.share_btn_more:
                            shareWithChooser();
                            break;
                        case R.id.share_btn_delete:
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
    };
    // Layout components.
    private ImageView userImage;
    private NativeAd nativeAd;
    private LinearLayout nativeAdLayout;
    private LinearLayout nativeAdView;
    /**
     * Opens ImageViewer on the same path with a shared-element transition on userImage. The
     * transition name is also sent as an extra so the next screen can tag its own view to match.
     */
    private View.OnClickListener plusClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(final View view) {
            Intent intent = new Intent(NewShareActivity.this, ImageViewer.class);
            intent.putExtra("galaryImage", imagePath);
            intent.putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", ViewCompat.getTransitionName(userImage));
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(NewShareActivity.this, userImage, ViewCompat.getTransitionName(userImage));
            startActivity(intent, options.toBundle());
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Overrides the system animation for this closing screen: 0 gives no enter animation for
        // the screen below, and this one fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_share);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Built once here. Only the WhatsApp share attaches it, as EXTRA_TEXT.
        shareText = "Created with the App " + getResources().getString(R.string.all_app_name) + ". You can get it from " + "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = getIntent();
        // The same string serves two roles: it is parsed as a Uri for display, and the share and
        // delete actions wrap it in a File as a filesystem path. If the extra is missing,
        // imagePath is null and Uri.parse throws.
        imagePath = intent.getStringExtra("galaryImage");
        imageUri = Uri.parse(imagePath);
        userImage = (ImageView) findViewById(R.id.user_img);
        userImage.setImageURI(imageUri);
        setupClickListeners();
        // Must be set before the new-grid dialog can be used, because that dialog finishes
        // whatever this field holds.
        currentActivity = this;
        // When ads are removed, nativeAd stays null. onDestroy checks for that before calling
        // destroy.
        if (!MainActivity.adsRemoved) {
            loadNativeAd();
        }


    }

    /**
     * The four action buttons share one listener that dispatches on view id, and the plus button
     * has its own listener.
     */
    private void setupClickListeners() {
        findViewById(R.id.share_btn_delete).setOnClickListener(shareClickListener);
        findViewById(R.id.share_btn_instagram).setOnClickListener(shareClickListener);
        findViewById(R.id.share_btn_whatsapp).setOnClickListener(shareClickListener);
        findViewById(R.id.share_btn_more).setOnClickListener(shareClickListener);
        findViewById(R.id.plus_button).setOnClickListener(plusClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image, menu);
        // Grid mode 1 shows the select item and mode 2 hides it. Any other mode leaves the
        // visibility set in the menu resource.
        if (MainActivity.gridMode == 1) {
            MenuItem selectItem = menu.findItem(R.id.select);
            selectItem.setVisible(true);
        } else if (MainActivity.gridMode == 2) {
            MenuItem selectItem = menu.findItem(R.id.select);
            selectItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Does the same as onBackPressed, including the fade-out.
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(0, android.R.anim.fade_out);
                return true;
            // In grid mode 1 this only shows a dialog. In every mode the call then falls through
            // to the superclass result rather than returning true.
            case R.id.select:
                if (MainActivity.gridMode == 1) {

                    selectedMode = 1;
                    new AlertDialog.Builder(NewShareActivity.this)
                            .setTitle("Do you want to create the new grid?")
                            .setCancelable(true)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    dialoginterface.dismiss();
                                }
                            })
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    // Finishes the earlier screens through their static instance
                                    // fields, then finishes currentActivity and this screen. The
                                    // new TextTabActivity therefore starts with none of them left
                                    // behind it.
                                    TextTabActivity.instance.finish();
                                    CollageActivity.instance.finish();
                                    currentActivity.finish();
                                    Intent intent = new Intent(NewShareActivity.this, TextTabActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                    finish();
                                    overridePendingTransition(0, android.R.anim.fade_out);
                                }
                            }).create().show();

                }
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Removes any earlier view registration first. It then inflates native_ad_layout_1 without
     * attaching it and adds it to nativeadlayout by hand. Because the inflated view is now in the
     * activity's hierarchy, the findViewById call on the activity below can find
     * ad_choices_container inside it.
     */
    private void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        nativeAdLayout = (LinearLayout) findViewById(R.id.nativeadlayout);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_1, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        // Index 0 puts the AdChoices view first in its container.
        adChoicesContainer.addView(adChoicesView, 0);

        AdIconView nativeAdIcon = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button are passed as clickables. Media and icon
        // views are registered through their own arguments.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * The file is deleted only after the user taps Yes. The screen closes only when File.delete
     * returns true; if it returns false, the dialog just dismisses and nothing else is shown.
     */
    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setTitle("Confirm Delete")
                .setMessage("Are you sure to delete the file?")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        File imageFile = new File(imagePath);
                        if (imageFile.delete()) {
                            finish();
                            overridePendingTransition(0, android.R.anim.fade_out);
                        }


                    }
                }).create().show();

    }

    /**
     * The placement id comes from a string resource. The ad is shown only from onAdLoaded; the
     * other callbacks only log.
     */
    private void loadNativeAd() {

        nativeAd = new NativeAd(this, getResources().getString(R.string.fan_viewcollagescreen_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(logTag, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(logTag, "Native ad is loaded and ready to be displayed!");
                // Ignores a callback for any ad other than the one this activity currently holds,
                // and ignores it when the field is null.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                showNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(logTag, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(logTag, "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad, which holds this activity, its listener and the registered views.
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }

    /**
     * Targets the com.whatsapp package directly and sends both the share text and the image.
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the content URI. When no matching
     * app exists, startActivity throws ActivityNotFoundException, and the code shows a toast and
     * opens the app's store listing instead.
     */
    private void shareToWhatsapp() {
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The authority must match a provider declared for this app. FileProvider throws
        // IllegalArgumentException for a file outside the paths that provider is configured to
        // serve.
        Uri uri = FileProvider.getUriForFile(this, "com.fenvetia.android.instapictureframe.provider", new File(imagePath));
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        whatsappIntent.setType("image/*");
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), R.string.newshare_whatsapp, Toast.LENGTH_SHORT).show();
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("market://details?id=com.whatsapp"));
            startActivity(goToMarket);

        }
    }

    /**
     * Works like shareToWhatsapp, but targets the Instagram package and sends only the image, with
     * no text.
     */
    private void shareToInstagram() {
        Intent instagramIntent = new Intent();
        instagramIntent.setAction(Intent.ACTION_SEND);
        instagramIntent.setPackage("com.instagram.android");
        Uri uri = FileProvider.getUriForFile(this, "com.fenvetia.android.instapictureframe.provider", new File(imagePath));
        instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
        instagramIntent.setType("image/*");
        instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(instagramIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), " Please install Instagram to continue.", Toast.LENGTH_SHORT).show();
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("market://details?id=com.instagram.android"));
            startActivity(goToMarket);
        }
    }

    /**
     * No package is fixed, so the system chooser lists every app that accepts ACTION_SEND with
     * type image/jpg. Because the chooser always resolves, no ActivityNotFoundException fallback
     * is used here.
     */
    private void shareWithChooser() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(this, "com.fenvetia.android.instapictureframe.provider", new File(imagePath));
        sharingIntent.setType("image/jpg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
    }

}
