/*
 * Renders each embedded chart as a picture and hands it to an IChartShapeInfoLinker, instead of
 * attaching the chart to an existing shape. For a chart element it locates and imports the
 * workbook embedded with the chart and creates a host control shape on that workbook's first
 * sheet, sized from the linker's width and height. It then imports the chart into that shape and
 * has a ChartImageHelper turn it into image bytes, which go back to the linker as a TFPicture. The
 * helper is loaded by reflection in the constructor; if loading fails, start does nothing. Stream
 * relationships and the drawing container must be set before parsing reaches a chart element.
 */
package com.tf.cvcalc.filter.xlsx.chart;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.OpenXmlReader;
import com.tf.common.openxml.XmlElementHandler;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.Relationships;
import com.tf.cvchart.ChartDrawingContext;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.cvcalc.filter.xlsx.reader.DrawingMLChartImporter2;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.dex.ChartImageHelper;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.awt.Rectangle;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;

import org.xml.sax.Attributes;

/**
 * embedded chart image read handler
 * 
 * 
 */
public class DrawingMLChartImageHandler implements XmlElementHandler {
    /** file archive */
    private CachedZipFile archive;

    /** chart shape info linker */
    private IChartShapeInfoLinker infoLinker;

    /** current stream rels */
    private Relationships currentStreamRels;

    /** chart helper */
    protected ChartImageHelper helper;

    /** document session */
    private DocumentSession session;
    
    /** current chart container */
    private ShapeContext currentContainer;

    /**
     * ctor
     * 
     * @param archive
     *            file archive
     * @param infoLinker
     *            chart shape info linker
     * @param session document session
     */
    public DrawingMLChartImageHandler(CachedZipFile archive, IChartShapeInfoLinker infoLinker, DocumentSession session) {

        // The helper class is looked up by name at run time, so this class does not depend on it
        // at compile time; any failure is logged at debug level and leaves helper null.
        try {
            final Class<?> c = Class.forName("com.tf.cvchart.view.filter.SwingChartImageHelper");
            final Method getMethod = c.getMethod("getInstance");
            // getInstance is static, so it is invoked with a null receiver.
            helper = (ChartImageHelper) getMethod.invoke(null);
        } catch (Throwable e) {
            TFLog.debug(Category.DRAWING, e.getMessage(), e);
        }
        this.archive = archive;
        this.infoLinker = infoLinker;
        this.session = session;
    }

    /**
     * set current stream rels
     * 
     * @param streamrels
     *            stream rels
     */
    public void setCurrentStreamRels(Relationships streamrels) {
        // start resolves each chart element's r:id against these, so they must match the part
        // being parsed.
        this.currentStreamRels = streamrels;
    }

    /**
     * set current container
     * 
     * @param currentContainer
     */
    public void setCurrentDrawingContainer(ShapeContext currentContainer) {
        // Passed to the CVSheetDataSource created for each rendered chart.
        this.currentContainer = currentContainer;
    }
	
