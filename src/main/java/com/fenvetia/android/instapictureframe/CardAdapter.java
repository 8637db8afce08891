/*
 * Backs a RecyclerView with one card per title, each card showing its title and an image whose
 * drawable id is parsed from the string at the same index of the image list. onCreateViewHolder
 * and onBindViewHolder only forward to the typed create and bind methods. A listener given to
 * setItemClickListener is attached to each card's root layout while that card is bound, and it
 * reports the card's index.
 */
package com.fenvetia.android.instapictureframe;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter {
    private List<String> titles = null;
    private List<String> subtitles = null;
    private List<String> imageResources = null;

    /**
     * Taken once from titles.size() in the constructor, so entries added to the lists later are
     * never counted. The image list needs at least this many entries.
     */
    private int itemCount = 0;
    private Context context = null;
    private CardAdapter.OnItemClickListener itemClickListener;
    public CardAdapter(Context context, List<String> titles, List<String> subtitles, List<String> imageResources){
        this.titles = titles;
        this.subtitles = subtitles;
        this.imageResources = imageResources;
        this.context = context;
        itemCount = titles.size();
    }

    /**
     * The view type is ignored, because there is only one card layout.
     */
    public CardAdapter.CardViewHolder createCardViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView adds the returned view to its parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_main_cardview, parent, false);
        CardAdapter.CardViewHolder viewHolder = new CardAdapter.CardViewHolder(view);
        return viewHolder;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void bindCardViewHolder(CardAdapter.CardViewHolder holder, final int position){
        holder.titleText.setText(String.valueOf(titles.get(position)));
        // Each image entry must be the decimal string of an int resource id; any other text makes
        // parseInt throw NumberFormatException during binding.
        holder.cardImage.setImageResource(Integer.parseInt(imageResources.get(position)));
        // The listener is read when a card is bound, so a listener set later reaches a card only
        // after that card is bound again.
        if(itemClickListener != null){
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns CardViewHolder.
        bindCardViewHolder((CardViewHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }
    public class CardViewHolder extends RecyclerView.ViewHolder {
        TextView titleText = null;
        TextView subtitleText = null;
        ImageView cardImage = null;
        RelativeLayout parentLayout = null;

        public CardViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.card_view_main_text1);
            this.parentLayout = (RelativeLayout) view.findViewById(R.id.main_card_view_parent);
            this.cardImage = (ImageView) view.findViewById(R.id.card_view_main_image);
        }
    }
    interface OnItemClickListener{
            void onItemClick(int position);
    }

}
