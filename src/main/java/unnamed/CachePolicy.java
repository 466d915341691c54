/*
 * Enumerates three cache policies: use the cache, skip lookup, or ignore expiration.
 */
package unnamed;

public enum CachePolicy {
    USE_CACHE,

    SKIP_CACHE_LOOKUP,

    IGNORE_CACHE_EXPIRATION
}
