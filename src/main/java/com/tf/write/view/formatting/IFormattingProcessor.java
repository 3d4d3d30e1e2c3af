/*
 * Five methods every formatting processor provides: document load start, page loading, load end,
 * and listener add and remove.
 */
package com.tf.write.view.formatting;

public interface IFormattingProcessor {
  public void startDocumentLoad();
  public void loadSomePages();
  public void endDocumentLoad();
  public void addIFormattingListener(IFormattingListener listener);
  public void removeIFormattingListener(IFormattingListener listener);
}
