package com.fenvetia.android.imageview;

/** How a GridImageView lays its bitmap out in its bounds. */
public class ImageDisplay {

    public enum DisplayType {
        /** The whole image, centred and scaled to fit the view. */
        FIT_TO_SCREEN
    }
}
