package com.tf.thinkdroid.ni;

/**
 * Document interface is abstraction of native document.
 *
 */
public interface Document extends com.tf.ni.NativeDocument {
	
	/**
	 * Load states reported by getLoadState and accepted by setLoadState; a document moves from
	 * empty to opening to opened.
	 */
	public static final int DOCUMENT_EMPTY = 0;
	public static final int DOCUMENT_OPENING = 1;
	public static final int DOCUMENT_OPENED = 2;

	/**
	 * Get position of native document.
	 * @return position of native document
	 */
	public abstract Position getPosition();
	
	/**
	 * Set position of native document.
	 * @param position position of native document
	 */
	public abstract void setPosition(Position position);
	
	/**
	 * Get document ID of native document.
	 * @return document ID of native document
	 */
	public abstract int getDocId();
	
	/**
	 * Set document ID of native document.
	 * @param docId document ID of native document
	 */
	public abstract void setDocId(int docId);
	
	/**
	 * Get document type.
	 * @return document type
	 */
	public abstract int getDocType();
	
	public abstract int getLoadState();

	public abstract void setLoadState(int state);

	/**
	 * Callbacks below are invoked as the native engine reports progress, moves, rendering,
	 * filtering and text search results.
	 */
	public abstract void onMoved();

	public abstract void onMovedBy(float x, float y);

	public abstract void onRendered();

	public abstract void onFiltering(int progress);

	public abstract void onFilterStarted();

	/**
	 * hasException is true when filtering stopped because of an error.
	 */
	public abstract void onFilterEnded(boolean hasException);
	
	/**
	 * valid is false when there is no further search item in that direction.
	 */
	public abstract void onNextTextSearchItem(boolean valid);
	
	public abstract void onPreviousTextSearchItem(boolean valid);
	
	public abstract void onTextSearchSucessed();
	
	public abstract void onTextSearchFailed();
}
