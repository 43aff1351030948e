package raltavo.zeemedia.mystory.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import raltavo.zeemedia.mystory.models.Media;

import java.util.ArrayList;
import java.util.List;

public final class MediaSyncDAO {

    private MediaSyncDAO() {
    }

    private static MediaSyncDAO mediaSyncDAO;

    public static MediaSyncDAO getInstance() {
        if (mediaSyncDAO == null) {
            mediaSyncDAO = new MediaSyncDAO();
        }
        return mediaSyncDAO;
    }

    /**
     * Insert list of media into database.
     *
     * @param sqLiteDatabaseObject a SQLiteDatabase object, opened in
     *                             writable mode for doing database operations.
     * @param feedId               an integer parameter, containing feed id associated
     *                             with media.
     * @param pathList             a List of String, containing paths of media.
     * @param fileNames            a List of String, containing file names of media,
     *                             one per path.
     * @return a boolean result, whether database operation was successful
     * or not.
     */
    public boolean insertMedia(SQLiteDatabase sqLiteDatabaseObject, int feedId,
                               List<String> pathList,
                               List<String> fileNames) {
        try {
            sqLiteDatabaseObject.beginTransaction();
            SQLiteStatement statement = sqLiteDatabaseObject
                    .compileStatement("INSERT or REPLACE INTO media_sync (feed_id, media_path, file_name) VALUES (?, ?, ?)");

            // pathList and fileNames are paired by index; fileNames must be at least as long as
            // pathList, else get(i) throws and the whole batch rolls back. Extra file names are
            // ignored.
            for (int i = 0; i < pathList.size(); i++) {
                statement.bindLong(1, (feedId == 0) ? 0 : feedId);
                statement.bindString(2, (pathList.get(i) == null) ? "" : pathList.get(i));
                statement.bindString(3, (fileNames.get(i) == null) ? "" : fileNames.get(i));
                statement.execute();
            }
            statement.close();
            sqLiteDatabaseObject.setTransactionSuccessful();
        } catch (Exception ex) {
            // The exception is neither logged nor rethrown; finally still ends the transaction,
            // discarding rows written in this call. This method leaves the database open.
            return false;
        } finally {
            sqLiteDatabaseObject.endTransaction();
        }
        return true;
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
            // Returns all rows for the smallest feed_id greater than feedId, so passing the last
            // id seen walks through feeds in ascending order. With stored ids 3, 3, 7, feedId 3
            // gives the rows of 7; with none greater, the subquery is NULL and the list is empty.
            String selectQuery = "select feed_id, media_path, file_name from media_sync WHERE feed_id=" +
                    "(SELECT feed_id from media_sync WHERE feed_id >" + feedId + " ORDER BY feed_id ASC LIMIT 1)";
            cursor = dbObject.rawQuery(selectQuery,
                    null);
            if (cursor.moveToFirst()) {
                do {
                    Media media = new Media();
                    media.setFeedId(cursor.getInt(0));
                    media.setMediaUrl(cursor.getString(1));
                    media.setFile_name(cursor.getString(2));
                    mediaList.add(media);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return mediaList;
    }

    public int getMediaFeedId(SQLiteDatabase sqLiteDatabase, int lastFeedId) {
        Cursor cursor = null;
        int nextFeedId=0;
        try {
            // Same next-id lookup; LIMIT 1 means the loop runs once. Returns 0 when no larger id
            // exists or on error.
            String selectQuery = "select feed_id from media_sync WHERE feed_id >" + lastFeedId + " ORDER BY feed_id ASC LIMIT 1";
            cursor = sqLiteDatabase.rawQuery(selectQuery,
                    null);
            if (cursor.moveToFirst()) {
                do {
                    nextFeedId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return nextFeedId;
    }
    public void deleteMediaSync(SQLiteDatabase dbObject, String fileName) {
        try {
            String query = "DELETE FROM media_sync WHERE file_name=?";
            // fileName is matched against file_name, not media_path. This method closes the
            // database.
            dbObject.execSQL(query, new Object[]{String.valueOf(fileName)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbObject.close();
        }
    }
}
