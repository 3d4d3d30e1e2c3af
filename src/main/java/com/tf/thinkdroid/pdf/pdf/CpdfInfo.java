package com.tf.thinkdroid.pdf.pdf;

import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * 
 * PDF 문서의 document info(문서의 속성정보)를 PDFDoc.DocInfo 에서 가져오는 역할을 합니다. 
 */
public class CpdfInfo extends CpdfCommon{

	public CpdfInfo(String pdfConfigFileName){
		super(pdfConfigFileName);
	}

	/**
	 * Get the name of the person who create the file.
	 * @return The name of creator.
	 * @throws NullPointerException Throws exception if the document is NULL.
	 */
	public String getAuthor(){
		return getInfoString("Author");
	}
	/**
	 * Get the creation date of document.
	 * @return The creation date, or null if it is missing or malformed.
	 * @throws NullPointerException Throws exception if the document is NULL.
	 */
	public GregorianCalendar getCreationDate()
	{
		return getInfoDate("CreationDate");
	}
	/**
	 * Get the name of the application that created the original document from which it was converted.
	 * @return The name of the creator.
	 * @throws NullPointerException Throws exception if the document is NULL.
	 */
	public String getCreator(){
		return getInfoString("Creator");
	}
	public GregorianCalendar getInfoDate(String key) {
		if ( doc == null )
			throw new NullPointerException();
		Object infoObj = doc.getDocInfo();
		if ( !(infoObj instanceof PDFDict) )
			return null;
		Object valueObj = ((PDFDict)infoObj).lookup("/" + key);
		if ( !(valueObj instanceof PDFString) )
			return null;
		String date = ((PDFString)valueObj).getString();

		int year, mon = 1, day = 1, hour = 0, min = 0, sec = 0;
		int pos = 0;
		if ( date.startsWith("D:") )
			pos += 2;
		if ( pos + 4 > date.length() )
			return null;
		try {
		year = Integer.parseInt(date.substring(pos, pos + 4));
		if ( pos + 4 + 2 > date.length() ) {
			mon = 1;
		} else {
			mon = Integer.parseInt(date.substring(pos + 4, pos + 4 + 2));
			if ( pos + 6 + 2 > date.length() ) {
				day = 1;
			} else {
				day = Integer.parseInt(date.substring(pos + 6, pos + 6 + 2));
				if ( pos + 8 + 2 > date.length() ) {
					hour = 0;
				} else {
					hour = Integer.parseInt(date.substring(pos + 8, pos + 8 + 2));
					if ( pos + 10 + 2 > date.length() ) {
						min = 0;
					} else {
						min = Integer.parseInt(date.substring(pos + 10, pos + 10 + 2));
						if ( pos + 12 + 2 > date.length() ) {
							sec = 0;                  
						} else {
							sec = Integer.parseInt(date.substring(pos + 12, pos + 12 + 2));
						}
					}
				}
			}
		}
		// GregorianCalendar months are zero-based
		mon = mon - 1;
		return new GregorianCalendar(year, mon, day,
				hour, min, sec);
		} catch (NumberFormatException e) {
			return null;
		}
	}
	/**
	 * Get the keys of Info Dictionary in the file.
	 * @return Keys of Info Dictionary
	 * @throws NullPointerException Throws exception if the document is NULL.
	 */
	public Vector<String> getInfoFieldNames()
	{
		if ( doc == null )
			throw new NullPointerException();
		String fieldName = null;
		Vector<String> fieldNames = new Vector<String>();

		Object infoObj = doc.getDocInfo();
		if ( infoObj instanceof PDFDict ) {
			Enumeration keys = ((PDFDict)infoObj).keys();
			String s = null;
			while( keys.hasMoreElements() ) {
				s = (String)keys.nextElement();
				fieldName = s.substring(1);
				fieldNames.add(fieldName);
			}
		}
		return fieldNames;
	}
	public String getInfoString(String key) {
		if ( doc == null )
			throw new NullPointerException();
		Object infoObj = doc.getDocInfo();
		if ( !(infoObj instanceof PDFDict) )
			return null;
		Object valueObj = ((PDFDict)infoObj).lookup("/" + key);
		if ( !(valueObj instanceof PDFString) )
			return null;

		String info = ((PDFString)valueObj).getString();
	    StringBuffer sbuf = new StringBuffer();
		int i;
		char c;
		if (info.startsWith("\u00fe\u00ff")) {
			for (i = 2 ; i<info.length()-1 ; i+=2) {
			    c = (char)(((info.charAt(i) & 0xff) << 8 ) |
                     (info.charAt(i+1) & 0xff) );
			    sbuf.append(c);
			}
		} else {
			for (i = 0; i < info.length(); i++) {
				sbuf.append(PDFDocEncoding.enc[info.charAt(i)&0xff]);
			}
		}
		return sbuf.toString();
	}
	/**
	 * Get keywords of document.
	 * @return keywords of docuemnt.
	 * @throws NullPointerException Throws exception if the document is NULL.
	 */
	public String getKeywords(){
		return getInfoString("Keywords");
	}
	public String getMetadata() {
		if ( doc == null )
			throw new NullPointerException();
		return doc.readMetadata();
	}
	public GregorianCalendar getModDate() {
		return getInfoDate("ModDate");
	}
	/**
	 * Get the name of the application that converted it to Pdf from the original document.
	 * @return The name of the application that converted it to PDF.
	 * @throws NullPointerException Throws exception if the document is NULL.
	 */
	public String getProducer(){
		return getInfoString("Producer");
	}
	/**
	 * Get the subject of document.
	 * @return subject of document.
	 * @throws NullPointerException Throws exception if the document is NULL.
	 */
	public String getSubject(){
		return getInfoString("Subject");
	}
	/**
	 * Get the title of document.
	 * @return title of document.
	 * @throws NullPointerException Throws exception if the document is NULL.
	 */
	public String getTitle(){
		return getInfoString("Title");
	}

}
