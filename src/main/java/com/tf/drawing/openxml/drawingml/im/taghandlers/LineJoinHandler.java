/*
 * Reads line-join properties. Start creates the model, and JoinHandler reads the first round,
 * bevel or miter child. When that child ends, the join model is stored and turned into a
 * join-style code on joinFormat. Later join children are refused, so the first one in the document
 * wins.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinMiterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinRound;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TagHandlerBase;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import org.xml.sax.Attributes;

/**
 * EG_LineJoinProperties: round, bevel or miter. The join style goes to joinFormat in the codes of
 * {@link com.tf.drawing.LineFormat#JOIN_STYLE} (0 bevel, 1 miter, 2 round).
 */
public final class LineJoinHandler extends TagHandlerBase {

    /**
     * Only joinStyle is set here, once the join child has ended.
     */
    public LineFormatContext joinFormat = new LineFormatContext();
    private boolean joinAdded = false;

    public LineJoinHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLEGLineJoinProperties();
    }

    @Override
    public final TagHandler getNewHandler(String markerValue) {
        // The flag is set before the handler is returned, so a second join element gets null, even
        // one of a different kind.
        if (!joinAdded && (markerValue.equals("round") || markerValue.equals("bevel") || markerValue.equals("miter"))) {
            joinAdded = true;
            TagHandler h = new JoinHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String markerValue, TagHandler child) {
        if (child instanceof JoinHandler) {
            Object join = child.getObject();
            ((DrawingMLEGLineJoinProperties) object).object = join;
            // The join model's class chooses the code: bevel gives 0, round gives 2, and anything
            // else (the miter model) gives 1. For example, a bevel child yields joinStyle 0.
            joinFormat.joinStyle = join instanceof DrawingMLCTLineJoinBevel ? 0 : join instanceof DrawingMLCTLineJoinRound ? 2 : 1;
        }
        // The superclass is notified for every ended child, join or not.
        super.notifyElementEnd(markerValue, child);
    }

    /** round, bevel or miter (with its limit). */
    static final class JoinHandler extends TagHandler {
        JoinHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String markerValue, Attributes attributes) {
            if (markerValue.equals("round")) {
                object = new DrawingMLCTLineJoinRound();
            } else if (markerValue.equals("bevel")) {
                object = new DrawingMLCTLineJoinBevel();
            } else {
                DrawingMLCTLineJoinMiterProperties miter = new DrawingMLCTLineJoinMiterProperties();
                // lim is parsed only when present; without it, the miter's lim field is left
                // untouched.
                String lim = attributes.getValue("lim");
                if (lim != null) {
                    miter.lim = DrawingMLSTPositivePercentage.parse(lim);
                }
                object = miter;
            }
        }
    }
}
