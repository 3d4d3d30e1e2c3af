package com.tf.show.filter.xml;

import com.tf.common.util.ContextUtil;
import com.tf.io.CachedZipFile;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.xml.pptximport.PptxHandler;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

/**
 * <p>Microsoft's PowerPoint File Reader</p>
 */
public class PptxReader extends AbstractShowReader {
  PptxHandler handler;
  DocumentProperties document;

  /**
   * constructor
   */
  public PptxReader(DocumentSession session) {
    super(session);
  }

  /**
   * Reads the document through load; this is the reader interface's entry point.
   */
  @Override
  public void read(RoBinary aDocPptx, ShowDoc aDoc) throws RuntimeException, ShowFilterException {
    load(aDocPptx, aDoc);
  }

  /**
   * {@inheritDoc}
   */
  public void load(final RoBinary input, final ShowDoc showDoc) {
    // Set up the storage handler for the input if needed.
    if (!StorageHandlerFactory.isInitialized()) {
      StorageHandlerFactory.initialize(input);
    }
    ContextUtil contextUtil = ContextUtil.get(this.session);

    // The context is prepared before asking for the zip file, which is null without it and ends in
    // error 1006.
    ContextUtil.prepare(this.session);
    CachedZipFile zipFile = contextUtil.getZipFile();
    if (zipFile == null) {
      throw new ShowFilterException(1006);
    }

    // initializing...
    handler = new PptxHandler(zipFile, session);
    handler.eventListeners = listener;

    handler.parse(showDoc);
    // Properties are taken before loadAll so they are set even if loading the remaining parts
    // throws.
    this.document = handler.docProperties;
    handler.loadAll();
  }

  /**
   * return the document properties
   * @return document properties
   */
  public final DocumentProperties getDocument() {
    return document;
  }

  /**
   * The properties read by load, under the reader interface's name.
   */
  public final DocumentProperties getDocumentProperties() {
    return document;
  }
}
