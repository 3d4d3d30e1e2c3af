package com.tf.thinkdroid.show;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.doc.DocumentController;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;

/**
 * Holds the open document, the active slide and shape, and the listeners for their changes. Slide
 * indices are 0-based, and -1 means no active slide or shape.
 */
public class Show {

	/**
	 * controller 
	 */
	private DocumentController docController;

	/** Whether to show hidden slides  */
	private boolean showHiddenSlides = false;

	/** active slide index */
	private int activeSlideIndex = -1;
	
	/** active shape id */
	private long activeShapeId = -1;

	/** document state change listeners */
	private final ArrayList<StateChangeListener<Integer>> documentStateChangeListeners = new ArrayList<StateChangeListener<Integer>>(2);
	/** active slide change listeners */
	private final ArrayList<StateChangeListener<Integer>> activeSlideChangeListeners = new ArrayList<StateChangeListener<Integer>>(2);
	/** active shape change listeners */
	private final ArrayList<StateChangeListener<Long>> activeShapeChangeListeners = new ArrayList<StateChangeListener<Long>>(2);

	public void destroy() {
		// Active shape listeners are not cleared here.
		activeSlideChangeListeners.clear();
		documentStateChangeListeners.clear();

		if (getDocument() != null) {
			getDocument().destroy();
			getDocumentController().setAsyncShowDoc(null);
		}
	}

	public void open(DocumentSession session, String filePath, boolean isNewFile,
			boolean isTemplateFile, Context context) {
		
		// Listeners registered before open are copied onto the new document, since they were only
		// stored locally until now.
		AsyncShowDoc asyncShowDoc = new AsyncShowDoc(session, filePath, isNewFile, isTemplateFile, context);
		// 문서 이벤트 연결
		for (StateChangeListener<Integer> listener : documentStateChangeListeners) {
			asyncShowDoc.addStateChangeListener(listener);
		}
		
		// 첫 로딩 결과를 한 번만 처리하고, 로딩이 끝나면 첫 슬라이드로 이동한다.
		asyncShowDoc.addStateChangeListener(new StateChangeListener<Integer>() {
			// Handles only the first final state. State 2 jumps to slide 0; a reader that gives the
			// slide count only when it is done (.ppt) has it shown at 4; states -2 and -1 just stop
			// the handling.
			private boolean done = false;

			public void stateChanged(StateChangeEvent<Integer> e) {
				if (!done){
					switch ((Integer) e.newState) {
					case -2:
					case -1:
						done = true;
						break;
					case 2:
					case 4:
						gotoSlide(0);
						done = activeSlideIndex >= 0 || (Integer) e.newState == 4;
						break;
					default:
						break;
					}
				}
			}
		});
		
		// The document is attached before prepare or open starts, so getDocument returns it during
		// loading.
		getDocumentController().setAsyncShowDoc(asyncShowDoc);
		
		if (context != null) {
			asyncShowDoc.prepare();
		} else {
			asyncShowDoc.open();
		}
	}

	/**
	 * 문서를 저장한다.
	 * 
	 * @param filePath 저장할 파일이 위치할 path
	 * @param keepBackup 백업 유지 여부
	 * @param saveCallback 저장이 끝난 후 작업할 동작
	 */
	public void save(String filePath, boolean keepBackup,
			Runnable saveCallback, Context context) {

		// save documents
		if (getDocument() != null) {
			getDocument().save(filePath, keepBackup, saveCallback, context);
		}
	}

	/**
	 * 다음 슬라이드로 이동
	 */
	public void gotoNextSlide(boolean isHorizontalDirection) {
		int nextIndex = getActiveSlideIndex() + 1;
		// Compared against the loaded count, not the total, so moving forward stops at the last
		// slide loaded so far.
		if (getDocument().getLoadedSlideCount() > nextIndex) {
			gotoSlide(nextIndex, true, isHorizontalDirection);
		}
	}
	
	/**
	 * 이전 슬라이드로 이동
	 */
	public void gotoPreviousSlide(boolean isHorizontalDirection) {
		int previousIndex = getActiveSlideIndex() - 1;
		// No lower check here; setActiveSlideIndex clamps -1 up to 0.
		gotoSlide(previousIndex, true, isHorizontalDirection);
	}

