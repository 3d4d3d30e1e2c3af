package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * This file is the superclass of all annotations renderers.
 */
// --- [ ANNOTATION ] ---
public abstract class AnnotRenderer {
	PdfAnnot annot;
	
	AnnotRenderer(PdfAnnot annot) {
		this.annot = annot;
	}
	
	/**
	 * Given an annotation, retrieve an instance of the
	 * correct annotation renderer.
	 */
	static AnnotRenderer createInstance(PdfAnnot annot) {
		// Only text box and drawing annotations have renderers; any other type yields null, so
		// callers must check.
		if (annot instanceof PdfTextBoxAnnot) {
			return new TextBoxRenderer(annot);
		}
		else if (annot instanceof PdfDrawingAnnot) {
			return new DrawingRenderer(annot);
		}
		
		// TODO: handle other annotation types...
		return null;
	}
	
	
	/**
	 * This method expects a DataOutputStream and writes PDF code
	 * to that stream. This code will comprise the annotation's 
	 * appearance stream. Subclasses must implement this method. 
	 * 
	 * @param dos
	 * @throws Exception
	 */
	protected abstract void renderAppearanceStream(DataOutputStream dos) throws Exception;
	
	/**
	 * This routine can be implemented by subclasses in order to render
	 * themselves into a vector of <code>RenderObjs</code>  This allows
	 * an annotation to provide information about the rendering operations
	 * for things like color and position without having to parse an 
	 * appearance stream.
	 * 
	 * @param clipRect
	 * @param pageNo
	 * @param onTop
	 * @return a Vector of RenderObjs or <code>null</code>.
	 */
	public abstract Vector<RenderObj> renderToObjects(XYRect clipRect, int pageNo, boolean onTop);
	
	/**
	 * Utility method to be used by the overriding routines.
	 * 
	 * @param clipRect
	 * @return a byte array, or <code>null</code> if rendering failed.
	 */
	public byte[] renderToStream(XYRect clipRect) {
		// Stays null when rendering throws, so callers must treat null as failure rather than an
		// empty stream.
		byte[] bytes = null;
		ByteArrayOutputStream baos;
		DataOutputStream dos;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			renderAppearanceStream(dos);
			// Flush before reading the buffer so bytes still held by the data stream reach the
			// byte array.
			dos.flush();
			dos.close();
			bytes = baos.toByteArray();
		} catch (Exception e) {
		}
		return bytes; 
	}
}
