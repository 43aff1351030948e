/*
 * Static holder for the DBHandler that getInstance registers; getDBObject forwards the flag to it,
 * so getInstance must run first.
 */
package raltavo.zeemedia.mystory.db;

import android.database.sqlite.SQLiteDatabase;

public class DataBaseContext {

    private static DBHandler dbHandler;

    public static void setDbOperations(DBHandler dbHandler) {
        DataBaseContext.dbHandler = dbHandler;
    }

    public static SQLiteDatabase getDBObject(int isWritable) {
        return dbHandler.getDBOject(isWritable);
    }
}
