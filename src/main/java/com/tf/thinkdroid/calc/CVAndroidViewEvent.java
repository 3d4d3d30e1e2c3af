package com.tf.thinkdroid.calc;

/**
 * A {@code CVAndroidViewEvent} represents a property change of the Calc view.
 */
public class CVAndroidViewEvent {
	/**
	 * Before first use, source is this placeholder rather than null.
	 */
	private static final Object FAKE_SOURCE = new Object();

	/**
	 * @see #obtain
	 * @see #obtain(Object, String, Object, Object)
	 * @see #recycle()
	 */
	private static final Object poolLock = new Object();
	private static CVAndroidViewEvent poolTop;
	/**
	 * At most 10 events are kept; a recycle beyond that leaves the event for garbage collection.
	 */
	private static final int MAX_POOL_SIZE = 10;
	private static int poolSize;

	private Object source = FAKE_SOURCE;
	private String propertyName;
	private Object oldValue;
	private Object newValue;
	
	private boolean pooled;

	// An optional propagationId that the source of the event provides.
	private String propagationId;

	// for recycling
	private CVAndroidViewEvent next;

	/**
	 * @see #obtain
	 */
	private CVAndroidViewEvent() {
	}

	/**
	 * Returns an instance from the pool, or a new one, initialized with
	 * the specified values.
	 * 
	 * @param source The object on which the event occurs.
	 * @param propertyName The name of the property that was changed.
	 * @param oldValue The old value of the property.
	 * @param newValue The new value of the property.
	 */
	public static CVAndroidViewEvent obtain(Object source, 
			String propertyName,
			Object oldValue, 
			Object newValue) {
		CVAndroidViewEvent e = obtain();
		return e.mutate(source, propertyName, oldValue, newValue);
	}
	
	/**
	 * Returns this event to the pool unless the pool is full.
	 * After calling this, the data of this event cannot be relied on.
	 * 
	 * @see #obtain(Object, String, Object, Object)
	 */
	public void recycle() {
		// A second recycle of the same event links it to itself and counts it twice, so recycle
		// each event only once.
		synchronized (poolLock) {
			if (poolSize >= MAX_POOL_SIZE)
				return;

			// References are dropped so that pooled events do not hold values alive. propagationId
			// is kept until mutate clears it.
			source = null;
			propertyName = null;
			oldValue = null;
			newValue = null;

			next = poolTop;
			poolTop = this;

			pooled = true;
			poolSize++;
		}
	}

	/**
	 * The object on which the Event initially occurred.
	 */
	public Object getSource() {
		return source;
	}

	/**
	 * The new value of the property. and may be null.
	 */
	public Object getNewValue() {
		return newValue;
	}

	/**
	 * The old value of the property and may be null.
	 */
	public Object getOldValue() {
		return oldValue;
	}

	/**
	 * Returns the name of the property that was changed.
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * Sets the propagation ID for this event.
	 * 
	 * @param propagationId null accepted.
	 */
	public void setPropagationId(String propagationId) {
		this.propagationId = propagationId;
	}

	/**
	 * Returns the propagation ID for this event. and may be null.
	 */
	public String getPropagationId() {
		return propagationId;
	}

	/**
	 * A new object is allocated outside the lock, so only the pool work is held under it.
	 */
	private static CVAndroidViewEvent obtain() {
		CVAndroidViewEvent e;
		synchronized (poolLock) {
			if (poolTop != null) {
				e = poolTop;
				poolTop = e.next;
				e.next = null;
				// Clearing the pooled flag lets mutate accept the reused instance.
				e.pooled = false;
				poolSize--;
				return e;
			}
		}
		e = new CVAndroidViewEvent();
		return e;
	}

	/**
	 * @throws IllegalStateException if called on an instance already in pool.
	 */
	private CVAndroidViewEvent mutate(Object source,
			String propertyName,
			Object oldValue,
			Object newValue) {
		if (pooled)
			throw new IllegalStateException("this is a discarded event. please obtain or create a instance");

		this.source = source;
		this.propertyName = propertyName;
		this.oldValue = oldValue;
		this.newValue = newValue;
		// Clears any propagation ID left from an earlier use.
		setPropagationId(null);
		return this;
	}
}
