/*
 * Maps each key to a list of distinct items. Items go in only through putInList, because the
 * overridden put just logs and stores nothing. Reading a missing key through get stores an empty
 * list under it, so plain reads can add keys.
 */
package com.ke.retailheroes.util.datastructure;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MultiItemHashtable<K, T> extends Hashtable<K, List<T>> {
	
	@Override
	public synchronized List<T> put(K key, List<T> value) {
		Log.e("MultiItemHashtable", "Use putInList to place a new element into the list");
		return null;
	}
	
	@Override
	public synchronized List<T> get(Object key) {
		List<T> list = super.get(key);
		
		if (list == null) {
			list = new ArrayList<T>();
			super.put((K)key, list);
		}
		
		return list;
	}
	
	@Override
	public synchronized boolean isEmpty() {
		for (K key : keySet()) {
			// A key whose list has been emptied by clear still counts as empty, so the table is
			// empty when every list is.
			if (!super.get(key).isEmpty()) {
				return false;
			}
		}
		
		return true;
	}
	
	public synchronized void putInList(K key, T item) {
		if (!containsKey(key)) {
			super.put(key, new ArrayList<T>());
		}
		
		List<T> list = get(key);
		// Items already present by equals are skipped, so adding one twice keeps a single copy.
		if (!list.contains(item)) {
			list.add(item);
		}
	}
	
	public synchronized int getItemCount(K key) {
		if (!containsKey(key)) return 0;
		
		return get(key).size();
	}
	
	public synchronized T getItem(K key, int position) {
		if (!containsKey(key)) return null;
		
		return get(key).get(position);
	}

	public synchronized void clear(K key) {
		if (containsKey(key)) {
			get(key).clear();
		}
	}
}
