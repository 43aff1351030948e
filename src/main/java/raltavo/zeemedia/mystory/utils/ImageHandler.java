/*
 * Turns a camera or gallery result into an ImageHandlerModel off the main thread and hands it to
 * the listener. onActivityResult starts ImageHandlerTask on the thread pool. The task's
 * pre-execute step shows a progress dialog, the background step picks the camera or gallery path
 * by request code, and the post-execute step delivers a non-null model and dismisses the dialog.
 * Both paths save a JPEG copy in the app's external files directory and set the model's bitmap,
 * path and thumbnail. The methods share the imageHandlerModel field: each path replaces it, and
 * the thumbnail step reads the path from it.
 */
package raltavo.zeemedia.mystory.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.customviews.DialogBuilder;
import raltavo.zeemedia.mystory.interfaces.OnImageSelectedListener;
import raltavo.zeemedia.mystory.models.ImageHandlerModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;

public final class ImageHandler {

    /**
     * Shared between the task's background step and the preparation methods; getPhotoThumbnail
     * relies on portraitImage having stored the saved copy's path here first.
     */
    private ImageHandlerModel imageHandlerModel = null;
    private Context context;
    private OnImageSelectedListener onImageSelectedListener;
    //  thumbnail size
    private int thumbnailSize = 500;

    public ImageHandler(Context context, OnImageSelectedListener onImageSelectedListener) {
        this.context = context;
        this.onImageSelectedListener = onImageSelectedListener;
    }

    /**
     * resultCode is not read; the task decides only by requestCode and by whether data is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new ImageHandlerTask(requestCode, data).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the temporary camera image from the app's external files directory. If the file is
     * missing, the empty model created first is returned. If portraitImage returns null, the
     * thumbnail step throws and logs it, and the method returns null, so the listener is not
     * called.
     */
    private ImageHandlerModel prepareBitmapFromCamera() {
        imageHandlerModel = new ImageHandlerModel();
        try {
            File imageFile = getFile(context.getString(R.string.temporary_image));
            if (imageFile.exists()) {
                imageHandlerModel = portraitImage(imageFile.getAbsolutePath());
                getPhotoThumbnail();
            }
        } catch (Exception ignored) {
        }
        return imageHandlerModel;
    }

