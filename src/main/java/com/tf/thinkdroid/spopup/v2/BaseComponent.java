/*
 * Keeps a component's enabled, selected, selected-object and visibility state in a ComponentModel
 * and mirrors it onto the view that subclasses supply through getView. Each setter writes to the
 * view when one exists and always writes to the model, so state set before layout is kept. layout
 * registers an attach listener that copies model state onto the view on attach, and copies the
 * getter results back into the model on detach. VIEW_HIDDEN and VIEW_SHOWN events do the same, and
 * on low-memory components they also release and rebuild the layout.
 */
package com.tf.thinkdroid.spopup.v2;

import android.view.View;

import java.util.ArrayList;

public abstract class BaseComponent implements Component {

	ComponentModel mModel = null;
	private View.OnAttachStateChangeListener mOnAttachStateChangeListener = null;

	public ArrayList mListeners = null;

	protected PopupEventListener mInstanceListener = null;
	
	protected BaseComponent mParent = null;

	public int mId = -1;

	public int mActionId = -1;

	public boolean mUsedInFormatToolbar = false;
	
	/** indicate whether hide&show in low memory devices */
	protected boolean mSupportLowMem = false;
	
	@Deprecated
	protected int mIconID;
	
	public BaseComponent() {
		mModel = new ComponentModel();
		
		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers have run.
		mInstanceListener = newInstanceListener();
		
		mListeners = new ArrayList();
	}

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#layout()
	 */
	@Override
    public void layout() {
		// Created once and reused, so releaseLayout removes the same instance that layout added.
		if (mOnAttachStateChangeListener == null) {
			mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
				@Override
				public final void onViewAttachedToWindow(View v) {
					// Uses setSingleEnabled rather than setEnabled, so a subclass override of
					// setEnabled is bypassed when the view is reattached.
					setSingleEnabled(mModel.isEnabled());
	                setSelected(mModel.getSelectedObject());
	                setSelected(mModel.isSelected().booleanValue());
	                setVisibility(mModel.getVisibility());
				}
				
				@Override
				public final void onViewDetachedFromWindow(View v) {
					// Stores what the getters return; since they read the model unless overridden,
					// subclass getters decide what is kept.
					mModel.setEnabled(isEnabled());
					mModel.setSelectedObject(getSelected());
					mModel.setSelected(isSelected());
					mModel.setVisibility(getVisibility());
				}
			};
		}
		// getView() returning null here means the subclass has not built its view yet, so it must
		// call super.layout() only after creating it.
		try {
			getView().addOnAttachStateChangeListener(mOnAttachStateChangeListener);
		} catch (NullPointerException e) {
			throw new NullPointerException("super.layout() should be called at last.");
		}
    }
	
	@Override
	public void releaseLayout() {
		View view = getView();
		if (view != null) {
			view.removeOnAttachStateChangeListener(mOnAttachStateChangeListener);
		}
	}

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#isLayouted()
	 */
	@Override
    public boolean isLayouted() {
	    return getView() != null;
    }

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#isEnabled()
	 */
	@Override
    public boolean isEnabled() {
	    return mModel.isEnabled();
    }

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#isSelected()
	 */
	@Override
    public boolean isSelected() {
	    return mModel.isSelected();
    }

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#getSelected()
	 */
	@Override
    public Object getSelected() {
	    return mModel.getSelectedObject();
    }

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#getVisibility()
	 */
	@Override
    public int getVisibility() {
	    return mModel.getVisibility();
    }

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#setEnabled(boolean)
	 */
	@Override
    public void setEnabled(boolean enabled) {
	    setSingleEnabled(enabled);
    }

	/**
	 * With no view yet, only the model changes; the value is applied later when the view attaches.
	 */
	public void setSingleEnabled(boolean enabled) {
	    View view = getView();
		
		if (view != null) {
		    view.setEnabled(enabled);
		}
		
		mModel.setEnabled(enabled);
    }

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#setSelected(boolean)
	 */
	@Override
    public void setSelected(boolean selected) {
	    View view = getView();
		
		if (view != null) {
			view.setSelected(selected);
		}
		
		mModel.setSelected(selected);
    }

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#setSelected(java.lang.Object)
	 */
	@Override
    public void setSelected(Object selected) {
	    // A Boolean goes to the boolean selected state instead of the selected object; null is not
	    // an instance, so it is stored as the selected object.
	    if (selected instanceof Boolean) {
	    	setSelected(((Boolean) selected).booleanValue());
	    } else {
	    	mModel.setSelectedObject(selected);
	    }
    }

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#setVisibility(int)
	 */
	@Override
    public void setVisibility(int visibility) {
	    View view = getView();
		
		if (view != null) {
			view.setVisibility(visibility);
		}
		
		mModel.setVisibility(visibility);
    }

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#setId(int)
	 */
	@Override
    public void setId(int id) {
	    mId = id;
    }

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#getId()
	 */
	@Override
    public int getId() {
	    return mId;
    }

	public void setActionId(int id) {
		this.mActionId = id;
	}

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.Component#getActionId()
	 */
	@Override
    public int getActionId() {
	    return mActionId;
    }

	public void addListener(PopupEventListener listener) {
	    // Null is skipped, which matters because addListenerOf passes getInstanceListener(), null
	    // by default.
	    if (listener != null) {
	    	mListeners.add(listener);
	    }
    }
	
	/**
	 * Remove all listeners
	 */
	public void removeAllListener() {
		if (mListeners != null) {
			mListeners.clear();
		}
	}
	
	/**
	 * Default gives no instance listener; subclasses override to supply one.
	 */
	public PopupEventListener newInstanceListener() {
	    return null;
    }
	
	protected PopupEventListener getInstanceListener() {
	    return mInstanceListener;
    }
	
	protected void addListenerOf(BaseComponent component) {
	    addListener(component.getInstanceListener());
    }
	
	/**
	 * Copies without removing from this list, and addListener does not check for duplicates, so
	 * repeated handovers add the same listener again.
	 */
	public void handoverListenerTo(BaseComponent other) {
		if (mListeners != null) {
			for (PopupEventListener listener : (ArrayList<PopupEventListener>) mListeners) {
				other.addListener(listener);
			}
		}
	}

	/**
	 * Get parent
	 * 
	 * @return the parent
	 * @see #setParent(BaseComponent)
	 */
	public BaseComponent getParent() {
		return mParent;
	}

	/**
	 * Set parent
	 * @param parent the parent
	 */
	public void setParent(BaseComponent parent) {
		mParent = parent;
	}
	
	/**
	 * Set whether should hide & show in low memory devices
	 * @param supportLowMem true to support low memory, otherwise false.
	 */
	public void setSupportLowMemory(boolean supportLowMem) {
		this.mSupportLowMem = supportLowMem;
	}
	
	public void setUsedInFormatToolbar(boolean used) {
		mUsedInFormatToolbar = used;
	}
	
	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.ComponentStateListener#onComponenetStateChanged(com.tf.thinkdroid.spopup.v2.ComponentStates, java.lang.Object[])
	 */
	@Override
    public void onComponenetStateChanged(ComponentStates stateType, Object... params) {
		switch (stateType) {
		case VIEW_HIDDEN:
			mModel.setEnabled(isEnabled());
			mModel.setSelectedObject(getSelected());
			mModel.setSelected(isSelected());
			mModel.setVisibility(getVisibility());
			
			// State was saved to the model first, so dropping the layout here loses nothing.
			if (mSupportLowMem) {
				releaseLayout();
			}
			break;
		case VIEW_SHOWN:
			// Rebuilds the view before the setters run, so they reach the new view.
			if (mSupportLowMem) {
				layout();
			}
			setEnabled(mModel.isEnabled());
			setSelected(mModel.getSelectedObject());
			setSelected(mModel.isSelected().booleanValue());
			setVisibility(mModel.getVisibility());
			break;
		default:
			break;
		}
    }
}
