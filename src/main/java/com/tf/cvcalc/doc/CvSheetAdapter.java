/*
 * Reacts to changes in the defined names of a CVDocument. This applies only to a name that isn't
 * built in and whose sheet index resolves to a sheet. A change clears the name from that sheet,
 * and an insertion first runs the base handling and then applies the name to the sheet.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.NameCodec;

public class CvSheetAdapter extends NameCodec {
	public CvSheetAdapter(final CVDocument cvDocument) {
		super(cvDocument);
	}

	@Override
	public void onCellChanged(final DefinedName definedName) {
		if (!definedName.builtIn && ((CVDocument) super.getBook()).getSheet2(definedName.getSheetIndex()) != null) {
			CVSheet.clearBuiltInName(definedName, definedName.toExpression());
		}
	}

	@Override
	public void onCellInserted(final int n, final DefinedName definedName) {
		super.onCellInserted(n, definedName);
		if (!definedName.builtIn) {
			final CVSheet sheet2 = ((CVDocument) super.getBook()).getSheet2(definedName.getSheetIndex());
			if (sheet2 != null) {
				sheet2.applyBuiltInName(definedName, definedName.toExpression());
			}
		}
	}
}
