/*
 * Wraps a show document that is opened and saved by background tasks, and tracks its load state,
 * modified flags and state listeners. prepare() starts an OpenTask with an OpenHandler; open()
 * reads the session binary into a new ShowDoc and fills its DocumentContext; save() and
 * printSave() start a SaveTask with a save or print-save handler. Every state change passes
 * through setState, which logs it and sends a StateChangeEvent to the registered listeners. Slide
 * lookups check for a null document and for indices past the loaded count, so callers can query
 * while slides are still arriving. destroy() cancels any running task, drops the listeners and
 * disposes the slides.
 */
package com.tf.thinkdroid.show.doc;

import android.content.Context;

import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentTitle;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.IShowReader;
import com.tf.show.filter.ShowFileFormat;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.event.ShowParserEvent;
import com.tf.show.filter.event.jproxy.ShowParserListener;
import com.tf.thinkdroid.show.ShowLogger;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * AsyncShowDoc
 */
@SuppressWarnings("unused")
public class AsyncShowDoc {
	// state constants
	public static final int STATE_NULL						= 0;
	public static final int STATE_ERROR						= -1;
	public static final int STATE_PREPARING					= 1;
	public static final int STATE_DOCUMENT_READY			= 2;
	public static final int STATE_SLIDE_READY				= 3;
	public static final int STATE_COMPLETE					= 4;
	public static final int STATE_SAVING					= 5;
	public static final int STATE_CANCELED					= -2;
	public static final int STATE_PRINTING					= 6;
	public static final int STATE_DOCUMENTCONTEXT_READY		= 7;
	public static final int STATE_OUTOFMEMORY				= 8;
	public static final int STATE_PRINT_SAVING				= 9;
	
	/**
	 * Sent as the slide index when setState has no slide to report, and returned by
	 * convertIndexToSlideId when no id can be found.
	 */
	public static final int INVALIDATE_SLIDE_ID = -1;
	private final List<StateChangeListener<Integer>> listeners = new ArrayList<StateChangeListener<Integer>>(4);
	/**
	 * Holds slide ids, not indices, so a mark stays with its slide when slides move;
	 * isModifiedSlide maps an index to its id at query time.
	 */
	private HashSet<Integer> modifiedSlideId = new HashSet<Integer>();
	private int state = STATE_NULL;
	private boolean isNewFile;
	private boolean isTemplateFile;
	private boolean modified = false;
	String filePath;
	String savingFilePath;
	ShowDoc doc;
	/**
	 * Reported by getTotalSlideCount only while loading; once the state is complete or saving, the
	 * count of loaded slides is used instead.
	 */
	int slideCount;
	Throwable e;
	OpenTask openTask;
	private SaveTask saveTask;
	private DocumentSession session;
	/***
	 * Context passed to the open task.
	 */
	private Context context;
	
	/**
	 * Whether the document is saved by overwriting.
	 */
	private Boolean isSavingOverwrite;
	
	public AsyncShowDoc(DocumentSession session, String filePath, boolean isNewFile, boolean isTemplateFile, Context context) {
		this.session = session;
		this.filePath = filePath;
		this.isNewFile = isNewFile;
		this.isTemplateFile = isTemplateFile;
		this.context = context;
	}



	/**
	 * Tasks are cancelled before the document is released, so they stop first; afterwards the
	 * document getters return null and the slide counts return 0.
	 */
	public void destroy() {
		
		cancel();
		
		listeners.clear();
		
		if (this.doc != null) {
			DocumentContext.removeContext(this.doc);
			for (Slide slide : this.doc.getSlides()) {
				slide.dispose();
			}
			this.doc = null;
		}
	}




	public boolean isModified() {
		return modified;
	}




	/**
	 * Keeps the DocumentContext flag in step, writing it only when it differs. This relies on a
	 * context registered for doc, as open() registers one.
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
		
		DocumentContext docContext = DocumentContext.getContext(doc);
		if (modified != docContext.isModified()) {
			docContext.setModified(modified);
		}
	}

	
	public void setModifiedSlide(int id) {
		modifiedSlideId.add(id);
	}
	
	/**
	 * The index is resolved against the current slide order; an index with no slide gives false.
	 * getDocument() must not be null here.
	 */
	public boolean isModifiedSlide(int index) {
		Slide slide = getDocument().getSlide(index);
		return slide == null ? false : modifiedSlideId.contains(slide.getSlideId());
	}

	public void clearModifiedSlideId() {
		modifiedSlideId.clear();
	}
	
	public void setSavingFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public void setSavingAsOverwrite(Boolean isSavingAsOverwrite) {
		this.isSavingOverwrite = isSavingAsOverwrite;
	}
	
	public Boolean getSavingAsOverwrite() {
		return isSavingOverwrite;
	}

	/**
	 * @return file path
	 */
	public String getFilePath() {
		return filePath;
	}



