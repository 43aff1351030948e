package raltavo.zeemedia.mystory.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import raltavo.zeemedia.mystory.models.ChatContentData;
import raltavo.zeemedia.mystory.models.ChatMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Most methods close the passed database in finally, so callers must open a fresh handle for each
 * call. insertChatContentData, getChatContentData and getChatId are the exceptions and leave it
 * open.
 */
public final class ChatDataDAO {

    private static ChatDataDAO chatDataDAO = null;

    private ChatDataDAO() {
        // do nothing
    }

    /**
     * Return single instance of ChatData Storage
     *
     * @return instance
     */
    public static ChatDataDAO getInstance() {
        if (chatDataDAO == null) {
            chatDataDAO = new ChatDataDAO();
        }
        return chatDataDAO;
    }

    /**
     * Insert  chat data in local DB
     *
     * @param sqLiteDatabaseObject SQLite Database Object
     * @param chatMessages         List of chat messages
     */
    public boolean insertChatData(SQLiteDatabase sqLiteDatabaseObject, List<ChatMessageInfo> chatMessages) {
        try {
            // All rows go in one transaction. If any bind or execute throws, nothing from this
            // list is committed and the method returns false.
            sqLiteDatabaseObject.beginTransaction();
            // With INSERT OR REPLACE, a row that breaks a uniqueness constraint replaces the
            // stored row instead of failing.
            SQLiteStatement stmt = sqLiteDatabaseObject.compileStatement("INSERT or REPLACE INTO offlinechatdata_storage " +
                    "(chat_id, sender, message, media_path, datetime,upload_status,chat_media_type," +
                    "bitmap_cache_path,upload_progress,emoji_text) VALUES (?, ?, ?, ?, ?, ?, ?,?,?,?)");
            // An empty list commits an empty transaction and returns true.
            for (ChatMessageInfo chatMessageInfo : chatMessages) {
                /**
                 * Bind argument with values within prepared query and execute
                 */
                stmt.bindLong(1, chatMessageInfo.getChatId() == 0 ? 0 : chatMessageInfo.getChatId());
                stmt.bindLong(2, chatMessageInfo.getSender() == 0 ? 0 : chatMessageInfo.getSender());
                // Nulls are stored as empty strings because bindString throws on a null value.
                stmt.bindString(3, chatMessageInfo.getMessage() == null ? "" : chatMessageInfo.getMessage());
                stmt.bindString(4, chatMessageInfo.getMedia_path() == null ? "" : chatMessageInfo.getMedia_path());
                stmt.bindString(5, chatMessageInfo.getDatetime() == null ? "" : chatMessageInfo.getDatetime());
                // Only COMPLETE is kept. Every other state, including uploads in progress, is
                // stored as NOT_STARTED.
                stmt.bindString(6, chatMessageInfo.getmUploadState() == ChatMessageInfo.UploadState.COMPLETE ? ChatMessageInfo.UploadState.COMPLETE.name() : ChatMessageInfo.UploadState.NOT_STARTED.name());
                stmt.bindString(7, chatMessageInfo.getMessageType() == null ? "" : chatMessageInfo.getMessageType());
                stmt.bindString(8, chatMessageInfo.getBitmapCachePath() == null ? "" : chatMessageInfo.getBitmapCachePath());
                stmt.bindLong(9, chatMessageInfo.getmProgress() == null ? 0 : chatMessageInfo.getProgress());
                stmt.bindString(10, chatMessageInfo.getEmojiText() == null ? "" : chatMessageInfo.getEmojiText());
                stmt.execute();
            }
            // safe commit operation
            sqLiteDatabaseObject.setTransactionSuccessful();
            // The finally block still runs. endTransaction commits because the transaction was
            // marked successful, and then the database is closed.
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
     * Fetch data from local DB for a chat
     *
     * @param dbObject SQLite Database Object
     * @return List of chats
     */
    public ArrayList<ChatMessageInfo> getChatData(SQLiteDatabase dbObject) {
        ArrayList<ChatMessageInfo> chatMessagesList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "select * from offlinechatdata_storage ORDER BY datetime ASC";
            cursor = dbObject.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    /**
                     * Get Chat Data with respect to column Index
                     */
                    ChatMessageInfo chatMessageInfo = new ChatMessageInfo();
                    // Columns are read by position, with a mapping id at index 0 before chat_id.
                    // The table's column order must match these indices.
                    chatMessageInfo.setMappingId(cursor.getInt(0));
                    chatMessageInfo.setChatId(cursor.getInt(1));
                    chatMessageInfo.setSender(cursor.getInt(2));
                    chatMessageInfo.setMessage(cursor.getString(3));
                    chatMessageInfo.setMedia_path(cursor.getString(4));
                    chatMessageInfo.setDatetime(cursor.getString(5));
                    // valueOf throws on a null or unknown name. The catch then returns only the
                    // rows read so far. updateMediaUploadStatus can store any string in this
                    // column.
                    chatMessageInfo.setmUploadState(Enum.valueOf(ChatMessageInfo.UploadState.class, cursor.getString(6)));
                    chatMessageInfo.setMessageType(cursor.getString(7));
                    chatMessageInfo.setBitmapCachePath(cursor.getString(8));
                    chatMessageInfo.setmProgress(cursor.getInt(9));
                    chatMessageInfo.setEmojiText(cursor.getString(10));
                    chatMessagesList.add(chatMessageInfo);
                } while (cursor.moveToNext());
            }

            return chatMessagesList;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            dbObject.close();
        }

