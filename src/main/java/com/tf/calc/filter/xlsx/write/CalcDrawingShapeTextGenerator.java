/*
 * Builds a DrawingML text body for a shape's client text box as soon as the object is constructed,
 * so callers only read the finished result through getTxBody. The body gets its properties from
 * the shape's TextFormat and the text object, an empty list style, and a single paragraph. That
 * paragraph holds one run per TextRun, each with character properties taken from the workbook font
 * at the run's font index. Workbook font 0 serves as the default: it supplies the paragraph's
 * default run properties and the end-of-paragraph fonts, and a run writes its font names only when
 * they differ from it.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextListStyle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraphProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextShapeAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontSize;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.text.TextRun;

/**
 * 도형의 텍스트를 DrawingML 텍스트 바디로 생성하는 클래스
 */
public class CalcDrawingShapeTextGenerator {
    /**
     * Created once and filled by generate(); getTxBody hands out this same instance, so a caller's
     * changes alter the body held here.
     */
    private DrawingMLCTTextBody txBody = new DrawingMLCTTextBody();
    private FormattedText textObj;
    private CVSheet sheet;
    private IShape shape;
    
    public CalcDrawingShapeTextGenerator(IShape shape, CVSheet sheet) {
        // The client text box must be a FormattedText, otherwise this cast throws
        // ClassCastException and no generator is built.
        this.textObj = (FormattedText)shape.getClientTextbox();
        this.sheet = sheet;
        this.shape = shape;
        // generate() reads textObj, sheet and shape, so it has to run after all three fields are
        // assigned.
        generate();
    }
    
    /** 생성된 결과를 반환한다. */
    public DrawingMLCTTextBody getTxBody() {
        return txBody;
    }
    
    /** 내부 객체들을 생성한다. */
    private void generate() {
        // Parts are set in this order, and every TextRun ends up in the one paragraph added here.
        txBody.bodyPr = generateTextBodyPr();
        txBody.lstStyle = new DrawingMLCTTextListStyle();
        txBody.addP(generateTextParagraph());
    }
    
    /** bodyPr 를 생성하여 반환한다. */
    private DrawingMLCTTextBodyProperties generateTextBodyPr() {
        DrawingMLCTTextBodyProperties txBodyProperties = new CalcDrawingMLExportCTTextBodyProperties();
        TextFormat textFormat = shape.getTextFormat();
        int rotation = textFormat.getIntProperty(TextFormat.TEXT_ROTATION);
        int vertical = textFormat.getIntProperty(TextFormat.VERTICAL_TEXT);
        
        // 좌, 우, 상, 하 마진값
        if (textFormat.isDefined(TextFormat.LEFT_INSET)) {
            // Each inset is written only when the TextFormat defines it; its integer value is
            // passed as a string with the EMU unit to CSS2UnitValue.toEmu, and the float result is
            // rounded to the nearest int.
            int iEMU = Math.round(CSS2UnitValue.toEmu(String.valueOf(textFormat.getIntProperty(TextFormat.LEFT_INSET)), CSS2UnitValue.Unit.EMU));
            DrawingMLSTCoordinate32 val = new DrawingMLSTCoordinate32();
            val.value = iEMU;
            txBodyProperties.lIns = val;
        }
        if (textFormat.isDefined(TextFormat.RIGHT_INSET)) {
            int iEMU = Math.round(CSS2UnitValue.toEmu(String.valueOf(textFormat.getIntProperty(TextFormat.RIGHT_INSET)), CSS2UnitValue.Unit.EMU));
            DrawingMLSTCoordinate32 val = new DrawingMLSTCoordinate32();
            val.value = iEMU;
            txBodyProperties.rIns = val ;
        }
        if (textFormat.isDefined(TextFormat.TOP_INSET)) {
            int iEMU = Math.round(CSS2UnitValue.toEmu(String.valueOf(textFormat.getIntProperty(TextFormat.TOP_INSET)), CSS2UnitValue.Unit.EMU));
            DrawingMLSTCoordinate32 val = new DrawingMLSTCoordinate32();
            val.value = iEMU;
            txBodyProperties.tIns = val ;
        }
        if (textFormat.isDefined(TextFormat.BOTTOM_INSET)) {
            int iEMU = Math.round(CSS2UnitValue.toEmu(String.valueOf(textFormat.getIntProperty(TextFormat.BOTTOM_INSET)), CSS2UnitValue.Unit.EMU));
            DrawingMLSTCoordinate32 val = new DrawingMLSTCoordinate32();
            val.value = iEMU;
            txBodyProperties.bIns = val ;
        }
        // 텍스트 방향
        txBodyProperties.wrap = "square";
        // wrap and rtlCol are fixed values, whatever the shape's format holds.
        txBodyProperties.rtlCol = false;
        
        // 텍스트 정렬
        switch (textObj.alignment) {
            case 0:
                txBodyProperties.anchor = "t";
                break;
                
            case 524288:
                txBodyProperties.anchor = "ctr";
                break;
                
            case 1048576:
                txBodyProperties.anchor = "b";
                break;
                
            case 2097152:
                txBodyProperties.anchor = "just";
                break;
                
            case 4194304:
                txBodyProperties.anchor = "dist";
                break;
        }
        
        // autofit
        if (this.shape.getTextFormat().isAutoFit()) {
            DrawingMLEGTextAutofit egTextAutofit = new DrawingMLEGTextAutofit();
            egTextAutofit.object = new DrawingMLCTTextShapeAutofit();
            txBodyProperties._EG_TextAutofit = egTextAutofit;
        }
        return txBodyProperties;
    }

