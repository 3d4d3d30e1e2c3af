/*
 * Writes one color-transform child element for a DrawingMLEGColorTransform by dispatching on the
 * name of its wrapped DrawingMLNamedObject. The name both picks the exporter and becomes the tag,
 * and the node's object is cast to the value type that tag uses: positive fixed percentage, fixed
 * percentage, positive percentage, positive fixed angle, angle or percentage. Five names (comp,
 * inv, gray, gamma, invGamma) carry no value and are written as empty elements. A name matching
 * none of the branches writes nothing.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLNamedObject;

import java.io.Writer;

public final class ColorTransformExporter extends ObjectExporter2 {
    public ColorTransformExporter(DrawingMLEGColorTransform obj, String namespace) {
        super(obj, namespace);
    }
    
    /**
     * The node and its name are dereferenced without checks, and the comparisons are
     * case-sensitive. For each name, node.object must be of the class cast in that branch, or the
     * cast throws ClassCastException.
     */
    protected final void exportElements(Writer writer) {
        DrawingMLNamedObject node = ((DrawingMLEGColorTransform) getObject()).getObject(); 
        // tint, shade and alpha share the DrawingMLCTPositiveFixedPercentage type and the same
        // exporter, differing only in the tag string.
        if(node.name.equals("tint")) {
            DrawingMLCTPositiveFixedPercentage obj =
                (DrawingMLCTPositiveFixedPercentage) node.object;
            new PositiveFixedPercentageExporter("tint", obj, getNamespace()).export(writer);
        } else if(node.name.equals("shade")) {
            DrawingMLCTPositiveFixedPercentage obj =
                (DrawingMLCTPositiveFixedPercentage) node.object;
            new PositiveFixedPercentageExporter("shade", obj, getNamespace()).export(writer);
        } else if(node.name.equals("comp")) {
	        // node.object is ignored for comp; EmptyElementExporter gets only the tag and
	        // namespace.
	        new EmptyElementExporter("comp", getNamespace()).export(writer);
        } else if(node.name.equals("inv")) {
	        new EmptyElementExporter("inv", getNamespace()).export(writer);
        } else if(node.name.equals("gray")) {
	        new EmptyElementExporter("gray", getNamespace()).export(writer);
        } else if(node.name.equals("alpha")) {
            DrawingMLCTPositiveFixedPercentage obj =
                (DrawingMLCTPositiveFixedPercentage) node.object;
            new PositiveFixedPercentageExporter("alpha", obj, getNamespace()).export(writer);
        } else if(node.name.equals("alphaOff")) {
            // alphaOff is the only name exported through FixedPercentageExporter.
            DrawingMLCTFixedPercentage obj =
                (DrawingMLCTFixedPercentage) node.object;
            new FixedPercentageExporter("alphaOff", obj, getNamespace()).export(writer);
        } else if(node.name.equals("alphaMod")) {
            // alphaMod uses DrawingMLCTPositivePercentage, the same type as hueMod.
            DrawingMLCTPositivePercentage obj =
                (DrawingMLCTPositivePercentage) node.object;
            new PositivePercentageExporter("alphaMod", obj, getNamespace()).export(writer);
        
        } else if(node.name.equals("hue")) {
            // hue is a DrawingMLCTPositiveFixedAngle, while hueOff below is a plain
            // DrawingMLCTAngle with its own exporter.
            DrawingMLCTPositiveFixedAngle obj =
                (DrawingMLCTPositiveFixedAngle) node.object;
            new PositiveFixedAngleExporter("hue", obj, getNamespace()).export(writer);
        } else if(node.name.equals("hueOff")) {
            DrawingMLCTAngle obj =
                (DrawingMLCTAngle) node.object;
            new AngleExporter("hueOff", obj, getNamespace()).export(writer);
        } else if(node.name.equals("hueMod")) {
            DrawingMLCTPositivePercentage obj =
                (DrawingMLCTPositivePercentage) node.object;
            new PositivePercentageExporter("hueMod", obj, getNamespace()).export(writer);
            
        } else if(node.name.equals("sat")) {
            // sat, satOff and satMod are all cast to DrawingMLCTPercentage, unlike the hue group,
            // which uses three different types.
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("sat", obj, getNamespace()).export(writer);
        } else if(node.name.equals("satOff")) {
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("satOff", obj, getNamespace()).export(writer);
        } else if(node.name.equals("satMod")) {
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("satMod", obj, getNamespace()).export(writer);
            
        } else if(node.name.equals("lum")) {
            // The lum group, and the red, green and blue groups below, follow the same pattern:
            // the base, Off and Mod names all use DrawingMLCTPercentage and PercentageExporter.
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("lum", obj, getNamespace()).export(writer);
        } else if(node.name.equals("lumOff")) {
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("lumOff", obj, getNamespace()).export(writer);
        } else if(node.name.equals("lumMod")) {
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("lumMod", obj, getNamespace()).export(writer);
            
        } else if(node.name.equals("red")) {
            // Each color channel name is passed as the tag, so a name added here must match the
            // tag it should produce.
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("red", obj, getNamespace()).export(writer);
        } else if(node.name.equals("redOff")) {
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("redOff", obj, getNamespace()).export(writer);
        } else if(node.name.equals("redMod")) {
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("redMod", obj, getNamespace()).export(writer);
            
        } else if(node.name.equals("green")) {
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("green", obj, getNamespace()).export(writer);
        } else if(node.name.equals("greenOff")) {
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("greenOff", obj, getNamespace()).export(writer);
        } else if(node.name.equals("greenMod")) {
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("greenMod", obj, getNamespace()).export(writer);
            
        } else if(node.name.equals("blue")) {
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("blue", obj, getNamespace()).export(writer);
        } else if(node.name.equals("blueOff")) {
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("blueOff", obj, getNamespace()).export(writer);
        } else if(node.name.equals("blueMod")) {
            DrawingMLCTPercentage obj =
                (DrawingMLCTPercentage) node.object;
            new PercentageExporter("blueMod", obj, getNamespace()).export(writer);
            
        } else if(node.name.equals("gamma")) {
	        // gamma and invGamma, like comp, inv and gray, ignore node.object and write an empty
	        // element.
	        new EmptyElementExporter("gamma", getNamespace()).export(writer);
        } else if(node.name.equals("invGamma")) {
	        // Last branch; with no trailing else, any unknown name falls through silently.
	        new EmptyElementExporter("invGamma", getNamespace()).export(writer);
        }
    }
}
