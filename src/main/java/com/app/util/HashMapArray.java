/*
 * Keeps each value both in a HashMap under its key and in an ArrayList, so callers can look values
 * up by key or by position. The list order is the order of add calls, except that addFirst and
 * moveToFirst put values at the front. Every method that reads or changes the two collections is
 * synchronized except size and isEmpty. getList returns the internal list itself, not a copy.
 */
package com.app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HashMapArray<T> {
    private HashMap<String,T> hashMap = null;
    private ArrayList<T> list = null;
    public HashMapArray() {
        hashMap = new HashMap<>();
        list  = new ArrayList<>();
    }

    public HashMapArray(int initialCapacity) {
        hashMap = new HashMap<>(initialCapacity);
        list = new ArrayList<>(initialCapacity);
    }

    public synchronized T get(String key){
        return hashMap.get(key);
    }

    /**
     * Adding a key that already exists replaces its map value, but the list keeps the old value
     * and gains the new one as well.
     */
    public synchronized void add(String key , T value){
        hashMap.put(key,value);
        list.add(value);
    }

    /**
     * Negative or too-large positions return null instead of throwing.
     */
    public synchronized T get(int position){
        if(list.size() > position && position > -1) {
            return list.get(position);
        }
        return null;
    }

    public synchronized void addFirst(String key , T value){
        hashMap.put(key,value);
        list.add(0, value);
    }

    public synchronized boolean containsKey(String key){
        return hashMap.containsKey(key);
    }

    public synchronized void clear(){
        hashMap.clear();
        list.clear();
    }

    /**
     * The list entry is found by equals on the value, so only the first equal element in the list
     * is removed.
     */
    public synchronized boolean remove(String key){
        T t = hashMap.remove(key);
        if(t != null) {
            return list.remove(t);
        }
        return false;
    }

    /**
     * An unknown key returns false and leaves the order unchanged.
     */
    public synchronized boolean moveToFirst(String key){
        T t = hashMap.get(key);
        if(t != null) {
           list.remove(t);
           list.add(0,t);
            return true;
        }
        return false;
    }

    public synchronized List<T> getList(){
        return list;
    }

    public int size(){
        return list.size();
    }

    public boolean isEmpty(){
        return size() == 0;
    }
}
