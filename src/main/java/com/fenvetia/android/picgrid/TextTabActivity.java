/*
 * Shows a GridView with one tile for each entry in GRID_LAYOUTS and starts CollageActivity for the
 * tapped tile. onCreate builds an inline adapter, and that adapter inflates each layout as a live
 * preview with a caption. The activity itself is the click listener, so onItemClick receives the
 * adapter position, which is also the layout's index.
 */
package com.fenvetia.android.picgrid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvetia.android.instapictureframe.R;

/**
 * The grid chooser: one tile per shipped grid layout, drawn from the layout itself. Tapping one
 * opens CollageActivity with "page" (the tile's index) and "position" 0, which
 * CollageActivity.getLayoutName turns into that layout's name.
 */
public class TextTabActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreate to the newest instance and never cleared here, so it can still point at an
     * activity after that activity is destroyed.
     */
    public static TextTabActivity instance;

    /** Index i is page i: pone_one .. peight_one, then tf_one for any other page. */
    static final int[] GRID_LAYOUTS = {R.layout.pone_one, R.layout.ptwo_one, R.layout.pthree_one,
            R.layout.pfour_one, R.layout.pfive_one, R.layout.psix_one, R.layout.pseven_one,
            R.layout.peight_one, R.layout.tf_one};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_tab);
        instance = this;
        GridView grids = (GridView) findViewById(R.id.grid_choices);
        grids.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return GRID_LAYOUTS.length;
            }

            @Override
            public Object getItem(int position) {
                return GRID_LAYOUTS[position];
            }

            @Override
            public long getItemId(int position) {
                // Item ids are the positions themselves, the same numbers onItemClick sends as
                // page.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every call inflates a fresh tile and a fresh copy of
                // the grid layout instead of recycling views while scrolling.
                LayoutInflater inflater = LayoutInflater.from(TextTabActivity.this);
                View tile = inflater.inflate(R.layout.text_tab_item, parent, false);
                FrameLayout thumb = (FrameLayout) tile.findViewById(R.id.grid_thumb);
                // attachToRoot true puts the grid layout inside the thumb frame as its preview.
                // The caption asks for the collage_grid_photos plural with position + 1 as both
                // quantity and argument, so the tile at index 2 is labelled for 3.
                inflater.inflate(GRID_LAYOUTS[position], thumb, true);
                ((TextView) tile.findViewById(R.id.grid_name)).setText(getResources()
                        .getQuantityString(R.plurals.collage_grid_photos, position + 1, position + 1));
                return tile;
            }
        });
        grids.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CollageActivity.class);
        // position is always 0; only page varies, from 0 to 8 across the nine tiles.
        intent.putExtra("position", 0);
        intent.putExtra("page", position);
        startActivity(intent);
    }
}
