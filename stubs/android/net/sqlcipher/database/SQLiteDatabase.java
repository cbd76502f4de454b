// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase, with the calls that
// greenDAO's EncryptedDatabase makes. SQLCipher's native libraries are Android builds that cannot
// load on the JVM, so this hands every call on to android.database.sqlite.SQLiteDatabase: the
// database is NOT encrypted (see SQLiteOpenHelper).
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {

    /** Only a type in SQLiteOpenHelper's constructor; no custom cursors are made. */
    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase delegate;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    /** Nothing to load: there are no native libraries behind this stand-in. */
    public static void loadLibs(Context context) {
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new CipherCursor(delegate.rawQuery(sql, selectionArgs));
    }

    public void execSQL(String sql) {
        delegate.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        delegate.execSQL(sql, bindArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(delegate.compileStatement(sql));
    }

    public void beginTransaction() {
        delegate.beginTransaction();
    }

    public void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    public void endTransaction() {
        delegate.endTransaction();
    }

    public boolean inTransaction() {
        return delegate.inTransaction();
    }

    public boolean isDbLockedByCurrentThread() {
        return delegate.isDbLockedByCurrentThread();
    }

    public void close() {
        delegate.close();
    }

    private static final class CipherCursor extends CursorWrapper implements Cursor {

        CipherCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
