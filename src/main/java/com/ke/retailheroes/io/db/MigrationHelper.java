/*
 * migrate first resolves the table name of each DAO, then runs three passes over all of them in
 * order: every table is copied aside, every table is dropped and created again through the static
 * methods of its DAO, and every table is refilled from its copy. All copies exist before any table
 * is dropped. A table absent before the upgrade gets no copy and is just created new. A failed
 * refill logs and leaves that table empty while the upgrade goes on, whereas a failed drop or
 * create stops it with a DaoException.
 */
package com.ke.retailheroes.io.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the rows of the given tables across a schema change: each table is copied aside,
 * dropped, created again in its new form, and refilled with the columns both forms share.
 * Columns that are new start empty; columns that were dropped are lost.
 */
public class MigrationHelper {

    private static final String TAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Wraps the raw SQLite handle in greenDAO's Database, so both entry points run the same
        // code.
        migrate(new StandardDatabase(db), daoClasses);
    }

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // DaoConfig is built here only to read tablename, and the names are kept in the same
            // order as daoClasses.
            tables.add(new DaoConfig(db, daoClass).tablename);
        }

        for (String table : tables) {
            copyToTemp(db, table);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // dropTable with true drops only if the table exists; createTable with false issues a
            // plain CREATE without IF NOT EXISTS, which works because the drop came first.
            callTableMethod(daoClass, "dropTable", db, true);
            callTableMethod(daoClass, "createTable", db, false);
        }
        for (String table : tables) {
            restoreFromTemp(db, table);
        }
    }

    private static void copyToTemp(Database db, String table) {
        String temp = table + TEMP_SUFFIX;
        // A temp table left by an interrupted earlier run is dropped first, or CREATE TABLE AS
        // would fail on the taken name.
        db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
        if (!tableExists(db, table)) {
            Log.i(TAG, "No table " + table + " to migrate");
            return;
        }
        // CREATE TABLE AS copies the rows and column names but not constraints or indexes, which
        // is enough for a copy that is only read back and dropped.
        db.execSQL("CREATE TABLE " + quote(temp) + " AS SELECT * FROM " + quote(table));
    }

    private static void restoreFromTemp(Database db, String table) {
        String temp = table + TEMP_SUFFIX;
        // No temp table means the table did not exist before, so it stays as createTable left it.
        if (!tableExists(db, temp)) {
            return;
        }
        List<String> oldColumns = getColumns(db, temp);
        List<String> shared = new ArrayList<>();
        // Columns are matched by exact name: old (_id, NAME, AGE) and new (_id, NAME, EMAIL) copy
        // _id and NAME, EMAIL starts null, and AGE is lost.
        for (String column : getColumns(db, table)) {
            if (oldColumns.contains(column)) {
                shared.add(quote(column));
            }
        }

        // With no shared column there is nothing to copy, and an INSERT with an empty column list
        // would not be valid SQL.
        if (!shared.isEmpty()) {
            String columns = TextUtils.join(",", shared);
            try {
                db.execSQL("INSERT INTO " + quote(table) + " (" + columns + ") SELECT " + columns + " FROM " + quote(temp));
            } catch (SQLException e) {
                // e.g. a new NOT NULL column: the table starts empty instead of failing the upgrade
                Log.w(TAG, "Could not restore the rows of " + table, e);
            }
        }
        // The temp table is dropped even after a failed insert, so a later run starts clean.
        db.execSQL("DROP TABLE " + quote(temp));
    }

    private static boolean tableExists(Database db, String table) {
        // Counts the matching rows of sqlite_master, with the table name bound as a parameter
        // instead of placed in the SQL text.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /**
     * Every generated DAO has the static createTable(Database, boolean) and dropTable(Database,
     * boolean).
     */
    private static void callTableMethod(Class<? extends AbstractDao<?, ?>> daoClass, String method, Database db, boolean flag) {
        try {
            // The methods are static, so invoke gets a null receiver, and any reflection failure
            // or exception thrown inside them is wrapped in a DaoException that ends the
            // migration.
            daoClass.getMethod(method, Database.class, boolean.class).invoke(null, db, flag);
        } catch (Exception e) {
            throw new DaoException("Could not call " + daoClass.getSimpleName() + "." + method, e);
        }
    }

    private static String quote(String name) {
        // Double quotes make SQLite read the name as an identifier, so a table or column named
        // like a keyword still works.
        return "\"" + name + "\"";
    }
}
