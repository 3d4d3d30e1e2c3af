/*
 * Base exporter for a model object that has no tag of its own: tagName is set to null, and export
 * calls exportBody only when the object is non-null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

/**
 * ELement의 이름이 없는 생성자가 Object만을 가지고 있을 때의 Exporter 
 * 
 */
public class ObjectExporter extends XmlExporter {
    public ObjectExporter(Object obj, String namespace) {
        super(obj);
        this.tagName=null;
        this.namespace=namespace;
    }
    
    public void export(Writer writer) {
        if(getObject()!=null) 
            exportBody(writer);
    }
    
            
    /**
     * Empty by default, so a subclass that does not override it writes nothing.
     */
    protected void exportBody(Writer writer) {
        
    }
}
