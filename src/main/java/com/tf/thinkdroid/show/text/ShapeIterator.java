/*
 * Walks the shapes of a presentation document slide by slide, forward or backward, from a given
 * slide and shape position. The slide index, shape index and current shape list form one cursor:
 * hasNext and hasPrevious move it to the nearest slide with a non-empty shape list once the
 * current list is used up, and next and previous then step the shape index within that list. Null
 * slides and slides without shapes are skipped.
 */
package com.tf.thinkdroid.show.text;

import com.tf.drawing.IShapeList;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;

import java.util.NoSuchElementException;

/**
 * Iterates over slides and shapes in the document.
 */
public class ShapeIterator<IShape> {
    AsyncShowDoc doc;
    int slideIndex;
    int shapeIndex = -1;
    IShapeList shapeList;

    /**
     * Constructor
     */
    public ShapeIterator(AsyncShowDoc doc, int si, int pos) {
        this.doc = doc;
        slideIndex = si;
        // Stored one before pos so the first next call returns the shape at pos, e.g. pos 0 gives
        // -1, then index 0.
        shapeIndex = pos - 1;
        shapeList = doc.getSlide(slideIndex).getShapeList();
    }

    /**
     * Constructor
     */
    public ShapeIterator(AsyncShowDoc doc) {
        this(doc, 0);
    }

    public ShapeIterator(AsyncShowDoc doc, int si) {
        this(doc, si, 0);
    }

    public boolean hasNext() {
        int pos = shapeIndex + 1;
        // Past the end of the list the cursor jumps to the next slide with shapes, so hasNext
        // itself can change getSlideIndex.
        if (shapeList.size() <= pos) {
            IShapeList aShapeList = nextSlide();
            if (aShapeList != null && aShapeList.size() > 0) {
                pos = 0;
                shapeList = aShapeList;
            }
        }
        return shapeList != null && shapeList.size() > pos;
    }

    public boolean hasPrevious() {

        int pos = shapeIndex - 1;
        if (pos < 0) {
            IShapeList aShapeList = previousSlide();
            if (aShapeList != null && aShapeList.size() > 0) {
                // previousSlide set shapeIndex to this size, so previous then reads index size -
                // 1, the last shape.
                pos = aShapeList.size();
                shapeList = aShapeList;
            }
        }
        return shapeList != null && pos > -1;
    }

    /**
     * IShape next
     * 
     * @return
     * @throws NoSuchElementException
     */
    public IShape next() throws NoSuchElementException {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return (IShape) shapeList.get(++shapeIndex);
    }

    /**
     * IShape previous
     * 
     * @return
     */
    public IShape previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return (IShape) shapeList.get(--shapeIndex);
    }

    public int getSlideIndex() {
        return slideIndex;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    IShapeList nextSlide() {
        IShapeList aShapeList = null;
        final int slideSize = doc.getTotalSlideCount();
        // Scanning starts at the slide after the current one; a found slide resets shapeIndex to
        // -1 so next returns its index 0.
        for (int i = slideIndex; ++i < slideSize;) {
            Slide aSlide = doc.getSlide(i);
            if (aSlide == null)
                continue;
            aShapeList = aSlide.getShapeList();
            if (aShapeList != null && aShapeList.size() > 0) {
                slideIndex = i;
                shapeIndex = -1;
                break;
            }
        }
        return aShapeList;
    }

    IShapeList previousSlide() {
        IShapeList aShapeList = null;
        for (int i = slideIndex; --i > -1;) {
            Slide aSlide = doc.getSlide(i);
            if (aSlide == null)
                continue;
            aShapeList = aSlide.getShapeList();
            if (aShapeList != null && aShapeList.size() > 0) {
                shapeIndex = aShapeList.size();
                slideIndex = i;
                break;
            }
        }
        return aShapeList;
    }
}