        // On failure the list read so far is returned, possibly empty but never null.
        return chatMessagesList;
    }


    /**
     * Delete data from local DB
     *
     * @param dbObject SQLite Database Object
     */
    public void deleteChatData(SQLiteDatabase dbObject) {

        try {
            String query = "DELETE FROM offlinechatdata_storage";
            SQLiteStatement statement = dbObject.compileStatement(query);
            statement.execute();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbObject.close();
        }
    }


    /**
     * Update upload status to local db
     *
     * @param dbObject
     * @param uploadStatus upload status of media
     * @param dateTime     datetime of the message to update
     * @return true if status is successfully stored in database otherwise false
     */
    public boolean updateMediaUploadStatus(SQLiteDatabase dbObject, String uploadStatus, String dateTime) {
        try {
            // Every row with this exact datetime string is updated. The method returns true even
            // when no row matches.
            SQLiteStatement stmt = dbObject.compileStatement("Update offlinechatdata_storage set upload_status=? where datetime=?");
            stmt.bindString(1, uploadStatus);
            stmt.bindString(2, dateTime);
            stmt.executeUpdateDelete();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbObject.close();
        }
        return false;
    }

    /**
     * Insert  chat content data in local DB
     *
     * @param sqLiteDatabaseObject  SQLite Database Object
     * @param chat_id
     * @param story_content
     * @param location_lattitude
     * @param location_longitude
     * @param location_name
     * @param feedType
     */
    public boolean insertChatContentData(SQLiteDatabase sqLiteDatabaseObject, int chat_id, String story_content, String location_lattitude, String location_longitude, String location_name, String feedType) {
        // This method does not close the database; the caller must close it.
        try {
            sqLiteDatabaseObject.beginTransaction();
            SQLiteStatement stmt = sqLiteDatabaseObject.compileStatement("INSERT or REPLACE INTO chat_content_sync_table " +
                    "(chat_id, story_content,location_lattitude,location_longitude,location_name,feed_type) VALUES (?,?,?,?,?,?)");

            /**
             * Bind argument with values within prepared query and execute
             */
            stmt.bindLong(1, chat_id == 0 ? 0 : chat_id);
            stmt.bindString(2, story_content == null ? "" : story_content);
            stmt.bindString(3, location_lattitude == null ? "" : location_lattitude);
            stmt.bindString(4, location_longitude == null ? "" : location_longitude);
            stmt.bindString(5, location_name == null ? "" : location_name);
            stmt.bindString(6, feedType == null ? "" : feedType);
            // execute insert
            stmt.execute();

            // safe commit operation
            sqLiteDatabaseObject.setTransactionSuccessful();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            sqLiteDatabaseObject.endTransaction();
        }

        return false;
    }

    /**
     * Fetch chat content data from local DB for a chat
     *
     * @param dbObject SQLite Database Object
     * @param id chat id
     * @return chatContent data
     */
    public ChatContentData getChatContentData(SQLiteDatabase dbObject, int id) {
        // The result is never null. With no match all fields keep their defaults, and with several
        // matches the last row read wins.
        ChatContentData chatContentData = new ChatContentData();
        Cursor cursor = null;
        try {
            String query = "select * from chat_content_sync_table WHERE chat_id=" + id;
            cursor = dbObject.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    /**
                     * Get Chat Data with respect to column Index
                     */
                    chatContentData.setChat_id(cursor.getInt(0));
                    chatContentData.setStory_content(cursor.getString(1));
                    chatContentData.setLocation_lattitude(cursor.getString(2));
                    chatContentData.setLocation_longitude(cursor.getString(3));
                    chatContentData.setLocation_name(cursor.getString(4));
                    chatContentData.setFeedType(cursor.getString(5));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return chatContentData;
    }

    /**
     * Fetch the next chat id after the given one from local DB
     *
     * @param dbObject SQLite Database Object
     * @param id chat id
     * @return next chat id greater than the given id, or 0 if none
     */
    public int getChatId(SQLiteDatabase dbObject, int id) {
        // Returns the smallest chat_id above id. For example, with stored ids 3, 7 and 9, an id of
        // 7 gives 9 and an id of 9 gives 0. A result of 0 also covers a failed query.
        int chat_id = 0;
        Cursor cursor = null;
        try {
            String query = "select chat_id from chat_content_sync_table WHERE chat_id > "+id+" "+ "ORDER BY chat_id ASC LIMIT 1";
            cursor = dbObject.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                // LIMIT 1 means this loop runs at most once.
                do {
                    chat_id = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return chat_id;
    }

    /**
     * Delete chat content from particular id
     *
     * @param dbObject SQLite Database Object
     */
    public void deleteChatContentDataById(SQLiteDatabase dbObject, int chatId) {

        try {
            // Removes every content row for this chat id, then closes the database.
            String query = "DELETE FROM chat_content_sync_table where chat_id ="+chatId;
            SQLiteStatement statement = dbObject.compileStatement(query);
            statement.execute();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbObject.close();
        }
    }
}
