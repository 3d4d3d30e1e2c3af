/*
 * Parses a custom geometry element into a DrawingMLCTCustomGeometry2D and gives each of its six
 * child elements (avLst, gdLst, ahLst, cxnLst, rect, pathLst) a dedicated handler once. In picture
 * import the guide lists and connection data are kept as plain collections, and only rect and
 * pathLst reach the model; other imports store every child result on the model. buildShapeContext
 * then feeds the picture data to PresetGeometryBuilder to produce a PictureShapeContext.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.PresetGeometryBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjustHandleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;

import org.xml.sax.Attributes;

public final class CustomGeometryHandler extends TagHandler {

    // 그림(PICTURE) 가져오기에서만 사용
    private Collection gdLstGuides = null;
    /**
     * These collections are taken from child handlers when their elements end; each stays null if
     * its child is absent or the import is not a picture.
     */
    private Collection avLstGuides = null;
    private Collection cxnPoints = null;
    private Collection cxnAngles = null;

    /**
     * One flag per child element: the first occurrence gets a handler and sets its flag, so a
     * repeated element gets null from getNewHandler and is left to the SAX handler's no-op
     * handler.
     */
    private boolean avLstSeen = false;
    private boolean gdLstSeen = false;
    private boolean ahLstSeen = false;
    private boolean cxnLstSeen = false;
    private boolean rectSeen  = false;
    private boolean pathLstSeen = false;

    public CustomGeometryHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);

        this.object = new DrawingMLCTCustomGeometry2D();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final TagHandler getNewHandler(String markerValue) {
        TagHandler handler = null;
        // avLst and gdLst share GeomGuideListHandler; notifyElementEnd tells them apart by the
        // reported element name. Any child name not listed here also gets null.
        if (markerValue.equals("avLst")) {
            if (!avLstSeen) {
                handler = new GeomGuideListHandler(this.getContext());
                handler.setParent(this);
                avLstSeen = true;
            }
        } else if (markerValue.equals("gdLst")) {
            if (!gdLstSeen) {
                handler = new GeomGuideListHandler(this.getContext());
                handler.setParent(this);
                gdLstSeen = true;
            }
        } else if (markerValue.equals("ahLst")) {
            if (!ahLstSeen) {
                handler = new AdjustHandleListHandler(this.getContext());
                handler.setParent(this);
                ahLstSeen = true;
            }
        } else if (markerValue.equals("cxnLst")) {
            if (!cxnLstSeen) {
                handler = new ConnectionSiteListHandler(this.getContext());
                handler.setParent(this);
                cxnLstSeen = true;
            }
        } else if (markerValue.equals("rect")) {
            if (!rectSeen) {
                handler = new GeomRectHandler(this.getContext());
                handler.setParent(this);
                rectSeen = true;
            }
        } else if (markerValue.equals("pathLst")) {
            if (!pathLstSeen) {
                handler = new Path2DListHandler(this.getContext());
                handler.setParent(this);
                pathLstSeen = true;
            }
        }
        return handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void notifyElementEnd(String markerValue, TagHandler self) {
        // The import type decides where results go: picture import keeps collections for
        // PresetGeometryBuilder, and other imports store the parsed model objects.
        if(this.getContext().type == DrawingMLImportContext.Type.PICTURE) {
            if (markerValue.equals("avLst")) {
                avLstGuides = ((GeomGuideListHandler)self).guides;
            } else if (markerValue.equals("gdLst")) {
                gdLstGuides = ((GeomGuideListHandler)self).guides;
            } else if (markerValue.equals("ahLst")) {
                // 그림에서는 조정 핸들을 사용하지 않는다.
            } else if (markerValue.equals("cxnLst")) {
                // Keeps references to the list handler's two lists, which exist here because
                // ConnectionSiteListHandler also creates them only in picture import.
                ConnectionSiteListHandler consiteHandler = (ConnectionSiteListHandler)self;
                cxnPoints = consiteHandler.connectionPoints;
                cxnAngles = consiteHandler.connectionAngles;
            } else if (markerValue.equals("rect")) {
                ((DrawingMLCTCustomGeometry2D) this.object).setRect((DrawingMLCTGeomRect) self.getObject());
            } else if (markerValue.equals("pathLst")) {
                ((DrawingMLCTCustomGeometry2D) this.object)
                        .setPathLst((DrawingMLCTPath2DList) self.getObject());
            }
        } else {
            if (markerValue.equals("avLst")) {
                ((DrawingMLCTCustomGeometry2D) this.object)
                        .setAvLst((DrawingMLCTGeomGuideList) self.getObject());
            } else if (markerValue.equals("gdLst")) {
                ((DrawingMLCTCustomGeometry2D) this.object)
                        .setGdLst((DrawingMLCTGeomGuideList) self.getObject());
            } else if (markerValue.equals("ahLst")) {
                ((DrawingMLCTCustomGeometry2D) this.object)
                        .setAhLst((DrawingMLCTAdjustHandleList) self.getObject());
            } else if (markerValue.equals("cxnLst")) {
                ((DrawingMLCTCustomGeometry2D) this.object)
                        .setCxnLst((DrawingMLCTConnectionSiteList) self.getObject());
            } else if (markerValue.equals("rect")) {
                ((DrawingMLCTCustomGeometry2D) this.object).setRect((DrawingMLCTGeomRect) self.getObject());
            } else if (markerValue.equals("pathLst")) {
                ((DrawingMLCTCustomGeometry2D) this.object).setPathLst((DrawingMLCTPath2DList) self.getObject());
            }
        }
    }

    /**
     * 커스텀 쉐입과 관련된 사용자 정의 정보를 담은 shapeContext를 만든다.
     */
    public final PictureShapeContext buildShapeContext() {

        PictureShapeContext shapeContext = new PictureShapeContext();
        shapeContext.shapeType = 0;

        // Uses the collections gathered in notifyElementEnd, so the element must have ended first;
        // getPathLst() is dereferenced directly, so a pathLst child must have been reported.
        PresetGeometryBuilder builder = new PresetGeometryBuilder(avLstGuides, gdLstGuides,
                ((DrawingMLCTCustomGeometry2D)this.object).getPathLst().iteratePaths(), cxnPoints, cxnAngles, ((DrawingMLCTCustomGeometry2D)this.object).getRect());
        shapeContext.constants = builder.getConstants();
        shapeContext.shapePath = builder.shapePath;
        shapeContext.formulas = builder.getFormulas();
        shapeContext.points = builder.points;
        shapeContext.pathValues = builder.pathValues;

        // Scans every path, and a later path with w or h overwrites the earlier value: paths with
        // w=100 then w=200 give 200, while a later path without w keeps 100.
        long viewW = 0;
        long viewH = 0;

        Iterator paths = ((DrawingMLCTCustomGeometry2D)this.object).getPathLst().iteratePaths();
        while (paths.hasNext()) {
            DrawingMLCTPath2D path = (DrawingMLCTPath2D) paths.next();
            if (path.getW() != null) {
                viewW = path.getW().value;
            }
            if (path.getH() != null) {
                viewH = path.getH().value;
            }
        }

        // A coordinate space is set only when both sizes are non-zero, e.g. w=100 and h=50 give
        // the rectangle (0, 0, 100, 50); otherwise it is null.
        shapeContext.coordinateSpace = (viewW != 0 && viewH != 0) ? new CoordinateSpace(new Rectangle(0, 0, (int)viewW, (int)viewH)) : null;

        // 텍스트 상자 영역이 정의되어 있으면 함께 넘긴다.
        if (builder.textBoxRect != null) {
            // Copied only when the builder produced one, so the context keeps its own value
            // otherwise.
            shapeContext.textBoxRect = builder.textBoxRect;
        }

        return shapeContext;
    }
}
