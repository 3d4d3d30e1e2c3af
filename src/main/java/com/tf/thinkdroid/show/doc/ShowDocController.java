/*
 * Owns a presentation document and its loading lifecycle. load starts a DocumentOpenTask whose
 * progress events, through ShowDocLoadCallback, install the document and move state through the
 * STATE_ constants, and each setState call is broadcast to the StateChangeListener instances.
 * Slide lookups and counts work while loading by using only the slides parsed so far, and
 * getSlideCount uses the count the loader reports early until loading completes. Modified status
 * is kept in the DocumentContext attached to the document, not in this object.
 */
package com.tf.thinkdroid.show.doc;

import android.content.Context;

import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.seltatec.io.DocumentSession;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public final class ShowDocController {

  /**
   * The numeric order matters: getScaledPaperSize and getSlideCount compare with >=, so the
   * completion states 6, 8 and 9 count as past level 1 and as loaded, while ERROR and ABORTED are
   * negative.
   */
  public final static int STATE_ERROR = -1;
  public final static int STATE_EMPTY = 0;
  public final static int STATE_LOAD_STARTED = 1;
  public final static int STATE_LOAD_LEVEL1 = 2;
  public final static int STATE_LOAD_LEVEL31 = 3;
  public final static int STATE_LOAD_LEVEL3 = 4;
  public final static int STATE_LOADED = 5;
  public final static int STATE_SLIDECOUNT_COMPLETED = 6;
  public final static int STATE_ABORTED = -2;
  public final static int STATE_DYNAMIC_SLIDECOUNT_COMPLETED = 9;
  public final static int STATE_LAZY_LOADED = 8;

  public final List listeners = new ArrayList(4);
  
  /**
   * Slide count reported while the document is still loading.
   */
  int cachedSlideCount;

  public int state = STATE_EMPTY;
  public DocumentSession fileIo;
  public String filePath;
  public Throwable error;

  private boolean loadThumbnails;
  private boolean loadNotes;
  private Context context;
  private Hashtable properties;
  public ShowDoc document;
  public DocumentOpenTask loadTask;
  public DocumentSaveTask pageRenderer;
  public String documentName ;
  public Boolean pendingResult;

  public final void load() {
    
    // Loading starts only from the empty state; a call made while loading or after a result is
    // ignored.
    if (state != STATE_EMPTY) {
      return;
    }

    loadTask = new DocumentOpenTask(this);
    // The callback is registered before execute, so it is in place when the task begins reporting.
    loadTask.addListener(new ShowDocLoadCallback(this));
    loadTask.execute(fileIo, filePath, loadThumbnails, loadNotes, context);

    // LOAD_STARTED is one of the states setState accepts while document is still null.
    setState(STATE_LOAD_STARTED, -1);

  }



  public ShowDocController(DocumentSession fileIo, String filePath, boolean loadThumbnails, boolean loadNotes, Context context , ShowDoc doc) {
    
    this.fileIo = fileIo;
    this.filePath = filePath;
    this.loadThumbnails = loadThumbnails;
    this.loadNotes = loadNotes;
    this.context = context;
    this.properties = new Hashtable();
    this.document = doc; 
  }

  private void fireStateChanged(StateChangeEvent event) {
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      StateChangeListener listener = (StateChangeListener) it.next();
      listener.stateChanged(event);
    }
  }

  public final ShowDoc openDocument(String passwd) {
    
    // Replaces any existing document with a new one and attaches a DocumentContext for fileIo
    // before opening it, so later DocumentContext.get calls on this document find that context.
    document = new ShowDoc();
    DocumentContext.attach(document, fileIo);
    try {
      return DocumentOpener.open(this, fileIo, filePath, loadNotes, passwd);
    } catch (Exception e) {
      throw e;
    }
  }

  public final Slide getSlide(int slideIndex) {
    Slide slide = null;
    // Returns null for an index not parsed yet or when there is no document.
    if (slideIndex < countSlides()) {
      ShowDoc doc = getDocument();
      if (doc != null) {
        slide = doc.getSlide(slideIndex);
      }
    }
    return slide;
  }

  /**
   *
   * @param scaleRatio scale factor applied to the slide size
   * @return scaled slide size
   */
  public final Dimension getScaledPaperSize(float scaleRatio) {
    Dimension slideSize = new Dimension(0, 0);
    // The paper size is read only after level 1 has supplied the document; earlier states, error
    // and abort get 0x0. For example, a scaled width of 960 with scaleRatio 0.5 gives 480.
    if (state >= STATE_LOAD_LEVEL1) {
      Dimension slideSizePt = document.getPageSetup()._paperSize;
      
      int w =  Math.round(ShowUtils.scaleDimension(slideSizePt.width) * scaleRatio);
      int h =  Math.round(ShowUtils.scaleDimension(slideSizePt.height) * scaleRatio);      
      slideSize.setSize(w, h);
    }    
    return slideSize;
  }

  final void setState(int value, int slideIndex) {
    // Without a document only the start, error and abort states are applied; other states set
    // before level 1 are dropped.
    if (document != null || value == STATE_LOAD_STARTED || value == STATE_ERROR
        || value == STATE_ABORTED) {
      int oldState = state;
      // STATE_LAZY_LOADED is broadcast but not stored, so state keeps its previous value.
      if (value != STATE_LAZY_LOADED) {
        state = value;
      }
      if (value != oldState) {
        ShowLog.logInfo("STATE_CHANGED: " + oldState + " --> " + value);
      }
      if (value == STATE_LOAD_LEVEL3) {
        ShowLog.logInfo("LOADED_SLIDES: " + countSlides() + "/" + getSlideCount());
      }
      // Fires even when value equals the old state; level 3, for example, repeats once for each
      // loaded slide, carrying that slide's index.
      fireStateChanged(new StateChangeEvent(this, Integer.valueOf(oldState), Integer.valueOf(value),
          Integer.valueOf(slideIndex)));
    }
  }

  public final void addListener(StateChangeListener listener) {
    listeners.add(listener);
  }

  public final void setModified(boolean flag) {
    
    DocumentContext documentContext = DocumentContext.get(document);
    // Only ever sets the flag to true, and only when it is not already set.
    if (true != documentContext.isModified()) {
      documentContext.setModified(true);
    }
  }

  /**
   * @return true if the document is modified.
   */
  public final boolean isEditing() {
    DocumentContext documentContext = DocumentContext.get(document);
    // A document with no context reads as not modified.
    return documentContext != null ? documentContext.isModified() : false;
  }

  public final boolean getBooleanProperty(String key, boolean defaultValue) {
    Boolean value = (Boolean) properties.get(key);
    if (value != null) {
      return value.booleanValue();
    }
    return defaultValue;
  }

  /**
   * @param index the target index
   * @return the slide id of target index, -1 means error
   */
  public final int getSlideId(int index) {
    int id = -1;
    // Any Throwable, such as one from a null document or an out-of-range index, is printed and
    // gives -1.
    try {
      Slide selectedSlide = document.getSlide(index);
      if (selectedSlide != null) {
        id = selectedSlide.slideId;
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return id;
  }

  public final ShowDoc getDocument() {
    return document;
  }

  /**
   * total slide count
   */
  public final int getSlideCount() {
    // For example, while 3 of 20 slides are parsed, countSlides is 3 but this returns the 20
    // reported by the loader; from STATE_LOADED upward it counts the actual slides.
    return state >= STATE_LOADED ? countSlides() : cachedSlideCount;

  }

  public final int indexOfSlide(int slideId) {
    int index = -1;
    if (document != null) {
      try {
        ArrayList slides = document.getSlides();
        // Scans every slide without stopping, so if ids repeat, the last match wins; the result is
        // -1 when nothing matches.
        for (int i = 0; i < slides.size(); i++) {
          Slide slide = (Slide) slides.get(i);
          index = slideId == slide.slideId ? i : index;
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    return index;
  }

  public final int countSlides() {
    return document == null || document.getSlides() == null ? 0 : document.getSlideCount();
  }

  public final boolean isSlideLoaded(int slideNumber) {
    // True for a zero-based index below the number of slides parsed so far.
    return slideNumber < countSlides();
  }

  public final boolean isLoaded() {
    return state == STATE_LOADED;
  }

  public final boolean isInProgress() {
    // EMPTY and the intermediate loading states count as in progress; LOADED, both slide-count
    // completions, ERROR and ABORTED do not.
    if (state == STATE_LOADED || state == STATE_ERROR
        || state == STATE_ABORTED || state == STATE_DYNAMIC_SLIDECOUNT_COMPLETED
        || state == STATE_SLIDECOUNT_COMPLETED) {
      return false;
    }
    return true;
  }
}
