/*
 * Writes a reflection effect element made only of attributes, in a fixed order that follows the
 * calls. Twelve of them are each left out when their getter returns null. The last two, algn and
 * rotWithShape, are passed to exportAttribute on every call with whatever their getters return.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;

import java.io.Writer;

public final class ReflectionEffectExporter extends AbstractElementExporter
{
    public ReflectionEffectExporter(String nodeName, DrawingMLCTReflectionEffect effect, String namespace)
    {
        super(nodeName, effect, namespace);
    }

    @Override
    protected final void exportAttributes(Writer writer)
    {
        // blurRad, dist, sx and sy are unwrapped once through value. The other guarded attributes
        // need two levels, because their getter returns a wrapper whose value field holds a
        // further wrapper.
        if(((DrawingMLCTReflectionEffect)getObject()).getBlurRad() != null)
        {
            exportAttribute(writer, "blurRad", ((DrawingMLCTReflectionEffect)getObject()).getBlurRad().value);
        }
        
        // stA, stPos, endA and endPos all take the two-level path, writing value.value.
        if(((DrawingMLCTReflectionEffect)getObject()).getStA() != null)
        {
            exportAttribute(writer, "stA", ((DrawingMLCTReflectionEffect)getObject()).getStA().value.value);
        }
        
        if(((DrawingMLCTReflectionEffect)getObject()).getStPos() != null)
        {
            exportAttribute(writer, "stPos", ((DrawingMLCTReflectionEffect)getObject()).getStPos().value.value);
        }
        
        if(((DrawingMLCTReflectionEffect)getObject()).getEndA() != null)
        {
            exportAttribute(writer, "endA", ((DrawingMLCTReflectionEffect)getObject()).getEndA().value.value);
        }
        
        if(((DrawingMLCTReflectionEffect)getObject()).getEndPos() != null)
        {
            exportAttribute(writer, "endPos", ((DrawingMLCTReflectionEffect)getObject()).getEndPos().value.value);
        }
        
        if(((DrawingMLCTReflectionEffect)getObject()).getDist() != null)
        {
            exportAttribute(writer, "dist", ((DrawingMLCTReflectionEffect)getObject()).getDist().value);
        }
        
        // dir and fadeDir are unwrapped twice like the percentages above, while dist just before
        // them needs only one level.
        if(((DrawingMLCTReflectionEffect)getObject()).getDir() != null)
        {
            exportAttribute(writer, "dir", ((DrawingMLCTReflectionEffect)getObject()).getDir().value.value);
        }
        
        if(((DrawingMLCTReflectionEffect)getObject()).getFadeDir() != null)
        {
            exportAttribute(writer, "fadeDir", ((DrawingMLCTReflectionEffect)getObject()).getFadeDir().value.value);
        }
        
        if(((DrawingMLCTReflectionEffect)getObject()).getSx() != null)
        {
            exportAttribute(writer, "sx", ((DrawingMLCTReflectionEffect)getObject()).getSx().value);
        }
        
        if(((DrawingMLCTReflectionEffect)getObject()).getSy() != null)
        {
            exportAttribute(writer, "sy", ((DrawingMLCTReflectionEffect)getObject()).getSy().value);
        }
        
        // kx and ky also go two levels deep, unlike sx and sy just above.
        if(((DrawingMLCTReflectionEffect)getObject()).getKx() != null)
        {
            exportAttribute(writer, "kx", ((DrawingMLCTReflectionEffect)getObject()).getKx().value.value);
        }
        
        if(((DrawingMLCTReflectionEffect)getObject()).getKy() != null)
        {
            exportAttribute(writer, "ky", ((DrawingMLCTReflectionEffect)getObject()).getKy().value.value);
        }
        
        // algn and rotWithShape have no null guard and always come last, after every optional
        // attribute.
        exportAttribute(writer, "algn", ((DrawingMLCTReflectionEffect)getObject()).getAlgn());
        exportAttribute(writer, "rotWithShape", ((DrawingMLCTReflectionEffect)getObject()).getRotWithShape());
    }
}