    /** 단락을 생성 반환한다. */
    private DrawingMLCTTextParagraph generateTextParagraph() {
        DrawingMLCTTextParagraph para = new DrawingMLCTTextParagraph();
        para.pPr = generateTextParagraphProperties();
        
        TextRun[] runs = textObj.runs;
        // Runs are added in array order; a run whose building failed comes back null and is
        // skipped, so the paragraph can hold fewer runs than the array.
        for(int i=0; i<runs.length; i++){
            DrawingMLEGTextRun run = generateEGTextRun(runs, i);
            if(run != null) {
                para.addRun(run);
            }
        }
        para.endParaRPr = generateEndParaRPr();
        return para;
    }
    
    /** 단락에 대한 속성정보를 만든다. */
    private DrawingMLCTTextParagraphProperties generateTextParagraphProperties() {
        DrawingMLCTTextParagraphProperties pPr = new DrawingMLCTTextParagraphProperties();
        // The horizontal paragraph alignment is chosen from the value in textObj.color; values
        // other than the three cases leave algn unset.
        switch(textObj.color){
            case 8388608:
                pPr.algn = "l";
                break;
            
            case 16777216:
                pPr.algn = "ctr";
                break;
                
            case 33554432:
                pPr.algn = "r";
                break;
        }
        pPr.rtl = false;        
        // Default run properties come from workbook font 0, the same font the per-run properties
        // compare their font name against.
        pPr.defRPr = generateTextCharacterProperties(sheet.getWorkbook().styleSet.getFont(0));
        return pPr;
    }
    
    /** 종료되는 단락에 대한 속성정보를 만든다. */
    private DrawingMLCTTextCharacterProperties generateEndParaRPr() {
        // The end-of-paragraph fonts carry only the default typeface, because generateTextFont
        // gets null for pitch family and charset.
        String defaultFontName = (sheet.getWorkbook().styleSet.getFont(0)).fontName;
        DrawingMLCTTextCharacterProperties endParaRPr = new DrawingMLCTTextCharacterProperties();
        endParaRPr.lang = generateTextLanguageID();
        endParaRPr.latin = generateTextFont(defaultFontName,null,null);
        endParaRPr.ea = generateTextFont(defaultFontName,null,null);
        endParaRPr.cs = generateTextFont(defaultFontName,null,null);
        return endParaRPr;
    }
    
   
    
    private DrawingMLEGTextRun generateEGTextRun(TextRun[] runs, int runIdx) {
        DrawingMLEGTextRun egTextRun = new DrawingMLEGTextRun();
        DrawingMLCTRegularTextRun regularTextRun = generateRegularTextRun(runs, runIdx);
        // A null inner run is passed on as a null wrapper, which generateTextParagraph leaves out.
        if(regularTextRun != null){
            egTextRun.object = regularTextRun;
        }else{
            egTextRun= null;
        }
        return egTextRun;
    }
    
    /** 텍스트런에 대한 리젼을 만든다. */
    private DrawingMLCTRegularTextRun generateRegularTextRun(TextRun[] runs, int runIdx) {
        DrawingMLCTRegularTextRun regularText = new DrawingMLCTRegularTextRun();
        
        // 요소의 포맷팅을 결정하고 설정한다.
        TextRun textRun = runs[runIdx];
        short ffo = textRun.fontIndex;
        
        // Any exception while looking up the font or slicing the text, such as a run start past
        // the text end, drops only this run by returning null instead of stopping the export.
        try{
            regularText.rPr = generateTextCharacterProperties(sheet.getWorkbook().styleSet.getFont(ffo));
            regularText.t = writeGetPartTextString(runs, runIdx);
        }catch(Exception e){
            regularText = null;
        }
        return regularText;
    }

