/*
 * Collects geometry guides. Start creates an empty guide-list model, and a GuideHandler reads the
 * name and fmla of each gd child. When a guide ends it is appended to the model and, if its
 * formula parses, a name-and-formula entry is appended to guides. The model keeps every gd in
 * document order, while guides keeps only those with a parsed formula, so the two can differ in
 * length.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;

/**
 * avLst, gdLst (CT_GeomGuideList): the guides (gd name fmla) in order, in the model and, parsed,
 * as {@link GuideEntry}s (guides, also named guideList).
 */
public final class GeomGuideListHandler extends TagHandler {

    public Collection guides = new ArrayList();
    /**
     * Refers to the same list object as guides, so an entry added through one name is seen through
     * the other.
     */
    public Collection guideList = guides;

    public GeomGuideListHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTGeomGuideList();
    }

    @Override
    public final TagHandler getNewHandler(String markerValue) {
        // Only gd children are handled; any other child name yields null.
        if (markerValue.equals("gd")) {
            TagHandler h = new GuideHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String markerValue, TagHandler child) {
        if (child instanceof GuideHandler) {
            DrawingMLCTGeomGuide gd = (DrawingMLCTGeomGuide) child.getObject();
            ((DrawingMLCTGeomGuideList) object).gds.add(gd);
            // A gd without fmla is still kept in the model but gives no entry. When
            // DrawingMLFormula.parse returns null, the guide is also left out of guides.
            DrawingMLFormula formula = gd.fmla == null ? null : DrawingMLFormula.parse(gd.fmla);
            if (formula != null) {
                GuideEntry entry = new GuideEntry();
                entry.name = gd.name;
                entry.formula = formula;
                guides.add(entry);
            }
        }
    }

    /** One gd. */
    static final class GuideHandler extends TagHandler {
        GuideHandler(DrawingMLImportContext context) {
            super(context);
        }

        /**
         * Unlike the outer handler, this does not call super.start. It stores name and fmla as
         * given, and each is null when absent.
         */
        @Override
        public final void start(String markerValue, Attributes attributes) {
            DrawingMLCTGeomGuide gd = new DrawingMLCTGeomGuide();
            gd.name = attributes.getValue("name");
            gd.fmla = attributes.getValue("fmla");
            object = gd;
        }
    }
}
