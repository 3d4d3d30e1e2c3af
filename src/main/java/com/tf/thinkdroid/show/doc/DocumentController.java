package com.tf.thinkdroid.show.doc;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.event.ShapeChangeEvent;
import com.tf.thinkdroid.show.event.ShapeChangeListener;

import java.util.List;
import java.util.Vector;

/**
 * ShowDocument Controller.
 */
@SuppressWarnings("serial")
public class DocumentController implements ShapeChangeListener {
	
    /** The ShowDocument doc. */
    private AsyncShowDoc asyncShowDoc;
	
    /** The listener interested in document change */
    protected List<DocumentChangeListener> documentChangeListeners = new Vector<DocumentChangeListener>();

	public void setAsyncShowDoc(AsyncShowDoc asyncShowDoc) {
		this.asyncShowDoc = asyncShowDoc;
	}

	public AsyncShowDoc getAsyncShowDoc() {
		return asyncShowDoc;
	}
	
	private ShowDoc getShowDoc() {
		return asyncShowDoc != null ? asyncShowDoc.getDocument() : null;
	}
	
    /**
     * Add a listener interested in document change events
     * @param documentChangeListener the listener to add
     */
    public void addDocumentChangeListener(DocumentChangeListener documentChangeListener) {
        documentChangeListeners.add(documentChangeListener);
    }

    /**
     * Remove a listener interested in document change events
     * @param documentChangeListener the listener to remove
     */
    public void removeDocumentChangeListener(DocumentChangeListener documentChangeListener) {
        documentChangeListeners.remove(documentChangeListener);       
    }

	public void textChanged(Slide slide) {
		slide.modified = true;
	}
	
	/**
	 * Moves the slide.
	 * @param slide the slide to be moved
	 * @param index destination index
	 */
	public void moveSlide(Slide slide, int index){
		if(getShowDoc() == null) {
			return;
		}
		
		// The old index is taken before the move and the new one after it, so the event carries
		// the slide's old and new position.
		int nSlide = getShowDoc().getSlideIndex(slide);  
		getShowDoc().getSlideList().move(slide, index);
		fireDocumentChangeEvent(this, 4, nSlide, getShowDoc().getSlideIndex(slide), slide);
	}
	
	/**
	 * Removes the slide.
	 * @param slide the slide to be removed
	 */
	public void removeSlide(Slide slide){
		if(getShowDoc() == null) {
			return;
		}
		// The index has to be found before removal, while the slide is still in the document.
		int nSlide = getShowDoc().getSlideIndex(slide);
		getShowDoc().removeSlide(slide);
		fireDocumentChangeEvent(this, 2, nSlide, slide);
	}			
	
	/**
	 * Inserts the slide at index.
	 * @param slide the new slide to insert
	 * @param index destination index
	 */
	public void insertSlide(Slide slide, int index){
		if(getShowDoc() == null) {
			return;
		}
		getShowDoc().insertSlide(slide, index);
		slide.modified = true;
		fireDocumentChangeEvent(this, 1, index, slide);
	}
	
	/**
	 * Sets the note text of the slide.
	 * @param source the event source, or null for this controller
	 * @param slide the slide
	 * @param noteText the new note text
	 */
	public void setSlideNote(Object source, Slide slide, String noteText) {
		if(getShowDoc() == null) {
			return;
		}
		
		if ( source == null ) {
			source = this;
		}
		
		slide.getOrCreateNotes().setNoteText(noteText);
		slide.modified = true;
		
		DocumentChangeEvent e = new DocumentChangeEvent(source, 
		5, getShowDoc().getSlideIndex(slide), slide);
		fireDocumentChangeEvent(e);
	}
	
	public void shapeChanged(Slide slide) {
		shapeChanged(slide, -1);
	}
	
	public void shapeChanged(Slide slide, int type) {
		ShapeChangeEvent e = new ShapeChangeEvent(this, slide, type);
		shapeChanged(e);
	}
	
	/**
	 * A shape was changed
	 * @param shape the IShape that was changed
	 */
	public void shapeChanged(IShape shape, int type) {
		ShapeChangeEvent e = new ShapeChangeEvent(this, shape, type);
		shapeChanged(e);
	}

	/**
	 * A shape was changed
	 * @param e
	 */
	public void shapeChanged(ShapeChangeEvent e) {
		if(getShowDoc() == null) {
			return;
		}
		Object container = e.container;
		// Walks up through parent shapes until a Slide is reached; the event container must lie
		// inside a slide, or the cast of a non-shape throws.
		while (!(container instanceof Slide)) {
			container = ((IShape)container).getContainer();
		}
				
		Slide slide = (Slide)container;
		int slideIdx = getShowDoc().getSlideIndex(slide);

		slide.modified = true;
		
		DocumentChangeEvent  dce = new DocumentChangeEvent(this, e, slideIdx, slide);
		fireDocumentChangeEvent(dce);
	}
	
	public void fireDocumentChangeEvent(Object source, int state, int from, Slide slide) {
		DocumentChangeEvent e = new DocumentChangeEvent(source, state, from, slide);
		fireDocumentChangeEvent(e);
	}
	
	public void fireDocumentChangeEvent(Object source, int state, int from, int to, Slide slide) {
		DocumentChangeEvent e = new DocumentChangeEvent(source, state, from, to, slide);
		fireDocumentChangeEvent(e);
	}
	
	protected void fireDocumentChangeEvent(DocumentChangeEvent e) {
		if(getShowDoc() == null) {
			return;
		}
		
		// Only changes to the document mark the slide ID and set the document modified; other
		// events are just passed on to listeners.
		if (e.isRelevant()) {
			asyncShowDoc.setModifiedSlide(e._slide.getSlideId());
			if (!asyncShowDoc.isModified()) {
				asyncShowDoc.setModified(true);
			}
		}
		
		// Listeners are called in the order they were added; one that throws stops the rest from
		// being notified.
		for (int i = 0; i < documentChangeListeners.size(); i++) {
			DocumentChangeListener listener = documentChangeListeners.get(i);
			listener.documentChanged(e);
		}
	}
	
}
