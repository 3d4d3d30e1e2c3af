package com.tf.thinkdroid.drawing.view;

import java.util.ArrayList;
import java.util.List;

/**
 * An object pool for Shape Paint or Path
 */
public class ObjectPool<T> {

	/**
	 * Access is synchronized on the list, so the pool can be shared across threads. It works as a
	 * stack: the most recently released object is taken first.
	 */
	private List<T> pool = new ArrayList<T>(5);

	/**
	 * Pops an object from the pool, returns null if the pool is empty.
	 * 
	 * @return
	 */
	public T get() {
		synchronized (pool) {
			if (pool.size() != 0) {
			    return pool.remove(0);
			} else {
			    return null;
			}
		}
	}

	/**
	 * Pushes an object into pool
	 * 
	 * @param obj
	 */
	public void release(T obj) {
		synchronized (pool) {
			pool.add(0, obj);
		}
	}
	
	/**
	 * Gets an object pool size.
	 *
	 * @return Object pool size
	 */
	public int size() {
		// Reads the size without the lock, so the value may be stale under concurrent use.
		return pool.size();
	}
}
