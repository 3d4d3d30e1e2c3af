/*
 * Writes the inner content of a text-properties element: body properties, an empty list style, and
 * one paragraph. The paragraph carries default run properties and then either a single text run or
 * an end-of-paragraph marker. The element name is stored in the inherited name field. Font name,
 * size, style and colour come from the workbook style set. A passed font record takes precedence
 * over the main-axes font, which takes precedence over workbook font 0.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartAxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.rec.AxisIndexRecord;
import com.tf.cvchart.doc.rec.TitleRecord;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.cvcalc.filter.util.CalcXmlUtils;

import java.io.PrintWriter;

public class CalcDrawingChartTextPropertiesExporter extends ChartPartExporter{

    private Sheet sheet;
    private TitleRecord text;
    private AxisIndexRecord font;

    public CalcDrawingChartTextPropertiesExporter(String name, TitleRecord text, AxisIndexRecord font, Sheet sheet, ChartDocument chartDoc, AxisSet axesSet, PrintWriter pw)
    {
        super(chartDoc, axesSet, pw);
        this.font = font;
        this.sheet = sheet;
        this.text = text;

        this.name = name;
    }

    @Override
    protected void writePartElement() {
        writeTextProperties();
    }

    protected void writeTextProperties() {
        String fontName;
        int fontSize;
        int bold, italic;
        String underline;
        String strike;

        FontDescriptor descriptor;

        ChartAxisSet mainAxes = getChartDoc().mainAxes;

        // The base font is the main axes' font index when the record chain exists; otherwise it is
        // workbook font 0.
        if (mainAxes != null && mainAxes.axisInfo != null && mainAxes.axisInfo.dataInfo != null) {
            AxisIndexRecord axisRecord = mainAxes.axisInfo.dataInfo;
            descriptor = sheet.getWorkbook().styleSet.getFont(axisRecord.fontIndex);
        }
        else {
            descriptor = sheet.getWorkbook().styleSet.getFont(0);
        }

        fontName = descriptor.fontName;
        // The rounded point size is scaled by 100, so a 12-point font is written as sz="1200".
        fontSize = descriptor.getRoundedSize() * 100;
        String fontColor = XlsxWriteUtil.getStrColorForRGB(sheet.getWorkbook().getFormatTable().getColor(descriptor.color).getRGB());

        // A non-null font record replaces name, size and colour. Bold, italic, underline and
        // strike below are read from whichever descriptor ends up chosen.
        if (font != null) {
            short idx = font.fontIndex;

            descriptor = sheet.getWorkbook().styleSet.getFont(idx);
            fontName = descriptor.fontName;
            fontSize = descriptor.getRoundedSize() * 100;
            fontColor = XlsxWriteUtil.getStrColorForRGB(sheet.getWorkbook().getFormatTable().getColor(descriptor.color).getRGB());
        }

        bold = (descriptor.isBold()) ? 1 : 0;
        italic = (descriptor.isItalic()) ? 1 : 0;

        // Underline codes 1 and 2 map to single and double; 0 and any other code map to none.
        switch (descriptor.getUnderline()) {
        case 0:
            underline = "none";
            break;
        case 1:
            underline = "sng";
            break;
        case 2:
            underline = "dbl";
            break;
        default:
            underline = "none";
            break;
        }

        strike = (descriptor.isStrikethrough()) ? "sngStrike" : "noStrike";

        /*
         * <c:txPr>
         * <a:bodyPr rot="0" vert="horz"/>
         * <a:lstStyle/>
         * <a:p>
         * <a:pPr>
         * <a:defRPr sz="1200" b="0" i="0" u="none" strike="noStrike"
         * baseline="0">
         * <a:solidFill>
         * <a:srgbClr val="595959"/>
         * </a:solidFill>
         * <a:latin typeface="+mn-lt"/>
         * <a:ea typeface="+mn-ea"/>
         * <a:cs typeface="+mn-cs"/>
         * </a:defRPr>
         * </a:pPr>
         * <a:endParaRPr lang="ko-KR"/>
         * </a:p>
         * </c:txPr>
         */
        pw.print("<a:bodyPr rot=\"0\" vert=\"horz\"/>");
        pw.print("<a:lstStyle/>");
        pw.print("<a:p>");
        pw.print("<a:pPr>");
        pw.print("<a:defRPr sz=\"" + fontSize + "\" b=\"" + bold + "\" i=\"" + italic + "\" u=\"" + underline + "\" strike=\"" + strike
                + "\" baseline=\"0\">");
        pw.print("<a:solidFill>");
        pw.print("<a:srgbClr val=\"" + fontColor + "\"/>");
        pw.print("</a:solidFill>");
        // A plain font name is written to all three typeface slots. A name equal to "+mn-lt",
        // "+mn-ea" or "+mn-cs" is written only to its matching slot. For example, "+mn-ea" yields
        // just the ea element.
        if (!fontName.equals("+mn-ea") && !fontName.equals("+mn-cs")) {
            pw.print("<a:latin typeface=\"" + fontName + "\"/>");
        }

        if (!fontName.equals("+mn-lt") && !fontName.equals("+mn-cs")) {
            pw.print("<a:ea typeface=\"" + fontName + "\"/>");
        }

        if (!fontName.equals("+mn-lt") && !fontName.equals("+mn-ea")) {
            pw.print("<a:cs typeface=\"" + fontName + "\"/>");
        }

        pw.print("</a:defRPr>");
        pw.print("</a:pPr>");

        // With a title record, the paragraph holds one run of its text after
        // CalcXmlUtils.normalizeData. Without one, it ends with an end-of-paragraph marker tagged
        // with the editing language.
        if (text != null) {
            wrtieText();
        }
        else {
            pw.print("<a:endParaRPr lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\"/>");
        }

        pw.print("</a:p>");
    }

    private void wrtieText() {
        pw.print("<a:r>");
        pw.print("<a:rPr lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" altLang=\"" + XlsxWriteUtil.getEditingLanguage() + "\"/>");
        pw.print("<a:t>" + CalcXmlUtils.normalizeData(text.text) + "</a:t>");
        pw.print("</a:r>");
    }
}
