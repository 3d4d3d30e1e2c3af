package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.calc.doc.pivot.BooleanValue;
import com.tf.calc.doc.pivot.IndexMatrix;
import com.tf.calc.doc.pivot.PivotBaseField;
import com.tf.calc.doc.pivot.PivotCacheDefinition;
import com.tf.calc.doc.pivot.PivotCacheLink;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotDataField2;
import com.tf.calc.doc.pivot.PivotDateValue;
import com.tf.calc.doc.pivot.PivotErrorValue;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotField4;
import com.tf.calc.doc.pivot.PivotIndexList;
import com.tf.calc.doc.pivot.PivotNamedSource;
import com.tf.calc.doc.pivot.PivotNumberValue;
import com.tf.calc.doc.pivot.PivotSource;
import com.tf.calc.doc.pivot.PivotTable2;
import com.tf.calc.doc.pivot.PivotUtils;
import com.tf.calc.doc.pivot.PivotValue;
import com.tf.calc.doc.pivot.SheetPivotSource;
import com.tf.calc.doc.pivot.StringValue;
import com.tf.calc.doc.pivot.ValueList;
import com.tf.common.openxml.types.Relationship;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.RefFormatter;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetLimits2;
import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.cvcalc.filter.util.CalcXmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import lombok.SneakyThrows;

/**
 * <p>
 *  It is an exporter of xl/pivotCache/pivotCacheDefinition{id}.xml
 * </p>
 */
public class PivotCacheDefinitionExporter extends ParentPartExporter{
	
	/** the id */
	private int id;
	
	/** export content */
	public boolean exportContent;
	
	/** pivotcache bytes */
	private byte[] contents;
	
	/** workbook */
	private CalcWorkbook book;
	
	/** stored value */
	private IndexMatrix record;
	
	/** rangeSetIndex */
	private int rangeSetIndex = 0;
	
	private IFormulaProvider formulaProvider;
	
	int cacheIndex;
	/** is a reference of internal */
	boolean isInternalReference = false;

	/**
	 * Create with a path.
	 * @param path   a part name of file
	 */
	public PivotCacheDefinitionExporter(String path, PivotTableDefinitionExporter pivotTableDefinitionExporter, CalcWorkbook book, int id)  {
		super(path);
		this.book = book;
		this.id = id;
		this.exportContent = true;
	}
	
	/**
	 * Create with a path.
	 * @param path   a part name of file
	 */
	public PivotCacheDefinitionExporter(String path, WorkbookExporter formulaProvider, CalcWorkbook book, int id)  {
		super(path);
		this.book = book;
		this.id = id;
		this.formulaProvider = formulaProvider;
		this.exportContent = true;
	}
	
	@Override
	public boolean isExportContent() {
		return exportContent;
	}

	public void setExportContent(boolean exportContent) {
		this.exportContent = exportContent;
	}

	@Override
	public String getName() {
		return "pivotCacheDefinition" + id + ".xml";
	}

	@Override
	public InputStream getContents() {
		return new ByteArrayInputStream(this.contents);
	}

	@Override
	public URI getType() {
		URI type = null;
        try {
        	type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition");
        } catch(URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        
        return type;
	}

	@Override
	public void clearContents() {
		this.contents = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean doExport() {
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
			writeHeader(writer);
			writePivotCacheDefinition(writer);
			writer.close();
			this.contents = out.toByteArray();
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		} finally {
			try{
				out.close();
			} catch (IOException e) {/*ignore*/}
		}
		return true;
	}

	/*
	 * @see com.tf.calc.filter.xlsx.write.ParentPartExporter#getContentType()
	 */
	@Override
	protected String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml";
	}

