/*
 * Builds a line-properties model from a DrawingML line element: start reads the w, cap, cmpd and
 * algn attributes into a new DrawingMLCTLineProperties. getNewHandler hands out child handlers for
 * fill, dash, join, head end, tail end and extension list, and notifyElementEnd stores what each
 * child produced. In a picture import, start also creates lineFormat and translates width, cap and
 * compound style into it, and child results then go into lineFormat instead of the model fields.
 * One-shot flags shared between getNewHandler calls keep each child group or element to a single
 * occurrence.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;

import org.xml.sax.Attributes;

/**
 * Parses line properties into a DrawingMLCTLineProperties and, for picture imports, a
 * LineFormatContext.
 */
public final class LinePropertiesHandler extends TagHandler {

    /**
     * Stays null unless start ran in a picture context; the picture branch of notifyElementEnd
     * writes into it, so start must come before any child ends.
     */
    public LineFormatContext lineFormat = null;
    /**
     * Each flag below is set once its child is handed out in getNewHandler and is not cleared in
     * this class, so one handler instance accepts each group or element at most once.
     */
    private boolean fillAdded = false;
    private boolean dashAdded = false;
    private boolean joinAdded = false;
    private boolean headEndAdded = false;
    private boolean tailEndAdded = false;
    private boolean extLstAdded = false;

