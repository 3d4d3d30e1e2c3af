/*
 * Writes a text character properties model as an XML element through AbstractElementExporter,
 * which receives the element name, the model and the namespace in the constructor and calls
 * exportAttributes and exportElements with the same Writer. This class only decides which model
 * fields become attributes and which nested models become child elements. Each nested model is
 * handed to its own exporter, built with this element's namespace, so a whole run-property subtree
 * is written in one pass.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;

import java.io.Writer;

/**
 * an exporter of CT_TextCharacterProperties
 *
 */
public final class TextCharacterPropertiesExporter extends AbstractElementExporter {

    /**
     * The caller supplies the element name because this model is written as rPr, endParaRPr or
     * defRPr by other exporters in this package.
     */
    public TextCharacterPropertiesExporter(String elementName,
            DrawingMLCTTextCharacterProperties target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportAttributes(Writer out) {
        // Fields with no null check here are passed straight to exportAttribute, so the handling
        // of an absent value is left to that method.
        exportAttribute(out, "kumimoji", ((DrawingMLCTTextCharacterProperties)getObject()).kumimoji);
        if(((DrawingMLCTTextCharacterProperties)getObject()).lang != null){
            exportAttribute(out, "lang", ((DrawingMLCTTextCharacterProperties)getObject()).lang);
        }
        if(((DrawingMLCTTextCharacterProperties)getObject()).altLang != null){
            exportAttribute(out, "altLang", ((DrawingMLCTTextCharacterProperties)getObject()).altLang);
        }
        if(((DrawingMLCTTextCharacterProperties)getObject()).sz != null){
            // sz, kern, spc and baseline are wrapper objects; the null test comes first because
            // their inner .value is read, and only that unwrapped value is written.
            exportAttribute(out, "sz", ((DrawingMLCTTextCharacterProperties)getObject()).sz.value);
        }
        exportAttribute(out, "b", ((DrawingMLCTTextCharacterProperties)getObject()).b);
        exportAttribute(out, "i", ((DrawingMLCTTextCharacterProperties)getObject()).i);
        exportAttribute(out, "u", ((DrawingMLCTTextCharacterProperties)getObject()).u);
        exportAttribute(out, "strike", ((DrawingMLCTTextCharacterProperties)getObject()).strike);
        if(((DrawingMLCTTextCharacterProperties)getObject()).kern != null){
            exportAttribute(out, "kern", ((DrawingMLCTTextCharacterProperties)getObject()).kern.value);
        }
        exportAttribute(out, "cap", ((DrawingMLCTTextCharacterProperties)getObject()).cap);
        if(((DrawingMLCTTextCharacterProperties)getObject()).spc != null){
            exportAttribute(out, "spc", ((DrawingMLCTTextCharacterProperties)getObject()).spc.value);
        }
        exportAttribute(out, "normalizeH", ((DrawingMLCTTextCharacterProperties)getObject()).normalizeH);
        if(((DrawingMLCTTextCharacterProperties)getObject()).baseline != null){
            exportAttribute(out, "baseline", ((DrawingMLCTTextCharacterProperties)getObject()).baseline.value);
        }
        exportAttribute(out, "noProof", ((DrawingMLCTTextCharacterProperties)getObject()).noProof);
        exportAttribute(out, "dirty", ((DrawingMLCTTextCharacterProperties)getObject()).dirty);
        exportAttribute(out, "err", ((DrawingMLCTTextCharacterProperties)getObject()).err);
        exportAttribute(out, "smtClean", ((DrawingMLCTTextCharacterProperties)getObject()).smtClean);
        exportAttribute(out, "smtId", ((DrawingMLCTTextCharacterProperties)getObject()).smtId);
        exportAttribute(out, "bmk", ((DrawingMLCTTextCharacterProperties)getObject()).bmk);
    }

    @Override
    protected final void exportElements(Writer out) {
        // Each child exporter writes to the same Writer in turn, so this call order is the order
        // of children in the output; moving a line reorders the XML.
        new LinePropertiesExporter("ln", ((DrawingMLCTTextCharacterProperties)getObject()).ln, getNamespace()).export(out);
        // The group fields, named with the _EG_ prefix, go to exporters that are given no element
        // name here, unlike the named children around them.
        new FillPropertiesExporter(((DrawingMLCTTextCharacterProperties)getObject())._EG_FillProperties, getNamespace()).export(out);
        new EffectPropertiesExporter(((DrawingMLCTTextCharacterProperties)getObject())._EG_EffectProperties, getNamespace()).export(out);
        new ColorExporter("highlight", ((DrawingMLCTTextCharacterProperties)getObject()).highlight, getNamespace()).export(out);
        new UnderlineLineExporter(((DrawingMLCTTextCharacterProperties)getObject())._EG_TextUnderlineLine, getNamespace()).export(out);
        new UnderlineFillExporter(((DrawingMLCTTextCharacterProperties)getObject())._EG_TextUnderlineFill, getNamespace()).export(out);
        // One TextFontExporter class serves the four font slots; only the element name passed in
        // differs.
        new TextFontExporter("latin", ((DrawingMLCTTextCharacterProperties)getObject()).latin, getNamespace()).export(out);
        new TextFontExporter("ea", ((DrawingMLCTTextCharacterProperties)getObject()).ea, getNamespace()).export(out);
        new TextFontExporter("cs", ((DrawingMLCTTextCharacterProperties)getObject()).cs, getNamespace()).export(out);
        new TextFontExporter("sym", ((DrawingMLCTTextCharacterProperties)getObject()).sym, getNamespace()).export(out);
        new HyperlinkExporter("hlinkClick", ((DrawingMLCTTextCharacterProperties)getObject()).hlinkClick, getNamespace()).export(out);
        new HyperlinkExporter("hlinkMouseOver", ((DrawingMLCTTextCharacterProperties)getObject()).hlinkMouseOver, getNamespace()).export(out);
        new ExtensionListExporter("extLst", ((DrawingMLCTTextCharacterProperties)getObject()).extLst, getNamespace()).export(out);
    }

}
