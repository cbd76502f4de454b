/*
 * Serves one fixed private file to other apps through a content URI, so an outside app can open it
 * by URI alone. openFile ignores the URI it is given, so every URI of this provider reaches the
 * same file. The table-style operations do nothing: query and insert return null, and delete and
 * update return 0.
 */
package com.ke.retailheroes.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Gives the camera app a place to write the photo it takes: CONTENT_URI goes as
 * MediaStore.EXTRA_OUTPUT, and whatever is written through it lands in
 * getFilesDir()/cameraFileImage.jpg, which the screens read in onActivityResult.
 */
public class CameraContentProvider extends ContentProvider {

    private static final String AUTHORITY = "com.ke.retailheroes.contentprovider.CameraContentProvider";
    private static final String FILE_NAME = "cameraFileImage.jpg";
    /**
     * The authority part is what the system matches to route opens of this URI to the provider,
     * while the path segment only names the file for readers.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + FILE_NAME);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The caller's mode string is turned into ParcelFileDescriptor flags, so a camera asking
        // for "w" gets the file created or truncated for writing, and a mode parseMode rejects
        // throws IllegalArgumentException.
        File file = new File(getContext().getFilesDir(), FILE_NAME);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
