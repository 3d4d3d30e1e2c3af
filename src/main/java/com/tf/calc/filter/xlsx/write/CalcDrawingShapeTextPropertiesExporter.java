package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.text.TextRun;

import java.io.PrintWriter;

/**
 * Shape Object 정보 중 Text Info.에 대한 정보를 가져와서 Shape Pespective Text Info.에 관련된 글을 작성하는 클래스
 */
public class CalcDrawingShapeTextPropertiesExporter {

    //Shape Object의 Text에 대한 정보를 가진 Object
    FormattedText textObj;
    //해당 Sheet
    private CVSheet sheet;
    
    /**
     * Text Info.에 대한 정보와 Sheet를 constructor를 통해 셋팅한다.
     * @param textObj
     * @param sheet
     * @param out
     */
    public CalcDrawingShapeTextPropertiesExporter(FormattedText textObj, CVSheet sheet, PrintWriter out) {
        this.textObj = textObj;
        this.sheet = sheet;
    }
    
    /**
     * Text Object에 있는 Text 정보를 가져와서 엑셀 쉐이프 텍스트 프로퍼티 정보를 작성한다.
     */
    protected boolean writeElement(PrintWriter out) {
        // 텍스트 런 
        TextRun[] textRuns = textObj.runs;
        
        // 텍스트 바디 시작
        out.print("<xdr:txBody>");
        
        // 텍스트 바디 프로퍼티
        out.print("<a:bodyPr vertOverflow=\"clip\" wrap=\"square\" rtlCol=\"0\" anchor=\"t\"/>");
        
        // 리스트 스타일
        out.print("<a:lstStyle/>");
        
        // 단락 시작
        out.print("<a:p>");
        //단락에 대한 style 지정
        writeTextAlignment(textRuns,out);
        
        // 텍스트 정보 쓰기
        for(int runIdx=0; runIdx<textRuns.length; runIdx++){
            writeTextProperties(textRuns, runIdx, out);
        }
        // endParaRPr 로 끝맺음
        writeEndParaRPr(out);
        // 단락 종료
        out.print("</a:p>");
        // 텍스트 바디 종료
        out.print("</xdr:txBody>");
        
        return true;
    }

    //Text에 대한 Horizontal Alignment 정보만이 기술됨.
    private void writeTextAlignment(TextRun[] textRuns,PrintWriter out){
        FontDescriptor font = sheet.getWorkbook().styleSet.getFont(0);
        int fontSz = font.getRoundedSize()*100;
        String algn = "l";
        // Alignment flags come from the color field; an unmatched value keeps the "l" default.
        switch(textObj.color){
            case 8388608:
                    algn="l";
                break;
            
            case 16777216:
                    algn = "ctr";
                break;
                
            case 33554432:
                    algn = "r";
                break;
        }
        
        out.print("<a:pPr algn=\""+algn+"\" rtl=\"0\">");
        out.print("<a:defRPr sz=\""+fontSz+"\"/>");
        out.print("</a:pPr>");
    }
    
    private void writeEndParaRPr(PrintWriter out) {
        // The font name is escaped because it goes inside an XML attribute.
        String defaultFontName = CalcXmlUtils.normalizeData((sheet.getWorkbook().styleSet.getFont(0)).fontName);
        // 끝 단락 정보 쓰기
        out.print("<a:endParaRPr lang=\""  + XlsxWriteUtil.getEditingLanguage() + "\">");
        out.print("<a:latin typeface=\"" + defaultFontName + "\"/>");
        out.print("<a:ea typeface=\"" + defaultFontName + "\"/>");
        out.print("<a:cs typeface=\"" + defaultFontName + "\"/>");
        out.print("</a:endParaRPr>");
    }

