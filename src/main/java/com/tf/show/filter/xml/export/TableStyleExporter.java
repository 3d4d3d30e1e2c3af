/*
 * Builds the DrawingML a:tblStyleLst part for a presentation from a TableStyleList and returns it
 * as UTF-8 bytes. Built-in styles are not generated here: for each listed id, the matching XML
 * entry is read from one of two bundled zip resources and copied into the output verbatim. The
 * id's optional-style flag chooses which zip is used. Styles kept in the model as temporary styles
 * are generated element by element, with writeBorder and writeColor handling borders and colours.
 * writeStyles opens the two zips lazily and caches them in fields. toXmlBytes, the only public
 * entry point, closes them after the whole document has been written.
 */
package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.io.xml.XmlSerializerFactory;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.template.TemporaryTableStyle;
import com.tf.show.doc.table.type.STCompoundLine;
import com.tf.show.doc.table.type.STPresetLineDashVal;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class TableStyleExporter {

    /**
     * Creates the temporary files that the bundled style zips are copied into before they can be
     * opened.
     */
    private DocumentSession fileFactory = null;

    /**
     * Zip handles opened on first use by writeStyles, one per resource, and reused for every later
     * style of the same kind. toXmlBytes closes and clears them.
     */
    private ZipFile pptZip = null;
    private ZipFile hanshowZip = null;

    private TableStyleList styleList;

    public TableStyleExporter(DocumentSession f, TableStyleList list) {
        fileFactory = f;
        styleList = list;
    }

    /**
     * Writes the root element with its def attribute, then all styles. The catch only logs, so
     * after a failure the method still returns whatever had reached the byte stream. The zip
     * handles are closed either way.
     */
    public final byte[] toXmlBytes() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            XmlSerializerWrapper serializer = XmlSerializerFactory.create(os);

            serializer.startUtf8Document();

            serializer.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            
            // start a:tblStyleLst
            serializer.startTagWithoutNamespace("a:tblStyleLst"); 
                    
            // write def attribute
            TableStyleIDList idList = styleList.defaultTableStyleID;
            // The default id is wrapped in braces only where they are missing: ABC becomes {ABC},
            // {ABC becomes {ABC}, and {ABC} is kept as is.
            StringBuilder defId = new StringBuilder();
            String defIdStr = idList.getTableStyleID();
            if (!defIdStr.startsWith("{")) {
                defId.append("{");
            }
            defId.append(defIdStr);
            if (!defIdStr.endsWith("}")) {
                defId.append("}");
            }
            serializer.addAttribute("def", defId.toString());
            writeStyles(serializer);
            serializer.endCurrentTag(); // end a:tblStyleLst
            serializer.endDocument();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
        // Both zips are closed here even after an error. The fields are reset to null so that a
        // later call opens fresh handles. A failing close is ignored.
        if (pptZip != null) {
            try {
                pptZip.close();
                pptZip = null;
            } catch (IOException e) {
                // Do nothing.
            } finally {
                pptZip = null;
            }
        }
        if (hanshowZip != null) {
            try {
                hanshowZip.close();
                hanshowZip = null;
            } catch (IOException e) {
                // Do nothing.
            } finally {
                hanshowZip = null;
            }
        }
        return os.toByteArray();
    }

    /**
     * Emits the built-in styles first and the temporary styles after them. Each style sits in its
     * own try block, so a failing style is logged and skipped while the rest are still written.
     */
    private void writeStyles(XmlSerializerWrapper serializer) {
        Iterator<TableStyleIDList> idListIterator = styleList.getTableStyleIDIterator();

        while (idListIterator.hasNext()) {
            TableStyleIDList ids = idListIterator.next();
            try {
                boolean isOptionalStyle = ids.isOptionalStyle();

                // Only the zip that the current style needs is opened. When opening fails, the
                // IOException is caught below and the field stays null, so the next style of the
                // same kind tries to open it again.
                if (isOptionalStyle) {
                    if (hanshowZip == null) {
                        hanshowZip = openStyleZip(isOptionalStyle);
                    }
                } else {
                    if (pptZip == null) {
                        pptZip = openStyleZip(isOptionalStyle);
                    }
                }

                ZipEntry entry;
                
                // The style id itself is used as the entry name inside the zip.
                if (isOptionalStyle) {
                    entry = hanshowZip.getEntry(ids.getTableStyleID());
                } else {
                    entry = pptZip.getEntry(ids.getTableStyleID());
                }
                
                InputStream is;
                
                if (isOptionalStyle) {
                    is = hanshowZip.getInputStream(entry);
                } else {
                    is = pptZip.getInputStream(entry);
                }
                // The entry is read to its end, however many read() calls that takes.
                ByteArrayOutputStream entryBytes = new ByteArrayOutputStream();
                IoUtil.copy(is, entryBytes);
                byte[] bytes = entryBytes.toByteArray();

                // The entry is decoded as UTF-8 and its XML is copied into the output at the
                // current position, inside a:tblStyleLst.
                ShowXmlExport.copyXml(serializer, new String(bytes, "UTF-8"));
                is.close();
            } catch (Exception e) {
                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }

        Iterator<String> temporaryIterator = styleList.getTemporaryTableStyleIDIterator();

        // Generated names count from 1 in iteration order. The counter also advances in the catch,
        // so each style keeps its position number: if the second temporary style fails, the third
        // is still named Table Style 3.
        int styleNum = 1;

        while (temporaryIterator.hasNext()) {
            String id = temporaryIterator.next();
            try {
                serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tblStyle");
                StringBuilder temporaryId = new StringBuilder();

                // The styleId gets the same brace wrapping as the def attribute.
                if (!id.startsWith("{")) {
                    temporaryId.append("{");
                }
                temporaryId.append(id);
                if (!id.endsWith("}")) {
                    temporaryId.append("}");
                }
                serializer.addAttribute("styleId", temporaryId.toString());
                serializer.addAttribute("styleName", "Table Style " + styleNum); //$NON-NLS-1$ //$NON-NLS-2$

                writeTemporaryStyle(serializer, id);
                serializer.endCurrentTag();

                styleNum++;
            } catch (Exception e) {
                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                styleNum++;
            }
        }
    }

    /**
     * Writes the body of one temporary tblStyle: an optional background fillRef and effectRef,
     * then one block per table style element that the style defines. Each element block holds a
     * tcTxStyle and then a tcStyle containing tcBdr borders and a fill, in that order.
     */
    private void writeTemporaryStyle(XmlSerializerWrapper serializer, String styleId) throws IOException {
        TemporaryTableStyle temporaryTableStyle = (TemporaryTableStyle) styleList.getTemporaryTableStyle(styleId);
        Integer backgroundFillRef = temporaryTableStyle.getBackgroundFillRef();
        MSOColor bgColor = temporaryTableStyle.getBackgroundFillColor();

        // The background reference is written only when both its index and its colour are set. If
        // either one is missing, nothing is written.
        if (backgroundFillRef != null && bgColor != null) {
            serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "fillRef");
            serializer.addAttribute("idx", backgroundFillRef.toString());
            writeColor(serializer, bgColor);
            serializer.endCurrentTag();
        }

        Integer backgroundEffectRef = temporaryTableStyle.getBackgroundEffectRef();
        MSOColor beColor = temporaryTableStyle.getBackgroundEffectColor();

        if (backgroundEffectRef != null && beColor != null) {
            serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "effectRef");
            serializer.addAttribute("idx", backgroundEffectRef.toString());
            writeColor(serializer, beColor);
            serializer.endCurrentTag();
        }

        // Elements are visited in the enum's declaration order, which fixes their order in the
        // output. Elements without a context are left out entirely.
        for (TableStyleElement e : TableStyleElement.values()) {
            if (temporaryTableStyle.hasTableStyleContext(e)) {
                serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", e.getName());
                // tcTxStyle is always opened but stays empty when the element has no font context.
                serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tcTxStyle");

                if (temporaryTableStyle.hasFontStyleContext(e)) {
                    SimpleAttributeSet fontStyleContext = temporaryTableStyle.getFontStyleContext(e);

                    // The b and i attributes are added only when set, so a regular font carries
                    // neither.
                    if (TextAttributes.getBold(fontStyleContext)) {
                        serializer.addAttribute("b", "on");
                    }
                    if (TextAttributes.getItalic(fontStyleContext)) {
                        serializer.addAttribute("i", "on");
                    }

                    // The font reference is always the minor font with a fixed scrgbClr of 0,0,0.
                    // The actual text colour follows as a sibling, falling back to
                    // MSOColor.DEFAULT_COLOR when the fill format has none.
                    serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "fontRef");
                    serializer.addAttribute("idx", "minor");
                    serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "scrgbClr");

                    serializer.addAttribute("r", "0");
                    serializer.addAttribute("g", "0");
                    serializer.addAttribute("b", "0");
                    serializer.endCurrentTag();
                    serializer.endCurrentTag();

                    MSOColor msoColor = TextAttributes.getTextFillFormat(fontStyleContext).getColor();
                    writeColor(serializer, msoColor != null ? msoColor : MSOColor.DEFAULT_COLOR);
                }
                serializer.endCurrentTag();

                serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tcStyle");
                serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tcBdr");
                // Borders are written in this fixed order. writeBorder writes nothing for a side
                // whose line context is missing.
                writeBorder(serializer, temporaryTableStyle, e, TableStyleContext.TableStyleBorderType.LeftBorder);
                writeBorder(serializer, temporaryTableStyle, e, TableStyleContext.TableStyleBorderType.RightBorder);
                writeBorder(serializer, temporaryTableStyle, e, TableStyleContext.TableStyleBorderType.TopBorder);
                writeBorder(serializer, temporaryTableStyle, e, TableStyleContext.TableStyleBorderType.BottomBorder);
                writeBorder(serializer, temporaryTableStyle, e,
                        TableStyleContext.TableStyleBorderType.InsideHorizontalBorder);
                writeBorder(serializer, temporaryTableStyle, e,
                        TableStyleContext.TableStyleBorderType.InsideVerticalBorder);
                writeBorder(serializer, temporaryTableStyle, e,
                        TableStyleContext.TableStyleBorderType.TopLefttoBottomRightBorder);
                writeBorder(serializer, temporaryTableStyle, e,
                        TableStyleContext.TableStyleBorderType.TopRighttoBottomLeftBorder);
                serializer.endCurrentTag();

                serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "fill");

                TableStyleContext tableStyleContext = temporaryTableStyle.getTableStyleContext(e);
                Object colorObject = tableStyleContext.getColorObject();

                // Without a colour object, the fill element is written empty.
                if (colorObject != null) {
                    serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "solidFill");

                    // The colour element is opened but not closed in either branch, so the
                    // modifiers below become its children; it is closed after satMod. writeColor
                    // cannot be used here because it closes its element at once.
                    if (colorObject instanceof ColorSchemeKey) {
                        ColorSchemeKey colorSchemeKey = (ColorSchemeKey) colorObject;

                        serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "schemeClr");
                        serializer.addAttribute("val", colorSchemeKey.toString());
                    } else {
                        MSOColor msoColor = (MSOColor) colorObject;

                        // Colour type 8 is written as a scheme colour, with value read as a
                        // ColorSchemeKey ordinal. Every other type becomes srgbClr, with its r, g
                        // and b parts taken from toRGBArray.
                        switch (msoColor.type) {
                        case 8:
                            serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "schemeClr");
                            serializer.addAttribute("val", ColorSchemeKey.fromOrdinal(msoColor.value).toString());
                            break;
                        default:
                            serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "srgbClr");
                            int[] results = MSOColor.toRGBArray(msoColor.getRGB());
                            serializer.addAttribute("r", String.valueOf(results[0]));
                            serializer.addAttribute("g", String.valueOf(results[1]));
                            serializer.addAttribute("b", String.valueOf(results[2]));
                            break;
                        }
                    }

                    Integer alpha = tableStyleContext.alpha;

                    if (alpha != null) {
                        serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "alpha");
                        // The model keeps alpha in thousandths of a percent, as the file does.
                        serializer.addAttribute("val", alpha.toString());
                        serializer.endCurrentTag();
                    }

                    // tint is kept as an Integer and passes through a fraction on the way out:
                    // 50000 becomes 0.5f and is written back as 50000.
                    Float tint = tableStyleContext.tint != null ? Float.valueOf(tableStyleContext.tint.intValue() / 100000f) : null;


                    if (tint != null) {
                        serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tint");
                        serializer.addAttribute("val",
                                Integer.valueOf(Float.valueOf(tint * 100000).intValue()).toString());
                        serializer.endCurrentTag();
                    }

                    // The float modifiers are fractions scaled by 100000 and truncated to an int,
                    // so a shade of 0.75 is written as 75000. Modifiers appear in the order alpha,
                    // tint, shade, lum, lumMod, satMod, each only when set.
                    Float shade = tableStyleContext.getShade();

                    if (shade != null) {
                        serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "shade");
                        serializer.addAttribute("val",
                                Integer.valueOf(Float.valueOf(shade * 100000).intValue()).toString());
                        serializer.endCurrentTag();
                    }

                    Float lum = tableStyleContext.lum;

                    if (lum != null) {
                        serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "lum");
                        serializer.addAttribute("val", Integer.valueOf(Float.valueOf(lum * 100000).intValue())
                                .toString());
                        serializer.endCurrentTag();
                    }

                    Float lumMod = tableStyleContext.lumMod;

                    if (lumMod != null) {
                        serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "lumMod");
                        serializer.addAttribute("val", Integer.valueOf(Float.valueOf(lumMod * 100000).intValue())
                                .toString());
                        serializer.endCurrentTag();
                    }

                    Float satMod = tableStyleContext.satMod;

                    if (satMod != null) {
                        serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "satMod");
                        serializer.addAttribute("val", Integer.valueOf(Float.valueOf(satMod * 100000).intValue())
                                .toString());
                        serializer.endCurrentTag();
                    }

                    serializer.endCurrentTag(); // schemeClr or srgbClr

                    serializer.endCurrentTag(); // solidFill
                }

                // gradient fills are not written
                tableStyleContext.isGradientFillStyle();

                serializer.endCurrentTag(); // fill

                serializer.endCurrentTag(); // tcStyle

                // Closes the element named after the table style element.
                serializer.endCurrentTag();
            }

        }
    }

    /**
     * Writes one border side. A positive lineRef produces an lnRef pointing at a theme line style,
     * with an optional colour. A null, zero or negative lineRef produces an explicit ln with
     * width, compound type, solid fill and dash. The caller has already checked that the style has
     * a context for this element.
     */
    private void writeBorder(XmlSerializerWrapper serializer, TemporaryTableStyle temporaryTableStyle,
            TableStyleElement tableStyleElement, TableStyleContext.TableStyleBorderType borderType)
            throws IOException {

        TableLineContext lineContext = temporaryTableStyle.getTableStyleContext(tableStyleElement)
                .getLineContext(borderType);

        if (lineContext != null) {
            serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", borderType.getName());
            Integer lineRef = lineContext.lineRef;

            if (lineRef != null && lineRef > 0) {
                serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "lnRef");
                serializer.addAttribute("idx", lineRef.toString());

                Object colorObject = lineContext.getLineColorObject();

                if (colorObject != null) {
                    // A ColorSchemeKey is turned into a type-8 MSOColor holding the key's ordinal,
                    // so writeColor emits it as schemeClr. A colour object of any other class is
                    // skipped.
                    if (colorObject instanceof ColorSchemeKey) {
                        ColorSchemeKey colorSchemeKey = (ColorSchemeKey) colorObject;
                        MSOColor msoColor = new MSOColor(0);
                        msoColor.type = 8;
                        msoColor.value = colorSchemeKey.ordinal();
                        writeColor(serializer, msoColor);
                    } else if (colorObject instanceof MSOColor) {
                        writeColor(serializer, (MSOColor) colorObject);
                    }
                }
                serializer.endCurrentTag();
            } else {
                serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "ln");
                // The width is multiplied by 12700, the number of EMUs per point in DrawingML, and
                // truncated: a width of 1.5 gives w="19050".
                serializer.addAttribute("w", String.valueOf(Double.valueOf(lineContext.getLineWidth(null) * 12700.0)
                        .intValue()));

                STCompoundLine compoundLine = lineContext.compoundLine;

                if (compoundLine != null) {
                    serializer.addAttribute("cmpd", compoundLine.getValue());
                }

                // solidFill is always written and stays empty when the line has no colour object.
                serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "solidFill");
                Object colorObject = lineContext.getLineColorObject();

                if (colorObject != null) {
                    if (colorObject instanceof ColorSchemeKey) {
                        ColorSchemeKey colorSchemeKey = (ColorSchemeKey) colorObject;
                        MSOColor msoColor = new MSOColor(0);
                        msoColor.type = 8;
                        msoColor.value = colorSchemeKey.ordinal();
                        writeColor(serializer, msoColor);
                    } else if (colorObject instanceof MSOColor) {
                        writeColor(serializer, (MSOColor) colorObject);
                    }
                }
                serializer.endCurrentTag(); // solid fill

                STPresetLineDashVal lineDashVal = lineContext.getLineDashVal();

                // Solid is treated as the default dash, so prstDash is written only for other dash
                // values.
                if (lineDashVal != null &&lineDashVal != STPresetLineDashVal.Solid) {
                    serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "prstDash");
                    serializer.addAttribute("val",lineDashVal.getValue());
                    serializer.endCurrentTag();
                }

                serializer.endCurrentTag();
            }
            // Closes the side element named by the border type.
            serializer.endCurrentTag();
        }
    }

    /**
     * Writes one complete colour element that is already closed. Type 8 becomes schemeClr, built
     * from the ColorSchemeKey ordinal held in value. Any other type becomes srgbClr with decimal
     * r, g and b.
     */
    private static void writeColor(XmlSerializerWrapper serializer, MSOColor msoColor) throws IOException {
        switch (msoColor.type) {
        case 8:
            serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "schemeClr");
            serializer.addAttribute("val", ColorSchemeKey.fromOrdinal(msoColor.value).toString());
            serializer.endCurrentTag();
            break;
        default:
            serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "srgbClr");
            int[] results = MSOColor.toRGBArray(msoColor.getRGB());
            serializer.addAttribute("r", String.valueOf(results[0]));
            serializer.addAttribute("g", String.valueOf(results[1]));
            serializer.addAttribute("b", String.valueOf(results[2]));
            serializer.endCurrentTag();
            break;
        }
    }

    /**
     * Copies the chosen bundled zip from the classpath into a temporary file and opens it
     * read-only, since ZipFile needs a file. Any failure, including a missing resource, is printed
     * and swallowed, and the streams are closed quietly. The caller then receives an IOException
     * with no message.
     */
    private ZipFile openStyleZip(boolean isOptionalStyle) throws IOException {
        ZipFile ret = null;

        InputStream is = null;
        FileOutputStream fos = null;

        String styleDir = "/com/tf/show/doc/resources/tablestyle/";
        String fileName;

        if (isOptionalStyle) {
            fileName = "tablestyle_hanshow.zip";
        } else {
            fileName = "tablestyle_ppt.zip";
        }

        try {
            is = TableStyleFactory.class.getResourceAsStream(styleDir + fileName);

            // the bundled zip is copied to a temporary file so that it can be opened as a ZipFile
            File temp = fileFactory.createTempFile("examplesuite", "zip");
            fos = new FileOutputStream(temp);
            IoUtil.copy(is, fos);

            ret = new ZipFile(temp, ZipFile.OPEN_READ);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(is);
            IoUtil.closeQuietly(fos);
        }

        if (ret == null) {
            throw new IOException();
        } else {
            return ret;
        }
    }

}
