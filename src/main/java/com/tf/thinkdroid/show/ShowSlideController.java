/*
 * Keeps the current slide index, the selected shape ids and the selected comment id, and tells
 * registered listeners when any of them changes. Every navigation method ends in goToSlide, which
 * clamps the index, clears the old slide's shape and comment selection, then fires a state event
 * with the old and new index. Shape and comment selection are also copied onto the slide's own
 * objects. The document is reached through a ShowDocChangeNotifier that is created on first use,
 * and many methods check its controller for null.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.doc.ShowDocChangeNotifier;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>[MVC의 Controller기능] Show의 주요 기능을 처리 해주기 위한 클래스
 * <p>슬라이드, 도형, 메모의 선택 상태를 저장하고 변경 시 리스너에 알린다.
 */
public final class ShowSlideController {

  /**
   * this is currently related show doc instance.
   */
  private ShowDocChangeNotifier documentHolder;

  /**
   * 콘트롤러가 선택하고 있는 슬라이드를 나타낸다.
   */
  public int currentSlideIndex = -1;


  /**
   * Shape ids stored as Long values.
   */
  private ArrayList selectedShapeIds;
  private long selectedCommentId = 0L;
  /**
   * Read by the import listener, which registers each of them on every new document controller;
   * this class never notifies them.
   */
  final ArrayList docListeners;
  /**
   * stateListeners hear slide changes, selectionListeners hear shape selection changes and
   * commentListeners hear comment selection changes.
   */
  final ArrayList stateListeners;
  final ArrayList selectionListeners;
  final ArrayList commentListeners;
  public boolean dirty;
  public boolean skipHiddenSlides = false;

  public final void nextSlide(boolean notifyPresentationView, boolean triggerTimer) {
    // With 5 slides and index 4, nextSlide is 5, so nothing happens.
    int nextSlide = currentSlideIndex + 1;
    if (getDocumentHolder().documentHolder.countSlides() <= nextSlide)
      return;
    goToSlide(nextSlide, notifyPresentationView, triggerTimer, true, true);
  }
  public final void previousSlide(boolean notifyPresentationView, boolean triggerTimer) {
    // Clamped at 0, so on the first slide goToSlide gets the same index and does nothing.
    int previousIndex = Math.max(0, currentSlideIndex - 1);
    goToSlide(previousIndex, notifyPresentationView, triggerTimer, true, true);
  }
  public final void goToNextVisibleSlide() {
    // The next index is capped at the last slide. When skipHiddenSlides is false, the search goes
    // forward to the first slide that is visible or missing. If it passes the end, the search runs
    // backward from the last index.
    int index = Math.min(currentSlideIndex + 1, getDocumentHolder().documentHolder.countSlides() - 1);

    if (!skipHiddenSlides) {
      index = findVisibleSlide(index, true);
      if (index >= getDocumentHolder().documentHolder.getSlideCount()) {
        index = findVisibleSlide(index - 1, false);
      }
    }

    if (getDocumentHolder().documentHolder.countSlides() <= index) {
      return;
    }

    goToSlide(index, false, false, true, true);
  }
  public final void goToPreviousVisibleSlide() {
    // When skipHiddenSlides is false, the search goes backward for a visible slide and, if it
    // drops below 0, forward from there. goToSlide clamps whatever index results.
    int index = currentSlideIndex - 1;

    if (!skipHiddenSlides) {
      index = findVisibleSlide(index, false);
      if (index < 0) {
        index = findVisibleSlide(index + 1, true);
      }
    }

    goToSlide(index, false, false, true, true);
  }

