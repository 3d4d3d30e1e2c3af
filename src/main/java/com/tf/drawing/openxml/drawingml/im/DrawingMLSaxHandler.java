/*
 * Routes SAX callbacks for a DrawingML fragment to a stack of TagHandler objects, one per open
 * element. start picks a handler, by local name at the top level or otherwise by asking the
 * innermost open handler, then starts and pushes it. end finishes the innermost handler and pops
 * it, and character data goes to whichever handler is on top. Top-level handlers hang off
 * parentHandler, which is a RootTagHandler unless setParentHandler replaces it; a replacement
 * affects only handlers created after the call.
 */
package com.tf.drawing.openxml.drawingml.im;

import com.tf.common.openxml.NsHandler;
import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GraphicFrameLocksHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GraphicHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.HyperlinkHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ExtListHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ThemeHandler;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * DrawingML에서 사용하기 위한 SaxHandler.
 */
public class DrawingMLSaxHandler implements NsHandler {

    /**
     * Handlers of the currently open elements, outermost at the bottom and innermost on top; each
     * start pushes exactly one handler and each end pops one, so the size tracks element depth.
     */
    public Stack workingHandlers = new Stack();

    DrawingMLCTOfficeStyleSheet theme = null;

    private DrawingMLImportContext context;

    private TagHandler parentHandler = null;
    PictureShapeContext shapeContext = null;
    /**
     * Handed only to GraphicHandler when graphic is the top-level element; null with the
     * one-argument constructor.
     */
    private TagHandler anyTagHandler =null;

    public DrawingMLSaxHandler(DrawingMLImportContext context) {
        this.context = context;
        parentHandler = new RootTagHandler(this);
    }

    public DrawingMLSaxHandler(DrawingMLImportContext context, TagHandler anyTagHandler) {
        this.context = context;
        this.anyTagHandler = anyTagHandler;
        parentHandler = new RootTagHandler(this);
    }


    /**
     * 최상위 조상 핸들러를 설정함.
     * @param parent
     */
    public void setParentHandler(TagHandler parent) {
        this.parentHandler = parent;
    }

    /**
     * 최상위 조상 핸들러를 기본 값으로 설정함.
     */
    public void setDefaultParentHandler() {
        parentHandler = new RootTagHandler(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start(String uri, String localName, Attributes attributes) {
        TagHandler handler = null;

        // With nothing open the element is top-level and is matched by local name against six
        // known roots; any other name leaves handler null.
        if (workingHandlers.size() == 0) {
            if (localName.equals("theme")) {
                handler = new ThemeHandler(context);
                handler.setParent(parentHandler);
            } else if(localName.equals("graphic")) {
                handler = new GraphicHandler(context, anyTagHandler);
                handler.setParent(parentHandler);
            } else if(localName.equals("extLst")) {
                handler = new ExtListHandler(context);
                handler.setParent(parentHandler);
            } else if(localName.equals("graphicFrameLocks")) {
                handler = new GraphicFrameLocksHandler(context);
                handler.setParent(parentHandler);
            } else if(localName.equals("hlinkClick")) {
                handler = new HyperlinkHandler(context);
                handler.setParent(parentHandler);
            } else if(localName.equals("hlinkHover")) {
                handler = new HyperlinkHandler(context);
                handler.setParent(parentHandler);
            }
        } else {
            handler = ((TagHandler) workingHandlers.lastElement()).getHandler(localName);
        }

        // 처리할 핸들러가 없는 요소는 아무 일도 하지 않는 핸들러로 받는다.
        if (handler == null) {
            // This handler's getNewHandler returns null, so every element below an unclaimed one
            // also gets a no-op handler, and the push below keeps starts and ends balanced.
            handler = new TagHandler(context) {
            };
            handler.setParent(parentHandler);
        }
        handler.start(localName, attributes);

        workingHandlers.push(handler);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void end(String uri, String localName) {
        ((TagHandler) workingHandlers.lastElement()).end(localName);
        // Popped only after end has run, so the handler is still on top while it reports to its
        // parent; the next end then reaches the enclosing element's handler.
        workingHandlers.pop();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void charactersForNsHandler(char[] ch, int start, int length) {

        // Text before the first element or after the last one has no handler to receive it and is
        // dropped.
        if(workingHandlers.empty()) {
            return;
        }

        ((TagHandler) workingHandlers.lastElement()).characters(ch, start, length);
    }

    /**
     * theme을 리턴한다.
     */
    public DrawingMLCTOfficeStyleSheet getResultTheme() {

        return theme;
    }

    public AutoShape getResultShape() {

        return shapeContext.applyTo(new AutoShape());
    }
}
