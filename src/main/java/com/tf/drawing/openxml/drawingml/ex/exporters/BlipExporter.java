/*
 * Writes a blip element. It writes cstate and the r:embed and r:link relationship attributes, then
 * one child per blip sequence choice in model order, then the extension list.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;

import java.io.Writer;
import java.util.Iterator;

public class BlipExporter extends AbstractElementExporter {

	public BlipExporter(String tagName, DrawingMLCTBlip object, String nameSpace){
		super(tagName, object, nameSpace);
	}

	@Override
	public void exportAttributes(Writer ps) {
		this.exportAttribute(ps, "cstate", ((DrawingMLCTBlip)this.getObject()).getCstate());
		// embed and link are written only when non-null, while cstate is passed to exportAttribute
		// with no check.
		if(((DrawingMLCTBlip)this.getObject()).getEmbed() != null){
			this.exportAttribute(ps, "r:embed", ((DrawingMLCTBlip)this.getObject()).getEmbed());
		}
		if(((DrawingMLCTBlip)this.getObject()).getLink() != null){
			this.exportAttribute(ps, "r:link", ((DrawingMLCTBlip)this.getObject()).getLink());
		}
	}

	@Override
	protected void exportElements(Writer ps) {
		DrawingMLCTBlip blip = (DrawingMLCTBlip)this.getObject();
		Iterator blipSequenceChoices = blip.iterateBlipSequenceChoices();
		// A null iterator means there are no sequence choices: the loop is skipped and only the
		// extension list is written.
		if (blipSequenceChoices != null)
		{
			while (blipSequenceChoices.hasNext())
			{
				new BlipSequenceChoiceExporter(
				                              (DrawingMLCTBlipSequenceChoice) blipSequenceChoices.next(),
				                              this.getNamespace()).export(ps);
			}
		}
		// extLst is written after all sequence choices, so it comes last among the children.
		new ExtensionListExporter("extLst", blip.getExtLst(), this.getNamespace()).export(ps);
	}

}