    /**
     * @param imagePath orientation support for image
     */
    private ImageHandlerModel portraitImage(String imagePath) {
        // If EXIF cannot be read, exif stays null. The orientation read below then throws,
        // and the method returns null.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (Exception ignored) {
        }
        Bitmap rotatedBitmap;
        try {
            Bitmap bitmap = new BitmapDrawable(context.getResources(), imagePath).getBitmap();
            if (bitmap != null) {
                // The bitmap is scaled to 512 wide, keeping its aspect ratio: a 4000x3000 photo
                // gets a height of 3000 * 512 / 4000 = 384. Scaling happens before rotation, so
                // after a 90 degree turn that image is 384 wide and 512 tall.
                int width = 512;
                int height = (int) (bitmap.getHeight() * (512.0 / bitmap.getWidth()));
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                imageHandlerModel = new ImageHandlerModel();
                // Only the three rotation tags are acted on; flipped or transposed orientations,
                // and the normal value, fall to the default and are rotated by 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotatedBitmap = rotateBitmap(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotatedBitmap = rotateBitmap(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotatedBitmap = rotateBitmap(bitmap, 270);
                        break;
                    default:
                        rotatedBitmap = rotateBitmap(bitmap, 0);
                        break;
                }
                imageHandlerModel.setImagePath(imagePath);
                // 100 is the best quality possible
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] imageBytes = bos.toByteArray();
                // Milliseconds keep names distinct across runs; unlike the gallery path, this name
                // has an underscore before the extension string.
                String timeStamp = System.currentTimeMillis() + "";
                String fileName = context.getString(R.string.cj_image) + timeStamp + "_" + context.getString(R.string.image_extension);
                File file = getFile(fileName);
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(imageBytes);
                fos.close();
                // The model ends with the rotated bitmap and the saved copy's path, which replaces
                // the source path set above.
                imageHandlerModel.setImageBitmap(rotatedBitmap);
                imageHandlerModel.setImagePath(file.getAbsolutePath());
            } else
                CustomToast.displayToast(context, context.getString(R.string.image_not_loaded));
        } catch (Exception e) {
            return null;
        }
        return imageHandlerModel;
    }

    /*
    rotate bitmap according to receive orientation
     */
    private Bitmap rotateBitmap(Bitmap source, int angle) {
        // With an angle of 0 the matrix is the identity, so the result matches the source in size
        // and content.
        Matrix matrix = null;
        try {
            matrix = new Matrix();
            matrix.postRotate(angle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Files sit in the app-specific external folder from getExternalFilesDir(null); the name is
     * used as given, so a repeated name points at the same file.
     */
    private File getFile(String fileName) {
        File imageFile = null;
        try {
            imageFile = new File(context.getExternalFilesDir(null), fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    private ImageHandlerModel prepareBitmapFromGallery(Intent data) {
        Uri uri = data.getData();
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            // Scales to a fixed 500x500 without keeping the aspect ratio and without filtering: a
            // 1000x2000 image is squeezed into a square.
            image = Bitmap.createScaledBitmap(image, 500, 500, false);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] imageBytes = bos.toByteArray();

            String timeStamp = System.currentTimeMillis() + "";
            String fileName = context.getString(R.string.cj_image) + timeStamp + context.getString(R.string.image_extension);
            File imageFile = getFile(fileName);
            imageFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(imageFile);
            fos.write(imageBytes);
            fos.close();

            imageHandlerModel = new ImageHandlerModel();
            imageHandlerModel.setImageBitmap(image);
            imageHandlerModel.setImagePath(imageFile.getAbsolutePath());
            // The image is already 500x500 and thumbnailSize is 500, so the thumbnail has the same
            // size as the image.
            imageHandlerModel.setThumbnailBitmap(ThumbnailUtils.extractThumbnail(image,
                    thumbnailSize, thumbnailSize));
        } catch (Exception ignored) {
        }
        return imageHandlerModel;
    }

    /*
    set thumbnail of an image
     */
    private void getPhotoThumbnail() {
        try {
            // Decodes the JPEG that portraitImage saved, not the original, so the thumbnail is
            // already upright; extractThumbnail center-crops it to a square of thumbnailSize.
            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imageHandlerModel.getImagePath()),
                    thumbnailSize, thumbnailSize);

            imageHandlerModel.setThumbnailBitmap(thumbImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One instance runs per activity result; each keeps its own request code, intent and dialog,
     * while the model lives in the outer field.
     */
    private class ImageHandlerTask extends AsyncTask<Void, Void, ImageHandlerModel> {

        private Intent data;
        private int requestCode;
        private Dialog dialog;

        ImageHandlerTask(int requestCode, Intent data) {
            this.data = data;
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = DialogBuilder.getDialogBuilderInstance().progressDialog(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ImageHandlerModel doInBackground(Void... params) {
            // Gallery codes need a non-null intent; a gallery code with null data, or any unknown
            // code, returns the field's current value unchanged.
            try {
                // 108: camera, 109 and 122: gallery
                if (requestCode == Constants.REQUEST_CAPTURE_PHOTO) {
                    imageHandlerModel = prepareBitmapFromCamera();
                } else if (requestCode == Constants.REQUEST_GALLERY_PHOTO && data != null) {
                    imageHandlerModel = prepareBitmapFromGallery(data);
                } else if (requestCode == Constants.REQUEST_GALLERY_PHOTO_VIDEO && data != null)
                    imageHandlerModel = prepareBitmapFromGallery(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageHandlerModel;
        }

        @Override
        protected void onPostExecute(ImageHandlerModel result) {
            super.onPostExecute(result);
            try {
                // A null result skips the listener but still dismisses the dialog; if the dialog
                // was never created, dismiss throws and the error is logged.
                if (result != null)
                    onImageSelectedListener.onImageSelected(result);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
