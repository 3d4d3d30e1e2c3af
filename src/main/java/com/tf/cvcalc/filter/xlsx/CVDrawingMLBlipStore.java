package com.tf.cvcalc.filter.xlsx;

import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.drawing.PictureStore;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ImageIndexMapping;
import com.tf.spreadsheet.doc.SheetDocument;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the pictures of a sheet's DrawingML part to the book's picture store: on import, an
 * r:embed relationship id is read once into the store and gives its picture index; the pattern
 * index of a picture is its image index. The writer's subclass (CalcDrawingMLBlipStore) gives the
 * relationship id of a picture it writes.
 */
public class CVDrawingMLBlipStore implements ImageIndexMapping {

	private XMLPartImporter importer;
	private PictureStore pictures;
	private final Map relationId2imageIndex = new HashMap();

	protected CVDrawingMLBlipStore() {
	}

	public CVDrawingMLBlipStore(XMLPartImporter importer, CVDocument doc) {
		this.importer = importer;
		this.pictures = ((SheetDocument) doc).pictures;
	}

	public int getPatternIndexFromImageIndex(int imageIndex) {
		return imageIndex;
	}

	public int getImageIndexFromPatternIndex(int ptnIdx) {
		return ptnIdx;
	}

	/** The picture of the relationship, read into the book's store the first time; -1 if it can't be read. */
	public int getImageIndexFromRelationId(String relId) {
		Integer index = (Integer) relationId2imageIndex.get(relId);
		if (index == null) {
			TFPicture pic = importer.getPictureBoard(relId);
			index = Integer.valueOf(pic == null ? -1 : pictures.addPicture(pic));
			relationId2imageIndex.put(relId, index);
		}
		return index.intValue();
	}

	/** The relationship id that the import read for the picture, or null. */
	public String getRelationIdFromImageIndex(int ptnIdx) {
		for (Object o : relationId2imageIndex.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if (((Integer) e.getValue()).intValue() == ptnIdx) {
				return (String) e.getKey();
			}
		}
		return null;
	}
}
