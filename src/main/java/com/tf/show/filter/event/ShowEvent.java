package com.tf.show.filter.event;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

/**
 * A progress event of a presentation filter. Types: 1 document created, 2 slide count known,
 * 3 masters read, 5 a slide loaded, 6 document loaded, 7 package opened, 8 first theme read,
 * 9 lazily loaded, 10 dynamic slide count completed, -1 error.
 */
public class ShowEvent {

    public int type;
    public ShowDoc document;
    public Slide slide;
    /** The index of the loaded slide, -1 for document events. */
    public int slideIndex = -1;
    public int slideCount;
    public int docId;
    public Throwable error;

    public ShowEvent(int type, ShowDoc document) {
        this.type = type;
        this.document = document;
    }

    public ShowEvent(int type, Slide slide, int slideIndex) {
        this.type = type;
        this.slide = slide;
        this.slideIndex = slideIndex;
        this.document = slide != null ? slide.doc : null;
    }

    /** An error event (type -1). */
    public ShowEvent(Throwable error) {
        this.type = -1;
        this.error = error;
    }
}
