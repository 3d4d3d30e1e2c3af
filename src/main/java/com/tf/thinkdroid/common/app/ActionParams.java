package com.tf.thinkdroid.common.app;

import java.util.HashMap;

/**
 * Named values handed to an action: the activity result, the selected value, flags for the popup
 * and callbacks. Keys are the EXTRA_* names of {@link ViewAction} or names agreed between an
 * action and its caller.
 */
public class ActionParams {

	private HashMap<String, Object> mHolder;

	public ActionParams() {
		mHolder = new HashMap<String, Object>();
	}

	public ActionParams(int capacity) {
		mHolder = new HashMap<String, Object>(capacity);
	}

	/** Params that hold the same values as the given ones: a value put in either is in both. */
	protected ActionParams(ActionParams params) {
		mHolder = params.mHolder;
	}

	public boolean containsKey(String key) {
		return mHolder.containsKey(key);
	}

	public boolean has(String key) {
		return containsKey(key);
	}

	public boolean hasParam(String key) {
		return containsKey(key);
	}

	public boolean contains(String key) {
		return containsKey(key);
	}

	public boolean containsValue(Object value) {
		return mHolder.containsValue(value);
	}

	public Object get(String key) {
		return mHolder.get(key);
	}

	public Object getExtra(String key) {
		return get(key);
	}

	public Object getParam(String key) {
		return get(key);
	}

	public Object getValue(String key) {
		return get(key);
	}

	public Object put(String key, Object value) {
		return mHolder.put(key, value);
	}

	public Object putExtra(String key, Object value) {
		return put(key, value);
	}

	public int size() {
		return mHolder.size();
	}
}