	/**
	 * Only the last name element of filePath, without its directories.
	 */
	public String getFileName() {
		return new File(filePath).getName();
	}

	public String getSavingFilePath() {
		return savingFilePath;
	}

	public String getSavingFileName() {
		return new File(savingFilePath).getName();
	}

	public ShowDoc getDocument() {
		return doc;
	}



	public Throwable getError() {
		return e;
	}



	/**
	 * @return new file or not
	 */
	public boolean isNewFile() {
		return isNewFile;
	}


	/**
	 * @return template file or not
	 */
	public boolean isTemplateFile() {
		return isTemplateFile;
	}

	/**
	 * @return total slide count
	 */
	public int getTotalSlideCount() {
		// In the complete or saving state, every slide is loaded, so the loaded count is the
		// total.
		if (state == STATE_COMPLETE || state == STATE_SAVING) {
			return getLoadedSlideCount();
		}
		return slideCount;
	}
	
	/**
	 * @return loaded slide count
	 */
	public int getLoadedSlideCount() {
		return doc == null ? 0 : doc.getSlideCount();
	}
	
	/**
	 * @param index
	 * @return slide or null
	 */
	public Slide getSlide(int index) {
		Slide slide = null;
		// An index at or past the loaded count gives null, even if the document will hold that
		// slide later.
		if (index < getLoadedSlideCount() && doc != null) {
			slide = doc.getSlide(index);
		}
		return slide;
	}

	/**
	 * @param slideId
	 * @return slide or null
	 */
	public Slide findSlideById(int slideId) {
		return doc == null ? null : doc.getSlideById(slideId);
	}

	/**
	 * @param shapeId
	 * @param slideIndex
	 * @return IShape or null
	 */
	public IShape findShapeById(long shapeId, int slideIndex) {
		Slide slide = getSlide(slideIndex);
		return slide == null ? null : slide.findShapeById(shapeId);
	}
	