	/**
	 * 다음 슬라이드 쇼로 이동
	 */
	public void gotoNextSlideShow() {
		int nextSlideIndex = getActiveSlideIndex() + 1;

		if (!showHiddenSlides) {
			int index = getVisibleSlideIndex(nextSlideIndex, true);
			// No visible slide lies ahead, so it searches backwards from the current slide
			// instead; the active slide then stays put when it is the last visible one.
			if (index >= getDocument().getTotalSlideCount()) {
				nextSlideIndex = getVisibleSlideIndex(nextSlideIndex - 1, false);
			} else {
				nextSlideIndex = index;
			}
		}

		if (getDocument().getLoadedSlideCount() > nextSlideIndex) {
			gotoSlide(nextSlideIndex);
		}
	}

	/**
	 * 이전 슬라이드 쇼로 이동
	 */
	public void gotoPreviousSlideShow() {
		int previousSlideIndex = getActiveSlideIndex() - 1;
		if (!showHiddenSlides) {
			int index = getVisibleSlideIndex(previousSlideIndex, false);
			if (index < 0) {
				// No visible slide lies before, so it searches forwards from the current slide
				// instead.
				previousSlideIndex = getVisibleSlideIndex(previousSlideIndex + 1, true);
			} else {
				previousSlideIndex = index;
			}
		}
		gotoSlide(previousSlideIndex);
	}

	/**
	 * 슬라이드 쇼에서 해당 슬라이드로 이동
	 * 
	 * @param nSlide 이동할 슬라이드 번호
	 */
	public void gotoSlide(int nSlide) {
		setActiveSlideIndex(nSlide, false, false, true);
	}
	
	/**
	 * 슬라이드 쇼 또는 슬라이드에서 해당 슬라이드로 이동
	 * 
	 * @param index 이동할 슬라이드 번호
	 */
	public void gotoSlide(int index, boolean transition, boolean isHorizontalDirection) {
		setActiveSlideIndex(index, transition, isHorizontalDirection, true);
	}
	
	/**
	 * 주어진 슬라이드 인덱스를 기준으로
	 * 다음에 보여지는 슬라이드(true) 또는 
	 * 이전에 보여지는 슬라이드(false)를 가져온다.
	 */
	public int getVisibleSlideIndex(int slideIndex, boolean showNext) {
		AsyncShowDoc doc = getDocument();

		// Recursion stops when getSlide returns null, assumed here to happen past either end, so
		// the result can be -1 or the total count; callers check for both.
		Slide slide = doc.getSlide(slideIndex);
		if (slide != null) {
			if (slide.isVisible()) {
				return slideIndex;
			} else {
				if (showNext) {
					return getVisibleSlideIndex(slideIndex + 1, showNext);
				} else {
					return getVisibleSlideIndex(slideIndex - 1, showNext);
				}
			}
		} else {
			return slideIndex;
		}
	}

	/**
	 * 슬라이드의 첫페이지 여부
	 * @return boolean
	 */
	public boolean isFirstVisibleSlide() {
		AsyncShowDoc doc = getDocument();

		int firstVisibleIdx = 0;
		if (showHiddenSlides == false) {
			for (int i = 0; i < doc.getTotalSlideCount(); i++) {
				// With every slide hidden, firstVisibleIdx stays 0.
				if (doc.getSlide(i).isVisible()) {
					firstVisibleIdx = i;
					break;
				}
			}
		}
		return firstVisibleIdx == activeSlideIndex;
	}

	/**
	 * 슬라이드의 마지막 페이지 여부
	 * @return boolean
	 */
	public boolean isLastVisibleSlide() {
		AsyncShowDoc doc = getDocument();
		
		// Defaults to the last index, so with every slide hidden the result compares against the
		// last slide.
		int lastVisibleIdx = doc.getTotalSlideCount() - 1;
		if (showHiddenSlides == false) {
			for (int i = doc.getTotalSlideCount() - 1; i >= 0; i--) {
				Slide slide = doc.getSlide(i);
				if (slide != null) {
					if (slide.isVisible()) {
						lastVisibleIdx = i;
						break;
					}
				}
			}
		}
		return lastVisibleIdx == activeSlideIndex;
	}

	/**
	 * 슬라이드의 노트 존재 여부
	 */
	public boolean isNoteExist(Slide slide) {
		if (slide != null) {
			String noteText = slide.getNotesText();
			if(noteText == null){
				// A null note is treated like an empty one, so neither counts as a note.
				noteText = "";
			}
			
			return !noteText.equals("");
		}
		
		return false;
	}

