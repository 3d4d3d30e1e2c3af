/*
 * Writes the DrawingML shape properties (spPr) of one chart element from the fill, area and line
 * records it is given. writePartElement emits the children in a fixed order: fill-effect fill,
 * plain fill, line, then shadow, which follows the fill, ln, effectLst order that spPr expects.
 * When a fill-effect format is set, it decides the fill: fill type 0 is written as a solid fill
 * and other types as pattern, picture or gradient fills. The area format is used only when no
 * fill-effect format is set. The three setters must be called before export because
 * writePartElement reads their fields.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.ShapeContext;
import com.tf.spreadsheet.doc.Sheet;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.List;

/**
 * Writes the shape properties (spPr) element of a chart part.
 */
public class CalcDrawingChartElementShapePropertiesExporter extends ChartPartExporter {
	
	/** fill effect format */
	private FillEffectFormat fillEffectFormat;
	
	/**
	 * Supplies the relationship id for picture fills; when null, picture fills are skipped
	 * entirely.
	 */
	private IChartImageExporter imageExporter;
	private AreaFormat areaFormat;
	/**
	 * Despite its type, this record drives the a:ln element: its pattern, weight and color index
	 * pick the dash, width and color.
	 */
	private LabelFormat lineFormat;
	private Sheet sheet;
	
	/** xlsx line weight type */
	private int lineWeightType = 0;
	/**
	 * When set, a fixed black outer shadow is appended after the line.
	 */
	private boolean hasShadow = false;
	
	public CalcDrawingChartElementShapePropertiesExporter(IChartImageExporter imageExporter, AreaFormat areaFormat,
	    LabelFormat lineFormat, ChartDocument chartDoc, AxisSet axisSet, Sheet sheet, PrintWriter pw) {
		super(chartDoc, axisSet, pw);
		this.imageExporter = imageExporter;
		this.areaFormat = areaFormat;
		this.lineFormat = lineFormat;
		this.sheet = sheet;
		// The part is named spPr, the DrawingML shape-properties element.
		this.name = "spPr";
	}
	
	@Override
	protected void writePartElement() {
		writeFillEffectElement();
		writeFillElement();
		writeLineElement();
		writeShadowEffectElement();
	}
	
