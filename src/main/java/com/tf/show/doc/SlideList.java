package com.tf.show.doc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ordered slide list that also hands out slide IDs.
 */
public final class SlideList implements Serializable {

    private static final long serialVersionUID = 2412619413675516939L;
    
    ArrayList slideList = new ArrayList();
    /**
     * Starts at 1, so the first generated ID is 2.
     */
    private int nLastSlideId = 1;

    /**
     * Inserts the specified slide instance to the end of the slide list
     * @param slide the slide to be inserted
     */
    public final void add(Slide slide) {
        // ID 0 means unassigned and gets the next one; a larger explicit ID raises the counter so
        // later generated IDs never collide with it.
        if(slide.slideId == 0) {
            slide.slideId = ++nLastSlideId;
        } else if(slide.slideId >= nLastSlideId || (slide.slideId < 0 && nLastSlideId > 0)) {
            nLastSlideId = slide.slideId;
        }
        slideList.add(slide);
    }

    /**
     * Inserts the specified slide instance to the specified index of the slide list
     * @param slide the slide to be inserted
     * @param index the index to insert the specified slide
     */
    public final void insert(Slide slide, int index) {
        // Inserting at or past the end falls back to add, which appends.
        if(index < slideList.size()) {
            if(slide.slideId == 0) {
                slide.slideId = ++nLastSlideId;
            } else if(slide.slideId >= nLastSlideId || (slide.slideId < 0 && nLastSlideId > 0)) {
                nLastSlideId = slide.slideId;
            }
            slideList.add(index, slide);
        } else {
            add(slide);
        }
    }

    /**
     * Removes the specified slide from the slide list
     * @param slide the slide to be removed
     */
    public final void remove(Slide slide) {
        int removeIndex = slideList.indexOf(slide);
        if(removeIndex >= 0 && removeIndex < slideList.size()) {
            slideList.remove(removeIndex);
        }
    }

    /**
     * Moves the position of the slide to the specified index
     * @param slide the slide to be moved
     * @param index the destination index
     */
    public final void move(Slide slide, int index) {
        int oldIdx = slideList.indexOf(slide);
        slideList.remove(slide);

        // The slide list has already removed the specified slide,
        // therefore the size and index of the list has been changed.
        index = (oldIdx < index) ? index - 1 : index;

        slideList.add(index, slide);
    }

    /**
     * Disposes and removes all the slides from the slide list
     */
    public final void clear() {
        for(int i = 0 ; i < slideList.size(); i++){
            getSlide(i).dispose();
        }

        slideList.clear();
    }

    /**
     * Returns the slide instance at the specified index in the slide list
     * @param nIndex the index of the slide to be returned
     */
    public final Slide getSlide(int nIndex) {
        //-- a negative index is treated as the first slide.
        nIndex = (nIndex <= 0) ? 0 : nIndex;

        int nSize = slideList.size();
        // Indexes past the end or an empty list give null instead of throwing.
        return (nSize > 0 && nSize > nIndex) ? (Slide)slideList.get(nIndex) : null;
    }

    /**
     * Returns the index of the specified slide in this slide list
     * @param slide the slide whose index will be returned
     */
    public final int indexOf(Slide slide) {
        return slideList.indexOf(slide);
    }
    
    /**
     * Find a slide in the slide list with the specified ID
     * @param nId the ID of the slide to find
     */
    public final Slide findSlideById(int nId) {
        Slide retVal = null;
        Slide slide = null;
        int nSize = slideList.size();
        for(int i = 0; i < nSize; i++) {
            slide = getSlide(i);
            if(slide.slideId == nId) {
                retVal = slide; 
                break;
            }
        }
        return retVal;
    }
}
