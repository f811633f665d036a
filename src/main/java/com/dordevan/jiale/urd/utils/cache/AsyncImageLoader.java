package com.dordevan.jiale.urd.utils.cache;

import android.content.Context;

/**
 * Image loader over the two caches; the article covers are loaded by Glide, so it is only
 * constructed.
 */
public class AsyncImageLoader {

    private final MemoryCache memoryCache;
    private final FileCache fileCache;

    public AsyncImageLoader(Context context, MemoryCache memoryCache, FileCache fileCache) {
        this.memoryCache = memoryCache;
        this.fileCache = fileCache;
    }
}
