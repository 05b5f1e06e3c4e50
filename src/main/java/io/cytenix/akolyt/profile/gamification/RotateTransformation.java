/*
 * A Glide bitmap transformation that rotates its input by an angle derived from the EXIF
 * orientation code that AvatarUploader passes in.
 */
package io.cytenix.akolyt.profile.gamification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class RotateTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    /**
     * Despite its name, it holds the raw code given to the constructor; 0 means no rotation.
     */
    private int rotationDegrees = 0;

    public RotateTransformation(Context context, int rotationDegrees) {
        super(context);
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();

        if (rotationDegrees != 0) {
            // Codes 3, 1, 6 and 8 map to 180, 0, 90 and 270 degrees. Any other non-zero value is
            // used as degrees unchanged.
            int degrees = rotationDegrees;
            // Map the EXIF orientation to degrees
            if (rotationDegrees == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (rotationDegrees == ExifInterface.ORIENTATION_NORMAL) {
                degrees = 0;
            } else if (rotationDegrees == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (rotationDegrees == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
            matrix.postRotate(degrees);
        }
        // Filtering is on, and a 90 or 270 degree turn swaps the output's width and height.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // The code is part of Glide's cache key, so results for different orientations are cached
        // separately.
        return "rotate" + rotationDegrees;
    }
}
