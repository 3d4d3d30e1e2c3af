/*
 * Holds the state of one opened text document and implements the Document callbacks. Filter,
 * render, move and search events are forwarded to the attached activity's text view, event handler
 * or find handler. A static field holds the current instance so other screens, such as the
 * bookmark list, can reach it through getApplication. setActivity and setDocumentSessionManager
 * must be called before the callbacks that use them. It also keeps bookmark lists, display flags
 * and scroll and orientation info, and on stop saves the current paragraph index through the
 * session manager.
 */
package com.tf.thinkdroid.textview;

import android.net.Uri;

import com.tf.thinkdroid.ni.AndroidInterface;
import com.tf.thinkdroid.ni.Document;
import com.tf.thinkdroid.ni.Position;

import java.io.File;
import java.util.ArrayList;

public class TxtViewerApplication implements Document {

  private DocumentSessionManager documentSessionManager;

  private AbstractTxtViewerActivity activity;
  private int docId;
  private int loadState;

  private boolean isFullScreenMode;
  private ParagraphScrollInfo paragraphScrollInfo = new ParagraphScrollInfo();
  private OrientationInfo orientationInfo = new OrientationInfo();
  private boolean joinParagraph;

  /**
   * Two lists of paragraph indices; isJoinParagraph decides which one the bookmark screen shows,
   * and clearBookMarks empties both.
   */
  private ArrayList<Integer> bookMarks = new ArrayList<Integer>();
  private ArrayList<Integer> arrangedBookMarks = new ArrayList<Integer>();

  /**
   * The shared current instance, set only through setApplication; it is null until that call.
   */
  static TxtViewerApplication document;

  private String title; 

  /**
   * The constructor is package-private, so only code in this package creates instances.
   */
  TxtViewerApplication() {
  }

  public File createTempFile(String fileName, String ext){
	  return documentSessionManager.createTempFile(fileName, ext);
  }

  public String getFilePath() {
    return documentSessionManager.getFilePath();
  }
  public Uri getUri() {
    return documentSessionManager.getUri();
  }

  public int getDocType() {
    return 6;
  }

  public void setDocId(int id) {
    this.docId = id;
  }

  public int getDocId() {
    return docId;
  }

  public int getLoadState() {
    return loadState;
  }

  public void setLoadState(int state) {
    this.loadState = state;
  }

  public Position getPosition() {
    return null;
  }

  public void setPosition(Position position) {
  }

  //--------------------------------------------------------------------------------------------------//
  //methods from Document
  public void onFilterStarted() {
    // postInvalidate, unlike invalidate, can be called from a non-UI thread to request a redraw.
    activity.getTextView().postInvalidate();
  }

  public void onFiltering(int paragIdx) {
  }

  public void onFilterEnded(boolean result) {
    // Success sets load state 2. Failure sets load state 0, closes the document in the native
    // interface and finishes the activity.
    if (result) {
      this.setLoadState(2);
    } else {
      this.setLoadState(0);
      AndroidInterface.getInstance().close(this);
      activity.finish();
    }

    // This runs in both branches, so the session manager and the activity are told the open ended
    // even after a failed load.
    documentSessionManager.onDocumentOpened();
    activity.onDocumentOpened();
  }

  public void onRendered() {
    activity.getTextViewEventHandler().onRendered();
  }

  public void onMoved() {
    activity.getTextView().postInvalidate();
  }

  public void onMovedBy(float x, float y) {
  }

  //method for find
  public void onTextSearchSucessed() {
    activity.getTextFindHandler().onTextSearchSucceed();
  }

  public void onTextSearchFailed() {
    activity.getTextFindHandler().onTextSearchFailed();
  }

  public void onNextTextSearchItem(boolean flip) {
    activity.getTextFindHandler().onNextTextSearchItem(flip);
  }

  public void onPreviousTextSearchItem(boolean flip) {
    activity.getTextFindHandler().onPreviousTextSearchItem(flip);
  }

  //--------------------------------------------------------------------------------------------------//

  AbstractTxtViewerActivity getActivity() {
    return activity;
  }

  void setActivity(AbstractTxtViewerActivity activity) {
    this.activity = activity;
  }

  public static void setApplication(TxtViewerApplication document) {
    TxtViewerApplication.document = document;
  }

  public static TxtViewerApplication getApplication() {
    return document;
  }

  public DocumentSessionManager getDocumentSessionManager() {
    return documentSessionManager;
  }

  void setDocumentSessionManager(DocumentSessionManager documentSessionManager) {
    this.documentSessionManager = documentSessionManager;
  }

  ParagraphScrollInfo getParagraphScrollInfo() {
    return paragraphScrollInfo;
  }

  void setParagraphScrollInfo(ParagraphScrollInfo paragraphScrollInfo) {
    this.paragraphScrollInfo = paragraphScrollInfo;
  }

  OrientationInfo getOrientationInfo() {
    return orientationInfo;
  }

  void setOrientationInfo(OrientationInfo orientationInfo) {
    this.orientationInfo = orientationInfo;
  }

  boolean isFullScreenMode() {
    return isFullScreenMode;
  }

  void setFullScreenMode(boolean fullScreenMode) {
    this.isFullScreenMode = fullScreenMode;
  }

  public ArrayList<Integer> getBookMarks() {
    // The live list is returned, not a copy, so removals made by callers such as the bookmark
    // screen change this document's state.
    return bookMarks;
  }

  public ArrayList<Integer> getArrangedBookMarks() {
    return arrangedBookMarks;
  }

  public boolean isJoinParagraph() {
    return joinParagraph;
  }

  public void setJoinParagraph(boolean joinParagraph) {
    this.joinParagraph = joinParagraph;
  }

  public void clearBookMarks() {
    bookMarks.clear();
    arrangedBookMarks.clear();
  }

  public int getFontSize() {
    AndroidInterface androidInterface = AndroidInterface.getInstance();
    return androidInterface.getFontSize(this);
  }

  public void onStop(){
    // Nothing is saved when no session manager was set. Otherwise the current paragraph index is
    // stored before the stop is signalled.
    if (documentSessionManager != null) {
      documentSessionManager.setLastParagraphIndex(AndroidInterface.getInstance().getParagraphIndex(this));
      documentSessionManager.onDocumentStopped();
    }
  }

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