	/**
	 * Fill type 0 writes nothing here because writeFillElement, called next, turns type 0 into a
	 * solid fill. Types 2 and 3 are pictures, 1 is a pattern, and any other value falls to the
	 * gradient writer.
	 */
	private void writeFillEffectElement() {
		if (fillEffectFormat != null) {
			IShape shape = fillEffectFormat.shape;
			int visualValues = shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE);
			
			switch (visualValues) {
			case 1:
				writePatternFillElement();
				break;

			case 3:
			case 2:
				writeImageElement();
				break;
				
			case 0:
				break;
				
			default:
				writeGradFillElement();
				break;
			}
		}
	}
	
	private void writePatternFillElement() {
		
		IShape shape = fillEffectFormat.shape;
		FillFormat fill = shape.getFillFormat();
		// Opacity from 0 to 1 is scaled to an 8-bit alpha and truncated; for example, 0.5 gives
		// (int)127.5 = 127.
		Color fgColor = fill.getFillColor().getColor(shape, (int)(255 * fill.getDoubleProperty(FillFormat.FILL_OPACITY)));
		Color bgColor = fill.getFillBackColor().getColor(shape, (int)(255 * fill.getDoubleProperty(FillFormat.FILL_BACK_OPACITY)));
		String sFColor = XlsxWriteUtil.getStrColorForRGB(fgColor.getRGB());
		String sBColor = XlsxWriteUtil.getStrColorForRGB(bgColor.getRGB());
		TFPicture pic = (TFPicture) fill.getAdditionalProperty(FillFormat.FILL_BLIP);
		
		// The pattern preset is derived from the picture stored under FILL_BLIP; without that
		// picture, no pattern fill is written at all.
		if (pic != null) {
			String pattern = XlsxWriteUtil.getFillEffectPatternName(XlsxWriteUtil.getFillEffectPatternIndex(pic));
			pw.print("<a:pattFill prst=\"" + pattern + "\">");
			pw.print("<a:fgClr>");
			pw.print("<a:srgbClr val=\"" + sFColor + "\"/>");
			pw.print("</a:fgClr>");
			pw.print("<a:bgClr>");
			pw.print("<a:srgbClr val=\"" + sBColor + "\"/>");
			pw.print("</a:bgClr>");
			pw.print("</a:pattFill>");
		}
	}
	
	private void writeImageElement() {
		
		if (imageExporter != null) {
			// print <a:blipFill>
			IShape shape = fillEffectFormat.shape;
			TFPicture pic = null;
			FillFormat fill = shape.getFillFormat();
			BlipFormat blip = shape.getBlipFormat();
			
			// The fill's own picture is checked after the blip format's picture, so when both
			// exist the fill's picture wins.
			if (blip != null && blip.getIntProperty(BlipFormat.BLIP) <= 0) {
				Object obj = blip.getAdditionalProperty(BlipFormat.BLIP);
				if (obj != null && obj instanceof TFPicture)
					pic = (TFPicture) obj;
			}
			
			if (fill != null && fill.getIntProperty(FillFormat.FILL_BLIP) <= 0) {
				Object obj = fill.getAdditionalProperty(FillFormat.FILL_BLIP);
				if (obj != null && obj instanceof TFPicture)
					pic = (TFPicture) obj;
			}
			
			if (pic != null) {
				// write TFPicture
				int visualValues = fill.getIntProperty(FillFormat.FILL_TYPE);
				// This call must come before getRID, because it registers the picture relationship
				// that getRID then reports.
				imageExporter.writeImageElement(pic, shape);
				
				int rid = imageExporter.getRID();
				pw.print("<a:blipFill dpi=\"0\" rotWithShape=\"0\">");
				pw.print("<a:blip xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" r:embed=\"rId"
				    + rid + "\"/>");
				
				// fill type 2 is tiled, the others are stretched
				if (visualValues == 2) {
					pw.print("<a:srcRect/>");
					pw.print("<a:tile tx=\"0\" ty=\"0\" sx=\"100000\" sy=\"100000\" flip=\"none\" algn=\"tl\"/>");
				} else {
					pw.print("<a:srcRect/>");
					pw.print("<a:stretch>");
					pw.print("<a:fillRect/>");
					pw.print("</a:stretch>");
				}
				pw.print("</a:blipFill>");
			}
		}
	}
	
	private void writeGradFillElement() {
		String sType = null;
		IShape shape = fillEffectFormat.shape;
		FillFormat fill = shape.getFillFormat();
		GradientProperty gradientProperty = fill.getGradientProperty();
		String[] sColors = null;
		String[] positions = null;
		
		// An explicit stop list gives one a:gs per element; otherwise two stops are built from the
		// fore and back colors at positions 0 and 100000.
		if (gradientProperty.colorList != null) {
			
			List colorList = fill.getGradientProperty().colorList;
			sColors = convertToStrColorForRGB(shape, colorList);
			positions = getPositionFromColorElementList(colorList);
		} else {
			int oldValue = fill.getFillColor().value;
			// For this one color type and value, the value is swapped only while the two colors
			// are resolved, and it is restored on the line after. The shape's stored fill color is
			// left as it was.
			if (fill.getFillColor().type == 8 && fill.getFillColor().value == 78)
				fill.getFillColor().value = 65;
			
			Color fgColor = fill.getFillColor().getColor(shape, (int)(255 * fill.getDoubleProperty(FillFormat.FILL_OPACITY)));
			Color bgColor = fill.getFillBackColor().getColor(shape, (int)(255 * fill.getDoubleProperty(FillFormat.FILL_BACK_OPACITY)));
			fill.getFillColor().value = oldValue;
			sColors = new String[2];
			positions = new String[2];
			sColors[0] = XlsxWriteUtil.getStrColorForRGB(fgColor.getRGB());
			sColors[1] = XlsxWriteUtil.getStrColorForRGB(bgColor.getRGB());
			positions[0] = "0";
			positions[1] = "100000";
		}
		
		// print <a:gradFill>
		String rotWithShape = gradientProperty.rotWithShape ? "1" : "0";
		pw.print("<a:gradFill rotWithShape=\"" + rotWithShape + "\">");
		pw.print("<a:gsLst>");
		
		// print <a:gs>
		for (int i = 0; i < sColors.length; i++) {
			pw.print("<a:gs pos=\"" + positions[i] + "\">");
			pw.print("<a:srgbClr val=\"" + sColors[i] + "\">");
			pw.print("</a:srgbClr>");
			pw.print("</a:gs>");
		}
		
		pw.print("</a:gsLst>");
		String scaled = gradientProperty.scaled ? "1" : "0";
		
		// 1. linear gradient
		if (gradientProperty.path == -1) {
			// The angle is converted to DrawingML's 60000ths of a degree; for example, 45 degrees
			// gives 2700000.
			pw.print("<a:lin ang=\"" + (int)(60000d * gradientProperty.angle) + "\" scaled=\"" + scaled + "\" />");
			pw.print("<a:tileRect/>");
		} else {
			RatioBounds fillRect = gradientProperty.fillToRect;
			RatioBounds tileRect = gradientProperty.tileRect;
			
			// 2. Path gradient
			switch (gradientProperty.path) {
			case 0:
				sType = "shape";
				break;
			case 1:
				sType = "circle";
				break;
			case 2:
				sType = "rect";
				break;
			default:
				sType = "shape";
				break;
			}
			
			// print <a:path>
			pw.print("<a:path path=\"" + sType + "\">");
			if (fillRect != null) {
				// print <a:fillToRect>
				pw.print("<a:fillToRect");
				// Ratios from 0 to 1 become 1/1000 percents; for example, a left of 0.25 is
				// written as l="25000".
				pw.print(" l=\"" + (int)(100000d * fillRect.left) + "\" t=\"" + (int)(100000d * fillRect.top) + "\""
				    + " r=\"" + (int)(100000d * fillRect.right) + "\" b=\"" + (int)(100000d * fillRect.bottom) + "\" />");
			}
			pw.print("</a:path>");
			
			if (tileRect != null) {
				// print <a:tileRect>
				pw.print("<a:tileRect");
				pw.print(" l=\"" + (int)(100000d * tileRect.left) + "\" t=\"" + (int)(100000d * tileRect.top) + "\""
				    + " r=\"" + (int)(100000d * tileRect.right) + "\" b=\"" + (int)(100000d * tileRect.bottom) + "\" />");
			}
		}
		pw.print("</a:gradFill>");
	}
	
	private String[] convertToStrColorForRGB(IShape shape, List colorList) {
		
		String[] sColors = new String[colorList.size()];
		
		for (int i = 0; i < colorList.size(); i++)
			sColors[i] = XlsxWriteUtil.getStrColorForRGB(((GradientColorElement) colorList.get(i)).color.toColor(shape)
			    .getRGB());
		
		return sColors;
	}
	
	/**
	 * Each stop position is a 0 to 1 ratio scaled to 1/1000 percent and truncated; for example,
	 * 0.5 becomes "50000".
	 */
	private String[] getPositionFromColorElementList(List colorList) {
		
		String[] sPos = new String[colorList.size()];
		
		for (int i = 0; i < colorList.size(); i++)
			sPos[i] = String.valueOf((int)(((GradientColorElement) colorList.get(i)).pos * 100000d));
		
		return sPos;
	}
	
	/**
	 * write the fill element
	 */
	protected void writeFillElement() {
		// Only fill type 0 is handled in this branch; other types were already written by
		// writeFillEffectElement.
		if (fillEffectFormat != null) {
			IShape spDrawing = fillEffectFormat.shape;
			FillFormat fill = spDrawing.getFillFormat();
			int fillType = fill.getIntProperty(FillFormat.FILL_TYPE);
			
			// print <a:solidFill>
			if (fillType == 0) {
				pw.print("<a:solidFill>");
				// The color is resolved at full alpha (255), and transparency is carried
				// separately by a:alpha below.
				pw.print("<a:srgbClr val=\"" + XlsxWriteUtil.getStrColorForRGB(fill.getFillColor().getColor(spDrawing, 255).getRGB()) + "\">");
				
				// print <a:alpha>
				double alpha = fill.getDoubleProperty(FillFormat.FILL_OPACITY);
				// Alpha is omitted only when opacity is exactly 1; for example, 0.4 is written as
				// val="40000".
				if (alpha != 1)
					pw.print("<a:alpha val=\"" + Math.round(alpha * 100000) + "\"/>");
				pw.print("</a:srgbClr>");
				pw.print("</a:solidFill>");
			}
		} else if (areaFormat != null) {
			// Area pattern 0 means no fill; any other pattern is written as a solid fill in the
			// palette's foreground color.
			if (areaFormat.pattern == 0) {
				pw.print("<a:noFill/> ");
			} else {
				String sColor = XlsxWriteUtil.getStrColorForRGB(sheet.getBook().getFormatTable().getColor((byte)areaFormat.foregroundColorIndex).getRGB());
				
				pw.print("<a:solidFill>");
				pw.print("<a:srgbClr val=\"" + sColor + "\"/>");
				pw.print("</a:solidFill>");
			}
		}
	}
	
	/**
	 * write the line element
	 */
	protected void writeLineElement() {
		if (lineFormat != null) {
			boolean hasBgColor = false;
			String patternValue = null;
			String prstDash = null;
			String sColor = null;
			int w;
			short dashPat = lineFormat.pattern;
			int compound = lineFormat.weight;
			int type = 1;
			ShapeContext context = getChartDoc().drawingHost;
			// A custom line color is used only when a drawing host exists; otherwise the palette
			// color at colorIndex applies.
			// a line read from DrawingML has its own colour and no palette index
			boolean drawingAuto = lineFormat.colorIndex < 0;
			
			sColor = XlsxWriteUtil.getStrColorForRGB(drawingAuto ? lineFormat.color
			    : sheet.getBook().getFormatTable().getColor((byte)lineFormat.colorIndex).getRGB());
			
			// Weights -1, 0, 1 and 2 map to types 0 to 3, and any other weight falls back to type
			// 1. The type and the weight-type setting then give the width passed to a:ln w.
			switch (compound) {
			case -1:
				type = 0;
				break;
				
			case 0:
				type = 1;
				break;
				
			case 1:
				type = 2;
				break;
				
			case 2:
				type = 3;
				break;
				
			default:
				type = 1;
			}
			
			w = XlsxWriteUtil.convertLineWeight(this.lineWeightType, type);
			// Patterns 6 to 8 draw a percentage pattern fill on white instead of a dash. For every
			// other pattern, patternValue is set but never printed.
			switch (dashPat) {
			case 0:
				prstDash = "solid";
				patternValue = "pct5";
				break;
				
			case 1:
				prstDash = "lgDash";
				patternValue = "pct5";
				break;
				
			case 2:
				prstDash = "sysDash";
				patternValue = "pct5";
				break;
				
			case 3:
				prstDash = "lgDashDot";
				patternValue = "pct5";
				break;
				
			case 4:
				prstDash = "lgDashDotDot";
				patternValue = "pct5";
				break;
				
			case 5:
				prstDash = "solid";
				patternValue = "pct5";
				break;
				
			case 6:
				patternValue = "pct75";
				prstDash = "solid";
				hasBgColor = true;
				break;
				
			case 7:
				patternValue = "pct50";
				prstDash = "solid";
				hasBgColor = true;
				break;
				
			case 8:
				patternValue = "pct25";
				prstDash = "solid";
				hasBgColor = true;
				break;
				
			default:
				prstDash = "solid";
				patternValue = "pct5";
				break;
			}
			
			// print <a:ln>
			pw.print("<a:ln w=\"" + w + "\">");
			
			// dash style 5 means no visible line
			if (dashPat != 5) {
				if (hasBgColor) {
					pw.print("<a:pattFill prst=\"" + patternValue + "\">");
					
					// print <a:fgClr>
					pw.print("<a:fgClr>");
					pw.print("<a:srgbClr val=\"" + sColor + "\"/>");
					pw.print("</a:fgClr>");
					
					// print <a:bgClr>
					pw.print("<a:bgClr>");
					pw.print("<a:srgbClr val=\"FFFFFF\"/>");
					pw.print("</a:bgClr>");
					pw.print("</a:pattFill>");
				} else {
					// print <a:solidFill>
					pw.print("<a:solidFill>");
					pw.print("<a:srgbClr val=\"" + sColor + "\"/>");
					pw.print("</a:solidFill>");
					// The dash preset is written only for solid-colored lines; pattern-filled
					// lines get no prstDash.
					pw.print("<a:prstDash val=\"" + prstDash + "\"/>");
				}
			} else {
				pw.print("<a:noFill/> ");
			}
			
			pw.print("</a:ln>");
		}
	}
	
	private void writeShadowEffectElement() {
		if (hasShadow) {
			pw.print("<a:effectLst>");
			// The direction 2700000 is 45 degrees in 60000ths of a degree, so the fixed shadow
			// falls toward the bottom right.
			pw.print("<a:outerShdw dist=\"35921\" dir=\"2700000\" algn=\"br\">");
			pw.print("<a:srgbClr val=\"000000\"/>");
			pw.print("</a:outerShdw>");
			pw.print("</a:effectLst>");
		}
	}
	
	/**
	 * Selects the width table used by convertLineWeight; the default is 0.
	 */
	protected void setLineWeightType(int type) {
		this.lineWeightType = type;
	}
	
	protected void setShadow(boolean hasShadow) {
		this.hasShadow = hasShadow;
	}
	
	protected void setFillEffectFormat(FillEffectFormat fillEffectFormat) {
		this.fillEffectFormat = fillEffectFormat;
	}
}