	/**
	 * 현재의 DrawingContext를 설정한다.
	 * @param theme
	 * @deprecated DrawingContext를 ChartDrawingContext로 타입 고정하지 않기 위해 setCurrentDrawingContainer(ShapeContext)로 대체된다.
	 */
	@Deprecated
	public void setCurrentTheme(DrawingMLFormatContext theme) {
		// Wraps the theme so it can be used as a ShapeContext.
		this.currentContainer = new ChartDrawingContext(theme);
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public void start(String uri, String localName, Attributes attributes) {
        // Without a helper no image can be made, so chart elements are skipped altogether.
        if (helper != null && localName.equals("chart")) {
            final String relid = attributes.getValue("r:id");
            final URI chartUri = currentStreamRels.getById(relid).resolveTarget(currentStreamRels);
            makeChartImage(archive, chartUri.toString(), currentContainer, infoLinker);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void end(String uri, String localName) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void charactersForNsHandler(char[] buff, int arg1, int arg2) {
    }

	/**
	 * 
	 * @param archive
	 * @param target
	 * @param theme
	 * @param infoLinker
	 * @deprecated 이 메소드는 더 이상 유용할 용도로 쓰이지 않는다. 대신 {@link #makeChartImage(CachedZipFile, String, ShapeContext, IChartShapeInfoLinker)}를 사용하자.
	 */
	@Deprecated
	protected void makeChartImage(CachedZipFile archive, String target,
			DrawingMLFormatContext theme, IChartShapeInfoLinker infoLinker) {
		// Wraps the theme in a ChartDrawingContext and delegates to the ShapeContext overload.
		makeChartImage(archive, target, new ChartDrawingContext(theme), infoLinker);
	}

    /**
     * make the chart image
     * 
     * @param archive file archive
     * @param target target chart
     * @param shapeContext context container
     * @param infoLinker chart info linker
     */
    protected void makeChartImage(CachedZipFile archive, String target, ShapeContext shapeContext, IChartShapeInfoLinker infoLinker) {
        // A null value here selects the empty-sheet path below.
        CachedZipFile chartArchive = null;
        try {
            final OpenXmlReader xlsxReader = new OpenXmlReader(archive);
            final Relationships rels = xlsxReader.getRelationships(target);
            final URI pkgRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
            InputStream[] streams;
            
            final ContentType xlsxContentType = new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"); 
            // Content types are tried in order: spreadsheet, then generic package, then a legacy
            // type; each InvalidContentTypeException moves on to the next.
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
            
            // With no package relationship, the workbook is looked for as an OLE object; the
            // relationship itself is not kept here, so the data source gets no extRef.
            if (streams == null) {
                final URI oleObjectURI = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
                final ContentType oleObjectType = new ContentType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
                streams = xlsxReader.readStreams(rels, oleObjectURI, oleObjectType);
            }

            // Only the first stream is used, and it is closed once its bytes have been read into a
            // RoBinary.
            if (streams != null && streams[0] != null) {
                RoBinary rf = RoBinary.fromStream(session, streams[0]);
                if(rf != null){
                	chartArchive = CachedZipFile.open(rf);
                }
                streams[0].close();
            }

        } catch (Throwable e) {
            // Any failure is logged and swallowed, which leaves chartArchive null.
            TFLog.error(Category.CALC, e.getMessage(), e);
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
                new CVXlsxImporter(doc, chartArchive, session).doImport();
            } catch (PartNotFoundException e) {
                TFLog.error(Category.CALC, e.getMessage(), e);
                doc.largeGrid = false;

                // make a damaged chart
                doc.createSheets(1);
            }
        }

        // The linker reports the chart's size in twips.
        final int width = infoLinker.getChartShapeWidth();
        final int height = infoLinker.getChartShapeHeight();

        // A zero width or height returns before any shape is built, so nothing is added to the
        // linker.
        if (width == 0 || height == 0) { // ignore an empty shape case
            return;
        }

        // The size is converted once, and the same pixel values are used for the bounds, the
        // importer and the rendering.
        final int intWidth = UnitConverter.twipsToPixels(width);
        final int intHeight = UnitConverter.twipsToPixels(height);

        final Sheet embSheet = doc.getSheet(0);

        final CVSheetDataSource docIf = new CVSheetDataSource(shapeContext, embSheet);
        // The host shape comes from the embedded sheet and takes the sheet's long value as its id;
        // that id is copied to the data source below.
        final CVHostControlShape ctrl = (CVHostControlShape) embSheet.findShape(201, false, true);
        ctrl.setShapeID(embSheet.getLongValue());
        // fit to shape size.
        final Rectangle rect = new Rectangle(intWidth, intHeight);
        // Rectangle(width, height) puts the bounds at the origin with the pixel size.
        ctrl.setBounds(new RectangularBounds(rect));
        // Setting the container and adding the shape to the sheet's collection makes the host
        // shape part of the embedded sheet before the chart is imported into it.
        ctrl.setContainer(embSheet);
        embSheet.getShapeCollection().add(ctrl);
        ctrl.setDataSource(docIf);

        docIf.shapeId = ctrl.getShapeID();

        try {
            /* read chart */
            final DrawingMLChartImporter2 chimporter = new DrawingMLChartImporter2(doc, archive, target, embSheet, session);

            chimporter.setChartDoc(docIf);
            chimporter.setHostControlShape(ctrl);

            // fit to shape size.
            chimporter.setChartWidth(intWidth);
            chimporter.setChartHeight(intHeight);

            chimporter.doImport();

        } catch (PartNotFoundException e) {
            TFLog.error(Category.CALC, e.getMessage(), e);

            // Without a chart part no image is made, so the linker receives nothing.
            return;
        }

        /* make the image */
        final byte[] imageBytes = helper.makeByteArrayOfChartImage(docIf, embSheet, intWidth, intHeight);

        // A null result means rendering produced no image, and nothing is added.
        if (imageBytes != null) {
            final int format = 4;
            final TFPicture image = new TFPicture(RoBinary.ofBytes(imageBytes), format);
            // Marks the picture as a chart image rather than an ordinary picture.
            image.chartImage = true;

            // The linker is the only place this method delivers its result.
            infoLinker.addImage(image);
        }
    }
}
