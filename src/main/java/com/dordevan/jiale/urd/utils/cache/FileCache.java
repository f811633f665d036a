package com.dordevan.jiale.urd.utils.cache;

import android.content.Context;

import java.io.File;

/**
 * On-disk image cache in a folder under dir; the article covers are loaded by Glide, so it is
 * only constructed.
 */
public class FileCache {

    private final File cacheDir;

    public FileCache(Context context, File dir, String name) {
        this.cacheDir = new File(dir, name);
    }
}
