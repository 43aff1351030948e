/*
 * Defines the app's SQLite schema as CREATE TABLE strings for ten tables, creates all of them when
 * the database file is first made, and migrates a version-1 database to version 2. One shared
 * handler is built lazily by getInstance, which also registers it with DataBaseContext so static
 * callers can reach the database without a Context. getDBOject picks the writable or readable
 * database from an integer flag.
 */
package raltavo.zeemedia.mystory.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHandler extends SQLiteOpenHelper {

    /**
     * Shared handler; it is assigned only inside getInstance.
     */
    private static DBHandler dbHandler;

    /**
     * Objects built directly with this constructor are not registered with DataBaseContext; only
     * getInstance does that.
     */
    public DBHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The first call builds the handler with the fixed file name and version and registers it;
     * later calls ignore the given context and return that same object.
     */
    public static DBHandler getInstance(Context context) {
        if (dbHandler == null) {
            dbHandler = new DBHandler(context, DATABASE_NAME, null, DATABASE_VERSION);
            // This registration is what makes DataBaseContext.getDBObject usable; until it runs,
            // that class holds no handler.
            DataBaseContext.setDbOperations(dbHandler);
        }
        return dbHandler;
    }

    public static final String DATABASE_NAME = "cj.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file gets
     * onCreate, and a stored 1 gets onUpgrade(db, 1, 2).
     */
    private static final int DATABASE_VERSION = 2;


    // To get Writable and Readable DB Objects
    public SQLiteDatabase getDBOject(int isWritable) {
        // Only the value 1 yields the writable database; any other value, such as 0 or 2, yields
        // the readable one.
        return isWritable == 1 ? getWritableDatabase() : getReadableDatabase();
    }


    public static final String USER_TABLE = "user";
    /**
     * guid is the text key; every other column defaults to an empty string when an insert leaves
     * it out.
     */
    private static final String USER_TABLE_QUERY = "CREATE TABLE " + USER_TABLE + " (" +
            "guid                     TEXT PRIMARY KEY NOT NULL UNIQUE,"+
            "name                     TEXT DEFAULT '',"+
            "email                    TEXT DEFAULT '',"+
            "mobile                   TEXT DEFAULT '',"+
            "signup_type              TEXT DEFAULT '',"+
            "profile_pic              TEXT DEFAULT '',"+
            "social_id                TEXT DEFAULT '');";

    public static final String FEEDS_TABLE = "feeds";
    /**
     * feed_id is the integer primary key, so inserting an id already present fails unless the
     * caller picks a conflict strategy. is_liked and like_count also appear in the ALTER
     * statements of onUpgrade, so their types and defaults must match there.
     */
    private static final String FEEDS_TABLE_QUERY = "CREATE TABLE " + FEEDS_TABLE + " (" +
            "feed_id              INTEGER PRIMARY KEY NOT NULL UNIQUE,"+
            "feed_type            TEXT DEFAULT '',"+
            "thumbnail_url        TEXT DEFAULT '',"+
            "title                TEXT DEFAULT '',"+
            "content              TEXT DEFAULT '',"+
            "posted_by            TEXT DEFAULT '',"+
            "postdate             TEXT DEFAULT '',"+
            "posted_location      TEXT DEFAULT '',"+
            "latitude             TEXT DEFAULT '',"+
            "longitude            TEXT DEFAULT '',"+
            "isFavourite          INTEGER DEFAULT 0,"+
            "updated_date         TEXT DEFAULT '',"+
            "feed_status          TEXT DEFAULT '',"+
            "share_url            TEXT DEFAULT '',"+
            "is_liked             INTEGER DEFAULT 0,"+
            "like_count           INTEGER DEFAULT 0);";



    public static final String MY_FEEDS_TABLE = "my_feeds";
    /**
     * Same column set as the feeds table in its own table; any column change has to be repeated
     * here, in the favourites table and in onUpgrade.
     */
    private static final String MY_FEEDS_TABLE_QUERY = "CREATE TABLE " + MY_FEEDS_TABLE + " (" +
            "feed_id              INTEGER PRIMARY KEY NOT NULL UNIQUE,"+
            "feed_type            TEXT DEFAULT '',"+
            "thumbnail_url        TEXT DEFAULT '',"+
            "title                TEXT DEFAULT '',"+
            "content              TEXT DEFAULT '',"+
            "posted_by            TEXT DEFAULT '',"+
            "postdate             TEXT DEFAULT '',"+
            "posted_location      TEXT DEFAULT '',"+
            "latitude             TEXT DEFAULT '',"+
            "longitude            TEXT DEFAULT '',"+
            "isFavourite          INTEGER DEFAULT 0,"+
            "updated_date         TEXT DEFAULT '',"+
            "feed_status          TEXT DEFAULT '',"+
            "share_url            TEXT DEFAULT '',"+
            "is_liked              INTEGER DEFAULT 0,"+
            "like_count           INTEGER DEFAULT 0);";

    public static final String FAVOURITE_FEEDS_TABLE = "favourite_feeds";
    /**
     * Same column set as the feeds table; onUpgrade adds is_liked and like_count here too for
     * version-1 databases.
     */
    private static final String FAVOURITE_FEEDS_TABLE_QUERY = "CREATE TABLE " + FAVOURITE_FEEDS_TABLE + " (" +
            "feed_id              INTEGER PRIMARY KEY NOT NULL UNIQUE,"+
            "feed_type            TEXT DEFAULT '',"+
            "thumbnail_url        TEXT DEFAULT '',"+
            "title                TEXT DEFAULT '',"+
            "content              TEXT DEFAULT '',"+
            "posted_by            TEXT DEFAULT '',"+
            "postdate             TEXT DEFAULT '',"+
            "posted_location      TEXT DEFAULT '',"+
            "latitude             TEXT DEFAULT '',"+
            "longitude            TEXT DEFAULT '',"+
            "isFavourite          INTEGER DEFAULT 0,"+
            "updated_date         TEXT DEFAULT '',"+
            "feed_status          TEXT DEFAULT '',"+
            "share_url            TEXT DEFAULT '',"+
            "is_liked              INTEGER DEFAULT 0,"+
            "like_count           INTEGER DEFAULT 0);";


    public static final String MEDIA_LIST_TABLE = "media_list";
    /**
     * The table-level ON CONFLICT REPLACE means inserting a row whose feed_id and media_thumbnail
     * match an existing row deletes the old row and stores the new one under a fresh media_id.
     */
    private static final String MEDIA_LIST_TABLE_QUERY = "CREATE TABLE " + MEDIA_LIST_TABLE + " (" +
            "media_id           INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"+
            "feed_id            INTEGER DEFAULT 0,"+
            "media_type         TEXT DEFAULT '',"+
            "media_url          TEXT DEFAULT '',"+
            "media_thumbnail    TEXT DEFAULT '',"+
            "UNIQUE(feed_id, media_thumbnail) ON CONFLICT REPLACE );";

    public static final String MEDIA_SYNC_TABLE = "media_sync";
    /**
     * file_name is added to version-1 databases by an ALTER TABLE in onUpgrade.
     */
    private static final String MEDIA_SYNC_TABLE_QUERY = "CREATE TABLE " + MEDIA_SYNC_TABLE + " (" +
            "media_id         INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"+
            "feed_id          INTEGER DEFAULT 0 ,"+
            "media_path       TEXT DEFAULT '',"+
            "file_name        TEXT DEFAULT '');";

    public static final String CONFIGURATION_TABLE = "configuration";
    /**
     * No key or constraint, so nothing limits the row count. The defaults (180, 3, 3, 6) apply
     * only to columns an insert leaves out.
     */
    private static final String CONFIGURATION_TABLE_QUERY = "CREATE TABLE " + CONFIGURATION_TABLE + " (" +
            "video_duration       INTEGER DEFAULT 180,"+
            "photo_count          INTEGER DEFAULT 3,"+
            "video_count          INTEGER DEFAULT 3,"+
            "story_count          INTEGER DEFAULT 6,"+
            "domain               TEXT DEFAULT '',"+
            "helpline_number      TEXT DEFAULT '')";

    public static final String FEEDS_COMMENTS_TABLE = "feed_comments";
    /**
     * comment_id is UNIQUE but not the primary key, so SQLite keeps its own rowid. This table is
     * first created by the version-2 upgrade.
     */
    private static final String FEEDS_COMMENTS_QUERY = "CREATE TABLE " + FEEDS_COMMENTS_TABLE + " (" +
            "comment_id     INTEGER NOT NULL UNIQUE,"+
            "comment        TEXT DEFAULT '',"+
            "username       TEXT DEFAULT '',"+
            "likes_count    INTEGER DEFAULT 0,"+
            "feed_id        INTEGER DEFAULT 0,"+
            "liked          INTEGER DEFAULT 0,"+
            "created_date   TEXT DEFAULT '',"+
            "modified_date  TEXT DEFAULT '',"+
            "profile_url    TEXT DEFAULT '')";


    public static final String OFFLINE_CHAT_DATA_STORAGE = "offlinechatdata_storage";
    /**
     * mapping_id is assigned by AUTOINCREMENT. The version-2 upgrade also creates this table.
     */
    private static final String CHAT_DATA_QUERY = "CREATE TABLE " + OFFLINE_CHAT_DATA_STORAGE + " (" +
            "mapping_id         INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"+
            "chat_id            INTEGER DEFAULT 0,"+
            "sender             INTEGER DEFAULT 0,"+
            "message            TEXT DEFAULT '',"+
            "media_path         TEXT DEFAULT '',"+
            "datetime           TEXT DEFAULT '',"+
            "upload_status      TEXT DEFAULT '',"+
            "chat_media_type    TEXT DEFAULT '',"+
            "bitmap_cache_path  TEXT DEFAULT '',"+
            "upload_progress    INTEGER DEFAULT 0,"+
            "emoji_text         TEXT DEFAULT '')";


    public static final String CHAT_CONTENT_SYNC_TABLE = "chat_content_sync_table";
    /**
     * No key or unique constraint, so several rows may share one chat_id.
     */
    private static final String CHAT_CONTENT_QUERY = "CREATE TABLE " + CHAT_CONTENT_SYNC_TABLE + " (" +
            "chat_id                 INTEGER DEFAULT 0,"+
            "story_content           TEXT DEFAULT '',"+
            "location_lattitude      TEXT DEFAULT '',"+
            "location_longitude      TEXT DEFAULT '',"+
            "location_name           TEXT DEFAULT '',"+
            "feed_type               TEXT DEFAULT '')";



    /**
     * Runs only when the database file does not yet exist, and builds all ten tables in their
     * version-2 form, so a fresh install never goes through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USER_TABLE_QUERY);
        db.execSQL(FEEDS_TABLE_QUERY);
        db.execSQL(MY_FEEDS_TABLE_QUERY);
        db.execSQL(FAVOURITE_FEEDS_TABLE_QUERY);
        db.execSQL(MEDIA_LIST_TABLE_QUERY);
        db.execSQL(MEDIA_SYNC_TABLE_QUERY);
        db.execSQL(CONFIGURATION_TABLE_QUERY);
        db.execSQL(FEEDS_COMMENTS_QUERY);
        db.execSQL(CHAT_DATA_QUERY);
        db.execSQL(CHAT_CONTENT_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only oldVersion 1 has a branch; any other old version makes no change.
        switch (oldVersion) {
            case 1:

                //upgrade logic from version 1 to 2
                try{
                    // Statements run in this order inside one try. If one throws, the ones after
                    // it are skipped, and the exception is printed, not rethrown, so opening the
                    // database still goes on.
                    db.execSQL(FEEDS_COMMENTS_QUERY);
                    // In SQLite, ADD COLUMN gives every existing row the column's default, so old
                    // feeds start with is_liked 0 and like_count 0.
                    db.execSQL("ALTER TABLE " + FEEDS_TABLE + " ADD COLUMN is_liked INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE " + FEEDS_TABLE + " ADD COLUMN like_count INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE " + MY_FEEDS_TABLE + " ADD COLUMN is_liked INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE " + MY_FEEDS_TABLE + " ADD COLUMN like_count INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE " + FAVOURITE_FEEDS_TABLE + " ADD COLUMN is_liked INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE " + FAVOURITE_FEEDS_TABLE + " ADD COLUMN like_count INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE " + MEDIA_SYNC_TABLE + " ADD COLUMN file_name TEXT DEFAULT ''");
                    db.execSQL(CHAT_DATA_QUERY);
                    db.execSQL(CHAT_CONTENT_QUERY);
                }catch (Exception e){
                    e.printStackTrace();
                }

        }
    }
}
