/*
 * Builds file locations for captured media and reads file paths from content URIs.
 * getOutputMediaFileUri and getOutputMediaFile use createDirectory for a folder named after the
 * app string under external storage. They then use getCurrentTimeStamp for a name to the second,
 * and produce a file only for the video request type. getRealPathFromURI reads the MediaStore data
 * column of the first row a provider returns.
 */
package raltavo.zeemedia.mystory.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileUtils {

    private FileUtils() {
    }

    public static Uri getOutputMediaFileUri(Context context, int type) {
        return getOutputMediaFile(context, type) != null ? Uri.fromFile(getOutputMediaFile(context, type)) : null;
    }

    public static File createDirectory(Context context) {
        File mediaStorageDir = null;
        try {
            // mkdirs also creates any missing parent folders; its result is not checked here, so
            // the returned folder may still not exist, which getOutputMediaFile tests.
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaStorageDir;
    }

    /**
     * The pattern gives fourteen digits running from year down to second, so two calls in the same
     * second return the same text, and names built from it match.
     */
    public static String getCurrentTimeStamp() {
        Date dateNow = null;
        try {
            dateNow = new Date();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Date with using SimpleDateFormat()
        return new SimpleDateFormat("yyyyMMddHHmmss").format(dateNow.getTime());
    }

    public static File getOutputMediaFile(Context context, int type) {
        File mediaFile = null;
        try {
            // If createDirectory returned null, the exists call below throws, the catch logs it,
            // and the method returns null.
            File mediaStorageDir = createDirectory(context);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdir()) {
                    CustomToast.displayToast(context, context.getString(R.string.failed_to_create_directory));
                    return null;
                }
            }
            // Create a media file name
            String timeStamp = getCurrentTimeStamp();
            // Only the video request constant yields a file, named from the cj_video string, the
            // timestamp and the video_format string; any other type returns null.
            switch (type) {
                // video media type
                case Constants.REQUEST_CAPTURE_VIDEO:
                    mediaFile = new File(mediaStorageDir.getPath() + File.separator + context.getString(R.string.cj_video) + timeStamp +
                            context.getString(R.string.video_format));
                    break;
                default:
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaFile;
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        String path = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // An empty result or a null cursor gives null. Only IllegalArgumentException is
            // caught; it closes the cursor and leaves the path null.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(column_index);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

}