	/**
	 * 활성화된 슬라이드 객체를 설정한다.
	 * 활성화된 슬라이드 객체가 변경될 경우 변경 이벤트가 발생한다.
	 * 
	 * @param slideIndex 슬라이드 번호
	 * @param transition 애니매이션 효과 적용여부
	 * @param isHorizontalDirection 전환 효과가 가로 방향인지 여부
	 * @param fireEvent 변경이벤트 발생여부
	 */
	protected void setActiveSlideIndex(int slideIndex, boolean transition,
			boolean isHorizontalDirection, boolean fireEvent) {

		int totalSlideCount = (getDocument() != null) ? getDocument().getTotalSlideCount() : 0;
		
		int newSlideIndex = -1;
		if (totalSlideCount > 0) {
			// Clamps into 0..total-1; with no document or no slides the index becomes -1.
			newSlideIndex = Math.max(0, Math.min(slideIndex, totalSlideCount - 1));
		}
		
		int oldSlideIndex = activeSlideIndex;

		if (newSlideIndex != oldSlideIndex) {
			// Any slide change clears the active shape before the slide event fires, so shape
			// listeners see -1 first.
			setActiveShapeId(-1L);
			activeSlideIndex = newSlideIndex;
			if (fireEvent) {
				fireActiveSlideChangeEvent(oldSlideIndex, activeSlideIndex, transition, isHorizontalDirection);
			}
		}
	}

	/** Sets the active shape and fires the change event. */
	public void setActiveShapeId(long shapeId) {
		setActiveShapeId(shapeId, true);
	}

	/** Sets the active shape, optionally firing the change event. */
	public void setActiveShapeId(long shapeId, boolean fireEvent) {
		Slide activeSlide;

		// check whether shapeId exists or not.
		IShape activeShape = (getDocument() != null) ?
						getDocument().findShapeById(shapeId, activeSlideIndex) :
						null;
		// An id not found in the active slide becomes -1, which leaves no shape selected.
		if (activeShape == null) {
			shapeId = -1L;
		}

		// marks only the shape with shapeId in the current slide as selected.
		activeSlide = getActiveSlide();
		if (activeSlide != null) {
			ShapeCollection shapeList = activeSlide.getShapes();
			// Selection is exclusive: only the matching shape is flagged, the others are cleared.
			for (int i = 0; i < shapeList.size(); i++) {
				IShape sp = shapeList.getShape(i);
				if (sp.getShapeID() == shapeId) {
					sp.setSelected(true);
				} else {
					sp.setSelected(false);
				}
			}
		}

		long oldShapeId = activeShapeId;
		// The event fires only when the id actually changes; selection flags are updated either
		// way.
		if (shapeId != oldShapeId) {
			activeShapeId = shapeId;
			
			if (fireEvent) {
				fireActiveShapeChangeEvent(oldShapeId, shapeId);
			}
		}
	}

	/**
	 * @return documentController
	 */
	public DocumentController getDocumentController() {
		// Created lazily, so getDocument never meets a null controller.
		if (docController == null) {
			docController = new DocumentController();
		}

		return docController;
	}
	
	/** 
	 * Return the ShowDoc
	 */
	public AsyncShowDoc getDocument() {
		return getDocumentController().getAsyncShowDoc();
	}

	/**
	 * Gets whether to show hidden slides
	 * 
	 * @return <b>true</b> if showHiddenSlides, otherwise <b>false</b>
	 */
	public boolean getShowHiddenSlides() {
		return showHiddenSlides;
	}

	/** 불러온 문서의 절대 경로를 반환 한다. */
	public String getFilePath() {
		return (getDocument() != null) ? getDocument().getFilePath() : null;
	}
	
	/** 불러온 문서의 파일명을 반환한다. */
	public String getFileName() {
		return (getDocument() != null) ? getDocument().getFileName() : null; 
	}
	
	/** 저장될 문서의 절대 경로 또는 URL을 반환한다. */
	public String getSavingFilePath() {
		return (getDocument() != null) ? getDocument().getSavingFilePath() : null;
	}
	
	/** 저장된 문서의 파일명을 반환한다. */
	public String getSavingFileName() {
		return (getDocument() != null) ? getDocument().getSavingFileName() : null;
	}
	
