package com.tf.thinkdroid.pdf.pdf;

/**
 * Base Class for document infomation
 *
 */
public class CpdfCommon {
	
	protected PDFDoc doc;
	
	public CpdfCommon(String pdfConfigFileName) {
		super();
		GlobalParams.init(pdfConfigFileName);
		BuiltinFontTables.init();
	}
	
	public void close(){
		if ( doc != null ){
			doc.close();
			doc = null;
		}
	}
	
	/**
	 * Get page number of document.
	 * @return The number of page.
	 * @throws NullPointerException If Document isn't initialized.
	 */
	public int getNumPages(){
		if ( doc == null )
			throw new NullPointerException();
		return doc.getNumPages();
	}

	PDFRectangle getPageBox(int paging, String boxName)
	{
		if ( boxName.equalsIgnoreCase("media") )
			return doc.getCatalog().getPage(paging).getMediaBox();
		else if ( boxName.equalsIgnoreCase("crop") )
			return doc.getCatalog().getPage(paging).getCropBox();
		else if ( boxName.equalsIgnoreCase("bleed") )
			return doc.getCatalog().getPage(paging).getBleedBox();
		else if (boxName.equalsIgnoreCase("trim") )
			return doc.getCatalog().getPage(paging).getTrimBox();
		else if( boxName.equalsIgnoreCase("art") )
			return doc.getCatalog().getPage(paging).getArtBox();

		return null;
	}
	/**
	 * Get X-coordinate of right edge of selected page-box
	 * @param paging number of page
	 * @param boxName name of servived page-box
	 * @return X-coordinate of right edge of selected page-box 
	 * @throws NullPointerException If Document isn't initialized.
	 * @throws BadPageNumException If paging number isn't in the valid range, less than 1 or more than NumPage.
	 * @see getNumPages
	 */
	public int getPageBoxXMax(int paging, String boxName) throws BadPageNumException{
		if ( doc == null )
			throw new NullPointerException();
		if ( paging < 1 || paging > doc.getNumPages() )
			throw new BadPageNumException();

		PDFRectangle returnBox = getPageBox(paging, boxName);
		if ( returnBox == null )
			return 0;
		return returnBox.x2;
	}
	/**
	 * Get X-coordinate of left edge of selected page-box
	 * @param paging number of page
	 * @param boxName name of servived page-box
	 * @return X-coordinate of left edge of selected page-box 
	 * @throws NullPointerException If Document isn't initialized.
	 * @throws BadPageNumException If paging number isn't in the valid range, less than 1 or more than NumPage.
	 * @see getNumPages
	 */
	public int getPageBoxXMin(int paging, String boxName) throws BadPageNumException{
		if ( doc == null )
			throw new NullPointerException();
		if ( paging < 1 || paging > doc.getNumPages() )
			throw new BadPageNumException();

		PDFRectangle returnBox = getPageBox(paging, boxName);
		if ( returnBox == null )
			return 0;
		return returnBox.x1;
	}
	/**
	 * Get Y-coordinate of top edge of selected page-box
	 * @param paging number of page
	 * @param boxName name of servived page-box
	 * @return Y-coordinate of top edge of selected page-box 
	 * @throws NullPointerException If Document isn't initialized.
	 * @throws BadPageNumException If paging number isn't in the valid range, less than 1 or more than NumPage.
	 * @see getNumPages
	 */
	public int getPageBoxYMax(int paging, String boxName) throws BadPageNumException{
		if ( doc == null )
			throw new NullPointerException();
		if ( paging < 1 || paging > doc.getNumPages() )
			throw new BadPageNumException();

		PDFRectangle returnBox = getPageBox(paging, boxName);
		if ( returnBox == null )
			return 0;
		return returnBox.y2;
	}
	/**
	 * Get Y-coordinate of bottom edge of selected page-box
	 * @param paging number of page
	 * @param boxName name of servived page-box
	 * @return Y-coordinate of bottom edge of selected page-box 
	 * @throws NullPointerException If Document isn't initialized.
	 * @throws BadPageNumException If paging number isn't in the valid range, less than 1 or more than NumPage.
	 * @see getNumPages
	 */
	public int getPageBoxYMin(int paging, String boxName) throws BadPageNumException{
		if ( doc == null )
			throw new NullPointerException();
		if ( paging < 1 || paging > doc.getNumPages() )
			throw new BadPageNumException();

		PDFRectangle returnBox = getPageBox(paging, boxName);
		if ( returnBox == null )
			return 0;
		return returnBox.y1;
	}
	public int getPageHeight(int paging) throws BadPageNumException{
		if ( doc == null )
			throw new NullPointerException();
		if ( paging < 1 || paging > doc.getNumPages() )
			throw new BadPageNumException();
		return doc.getPageCropHeight(paging);
	}
	/**
	 * Get PDF File rotated information.
	 * @param paging number of page
	 * @return Rotated information of selected page.
	 * @throws NullPointerException If Document isn't initialized.
	 * @throws BadPageNumException If paging number isn't in the valid range, less than 1 or more than NumPage.
	 * @see getNumPages
	 */
	public int getPageRotation(int paging) throws BadPageNumException{
		if ( doc == null )
			throw new NullPointerException();
		if ( paging < 1 || paging > doc.getNumPages() )
			throw new BadPageNumException();
		return doc.getPageRotate(paging);
	}
	public int getPageWidth(int paging) throws BadPageNumException{
		if ( doc == null )
			throw new NullPointerException();
		if ( paging < 1 || paging > doc.getNumPages() )
			throw new BadPageNumException();

		return doc.getPageCropWidth(paging);
	}

