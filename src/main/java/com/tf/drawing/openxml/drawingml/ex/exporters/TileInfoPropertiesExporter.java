/*
 * Writes tile settings as attributes only: the offsets tx and ty, the scales sx and sy, and the
 * flip and algn fields. It does not override exportElements.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;

import java.io.Writer;

/**
 * an exporter of CT_TileInfoProperties
 *
 */
public final class TileInfoPropertiesExporter extends AbstractElementExporter {

    public TileInfoPropertiesExporter(String elementName,
            DrawingMLCTTileInfoProperties target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportAttributes(Writer out) {
        // The four numeric fields are wrappers; each is null-checked and only its inner value is
        // written, so an unset offset or scale leaves that attribute out.
        if(((DrawingMLCTTileInfoProperties)getObject()).tx != null){
            exportAttribute(out, "tx", ((DrawingMLCTTileInfoProperties)getObject()).tx.value);
        }
        if(((DrawingMLCTTileInfoProperties)getObject()).ty != null){
            exportAttribute(out, "ty", ((DrawingMLCTTileInfoProperties)getObject()).ty.value);
        }
        if(((DrawingMLCTTileInfoProperties)getObject()).sx != null){
            exportAttribute(out, "sx", ((DrawingMLCTTileInfoProperties)getObject()).sx.value);
        }
        if(((DrawingMLCTTileInfoProperties)getObject()).sy != null){
            exportAttribute(out, "sy", ((DrawingMLCTTileInfoProperties)getObject()).sy.value);
        }
        // flip and algn have no null check and go straight to exportAttribute, which decides how
        // an absent value is handled.
        exportAttribute(out, "flip", ((DrawingMLCTTileInfoProperties)getObject()).flip);
        exportAttribute(out, "algn", ((DrawingMLCTTileInfoProperties)getObject()).algn);
    }

}
