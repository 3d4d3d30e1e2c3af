package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

/**
 * CT_DashStopList Class {Custom Dash}: its dash stops in order.
 */
public class DrawingMLCTDashStopList extends DrawingMLObject {

	//elements
	public ArrayList dss = new ArrayList();
}