  /**
   * 관리하는 슬라이드 인덱스를 파라메터로 넘어온 idx 값으로 이동시키는 메서드.
   *
   * @param idx 이동시키려는 슬라이드의 인덱스 값
   */
  public final void goToSlide(int idx, boolean notifyPresentationView, boolean triggerTimer, boolean onOpeningAction, boolean fireEvent) {
    if (idx != currentSlideIndex) {
      int slideCount;
      int currentSlide;
      if (getDocumentHolder().documentHolder != null) {
        slideCount = getDocumentHolder().documentHolder.getSlideCount();
      } else {
        slideCount = 0;
      }
      // With 10 slides, 12 becomes 9 and -3 becomes 0. With no slides or no document the index
      // becomes -1.
      if (slideCount > 0) {
        int maxSlideIndex = slideCount - 1;
        currentSlide = Math.min(idx, maxSlideIndex);
        currentSlide = Math.max(0, currentSlide);
      } else {
        currentSlide = -1;
      }
      int oldSlide = currentSlideIndex;

      // Clearing happens while currentSlideIndex still points at the old slide, so its shapes and
      // comments are deselected and their listeners fire before the slide event.
      setSelectedShapes(null, true);
      setSelectedComment(0L, true);

      this.currentSlideIndex = currentSlide;
      if (fireEvent) {
        StateChangeEvent event = new StateChangeEvent(this, Integer.valueOf(oldSlide), Integer.valueOf(this.currentSlideIndex), notifyPresentationView, triggerTimer, onOpeningAction);
        for (StateChangeListener l : (ArrayList<StateChangeListener>)stateListeners) {
          l.stateChanged(event);
        }
      }
    }
  }
  /**
   * Steps one index at a time while the slide at that index exists and is hidden. It returns the
   * first visible index, or the first index that has no slide.
   */
  public final int findVisibleSlide(int startIndex, boolean increaseDirection) {
    int index = startIndex;
    Slide currentSlide;
    while ((currentSlide = getDocumentHolder().documentHolder.getSlide(index)) != null && !currentSlide.isVisible()) {
      if (increaseDirection) {
        index++;
      } else {
        index--;
      }
    }
    return index;
  }
  public final boolean isOnFirstVisibleSlide() {
    ShowDocController doc = getDocumentHolder().documentHolder;
    int startSlide = 0;
    // When skipHiddenSlides is false, the first visible slide counts as the start; otherwise it is
    // slide 0. If no slide is visible, the start stays 0.
    if (!skipHiddenSlides) {
      int slideCount = doc.getSlideCount();
      for (int i = 0; i < slideCount; i++) {
        Slide currentSlide = doc.getSlide(i);
        if (currentSlide.isVisible()) {
            startSlide = i;
          break;
        }
      }
    }
    return startSlide == currentSlideIndex;
  }

  public final void setSelectedShapes(ArrayList selectedShapeIds, boolean dispatch) {
    if (selectedShapeIds == null) {
      selectedShapeIds = new ArrayList<>();
    }
    // If any id is missing from the current slide, or there is no document, the whole request
    // becomes an empty selection rather than a partial one.
    for (int i = 0; i < selectedShapeIds.size(); i++) {
      long id = (Long)selectedShapeIds.get(i);
      IShape shape;
      if (getDocumentHolder().documentHolder != null) {
        Slide currentSlide = getDocumentHolder().documentHolder.getSlide(currentSlideIndex);
        shape = (currentSlide == null) ? null : currentSlide.findShapeById(id);
      } else {
        shape = null;
      }
      if (shape == null) {
        selectedShapeIds = new ArrayList<>();
        break;
      }
    }
    // We are using 2 loops now:
    Slide slide = getCurrentSlide();
    if (slide != null) {
      ShapeCollection shapes = slide.getShapes();
      int shapeCount = shapes.size();
      // Every shape on the slide has its flag set, so shapes not in the list are deselected.
      for (int i = 0; i < shapeCount; i++) {
        IShape shape = shapes.getShape(i);
        if (!selectedShapeIds.isEmpty() && selectedShapeIds.contains(Long.valueOf(shape.getShapeID()))) {
          shape.setSelected(true);
        } else {
          shape.setSelected(false);
        }
      }
    }
    // The lists are compared as sets (containsAll both ways). A reordered or duplicated list
    // counts as unchanged, so the stored list is kept and no event fires.
    ArrayList oldSelectedShapeIds = (this.selectedShapeIds != null) ? this.selectedShapeIds : new ArrayList();
    if (!selectedShapeIds.containsAll(oldSelectedShapeIds) || !oldSelectedShapeIds.containsAll(selectedShapeIds)) {
      this.selectedShapeIds = selectedShapeIds;
      if (dispatch) {
        notifySelectionChanged(oldSelectedShapeIds, this.selectedShapeIds);
      }
    }
  }

