package com.ke.retailheroes.util.images;

import android.content.Context;

import java.io.File;

/**
 * Folder of downloaded images, one file per URL, in the app's cache directory.
 */
public class FileCache {

    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            android.util.Log.w("FileCache", "Could not create " + cacheDir);
        }
    }

    /**
     * The file for url (it may not exist yet); the name is derived from the whole URL.
     */
    public File getFile(String url) {
        String name = String.valueOf(url.hashCode()) + "_" + url.length();
        return new File(cacheDir, name);
    }
}
