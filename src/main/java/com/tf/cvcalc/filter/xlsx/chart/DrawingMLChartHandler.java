/*
 * Handles the chart element of a drawing part by importing the chart into the chart shape it
 * belongs to. It follows the element's r:id to the chart part, opens the workbook embedded with
 * that chart, imports it into a new SheetDocument, and then imports the chart bound to that
 * document's first sheet. The stream relationships, the drawing container and the chart shape must
 * all be set before parsing reaches a chart element, because start reads all three. When the
 * embedded workbook cannot be opened or imported, a one-sheet empty document is used, so the shape
 * still gets a data source.
 */
package com.tf.cvcalc.filter.xlsx.chart;

import com.tf.base.TFLog;
import com.tf.common.openxml.OpenXmlReader;
import com.tf.common.openxml.XmlElementHandler;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.cvchart.ChartDrawingContext;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.cvcalc.filter.xlsx.reader.DrawingMLChartImporter2;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.InputStream;
import java.net.URI;

import org.xml.sax.Attributes;

/**
 * embedded chart read hadler
 * 
 */
public class DrawingMLChartHandler implements XmlElementHandler {
	/** file archive */
	private CachedZipFile archive;
	
	/** current chart shape */
	private CVHostControlShape currentChartShape;
	
	/** current chart container */
	private ShapeContext currentContainer;
	
	/** current stream rels */
	private Relationships currentStreamRels;
	
	/** document session */
	private DocumentSession documentSession;

	/**
	 * ctor
	 * @param archive file archive
	 * @param session document session
	 */
	public DrawingMLChartHandler(CachedZipFile archive, DocumentSession session) {
		// Outer package; both the chart part and its embedded workbook are read from it.
		this.archive = archive;
		this.documentSession = session;
	}
	
	/**
	 * set current chart shape
	 * @param shape the chart shape
	 */
	public void setCurrentChartShape(CVHostControlShape shape) {
		// start attaches the data source and the imported chart to this shape, so it must be set
		// before each chart element.
		currentChartShape = shape;
	}
	
	/**
	 * set current stream rels
	 * @param streamrels stream rels
	 */
	public void setCurrentStreamRels(Relationships streamrels) {
		// start resolves the chart element's r:id against these, so they must belong to the part
		// being parsed.
		this.currentStreamRels = streamrels;
	}

	/**
	 * Sets the drawing container for the handler.
	 * @param shapeContext
	 */
	public void setCurrentDrawingContainer(ShapeContext shapeContext) {
		currentContainer = shapeContext;
	}

	/**
	 * 현재의 DrawingContext를 설정한다.
	 * @param theme
	 * @deprecated DrawingContext를 ChartDrawingContext로 타입 고정하지 않기 위해 setCurrentDrawingContainer(ShapeContext)로 대체된다.
	 */
	@Deprecated
	public void setCurrentTheme(DrawingMLFormatContext theme) {
		// Wraps the theme so it can be passed to CVSheetDataSource like any other ShapeContext.
		this.currentContainer = new ChartDrawingContext(theme);
	}
	
