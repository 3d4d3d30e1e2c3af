/*
 * PDF document with an underlying source, open/close and page creation.
 */
package com.tf.thinkdroid.common.dex.pdf.jproxy;

public interface IPdfDocument {
    public Object getSource();
    public void open();
    public void close();
    public boolean newPage();
}
