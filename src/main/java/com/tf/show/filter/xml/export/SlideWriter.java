/*
 * Writes every slide in order and links each one to its layout part. A slide that is still empty
 * is loaded only while it is being written and is unloaded afterwards.
 */
package com.tf.show.filter.xml.export;

import com.tf.show.doc.Layout;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.pptximport.PartTypes;

import java.net.URI;

public final class SlideWriter extends SlideWriterBase {
    
    public SlideWriter(ExportContext context, RelationshipWriter relationships, ShowDoc doc) {
        super(context, relationships, doc);
    }

    @Override
    public final void writeSlides() {

		int offset = doc.getSlideCount() + doc.getLayoutCount() + doc.getMasterCount();
		int setNo = 0;
		
		for (int i = 0; i < doc.getSlideCount(); i++) {

			Slide slide = doc.getSlide(i);
			boolean doUnload = false;
			if(slide.empty) {
				slide.load();
				doUnload = true;
			}

			writeSlide(slide, setNo++);

			// Slides are numbered after all masters and layouts. For example, with 1 master and 3
			// layouts, the first slide gets 5.
			this.relationshipWriter.assignId(doc.getMasterCount() + doc.getLayoutCount() + i + 1, offset);

			if(doUnload) {
				slide.unload();
			}
		}
    }

    @Override
    protected final void writeSlideLayout(Slide slide) {
    	Layout layout = doc.getLayoutOf(slide);
        // The layout part name uses the layout's 1-based position in the document's layout list,
        // so the third layout becomes slideLayout3.
        URI layoutUri = PartUris.xmlPartUri("ppt/slideLayouts", "slideLayout" + (doc.getLayouts().indexOf(layout) + 1));
        this.relationships.addRelationshipOfType(PartTypes.SLIDE_LAYOUT, layoutUri);
    }
}
