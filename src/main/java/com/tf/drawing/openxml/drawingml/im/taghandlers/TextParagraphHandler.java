/*
 * Builds a DrawingMLCTTextParagraph from a paragraph element. start creates the empty model,
 * getNewHandler picks a child handler for paragraph properties, text runs or end-of-paragraph run
 * properties, and notifyElementEnd stores or appends the finished child objects.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraphProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class TextParagraphHandler extends TagHandler {

	/**
	 * Only the first pPr and the first endParaRPr get a handler; the number of text runs has no
	 * limit.
	 */
	private boolean pPrAdded = false;
	private boolean endParaRPrAdded = false;
	
	public TextParagraphHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public void start(String namespaceUri, Attributes attributes) {
		super.start(namespaceUri, attributes);

		object = new DrawingMLCTTextParagraph();
		
	}

	@Override
	public TagHandler getNewHandler(String nodeLocalName) {
		TagHandler returnhandler = null;
		if (nodeLocalName.equals("pPr") && !pPrAdded) {
			ParagraphPropertiesHandler paragraphPropertiesHandler = new ParagraphPropertiesHandler(getContext());
			returnhandler = paragraphPropertiesHandler;
			paragraphPropertiesHandler.setParent(this);
			pPrAdded = true;
		} else {
			// Every name except a first pPr, including a repeated pPr, is offered to a fresh
			// TextRunHandler. If getHandler recognises it as a run element, the wrapper is started
			// under _EG_TextRun, the name notifyElementEnd uses when it appends the run through
			// addRun.
			TextRunHandler textRunHandler = new TextRunHandler(getContext());
			returnhandler = textRunHandler.getHandler(nodeLocalName);
			if (returnhandler != null) {
				textRunHandler.setParent(this);
				textRunHandler.start("_EG_TextRun", null);
			} else if (nodeLocalName.equals("endParaRPr")) {
				if (!endParaRPrAdded) {
					EndParagraphRunPropsHandler endParagraphRunPropsHandler = new EndParagraphRunPropsHandler(getContext());
					returnhandler = endParagraphRunPropsHandler;
					endParagraphRunPropsHandler.setParent(this);
					endParaRPrAdded = true;
				}
			}
		}
		return returnhandler;
	}

	@Override
	public void notifyElementEnd(String nodeLocalname, TagHandler handler) {
		if (nodeLocalname.equals("pPr")) {
			((DrawingMLCTTextParagraph) object).pPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (nodeLocalname.equals("_EG_TextRun")) {
			((DrawingMLCTTextParagraph) object).addRun((DrawingMLEGTextRun) handler.getObject());
		} else if (nodeLocalname.equals("endParaRPr")) {
			((DrawingMLCTTextParagraph) object).endParaRPr = (DrawingMLCTTextCharacterProperties) handler.getObject();
		}
	}

}
