/*
 * Parses a dimension record: after six skipped units it reads an index, then three character
 * counts, then the three strings those counts size. toString lists the counts and the strings
 * under the parent's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlClassSXDHData extends AddlClassData {

	private int isxth;
	private int cchDimensionName;
	private int cchDimensionUnique;
	private int cchDimensionCaption;
	private String dimensionName;
	private String dimensionUnique;
	private String dimensionCaption;

	AddlClassSXDHData(AddlClass parent) {
		super(parent);
	}

	@Override
	public String getClassDataName() {
		return "SXDSXDH";
	}

	@Override
	public void parse(BiffReader in) {
		// All three counts are read before any string because each readUnicode call takes its
		// length from the count in the same position, so the name, unique and caption reads must
		// stay in this order.
		in.skip(6);
		isxth = in.readInt();
		cchDimensionName =  in.readShort();
		cchDimensionUnique = in.readShort();
		cchDimensionCaption = in.readShort();
		
		dimensionName = in.readUnicode(cchDimensionName);
		dimensionUnique = in.readUnicode(cchDimensionUnique);
		dimensionCaption = in.readUnicode(cchDimensionCaption);
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put("isxth", isxth);
		map.put("cchDimensionName", cchDimensionName);
		map.put("cchDimensionUnique", cchDimensionUnique);
		map.put("cchDimensionCaption", cchDimensionCaption);
		map.put("dimensionName", dimensionName);
		map.put("dimensionUnique", dimensionUnique);
		map.put("dimensionCaption", dimensionCaption);
		return MapDumper.dump(map);
	}

}
