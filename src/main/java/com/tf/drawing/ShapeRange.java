package com.tf.drawing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * Ordered list of shapes that also behaves as a single shape: property setters fan out to every
 * member and getters report a value only when the members agree.
 */
public class ShapeRange extends DefaultShape implements IShapeCollection, IShapeList {
	// real shape table
	public ArrayList	shapes = new ArrayList();

	// listenerList
	private transient Vector	listeners	= new Vector();

	public ShapeRange() {}
	
	/**
	 * Copies through add, so this new range's listeners see one insert event per shape; none are
	 * registered yet at this point.
	 */
	public ShapeRange (ShapeCollection source) {
		int size = source.size();
		for (int i = 0; i < size; i++){
			add(source.getShape(i));
		}
	}
	
	/**
	 * Copies the collection into the list directly, with no change events and no type check on the
	 * elements.
	 */
	public ShapeRange (Collection src) {
		shapes.addAll(src);
	}

	

	/** 
	 * returns a ShapeRange with the shapes of this ShapeRange from index from up to index to
	 */
	@Override
	public final ShapeRange subRange( int from , int to ) {
		// Builds a new range holding the same shape objects, not copies; from is inclusive and to
		// exclusive, so from == to gives an empty range.
		ShapeRange destination = new ShapeRange();
		for( int i = from ; i < to ; i++ ) {
			destination.add( getShape(i) );
		}
		return destination;
	}
	

	@Override
	public IShape get(int index) {
		return getShape(index);
	}

	@Override
	public final boolean remove(IShape obj) {
		return removeShape(obj);
	}

	@Override
	public final ShapeRange rangeSelected() {
		return getSelectedRange();
	}

	/** 
	 * returns selected shapes from this ShapeRange
	 */
	@Override
	public final ShapeRange getSelectedRange() {
		ShapeRange destination = new ShapeRange();
		int size = shapes.size();
		for( int i = 0; i < size; i++ ) {
			IShape temp = getShape(i);
			if( temp.getBooleanProperty( IShape.SELECTED ) ) {
				destination.add(temp);
			}
		}
		return destination;
	}
	
