/*
 * Turns slide moves, note edits, shape changes and comment changes into DocumentChangeEvent
 * objects, marks the document and the affected slide modified, and passes each event to the
 * registered listeners in the order they were added. The public fire methods build an event and
 * route it through onShapeChanged or onCommentChanged, which find the owning slide and its index,
 * and every path ends in dispatchDocumentChange. Each operation is skipped when documentHolder is
 * null or holds no document, so documentHolder must be assigned before changes are reported.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContext;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.Notes;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.event.CommentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.event.DocumentChangeSource;
import com.tf.thinkdroid.show.event.ShapeChangeEvent;

import java.util.List;
import java.util.Vector;

public final class ShowDocChangeNotifier implements DocumentChangeSource {
    public ShowDocController documentHolder;
    /**
     * Read by index during dispatch; Vector's add and get are synchronized.
     */
    protected List listeners = new Vector();

    private ShowDoc getDocument() {
        return documentHolder != null ? documentHolder.getDocument() : null;

    }

    public final void refreshSlide(Slide target, int sequence) {
        if (getDocument() != null) {
            // Taken before the move, so the event reports the slide's old position.
            int slideIndex = getDocument().getSlideIndex(target);
            // update document
            ShowDoc sp = getDocument();
            // Masters and layouts live in their own lists, so they are removed and reinserted at
            // sequence there; each cast matches the isMaster or isLayout test before it.
            if (target.isMaster()) {
                // The slide moves to the position given by sequence in its own list.
                sp.getMasters().remove(target);
                sp.getMasters().add(sequence, (Master) target);

            } else if (target.isLayout()) {
                sp.getLayouts().remove(target);
                sp.getLayouts().add(sequence, (Layout) target);

            } else {
                sp.getSlideList().move(target, sequence);
            }
            documentHolder.setModified(true);
            // Passes the old index as slideIndex and the new position, sequence, in the slideId
            // argument.
            fireSlideStateChanged(this, 4, slideIndex, sequence, target);
        }
    }

    /**
     *@param sender the sender logically responsible for setting the slide notes, if it is null, then
     * this notifier is used as the sender.
     * @param slide target slide, event is attached to
     * @param text : notes string
     */
    public final void setSlideNotes(Object sender, Slide slide, String text) {
        if (getDocument() != null) {
            if (sender == null) {
                sender = this;
            }
            // Notes are created on first use, so a slide without notes can still take text.
            if (slide.notes == null) {
                slide.notes = new Notes();
            }
            slide.notes.setNoteText(text);
            // Change type 5, reported with the slide's current index.
            fireDocumentChange(sender, 5, getDocument().getSlideIndex(slide), slide);
        }
    }

    /**
     * fired when a shape changes on pane.
     * @param event ShapeChangeEvent instance.
     */
    private void onShapeChanged(ShapeChangeEvent event) {
        if (getDocument() != null) {
            // find the slide that contains the shape
            ShapeContext shapeContext = event.container;
            // Climbs the container links from the changed shape until it reaches a Slide, so a
            // shape nested inside groups is reported against its slide; each container passed on
            // the way must be an IShape.
            while (!(shapeContext instanceof Slide)) {
                shapeContext = (ShapeContext) ((IShape) shapeContext).getContainer();
            }
            Slide master = (Slide) shapeContext;

            // fire the event
            int masterIndex = getDocument().getSlideIndex(master);
            dispatchDocumentChange(new DocumentChangeEvent(this, event, masterIndex, master));

        }

    }

    private void onCommentChanged(CommentChangeEvent event) {
        if (getDocument() != null) {
            // find the comment and use the owner for the event.
            ShowComment comment = event.comment;
            // The comment's own slide reference identifies the owning slide.
            Slide slide = comment.slide;

            // fire the event
            int masterIndex = getDocument().getSlideIndex(slide);
            dispatchDocumentChange(new DocumentChangeEvent(this, event, masterIndex, slide));

        }
    }

    private void dispatchDocumentChange(DocumentChangeEvent event) {
        if (getDocument() != null) {
            if (event.isRelevant()) {
                // isEditing returns the context's modified flag, so setModified is reached only
                // while the document is not yet marked modified.
                if (!documentHolder.isEditing()) {
                    // document state changed so we change modified state
                    documentHolder.setModified(true);
                }
                
                // mark the slide as modified
                Slide slide = event._slide;
                slide.modified = true;
            }

            // Every event reaches the listeners, relevant or not; size is read on each pass, so a
            // listener added during dispatch is also called.
            for (int i = 0; i < listeners.size(); i++) {
                DocumentChangeListener listener = (DocumentChangeListener) listeners.get(i);
                listener.documentChanged(event);
            }
        }
    }

    public final void fireCommentAdded(int changeType, ShowComment newState) {
        CommentChangeEvent commentChangeEvent = new CommentChangeEvent(this, changeType, newState);
        onCommentChanged(commentChangeEvent);
    }
    
    public final void fireCommentEdited(int changeType, ShowComment newState, ShowComment oldState) {
        CommentChangeEvent commentChangeEvent = new CommentChangeEvent(this, changeType, newState, oldState);
        onCommentChanged(commentChangeEvent);
    }

    public final void fireShapeChanged(IShape change, int changeType ) {
        ShapeChangeEvent shapeChangeEvent = new ShapeChangeEvent(this, change , changeType);
        onShapeChanged(shapeChangeEvent);
    }

    public final void fireSlideChanged(Slide slide) {
        // Uses change type -1 with the slide itself as the changed shape, reporting a change to
        // the whole slide.
        fireSlideShapeChanged(slide, -1);
    }

    public final void addListener(DocumentChangeListener listener) {
        listeners.add(listener);
    }

    public final void fireSlideStateChanged(Object sender, int state, int slideIndex, int slideId, Slide slide) {
        DocumentChangeEvent event = new DocumentChangeEvent(sender, 4, slideIndex, slideId, slide);
        dispatchDocumentChange(event);
    }

    public final void fireDocumentChange(Object sender, int flag, int slideIndex, Slide slide) {
        DocumentChangeEvent event = new DocumentChangeEvent(sender, flag, slideIndex, slide);
        dispatchDocumentChange(event);
    }

    public final void fireSlideShapeChanged(Slide slide, int changeType) {
        ShapeChangeEvent shapeChangeEvent = new ShapeChangeEvent(this, slide, changeType);
        onShapeChanged(shapeChangeEvent);
    }

}
