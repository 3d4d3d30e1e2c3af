/*
 * Gives the import framework what it needs to load a show document: empty ShowDoc instances, a
 * fixed format code, binary state checks and the listener lists. The constructor puts one
 * ShowDocumentImportListener into both the listener list and the callback list, so the same object
 * receives load events by either route. Both error overloads post a load() call on the current
 * document controller to the activity's handler. They then return a DocumentLoadError for the
 * given document and code.
 */
package com.tf.thinkdroid.show;

import com.tf.common.api.Countable;
import com.tf.common.framework.documentloader.DocumentFormat;
import com.tf.common.framework.documentloader.DocumentLoadError;
import com.tf.common.framework.documentloader.ITFDocumentLoader;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.BinaryStateChecker;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.util.ArrayList;
import java.util.List;

public final class ShowDocumentLoader implements ITFDocumentLoader {



  List documentLoadListeners;
  List documentLoadCallbacks;

  @Override
  public final Countable createDocument() {
    return new ShowDoc();
  }

  @Override
  public final int getFormatType() {
    return 304;
  }

  @Override
  public final List getDocumentLoadListeners() {
    return documentLoadListeners;
  }

  @Override
  public final List getDocumentLoadCallbacks() {
    return documentLoadCallbacks;
  }

  @Override
  public final DocumentFormat checkFormat(RoBinary binary, int formatFamilyHint) {
    return null;
  }

  @Override
  public final int checkBinaryState(String path, RoBinary binary, DocumentSession lockingFile) {
    // The checker's enum result is reported as its ordinal, so the number depends on the enum's
    // declaration order.
    return BinaryStateChecker.check(path, lockingFile, binary).ordinal();
  }

  @Override
  public final DocumentLoadError handleDocumentError(Countable doc, String filePath, int errorCode) {

    Integer exceptionCode = 0;


    // The reload runs later on the handler, so it uses whatever controller the holder has at that
    // time, not at the time of the error.
    activity.postToHandler(new Runnable(){
      public void run() {
        activity.getSlideController().getDocumentHolder().documentHolder.load();
      }
    });

    return new DocumentLoadError(exceptionCode.intValue() == 0, doc, errorCode, exceptionCode, null);
  }

  @Override
  public final DocumentLoadError handleDocumentError(Countable doc, int errorCode) {

    Integer exceptionCode = 0;


    activity.postToHandler(new Runnable(){
      public void run() {
        activity.getSlideController().getDocumentHolder().documentHolder.load();
      }
    });

    return new DocumentLoadError(exceptionCode.intValue() == 0, doc, errorCode, exceptionCode, null);
  }


  @Override
  public final String resolvePath(String arg) {
    return arg;
  }

  ShowActivity activity;

  public ShowDocumentLoader(ShowActivity activity) {
    this.activity = activity;

    documentLoadListeners = new ArrayList();
    documentLoadCallbacks = new ArrayList();

    ShowDocumentImportListener step1 = new ShowDocumentImportListener(activity);

    documentLoadListeners.add(step1);
    documentLoadCallbacks.add(step1);
  }

}
