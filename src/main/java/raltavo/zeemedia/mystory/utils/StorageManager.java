/*
 * Caches the user's GUID in memory, loading it from the user table on the first request;
 * clearUserInfo empties the cache so the next getUserId reads the database again.
 */
package raltavo.zeemedia.mystory.utils;

import android.content.Context;

import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;

public final class StorageManager {

    private static String userGuid = null;

    private StorageManager() {

    }

    public static String getUserId(Context context) {
        try {
            if (userGuid == null) {
                userGuid = UserDAO.getInstance().getUserGUID(DataBaseContext.getDBObject(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userGuid;
    }

    public static void clearUserInfo() {
        userGuid = null;
    }

}
