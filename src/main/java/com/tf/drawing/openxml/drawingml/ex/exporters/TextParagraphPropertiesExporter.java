/*
 * Writes paragraph properties: margins, level, indent, default tab size and a set of flags as
 * attributes, then spacing, bullet, tab list, default run and extension children. The same class
 * writes pPr in paragraphs and fields and defPPr and lvl1pPr to lvl9pPr in list styles, with the
 * element name chosen by the caller. Children come from one delegated exporter per field, each
 * writing to the same Writer in the order called.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraphProperties;

import java.io.Writer;

/**
 * an exporter of CT_TextParagraphProperties
 *
 */
public final class TextParagraphPropertiesExporter extends AbstractElementExporter {

    public TextParagraphPropertiesExporter(String elementName,
            DrawingMLCTTextParagraphProperties target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportAttributes(Writer out) {
        // marL, marR and indent are wrapped twice and read through value.value, while lvl and
        // defTabSz need one .value; each is null-checked, so an absent field writes no attribute.
        if(((DrawingMLCTTextParagraphProperties)getObject()).marL != null){
            exportAttribute(out, "marL", ((DrawingMLCTTextParagraphProperties)getObject()).marL.value.value);
        }
        if(((DrawingMLCTTextParagraphProperties)getObject()).marR != null){
            exportAttribute(out, "marR", ((DrawingMLCTTextParagraphProperties)getObject()).marR.value.value);
        }
        if(((DrawingMLCTTextParagraphProperties)getObject()).lvl != null){
            exportAttribute(out, "lvl", ((DrawingMLCTTextParagraphProperties)getObject()).lvl.value);
        }
        if(((DrawingMLCTTextParagraphProperties)getObject()).indent != null){
            exportAttribute(out, "indent", ((DrawingMLCTTextParagraphProperties)getObject()).indent.value.value);
        }
        if(((DrawingMLCTTextParagraphProperties)getObject()).defTabSz != null){
            exportAttribute(out, "defTabSz", ((DrawingMLCTTextParagraphProperties)getObject()).defTabSz.value);
        }
        // The remaining fields are passed unchecked, so whether a null one produces output is
        // decided by exportAttribute.
        exportAttribute(out, "algn", ((DrawingMLCTTextParagraphProperties)getObject()).algn);
        exportAttribute(out, "rtl", ((DrawingMLCTTextParagraphProperties)getObject()).rtl);
        exportAttribute(out, "eaLnBrk", ((DrawingMLCTTextParagraphProperties)getObject()).eaLnBrk);
        exportAttribute(out, "fontAlgn", ((DrawingMLCTTextParagraphProperties)getObject()).fontAlgn);
        exportAttribute(out, "latinLnBrk", ((DrawingMLCTTextParagraphProperties)getObject()).latinLnBrk);
        exportAttribute(out, "hangingPunct", ((DrawingMLCTTextParagraphProperties)getObject()).hangingPunct);
    }

    @Override
    protected final void exportElements(Writer out) {
        // One TextSpacingExporter class handles line spacing and spacing before and after; only
        // the element name differs.
        new TextSpacingExporter("lnSpc", ((DrawingMLCTTextParagraphProperties)getObject()).lnSpc, getNamespace()).export(out);
        new TextSpacingExporter("spcBef", ((DrawingMLCTTextParagraphProperties)getObject()).spcBef, getNamespace()).export(out);
        new TextSpacingExporter("spcAft", ((DrawingMLCTTextParagraphProperties)getObject()).spcAft, getNamespace()).export(out);
        // The four bullet groups go to exporters without an element name and are called before
        // tabLst and defRPr, so bullet output precedes the tab list.
        new BulletColorExporter(((DrawingMLCTTextParagraphProperties)getObject())._EG_TextBulletColor, getNamespace()).export(out);
        new BulletSizeExporter(((DrawingMLCTTextParagraphProperties)getObject())._EG_TextBulletSize, getNamespace()).export(out);
        new BulletTypefaceExporter(((DrawingMLCTTextParagraphProperties)getObject())._EG_TextBulletTypeface, getNamespace()).export(out);
        new BulletExporter(((DrawingMLCTTextParagraphProperties)getObject())._EG_TextBullet, getNamespace()).export(out);
        new TextTabStopListExporter("tabLst", ((DrawingMLCTTextParagraphProperties)getObject()).tabLst, getNamespace()).export(out);
        new TextCharacterPropertiesExporter("defRPr", ((DrawingMLCTTextParagraphProperties)getObject()).defRPr, getNamespace()).export(out);
        new ExtensionListExporter("extLst", ((DrawingMLCTTextParagraphProperties)getObject()).extLst, getNamespace()).export(out);
    }

}