	/**
	 * @see XmlElementHandler#start(java.lang.String,java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void start(String uri, String localName, Attributes attributes) {
        // Only chart elements trigger an import; every other element is ignored.
        if (localName.equals("chart")) {
            // Resolving the r:id against the current part's relationships gives the chart part's
            // path inside the archive.
            final String target = currentStreamRels.getById(attributes.getValue("r:id")).resolveTarget(currentStreamRels).toString();
            // Stays null unless the OLE object fallback below is taken; it becomes the data
            // source's extRef.
            Relationship rel = null;
            
            // A null value here selects the empty-sheet path below.
            CachedZipFile chartArchive = null;
            try {
                final OpenXmlReader xlsxReader = new OpenXmlReader(archive);
                // The chart part's own relationships, which is where its embedded workbook is
                // referenced.
                final Relationships rels = xlsxReader.getRelationships(target);
                final URI pkgRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
                InputStream[] streams;
                
                final ContentType xlsxContentType = new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"); 
                // Content types are tried in order: spreadsheet, then generic package, then a
                // legacy type; each InvalidContentTypeException moves on to the next.
                try {
                    streams = xlsxReader.readStreams(rels, pkgRel, xlsxContentType);
                } catch (InvalidContentTypeException ex) {
                    try {
                        streams = xlsxReader.readStreams(rels, pkgRel, new ContentType("application/vnd.openxmlformats-officedocument.package"));
                    } catch (InvalidContentTypeException ex1) {
                        // fall back to the legacy content type
                        streams = xlsxReader.readStreams(rels, pkgRel, new ContentType("application/haansoftxlsx"));
                    }
                }
                
                // No package relationship was found, so the workbook is looked for as an OLE
                // object instead.
                if (streams == null) {
                    final URI oleObjectURI = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
                    final ContentType oleObjectType = new ContentType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
                    rel = rels.getRelationship(oleObjectURI);
                    streams = xlsxReader.readStreams(rels, oleObjectURI, oleObjectType);
                }
                
                // Only the first stream is used.
                if (streams != null && streams[0] != null) {
                    // The copy is named after the chart part's file name, so a target ending in
                    // chart1.xml gives chart1.xml.xlsx.
                    final String fileName = target.substring(target.lastIndexOf('/') + 1) + ".xlsx";
                    RoBinary rf = RoBinary.copyFrom(streams[0], fileName, documentSession);
                    if(rf != null){
                    	chartArchive = CachedZipFile.open(rf);
                    }
                    // CachedZipFile opens from the copy, so the source stream can be closed here.
                    streams[0].close();
                }
                
            } catch(Throwable e) {
                // Any failure is logged and swallowed, which leaves chartArchive null.
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }

            CalcSession.initialize();
            final SheetDocument doc = new SheetDocument();
            doc.init();

            // One empty sheet is created so that getSheet(0) below always finds a sheet.
            if (chartArchive == null) {
                // make a damaged chart
                doc.createSheets(1);
            } else {
                // largeGrid is set for the import and reset when the import fails.
                doc.largeGrid = true;
                try {
                    new CVXlsxImporter(doc, chartArchive, documentSession).doImport();
                } catch (PartNotFoundException e) {
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                    doc.largeGrid = false;
                    
                    // make a damaged chart
                    doc.createSheets(1);
                }
            }

            // Chart data is always bound to the first sheet of the embedded workbook.
            final Sheet embSheet = doc.getSheet(0);
            
            final CVSheetDataSource docIf = new CVSheetDataSource(currentContainer, embSheet);
            currentChartShape.setDataSource(docIf); // currentContainer 초기화 완료되어야 함.
            // The data source records the id of the shape it feeds.
            docIf.shapeId = currentChartShape.getShapeID();
            docIf.extRef = rel;
            
            // The chart XML comes from the outer archive, while its cell data comes from doc.
            try {
                /* read chart */
                final DrawingMLChartImporter2 chimporter = new DrawingMLChartImporter2(doc, archive, target, embSheet, documentSession);
                
                chimporter.setChartDoc(docIf);
                chimporter.setHostControlShape(currentChartShape);

                // fit to shape size.
                final ShapeBounds bounds = currentChartShape.getBounds();
                // Only rectangular bounds give a size; they are stored in twips and converted to
                // pixels, and otherwise the importer keeps its own size.
                if (bounds instanceof RectangularBounds) {
                    chimporter.setChartWidth(UnitConverter.twipsToPixels(((RectangularBounds)bounds).getWidth()));
                    chimporter.setChartHeight(UnitConverter.twipsToPixels(((RectangularBounds)bounds).getHeight()));
                }

                chimporter.doImport();

            } catch (PartNotFoundException e) {
                // A missing chart part is only logged, so the shape keeps its data source but has
                // no chart content.
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
	}
	
	/**
	 * @see XmlElementHandler#end(java.lang.String,java.lang.String)
	 */
	@Override
	public void end(String uri, String localName) {
	}

	/**
	 * @see XmlElementHandler#charactersForNsHandler(char[],int,int)
	 */
	@Override
	public void charactersForNsHandler(char[] arg0, int arg1, int arg2) {
	}
}
