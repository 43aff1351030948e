/*
 * Stores and reads feed records in SQLite tables whose name the caller passes in, saving each
 * feed's photo and video URLs through MediaDAO and attaching them again as a media list on read.
 * Each method takes an already open SQLiteDatabase, and every one except deleteFeeds closes it in
 * its finally block, so callers need a fresh handle for each call. The readers use column
 * positions 0 to 15 with select *, so the table's column order must match the column list in the
 * insert. Exceptions are caught and printed, and the caller gets false, null or an empty list
 * instead.
 */
package raltavo.zeemedia.mystory.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import raltavo.zeemedia.mystory.models.response.Feeds;

import java.util.ArrayList;
import java.util.List;

public final class FeedsDAO {

    private FeedsDAO() {
    }

    private static FeedsDAO feedsDAO;

    /**
     * Lazy singleton; the DAO holds no state of its own, so sharing one instance only saves
     * allocations.
     */
    public static FeedsDAO getInstance() {
        if (feedsDAO == null) {
            feedsDAO = new FeedsDAO();
        }
        return feedsDAO;
    }

    /**
     * Insert feeds and media lists into respective tables with type of list
     * passed to this function into database.
     *
     * @param sqLiteDatabaseObject a SQLiteDatabase object, opened in write able
     *                             mode for doing database operations.
     * @param feedsList            a {@link List} of {@link Feeds} object to be stored
     *                             into database.
     * @return a boolean value, whether database operation was successful
     * or not.
     */
    public boolean insertFeeds(SQLiteDatabase sqLiteDatabaseObject,
                               String tableName,
                               List<Feeds> feedsList) {
        // The feed rows and their media rows are written in one transaction; endTransaction in the
        // finally block rolls all of it back unless setTransactionSuccessful was reached.
        try {
            sqLiteDatabaseObject.beginTransaction();
            // The table name is concatenated because SQL cannot bind identifiers. The statement is
            // compiled once and rebound for each feed, and OR REPLACE turns a key conflict into a
            // replacement instead of a failure.
            SQLiteStatement statement = sqLiteDatabaseObject
                    .compileStatement("INSERT or REPLACE INTO "
                            + tableName
                            + " (feed_id, feed_type, thumbnail_url, title, content, posted_by,postdate,posted_location,latitude,longitude,isFavourite,updated_date,feed_status,share_url,is_liked,like_count) VALUES (?,?, ?, ?, ?, ?, ?, ?, ?,?, ?,?,?,?,?,?)");
            for (Feeds feeds : feedsList) {
                // Null strings are mapped to "" because SQLiteStatement.bindString rejects null,
                // so absent fields are stored as empty text, not NULL.
                String thumbNailUrl = (feeds.getThumbnailUrl() == null)
                        ? "" : feeds.getThumbnailUrl();
                statement.bindLong(1, (feeds.getFeedId() == 0) ? 0
                        : feeds.getFeedId());
                statement.bindString(2, (feeds.getFeedType() == null) ? ""
                        : feeds.getFeedType());
                statement.bindString(3, thumbNailUrl);
                statement.bindString(4, (feeds.getTitle() == null) ? ""
                        : feeds.getTitle());
                statement.bindString(5, (feeds.getContent() == null) ? ""
                        : feeds.getContent());
                statement.bindString(6, (feeds.getPostedBy() == null) ? ""
                        : feeds.getPostedBy());
                statement.bindString(7, (feeds.getPostedDate() == null) ? ""
                        : feeds.getPostedDate());
                statement.bindString(8, (feeds.getPostedLocation() == null) ? ""
                        : feeds.getPostedLocation());
                statement.bindString(9, (feeds.getLatitude() == null) ? ""
                        : feeds.getLatitude());
                statement.bindString(10, (feeds.getLongitude() == null) ? "" :
                        feeds.getLongitude());

                // Booleans are stored as 1 or 0; the readers treat only 1 as true.
                statement.bindLong(11, (feeds.isFavourite()) ? 1 : 0);
                statement.bindString(12, (feeds.getUpdatedDate() == null) ? ""
                        : feeds.getUpdatedDate());
                statement.bindString(13, (feeds.getFeedStatus() == null) ? ""
                        : feeds.getFeedStatus());
                statement.bindString(14, (feeds.getShareUrl() == null) ? ""
                        : feeds.getShareUrl());
                statement.bindLong(15, (feeds.isLiked()) ? 1 : 0);
                statement.bindLong(16, feeds.getLike_count());
                // MediaDAO.insertMedia begins its own transaction nested inside this one, keyed by
                // the feed id and tagged "photo" or "video". On read, getMediaList merges both
                // types ordered by media_type, so photo rows come before video rows.
                MediaDAO.getInstance().insertMedia(
                        sqLiteDatabaseObject, feeds.getFeedId(),
                        "photo", feeds.getImageList());
                MediaDAO.getInstance().insertMedia(
                        sqLiteDatabaseObject, feeds.getFeedId(),
                        "video", feeds.getVideoList());
                statement.execute();
            }
            // Reached only after every feed and its media lists were written without an exception.
            sqLiteDatabaseObject.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            sqLiteDatabaseObject.endTransaction();
            // Closing here leaves the caller's database handle unusable after this call, whether
            // it succeeded or failed.
            sqLiteDatabaseObject.close();
        }
    }