	/**
	 * get active slide index
	 * 
	 * @return activeSlideIndex
	 */
	public int getActiveSlideIndex() {
		return activeSlideIndex;
	}

	/**
	 * get active slide 
	 * 
	 * @return activeSlide
	 */
	public Slide getActiveSlide() {
		return getDocument() != null ?
				getDocument().getSlide(activeSlideIndex) :
				null;
	}

	/** return active shape id.  */
	public long getActiveShapeId() {
		return activeShapeId;
	}

	/** return active shape object */
	public IShape getActiveShape() {
		return getDocument() != null ?
					getDocument().findShapeById(activeShapeId, activeSlideIndex) :
					null;
	}

	/**
	 * Return whether this document is modified (true) or unmodified (false)
	 */
	public boolean isDocumentModified() {
		return getDocument() != null ? getDocument().isModified() : false;
	}

	/**
	 * Add the state change listener 
	 * for document state changed event.
	 * 
	 * @param listener
	 */
	public void addDocumentStateChangeListener(StateChangeListener<Integer> listener) {
		// Stored so that documents opened later also get the listener, and added to the current
		// document as well.
		documentStateChangeListeners.add(listener);

		if (getDocument() != null) {
			getDocument().addStateChangeListener(listener);
		}
	}

	/**
	 * Remove the state change listener 
	 * for document state changed event.
	 * 
	 * @param listener
	 */
	public void removeDocumentStateChangeListener(StateChangeListener<Integer> listener) {
		documentStateChangeListeners.remove(listener);

		if (getDocument() != null) {
			getDocument().removeStateChangeListener(listener);
		}
	}

	/**
	 * Add the state change listener 
	 * for active slide changed event.
	 * 
	 * @param listener
	 */
	public void addActiveSlideChangeListener(StateChangeListener<Integer> listener) {
		activeSlideChangeListeners.add(listener);
	}

	/**
	 * Remove the state change listener 
	 * for active slide changed event.
	 * 
	 * @param listener
	 */
	public void removeActiveSlideChangeListener(StateChangeListener<Integer> listener) {
		activeSlideChangeListeners.remove(listener);
	}
	
	/**
	 * Remove all state change listener 
	 * for active slide changed event.
	 */
	public void removeAllActiveSlideChangeListener() {
		activeSlideChangeListeners.clear();
	}

	/**
	 * Add the state change listener 
	 * for active shape changed event.
	 * 
	 * @param listener
	 */
	public void addActiveShapeChangeListener(StateChangeListener<Long> listener) {
		activeShapeChangeListeners.add(listener);
	}

	/**
	 * Remove the state change listener 
	 * for active shape changed event.
	 * 
	 * @param listener
	 */
	public void removeActiveShapeChangeListener(StateChangeListener<Long> listener) {
		activeShapeChangeListeners.remove(listener);
	}
	
	/**
	 * Remove all state change listener 
	 * for active shape changed event.
	 */
	public void removeAllActiveShapeChangeListener() {
		activeShapeChangeListeners.clear();
	}
	
	/**
	 * Fires an event state changed.
	 * 
	 * @param oldState the old state
	 * @param newState the new state
	 * @param transition whether use transition effect or not.
	 * @param horizontal whether transition effect is horizontal or not.
	 */
	private void fireActiveSlideChangeEvent(int oldState,
			int newState, boolean transition, boolean horizontal) {
		
		StateChangeEvent<Integer> evt =
			new StateChangeEvent<Integer>(this, oldState, newState, transition,
					horizontal, true);

		// Listeners are called in the order they were registered. Adding or removing one from
		// inside a callback would break this loop.
		for (StateChangeListener<Integer> listener : activeSlideChangeListeners) {
			listener.stateChanged(evt);
		}
	}

	/**
	 * Fires an event state changed.
	 * 
	 * @param oldState the old state
	 * @param newState the new state
	 */
	private void fireActiveShapeChangeEvent(long oldState, long newState) {
		StateChangeEvent<Long> evt = new StateChangeEvent<Long>(
				this, oldState, newState);

		for (StateChangeListener<Long> listener : activeShapeChangeListeners) {
			listener.stateChanged(evt);
		}
	}

	/**
	 * Sets whether to show hidden slides
	 * 
	 * @param showHiddenSlides
	 *            Whether to show hidden slides
	 */
	public void setShowHiddenSlides(boolean showHiddenSlides) {
		this.showHiddenSlides = showHiddenSlides;
	}
}
