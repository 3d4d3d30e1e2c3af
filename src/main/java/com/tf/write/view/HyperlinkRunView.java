/*
 * Styled run view that adds a public constructor and one native method,
 * renewHyperlinkFollowedData.
 */
package com.tf.write.view;

public class HyperlinkRunView extends StyledRunView {

  public HyperlinkRunView() {
  }

  public native void renewHyperlinkFollowedData();
}