    /**
     * Get {@link List} of all {@link Feeds} stored in the table {@code tableName}
     * of database, newest first.
     *
     * @param dbObject an database object, opened in readable mode for doing
     *                 database operation.
     * @return a {@link List} of {@link Feeds} read from {@code tableName}.
     */
    public List<Feeds> getFeedsByType(SQLiteDatabase dbObject, String tableName) {
        ArrayList<Feeds> feedsList = new ArrayList<Feeds>();
        Cursor cursor = null;
        try {
            // updated_date is bound as text, so this is a string comparison. It matches time order
            // only when dates use a fixed-width format with the largest unit first.
            String selectQuery = "select * from " + tableName + " ORDER BY updated_date DESC";
            cursor = dbObject.rawQuery(selectQuery,
                    null);
            // An empty table skips the loop, and an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    Feeds feed = new Feeds();
                    feed.setFeedId(cursor.getInt(0));
                    feed.setFeedType(cursor.getString(1));
                    feed.setThumbnailUrl(cursor.getString(2));
                    feed.setTitle(cursor.getString(3));
                    feed.setContent(cursor.getString(4));
                    feed.setPostedBy(cursor.getString(5));
                    feed.setPostedDate(cursor.getString(6));
                    feed.setPostedLocation(cursor.getString(7));
                    feed.setLatitude(cursor.getString(8));
                    feed.setLongitude(cursor.getString(9));
                    // MediaDAO.getMediaList runs a second query on the same database while this
                    // cursor is still open. It does not close the database, which keeps the loop
                    // over this cursor working.
                    feed.setMediaList(MediaDAO.getInstance()
                            .getMediaList(dbObject, cursor.getInt(0)));
                    feed.setFavourite(cursor.getInt(10) == 1);
                    feed.setUpdatedDate(cursor.getString(11));
                    feed.setFeedStatus(cursor.getString(12));
                    feed.setShareUrl(cursor.getString(13));
                    feed.setLiked(cursor.getInt(14) == 1);
                    feed.setLike_count(cursor.getInt(15));
                    feedsList.add(feed);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // On any exception the partly filled list is still returned, so a failure can look
            // like a short or empty table.
            dbObject.close();
        }

        return feedsList;
    }

