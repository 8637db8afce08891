package com.fenvetia.android.instapictureframe.ImageUtility;

import com.fenvetia.android.instapictureframe.R;

/**
 * The order matters, because GalleryAdapter pairs each id with a display name by index.
 */
public class ThumbnailResources {

    // Drawable resource ids of the built-in thumbnails mixed into the gallery
    public static final int[] thumbnailIds = new int[]{

            R.drawable.promo_insta_picture,
            R.drawable.promo_pic_stitch,
            R.drawable.promo_pic_jointer,
            R.drawable.promo_insta_grid

    };
}
