package com.tf.show.filter.xml;

import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.custom.CustomIOException;
import com.tf.io.native_.NativeOutputStream;
import com.tf.show.filter.AbstractShowWriter;
import com.tf.show.filter.xml.export.AppPartWriter;
import com.tf.show.filter.xml.export.ExportContext;
import com.tf.show.filter.xml.export.NewMediaWriter;
import com.tf.show.filter.xml.export.RelationshipsWriter;
import com.tf.show.util.PartialLoader;
import com.seltatec.io.DocumentSession;

import lombok.SneakyThrows;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>Microsoft's powerpoint file writer</p>
 */
public class PptXWriter extends AbstractShowWriter {

  ExportContext partWriter;

  /**
   * Constructs a <code>PptXWriter</code>.
   *
   * @param	session			the document session
   */
  public PptXWriter(DocumentSession session) {
    super(session);
  }

  /**
   * The writer interface's entry point; the second argument is the encryptPassword parameter of
   * IShowWriter and, like the encoding, is not used by the writing itself.
   */
  @Override
  public void write(NativeOutputStream outputStream, String path, int nDocType) throws RuntimeException, IOException {
    write((OutputStream) outputStream, path, nDocType);
  }

  /**
   * Writes to a stream.
   *
   * @param	out				a stream
   * @param	encoding		the name of certain <code>Charset</code>
   * @param options			the write options
   */
  @SneakyThrows
  public void write(OutputStream out, String encoding, int options) {
    try {
      // When the context reports a count, remaining slides are loaded first so no slide is written
      // unparsed.
      if(DocumentContext.get(this.showDoc).count()){
        PartialLoader.isLoaded();
      }
      this.partWriter = new ExportContext(out, options);

      AppPartWriter appPartWriter = new AppPartWriter(partWriter, showDoc);
      appPartWriter.writeApp();
      appPartWriter.writeCore();
      (new NewMediaWriter(partWriter, showDoc)).write(false);
      (new RelationshipsWriter(new PptxWriterHolder(this), partWriter, showDoc)).write();
      
      // finish writes the collected parts to the stream, so it must come after every part writer
      // has run.
      this.partWriter.finish();

    } catch (Exception ex) {
      TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
      if (ex instanceof CustomIOException) {
        throw (CustomIOException)ex;
      } else {
        // Unlike the partial writer, the wrapped IOException keeps the original exception as its
        // cause.
        throw new IOException(ex);
      }
    } catch (Throwable e) {
      TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
      throw new IOException(e);
    }
  }
}
