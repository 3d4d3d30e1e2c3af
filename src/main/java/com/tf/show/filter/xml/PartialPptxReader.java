/*
 * Loads a PPTX package in stages rather than all at once. load opens the session's cached zip,
 * registers this reader with PartialLoader and has a PartialPptxHandler parse the document,
 * skipping the loadAll pass that the base reader runs. Afterwards, canLoad parses one slide part
 * on request and isReady asks the handler for the slide count. Both report any failure as false
 * instead of throwing, so load must run first to create the handler they cast and use.
 */
package com.tf.show.filter.xml;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.common.util.ContextUtil;
import com.tf.io.CachedZipFile;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.xml.pptximport.PartTypes;
import com.tf.show.filter.xml.pptximport.PartialPptxHandler;
import com.tf.show.util.LoadStrategy;
import com.tf.show.util.PartialLoader;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

/**
 * partial pptx reader
 */
public class PartialPptxReader extends PptxReader implements LoadStrategy {
  /**
   * constructor
   */
  public PartialPptxReader(DocumentSession session) {
    super(session);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void load(final RoBinary input, final ShowDoc pshowDoc) {
    // Set up the storage handler for the input if needed.
    if (!StorageHandlerFactory.isInitialized()) {
      // Only the first load reaches initialize; later loads skip it while the factory reports
      // itself initialized.
      StorageHandlerFactory.initialize(input);
    }
    ContextUtil.prepare(session);
    CachedZipFile zipFile = ContextUtil.get(session).getZipFile();
    // Without a zip file in the prepared context, load stops with code 1006 before any handler is
    // created.
    if (zipFile == null) {
      throw new ShowFilterException(1006);
    }

    // initializing...
    PartialLoader.setHandler(this);
    handler = new PartialPptxHandler(zipFile, session);
    // Listeners are attached before parse, and docProperties is read only after parse has run.
    handler.eventListeners = listener;
    handler.parse(pshowDoc);
    document = handler.docProperties;
  }

  /**
   * {@inheritDoc}
   */
  public final boolean canLoad(final int sheetIndex, final int rowIndex) {
    // Only rowIndex is used, as the slide index; sheetIndex is ignored. Every Throwable, errors
    // included, becomes false, with a stack trace printed only in debug mode.
    try {
      TFLog.d(TFLog.Category.SHOW, "PptxReader.loadSlide.start:" + rowIndex);
      ((PartialPptxHandler)handler).parseSlidePart(rowIndex, PartTypes.SLIDE_RELATIONSHIP_TYPE, PartTypes.SLIDE_CONTENT_TYPE);
      TFLog.d(TFLog.Category.SHOW, "PptxReader.loadSlide.end:" + rowIndex);
      return true;
    }
    catch (Throwable e) {
      if (DebugFlags.isDebug()) {
        e.printStackTrace();
      }
      return false;
    }
  }

  /**
   * {@inheritDoc}
   */
  public final boolean isReady() {
    // The slide count is discarded; true only means the call did not throw.
    try {
      TFLog.d(TFLog.Category.SHOW, "PptxReader.loadLayout.start");
      ((PartialPptxHandler)handler).getSlideCount();
      TFLog.d(TFLog.Category.SHOW, "PptxReader.loadLayout.end");
      return true;
    }
    catch (Throwable e) {
      if (DebugFlags.isDebug()) {
        e.printStackTrace();
      }
      return false;
    }
  }
}
