// Stand-in for LitePal (org.litepal:core), which is not served here: the static entry points this
// app calls, over Android's SQLite (one file, "litepal.db"). Conditions are an SQL condition text
// followed by the values for its '?' marks; table names given as text are matched ignoring case.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;

import org.litepal.crud.LitePalStore;

import java.util.List;

public class LitePal {

    private LitePal() {
    }

    /** Opens (creating if needed) the database; call once before any other member. */
    public static void initialize(Context context) {
        LitePalStore.initialize(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalStore.find(modelClass, null, null, -1, -1);
    }

    /** Deletes the rows matching the conditions (all rows without conditions); returns the count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.deleteAll(modelClass, conditions);
    }

    public static int deleteAll(String tableName, String... conditions) {
        return LitePalStore.deleteAll(tableName, conditions);
    }

    /** Sets the given column values on the rows matching the conditions; returns the count. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return LitePalStore.updateAll(modelClass, values, conditions);
    }

    public static int updateAll(String tableName, ContentValues values, String... conditions) {
        return LitePalStore.updateAll(tableName, values, conditions);
    }
}
