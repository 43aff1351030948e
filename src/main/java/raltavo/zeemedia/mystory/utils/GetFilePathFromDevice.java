package raltavo.zeemedia.mystory.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import raltavo.zeemedia.mystory.R;

/**
 * Maps a document, content or file Uri to a filesystem path. The authority and scheme names it
 * compares against come from string resources.
 */
public final class GetFilePathFromDevice {


    /**
     * @param context -current activity context
     * @param uri     - uri of the file which is required to check
     * @return - returns the path of uri
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(final Context context, final Uri uri) {
        // Stays null for any Uri form not matched below and for storage volumes other than
        // primary.
        String filePath = null;
        try {
            // DocumentProvider
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(context, uri)) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    // Document ids have the form type:rest. For example, an id X:DCIM/a.jpg splits
                    // into type X and relative path DCIM/a.jpg.
                    final String[] split = docId.split(":");
                    final String type = split[0];
                    // Only the primary volume is resolved, against the external storage root.
                    if (context.getString(R.string.primary).equalsIgnoreCase(type)) {
                        filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(context, uri)) {
                    final String id = DocumentsContract.getDocumentId(uri);
                    // Downloads ids are numeric, or on newer devices carry a prefix: "raw:" before
                    // the file's path, "msf:" before its MediaStore id. Any other id throws
                    // NumberFormatException, which is caught below and gives null.
                    if (id.startsWith("raw:")) {
                        filePath = id.substring(4);
                    } else if (id.startsWith("msf:")) {
                        filePath = getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{id.substring(4)});
                    } else {
                        final Uri contentUri = ContentUris.withAppendedId(Uri.parse(context.getString(R.string.public_downloads_url)), Long.valueOf(id));
                        filePath = getDataColumn(context, contentUri, null, null);
                    }
                } else if (isMediaDocument(context, uri)) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    final String type = split[0];
                    Uri contentUri = null;
                    // The type picks the MediaStore table. The row is then matched by _id against
                    // the part after the colon, so an id of the form type:42 queries _id 42. Any
                    // other type has no table, and the path stays null.
                    if (context.getString(R.string.image).equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if (context.getString(R.string.video).equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if (context.getString(R.string.audio).equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[]{split[1]};
                    if (contentUri != null) {
                        filePath = getDataColumn(context, contentUri, selection, selectionArgs);
                    }
                }
            } else if (context.getString(R.string.content).equalsIgnoreCase(uri.getScheme())) {
                // For the photos authority, the last path segment is returned as it is, without a
                // query.
                filePath = isGooglePhotosUri(context, uri) ? uri.getLastPathSegment() : getDataColumn(context, uri, null, null);
            } else if (context.getString(R.string.file).equalsIgnoreCase(uri.getScheme())) {
                filePath = uri.getPath();
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * @param context       -current activity context
     * @param uri           - uri of the file which is required to check
     * @param selection     - selection condition string for querying the data
     * @param selectionArgs - selection arguments for the selection condition
     * @return - returns column data fo the uri
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Queries the single column named by the _data string and returns its value from the first
        // row, or null when there is no cursor or no row. The finally block closes the cursor even
        // after the early return.
        Cursor cursor = null;
        final String column = context.getString(R.string._data);
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Throws IllegalArgumentException if the provider lacks the column. This method
                // does not catch it; getPath does, and gives null.
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * @param context -current activity context
     * @param uri     - uri of the file which is required to check
     * @return - checks the Uri Authority is ExternalStorageProvider
     */
    public static boolean isExternalStorageDocument(Context context, Uri uri) {
        // The authority checks are exact and case-sensitive. A Uri with no authority gives false.
        return context.getString(R.string.external_storage_documents).equals(uri.getAuthority());
    }

    /**
     * @param context -current activity context
     * @param uri     - uri of the file which is required to check
     * @return - checks the Uri Authority is DownloadsProvider
     */
    public static boolean isDownloadsDocument(Context context, Uri uri) {
        return context.getString(R.string.providers_downloads_documents).equals(uri.getAuthority());
    }

    /**
     * @param context -current activity context
     * @param uri     - uri of the file which is required to check
     * @return - checks the Uri Authority is MediaProvider
     */
    public static boolean isMediaDocument(Context context, Uri uri) {
        return context.getString(R.string.providers_media_documents).equals(uri.getAuthority());
    }

    /**
     * @param context -current activity context
     * @param uri     - uri of the file which is required to check
     * @return - checks the Uri Authority is Google Photos
     */
    public static boolean isGooglePhotosUri(Context context, Uri uri) {
        return context.getString(R.string.apps_photos_contents).equals(uri.getAuthority());
    }

}
