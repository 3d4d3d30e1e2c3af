/*
 * Reports a move from one editing state to another, optionally with a value and flags for
 * transition, horizontal direction and showing the slide count. The getters cast the stored
 * objects to the type parameter, so a wrong type shows up as a ClassCastException where the caller
 * uses the result.
 */
package com.tf.thinkdroid.show.event;

import java.util.EventObject;

/**
 * 编辑状态的改变 
 */
public class StateChangeEvent<T> extends EventObject {

	private static final long serialVersionUID = 1L;

	public final Object oldState;
	public final Object newState;
	public final Object value;
	public boolean transition;
	public boolean horizontalDirection;
	public boolean isShowSlideCount;

	public StateChangeEvent(Object source, Object oldState, Object newState) {
		super(source);
		// All three flags default to true in the first two constructors.
		this.transition = true;
		this.horizontalDirection = true;
		this.isShowSlideCount = true;
		this.oldState = oldState;
		this.newState = newState;
		this.value = null;
	}

	public StateChangeEvent(Object source, Object oldState, Object newState, Object value) {
		super(source);
		this.transition = true;
		this.horizontalDirection = true;
		this.isShowSlideCount = true;
		this.oldState = oldState;
		this.newState = newState;
		this.value = value;
	}

	public StateChangeEvent(Object source, Object oldState, Object newState, boolean transition, boolean horizontal, boolean isShowSlideCount) {
		super(source);
		this.transition = true;
		this.horizontalDirection = true;
		this.isShowSlideCount = true;
		this.oldState = oldState;
		this.newState = newState;
		// The defaults set above are overwritten here by the arguments.
		this.transition = transition;
		this.horizontalDirection= horizontal;
		this.value = null;
		this.isShowSlideCount = isShowSlideCount;
	}

	/**
	 * The cast is unchecked, so it cannot fail inside this method.
	 */
	@SuppressWarnings("unchecked")
	public T getOldState() {
		return (T) oldState;
	}

	@SuppressWarnings("unchecked")
	public T getNewState() {
		return (T) newState;
	}

	/** The value the change carries (for a slide loaded, its index). */
	@SuppressWarnings("unchecked")
	public T getValue() {
		return (T) value;
	}

	public boolean isTransition() {
		return transition;
	}

	public boolean isHorizontalDirection() {
		return horizontalDirection;
	}

	@Override
	public String toString() {
		// Only source, old, new, value and transition appear; the direction and slide count flags
		// are left out.
		return getClass().getName() + "[" + "source=" + source + "|old=" + oldState + "|new:" + newState + "|value:" + value + "|transition:" + transition + "]";
	}

}