	/**
	 * Write pivot cache definition.
	 * @throws IOException Throws an input output exception.
	 */
	@SneakyThrows
	private void writePivotCacheDefinition(OutputStreamWriter writer) {
		cacheIndex = id - 1;
		PivotField pivotField = this.book.pivotCaches.getField(cacheIndex);
		this.record = pivotField.itemTable;
		
		if(record.getColumnCount() != 0) {
			pivotField.setAscending(false);
			pivotField.setSubtotal(true);
			pivotField.setVisible(true);
		} else {
			pivotField.setVisible(false);
		}
		
		if(pivotField.isVisible()) {
			PivotCacheRecordsExporter pivotCacheRecords = new PivotCacheRecordsExporter(path, id, book, this, pivotField , record);
			pivotCacheRecords.doExport();
			addChild(pivotCacheRecords, getPath() + "/");
			
			PivotField4 source = pivotField.source;
			try {
				PivotSource standardSource = (source instanceof SheetPivotSource) ? ((SheetPivotSource)source).dataSource : null;
				if(standardSource instanceof PivotCacheLink) {
					LinkPath path = ((PivotCacheLink)standardSource).getSheetReference();
					
					if(path != null) {
						isInternalReference = ((PivotCacheLink)standardSource).isSheetSource();
						if(!isInternalReference) {//externalReference.
							String targetURIString = getTargetURIString(path);
							if(targetURIString != null && targetURIString.length() != 0) {
							
							if (targetURIString.indexOf(":\\") >= 0) {
								targetURIString = "file:///" + targetURIString;
							}
							targetURIString = targetURIString.replace('\\', '/');
							
							addRelForExternal(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath"), new URI(targetURIString));
							}
						}
					}
				} 
			} catch(URISyntaxException e) {
				//TODO - need to handle exceptions
			}
		}
		
		writer.write("<pivotCacheDefinition"); // wite root tag
		writer.write(" recordCount=\"" + this.record.getColumnCount() + "\""); // size of values
		writer.write(" refreshedDate=\"" + pivotField.weight + "\""); // The date when this cache was last refreshed.
		writer.write(" refreshedBy=\"" + CalcXmlUtils.normalizeData(pivotField.label) + "\"");// The user who refreshed this cache last time.

		if(!pivotField.isVisible()) {
			writer.write(" saveData=\"0\"");
		} else {//Write rId of pivotCacheRecordsX.xml
			try {
				String uriData = "pivotCacheRecords" + id + ".xml";
				Relationship[] relationships = rels.getRelationships(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords"));
				for (int i = 0; i < relationships.length; i++) {
					if (relationships[i].target.equals(new URI(uriData))) {
						 writer.write(" r:id=\""+relationships[i].id+"\"");
					}
				}
			} catch (URISyntaxException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
		}
		
		writer.write(" xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
		
		writeCacheSource(writer, pivotField); // cacheSource
		writeCacheFields(writer, pivotField); // cacheFields

		writer.write("</pivotCacheDefinition>"); // end tag
	}
	
	/**
	 * Get target URI string.
	 * @param path excel path
	 * @return The target URI string.
	 */
	private String getTargetURIString(LinkPath path) {
		
		String uriString = "";
		
		String mPath = "";
		String filePath = "";
		
		int loc = path.path.indexOf('@');
		if(path != null) {
			filePath = path.path;
			if(path.type == 2) {
				uriString = "/" + filePath.replace('\u0003', '/');
			} else if(path.type == 1 && loc == -1)  {
				mPath = filePath.substring(0, 1) + filePath.substring(1).replace('\u0003', '\\');
				uriString = "file:///" + mPath;
			} else {
					uriString = filePath.replace('\u0003', '/');
			}
		}
		// Network path
		if(loc >= 0)
		{
			uriString = "file:///\\\\"+uriString.substring(1).replace('/', '\\');
		}
		
		if (uriString.indexOf(' ') >= 0) {
			uriString = uriString.replaceAll(" ", "%20");
		}
		

		if (uriString.contains("]")) {
			String tmp;
			tmp = uriString.substring(uriString.lastIndexOf(']') + 1, uriString.length());
            uriString = uriString.replace(tmp, "");
            uriString = uriString.replace("]", "");
            if (uriString.contains("[")) {
            	uriString = uriString.replace("[", "");
            }
        }

		return uriString;
	}
	
	/**
	 * Write cache source.
	 * @throws IOException Throws an input/output exception.
	 */
	@SneakyThrows
	private void writeCacheSource(OutputStreamWriter writer, PivotField pivotField) {
		
		PivotField4 source = pivotField.source;
		int kind = (source != null ? source.getKind() : 1);
		String keyword = "";
		
		switch(kind) {
			
			case 1:
			
				keyword = "worksheet";
				writer.write("<cacheSource type=\"" + keyword + "\">"); // cacheSource type: worksheet
				if(source != null) {
					writeWorksheetSource(writer, source);
				}
				break;
			case 4:
			
				keyword = "consolidation";
				writer.write("<cacheSource type=\"" + keyword + "\">"); //cacheSource type: consolidation
				writeConsolidation(writer, (PivotTable2)source);
				break;
			case 16:
			
				keyword = "scenario";
				writer.write("<cacheSource type=\"" + keyword + "\">"); //cacheSource type: scenario
				break;
			case 2:
			
				keyword = "external";
				writer.write("<cacheSource type=\"" + keyword + "\">"); // cacheSource type: external
				break;
		}
		
		writer.write("</cacheSource>");
	}

	/**
	 * Write worksheet source.
	 * @throws IOException I/O exception occurred.
	 */
	@SneakyThrows
	private void writeWorksheetSource(OutputStreamWriter writer, PivotField4 source) {
		
		PivotSource standardSource = ((SheetPivotSource)source).dataSource;
		writer.write("<worksheetSource");
		
		int kind = standardSource.getStatus();
		switch (kind) {
			
			case 0:
				
				CellRange sourceRange = null;
				PivotCacheLink pivotCacheLink = (PivotCacheLink)standardSource;
				
				try {
					sourceRange = sourceRange(pivotCacheLink);
				}  catch (PivotCacheException e) {
					e.printStackTrace();
				}
				
				if(sourceRange != null) {//ref
					CellRange cellRange = new CellRange(sourceRange.startRow, sourceRange.startCol, sourceRange.endRow, sourceRange.endCol);
					
					String tmpStr ="";
					
					if(sourceRange.endRow == -1) {
						tmpStr = "A1";
					} else if(sourceRange.endCol == -1){
						tmpStr = RefFormatter.formatAddressFull(SheetLimits2.INSTANCE, cellRange, false, 0, 0, true);
						int delim = tmpStr.indexOf(":");
						if(delim != -1) {
							tmpStr = tmpStr.substring(0, delim);
						} else {
							tmpStr = tmpStr.substring(0);
						}
					} else {
						tmpStr = RefFormatter.formatAddressFull(SheetLimits2.INSTANCE, cellRange, false, 0, 0, true);
					}
					
					writer.write(" ref=\"" + tmpStr + "\"");
				}
				
				if(!isInternalReference) {
		
					try {
						Relationship[] relationships = null;
						LinkPath path = ((PivotCacheLink)standardSource).getSheetReference();
						if(path != null) {
							String targetURIString = getTargetURIString(path);
							
							if (targetURIString.indexOf(":\\") >= 0) {
								targetURIString = "file:///" + targetURIString;
							}
							targetURIString = targetURIString.replace('\\', '/');
							
							relationships = rels.getRelationships(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath"));
							if (relationships != null) {
								for (int i = 0; i < relationships.length; i++) {
									if (relationships[i].target.equals(new URI(targetURIString))) {

										writer.write(" r:id=\""+relationships[i].id+"\"");

									}
								}
							}
						}
					} catch(URISyntaxException e) {
					}
				}
				
				try {
					String sheetNameWithoutPrefix = null;
					
					LinkPath path = ((PivotCacheLink)standardSource).getSheetReference();
					if(path != null) {
						String sheetName = path.path;
						int openBracketIndex = sheetName.indexOf(']');
						if (openBracketIndex != -1) {
							sheetNameWithoutPrefix = sheetName.substring(openBracketIndex + 1);
						} else {
							sheetNameWithoutPrefix = sheetName;
						}
					} else {
						sheetNameWithoutPrefix = ((Sheet) sourceDocument((PivotCacheLink) standardSource)).name;
						if(sheetNameWithoutPrefix != null && sheetNameWithoutPrefix.contains("]")) {
							sheetNameWithoutPrefix = sheetNameWithoutPrefix.replace(sheetNameWithoutPrefix.substring(0, sheetNameWithoutPrefix.lastIndexOf(']') + 1), "");
						}
					}
					writer.write(" sheet=\"" + CalcXmlUtils.normalizeData(sheetNameWithoutPrefix) + "\">");
				} catch (PivotCacheException e1) {
					TFLog.error(TFLog.Category.CALC, e1.getMessage(), e1);
					writer.write(">");
				}
				break;
			case 1:
				
				String name = ((PivotNamedSource)standardSource).tableName;
				writer.write(" name=\"" + CalcXmlUtils.normalizeData(name) + "\">");
				break;
		}

		writer.write("</worksheetSource>");
	}
	
	/**
	 * Write consolidation values.<BR>
	 * 
	 * @param pivotTable specific PivotTable
	 * @throws IOException Throws an input output exception.
	 */
	private void writeConsolidation(OutputStreamWriter writer, PivotTable2 pivotTable) throws IOException {
		
		writer.write("<consolidation>"); //teg consolidation

		writePages(writer, pivotTable);
		writeRangeSets(writer, pivotTable);
		
		writer.write("</consolidation>"); //teg consolidation
	}

	/**
	 * Write pivot table page values.<BR>
	 * 
	 * @param pivotTable specific PivotTable 
	 * @throws IOException Throws an input output exception.
	 */
	private void writePages(OutputStreamWriter writer, PivotTable2 pivotTable) throws IOException {
	
		String[][] pages = pivotTable.labels;
		
		writer.write("<pages count=\"" + pages.length + "\">");	//teg pages

		writePage(writer, pages);

		writer.write("</pages>");	//teg pages
	}
	
	/**
	 * Write a page element and an item.
	 * @param pages Specific page of string array 
	 * @throws IOException Throws an input output exception.
	 */
	private void writePage(OutputStreamWriter writer, String pages[][]) throws IOException {
		
		if(pages != null) {
			for(int i = 0; i < pages.length; i++) {
				
				writer.write("<page count=\"" + pages[i].length + "\">");
	
				writePageItem(writer, pages[i]);
	
				writer.write("</page>");
			}
		}
	}
	
	/**
	 * Write page items.
	 * @param pages Specific pages
	 * @throws IOException Throws an input output exception.
	 */
	private void writePageItem(OutputStreamWriter writer, String[] pages) throws IOException {
		
		for(int i = 0; i < pages.length; i++) {
			writer.write("<pageItem name=\"" + CalcXmlUtils.normalizeData(pages[i]) + "\">");
			writer.write("</pageItem>");
		}
	}
	
	/**
	 * Write range sets
	 * @throws IOException Throws an input and output exception.
	 */
	private void writeRangeSets(OutputStreamWriter writer, PivotTable2 pivotTable) throws IOException {
		
		List sources = pivotTable.sources;

		int size = sources.size();
		writer.write("<rangeSets count=\"" + size + "\">");
		for(int i = 0; i < size; i++) {
			writer.write("<rangeSet");
			writeRangeSet1(writer, pivotTable);
			writeRangeSet2(writer, (PivotSource)sources.get(i));
			writer.write("</rangeSet>");
		}
		writer.write("</rangeSets>");
	}
	
	/**
	 * Write i1 attribute of range set
	 * @throws IOException Throws an input and output exception.
	 */
	private void writeRangeSet1(OutputStreamWriter writer, PivotTable2 pivotTable) throws IOException {
		
		int[][] indexes = pivotTable.indexes;
		if(rangeSetIndex < indexes.length) {
			writer.write(" i1=\"" + indexes[rangeSetIndex][0] + "\"");
			rangeSetIndex++;
		}
	}

	/**
	 * Write attributes of range set element.
	 * @param standardSource pivot source object
	 * @throws IOException Thronws an input output exception.
	 */
	@SneakyThrows
	private void writeRangeSet2(OutputStreamWriter writer, PivotSource standardSource) {
		
		int kind = standardSource.getStatus();
		
		switch(kind) {
			
			case 1:
				String name = ((PivotNamedSource)standardSource).tableName;
				writer.write(" name=\"" + CalcXmlUtils.normalizeData(name) + "\">");
				break;
			case 0:
				
				try {
					PivotCacheLink pivotCacheLink = (PivotCacheLink)standardSource;
					CellRange sourceRange = sourceRange(pivotCacheLink);
					
					CellRange cellRange = new CellRange(sourceRange.startRow, sourceRange.startCol, sourceRange.endRow, sourceRange.endCol);
	
					String tmpStr ="";
	
					if(sourceRange.endRow == -1) {
						tmpStr = "A1";
					} else if(sourceRange.endCol == -1){
						tmpStr = RefFormatter.formatAddressFull(SheetLimits2.INSTANCE, cellRange, false, 0, 0, true);
						int delim = tmpStr.indexOf(":");
						if(delim != -1) {
							tmpStr = tmpStr.substring(0, delim);
						} else {
							tmpStr = tmpStr.substring(0);
						}
					} else {
						tmpStr = RefFormatter.formatAddressFull(SheetLimits2.INSTANCE, cellRange, false, 0, 0, true);
					}
					
					writer.write(" ref=\"" + tmpStr + "\"");
	
					String sheetNameWithoutPrefix = null;
					sheetNameWithoutPrefix = ((Sheet) sourceDocument(pivotCacheLink)).name;
	
					writer.write(" sheet=\"" + CalcXmlUtils.normalizeData(sheetNameWithoutPrefix) + "\">");
				} catch (PivotCacheException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Write cache fields element.
	 * @throws IOException Throws an input output exception.
	 */
	@SneakyThrows
	private void writeCacheFields(OutputStreamWriter writer, PivotField pivotField) {
		
		int size = pivotField.size();
		writer.write("<cacheFields count=\"" + size + "\">");
		for (int i = 0; i < size; i++) {
			PivotBaseField pivotVirtualField = pivotField.getItem(i);
			writeCacheField(writer, pivotField, pivotVirtualField);
		}
		writer.write("</cacheFields>");
	}

	/**
	 * Write cache field element.
	 * @param pivotField It is second argument.
	 * @throws IOException Thronws an input output exception.
	 */
	private void writeCacheField(OutputStreamWriter writer, PivotField pivotField, PivotBaseField field) throws IOException {
		
		if(field instanceof PivotDataField2) {
			
			PivotCacheDefinition res = ((PivotDataField2)field).dataField;
			if(res != null) {
				if(res.name != null) {
					writer.write("<cacheField name=\"" + CalcXmlUtils.normalizeData(field.name) + "\" numFmtId=\"" +
							(field.typeId & 0xFFFF) + "\" formula=\"" + CalcXmlUtils.normalizeData(res.name) + "\">");
				} else {
					byte[] formulaToStore = res.data;
					String strFormula = getStringFormula(pivotField, formulaToStore);
					
					writer.write("<cacheField name=\"" + CalcXmlUtils.normalizeData(field.name) + "\" numFmtId=\"" +
							(field.typeId & 0xFFFF) + "\" formula=\"" + strFormula + "\">");
				}
			} else {
				writer.write("<cacheField name=\"" + CalcXmlUtils.normalizeData(field.name) + "\" numFmtId=\"" +
						(field.typeId & 0xFFFF) + "\">");
			}
		} else if(field instanceof PivotIndexList || field instanceof PivotDataField) {
			
			writer.write("<cacheField name=\"" + CalcXmlUtils.normalizeData(field.name) + "\" numFmtId=\"" +
					(field.typeId & 0xFFFF) + "\">");
			
			if(field instanceof PivotDataField) {
				writeSharedItems(writer, field);
			}
			
			// write fieldGroup
			writeFieldGroup(writer, field);
		} else {
			
			writer.write("<cacheField name=\"" + CalcXmlUtils.normalizeData(field.name) + "\" numFmtId=\"" +
					(field.typeId & 0xFFFF) + "\">");
			
			writeSharedItems(writer, field);
		}

		writer.write("</cacheField>");
	}

	/**
	 * <p>convert byte array to string</p>
	 * 
	 * @param formulaToStore byte array
	 * @return String converted string value of bytearray
	 */
	private String getStringFormula(PivotField pivotField, byte[] formulaToStore) {
		String ret = "#REF!";
		
		try {
			PivotField4 source = pivotField.source;
			
			if(source instanceof SheetPivotSource) {
				//get pivot table`s sheet
				SheetPivotSource sheetPivotSource = ((SheetPivotSource)source);
				CalcSheet sheet = (CalcSheet) (Object) sheetPivotSource.getWorkbook();
				
				Selection2 sel = sheet.getSelection();
				int activeRow = sel.activeCell.startRow;
				short activeCol = sel.activeCell.startCol;
				
				ret = formulaProvider.getFormulaUnparser().unparse((byte) 100, formulaToStore, sheet.getSheetIndex(),activeRow,activeCol);
				ret = ret.replaceFirst("=", "");
			} else {
				ret = null;
			}
		} catch(Exception e) {
		}
		
		return CalcXmlUtils.normalizeData(ret);
	}

	/**
	 * Write fieldGroup element.
	 * @param field It is second argument.
	 * @throws IOException Throws an input output exception.
	 */
	private void writeFieldGroup(OutputStreamWriter writer, PivotBaseField field) throws IOException {
		writer.write("<fieldGroup base=\"" + field.offset + "\"");

		writer.write(" par=\"" + field.count + "\">");
		
		if(field instanceof PivotIndexList) {

			writeDiscretePr(writer, (PivotIndexList)field);
			writeGroupItems(writer, (PivotIndexList)field);
		} else if(field instanceof PivotDataField) {

			writeRangePr(writer, (PivotDataField)field);
			writeGroupItems(writer, (PivotDataField)field);
		}

		writer.write("</fieldGroup>");
	}
	
	/**
	 * Write groupItems values.
	 * @param field It is second argument.
	 * @throws IOException Throws an input output exception.
	 */
	@SneakyThrows
	private void writeGroupItems(OutputStreamWriter writer, PivotBaseField field) {
		int count = 0;
		
		if(field instanceof PivotIndexList) {

			count = ((PivotIndexList)field).getItemCount();

			if(count != 0) {
				writer.write("<groupItems count=\"" + count + "\">"); // group items of count
				

				for(int i = 0; i < count ; i++) { // group items value
					writeItemValue(writer, ((PivotIndexList)field).getItem(i), PivotUtils.getValueStore(field)  );
				}
			}
		} else if(field instanceof PivotDataField) {

			count = ((PivotDataField)field).getItemCount();

			if(count != 0) {
				writer.write("<groupItems count=\"" + count + "\">"); // group items of count
				

				for(int i = 0; i < count ; i++) { // group items value
					writeStringValue(writer, CalcXmlUtils.normalizeData(((StringValue)((PivotDataField)field).getItem(i)).text));
				}
			}
		}
		
		if(count != 0) {
			writer.write("</groupItems>");
		}
	}

	/**
	 * Write discretePr values.
	 * @param pivotDataField The field whose item indexes are written as 'v' attributes.
	 * @throws IOException Throws an input output exception.
	 */
	@SneakyThrows
	private void writeDiscretePr(OutputStreamWriter writer, PivotIndexList pivotDataField) {
		int count = pivotDataField.size();
		int index;
		
		if(count != 0) {
			writer.write("<discretePr count=\"" + count + "\">"); // discrete pr of count
			
			for(int i = 0; i < count ; i++) {// x of value for discret pr
				index = pivotDataField.getItem2(i);
				writeX(writer, index);
			}
		}
		
		if(count != 0) {
			writer.write("</discretePr>");
		}
	}

	/**
	 * Write x values of discretePr.
	 * @param index The value of 'v' attribute.
	 * @throws IOException Throws an input output exception.
	 */
	private void writeX(OutputStreamWriter writer, int index) throws IOException {
		
		writer.write("<x v=\"" + index + "\">");
		writer.write("</x>");
	}

	/**
	 * Write range pr values.
	 * @throws IOException Throws an input output exception.
	 */
	@SneakyThrows
	private void writeRangePr(OutputStreamWriter writer, PivotDataField pivotDataField) {
		
		double minValue = pivotDataField.minValue;
		double maxValue = pivotDataField.maxValue;
		double sumValue = pivotDataField.sumValue;
		
		String info = pivotDataField.customName;
		
		if(info != null) {
			String startDate = convertDoubleToDateTime(minValue);
			String endDate = convertDoubleToDateTime(maxValue);
			writer.write("<rangePr startDate=\"" + CalcXmlUtils.normalizeData(startDate) + "\"");
			writer.write(" endDate=\"" + CalcXmlUtils.normalizeData(endDate) + "\"");
			writer.write(" groupBy=\"" + CalcXmlUtils.normalizeData(info) + "\">");
			
		} else {
			writer.write("<rangePr startNum=\"" + minValue + "\"");
			writer.write(" endNum=\"" + maxValue + "\"");
			if( sumValue != 0.0) {
				writer.write(" groupInterval=\"" + sumValue + "\"");
			}
			writer.write(">");
		}

		writer.write("</rangePr>");
	}

	/**
	 * It is private method that converts from number to date type.
	 * @param value The value of 'v' attribute.
	 * @return String If It is date type, it return dateTime string. 
	 *   if it isn`t date type, it return null.
	 */
	private String convertDoubleToDateTime(double value) {
		
		String result = null;
		try {
			int[] dates = DateUtil.getDateParts(book.getFormatSettings().getDateSystem(), value);
			int[] times = DateUtil.getTimeParts(value);
			
			String[] date = new String[3];
			String[] time = new String[3];
			
			for(int i = 1; i < 4; i++) {
				date[i-1] = dates[i] < 10 ? "0" + dates[i] : "" + dates[i]; //dates array checked
				time[i-1] = times[i] < 10 ? "0" + times[i] : "" + times[i]; //times array checked
			}
			
			result = date[0] + "-" + date[1] + "-" + date[2] + "T" + 
			time[0] + ":" + time[1] + ":" + time[2];
		} catch (SerialNumberConversionException e) {
			e.printStackTrace();
		}
	
		return result;
	}
	
	/**
	 * Write sharedItems value.
	 * @param field It is second argument.
	 * @throws IOException Throws an input output exception.
	 */
	@SneakyThrows
	private void writeSharedItems(OutputStreamWriter writer, PivotBaseField field) {
		
		boolean containsString = false;
		boolean containsBlank = false;
		
		double maxValue = Double.MIN_VALUE;
		double minDateDouble = Double.MAX_VALUE;
		double maxDateDouble = Double.MIN_VALUE;
	
		boolean containsNumber = false;
		boolean canBeInteger = false;
		boolean canBeDate = false;
		boolean containsIntegerInCaseNumbersAreAlsoUsed = false;
		boolean containsBoolean = false;

		boolean error = false;
		
		
		ValueList valueList = PivotUtils.getValueStore(field);
		if(valueList != null) {
			int size = valueList.size();
			writer.write("<sharedItems count=\"" + size +"\""); // The total number of values shared by multiple items in this table.
			
			for(int i = 0; i < size; i++) {
				PivotValue value = valueList.getValue(i);
				Object v = value.getValue();
				
				int type = value.getType();
				
				switch(type) {
					
					case 3: {
						double value1 = ((Double)v).doubleValue();
						if((int) value1 == value1) {
							canBeInteger = true;
						} else {
							containsIntegerInCaseNumbersAreAlsoUsed = true;
						}

						if(maxValue < value1) {
							maxValue = value1;
							containsNumber = true;
						} else {
							containsNumber = true;
						}
						break;
					}
					case 4:
						containsString = true;
						break;
					case 5:
						containsBoolean = true;
						break;
					case 6:
						error = true;
						break;
					case 7:
						double value2 = ((Double)v).doubleValue();
						canBeDate = true;
						if(minDateDouble > value2) {
							minDateDouble = value2;
						}
						if(maxDateDouble < value2) {
							canBeDate = true; //when date types exist
							// find out a max value of double types 
							maxDateDouble = value2;
						}
						break;
					case 8:
						containsBlank = true;
						break;
				}
			}
			
			if(isContainsMixedTypes(canBeInteger, containsNumber, canBeDate, containsString, containsBlank, error, containsBoolean)) {
				
				writer.write(" containsMixedTypes=\"1\"");
			}
			if(isOnlyBlank(canBeInteger, containsNumber, canBeDate, containsString, containsBlank, error, containsBoolean) ||
					isOnlyDate(canBeInteger, containsNumber, canBeDate, containsString, containsBlank, error, containsBoolean)) {
				writer.write(" containsNonDate=\"0\"");
			}

			if(!isContainsSemiMixedTypes(canBeInteger, containsNumber, canBeDate, containsString, containsBlank, error, containsBoolean)) {
				
				if(!isOnlyString(canBeInteger, containsNumber, canBeDate, containsString, containsBlank, error, containsBoolean)) {
					writer.write(" containsString=\"0\"");
				}
				
				if(!containsString) {
					writer.write(" containsSemiMixedTypes=\"0\"");
				}
			}
					
			if(containsBlank) {
				writer.write(" containsBlank=\"1\"");
			}
			
			if(canBeDate) {
				try {
					writer.write(" minDate=\"" + getDateTimeToString(minDateDouble) + "\"" + " maxDate=\"" + getDateTimeToString(maxDateDouble) + "\"");
				} catch (SerialNumberConversionException e) {
					e.printStackTrace();
				}
				writer.write(" containsDate=\"1\"");
			} else {
				if(containsNumber) {
					writer.write(" containsNumber=\"1\"");
					
					if(canBeInteger) {
						if(!containsIntegerInCaseNumbersAreAlsoUsed) {
							writer.write(" containsInteger=\"1\"");//Only if containsNumber="true". If an Numeric Value which is integer, it is true.
						}
					} 
				}
			}
			
			writer.write(">"); // write tag endelem
				
			for(int i = 0; i < size; i++) {
				writeItemValue(writer, valueList.getValue(i), valueList);
			}

			writer.write("</sharedItems>");
		}
	}
	
	/**
	 * Judge that it has only blank values.
	 * @param canBeInteger It is second argument.
	 * @param containsNumber It is third argument.
	 * @param canBeDate It is forth argument.
	 * @param containsString It is fifth argument.
	 * @param error It is seventh argument.
	 * @return Returns true when the values consists of only blank, otherwise 
	 *         it returns false.
	 */
	private boolean isOnlyBlank(boolean canBeInteger, boolean containsNumber, 
			boolean canBeDate, boolean containsString, 
			boolean containsBlank, boolean error, boolean containsIntegerInCaseNumbersAreAlsoUsed) {
		
		boolean result = true;
		int count = 0;
		
		if(containsNumber || canBeInteger) {
			count++;
		}
		
		if(canBeDate) {
			count++;
		}
		
		if(containsString) {
			count++;
		}
		
		if(error) {
			count++;
		}
		
		if(containsIntegerInCaseNumbersAreAlsoUsed) {
			count++;
		}
		
		if(count != 0) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Judge that it has only string values.
	 * @param canBeInteger It is second argument.
	 * @param containsNumber It is third argument.
	 * @param canBeDate It is forth argument.
	 * @param containsString It is fifth argument.
	 * @param error It is seventh argument.
	 * @return Returns true when the values consists of only string, otherwise 
	 *         it returns false.
	 */
	private boolean isOnlyString(boolean canBeInteger, boolean containsNumber, 
			boolean canBeDate, boolean containsString, 
			boolean containsBlank, boolean error, boolean containsIntegerInCaseNumbersAreAlsoUsed) {
		
		boolean result = true;
		int count = 0;
		
		if(containsNumber || canBeInteger) {
			count++;
		}
		
		if(canBeDate) {
			count++;
		}
		
		if(error) {
			count++;
		}
		
		if(containsIntegerInCaseNumbersAreAlsoUsed) {
			count++;
		}
		
		if(count != 0) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Judge that it has only date values.
	 * @param canBeInteger It is second argument.
	 * @param containsNumber It is third argument.
	 * @param canBeDate It is forth argument.
	 * @param containsString It is fifth argument.
	 * @param containsBlank It is sixth argument.
	 * @param error It is seventh argument.
	 * @return Returns true when the values consists of only date, otherwise 
	 *         it returns false.
	 */
	private boolean isOnlyDate(boolean canBeInteger, boolean containsNumber, 
			boolean canBeDate, boolean containsString, 
			boolean containsBlank, boolean error, boolean containsIntegerInCaseNumbersAreAlsoUsed) {
		
		boolean result = true;
		int count = 0;
		
		if(containsNumber || canBeInteger) {
			count++;
		}
		
		if(containsString) {
			count++;
		}
		
		if(error) {
			count++;
		}
		
		if(containsIntegerInCaseNumbersAreAlsoUsed) {
			count++;
		}
		
		if(count != 0) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Judge that is contains semi mixed types.
	 * @param canBeInteger It is second argument.
	 * @param containsNumber It is third argument.
	 * @param canBeDate It is forth argument.
	 * @param containsString It is fifth argument.
	 * @param containsBlank It is sixth argument.
	 * @param error It is seventh argument.
	 * @return Returns true when the values contains semi mixed types, otherwise 
	 *         it returns false.
	 */
	private boolean isContainsSemiMixedTypes(boolean canBeInteger, boolean containsNumber, 
			boolean canBeDate, boolean containsString, 
			boolean containsBlank, boolean error, boolean containsIntegerInCaseNumbersAreAlsoUsed) {
		
		boolean result = true;
		int count = 0;
		
		if(containsNumber || canBeInteger || canBeDate) {
			count++;
		}
		
		if(containsString) {
			count++;
		}
		
		if(error) {
			count++;
		}
		
		if(containsIntegerInCaseNumbersAreAlsoUsed) {
			count++;
		}
		
		if(count <= 1) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Judge that is contains mixed types.
	 * @param canBeInteger It is second argument.
	 * @param containsNumber It is third argument.
	 * @param canBeDate It is forth argument.
	 * @param containsString It is fifth argument.
	 * @param containsBlank It is sixth argument.
	 * @param error It is seventh argument.
	 * @return Returns true when the values contains mixed types, otherwise 
	 *         it returns false.
	 */
	private boolean isContainsMixedTypes(boolean canBeInteger, boolean containsNumber, 
			boolean canBeDate, boolean containsString, 
			boolean containsBlank, boolean error, boolean containsIntegerInCaseNumbersAreAlsoUsed) {
		
		boolean result = true;
		int count = 0;
		
		if(containsNumber) {
			count++;
		}
		
		if(canBeDate) {
			count++;
		}
		
		if(containsString) {
			count++;
		}
		
		if(error) {
			count++;
		}
		
		if(containsIntegerInCaseNumbersAreAlsoUsed) {
			count++;
		}
		
		if(count <= 1) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Write item value.
	 * @param value  Item value
	 * @throws IOException Throws an input output exception.
	 */
	private void writeItemValue(OutputStreamWriter writer, PivotValue value, ValueList valueList) {
		
		int type = value.getType();
		
		switch(type) { 
			case 3: // n ( Numeric )
				writeNumValue(writer, ((PivotNumberValue)value).value, valueList);
				break;
			case 4: // s ( Text String )
				writeStringValue(writer, ((StringValue)value).text);
				break;
			case 5: // b ( Boolean )
				writeBoolValue(writer, ((BooleanValue)value).value);
				break;
			case 6: // e ( Error )
				writeErrValue(writer, ((PivotErrorValue)value).getCode());
				break;
			case 7: // d ( Date )
				writeDateValue(writer, ((PivotNumberValue) (Object) (PivotDateValue) value).value);
				break;
			case 8: // m ( Missing Items )
				writeEmptyValue(writer);
				break; 
		}
	}
	
	/**
	 * Write error value.
	 * @param code It is second argument.
	 * @throws IOException Throws an input output exception.
	 */
	@SneakyThrows
	private void writeErrValue(OutputStreamWriter writer, byte code) {
		
		String str = null;
		switch(code) {
			case 0:
				str = "#NULL!";
				break;
			case 7:
				str = "#DIV/0!";
				break;
			case 15:
				str = "#VALUE!";
				break;
			case 23:
				str = "#REF!";
				break;
			case 29:
				str = "#NAME?";
				break;
			case 36:
				str = "#NUM!";
				break;
			case 42:
				str = "#N/A";
				break;
		}
		writer.write("<e v=\"" + CalcXmlUtils.normalizeData(str) + "\">"); // v of value
		

		writer.write("</e>");
	}
	
	/**
	 * Write empty value.
	 * @throws IOException Throws an input output exception.
	 */
	@SneakyThrows
	private void writeEmptyValue(OutputStreamWriter writer) {
		
		writer.write("<m>"); 
		writer.write("</m>"); 
	}

	/**
	 * Write boolean value.
	 * @param value It is second argument.
	 * @throws IOException Throws an input output exception.
	 */
	@SneakyThrows
	private void writeBoolValue(OutputStreamWriter writer, boolean value) {
		
		writer.write("<b v=\"" + (value ? 1 : 0) + "\">"); // v of value
		writer.write("</b>");
	}

	/**
	 * Write numeric value.
	 * @param doubleValue It is second argument.
	 * @throws IOException Throws an input output exception.
	 */
	@SneakyThrows
	private void writeNumValue(OutputStreamWriter writer, double doubleValue, ValueList vl) {
		
			if ((int)doubleValue == doubleValue) {
				writer.write("<n v=\"" + (int)doubleValue + "\">"); // v of value
			} else {
				writer.write("<n v=\"" + doubleValue + "\">"); // v of value
			}
		writer.write("</n>");
	}

	/**
	 * Write string value.
	 * @param value It is second argument.
	 * @throws IOException Throws an input output exception.
	 */
	@SneakyThrows
	private void writeStringValue(OutputStreamWriter writer, String value) {
		
		writer.write("<s v=\"" + CalcXmlUtils.normalizeData(value) +"\">"); // v of value
		writer.write("</s>");
	}
	
	/**
	 * Write date value.
	 * @param value The value of 'v' attribute.
	 * @throws IOException Thronws an input output exception.
	 */
	@SneakyThrows
	private void writeDateValue(OutputStreamWriter writer, double value) {
		
		try {
			String str = getDateTimeToString(value);
			writer.write("<d v=\"" + str + "\">"); // v of value
			writer.write("</d>");
		} catch (SerialNumberConversionException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * It is private method that converts from number to date type.
	 * @param value It is second argument. The value of 'v' attribute.
	 * @return String the dateTime string.
	 */
	private String getDateTimeToString(double value) throws SerialNumberConversionException {
		
		String str = null;

		String[] date = new String[3];
		String[] time = new String[3];
		
		int[] dates = DateUtil.getDateParts(book.getFormatSettings().getDateSystem(), value); // y m d , for this subject, separator is  -(Dash)
		int[] times = DateUtil.getTimeParts(value); // h m s
		for(int i = 1; i < 4; i++) {
			date[i-1] = dates[i] < 10 ? "0" + dates[i] : "" + dates[i]; //dates array checked
			time[i-1] = times[i] < 10 ? "0" + times[i] : "" + times[i]; //times array checked
		}
		
		str = date[0] + "-" + date[1] + "-" + date[2] + "T" + 
		time[0] + ":" + time[1] + ":" + time[2];
		
		return str;
	}	

	/** The range of the source; the model throws PivotCacheException, undeclared, for a source it can't resolve. */
	private static CellRange sourceRange(PivotCacheLink link) throws PivotCacheException {
		return link.getSourceRange();
	}

	/** The sheet of the source; the model throws PivotCacheException, undeclared, when its book isn't found. */
	private com.tf.cvcalc.doc.CVSheet sourceDocument(PivotCacheLink link) throws PivotCacheException {
		return link.getDocument(book);
	}
}
