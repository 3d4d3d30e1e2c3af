/*
 * Exports a spreadsheet chart as its own package part and serves as the image, chart and formula
 * handler for its sub-parts. The chart document comes either from a chart sheet or from the
 * host-control shape it is embedded in. Pictures and user-shape drawings are added as child parts,
 * exported at once, and their relationship id is recorded with setRID. Image and chart counts and
 * lookups combine this part's direct children with answers from the parent drawing exporter.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.formula.FormulaParser3;

import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class CalcDrawingChartExporter extends AbstractChartExporter implements IChartHandler, IFormulaProvider, IImageHandler {

	private DrawingExporter parent;	
	
	public CalcDrawingChartExporter(int id, String path, IShape drawingBuffer, CVSheet pSht,
	        DrawingExporter parent) {
	    super(id, path, drawingBuffer, pSht, parent); 
	    this.parent = parent;
    }

	@Override
	protected void setChartDoc() {
		ChartDocument chartDoc = null;
		// Sheet type 2 holds the chart itself; for any other sheet, the shape must be a host
		// control whose data source is the chart.
		if (((CVSheet) sheet).getSheetType() == 2) {
			chartDoc = ((CVSheet) sheet).chartObject;			
		} else {
			CVHostControlShape oleShape = (CVHostControlShape)shape;
			chartDoc = (ChartDocument) oleShape.getDataSource();
		}
		this.chartDoc = chartDoc;
    }
	
	@Override
	protected void writeUserShapes(PrintWriter out) {
		// User shapes are written only for charts that carry their own shape context.
		if (getChartDoc() instanceof CVSheetDataSource && 
				((CVSheetDataSource)getChartDoc()).shapeContext != null) {
			int drwNum = parent.getDrawingCount();
			
	        // The new drawing is numbered one past the parent's current drawing count.
	        ChartDrawingExporter drawing = new ChartDrawingExporter(null, parent, this, 
	        		(CVSheet)sheet, drwNum+1, "xl/drawings", hostControlShapeBounds);
			
	        ShapeCollection shapes = 
	        		((CVSheetDataSource)getChartDoc()).shapeContext.getShapeCollection();
	        
			for (int j = 0; j < shapes.size(); j++) {
    			drawing.addShape(shapes.getShape(j));
			}
			int rid = addChild(drawing, getPath() + "/");
			drawing.doExport();
			setRID(rid);
			// write
			out.print("<c:userShapes r:id=\"rId" + rid + "\"/>");	
		}		
	}

	@Override
	public URI getPathForRelsTarget(String root) {
		// The root is removed, treated as a regex, and then the first "xl" becomes "..". For
		// example, root "/" turns "/xl/charts/chart1.xml" into "../charts/chart1.xml". The result
		// is null if the URI cannot be parsed.
		String relPath = getFullName().toString().replaceFirst(root, "").replaceFirst("xl", "..");
		URI ret = null;
		try {
			ret = new URI(relPath);
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}		
		return ret;
	}

	@Override
	public void findImageExporter(List list) {
		if (parent instanceof IImageHandler) {
			if (children != null) {
				for (IOPCExportable child : (List<IOPCExportable>) children) {
					// Direct image children are collected without duplicates, and nested handlers
					// are searched recursively.
					if (child instanceof ImageExporter && !list.contains(child)) {
						ImageExporter imageExporter = (ImageExporter) child;
						list.add(imageExporter);
					} else if (child instanceof IImageHandler) {
						((IImageHandler) child).findImageExporter(list);
					}
				}
			}
		}
	}

	@Override
	public int getImageCount() {
		return parent.getImageCount();
	}

	@Override
	public ImageExporter get(TFPicture pic) {
		ImageExporter result = null;
		// Direct children are matched by picture identity first; only if none match is the parent
		// asked.
		if (parent instanceof IImageHandler) {
			if (children != null) {
				for (IOPCExportable child : (List<IOPCExportable>) children) {
					if (child instanceof ImageExporter) {
						result = (ImageExporter) child;
						if (result.getPic() == pic) {
							return result;
						}
					}
				}
			}
			result = parent.get(pic);	
		}
		return result;
	}

	@Override
	public void findChartExporter(List list) {
		if (parent instanceof IChartHandler) {
			if (children != null) {
				for (IOPCExportable child : (List<IOPCExportable>) children) {
					// Only direct chart children are listed; nested handlers are not searched.
					if (child instanceof CalcDrawingChartExporter) {
						list.add((CalcDrawingChartExporter) child);
					} 
				}
			}
		}		
	}

	@Override
	public int getChartCount() {
		int result = 0;
		if (parent instanceof IChartHandler) {
			int childCount = 0;
			if (children != null) {
				for (IOPCExportable child : (List<IOPCExportable>) children) {
					if (child instanceof CalcDrawingChartExporter) {
						childCount++;
					} 
				}
			}
			int parentCount = parent.getChartCount();
			// The result is the parent's total plus this part's direct chart children, or 0 when
			// the parent is not a chart handler.
			result += (parentCount + childCount);
		}
		return result;		
	}

	@Override
	public FormulaParser3 getFormulaUnparser() {
		return parent.getFormulaUnparser();
	}

    public byte[] getByteContents() {
	    return null;
    }

	@Override
    public void writeImageElement(TFPicture pic, IShape spDrawing) {
		// add child for image relationship
		// write TFPicture
		ImageExporter ie = get(pic);
		
		// A new picture is numbered after the parent's image count and tagged with this sheet's
		// index. Its relationship id is stored both here and on the exporter so that later uses
		// from the same sheet can reuse it.
		if (ie == null) {
			ie = new ImageExporter("xl/media", sheet.getSheetIndex(), getImageCount() + 1, pic, false);	
			
			int rid = addChild(ie, getPath() + "/");
			ie.doExport();
			setRID(rid);
			ie.relationId = rid;
		} else {
			int id = ie.getContainerId();
			
			// A picture first exported for another sheet gets a new relationship from this part,
			// while one from the same sheet reuses its stored id.
			if (id != sheet.getSheetIndex()) {
				int rid = addChild(ie, getPath() + "/");				
				setRID(rid);
			} else {			
				setRID(ie.relationId);
			}
		}
    }

	public void findDrawingExporter(List list) {
		if (children != null) {
			for (IOPCExportable child : (List<IOPCExportable>) children) {
				if (child instanceof ChartDrawingExporter) {
					list.add((IDrawingExporter) child);
				}
			}
		}
	}
}
