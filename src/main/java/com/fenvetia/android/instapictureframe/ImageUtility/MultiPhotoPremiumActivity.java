/*
 * Lists every entry in a fixed folder on external storage as a two-column grid. A tap opens
 * ViewerPremiumImage at that entry, with the whole path list and a shared-element transition from
 * the tapped thumbnail. loadImages fills paths, imagePaths and folderPath, through a runtime
 * permission request from M onward and directly before that. onCreate then builds the grid only if
 * paths is non-empty, and otherwise shows a toast.
 */
package com.fenvetia.android.instapictureframe.ImageUtility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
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

public class MultiPhotoPremiumActivity extends PermissionActivity {
    private RecyclerView recyclerView;
    /**
     * paths feeds the adapter and imagePaths the viewer. loadImages fills both with the same
     * absolute paths in the same order, so the grid position is sent to the viewer unchanged.
     */
    private List<String> paths = new ArrayList<>();
    private ArrayList<String> imagePaths;
    private String logTag = "GalleryActivity";
    private String folderPath;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo_premium);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // paths is read right after this call. On M and later, while the permission is still
        // asked or denied, it stays empty and the no-image message shows.
        loadImages();
        if (paths.size() > 0) {
            // folderPath is only set once the folder has been read.
            PremiumGalleryAdapter galleryAdapter = new PremiumGalleryAdapter(this,paths,folderPath);
            // Two columns per row.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(galleryAdapter);
            recyclerView.invalidate();
            galleryAdapter.setItemClickListener(new PremiumGalleryAdapter.PremiumItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                    Intent intent = new Intent(MultiPhotoPremiumActivity.this, ViewerPremiumImage.class);
                    intent.putExtra("current", position);
                    intent.putStringArrayListExtra("images", imagePaths);
                    // The same transition name goes into the extra and into the scene transition
                    // options, pairing the tapped thumbnail with the shared element on the next
                    // screen.
                    intent.putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", ViewCompat.getTransitionName(view));
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MultiPhotoPremiumActivity.this, view, ViewCompat.getTransitionName(view));
                    startActivity(intent, options.toBundle());

                }
            });
        } else {
            Toast.makeText(this, R.string.multi_no_image, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadImages(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The folder is read only in onGranted; onDenied does nothing, so paths keeps whatever
            // it held.
            askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withCallback(new PermissionCallback() {
                @Override
                public void onGranted() {
                    paths = new ArrayList<>();
                    imagePaths = new ArrayList<>();
                    String externalDir = Environment.getExternalStorageDirectory().toString();
                    File f = new File(externalDir + "/velinstapicframe");
                    // mkdirs creates the folder when absent, so listFiles reads an existing
                    // directory. Entries keep listFiles order, which is not sorted, and subfolders
                    // are added too.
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
            // Before M, storage access is granted at install, so the same folder scan runs right
            // away.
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
                // A fade-out replaces the default exit animation before the activity closes.
                overridePendingTransition(0, android.R.anim.fade_out);
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
