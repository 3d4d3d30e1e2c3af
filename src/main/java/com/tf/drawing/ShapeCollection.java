package com.tf.drawing;

/**
 * The interface for storing shapes.
 */
public interface ShapeCollection extends ShapeList
{

	/**
	 * Gets the shape at the specified index.
	 *
	 * @param index the index of the shape to retrieve
	 *
	 * @return the shape
	 */
	public IShape getShape(int index);


	/**
	 * Gets the number of shapes.
	 *
	 * @return the number of shapes
	 */
	public int size();
	
	/**
	 * setQuietly method just set given shape to the specified index..
	 *
	 * @param index the index where to put the shape
	 * @param shape the shape
	 */
	public void setQuietly(int index, IShape shape);


	/**
	 * remove the shape quiitly.
	 *
	 * @param index
	 *
	 * @return the removed object
	 */
	public IShape removeQuietly(int index);


	/**
	 * remove the first equal shape.
	 * @return true if shape exists
	 */
	public boolean removeShape(IShape shape);


	/**
	 * remove the shape.
	 *
	 * @param index
	 *
	 * @return the removed object
	 */
	public IShape removeAt(int index);


	/**
	 * remove the shape quietly.
	 * @return true if shape exists
	 */
	public boolean removeShapeQuietly(IShape shape);

	/**
	 * append the shape quietly
	 * @param shape
	 */
	public void appendQuietly(IShape shape);


	/**
	 * insert method adds a shape at given position.
	 *
	 * @param index the index where to put the shape
	 * @param shape the shape
	 */
	public void insert(int index, IShape shape);


	/**
	 * add method adds a shape at the end.
	 *
	 * @param shape the shape
	 */
	public void add(IShape shape);


	/**
	 * get the subrange of this ShapeCollection.
	 * @param beginIndex
	 * @param endIndex
	 * @return the range of shape collection
	 */
	public ShapeRange subRange( int beginIndex , int endIndex );


	/**
	 * add listener for change events.
	 * @param listener
	 */
	public void addListener( ShapeListChangeListener listener );


	/**
	 * remove listener for change events.
	 * @param listener
	 */
	public void removeListener( ShapeListChangeListener listener );

	/**
	 * Return the count of selected items.
	 * @return the selected item count
	 */
	public int countSelected();

	/**
	 * Return the shape collection that consists of the shapes with IShape.SELECTED = true.
	 * @return a ShapeRange
	 */
	public ShapeRange getSelectedRange();
	
	/**
	 * Replaces the shape at i; ShapeRange fires a replace event that carries the old shape.
	 */
	public void replace( int i , IShape shape );
	
	/**
	 * Returns -1 when absent; ShapeRange also gives -1 for a null shape.
	 */
	public int indexOf(IShape shape);

	/** Same as {@link #getShape(int)}. */
	default IShape get(int index) {
		return getShape(index);
	}

	/** Same as {@link #getShape(int)}. */
	default IShape getShapeAt(int index) {
		return getShape(index);
	}

	/** Same as {@link #size()}. */
	default int getShapeCount() {
		return size();
	}

	/** Same as {@link #removeShape(IShape)}. */
	default boolean remove(IShape shape) {
		return removeShape(shape);
	}

	/** All the shapes as a range. */
	default ShapeRange getShapeRange() {
		return subRange(0, size());
	}

	/** Same as {@link #getShapeRange()}. */
	default ShapeRange getRange() {
		return getShapeRange();
	}

	/** Same as {@link #add(IShape)}. */
	default void addShape(IShape shape) {
		add(shape);
	}
}
