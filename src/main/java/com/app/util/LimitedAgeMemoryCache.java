/*
 * Caches values under string keys, each with an absolute expiry time in milliseconds. Expiry is
 * checked only in get, which evicts a stale entry on read. When isCacheFileName is set, an evicted
 * String value is treated as a file path and deleted. Entries that are never read again stay in
 * the map until remove or clear.
 */
package com.app.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LimitedAgeMemoryCache<V> {

    private boolean isCacheFileName = false;
    private Map<String, CacheObject> caches = Collections.synchronizedMap(new HashMap<String, CacheObject>());

    private class CacheObject {
        public V value;
        public long expired_at;

        public CacheObject(V value, long expired_at) {
            this.value = value;
            this.expired_at = expired_at;
        }
    }

    public boolean isCacheFileName() {
        return isCacheFileName;
    }

    public void setCacheFileName(boolean cacheFileName) {
        isCacheFileName = cacheFileName;
    }

    /**
     * expireInSec is turned into milliseconds from now, so 60 gives now + 60000. Putting an
     * existing key updates that entry in place and resets its expiry. Null values are ignored.
     */
    public void put(String key, V value, long expireInSec) {
        if (value == null) //for NPE
            return;
        CacheObject obj = caches.get(key);
        if (obj == null) {
            obj = new CacheObject(value, System.currentTimeMillis() + expireInSec * 1000);
            caches.put(key, obj);
        } else {
            obj.value = value;
            obj.expired_at = System.currentTimeMillis() + expireInSec * 1000;
        }
    }

    public V get(String key) {
        CacheObject obj = caches.get(key);
        if (obj == null)
            return null;

        // An entry counts as expired once now reaches expired_at, including the exact millisecond.
        long now = System.currentTimeMillis();
        // An expired entry is removed, and its file is deleted if that option is set.
        if (now >= obj.expired_at) {
            caches.remove(key);
            if (isCacheFileName) {
                deleteFile(obj.value);
            }
            return null;
        }
        return obj.value;
    }

    private void deleteFile(V value) {
        if (value instanceof String) {
            FileUtil.deleteFile((String) value);
        }
    }

    /**
     * Returns the value even if it has already expired, and never deletes its file.
     */
    public V remove(String key) {
        CacheObject obj = caches.remove(key);
        if (obj == null)
            return null;
        return obj.value;
    }

    /**
     * Returns the map's live key set, which can include expired keys not yet read.
     */
    public Collection<String> keys() {
        return caches.keySet();
    }

    public void clear() {
        caches.clear();
    }
}