	/**
	 * @param index
	 * @return slideId
	 */
	public int convertIndexToSlideId(int index) {
		// Any Throwable, including the one from a null doc, is printed and turns into
		// INVALIDATE_SLIDE_ID.
		int ret = AsyncShowDoc.INVALIDATE_SLIDE_ID;
		try {
			
			Slide slide = doc.getSlide(index);
			if (slide != null) {
				ret = slide.getSlideId();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * @param slideId
	 * @return index
	 */
	public int convertSlideIdToIndex(int slideId) {
		// As in convertIndexToSlideId, a failure or an unknown id gives -1.
		int ret = -1;
		try {
			Slide slide = doc.getSlideById(slideId);
			if (slide != null) {
				ret = doc.getSlideIndex(slide);
			}			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * @param scale
	 * @return slide size, could be zero
	 */
	public Dimension getScaledSlideSize(float scale) {
		// The size stays 0 by 0 until the state reaches STATE_DOCUMENT_READY or any higher value;
		// the error (-1) and canceled (-2) states are below it. The paper size in twips is
		// converted to pixels, then scaled and rounded, so a width of 960 pixels at scale 0.5
		// gives 480.
		Dimension scaledSize = new Dimension(0,0);
		if (state >= STATE_DOCUMENT_READY) {
			Dimension twip = doc.getPageSetup()._paperSize;
			scaledSize.setSize(
					Math.round(ShowUtils.twipToPixel((float)twip.getWidth()) * scale),
					Math.round(ShowUtils.twipToPixel((float)twip.getHeight()) * scale));
		}
		return scaledSize;
	}

	public int getState() {
		return state;
	}



	void setState(int state) {
		setState(state, AsyncShowDoc.INVALIDATE_SLIDE_ID);
	}

	/**
	 * Does nothing at all while doc is null, not even storing the state.
	 * STATE_DOCUMENTCONTEXT_READY is sent to listeners but never stored, so the stored state stays
	 * as before. An event is fired even when the new state equals the old one; only the log line
	 * is skipped then.
	 */
	void setState(int state, int slideIndex) {
		
		if (doc != null) {
			int oldState = this.state;
			int newState = state;
			if (state != STATE_DOCUMENTCONTEXT_READY){
				this.state = state;
			}

			if (newState != oldState) {
				ShowLogger.i("STATE_CHANGED: " + oldState + " --> " + newState);
			}
			
			if (newState == STATE_SLIDE_READY) {
				int loaded = getLoadedSlideCount();
				int total = getTotalSlideCount();
				ShowLogger.i("LOADED_SLIDES: " + loaded + "/" + total);
			}

			StateChangeEvent<Integer> e = new StateChangeEvent<Integer>(this, oldState, newState, slideIndex);
			fireStateChangeEvent(e);
		}
	}



	public boolean isComplete() {
		return state == STATE_COMPLETE;
	}


	
	public boolean isLoading() {
		// Any state not listed counts as loading, so STATE_NULL, STATE_PREPARING,
		// STATE_DOCUMENT_READY, STATE_SLIDE_READY, STATE_PRINTING and STATE_PRINT_SAVING all give
		// true.
		return state != STATE_COMPLETE && state != STATE_ERROR && state != STATE_CANCELED && state != STATE_OUTOFMEMORY && state != STATE_SAVING;
	}

	/**
	 * @param index
	 * @return true if the slide at index is loaded
	 */
	public boolean isEditableState(int index) {
		// This is the same bound that getSlide checks, so an editable index always has a loaded
		// slide.
		return index < getLoadedSlideCount();
	}



	/**
	 * Acts only from STATE_NULL, so a later call after any state change starts no second open
	 * task.
	 */
	public void prepare() {
		if (state == STATE_NULL) {
			openTask = new OpenTask(this);
			OpenHandler openHandler = new OpenHandler(this);
			openTask.addListener(openHandler);
			openTask.execute(session, filePath, Boolean.valueOf(isNewFile), Boolean.valueOf(isTemplateFile), context);
			setState(STATE_PREPARING);
		}
	}



	/**
	 * Opens the document.<br />
	 * <br />
	 * Reads the document from the session and sets up its document context.<br />
	 * <br />
	 */
	public void open() {
		
		// A session is required, because the binary, the reader and the document context all come
		// from it.
		if (session == null) {
			throw new NullPointerException("DocumentSession is null");
		}
		
		// The context is registered before reading, so DocumentContext.getContext below finds it
		// even when reading fails.
		doc = new ShowDoc();
		
		DocumentContext.addContext(doc, session);

		RoBinary binary = session.getBinary();
		try {
			IShowReader reader = ShowReaderFactory.createReader(binary, session);
			
			// forward parsing progress to the open handler
			final OpenHandler openHandler = new OpenHandler(this);
			ShowParserListener l =
				new ShowParserListener() {
					public void slideLoaded(ShowParserEvent evt) {
						openHandler.onProgressUpdate(evt);
					}				
					public void parsePPT(ShowParserEvent evt) {
						openHandler.onProgressUpdate(evt);
					}
			};
			reader.addParserListener(l);
			
			// A read failure is printed and swallowed; doc keeps whatever was parsed, and the
			// context setup below still runs.
			try {
				reader.read(binary, doc);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			try {
				doc.documentProperties = reader.getDocumentProperties();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// set FilePath, newFile, name
		DocumentContext docContext = DocumentContext.getContext(doc);
		
		docContext.setNewFile(false);
		docContext.setFilePath(filePath);
		
		String name = DocumentTitle.getDocumentTitle().getTitleString(3, filePath);
		docContext.setDocumentName(name);

		// for default exporting
		docContext.setFilterType(ShowFileFormat.getDocumentFilterType(filePath, binary));
	}


	/**
	 * Each task is cancelled and its field cleared, so a second call does nothing further.
	 */
	public void cancel() {
		
		if (openTask != null) {
			openTask.cancel(true);
			openTask = null;
		}
		
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}
	}



	/**
	 * Requires STATE_COMPLETE, so a save started while another save is running throws. It replaces
	 * any earlier saveTask reference.
	 */
	public void save(String filePath, boolean keepBackup, Runnable job, Context context) {
		if (state != STATE_COMPLETE) {
			throw new IllegalStateException("The document should be loaded fully to save.");
		}



		saveTask = new SaveTask(session, job, context, this);
		SaveHandler saveHandler = new SaveHandler(this, filePath);
		saveTask.addListener(saveHandler);
		saveTask.execute(doc, filePath, Boolean.valueOf(keepBackup));
		setState(STATE_SAVING);
	}
	/**
	 * Unlike save(), this checks no state and sets none; it always runs without keeping a backup.
	 */
	public void printSave(String filePath, Runnable job, Context context) {
		saveTask = new SaveTask(session, job, context, this);
		PrintSaveHandler saveHandler = new PrintSaveHandler(this, filePath);
		saveTask.addListener(saveHandler);
		saveTask.execute(doc, filePath, Boolean.valueOf(false));
	}



	/**
	 * Duplicates are ignored. The list lock is the same one held while events are fired, so a
	 * change waits for any notification in progress.
	 */
	public void addStateChangeListener(StateChangeListener<Integer> l) {
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
		}
	}

	public void removeStateChangeListener(StateChangeListener<Integer> l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	/**
	 * The size is read once before the loop; null entries are skipped.
	 */
	private void fireStateChangeEvent(StateChangeEvent<Integer> e) {
		synchronized (listeners) {
			// a failing listener stops the notification of the remaining ones
			try {
				for(int size = listeners.size(), i = 0; i < size; i++) {
					StateChangeListener<Integer> l = listeners.get(i);
					if (l != null) {
						l.stateChanged(e);
					}
				}
			} catch (Throwable t) {
			}
		}
	}
	
	/**
	 * Each call returns a new handler bound to this document.
	 */
	public PrintHandler createPrintHandler(){
		return new PrintHandler(this);
	}

}
