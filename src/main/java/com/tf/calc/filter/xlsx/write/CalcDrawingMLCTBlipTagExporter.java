package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.ex.exporters.BlipExporter;

import java.io.Writer;

/**
 * &l;xdr:blip&r; 요소를 client 어플리케이션에 넘기는 java 객체 형태로 만들기 위한 클래스
 *
 */
public class CalcDrawingMLCTBlipTagExporter extends BlipExporter {

    /**
     * 생성자
     * @param elemName
     * @param blip
     * @param ns
     */
    public CalcDrawingMLCTBlipTagExporter(String elemName, DrawingMLCTBlip blip, String ns) {
        super(elemName, blip, ns);
    }
    
    /**
     * tag를 얻기 위한 속성정보를 작성하는 메서드
     * @param xmlStreamWriter 스트림
     */
    public void exportAttributes(Writer xmlStreamWriter) {
        
        // namespace
        exportAttribute(xmlStreamWriter, "xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        // The relationships namespace is declared on blip itself so that the r:embed prefix
        // resolves.
        exportAttribute(xmlStreamWriter, "cstate", ((DrawingMLCTBlip) this.getObject()).getCstate());
        exportAttribute(xmlStreamWriter, "r:embed", ((DrawingMLCTBlip) this.getObject()).getEmbed());
        exportAttribute(xmlStreamWriter, "r:link", ((DrawingMLCTBlip) this.getObject()).getLink());
    }
}
