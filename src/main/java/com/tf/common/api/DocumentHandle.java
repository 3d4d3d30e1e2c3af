package com.tf.common.api;

import com.tf.common.framework.documentloader.DocumentLoader;

import java.util.List;

/**
 * The DocumentHandle is a common interface which gives access to a document's loader,
 * counters, listeners and options.
 */
public interface DocumentHandle extends ContextOwner{
	/** Returns the loader of the document. */
	public DocumentLoader getDocumentLoader();
	/** Returns the countable items */
	public Countable getCountable();
	/** Gets whether this document is read-only. */
	public boolean isReadOnly();
	/** @return	a list of event listener */
	public List getListeners();
	
	/**
	 * Returns the options object of this document.
	 */
	public DocumentOptions getOptions();

	/** Returns the name of the application, or null for the default one. */
	public String getApplicationName();
	
}
