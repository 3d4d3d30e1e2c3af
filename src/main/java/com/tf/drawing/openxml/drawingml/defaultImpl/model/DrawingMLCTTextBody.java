/*
 * Holds a text body: body properties, a list style, and an ordered list of paragraphs appended
 * through addP and walked through getPs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_TextBody Class
 * {Text Body}
 * 
 * 
 *
 */
public class DrawingMLCTTextBody extends DrawingMLObject {

	//elements
	public DrawingMLCTTextBodyProperties  bodyPr = null;
	public DrawingMLCTTextListStyle 	  lstStyle = null;
	
	private ArrayList ps = new ArrayList();
	/** Constructor */
	public DrawingMLCTTextBody() {
	}
	
  /**
   * The iterator walks the live list, so adding a paragraph during iteration makes its next call
   * throw ConcurrentModificationException.
   */
  public Iterator getPs() {
    return ps.iterator();
  }

  public void addP( DrawingMLCTTextParagraph paragraph ) {
    ps.add(paragraph);
  }
}