	/**
	 * sets the property on every shape
	 */
	@Override
	public void put( IShape.Key key , Object obj ) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).put(key, obj);
		}
	}

	/**
	 * sets the property on every shape
	 */
	@Override
	public void setBooleanProperty( IShape.Key key , boolean obj ) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).setBooleanProperty(key, obj);
		}
	}

	/**
	 * sets the property on every shape
	 */	
	@Override
	public void setIntProperty(IShape.Key key, int obj) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).setIntProperty(key, obj);
		}
	}

	/**
	 * sets the property on every shape
	 */
	@Override
	public void setLongProperty(IShape.Key key, long obj) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).setLongProperty(key, obj);
		}
	}

	/**
	 * sets the property on every shape
	 */
	@Override
	public void setDoubleProperty(IShape.Key key, double obj) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).setDoubleProperty(key, obj);
		}
	}
	
	/**
	 * sets the property on every shape
	 */
	@Override
	public void setObjectProperty(IShape.Key key, Object obj) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).setObjectProperty(key, obj);
		}
	}

	/**
	 * sets the property on every shape
	 */
	@Override
	public void putAllFrom( Format format ) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).putAllFrom(format);
		}
	}

	/**
	 * gets a property of the shape
	 */    
	@Override
	public Object get( IShape.Key key ) {
		// Returns the shared value only if every shape's value equals the first; any difference,
		// or an empty range, gives null.
		if( shapes.size() != 0 ) {
			Object compareValue = getShape(0).get(key);
			for(int i = 1; i < shapes.size(); i++) {
				Object currentValue = getShape(i).get(key);
				// A null first value matches only other nulls; equals cannot be called on it.
				if(compareValue == null && currentValue != null) {
					return null;
				} else if(compareValue != null && !compareValue.equals(currentValue)) {
					return null;
				}
			}		
			return compareValue;
		}
		
		return null;
	}
	
	/**
	 * gets a property of the shape
	 * shapes has to have all or none of the field otherwise it returns false
	 */    
	@Override
	public boolean getBooleanProperty(IShape.Key key) {
		if( shapes.size() != 0 ) {			
			// Only whether the key is defined is compared across shapes, not the values, so
			// differing defined values still return the first shape's value.
			boolean compareValue = (getShape(0)).getBooleanProperty(key);                
			for(int i = 1; i < shapes.size(); i++) {
				if(!getShape(0).isDefined(key) && getShape(i).isDefined(key)) {
					return false;
				}else if(getShape(0).isDefined(key) && !getShape(i).isDefined(key)) {
					return false;
				}
			}

			return compareValue;
		}
		return false;
	}
	
	/**
	 * gets a property of the shape
	 * shapes has to have all or none of the field otherwise it return -1
	 */
	@Override
	public int getIntProperty(IShape.Key key) {
		// When definedness differs, or the range is empty, -1 is returned, which cannot be told
		// apart from a stored -1.
		if( shapes.size() != 0 ) {
			int compareValue = getShape(0).getIntProperty(key);
			for(int i = 1; i < shapes.size(); i++) {
				
				if(!getShape(0).isDefined(key) && getShape(i).isDefined(key)){
					return -1;
				}else if(getShape(0).isDefined(key) && !getShape(i).isDefined(key)) {
					return -1;
				}
			}		
			return compareValue;
		}
		return -1;
	}
	
	/**
	 * gets a property of the shape
	 * shapes has to have all or none of the field otherwise it return -1
	 */
	@Override
	public long getLongProperty(IShape.Key key) {
		if( shapes.size() != 0 ) {
			long compareValue = (getShape(0)).getLongProperty(key);                
			for(int i = 1; i < shapes.size(); i++) {
				if(!getShape(0).isDefined(key) && getShape(i).isDefined(key)){
					return -1;
				}else if(getShape(0).isDefined(key) && !getShape(i).isDefined(key)) {
					return -1;
				}
			}		
			return compareValue;
		}
		return -1;
	}

	/**
	 * gets a property of the shape
	 * shapes has to have all or none of the field otherwise it return -1
	 */
	@Override
	public double getDoubleProperty(IShape.Key key) {
		if( shapes.size() != 0 ) {
			double compareValue = (getShape(0)).getDoubleProperty(key);                
			for(int i = 1; i < shapes.size(); i++) {
				if(!getShape(0).isDefined(key) && getShape(i).isDefined(key)){
					return -1;
				}else if(getShape(0).isDefined(key) && !getShape(i).isDefined(key)) {
					return -1;
				}
			}		
			return compareValue;
		}
		return -1;
	}
	
	/**
	 * gets a property of the shape
	 */
	@Override
	public Object getObjectProperty(IShape.Key key) {
		// Same rule as the primitive getters: checks only that definedness matches, then answers
		// with the first shape's value.
		if( shapes.size() != 0 ) {
			Object compareValue = getShape(0).getObjectProperty(key);
			for(int i = 1; i < shapes.size(); i++) {
				if(!getShape(0).isDefined(key) && getShape(i).isDefined(key)){
					return null;
				}else if(getShape(0).isDefined(key) && !getShape(i).isDefined(key)) {
					return null;
				}
			}
			return compareValue;
		}
		return null;
	}

	/**
	 * removes a property from the shape
	 */  
	@Override
	public void remove( IShape.Key key ) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).remove(key);
		}		
	}
	
	/**
	 * removes a property from the shape
	 */
	@Override
	public void removeBooleanProperty(IShape.Key key) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).removeBooleanProperty(key);
		}
	}
	
	/**
	 * removes a property from the shape
	 */
	@Override
	public void removeIntProperty(IShape.Key key) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).removeIntProperty(key);
		}
	}

	/**
	 * removes a property from the shape
	 */
	@Override
	public void removeLongProperty(IShape.Key key) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).removeLongProperty(key);
		}
	}

	/**
	 * removes a property from the shape
	 */
	@Override
	public void removeDoubleProperty(IShape.Key key) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).removeDoubleProperty(key);
		}
	}
	
	/**
	 * removes a property from the shape
	 */
	@Override
	public void removeObjectProperty(IShape.Key key) {
		for( Iterator iter = shapes.iterator() ; iter.hasNext() ; ) {
			((IShape)iter.next()).removeObjectProperty(key);
		}
	}

	// shape operations
	@Override
	public final void add(IShape obj) {
		// Appends through insert so the change event is fired with the end index.
		insert(shapes.size(), obj);
	}
	
	@Override
	public final void insert(int index, IShape obj) {
		shapes.add(index, obj);
		// The last event argument gives the kind of change: 0 for insert, 1 for removal, 2 for
		// replace.
		fireChange(new ShapeListChangeEvent(this, obj, index, 0));
	}

	/**
	 * Appends without notifying listeners; callers that use it must keep any listener state in
	 * step themselves.
	 */
	@Override
	public final void appendQuietly(IShape obj) {
		shapes.add(shapes.size(), obj);
	}
	
	@Override
	public final boolean removeShape(IShape obj) {
		int index = indexOf(obj);
		if(index == -1) return false;
		return (removeAt(index) != null);
	}

	@Override
	public final IShape removeAt(int index) {
		// ArrayList.remove throws for an index out of range; the null check only skips the event
		// when the stored element was null.
		IShape obj = (IShape)shapes.remove(index);
		if(obj != null) {
			fireChange(new ShapeListChangeEvent(this, obj, index, 1));
		}
		return obj;
	}

	@Override
	public final boolean removeShapeQuietly(IShape obj) {
		int index = indexOf(obj);
		if(index == -1) return false;
		return (removeQuietly(index) != null);
	}
	
	/**
	 * Removes without firing an event, unlike removeAt.
	 */
	@Override
	public final IShape removeQuietly(int index) {
		return (IShape)shapes.remove(index);
	}

	@Override
	public final void setQuietly(int index, IShape obj) {
		shapes.set(index, obj);
	}

	@Override
	public final void replace(int index, IShape obj) {
		// The replaced shape is captured before set so the event carries the old shape, not the
		// new one.
		IShape removed = getShape(index);
		shapes.set(index, obj);
		fireChange(new ShapeListChangeEvent(this, removed, index, 2));
	}
		
	@Override
	public final IShape getShape(int index) {
		return (IShape) shapes.get(index);
	}

	@Override
	public final int indexOf(IShape obj) {
		// A null shape is always reported as absent, even if null was stored in the list.
		return (obj == null)? -1 : shapes.indexOf(obj);
	}
	
	public final boolean contains(IShape obj) {
		return (indexOf(obj) != -1);
	}

	@Override
	public final int size() {
		return shapes.size();
	}

	public final int getCount() {
		return shapes.size();
	}

	/** Removes every shape quietly. */
	public final void clear() {
		shapes.clear();
	}

	/**
	 * Shallow: the new range shares the shape objects and gets no listeners.
	 */
	public final ShapeCollection copyRange() {
		return subRange(0, shapes.size());
	}
	
	/**
	 * Returns shallow copy of this ShapeRange.
	 */
	@Override
	public IShape copy() {
		return (IShape) copyRange();
	}
	
	@Override
	public final int countSelected() {
		int count = 0;
		int size = shapes.size();
		for(int i = 0; i < size; i++) {
			count += ((IShape)shapes.get(i)).getBooleanProperty(IShape.SELECTED) ? 1 : 0;
		}
		return count;
	}

	@Override
	public String toString() {
		return shapes.toString();
	}
	
	/**
	 * finds the shape by ID.
	 * @param shapeID the shape's ID
	 * @return the shape or null
	 */
	public final IShape findShapeById (long shapeID) {
		int len = shapes.size();
		for (int i = 0; i < len; i++) {
			IShape child = getShape(i);
			long id = child.getShapeID();
			if (id == shapeID) {
				return child;
			}
			
			// Searches nested contexts depth first, in list order; the first match wins.
			if (child instanceof IShapeContainer) {
				child = ((IShapeContainer) child).findShapeById(shapeID);
				if (child != null) {
					return child;
				}
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Listeners are called in the order they were added, on the caller's thread.
	 */
	private void fireChange(ShapeListChangeEvent e)
	{
		for(Iterator i = listeners.iterator(); i.hasNext(); )
		{
			((ShapeListChangeListener)i.next()).shapeListChanged(e);
		}
	}

	@Override
	public final void addListener(ShapeListChangeListener listener)
	{
		listeners.add(listener);	
	}
	
	@Override
	public final void removeListener(ShapeListChangeListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public boolean equals (Object obj) {
		boolean ret = false;
		if (obj instanceof ShapeRange) {
			ShapeRange target = (ShapeRange) obj;
			// Equality is element-wise over the shape lists in order; listeners are ignored.
			return this.shapes.equals(target.shapes);
		}
		
		return ret;
	}
	
	/**
	 * Sorts in place without firing any change event.
	 */
	public final void sort (Comparator comparator) {
		Collections.sort(this.shapes, comparator);
	}
}
