/*
 * Writes the displayed text of spreadsheet cells to a stream as separated fields, one
 * CRLF-terminated line per row. setFileFilterContext must run first: it takes the book, scope,
 * sheet index, region, charset and optional row limit, and opens the output stream. doFilter then
 * checks the book and stream and calls write, which picks the workbook, sheet or region path. All
 * three paths end in the per-range writer, which walks rows in 16-row column blocks, quotes text
 * where needed and records the last written row for progress. Stream errors from the private
 * helpers are rethrown unwrapped, so write can roll back a SafeFileOutputStream and map them to
 * ConversionException codes.
 */
package com.tf.calc.filter.txt;

import com.tf.base.TFLog;
import com.tf.common.i18n.MessageUtil;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.io.BackupFile;
import com.tf.io.FileUtils;
import com.tf.io.SafeFileOutputStream;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ImportFilter;
import com.tf.spreadsheet.filter.LazyPath;
import com.seltatec.io.DocumentSession;

import lombok.SneakyThrows;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class TxtWriter extends CVSVMark implements IProgressCheckable, ImportFilter {

	private CVDocument m_book;
	
	/** 파일 후반부를 잘라내기 위한 값. */
	private int limit;
	/**
	 * A negative value makes getSheet use the active sheet; it is only replaced when the scope is
	 * not the whole workbook.
	 */
	private int sheetIndex;

	/**
	 * 세퍼레이터 정보
	 */
	private String m_strSeparator;
	private String defaultCharSet;
	/**
	 * 0 writes the workbook, 1 one sheet and 2 a region; any other value writes nothing, but the
	 * stream is still closed or committed.
	 */
	private int scope;
	private OutputStream oStream;
	private OutputStreamWriter m_streamWriter;
	/**
	 * When null, the selection of the chosen sheet is used as the region.
	 */
	private CellRegion region;

	/**
	 * This is the last row index written, read by getProgressValue.
	 */
	private int writingRow;
	
	public TxtWriter(String separator, DocumentSession docSess) {

		// -1 means no row cap and the active sheet; setFileFilterContext may overwrite both.
		limit = -1;
		sheetIndex = -1;

		m_strSeparator = separator;
	} // TxtWriter()

	
	@SneakyThrows
	public void write() {

		try {
			
			// An unknown charset name raises UnsupportedEncodingException, an IOException, so it
			// takes the rollback path below.
			m_streamWriter = new OutputStreamWriter(oStream, defaultCharSet);
			if(scope == 0){ // workbook
				writeText(m_book, limit);
			} else if(scope == 1){ // sheet
				writeText(getSheet(), limit);
			} else if(scope == 2){ // region
				writeText(getSheet(), getRegion(), limit);
			}
			
			// Closing the writer flushes its buffered characters into oStream, so this must happen
			// before the commit or the tail of the text would be missing.
			close();
			
			if(oStream instanceof SafeFileOutputStream){
				((SafeFileOutputStream)oStream).commit();
			}
			else {
				oStream.close();
			}
			
		} catch (IOException ioe) {
			
			// IOExceptions rethrown unwrapped by the helpers land here; a failed rollback reports
			// code 3 instead of 7.
			if(oStream instanceof SafeFileOutputStream){
				try{
					((SafeFileOutputStream)oStream).rollback();
				} catch(Exception e){
					throw new ConversionException(3);
				}
			}
			
			TFLog.error(TFLog.Category.CALC, ioe.getMessage(), ioe);
			throw new ConversionException(7);
			
		} catch (Throwable t) {

			// Any other failure, including runtime errors from cell access, is logged and reported
			// as code 3.
			TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
			throw new ConversionException(3);
			
		}

	} // write()
	
	private CVSheet getSheet() {

		// Example: sheetIndex 2 writes the third sheet, while -1 writes whichever sheet is active.
		return sheetIndex >= 0 ? m_book.getSheet2(sheetIndex) : m_book.getActiveSheet2();
	}
	
	private CellRegion getRegion(){
		return region != null ? region :  (CellRegion)getSheet().getSelection();
	} 

	private void close() {

		try {

			m_streamWriter.close();

		} catch (Exception ex) {

			TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
			TFLog.error(TFLog.Category.CALC, "[Calc:TxtWriter] Not closed ..");
			// The original exception, which may be a checked IOException, leaves unwrapped so
			// write can still catch it as an IOException.
			throw rethrow(ex);
		}

	} 

	private void write(String str) {
		
		try {
			m_streamWriter.write(str);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	private final void writeSeparator() {
		try {
			m_streamWriter.write(m_strSeparator);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * The line break is always CRLF, whatever the platform.
	 */
	private final void writeLineSeparator() {
		try {
			m_streamWriter.write("\r\n");
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	private void writeText(CVDocument book, int limit) {

		// Each sheet's rows are followed by one extra CRLF, which leaves an empty line between
		// sheets.
		for (int i = 0; i < book.getSheetCount(); i++) {
			writeText(book.getSheet2(i), (CellRange)null, limit);
			writeLineSeparator();
		}
	} 

	private void writeText(CVSheet sheet, int limit) {
		writeText(sheet, (CellRange)null, limit);
	} // writeText()

	private void writeText(CVSheet sheet, CellRegion cr, int limit) {

		// Each range of a multi-range region is written in turn, with an empty line after it.
		for(int i = 0; i < cr.getRangeCount(); i++){
			writeText(sheet, cr.getRange(i), limit);
			writeLineSeparator();
		}
	} 
	
	/**
	 * 시트의 데이타를 CSV 형태의 텍스트로 저장한다.
	 * 시트를 XML 로 저장하는것과는 달리 CSV 형태는 수식이나 기타 다른 정보는 저장하지 않는다. 단지
	 * 입력된, 보여지는 데이타만을 문자열로 형태로 저장할 뿐이다.
	 * 
	 * @param limit 머지 후반부를 잘라내기 위한 값
	 */
	private void writeText(CVSheet sheet, CellRange range, int limit) {
		
		if(range == null){
			int lastIndex = sheet.getLastIndex();
			// The limit is an inclusive last row; with 500 used rows and limit 99, rows up to
			// index 99 are written.
			lastIndex = limit >=0 ? Math.min(lastIndex, limit) : lastIndex;
			range = new CellRange(sheet.getFirstIndex(), sheet.getFirstColumn(), lastIndex, sheet.getLastColumn()); 
		}
		else {
			// The range is clipped to the sheet's used rows and then to the limit; setRows narrows
			// this range object itself.
			int from = Math.max(range.startRow, sheet.getFirstIndex());
			int to = Math.min(range.endRow, sheet.getLastIndex());
			
			to = limit >= 0 ? Math.min(to, limit) : to;
			range.setRows(from, to);
		}
		
		int startRow = range.startRow;
		int endRow = range.endRow;
		
		Cell cell = null;
		int[] colRange = new int[2];

		for (int i = startRow; i < endRow + 1; i++) {
			
			cell = sheet.getCell2(i);
			
			// Column bounds are recomputed once per 16-row block, and also at the first row when
			// it starts mid-block.
			if(i == startRow || i % 16 == 0){
				updateColRange(sheet, range, i, colRange);
			}
			
			// A row with no cell storage still gets its line break below, so row positions are
			// kept.
			if (cell != null) {
				
				for (int j = colRange[0]; j < colRange[1] + 1; j++) {
					if(cell.getValueAt(j) != null){
						String str = getDisplayString(sheet, i, j); 
						if(str != null){
							write(str);
						}
					}
					// 한 Row내의 각각의 값들은 구분자로 분리한다.  (실제로 저장될 데이타들)
					if(j != colRange[1]){
						// Separators are written for empty columns too, so each field stays in its
						// column position.
						writeSeparator();
					}
				}
			}
			
			// 하나의 Row 가 끝나면 다음 라인으로 넘어간다.
			writeLineSeparator();
			// Updated after the line break, so progress reports fully written rows.
			writingRow = i;
		}
	} // writeText()
	
	private final String getDisplayString(CVSheet sheet, int i, int j){
		
		String str = getDisplayStringWithSpace(sheet, i, j);
		
		if (str == null) {
			
			// Cells without text stay null and nothing is written for them.
			str = null;
			
		} else if (str.indexOf("\"") != -1) {
			
			// 따옴표가 있다면 따옴표앞에 또 하나을 따옴표를 넣어준다. 
			// 그것을 앞 뒤로 "" 을 추가한다. 예를 들어 ab"cd -> "ab""cd"
			str = tokenizeAndEncloseWithQuotationMark(str);

		} else if (str.indexOf(COMMA_SEPARATOR) != -1 || str.indexOf((char)10) != -1) {
			// Text with a comma or a line feed (char 10) is wrapped in quotes; this check uses the
			// comma, whatever separator was configured.
			str = encloseWithQuotationMark(str);
		}
		return str;
	}
	
	private String getDisplayStringWithSpace(CVSheet sheet, int i, int j){
		
		String str = null;
		
		char[] chars = sheet.getCellChars(i, j);
		if(chars == null){
			str = null;
		} else {
			
			StringBuffer strTemp = new StringBuffer();
			for(int k = 0; k < chars.length; k++){
				// '\uffff' 다음 글자가 이스케이프 종류를 나타낸다.
				if(chars[k] == '\uffff'){
					k++;
					if(chars[k] == '_'){
						strTemp.append(' ');
						k++;
					} else if(chars[k] == 'c'){
						k+=2;
					} else if(chars[k] == '*'){
						k+=1;
					}
					
				}
				else {
					strTemp.append(chars[k]);
				}
			}
			str = strTemp.toString();
		}
		
		return str;
	}
	
	
	/**
	 * Each piece between quotes is wrapped in its own quotes, so neighbouring pieces meet as a
	 * doubled quote. Example: ab"cd becomes "ab" plus "cd", which gives "ab""cd".
	 */
	private final String tokenizeAndEncloseWithQuotationMark(String str) {

		int idx = 0;
		int prevIdx = -1;
		boolean flag = true;

		String temp = "";

		while (flag) {
			idx = str.indexOf("\"", idx);
			if (idx == -1) {
				flag = false;
				String subStr = str.substring(prevIdx + 1, str.length());
				temp += encloseWithQuotationMark(subStr);

			} else {
				String subStr = str.substring(prevIdx + 1, idx);
				temp += encloseWithQuotationMark(subStr);
				prevIdx = idx;
				idx += 1;
			}
		}//while(idx)

		return temp;
	} // tokenizeAndEncloseWithQuotationMark()

	private final String encloseWithQuotationMark(String str) {

		StringBuffer strb = new StringBuffer();

		strb.append("\"");
		strb.append(str);
		strb.append("\"");

		return strb.toString();

	} // encloseWithQutatationMark

	
	private final void updateColRange(CVSheet sheet, CellRange range, int row, int[] colRange){
		int endRow = row;
		// endRow moves forward to the last row of the 16-row block, capped at the sheet's last
		// row. Example: row 5 gives 15, and row 16 gives 31.
		while(endRow < sheet.getLastIndex()){
		
			if(endRow % 16 != 15){ // 16행 단위 블록의 끝까지
				++endRow;
			}
			else {
				break;
			}
		}
		if(range == null){
			colRange[0] = sheet.getFirstColumnInRows(row, endRow);
			colRange[1] = sheet.findColumnLimit(row, endRow);
		}
		else {
			// The column span found in those rows is narrowed to the range's own columns.
			colRange[0] = Math.max(sheet.getFirstColumnInRows(row, endRow), range.startCol);
			colRange[1] = Math.min(sheet.findColumnLimit(row, endRow), range.endCol);
		}
	}
	
	public boolean doFilter() {
		
		// setFileFilterContext supplies both the book and the stream, so it must be called before
		// this.
		if(m_book == null) {
		  throw new IllegalStateException("[XlsWriter] book has not been set. please call setInput() first");
		}
		
		if(oStream == null) {
		  throw new IllegalStateException("[XlsWriter] output stream has not been set. plase call setOutputStream() first.");
		}
		
		write();
		
		return true;
	}


	public LazyPath[] getDynamicLossList() {
        	
	    	return null;
	}

	public LazyPath[] getStaticLossList() {

		return null;
	}

	/**
	 * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressMax()
	 */
	public int getProgressMax() {
		
		/* 최대값은 각 스코프에 따라 달라진다 */
		int max;
		
		if(scope == 1) {
		    final CVSheet sheet = getSheet();
		    final int lastIndex = sheet.getLastIndex();
		    final int first = sheet.getFirstIndex();
		    
		    // For a single sheet the maximum is its last row, or its first row when the sheet
		    // reports no rows past it.
		    max = (lastIndex >= first) ? sheet.getLastIndex() : first;
		} else if(scope == 0) {
		    // For the whole workbook the maximum is the last sheet index, which is at least 0.
		    max = Math.max(m_book.getSheetCount() - 1, 0);
		} else  {
		    // For a region the maximum is the last range index, which is at least 0.
		    final CellRegion cr = getRegion();
		    final int lastRow = cr.getRangeCount() - 1;
		    
		    max = Math.max(lastRow, 0);
		}
		
		return max;
	}


	/**
	 * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressMin()
	 */
	public int getProgressMin() {

	    /* 시트 단위일 경우에만 시트의 첫 행을 최소값으로 한다 */
		return (scope == 1) ? getSheet().getFirstIndex() : 0;
	}


	/**
	 * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressValue()
	 */
	public int getProgressValue() {

		return writingRow;
	}
	
	/**
	 * @see com.tf.spreadsheet.filter.ImportFilter#setFileFilterContext(com.tf.spreadsheet.filter.FileFilterContext)
	 */
	@SneakyThrows
	public void setFileFilterContext(FileFilterContext c) {

		m_book = (CVDocument)c.getProperty("book");
				
		// The context's fileType carries the scope, its book field the region, and its name field
		// the charset.
		scope = c.fileType;
		if(scope != 0){
			sheetIndex = c.index;
		}
		region = c.book;
		if(c.name == null){
			// A missing charset defaults to the platform message encoding, and that choice is also
			// written back into the context.
			c.name = MessageUtil.getDefaultEncoding();
		}
		defaultCharSet = c.name;
		

		BackupFile source = c.source;
		if(source == null){
			// Without a target file no stream can be opened, so code 3 is raised here.
			throw new ConversionException(3);
		}
		oStream = FileUtils.openOutputStream(source);
		Integer limit = (Integer)c.getProperty("limit");
		
		// The row limit is optional; without it, -1 from the constructor keeps every row.
		if(limit != null) this.limit = limit;
	}

	// 예외를 감싸지 않고 그대로 다시 던진다.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generic erasure makes the cast unchecked, so any Throwable leaves as itself. Callers
		// write "throw rethrow(x)" so the compiler sees the branch end.
		throw (T) thrown;
	}
}
