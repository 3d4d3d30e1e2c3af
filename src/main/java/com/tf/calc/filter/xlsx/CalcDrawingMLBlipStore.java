/*
 * Maps picture indexes from the sheet document's picture store to relationship IDs of the form
 * "rId<n>". On export, the first request for an index writes that picture's frame element through
 * the drawing exporter and caches the returned number. Both constructors share the same store and
 * map, and addImageRelation can fill the map directly.
 */
package com.tf.calc.filter.xlsx;

import com.tf.calc.filter.xlsx.write.DrawingExporter;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.drawing.PictureStore;
import com.tf.spreadsheet.doc.SheetDocument;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is for the Calc specific customizing.
 **/
public class CalcDrawingMLBlipStore extends CVDrawingMLBlipStore {

	private DrawingExporter exporter = null;

	private PictureStore blipStore;
	/**
	 * Raw map from boxed picture index to boxed relationship number; once an index is present
	 * here, its frame is never written again.
	 */
	private Map imgIndex2relationId;

	/**
	 * Constructor for the exporter.
	 */
	public CalcDrawingMLBlipStore(DrawingExporter exporter, CVDocument doc) {
		this.exporter = exporter;
		this.blipStore = ((SheetDocument) doc).pictures;
		imgIndex2relationId = new HashMap();
	}

	public CalcDrawingMLBlipStore(XMLPartImporter importer, CVDocument doc) {
		super(importer, doc);
		this.blipStore = ((SheetDocument) doc).pictures;
		imgIndex2relationId = new HashMap();
	}

	public String getRelationIdFromImageIndex(int picIdex) {
		// Example: the first call with index 3 writes the frame, the exporter returns 5, and
		// "rId5" comes back; later calls with 3 return "rId5" without writing.
		if (!imgIndex2relationId.containsKey(picIdex)) {
			int relationId = exporter.writePictureFrameElement(blipStore.getPicture(picIdex));
			imgIndex2relationId.put(picIdex, relationId);
		}

		return "rId" + imgIndex2relationId.get(picIdex);
	}

	public void addImageRelation(int picIdex, int relId) {
		imgIndex2relationId.put(picIdex, relId);
	}

}
