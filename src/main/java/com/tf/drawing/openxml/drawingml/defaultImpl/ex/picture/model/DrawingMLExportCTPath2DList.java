/*
 * Wraps a parsed path list and hands out each of its paths as an export path, which in turn wraps
 * that path's commands. The wrapped list is assigned after construction and must be set before
 * iteratePaths is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLExportCTPath2DList extends DrawingMLCTPath2DList {

    DrawingMLCTPath2DList path2DList = null;

    /**
     * Picture context
     */
    protected PictureBundle context = null;

    public DrawingMLExportCTPath2DList(PictureBundle context) {
        super();

        this.context = context;
    }

    @Override
    public final Iterator iteratePaths() {
        // Built anew on each call, keeping the source order of the paths.
        ArrayList list = new ArrayList();
        Iterator i = path2DList.iteratePaths();
        while (i.hasNext()) {

            DrawingMLExportCTPath2D exportPath = new DrawingMLExportCTPath2D(context);
            exportPath.path2d = (DrawingMLCTPath2D) i.next();
            list.add(exportPath);
        }
        return list.iterator();
    }

}
