/*
 * Provides property-change events drawn from a static free list of up to ten instances. obtain
 * takes a pooled or new event and fills it, recycle clears an event and returns it to the list,
 * and create builds one outside the pool. The pooled flag marks list members, so reset and update
 * refuse them until they are acquired again. lock guards both the list and its size.
 */
package com.tf.thinkdroid.calcchart.util;

import com.tf.spreadsheet.doc.CVEvent;

public class CVMutableEvent extends CVEvent {

	private static CVMutableEvent pool;
	private static int poolSize;

	private static final Object emptySource = new Object();

	private CVMutableEvent() {
		super(emptySource, null, null, null);
	}
	
	public CVMutableEvent(Object source) {
		this();
		this.source = source;
	}
	
	public static CVMutableEvent obtain(Object source, String propertyName, Object oldVal,
			Object newVal) {
		return acquire().reset(source, propertyName, oldVal, newVal);
	}
	
	/**
	 * A new event that is not taken from the pool, so it may be kept.
	 */
	public static CVMutableEvent create(Object source, String propertyName, Object oldVal,
			Object newVal) {
		return new CVMutableEvent(source).reset(source, propertyName, oldVal, newVal);
	}

	/**
	 * A new event from this event's source.
	 */
	public final CVMutableEvent create(String propertyName, Object oldVal, Object newVal) {
		return create(source, propertyName, oldVal, newVal);
	}

	private static CVMutableEvent acquire() {
		// Pops the head under lock; when the list is empty, a fresh event is built after the lock
		// is released.
		synchronized (lock) {
			if (pool != null) {
				CVMutableEvent event = pool;
				pool = pool.next;
				event.next = null;
				event.pooled = false;
				poolSize--;
				return event;
			}
		}

		return new CVMutableEvent();
	}
	
	public final CVMutableEvent update(String propertyName, Object oldVal, Object newVal) {
		if (pooled) {
			throw new IllegalStateException("this is a discarded event. please obtain or create a instance");
		}
		
		this.propertyName = propertyName;
		this.oldValue = null;
		this.newValue = newVal;
		setPropagationId(null);
		return this;
	}
	
	public final void recycle() {
		synchronized (lock) {
			// With ten events already pooled, the event is simply left for garbage collection,
			// with its fields and pooled flag untouched.
			if (poolSize < MAX_POOL_SIZE) {
				source = null;
				propertyName = null;
				oldValue = null;
				newValue = null;
				// Pushes onto the head, so the most recently recycled event is handed out first.
				next = pool;
				pool = this;
				pooled = true;
				poolSize++;
			}
		}
	}

	public final CVMutableEvent reset(Object source, String propertyName, Object oldVal, Object newVal) {
		if (pooled) {
			throw new IllegalStateException("this is a discarded event. please obtain or create a instance");
		}
		
		this.source = source;
		this.propertyName = propertyName;
		this.oldValue = oldVal;
		this.newValue = newVal;
		setPropagationId(null);
		return this;
	}
	
	public Object getNewValue() {
		return this.newValue;
	}
	
	public Object getOldValue() {
		return this.oldValue;
	}
	
	public Object getSource() {
		return this.source;
	}
	
	public String getPropertyName() {
		return this.propertyName;
	}
	
	/**
	 * @serial
	 */
	private Object source;

	/**
	 * @serial
	 */
	private String propertyName;

	/**
	 * @serial
	 */
	private Object newValue;
	
	/**
	 * @serial
	 */
	private Object oldValue;

	private static final long serialVersionUID = 7253472942200156618L;
	
	private static final Object lock = new Object();
	
	private static final int MAX_POOL_SIZE = 10;

	/**
	 * Link to the next free event; null while the event is in use.
	 */
	private CVMutableEvent next;
	
	private boolean pooled;
}