	/**
	 * Load the PDF File to open it.
	 * @param fileName name of PDF File
	 * @throws OpenFileException If it is impossible to open the file.
	 * @throws DamagedException If the file data is damaged or errors occur during loading.
	 * @throws EncryptedException If the file isn't be allowed to open.
	 * @throws BadCatalogException If Catalog of PDF File doesn't exist.
	 */
	public void loadFile(String fileName) throws OpenFileException, DamagedException, EncryptedException, BadCatalogException 
	{
		loadFileWithPassword(fileName, null);
	}
	/**
	 * Load the PDF File to open it with pass-word.
	 * @param fileName name of PDF File.
	 * @param password password is used to open PDF File.
	 * @throws OpenFileException If it is impossible to open the file.
	 * @throws DamagedException If the file data is damaged or errors occur during loading.
	 * @throws EncryptedException If the file isn't be allowed to open.
	 * @throws BadCatalogException If Catalog of PDF File doesn't exist.
	 */
	public void loadFileWithPassword(String fileName, String password) throws OpenFileException, DamagedException, EncryptedException, BadCatalogException 
	{
		doc = null;
		doc = new PDFDoc(fileName, password, password, null);
	}
	public void loadMem(byte[] buffer, int offset, int length) throws OpenFileException, DamagedException, EncryptedException, BadCatalogException 
	{
		loadMemWithPassword(buffer, offset, length, null);
	}

	public void loadMemWithPassword(byte[] buffer, int offset, int length, String password) throws OpenFileException, DamagedException, EncryptedException, BadCatalogException 
	{
		doc = null;
		MemStream memStr = new MemStream(buffer, offset, length, null);
		doc = new PDFDoc(memStr, password, password, null);
	}
	/**
	 * Get whether text-extraction is allowed
	 * @return Boolean value is allowed or not
	 * @throws NullPointerException If Document isn't initialized.
	 */
	public boolean okToExtractText() {
		if ( doc == null ) 
			throw new NullPointerException();
			return doc.okToCopy(false);
	}
	/**
	 * Get whether print is allowed
	 * @return Boolean value is allowed or not
	 * @throws NullPointerException If Document isn't initialized.
	 */	public boolean okToPrint(){
		if ( doc == null )
			throw new NullPointerException();
		return doc.okToPrint(false);
	}

	void pdfSetConfig(String builtinName) {
		GlobalParams.obj.parseLine(builtinName, "(none)", 1);
	}
	public void setTextEncoding(String encoding) {
		GlobalParams.obj.setTextEncoding(encoding);
	}
}
