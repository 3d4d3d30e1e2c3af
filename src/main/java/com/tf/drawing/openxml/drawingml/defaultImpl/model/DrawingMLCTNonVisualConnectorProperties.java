package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_NonVisualConnectorProperties Class
 * {Non-Visual Connector Shape Drawing Properties}: the shapes the connector starts and ends at.
 */
public class DrawingMLCTNonVisualConnectorProperties extends DrawingMLObject {

	//elements
	public DrawingMLCTConnection stCxn = null;
	public DrawingMLCTConnection endCxn = null;
}
