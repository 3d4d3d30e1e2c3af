/*
 * Models a chart-hosting control shape whose object properties hold a data source, chart data,
 * control info and settings, with rotation off by default. setDataSource resets four boolean cell
 * options whenever the new source is a sheet data source. setContainer points such a source at the
 * sheet the shape is placed in. copy gives the copy its own bounds and a cloned data source tied
 * to the copy's shape id.
 */
package com.tf.cvcalc.doc;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.IShapeContainer;
import com.tf.spreadsheet.doc.Sheet;

public class CVHostControlShape extends CVAutoShape {
	public static DefaultShape createControlShape() {
		DefaultShape shape = new DefaultShape();
		FillFormat fillFormat = new FillFormat();
		fillFormat.setColor(new MSOColor(134217806));
		fillFormat.setBackColor(new MSOColor(134217805));
		LineFormat lineFormat = new LineFormat();
		lineFormat.setColor(new MSOColor(134217805));

		shape.setFillFormat(fillFormat);
		shape.setLineFormat(lineFormat);
		return shape;
	}

	@Override
	public boolean getBooleanDefaultValue(IShape.Key key) {
		// Keys are matched by flag, so any key carrying rotateOK's flag reports false and every
		// other key falls through to the auto-shape defaults.
		if (key.flag == rotateOK.flag) {
			return false;
		}
		return super.getBooleanDefaultValue(key);
	}

	@Override
	public int getShapeType() {
		return 201;
	}

	@Override
	public boolean isRotateOK() {
		// A stored rotateOK value wins; only when none is stored does the overridden default
		// apply, so the shape is not rotatable unless set.
		if (isDefined_BooleanProperty(rotateOK)) {
			return super.isRotateOK();
		}
		return getBooleanDefaultValue(rotateOK);
	}

	public boolean isAdjustable() {
		return false;
	}

	@Override
	public IShape copy() {
		CVHostControlShape  control = (CVHostControlShape) super.copy();
		control.setBounds((ShapeBounds) getBounds().clone());

		Copyable ds = getDataSource();
		if (ds != null) {
			Copyable newDs = (Copyable) ds.clone();
			// The cloned sheet data source is tied to the copy by taking the copy's shape id.
			if (newDs instanceof CVSheetDataSource) {
				((CVSheetDataSource) newDs).shapeId = control.getShapeID();
			}
			control.setDataSource(newDs);
			// Only a copy that has a data source drops isMergeCelss and takes the chart data; that
			// chart data is the cloned data source when it is this shape's data source, otherwise
			// a clone of its own, so editing the copy's chart leaves this shape's chart alone.
			control.removeIntProperty(isMergeCelss);

			ChartDocument doc = getChartData();
			if (doc != null) {
				control.setChartData(doc == ds ? (ChartDocument) newDs : (ChartDocument) doc.clone());
			}
		}
		return control;
	}

	public final Copyable getDataSource() {
		return (Copyable) getObjectProperty(dataSource);
	}

	public final void setDataSource(Copyable ds) {
		setObjectProperty(dataSource, ds);
		// The raw slot is tested, so only a sheet data source resets these four flags to false;
		// any other source, or null, leaves them as they were.
		if (objectProps[dataSource.index] instanceof CVSheetDataSource) {
			setBooleanProperty(_isCircleCellIncolved, false);
			setBooleanProperty(fillExistingCells, false);
			setBooleanProperty(fillEmptyCells, false);
			setBooleanProperty(showHiddenCells, false);
		}
	}

	/** Whether the shape holds a chart (chart data of its own). */
	public final boolean isChart() {
		return getChartData() != null;
	}

	public final ChartDocument getChartData() {

		return (ChartDocument) getObjectProperty(chartData);
	}

	public final void setChartData(ChartDocument doc) {
		setObjectProperty(chartData, doc);
	}

	@Override
	public void setContainer(IShapeContainer sc) {
		super.setContainer(sc);
		Copyable ds = getDataSource();
		// The sheet link is updated only when the source is sheet-backed and the new container is
		// a Sheet; other containers leave the earlier sheet in place.
		if (ds instanceof CVSheetDataSource && sc instanceof Sheet) {
			((CVSheetDataSource) ds).sheet = (Sheet) sc;
		}
	}

	public final void setHostControlInfo(HostControlInfo info) {
		setObjectProperty(hostControlInfo, info);
	}

	public final void setSettings(Object settings) {
		setObjectProperty(controlSettings, settings);
	}

	public final boolean isSheetDataSource() {
		Copyable ds = getDataSource();
		return ds != null && ds instanceof CVSheetDataSource;
	}
}
