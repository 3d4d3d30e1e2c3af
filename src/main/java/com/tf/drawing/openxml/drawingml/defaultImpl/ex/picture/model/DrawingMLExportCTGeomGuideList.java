/*
 * Turns a pool of guide entries into export guide objects on demand. iterateGuides wraps each
 * entry in a DrawingMLExportCTGeomGuide that shares this list's PictureBundle, then returns an
 * iterator over those wrappers.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.GuideEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A Collection of instances of {@link com.tf.drawing.openxml.drawingml.defaultImpl.GuideEntry GuideEntry}
 * is assigned to {@link #guidePool}.
 */
public class DrawingMLExportCTGeomGuideList extends DrawingMLCTGeomGuideList {
    public Collection guidePool = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTGeomGuideList(PictureBundle pb) {
        context = pb;
    }

    @Override
    public final Iterator iterateGuides() {
        ArrayList guides = new ArrayList();
        for (Object object : guidePool) {
            GuideEntry guideEntry = (GuideEntry)object;
            DrawingMLExportCTGeomGuide guide = new DrawingMLExportCTGeomGuide(context);
            guide.guide = guideEntry;
            guides.add(guide);
        }
        return guides.iterator();
    }
}
