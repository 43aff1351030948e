package raltavo.zeemedia.mystory.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import raltavo.zeemedia.mystory.models.response.User;

/**
 * Singleton DAO for the user table. Every method closes the database it is given, so the handle
 * cannot be reused after a call.
 */
public final class UserDAO {

    private UserDAO() {
    }

    private static UserDAO userDAO;

    public static UserDAO getInstance() {
        if (userDAO == null) {
            userDAO = new UserDAO();
        }
        return userDAO;
    }

    /**
     * Insert user record into user table of database.
     *
     * @param sqLiteDatabaseObject a SQLiteDatabase object, opened in
     *                             writable mode for doing database operations.
     * @param user                 a parameter of {@link User} containing user details.
     * @return a boolean value, whether database operation was successful
     * or not.
     */
    public boolean insert(SQLiteDatabase sqLiteDatabaseObject, User user) {
        boolean result = true;
        try {
            // Replaces an existing row on a unique-key conflict. Null fields are stored as "", and
            // a failure only shows as a false return.
            SQLiteStatement statement = sqLiteDatabaseObject
                    .compileStatement("INSERT or REPLACE INTO user (guid, name, email, mobile, signup_type, profile_pic,social_id) VALUES (?, ?, ?, ?, ?, ?, ?)");
            statement.bindString(1, (user.getGuid() == null) ? "" : user.getGuid());
            statement.bindString(2, (user.getName() == null) ? "" : user.getName());
            statement.bindString(3, (user.getEmail() == null) ? "" : user.getEmail());
            statement.bindString(4, (user.getMobile() == null) ? "" : user.getMobile());
            statement.bindString(5, (user.getSignUpType() == null) ? "" : user.getSignUpType());
            statement.bindString(6, (user.getProfilePic() == null) ? "" : user.getProfilePic());

            statement.bindString(7, (user.getSocialId() == null) ? "" : user.getSocialId());

            statement.executeInsert();

        } catch (Exception ex) {
            result = false;
        } finally {

            sqLiteDatabaseObject.close();
        }
        return result;
    }

    /**
     * Get {@link User} object containing user details from database.
     *
     * @param dbObject an SQLiteDatabase object, opened in readable mode, for doing
     *                 database operations.
     * @return an {@link User} containing user details, or null if no record present
     * into database.
     */
    public User getUserRecord(SQLiteDatabase dbObject) {
        User user = null;
        Cursor cursor = null;
        try {
            // Fields are read by index from select *, so the table's columns must stay in the
            // insert order. Only the first row is used; the result is null if the table is empty
            // or the query fails.
            cursor = dbObject.rawQuery("select * from user", null);
            if (cursor.moveToFirst()) {

                user = new User();
                user.setGuid(cursor.getString(0));
                user.setName(cursor.getString(1));
                user.setEmail(cursor.getString(2));
                user.setMobile(cursor.getString(3));
                user.setSignUpType(cursor.getString(4));
                user.setProfilePic(cursor.getString(5));

                user.setSocialId(cursor.getString(6));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            dbObject.close();
        }
        return user;
    }

    /**
     * Get a String variable containing user guid fro database.
     *
     * @param dbObject a SQLiteDatabase object, opened in readable mode, for doing
     *                 database operations.
     * @return a String object, containing user guid or null if no user record present
     * in database.
     */
    public String getUserGUID(SQLiteDatabase dbObject) {
        String guid = null;
        Cursor cursor = null;
        try {
            cursor = dbObject.rawQuery("select guid from user", null);
            if (cursor.moveToFirst()) {
                // May be "" rather than null when the user was inserted with a null guid.
                guid = cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            dbObject.close();
        }
        return guid;
    }

    /**
     * delete user record.
     *
     * @param dbObject a SQLiteDatabase object, opened in writable mode, for doing
     *                 database operation.
     */
    public void deleteUser(SQLiteDatabase dbObject) {
        try {
            // Removes every user row; errors are swallowed.
            String query = "DELETE FROM user";
            dbObject.execSQL(query);

        } catch (Exception e) {
        } finally {
            dbObject.close();
        }
    }

    /* Update user table records
                                     */
    public boolean updateRecords(SQLiteDatabase sqLiteDatabaseObject, User user) {
        boolean result = true;
        try {
            SQLiteStatement statement = sqLiteDatabaseObject
                    .compileStatement("Update user set name=?, mobile=?, profile_pic=? where guid=?");
            statement.bindString(1, (user.getName() == null) ? "" : user.getName());
            statement.bindString(2, (user.getMobile() == null) ? "" : user.getMobile());
            statement.bindString(3, (user.getProfilePic() == null) ? "" : user.getProfilePic());
            statement.bindString(4, (user.getGuid() == null) ? "" : user.getGuid());
            statement.executeUpdateDelete();

        } catch (Exception ex) {
            result = false;
        } finally {
            sqLiteDatabaseObject.close();
        }
        return result;
    }
}
