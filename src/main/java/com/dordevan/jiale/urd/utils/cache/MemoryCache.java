package com.dordevan.jiale.urd.utils.cache;

/**
 * In-memory image cache; the article covers are loaded by Glide, so it is only constructed.
 */
public class MemoryCache {
}
