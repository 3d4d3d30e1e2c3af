package com.tf.calc.doc.pivot;

/**
 * Applies a new configuration to a pivot table: the layout part first, then the data part.
*/
public final class PivotController implements PivotApplicable {

	private PivotTableFiller layoutPart;
	private PivotBorderRenderer dataPart;
	private PivotTable context;

	/**
	 * @param settings a settings for a pivot table
	 * @param context
	 */
	public PivotController(PivotSettings settings, PivotTable context) {
		// The two parts are kept in this order because apply() runs the filler before the border
		// renderer.
		this.layoutPart = new PivotTableFiller(settings, context);
		this.dataPart = new PivotBorderRenderer(context);
		this.context = context;
	}

	@Override
	public final void apply() {
		// The filler must run first; the borders are drawn over the cells it lays out.
		this.layoutPart.apply();
		this.dataPart.apply();
	}
}
