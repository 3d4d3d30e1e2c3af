package com.tf.thinkdroid.show.text;

/**
 * The background the text editor dialog shows behind the text: the fill of the shape (or of the
 * slide under an unfilled shape). Type 0 is a colour (an ARGB int), types 2 and 3 a picture
 * (a Bitmap) tiled or stretched.
 */
final class Background {
    int mType;

    Object mBackgroundObject;
}
