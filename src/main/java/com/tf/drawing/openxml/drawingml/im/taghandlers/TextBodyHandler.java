/*
 * Builds a DrawingMLCTTextBody from a text body element. start creates the empty model,
 * getNewHandler creates a child handler for bodyPr, lstStyle or p, and notifyElementEnd stores
 * each finished child object into the model. The body properties and the list style each fill a
 * single slot, while paragraphs accumulate.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextListStyle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class TextBodyHandler extends TagHandler {

	/**
	 * Each flag lets only the first bodyPr or lstStyle child get a handler; repeats get null, so
	 * the first occurrence is the one stored.
	 */
	private boolean bodyPrAdded = false;
	private boolean lstStyleAdded = false;

	public TextBodyHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public void start(String namespaceUri, Attributes attributes) {
		super.start(namespaceUri, attributes);

		object = new DrawingMLCTTextBody();
		
	}

	@Override
	public TagHandler getNewHandler(String nodeLocalName) {
		TagHandler returnhandler = null;
		if (nodeLocalName.equals("bodyPr")) {
			if(!bodyPrAdded) {
				TextBodyPropertiesHandler textBodyPropertiesHandler = new TextBodyPropertiesHandler(getContext());
				returnhandler = textBodyPropertiesHandler;
				textBodyPropertiesHandler.setParent(this);
				bodyPrAdded = true;
			}
		} else if (nodeLocalName.equals("lstStyle")) {
			if (!lstStyleAdded) {
				ListStyleHandler listStyleHandler = new ListStyleHandler(getContext());
				returnhandler = listStyleHandler;
				listStyleHandler.setParent(this);
				lstStyleAdded = true;
			}
		} else if (nodeLocalName.equals("p")) {
			// Paragraphs have no flag: every p gets a fresh TextParagraphHandler, and
			// notifyElementEnd appends each one through addP in the order they end, so three p
			// elements yield three paragraphs.
			TextParagraphHandler textParagraphHandler = new TextParagraphHandler(getContext());
			returnhandler = textParagraphHandler;
			textParagraphHandler.setParent(this);
		}
		// Names other than these three reach here as null, and so do repeated bodyPr or lstStyle
		// elements.
		return returnhandler;
	}

	@Override
	public void notifyElementEnd(String nodeLocalname, TagHandler handler) {
		if (nodeLocalname.equals("bodyPr")) {
			((DrawingMLCTTextBody) object).bodyPr = ((DrawingMLCTTextBodyProperties) handler.getObject());
		} else if (nodeLocalname.equals("lstStyle")) {
			((DrawingMLCTTextBody) object).lstStyle = ((DrawingMLCTTextListStyle) handler.getObject());
		} else if (nodeLocalname.equals("p")) {
			((DrawingMLCTTextBody) object).addP((DrawingMLCTTextParagraph) handler.getObject());
		}
	}

}
