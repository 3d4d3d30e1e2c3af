/*
 * Writes one XML element to a Writer in a fixed order: the opening tag "namespace:tagName", its
 * attributes, child elements, content, then the closing tag, or a self-closing tag with attributes
 * only when singleTag is set. Subclasses supply the attributes by overriding exportAttributes and
 * the children by overriding exportElements, using the exportAttribute overloads, each of which
 * writes nothing for a null value. Nothing at all is written when the exported object is null. An
 * IOException is logged and swallowed, so a failed write can leave a partial element in the
 * writer.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.HexBinary;

import java.io.IOException;
import java.io.Writer;

/**
 * 여는 태그, 속성, 하위 Element, 내용, 닫는 태그 순으로 Element 를 내보내는 공통 Exporter.
 * 웬만하면 이 exporter를 상속해서 각 Element 별로 만들어 주자.
 */
public abstract class AbstractElementExporter extends XmlExporter {

    /**
     * When true, export writes <ns:tag .../> with attributes only, and exportElements and
     * exportContents are not called.
     */
    private boolean singleTag = false;
    
    /**
     * Stores the tag name and namespace prefix that export joins as "namespace:tagName"; singleTag
     * stays false, so the element gets separate opening and closing tags.
     */
    public AbstractElementExporter(String tagName, Object obj, String namespace) {
        super(obj);
        this.tagName=tagName;
        this.namespace=namespace;
    }
    
    public AbstractElementExporter(String tagName, Object obj, String namespace, boolean singleTag) {
        super(obj);
        this.tagName=tagName;
        this.namespace=namespace;
        this.singleTag = singleTag;
    }

    /**
     * Returns without writing when getObject() is null, so the subclass hooks run only with a
     * non-null object. Example: tag "alphaModFix", namespace "a" and one attribute gives
     * <a:alphaModFix amt="..."></a:alphaModFix> on the non-single path.
     */
    public void export(Writer writer) {
        if(getObject()!=null) {
            if(isSingleTag()) {
                try {
                    writer.write("<"+getNamespace()+":"+getTagName());
                    exportAttributes(writer);
                    writer.write("/>");
                } catch (IOException e) {
                    TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
                }
            } else {
                try {
                    writer.write("<"+getNamespace()+":"+getTagName());
                    exportAttributes(writer);
                    // The opening tag is closed before children are written, so exportAttributes
                    // may write only attribute text.
                    writer.write(">");
                    
                    exportElements(writer);
                    exportContents(writer);
                    
                    // Reached only if every earlier write succeeded; an IOException jumps to the
                    // catch and the closing tag is not written.
                    writer.write("</"+getNamespace()+":"+getTagName()+">");
                } catch (IOException e) {
                    TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
                }
            }
        }
    }

    protected boolean isSingleTag() {
        return singleTag;
    }

    protected void exportElements(Writer writer) {  }
    protected void exportAttributes(Writer writer){   }
    
    
    /**
     * The value is passed through toXMLString before being quoted, and the leading space separates
     * it from the tag name or the previous attribute. Example: name "amt", value "50" writes
     * amt="50".
     */
    public final void exportAttribute(Writer writer, String name, String value) {
        if(value!=null) 
            try {
                writer.write(" "+name+"=\""+toXMLString(value)+"\"");
            } catch (IOException e1) {
                TFLog.d(TFLog.Category.DRAWING, e1.getMessage(), e1);
            }
    }
    
    /**
     * Integer, Long and Byte values are written in their decimal toString form without escaping.
     */
    protected final void exportAttribute(Writer writer, String name, Integer value) {
        if(value!=null) 
            try {
                writer.write(" "+name+"=\""+value+"\"");
            } catch (IOException e1) {
                TFLog.d(TFLog.Category.DRAWING, e1.getMessage(), e1);
            }
    }
    
    protected final void exportAttribute(Writer writer, String name, Long value) {
        if(value!=null) 
            try {
                writer.write(" "+name+"=\""+value+"\"");
            } catch (IOException e1) {
                TFLog.d(TFLog.Category.DRAWING, e1.getMessage(), e1);
            }
    }
    
    protected final void exportAttribute(Writer writer, String name, Byte value) {
        if(value!=null) 
            try {
                writer.write(" "+name+"=\""+value+"\"");
            } catch (IOException e1) {
                TFLog.d(TFLog.Category.DRAWING, e1.getMessage(), e1);
            }
    }
    
    /**
     * Boolean values are written as "1" for true and "0" for false, not "true" or "false".
     */
    protected final void exportAttribute(Writer writer, String name, Boolean value) {
        if(value!=null) 
            try {
                writer.write(" "+name+"=\""+(value?"1":"0")+"\"");
            } catch (IOException e1) {
                TFLog.d(TFLog.Category.DRAWING, e1.getMessage(), e1);
            }
    }
    
    /**
     * The attribute value is produced by the given exporter's exportContents between the quotes.
     * Only element.getObject() is checked for null; element itself is dereferenced, so passing
     * null throws NullPointerException.
     */
    protected final void exportAttribute(Writer writer, String name, ContentElementExporter element) {
        if(element.getObject()!=null) 
            try {
                writer.write(" "+name+"=\"");
                element.exportContents(writer);
                writer.write("\"");
            } catch (IOException e1) {
                TFLog.d(TFLog.Category.DRAWING, e1.getMessage(), e1);
            }
    }
    
    /**
     * Writes the HexBinary's value field as it is, without escaping.
     */
    protected final void exportAttribute(Writer writer, String name, HexBinary value) {
        if(value!=null) 
            try {
                writer.write(" "+name+"=\""+value.value+"\"");
            } catch (IOException e1) {
                TFLog.d(TFLog.Category.DRAWING, e1.getMessage(), e1);
            }
    }
    
    /**
     * Uses toString() rather than name(), so an enum that overrides toString controls the written
     * text.
     */
    protected final void exportAttribute(Writer writer, String name, Enum value) {
        if(value!=null) 
            try {
                writer.write(" "+name+"=\""+value.toString()+"\"");
            } catch (IOException e1) {
                TFLog.d(TFLog.Category.DRAWING, e1.getMessage(), e1);
            }
    }
}
