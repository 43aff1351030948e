package raltavo.zeemedia.mystory.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import raltavo.zeemedia.mystory.models.response.FeedComment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method here closes the passed database in finally, so each call needs a fresh handle.
 */
public final class FeedsCommentsDAO {

    private static FeedsCommentsDAO feedsCommentsDAO = null;

    private FeedsCommentsDAO() {
        // do nothing
    }

    /**
     * Return single instance of FeedsComments storage
     *
     * @return instance
     */
    public static FeedsCommentsDAO getInstance() {
        if (feedsCommentsDAO == null) {
            feedsCommentsDAO = new FeedsCommentsDAO();
        }
        return feedsCommentsDAO;
    }

    /**
     * Insert  comments in feeds in local DB
     *
     * @param sqLiteDatabaseObject SQLite Database Object
     * @param feedsCommentsList List of storing comments
     */
    public boolean insertFeedComments(SQLiteDatabase sqLiteDatabaseObject, List<FeedComment> feedsCommentsList) {
        try {
            // All comments go in one transaction, so either the whole list is stored or none of it
            // is.
            sqLiteDatabaseObject.beginTransaction();
            // A comment that breaks a uniqueness constraint replaces the stored row, overwriting
            // its likes and liked flag.
            SQLiteStatement stmt = sqLiteDatabaseObject.compileStatement("INSERT OR REPLACE INTO feed_comments " +
                    "(comment_id,comment,username,likes_count,feed_id,liked,created_date,modified_date,profile_url) VALUES (?,?,?,?,?,?,?,?,?)");
            for (FeedComment feedComment : feedsCommentsList) {
                /**
                 * Bind argument with values within prepared query and execute
                 */
                stmt.bindLong(1, feedComment.getCommentId() == 0 ? 0 : feedComment.getCommentId());
                stmt.bindString(2, feedComment.getComment() == null ? "" : feedComment.getComment());
                stmt.bindString(3, feedComment.getUsername() == null ? "" : feedComment.getUsername());
                stmt.bindLong(4, feedComment.getLikesCount() == 0 ? 0 : feedComment.getLikesCount());
                stmt.bindLong(5, feedComment.getFeedId() == 0 ? 0 : feedComment.getFeedId());
                // Liked is stored as 1 or 0. When read back, only exactly 1 counts as true.
                stmt.bindLong(6, feedComment.isLiked() ? 1 : 0);
                stmt.bindString(7, feedComment.getCreatedDate() == null ? "" : feedComment.getCreatedDate());
                stmt.bindString(8, feedComment.getModifiedDate() == null ? "" : feedComment.getModifiedDate());
                stmt.bindString(9, feedComment.getProfileUrl() == null ? "" : feedComment.getProfileUrl());
                stmt.execute();
            }
            // safe commit operation
            sqLiteDatabaseObject.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            sqLiteDatabaseObject.endTransaction();
            sqLiteDatabaseObject.close();
        }

        return false;
    }

    /**
     * Fetch data from local DB for comments in a feed
     *
     * @param dbObject SQLite Database Object
     * @param feedId   feed Id for which comments data will be fetched
     * @return List of feed comments
     */
    public ArrayList<FeedComment> getFeedCommentsData(SQLiteDatabase dbObject, int feedId) {
        ArrayList<FeedComment> feedCommentsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Newest comments come first as long as the date strings sort in time order. Null
            // dates, stored as "", sort last.
            String query = "select * from feed_comments WHERE " + "feed_id = " + feedId + " ORDER BY created_date DESC";
            cursor = dbObject.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    /**
                     * Get Comments Data for a feed with respect to column Index
                     */
                    FeedComment feedComment = new FeedComment();
                    feedComment.setCommentId(cursor.getInt(0));
                    feedComment.setComment(cursor.getString(1));
                    feedComment.setUsername(cursor.getString(2));
                    feedComment.setLikesCount(cursor.getInt(3));
                    feedComment.setFeedId(cursor.getInt(4));
                    // Columns are read by position, so they must follow the insert column order,
                    // starting with comment_id at 0.
                    feedComment.setLiked((cursor.getInt(5) == 1 ? true : false));
                    feedComment.setCreatedDate(cursor.getString(6));
                    feedComment.setModifiedDate(cursor.getString(7));
                    feedComment.setProfileUrl(cursor.getString(8));
                    feedCommentsList.add(feedComment);
                } while (cursor.moveToNext());
            }

            return feedCommentsList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            dbObject.close();
        }
        return feedCommentsList;
    }

    /**
     * Delete all comments data for a feed from local DB
     *
     * @param dbObject SQLite Database Object
     */
    public void deleteFeedComments(SQLiteDatabase dbObject, int feedId) {
        try {
            // Removes all comments for this one feed, leaving other feeds untouched.
            String query = "DELETE FROM feed_comments WHERE feed_id=" + feedId;
            dbObject.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbObject.close();
        }
    }
}
