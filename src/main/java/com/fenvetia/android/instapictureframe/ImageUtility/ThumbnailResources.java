package com.fenvetia.android.instapictureframe.ImageUtility;

/**
 * The order matters, because GalleryAdapter pairs each id with a display name by index.
 */
public class ThumbnailResources {

    // Drawable resource ids of the built-in thumbnails mixed into the gallery
    public static final int[] thumbnailIds = new int[]{

            2131165452,
            2131165682,
            2131165685,
            2131165451

    };
}
