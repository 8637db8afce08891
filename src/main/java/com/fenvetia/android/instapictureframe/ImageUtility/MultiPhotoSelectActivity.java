/*
 * Shows the same fixed external-storage folder as a two-column grid, but through GalleryAdapter,
 * whose static specialPositions lists four grid slots used by link tiles. Tapping one of those
 * slots opens a web page. Any other tap is turned back into an image index by subtracting the
 * tiles placed before it, and opens ViewerImage with the full path list. loadImages fills paths,
 * imagePaths and folderPath, by a runtime permission request from M onward or directly before
 * that, and the grid is built only when paths is non-empty.
 */
package com.fenvetia.android.instapictureframe.ImageUtility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvetia.android.instapictureframe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.runtime.request.base.PermissionActivity;
import permissions.runtime.request.base.PermissionCallback;

public class MultiPhotoSelectActivity extends PermissionActivity {

    private RecyclerView recyclerView;
    private String logTag = "GalleryActivity";
    private String folderPath;
    /**
     * paths goes to the adapter and imagePaths to the viewer. Both get the same absolute paths in
     * the same order, and neither contains entries for the link tiles.
     */
    private List<String> paths = new ArrayList<>();
    private ArrayList<String> imagePaths;
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the premium gallery's layout.
        setContentView(R.layout.activity_multi_photo_premium);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        loadImages();
        // loadImages fills paths at once when storage is granted. On M and later, while the
        // permission is still asked or denied, paths stays empty and the no-image message shows.
        if (paths.size() > 0) {
            GalleryAdapter galleryAdapter = new GalleryAdapter(this,paths,folderPath);
            // Two columns per row, as in the premium gallery.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(galleryAdapter);
            recyclerView.invalidate();
            galleryAdapter.setItemClickListener(new GalleryAdapter.ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    Intent intent;
                    int loc;
                    // The four slots are compared in index order, and a slot equal to the tapped
                    // position wins before any image mapping.
                    if(GalleryAdapter.specialPositions.get(0) == position){
                        intent = new Intent();
                        // ACTION_VIEW on a web URL with the BROWSABLE category hands the page to a
                        // browser or a store app that claims the link.
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.android.instapictureframe&hl=en"));
                        startActivity(intent);
                    }
                    else if(GalleryAdapter.specialPositions.get(1) == position) {

                        // Same page-opening steps as the first tile, with another store address.
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.android.picstitchcollage"));
                        startActivity(intent);
                    }
                    else if(GalleryAdapter.specialPositions.get(2) == position){
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.examplestudio.picjoincollage&hl=en"));
                        startActivity(intent);
                    }
                    else if(GalleryAdapter.specialPositions.get(3) == position) {

                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.examplestudio.instagridcollage&hl=en"));
                        startActivity(intent);
                    }
                    else{
                        // Skip the promotion tiles placed before this position to get the image index
                        if(position < GalleryAdapter.specialPositions.get(1) && position > GalleryAdapter.specialPositions.get(0)){
                            loc = position - 1;
                        }
                        else if(position < GalleryAdapter.specialPositions.get(2) && position > GalleryAdapter.specialPositions.get(1)){
                            loc = position - 2;
                        }
                        else if(position < GalleryAdapter.specialPositions.get(3) && position > GalleryAdapter.specialPositions.get(2)){
                            loc = position - 3;
                        }
                        else if(position > GalleryAdapter.specialPositions.get(3)){
                            loc = position - 4;
                        }
                        else
                            loc = position;
                        // loc indexes imagePaths, which holds only images, so the viewer opens the
                        // tapped picture.
                        intent = new Intent(MultiPhotoSelectActivity.this, ViewerImage.class);
                        intent.putExtra("current", loc);
                        intent.putStringArrayListExtra("images", imagePaths);
                        // The transition name is sent as an extra and used for the scene
                        // transition, pairing the thumbnail with the next screen's shared element.
                        intent.putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", ViewCompat.getTransitionName(view));
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MultiPhotoSelectActivity.this, view, ViewCompat.getTransitionName(view));
                        startActivity(intent, options.toBundle());
                    }

                }
            });
        } else {
            Toast.makeText(this, R.string.multi_no_image, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadImages(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // From M onward the folder is read only in onGranted; onDenied is empty, so paths
            // keeps its earlier contents.
            askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withCallback(new PermissionCallback() {
                @Override
                public void onGranted() {
                    paths = new ArrayList<>();
                    imagePaths = new ArrayList<>();
                    String externalDir = Environment.getExternalStorageDirectory().toString();
                    File f = new File(externalDir + "/velinstapicframe");
                    // mkdirs makes the folder when absent, so listFiles reads a real directory.
                    // Every entry is added in listFiles order, which is unsorted, subfolders
                    // included.
                    f.mkdirs();
                    folderPath = f.getAbsolutePath();
                    File[] files = f.listFiles();
                    for (int k = 0; k < files.length; k++) {
                        File file = files[k];
                        paths.add(file.getAbsolutePath());
                        imagePaths.add(file.getAbsolutePath());
                    }

                }

                @Override
                public void onDenied() {

                }
            }).request(57);

        } else {
            // Before M, the storage permission comes with installation, so the scan runs at once.
            paths = new ArrayList<>();
            imagePaths = new ArrayList<>();
            String externalDir = Environment.getExternalStorageDirectory().toString();
            File f = new File(externalDir + "/velinstapicframe");
            f.mkdirs();
            folderPath = f.getAbsolutePath();
            File[] files = f.listFiles();
            for (int k = 0; k < files.length; k++) {
                File file = files[k];
                paths.add(file.getAbsolutePath());
                imagePaths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemClicked = item.getItemId();
        switch (menuItemClicked) {
            case android.R.id.home:
                // A fade-out replaces the default exit animation, then the gallery closes.
                overridePendingTransition(0, android.R.anim.fade_out);
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
