/*
 * Lists the image files in imagePaths in a RecyclerView, one row per path, with no built-in
 * thumbnails mixed in, so an adapter position is the list index. Rows are inflated by
 * newViewHolder and filled by bindItem, which loads the file with Glide and labels it with the
 * path stripped of pathPrefix and slashes; taps go to an optional PremiumItemClickListener with
 * that position.
 */
package com.fenvetia.android.instapictureframe.ImageUtility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvetia.android.instapictureframe.R;

import java.util.List;

public class PremiumGalleryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> imagePaths;
    private int itemCount = 0;
    private PremiumGalleryAdapter.PremiumItemClickListener itemClickListener;

    private String pathPrefix;


    public PremiumGalleryAdapter(Context applicationContext, List<String> images, String pathPrefix) {
        this.imagePaths = images;
        this.context = applicationContext;
        this.pathPrefix = pathPrefix;
        // The count is fixed here, so entries added to or removed from the list later are not
        // reflected until a new adapter is built.
        itemCount = imagePaths.size();
    }

    public class PremiumViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView = null;
        TextView nameView = null;


        public PremiumViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            nameView = (TextView) itemView.findViewById(R.id.item_image_name);

        }

    }

    public interface PremiumItemClickListener {

        void onItemClick(View view, int position);

    }

    public PremiumViewHolder newViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_multi_photo_item_premium_gallery, parent, false);
        PremiumViewHolder viewHolder = new PremiumViewHolder(view);
        return viewHolder;
    }

    public void bindItem(final PremiumViewHolder viewHolder, final int position) {
        // E.g. prefix "/pics" turns "/pics/sub/a.jpg" into "suba.jpg", since every slash is
        // dropped, not only the first.
        String name = imagePaths.get(position).replace(pathPrefix, "").replace("/", "");
        Log.d("MyActivity", "Length is" + imagePaths.size());
        Glide.with(context).load(imagePaths.get(position)).into(viewHolder.imageView);
        viewHolder.nameView.setText(name);

        // The listener is read when the row binds; setting it later affects only rows bound
        // afterwards.
        if (itemClickListener != null) {
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    public void setItemClickListener(PremiumGalleryAdapter.PremiumItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders always come from newViewHolder, so the cast holds.
        bindItem((PremiumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

}
