package com.selrator.cache

import java.io.Reader

/**
 * Reads a cached body by its key; null when nothing is stored under it.
 */
interface CacheManager {
    fun read(url: String): Reader?
}
