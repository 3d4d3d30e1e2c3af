package com.tf.calc.filter.txt;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.txt.CVTxtLoader;
import com.seltatec.io.DocumentSession;

/**
 * Text loader that puts each parsed field into the current calc sheet.
 */
public class TxtLoader extends CVTxtLoader {
	
	/**
	 * @param doc
	 * @param strSeperator     세퍼레이터- 탭, 쉼표 등...
	 * @param docSess
	 */
	public TxtLoader(CVDocument doc, String strSeperator, DocumentSession docSess) {
		// The separator string decides how each line is split into cells.
		super(doc, strSeperator, docSess);
	}

	/**
	 * @see com.tf.cvcalc.filter.txt.CVTxtLoader#setCellDataThrowable(int, int, java.lang.String)
	 */
	protected void setCellDataThrowable(int startc, int c, String str) {

		// 데이타를 셀에 입력하기
		((CalcSheet)m_sheet).setCellData(m_sheet.getSelection(), startc, c, str, false, null);
	} // setCellDataThrowable()	

	
 
	
}
