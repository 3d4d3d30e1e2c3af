/*
 * Writes a PPTX for a partially loaded document and picks one of two paths from the binary state
 * of the session's source. When the state is MODIFIED, it writes the app and core parts,
 * relationships and new media through a fresh ExportContext. Otherwise writeUnchanged copies the
 * unchanged parts of the source package, loads further slides when needed, and writes only the app
 * and core parts, new media and the partial part writer's output. Both paths keep the
 * ExportContext in partWriter, where the holder-wrapped writers can reach it, and both end with
 * finish. Both turn failures into IOException, but a CustomIOException passes through as is.
 */
package com.tf.show.filter.xml;

import com.tf.base.TFLog;
import com.tf.common.util.ContextUtil;
import com.tf.io.custom.CustomIOException;
import com.tf.show.common.image.ImageUriRegistry;
import com.tf.show.doc.Slide;
import com.tf.show.filter.BinaryStateChecker;
import com.tf.show.filter.xml.export.AppPartWriter;
import com.tf.show.filter.xml.export.ExportContext;
import com.tf.show.filter.xml.export.NewMediaWriter;
import com.tf.show.filter.xml.export.PartialPptpartWriter;
import com.tf.show.filter.xml.export.RelationshipsWriter;
import com.tf.show.util.PartialLoader;
import com.seltatec.io.DocumentSession;

import lombok.SneakyThrows;

import java.io.IOException;
import java.io.OutputStream;

/**
 * PptxWriter for partial loading
 */
public class PartialPptxWriter extends PptXWriter {
  /**
   * Constructor
   * @param session the document session
   */
  public PartialPptxWriter(DocumentSession session) {
    super(session);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SneakyThrows
  public final void write(OutputStream stream, String encoding, int options) {
    ContextUtil contextUtil = ContextUtil.get(session);
    // Every state other than MODIFIED takes the copy path, including states the checker may add
    // later.
    if (BinaryStateChecker.getState(session, contextUtil.source) == BinaryStateChecker.MODIFIED) {
      try {
        this.partWriter = new ExportContext(stream, options);

        AppPartWriter appPartWriter = new AppPartWriter(partWriter, showDoc);
        appPartWriter.writeApp();
        appPartWriter.writeCore();
        (new RelationshipsWriter(new PptxWriterHolder(this), partWriter, showDoc)).write();
        (new NewMediaWriter(partWriter, showDoc)).write(false);

        // Write out to a output stream
        this.partWriter.finish();

      } catch (Exception ex) {
        TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        // A CustomIOException is rethrown unchanged. Other exceptions become an IOException
        // carrying only the message, so their stack trace survives only in the log call above.
        if (ex instanceof CustomIOException) {
          throw (CustomIOException)ex;
        } else {
          throw new IOException(ex.getMessage());
        }
      } catch (Throwable e) {
        // Errors and other non-Exception throwables land here and are wrapped by message the same
        // way.
        TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        throw new IOException(e.getMessage());
      }
    } else {
      writeUnchanged(stream, encoding, options);
    }
  }

  /**
   * write a file for partial loaded
   * @param stream the target stream
   * @param encoding the name of the charset
   * @param options the write options
   */
  @SneakyThrows
  private void writeUnchanged(OutputStream stream, String encoding, int options) {
    try {
      ImageUriRegistry.markInitialized();
      long start = System.currentTimeMillis();
      this.partWriter = new ExportContext(stream, options);
  
      // copy unchangeable parts
      this.partWriter.packageWriter.session = session;
      // The session is assigned to the package writer just before the copy, so copyUnchangedParts
      // runs with it set.
      this.partWriter.packageWriter.copyUnchangedParts();
      // Timings go to standard output, not to TFLog.
      System.out.println("write.copyUnchangeableParts:" + (System.currentTimeMillis() - start));

      for(int i = 0; i < showDoc.getSlideCount(); i++) {
        Slide slideAt = showDoc.getSlide(i);

        // sourceIndex is zero-based while requiresSlide takes a one-based number, so a slide with
        // source index 0 checks part 1. A slide counts only if it is still marked empty and its
        // part is required.
        boolean needToLoadAllSlide = slideAt.empty && partWriter.requiresSlide(slideAt.sourceIndex+1);
        if (needToLoadAllSlide) {
          // At the first such slide, isLoaded is called once and the scan stops; later slides are
          // not checked.
          PartialLoader.isLoaded();
          break;
        }
      }

      start = System.currentTimeMillis();
      AppPartWriter appPartWriter = new AppPartWriter(partWriter, showDoc);
      appPartWriter.writeApp();
      appPartWriter.writeCore();
      System.out.println("write.appPart:" + (System.currentTimeMillis() - start));
      start = System.currentTimeMillis();
      (new NewMediaWriter(partWriter, showDoc)).write(true);
      System.out.println("write.newMedia:" + (System.currentTimeMillis() - start));
      start = System.currentTimeMillis();
      (new PartialPptpartWriter(new PptxWriterHolder(this), partWriter, showDoc)).write();
      System.out.println("write.partialPptpart:" + (System.currentTimeMillis() - start));

      // Write out to a output stream
      this.partWriter.finish();
    } catch (Exception ex) {
      TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
      if (ex instanceof CustomIOException) {
        throw (CustomIOException)ex;
      } else {
        // Unlike write, this path wraps the original exception as the cause, so its stack trace is
        // kept.
        throw new IOException(ex);
      }
    } catch (Throwable e) {
      TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
      throw new IOException(e);
    }
  }

  /**
   * whether partial or not
   * @return always true
   */
  public final boolean isPartial() {
    return true;
  }
}