  public final String getFilePath() {
    return getDocumentHolder().documentHolder != null ? getDocumentHolder().documentHolder.filePath : null;
  }
  public final String getFileName() {
    String str = null;
    if (getDocumentHolder().documentHolder != null) {
      File f = new File(getDocumentHolder().documentHolder.filePath);
      str = f.getName();
    }
    return str;
  }
  public final Slide getCurrentSlide() {
    Slide slide = null;
    if (getDocumentHolder().documentHolder != null) {
      slide = getDocumentHolder().documentHolder.getSlide(currentSlideIndex);
    }
    return slide;
  }
  public final ShapeCollection getCurrentSlideShapes() {
    ShapeCollection shapes;
    // With no document or no current slide, an empty ShapeRange is returned.
    if (getDocumentHolder().documentHolder != null && getDocumentHolder().documentHolder.getSlide(currentSlideIndex) != null) {
      shapes = getDocumentHolder().documentHolder.getSlide(currentSlideIndex).getShapes().getSelectedRange();
    } else {
      shapes = new ShapeRange();
    }
    return shapes;
  }
  public final boolean hasDocument() {
    if (getDocumentHolder().documentHolder != null) {
      // Reports the controller's editing state, not just whether a document is held.
      return getDocumentHolder().documentHolder.isEditing();
    }
    return false;
  }
  public final void setSelectedComment(long id, boolean dispatch) {
    Slide slide = getCurrentSlide();
    if (slide != null) {
      // goToSlide passes 0 here, which deselects every comment whose key is not 0.
      List comments = slide.commentList;
      int count = comments.size();
      for (int i = 0; i < count; i++) {
        ShowComment commentMeta = (ShowComment)comments.get(i);
        if (commentMeta.getKey() == id) {
          commentMeta.isSelected = true;
        } else {
          commentMeta.isSelected = false;
        }
      }
    }
    long oldSelectedCommentId = selectedCommentId;
    // Listeners fire only when the id changes; the event also carries the current slide index.
    if (oldSelectedCommentId != id) {
      selectedCommentId = id;
      if (dispatch) {
        StateChangeEvent event = new StateChangeEvent(this, Long.valueOf(oldSelectedCommentId), Long.valueOf(selectedCommentId), Long.valueOf(currentSlideIndex));
        for (StateChangeListener l : (ArrayList<StateChangeListener>)commentListeners) {
          l.stateChanged(event);
        }
      }
    }
  }
  /**
   * The id is looked up again on the current slide, so null is returned when no comment there has
   * that key.
   */
  public final ShowComment getSelectedComment() {
    ShowComment selectedComment = null;
    int slideIndex = currentSlideIndex;
    long commentId = selectedCommentId;
    ShowDocController doc = getDocumentHolder().documentHolder;
    if (doc != null) {
      Slide slide = doc.getSlide(slideIndex);
      if (slide != null) {
        List comments = slide.commentList;
        int count = comments.size();
        for (int i = 0; i < count; i++) {
          ShowComment comment = (ShowComment)comments.get(i);
          if (comment.getKey() == commentId) {
            selectedComment = comment;
            break;
          }
        }
      }
    }
    return selectedComment;
  }

  private void notifySelectionChanged(ArrayList oldIds, ArrayList d) {
    StateChangeEvent event = new StateChangeEvent(this, oldIds, d);
    for (StateChangeListener l : (ArrayList<StateChangeListener>)selectionListeners) {
      l.stateChanged(event);
    }
  }
  public final void selectSlide(int slideIndex) {
    goToSlide(slideIndex, false, false, true, true);
  }
  /**
   * The slide shown changed in place (an undo put another slide at its index): the state listeners
   * hear the current index again, so the views draw it anew. The slide argument is unused.
   */
  public final void refreshSlide(Slide slide, boolean fireEvent) {
    if (fireEvent) {
      StateChangeEvent event = new StateChangeEvent(this, Integer.valueOf(currentSlideIndex), Integer.valueOf(currentSlideIndex), false, false, true);
      for (StateChangeListener l : (ArrayList<StateChangeListener>)stateListeners) {
        l.stateChanged(event);
      }
    }
  }
  public final void addStateListener(StateChangeListener listener) {
    stateListeners.add(listener);
  }
  public final void selectShapes(ArrayList selectedShapeIds) {
    setSelectedShapes(selectedShapeIds, true);
  }
  public final ShowDocChangeNotifier getDocumentHolder() {
    // Created on first use, so this method never returns null.
    if(documentHolder == null){
        documentHolder = new ShowDocChangeNotifier();
    }
    return documentHolder;
  }
  public final ShowDocController getDocument() {
      return getDocumentHolder().documentHolder;
  }
  public final ArrayList getSelectedShapeIds() {
    if (selectedShapeIds == null) {
      selectedShapeIds = new ArrayList();
    }
    return selectedShapeIds;
  }
  public ShowSlideController(){
    selectedShapeIds = new ArrayList();
    docListeners = new ArrayList(2);
    stateListeners = new ArrayList(2);
    selectionListeners = new ArrayList(2);
    commentListeners = new ArrayList(2);
  }
}
