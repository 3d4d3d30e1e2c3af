/*
 * RunView subtype adding no members; HyperlinkRunView extends it.
 */
package com.tf.write.view;

public class StyledRunView extends RunView {
  public StyledRunView() {
    super();
  }
}
