// Stand-in for SQLCipher for Android's net.sqlcipher.Cursor: the cursor type that
// net.sqlcipher.database.SQLiteDatabase.rawQuery returns, an android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