    /**
     * Run에서 주어진 문자의 색과 폰트정보를 write한다.
     * @param textRuns 
     * @param runIdx 런(그룹화된 문자집합)의 Index
     * @param out 
     ****/
    protected void writeTextProperties(TextRun[] textRuns, int runIdx, PrintWriter out) {
        
        // 요소의 포맷팅을 결정하고 설정한다.
        TextRun textRun = textRuns[runIdx];
        short ffo = textRun.fontIndex;
        FontDescriptor font = sheet.getWorkbook().styleSet.getFont(ffo);
        String defaultFontName = (sheet.getWorkbook().styleSet.getFont(0)).fontName;
        String fontName = font.fontName;
        int percentSize = font.getRoundedSize()*100;
        
        // color    
        String strColor = XlsxWriteUtil.getStrColorForRGB(sheet.getWorkbook().getFormatTable().getColor(font.color).getRGB()); 

        boolean fontWeight = font.isBold();
        boolean fontStyle = font.isItalic();
        
        String underline = null;
        // Underline codes other than 1 and 2 become "none"; the second switch below gives the same
        // result.
        switch(font.getUnderline()){
            case 0: underline="none"; break;
            case 1: underline="sng"; break;
            case 2: underline="dbl"; break;
            default:underline = "none";
        }
                
        switch(font.getUnderline()){
        
            case 0:
            underline = "none";
            break;
            
            case 1:
            underline = "sng";
            break;
       
            case 2:
            underline = "dbl";
            break;
        }
        
        // strike = 타수선
        String strike = "";
        if (font.isStrikethrough()) {
            strike = "sngStrike";
        } else {
            strike = "noStrike";
        }

        out.print("<a:r>");
        {
            // 프로퍼티 쓰기
            out.print("<a:rPr ");
            {
                // Language
                out.print("lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" ");
                out.print("altLang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" ");
                // fontSize
                out.print("sz=\"" + percentSize + "\"");
                
                // fontWeight
                if (font.isBold()) {
                    // This runs only for bold fonts, so it always prints 1.
                    out.print(" b=\"" + (fontWeight ? "1" : "0") + "\"");
                }            
                
                // fontStyle
                if (font.isItalic()) {
                    out.print(" i=\"" + (fontStyle ? "1" : "0") + "\"");
                }
                
                // underline
                if (font.getUnderline() != 0) {
                    out.print(" u=\"" + underline + "\"");
                }
                
                //Strike
                if(font.isStrikethrough()){
                    out.print(" strike=\"" + strike + "\"");
                }
            }
            out.print(">");
                
            // Black is omitted because it is the default; this relies on getStrColorForRGB giving
            // six hex digits.
            if (!strColor.equals("000000")){
                // 칼라 쓰기 (defalt는 black이므로 black이 아닌 다른 color인 경우에만 write해준다.)
                out.print("<a:solidFill>");
                out.print("<a:srgbClr val=\"" + strColor + "\"/>");
                out.print("</a:solidFill>");
            }
                
            // fontFamily
            if (!defaultFontName.equals(fontName)) {
                String escapedFontName = CalcXmlUtils.normalizeData(fontName);
                // charset is always written as -127 whatever the font.
                out.print("<a:latin typeface=\"" + escapedFontName + "\" pitchFamily=\"" + font.fontFamily + "\" charset=\"-127\"/>");
                out.print("<a:ea typeface=\"" + escapedFontName + "\" pitchFamily=\"" + font.fontFamily + "\" charset=\"-127\"/>");
            }

            out.print("</a:rPr>");  

            // 텍스틀 적는다. - 각 런에 대한
            out.print("<a:t>" + CalcXmlUtils.normalizeData(writeGetPartTextString(textRuns,runIdx)) + "</a:t>");
        }
        out.print("</a:r>");
    }
    
    /**
     * run의 위치정보에 따라 text정보를 String으로 리턴한다. 
     * @param textRuns
     * @param runIdx run의 Index
     * * @return String
     */
    private String writeGetPartTextString(TextRun[] textRuns,int runIdx) {
        int endIdx;
        if(runIdx < textObj.runs.length-1){
            endIdx = (int)textRuns[runIdx+1].start;
        }else{
            endIdx = textObj.text.length();
        }
        
        return textObj.text.substring(textRuns[runIdx].start, endIdx);
    }
}
