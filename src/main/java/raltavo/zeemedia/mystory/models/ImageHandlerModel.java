/*
 * A holder with no logic: each setter stores the reference it is given, so the bitmaps remain the
 * caller's objects and nothing here recycles them.
 */
package raltavo.zeemedia.mystory.models;

import android.graphics.Bitmap;

/**
 * Result of ImageHandler: the path of the saved copy, the scaled bitmap and its thumbnail.
 */
public class ImageHandlerModel {

    private String imagePath;
    private Bitmap imageBitmap;
    private Bitmap thumbnailBitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }
}