    public LinePropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    /** {@inheritDoc} */
    @Override
    public final void start(String tag, Attributes atts) {
        super.start(tag, atts);
        
        //<xsd:attribute name="w" type="CT_LineWidth" use="optional"/>
        //<xsd:attribute name="cap" type="CT_LineCap" use="optional"/>
        //<xsd:attribute name="cmpd" type="CT_CompoundLine" use="optional"/>
        //<xsd:attribute name="algn" type="CT_PenAlignment" use="optional"/>
        object = new DrawingMLCTLineProperties();
        // Each attribute is copied only when present, so an absent one leaves its model field as
        // the new object holds it.
        String str = atts.getValue("w");
        if(str != null){
            // Only the width goes through DrawingMLSTLineWidth.parse; cap, cmpd and algn are kept
            // as the raw attribute strings.
            DrawingMLSTLineWidth w = DrawingMLSTLineWidth.parse(str);
            ((DrawingMLCTLineProperties)object).w = w;
        }
        str = atts.getValue("cap");
        if(str != null){
            ((DrawingMLCTLineProperties)object).cap = str;
        }
        str = atts.getValue("cmpd");
        if(str != null){
            ((DrawingMLCTLineProperties)object).cmpd = str;
        }
        str = atts.getValue("algn");
        if(str != null){
            ((DrawingMLCTLineProperties)object).algn = str;
        }
        // The model object is built in every context; only picture imports also get a
        // LineFormatContext converted from it.
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            lineFormat = new LineFormatContext();
            // Without a w attribute getW is null and width keeps its LineFormatContext default.
            if(((DrawingMLCTLineProperties)object).getW() != null){
                DrawingMLSTLineWidth w = ((DrawingMLCTLineProperties)object).getW();
                // Divides by 12700 to give points; for example w="25400" gives 2.0. intValue()
                // drops any fraction before the division.
                lineFormat.width = w.value.value.intValue() / 12700.0;
            }
            str = ((DrawingMLCTLineProperties)object).getCap();
            // Cap codes are flat 2, rnd 0, sq 1; an unknown or missing cap leaves endCapStyle
            // untouched.
            if("flat".equals(str)){
                lineFormat.endCapStyle = 2;
            }else if("rnd".equals(str)){
                lineFormat.endCapStyle = 0;
            }else if("sq".equals(str)){
                lineFormat.endCapStyle = 1;
            }
            str = ((DrawingMLCTLineProperties)object).getCmpd();
            // Compound codes are sng 0, dbl 1, thickThin 2, thinThick 3, tri 4; other values leave
            // compoundStyle as it is.
            if("sng".equals(str)){
                lineFormat.compoundStyle = 0;
            }else if("dbl".equals(str)){
                lineFormat.compoundStyle = 1;
            }else if("thickThin".equals(str)){
                lineFormat.compoundStyle = 2;
            }else if("thinThick".equals(str)){
                lineFormat.compoundStyle = 3;
            }else if("tri".equals(str)){
                lineFormat.compoundStyle = 4;
            }
        }
    }

    /** 
     * {@inheritDoc} 
     * */
    @Override
    public final void notifyElementEnd(String tag, TagHandler handler) {
        // In a picture context child results are converted into lineFormat and these model fields
        // are not set; extLst has no branch here, so its content is not kept.
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            if(tag.equals("_EG_LineFillProperties")){
                // The cast holds because getNewHandler starts only a LineFillHandler under this
                // group name; the same holds for the dash and join branches with their own handler
                // types.
                LineFillHandler h = (LineFillHandler) handler;
                lineFormat.applyFill(h.lineFormat);
            }else if(tag.equals("_EG_LineDashProperties")){
                LineDashHandler h = (LineDashHandler)handler;
                lineFormat.applyDash(h.dashFormat);
            }else if(tag.equals("_EG_LineJoinProperties")){
                LineJoinHandler h = (LineJoinHandler)handler;
                lineFormat.applyJoin(h.joinFormat);
            }else if(tag.equals("headEnd")){
                // A head or tail end with unknown values passes nulls into the line format.
                LineEndHandler h = (LineEndHandler)handler;
                lineFormat.headEndType = h.getArrowType();
                lineFormat.headEndWidth = h.getArrowWidth();
                lineFormat.headEndLength = h.getArrowLength();
            }else if(tag.equals("tailEnd")){
                LineEndHandler h = (LineEndHandler)handler;
                lineFormat.tailEndType = h.getArrowType();
                lineFormat.tailEndWidth = h.getArrowWidth();
                lineFormat.tailEndLength = h.getArrowLength();
            }
        } else {
            // Outside picture imports each child's model object is stored in the field named after
            // its tag; any tag not listed here is ignored.
            if(tag.equals("_EG_LineFillProperties")){
                ((DrawingMLCTLineProperties)object)._EG_LineFillProperties =
                            (DrawingMLEGLineFillProperties) handler.getObject();
            }else if(tag.equals("_EG_LineDashProperties")){
                ((DrawingMLCTLineProperties)object)._EG_LineDashProperties =
                        (DrawingMLEGLineDashProperties) handler.getObject();
            }else if(tag.equals("_EG_LineJoinProperties")){
                ((DrawingMLCTLineProperties)object)._EG_LineJoinProperties =
                        (DrawingMLEGLineJoinProperties) handler.getObject();
            }else if(tag.equals("headEnd")){
                ((DrawingMLCTLineProperties)object).headEnd =
                        (DrawingMLCTLineEndProperties) handler.getObject();
            }else if(tag.equals("tailEnd")){
                ((DrawingMLCTLineProperties)object).tailEnd =
                        (DrawingMLCTLineEndProperties) handler.getObject();
            }else if(tag.equals("extLst")){
                ((DrawingMLCTLineProperties)object).extLst =
                        (DrawingMLCTOfficeArtExtensionList) handler.getObject();
            }
        }
    }

    /**
     * Returns the handler for a child tag, or null when no group or element takes the tag or its
     * slot was already used.
     */
    @Override
    public final TagHandler getNewHandler(String tag) {

        // The fill, dash and join groups are each tried in this order and each accepted only once,
        // so a tag claimed by an earlier group never reaches a later one.
        if (!fillAdded) {
            // A new group handler is made on every call while fill is unclaimed; if its getHandler
            // returns null for this tag, it is discarded and the dash group is tried next.
            LineFillHandler handler2 = new LineFillHandler(getContext());
            TagHandler h = handler2.getHandler(tag);
            if (h != null) {
                handler2.setParent(this);
                // The group is started under its group name so notifyElementEnd can match it by
                // that name.
                handler2.start("_EG_LineFillProperties", null);
                fillAdded = true;
                // The caller receives the group's handler for this tag, not the group handler
                // itself.
                return h;
            }
        }

        if (!dashAdded) {
            LineDashHandler handler2 = new LineDashHandler(getContext());
            TagHandler h = handler2.getHandler(tag);
            if (h != null) {
                handler2.setParent(this);
                handler2.start("_EG_LineDashProperties", null);
                dashAdded = true;
                return h;
            }
        }

        // For example, a second fill tag after fill is claimed skips the fill block and, if dash
        // and join both refuse it, falls through to the element checks below.
        if (!joinAdded) {
            LineJoinHandler handler2 = new LineJoinHandler(getContext());
            TagHandler h = handler2.getHandler(tag);
            if (h != null) {
                handler2.setParent(this);
                handler2.start("_EG_LineJoinProperties", null);
                joinAdded = true;
                return h;
            }
        }
        
        // headEnd, tailEnd and extLst each get one handler; repeats return null.
        TagHandler handler = null;
        
        if(tag.equals("headEnd")){
            if(!headEndAdded){
                headEndAdded = true;
                // headEnd and tailEnd share the LineEndHandler type; notifyElementEnd tells them
                // apart only by tag.
                handler = new LineEndHandler(getContext());
                handler.setParent(this);
            }
        }else if(tag.equals("tailEnd")){
            if(!tailEndAdded){
                tailEndAdded = true;
                handler = new LineEndHandler(getContext());
                handler.setParent(this);
            }
        }else if(tag.equals("extLst")){
            if(!extLstAdded){
                extLstAdded = true;
                handler = new ExtListHandler(getContext());
                handler.setParent(this);
            }
        }
        // Any tag other than headEnd, tailEnd or extLst also yields null here, so it gets no
        // handler from this class.
        return handler;
    }
}
