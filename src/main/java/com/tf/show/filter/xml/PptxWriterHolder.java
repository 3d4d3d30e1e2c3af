package com.tf.show.filter.xml;

/**
 * Holds a <code>PptXWriter</code> so that it can be handed to the part writers.
 */
public final class PptxWriterHolder {

  /**
   * Contained object
   */
  public final PptXWriter writer;

  /**
   * Constructs a <code>PptxWriterHolder</code>.
   *
   * @param	writer	the writer to hold
   */
  public PptxWriterHolder(PptXWriter writer) {
    // The holder lets part writers reach the writer, including subclasses such as
    // PartialPptxWriter.
    this.writer = writer;
  }
}
