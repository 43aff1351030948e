package raltavo.zeemedia.mystory.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import raltavo.zeemedia.mystory.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera app write the captured photo, through CONTENT_URI, into the temporary_image
 * file of the app's external files folder, where ImageHandler reads it back. The provider serves
 * that one file whatever the path of the Uri.
 */
public class MyFileContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://raltavo.zeemedia.mystory.provider/image");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * "r" opens the file for reading. A mode with "w" creates it if needed, and empties it unless
     * the mode is "rw" or asks to append.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getExternalFilesDir(null), getContext().getString(R.string.temporary_image));
        int fileMode = ParcelFileDescriptor.MODE_READ_ONLY;
        if (mode.contains("w")) {
            fileMode = ParcelFileDescriptor.MODE_CREATE
                    | (mode.contains("r") ? ParcelFileDescriptor.MODE_READ_WRITE : ParcelFileDescriptor.MODE_WRITE_ONLY);
            if (mode.contains("a")) {
                fileMode |= ParcelFileDescriptor.MODE_APPEND;
            } else if (mode.contains("t") || !mode.contains("r")) {
                fileMode |= ParcelFileDescriptor.MODE_TRUNCATE;
            }
        }
        return ParcelFileDescriptor.open(file, fileMode);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    // The provider serves a file, not a table.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
