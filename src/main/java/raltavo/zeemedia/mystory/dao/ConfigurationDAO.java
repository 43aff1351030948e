package raltavo.zeemedia.mystory.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import raltavo.zeemedia.mystory.models.response.Configuration;

/**
 * Every method here closes the passed database in finally.
 */
public final class ConfigurationDAO {

    private static ConfigurationDAO configurationDAO = null;

    private ConfigurationDAO() {
        // do nothing
    }

    /**
     * Return single instance of Configuration Storage
     *
     * @return instance
     */
    public static ConfigurationDAO getInstance() {
        if (configurationDAO == null) {
            configurationDAO = new ConfigurationDAO();
        }
        return configurationDAO;
    }

    /**
     * Insert  configuration data in local DB
     *
     * @param sqLiteDatabaseObject SQLite Database Object
     * @param mediaConfiguration configuration data
     */
    public boolean insertConfig(SQLiteDatabase sqLiteDatabaseObject, Configuration.MediaConfiguration mediaConfiguration) {
        try {
            // A plain INSERT adds a new row on each call. getConfigurationRecord reads only the
            // first row the cursor returns, so deleteRecord must run first to replace the stored
            // configuration.
            SQLiteStatement stmt = sqLiteDatabaseObject.compileStatement("INSERT INTO configuration (video_duration,photo_count,video_count,story_count,domain,helpline_number) VALUES (?,?,?,?,?,?)");
            /**
             * Bind argument with values within prepared query and execute
             */
            stmt.bindLong(1, mediaConfiguration.videoDuration);
            stmt.bindLong(2, mediaConfiguration.photoCount);
            stmt.bindLong(3, mediaConfiguration.videoCount);
            stmt.bindLong(4, mediaConfiguration.storyCount);
            // A null domain or phone number makes bindString throw. Nothing is inserted and the
            // method returns false.
            stmt.bindString(5, mediaConfiguration.domain);
            stmt.bindString(6, mediaConfiguration.phonenumber);
            // execute insert
            stmt.executeInsert();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            sqLiteDatabaseObject.close();
        }

        return false;
    }

    /**
     * Delete record from local DB
     *
     * @param dbObject SQLite Database Object
     */
    public void deleteRecord(SQLiteDatabase dbObject){
        try {
            String query = "DELETE FROM configuration";
            dbObject.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbObject.close();
        }
    }

    /**
     * Fetch the configuration record from local DB
     *
     * @param dbObject SQLite Database Object
     * @return Configuration model object
     */
    public Configuration getConfigurationRecord(SQLiteDatabase dbObject) {
        Cursor cursor = null;
        Configuration configuration = null;
        try {
            String query = "select * from configuration";
            cursor = dbObject.rawQuery(query, null);
            // Returns null when the table is empty or the read fails.
            if (cursor.moveToFirst()) {
                /**
                 * Get configuration data of the first row with respect to column Index
                 */
                configuration = new Configuration();
                // MediaConfiguration is an inner class, so it needs the enclosing Configuration
                // instance to be created.
                Configuration.MediaConfiguration mediaConfiguration = configuration.new MediaConfiguration();
                // Indices 0 to 5 assume the table's first six columns are in this order, with no
                // leading id column.
                mediaConfiguration.videoDuration = cursor.getInt(0);
                mediaConfiguration.photoCount = cursor.getInt(1);
                mediaConfiguration.videoCount = cursor.getInt(2);
                mediaConfiguration.storyCount = cursor.getInt(3);
                mediaConfiguration.domain = cursor.getString(4);
                mediaConfiguration.phonenumber = cursor.getString(5);
                configuration.configuration = mediaConfiguration;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            dbObject.close();
        }

        return configuration;
    }
}
