/*
 * Keeps, per model class, an in-memory index of objects keyed by the string form of one chosen
 * field, read by reflection. cacheOnField must be called first for a class; until then adds do
 * nothing and lookups and removals return null or false. The singleton holds a Hashtable from
 * class name to CacheItem. Each CacheItem holds a LinkedHashMap from key string to the object, or
 * to null when only keys are kept, optionally capped so the oldest entries drop out.
 */
package com.app.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModelCache {
    /**
     * The nested holder class is loaded, and the single ModelCache built, on the first call to
     * instance().
     */
    private static class ModelCacheInstanceHolder {
        private static ModelCache instance = new ModelCache();
    }

    public static ModelCache instance() {
        return ModelCacheInstanceHolder.instance;
    }

    private ModelCache() {
        // The static map is assigned here, so it exists as soon as the singleton does.
        cache = new Hashtable<String,CacheItem>();
    }

    /**
     * One per registered class: field names the key field, size caps the entry count with 0
     * meaning unlimited, and isKeyOnly stores null values so only presence can be asked.
     */
    private class CacheItem {
        public String field = null;
        public int size = 0;
        public boolean isKeyOnly = false;

        public CacheItem() {
            cache = new LinkedHashMap<String, java.lang.Object>(){
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                    // Example with size 2: putting a, b, c in turn removes a once c is in; putting
                    // an existing key again does not move it in the order.
                    if (size == 0) return false;
                    return size() > size;// 超过设定容量时移除最早加入的对象
                }
            };
        }

        public boolean reset() {
            cache.clear();
            return true;
        }
        public void addCacheKeyOnly(List<String> l) {
            for (String k : l) {
                // An empty key ends the whole loop, so keys after it in the list are not added.
                if (TextUtils.isEmpty(k)) return;
                synchronized (cache) {
                    cache.put(k, null);
                }
            }
        }
        public void addCache(Object v) {
            if (v == null) return;
            Object obj = fieldValue(v);
            if (obj == null) {
                MLog.w("db", "null key value");
                return;
            }
            String k = obj.toString();

            if (TextUtils.isEmpty(k)) return;
            synchronized (cache) {
                if (!isKeyOnly) {
                    cache.put(k, v);
                }
                else {
                    cache.put(k, null);
                }
            }
        }

        /**
         * Each element goes through the single-object addCache, so null elements and elements with
         * a null or empty key are skipped one by one.
         */
        public void addCache(List l) {
            int obj = l.size();
            for (int i = 0; i < obj; i ++) {
                addCache(l.get(i));
            }
        }

        public boolean containsKey(String k) {
            if(TextUtils.isEmpty(k)) {
                return false;
            }
            synchronized (cache) {
                return cache.containsKey(k);
            }
        }
        public boolean contains(Object v) {
            Object obj = fieldValue(v);
            if (obj == null) {
                return false;
            }
            String k = obj.toString();

            if (TextUtils.isEmpty(k)) {
                return false;
            }
            return containsKey(k);
        }
        public boolean remove(Object v) {
            Object obj = fieldValue(v);
            if (obj == null) {
                return false;
            }
            String k = obj.toString();

            if (TextUtils.isEmpty(k)) {
                return false;
            }
            synchronized (cache) {
                cache.remove(k);
                return true;
            }
        }
        public Object get(String k) {
            // In key-only mode values are always null, so this returns null without a lookup;
            // presence is visible only through containsKey or contains.
            if (isKeyOnly) {
                return null;
            }
            synchronized (cache) {
                return cache.get(k);
            }
        }
        public Object fieldValue(Object obj) {
            // The Field is found once, by exact name among the declared fields of the first
            // object's own class, not inherited ones, and reused for every later object.
            if (clsField == null) {
                Class cls = obj.getClass();
                Field[] fields = cls.getDeclaredFields();
                for (Field f : fields) {
                    if (f.getName().equals(field)) {
                        clsField = f;
                        break;
                    }
                }
            }

            Object ret = null;
            // If no field matched, clsField is still null and the call throws inside this try;
            // like any reflection failure it is logged and null is returned.
            try {
                // Accessibility is switched on only for the read and switched back off afterwards
                // if it was off before.
                boolean access = clsField.isAccessible();
                if (!access) {
                    clsField.setAccessible(true);
                }
                ret = clsField.get(obj);
                if (!access) {
                    clsField.setAccessible(false);
                }
            } catch (Exception e) {
                MLog.e("db", e.getMessage());
            }

            return ret;
        }
        private LinkedHashMap<String, java.lang.Object> cache = null;
        private Field clsField = null;

        @Override
        public String toString() {
            return "CacheItem{" +
                    "field='" + field + '\'' +
                    ", size=" + size +
                    ", isKeyOnly=" + isKeyOnly +
                    ", cache=" + cache +
                    ", clsField=" + clsField +
                    '}';
        }
    }

    /**
     * Registration is first-wins: a later call for the same class keeps the existing field, size
     * and mode.
     */
    public synchronized void cacheOnField(Class cls, String field, int size, boolean isKeyOnly) {
        String clsName = cls.getName();
        CacheItem item = cache.get(clsName);
        if (item == null) {
            item = new CacheItem();
            item.field = field;
            item.size = size;
            item.isKeyOnly = isKeyOnly;
            cache.put(clsName, item);
        }
    }

    public void addCache(Object v) {
        String clsName = v.getClass().getName();
        CacheItem item = cache.get(clsName);
        if (item == null) return;

        item.addCache(v);
    }

    public void addCache(List l) {
        CacheItem item = null;
        // The item is chosen from the first element's class; an empty list adds nothing.
        if (l.size() > 0) {
            String clsName = l.get(0).getClass().getName();
            item = cache.get(clsName);
        }
        if (item != null) {
            item.addCache(l);
        }
    }

    public void addCacheOnlyKey(Class cls, List<String> keys) {
        if (keys == null || keys.size() == 0) return;
        String clsName = cls.getName();
        CacheItem item = cache.get(clsName);
        if (item == null) return;

        item.addCacheKeyOnly(keys);
    }

    public boolean contents(Object v) {
        String clsName = v.getClass().getName();
        CacheItem item = cache.get(clsName);
        if (item == null) return false;

        return item.contains(v);
    }

    /**
     * Returns the key string the object would be stored under, without checking whether it is
     * cached.
     */
    public String getCacheValue(Object v) {
        String clsName = v.getClass().getName();
        CacheItem item = cache.get(clsName);
        if (item == null) return null;

        Object obj = item.fieldValue(v);
        if (obj == null) return null;
        return obj.toString();
    }
    public Object get(Class cls, String k) {
        String clsName = cls.getName();
        CacheItem item = cache.get(clsName);
        if (item == null) return null;

        return item.get(k);
    }

    public boolean remove(Object v) {
        String clsName = v.getClass().getName();
        CacheItem item = cache.get(clsName);
        if (item == null) return false;

        return item.remove(v);
    }

    public synchronized boolean removeAll(Class cls) {
        String clsName = cls.getName();
        CacheItem item = cache.get(clsName);
        if (item == null) return false;
        return item.reset();
    }

    private static Hashtable<String, CacheItem> cache;
}
