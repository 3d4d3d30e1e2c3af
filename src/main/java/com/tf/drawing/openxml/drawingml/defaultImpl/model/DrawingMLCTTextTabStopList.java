package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.List;

/**
 * CT_TextTabStopList Class {Tab List}
 */
public class DrawingMLCTTextTabStopList extends DrawingMLObject {

	//elements
	public List<DrawingMLCTTextTabStop> tabs = new ArrayList<DrawingMLCTTextTabStop>();
}