    /**
     * Unlike the other methods, this leaves the database open and removes no media_list rows. It
     * returns true once execSQL completes.
     */
    public boolean deleteFeeds(SQLiteDatabase dbObject,String tableName) {
        boolean result = false;
        try {
            String query = "delete from " + tableName;
            dbObject.execSQL(query);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * true means only that no exception occurred. The row count from executeUpdateDelete is
     * ignored, so a feedId with no matching row still returns true.
     */
    public boolean updateFavouriteRecord(SQLiteDatabase dbObject, String tableName,boolean favourite,int feedId) {
        boolean result = false;
        try {
            SQLiteStatement statement = dbObject
                    .compileStatement("Update " + tableName + " set isFavourite=? where feed_id=?");
            statement.bindLong(1, (favourite ? 1 : 0));
            statement.bindLong(2,feedId);
            statement.executeUpdateDelete();
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbObject.close();
        }
        return result;
    }

    /**
     * Writes the liked flag and the count together in one statement, so a single call updates
     * both.
     */
    public boolean updateLikedRecord(SQLiteDatabase dbObject, String tableName,boolean isLiked,int likeCount,int feedId) {
        boolean result = false;
        try {
            SQLiteStatement statement = dbObject
                    .compileStatement("Update " + tableName + " set is_liked=? ,like_count =? where feed_id=?");
            statement.bindLong(1, (isLiked) ? 1 : 0);
            statement.bindLong(2,likeCount);
            statement.bindLong(3,feedId);
            statement.executeUpdateDelete();
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbObject.close();
        }
        return result;
    }

    /**
     * Returns the one feed whose updated_date is the largest value strictly below updatedData,
     * which is the next older entry in getFeedsByType's order. For stored dates "b", "c" and "d",
     * passing "c" returns the "b" row. Rows that share the given date are skipped, and null is
     * returned when nothing is older.
     */
    public Feeds getNextFeeds(SQLiteDatabase dbObject,String tableName,String updatedData) {
        Feeds feed =null;
        Cursor cursor = null;
        try {
            String selectQuery = "select * from " + tableName +" WHERE updated_date <?"+ " ORDER BY updated_date DESC LIMIT 1";
            cursor = dbObject.rawQuery(selectQuery,
                    new String[]{String.valueOf(updatedData)});
            if (cursor.moveToFirst()) {
                    feed = new Feeds();
                    feed.setFeedId(cursor.getInt(0));
                    feed.setFeedType(cursor.getString(1));
                    feed.setThumbnailUrl(cursor.getString(2));
                    feed.setTitle(cursor.getString(3));
                    feed.setContent(cursor.getString(4));
                    feed.setPostedBy(cursor.getString(5));
                    feed.setPostedDate(cursor.getString(6));
                    feed.setPostedLocation(cursor.getString(7));
                    feed.setLatitude(cursor.getString(8));
                    feed.setLongitude(cursor.getString(9));
                    feed.setMediaList(MediaDAO.getInstance()
                            .getMediaList(dbObject, cursor.getInt(0)));
                    feed.setFavourite(cursor.getInt(10) == 1);
                    feed.setUpdatedDate(cursor.getString(11));
                    feed.setFeedStatus(cursor.getString(12));
                    feed.setShareUrl(cursor.getString(13));
                    feed.setLiked(cursor.getInt(14) == 1);
                    feed.setLike_count(cursor.getInt(15));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            dbObject.close();
        }

        return feed;
    }

    /**
     * Uses the same "next older" query as getNextFeeds but reads only the content column and
     * builds no media list. It returns null when no older row exists.
     */
    public String getNextFeedsContent(SQLiteDatabase dbObject,String tableName,String updatedData) {
        String content=null;
        Cursor cursor = null;
        try {
            String selectQuery = "select content from " + tableName +" WHERE updated_date < ?"+ " ORDER BY updated_date DESC LIMIT 1";
            cursor = dbObject.rawQuery(selectQuery,
                    new String[]{String.valueOf(updatedData)});
            if (cursor.moveToFirst()) {
                content = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            dbObject.close();
        }

        return content;
    }

    /**
     * The table name is fixed to favourite_feeds here, and only rows with isFavourite equal to 1
     * are returned, newest first by the same text ordering.
     */
    public List<Feeds> getFavouriteFeeds(SQLiteDatabase dbObject) {
        ArrayList<Feeds> feedsList = new ArrayList<Feeds>();
        Cursor cursor = null;
        try {
            String selectQuery = "select * from favourite_feeds WHERE isFavourite=1" + " ORDER BY updated_date DESC";
            cursor = dbObject.rawQuery(selectQuery,
                    null);
            if (cursor.moveToFirst()) {
                do {
                    Feeds feed = new Feeds();
                    feed.setFeedId(cursor.getInt(0));
                    feed.setFeedType(cursor.getString(1));
                    feed.setThumbnailUrl(cursor.getString(2));
                    feed.setTitle(cursor.getString(3));
                    feed.setContent(cursor.getString(4));
                    feed.setPostedBy(cursor.getString(5));
                    feed.setPostedDate(cursor.getString(6));
                    feed.setPostedLocation(cursor.getString(7));
                    feed.setLatitude(cursor.getString(8));
                    feed.setLongitude(cursor.getString(9));
                    feed.setMediaList(MediaDAO.getInstance()
                            .getMediaList(dbObject, cursor.getInt(0)));
                    feed.setFavourite(cursor.getInt(10) == 1);
                    feed.setUpdatedDate(cursor.getString(11));
                    feed.setFeedStatus(cursor.getString(12));
                    feed.setShareUrl(cursor.getString(13));
                    feed.setLiked(cursor.getInt(14) == 1);
                    feed.setLike_count(cursor.getInt(15));
                    feedsList.add(feed);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            dbObject.close();
        }

        return feedsList;
    }
}
