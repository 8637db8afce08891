/*
 * Feeds a RecyclerView grid that mixes the image files in imagePaths with the built-in thumbnails
 * from ThumbnailResources, placed at random slots. The constructor picks those slots once by
 * shuffling every adapter position and keeping the first few, sorted, in the static
 * specialPositions list. bindItem checks each position against that list. A match shows the
 * matching drawable and its fixed label. Any other position is shifted back by the number of
 * thumbnail slots before it to find its file. Taps report the raw adapter position, thumbnail
 * slots included.
 */
package com.fenvetia.android.instapictureframe.ImageUtility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvetia.android.instapictureframe.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> imagePaths;
    private int itemCount = 0;
    /**
     * Static, so every GalleryAdapter shares one list; each constructor clears and refills it, and
     * an older adapter then binds with the newest one's slots. Ascending order makes entry i the
     * slot of thumbnail i.
     */
    static ArrayList<Integer> specialPositions = new ArrayList<Integer>();
    private GalleryAdapter.ItemClickListener itemClickListener;

    private String pathPrefix;

    /**
     * Every position from 0 to itemCount-1 in random order; only its first thumbnailIds.length
     * entries are used.
     */
    ArrayList<Integer> shuffledPositions = new ArrayList<Integer>();

    public GalleryAdapter(Context applicationContext, List<String> images, String prefix) {
        this.imagePaths = images;
        this.context = applicationContext;
        this.pathPrefix = prefix;

        // Example: 6 files and 4 thumbnails give 10 positions.
        itemCount = imagePaths.size() + ThumbnailResources.thumbnailIds.length;
        for (int i = 0; i < itemCount; i++)

        {
            shuffledPositions.add(i);
            Log.e("MyActivity", "var is" + shuffledPositions.size());
        }
        // Taking the first four of a shuffle picks four distinct random slots, e.g. a shuffle
        // starting 7, 2, 9, 0 picks those four.
        Collections.shuffle(shuffledPositions);
        Log.e("MyActivity", "max size is" + shuffledPositions.size());
        specialPositions.clear();
        for (int i = 0; i < ThumbnailResources.thumbnailIds.length; i++)
        {
            specialPositions.add(shuffledPositions.get(i));
            Log.e("MyActivity", "sort var is" + shuffledPositions.size());
        }


        // Sorting, here to [0,2,7,9], lets bindItem count the thumbnails before a position by
        // comparing it with neighbouring entries in order.
        Collections.sort(specialPositions);
        Log.e("MyActivity", "sortedarray" + shuffledPositions.size());
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView = null;
        TextView nameView = null;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            nameView = (TextView) itemView.findViewById(R.id.item_image_name);
        }

    }

    interface ItemClickListener {

        void onItemClick(View view, int position);

    }

    public GalleryViewHolder newViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_multi_photo_item_gallery, parent, false);
        GalleryViewHolder viewHolder = new GalleryViewHolder(view);
        return viewHolder;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void bindItem(final GalleryAdapter.GalleryViewHolder viewHolder, final int position) {
        int tempPosition;
        Boolean thumbnailShown = false;
        specialImages:
        for (int i = 0; i < ThumbnailResources.thumbnailIds.length; i++) {
            if (position == specialPositions.get(i)) {
                Glide.with(context).load(Integer.valueOf(ThumbnailResources.thumbnailIds[i])).into(viewHolder.imageView);
                if (position == specialPositions.get(0))
                    viewHolder.nameView.setText(R.string.multi_insta_picture);
                else if (position == specialPositions.get(1))
                    viewHolder.nameView.setText(R.string.multi_pic_stitch);
                else if (position == specialPositions.get(2))
                    viewHolder.nameView.setText(R.string.multi_pic_jointer);
                else if (position == specialPositions.get(3))
                    viewHolder.nameView.setText(R.string.multi_insta_grid);
                thumbnailShown = true;
                break specialImages;
            }

        }

        if (!thumbnailShown) {
            // Shift the position back past the built-in thumbnails placed before it
            if (position < specialPositions.get(1) && position > specialPositions.get(0))
                tempPosition = position - 1;
            else if (position < specialPositions.get(2) && position > specialPositions.get(1))
                tempPosition = position - 2;
            else if (position < specialPositions.get(3) && position > specialPositions.get(2))
                tempPosition = position - 3;
            else if (position > specialPositions.get(3))
                tempPosition = position - 4;
            else
                tempPosition = position;
            Log.e("MyActivity", "Sorted Array values :" + specialPositions.get(0) + " ," + specialPositions.get(1) + "," + specialPositions.get(2) + "," + specialPositions.get(3));
            Log.e("MyActivity", "Position: " + position + " TempPosition:" + tempPosition);
            // With slots [0,2,7,9], position 5 lies between 2 and 7 so tempPosition is 3, and
            // position 8 gives 5; the label is the path with pathPrefix and every slash removed,
            // so prefix "/pics" turns "/pics/a.jpg" into "a.jpg".
            String name = imagePaths.get(tempPosition).replace(pathPrefix, "").replace("/", "");
            Log.d("MyActivity", "Length is" + imagePaths.size());
            Glide.with(context).load(imagePaths.get(tempPosition)).into(viewHolder.imageView);
            viewHolder.nameView.setText(name);
        }
        // The listener is read at bind time, so one set later reaches a row only once it is bound
        // again; the captured position is the adapter slot, not the file index.
        if (itemClickListener != null) {
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    public void setItemClickListener(GalleryAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because every holder comes from newViewHolder.
        bindItem((GalleryViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

}