    /** 텍스트 캐리터 전체에 대한 속성을 만든다. */
    private DrawingMLCTTextCharacterProperties generateTextCharacterProperties(FontDescriptor font) {
        DrawingMLCTTextCharacterProperties rProperties = new DrawingMLCTTextCharacterProperties();
        DrawingMLSTTextFontSize sz = new DrawingMLSTTextFontSize();
        rProperties.lang = generateTextLanguageID();
        rProperties.altLang = generateTextLanguageID();
        
        // 폰트 사이즈 지정
        int percentSize = font.getRoundedSize();
        // The size is the rounded font size times 100, so an 11-point font gives sz 1100.
        sz.value = percentSize*100;
        rProperties.sz = sz;
        
        // 볼드 설정
        boolean fontWeight = font.isBold();
        // Bold is set only when true; a non-bold font leaves the attribute absent rather than
        // writing false. Italic below follows the same rule.
        if(fontWeight){
            rProperties.b = fontWeight;
        }
        
        // 이탤릭 설정
        boolean fontStyle = font.isItalic();
        if(fontStyle) {
            rProperties.i = fontStyle;
        }
        
        // 밑줄 설정 
        switch(font.getUnderline()){       
            case 1:
                rProperties.u = "sng";
                break;
            case 2:
                rProperties.u = "dbl";
                break;
        }
        
        // 스트라이크  
        if (font.isStrikethrough()) {
            rProperties.strike = "sngStrike";
        }

        // 폰트 색 설정
        int val = sheet.getWorkbook().getFormatTable().getColor(font.color).getRGB() & 0x00FFFFFF;
        if(val != 0x000000){
            rProperties._EG_FillProperties = generateEGFillProperties(val);
        }
        
        // 폰트네임 설정
        String defaultFontName = (sheet.getWorkbook().styleSet.getFont(0)).fontName;
        String fontName = font.fontName;
        // A font whose name matches font 0 writes no latin or ea entry and inherits; any other
        // gets its name, font.fontFamily as pitch family, and a fixed charset of -127.
        if(!defaultFontName.equals(fontName)){
            rProperties.latin = generateTextFont(fontName, font.fontFamily, (byte)-127);
            rProperties.ea = generateTextFont(fontName, font.fontFamily, (byte)-127);
        }
        return rProperties;
    }

    /** 채우기 속성에 대한 리젼을 만든다. */
    private DrawingMLEGFillProperties generateEGFillProperties(int fontColor) {
        DrawingMLEGFillProperties egFillPropertities = new DrawingMLEGFillProperties();
        DrawingMLCTSolidColorFillProperties solidFill =  new DrawingMLCTSolidColorFillProperties();
        DrawingMLEGColorChoice color = new DrawingMLEGColorChoice();
        
        DrawingMLCTSRgbColor srgb = new DrawingMLCTSRgbColor();
        DrawingMLSTHexBinary3 hexBinary = new DrawingMLSTHexBinary3();
        // The 24-bit colour is placed as the srgbClr value, which is nested in a solid fill, which
        // is nested in the fill choice.
        hexBinary.setValue(fontColor);
        srgb.val = hexBinary;
        
        color.object = srgb;
        solidFill._EG_ColorChoice = color;
        egFillPropertities.object = solidFill;
        return egFillPropertities;
    }
    
    /** run 요소에 대한 텍스트를 추출한다. */
    private String writeGetPartTextString(TextRun[] runs,int runIdx) {
        int endIdx;
        // A run ends where the next run starts, and the last one at the end of the text; e.g. text
        // "HelloWorld" with runs starting at 0 and 5 gives "Hello" and "World".
        if(runIdx < textObj.runs.length-1){
            endIdx = (int)runs[runIdx+1].start;
        }else{
            endIdx = textObj.text.length();
        }
        
        // substring throws when a start lies past its end or past the text length;
        // generateRegularTextRun catches that and drops the run.
        return textObj.text.substring(runs[runIdx].start, endIdx);
    }
    
    /** 텍스트 언어 ID. */
    private String generateTextLanguageID() {
        // Every lang and altLang in the body comes from this same editing-language setting.
        return XlsxWriteUtil.getEditingLanguage();
    }
    
    /** 텍스트 폰트 리젼을 만든다. */
    private DrawingMLCTTextFont generateTextFont(String typeface, Byte pitchFamily, Byte charset){
        DrawingMLCTTextFont ctTextFont = new DrawingMLCTTextFont();
        ctTextFont.typeface = typeface;
        // A null pitch family or charset leaves that attribute unset.
        if(pitchFamily != null){
            ctTextFont.pitchFamily = (byte)pitchFamily;
        }
        if(charset != null){
            ctTextFont.charset = (byte)charset;
        }    
        return ctTextFont;
    }
}
