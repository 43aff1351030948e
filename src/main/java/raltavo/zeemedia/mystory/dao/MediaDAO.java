package raltavo.zeemedia.mystory.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import raltavo.zeemedia.mystory.models.Media;

import java.util.ArrayList;
import java.util.List;

public final class MediaDAO {

    private MediaDAO() {
    }

    private static MediaDAO mediaDAO;

    public static MediaDAO getInstance() {
        if (mediaDAO == null) {
            mediaDAO = new MediaDAO();
        }
        return mediaDAO;
    }

    /**
     * Replaces everything from the last dot on; "a/pic.png" gives the thumbnail
     * "a/pic-500x200.jpg".
     */
    private static String IMAGE_RESOLUTION = "-500x200.jpg";

    /**
     * Insert list of media into database.
     *
     * @param sqLiteDatabaseObject a SQLiteDatabase object, opened in
     *                             writable mode for doing database operations.
     * @param feedId               an integer parameter, containing feed id associated
     *                             with media.
     * @param mediaType            a String parameter, containing type of media.
     * @param mediaList            a ArrayList Object parameter of String, containing url of
     *                             media.
     * @return a boolean result, whether database operation was successful
     * or not.
     */
    public boolean insertMedia(SQLiteDatabase sqLiteDatabaseObject, int feedId, String mediaType,
                               List<String> mediaList) {
        // Opens a transaction that nests inside the caller's when there is one, and leaves the
        // database open so FeedsDAO can keep writing.
        boolean result = true;
        try {
            sqLiteDatabaseObject.beginTransaction();
            SQLiteStatement statement = sqLiteDatabaseObject
                    .compileStatement("INSERT or REPLACE INTO media_list (feed_id, media_type,media_url,media_thumbnail) VALUES (?, ?, ?,?)");
            // A null list throws here and returns false after rollback; an empty list writes
            // nothing and returns true.
            for (String media : mediaList) {
                statement.bindLong(1, (feedId == 0) ? 0 : feedId);
                statement.bindString(2, (mediaType == null) ? "" : mediaType);
                statement.bindString(3, (media == null) ? "" : media);
                String imageThumbnailUrl = "";
                if (media != null) {
                    int dotIndex = media.lastIndexOf(".");
                    // dotIndex > 0 skips a URL with no dot (-1) or only a leading dot (0); those
                    // rows get an empty thumbnail. Video URLs get a thumbnail the same way.
                    if (dotIndex > 0) {
                        imageThumbnailUrl = media.substring(0, dotIndex) + IMAGE_RESOLUTION;
                    }
                }
                statement.bindString(4, imageThumbnailUrl);
                statement.execute();
            }
            statement.close();
            sqLiteDatabaseObject.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            sqLiteDatabaseObject.endTransaction();
        }
        return result;
    }

    /**
     * Get {@link ArrayList} of {@link Media} containing media list
     * matching feedId from database.
     *
     * @param dbObject a SQLiteDatabase object, opened in readable mode for
     *                 doing database operations.
     * @param feedId   an integer parameter, containing feed id for matching media
     * @return a {@link ArrayList} containing media related to  feed.
     */
    public ArrayList<Media> getMediaList(SQLiteDatabase dbObject,
                                         int feedId) {
        ArrayList<Media> mediaList = new ArrayList<Media>();
        Cursor cursor = null;
        try {
            // Sorting by media_type ascending puts "photo" rows before "video" rows.
            String selectQuery = "select media_type, media_url,media_thumbnail from media_list WHERE feed_id="
                    + feedId + " ORDER BY media_type ASC ";
            cursor = dbObject.rawQuery(selectQuery,
                    null);
            if (cursor.moveToFirst()) {
                do {
                    Media media = new Media();
                    media.setFeedId(feedId);
                    media.setMediaType(cursor.getString(0));
                    media.setMediaUrl(cursor.getString(1));
                    media.setMediaThumbnail(cursor.getString(2));
                    mediaList.add(media);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is left open, since FeedsDAO readers still use it after this call.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return mediaList;
    }
}
