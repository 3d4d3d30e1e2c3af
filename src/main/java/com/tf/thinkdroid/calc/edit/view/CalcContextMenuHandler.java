/*
 * Builds the spreadsheet editor's context menus and shows them through one
 * CalcContextMenuContainer. There are menus for cells, row/column headers, sheet tabs, shapes and
 * chart data ranges. Each create method first resets the container. It then starts from a preset
 * bitmask, clears or sets bits from the selection and clipboard state, and tests bits before
 * adding the optional entries. All entries go under the single id CONTEXT_MENU_VISIBLE. A caller
 * therefore builds a menu with a create method and then calls showContextMenu, as
 * CalcShapeBoundsTracker does.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.CalcChartDoc;
import com.tf.calc.doc.util.CalcChartUtils;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.ApplyDataToChart;
import com.tf.thinkdroid.calc.edit.ccp.CopyContext;
import com.tf.thinkdroid.calc.edit.ccp.NaiveClipboard;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;

public class CalcContextMenuHandler {
	public static final int CONTEXT_MENU_VISIBLE = 0x01;
	
	/**
	 * Preset for cell menus: 411 is 0x19B, the bits CUT, COPY, DELETE, INSERT, FILL and MERGE.
	 * PASTE is not in it and is set only when a clipboard holds something.
	 */
	private static final short CELL_SELECT = 411;
	/**
	 * 127 is 0x7F, every bit from CUT through UNHIDE; PASTE and UNHIDE are cleared later when they
	 * do not apply.
	 */
	private static final short ROW_COLUMN_HEAHER_SELECT = 127;
	/**
	 * 58 is 0x3A, the bits COPY, DELETE, INSERT and HIDE; UNHIDE is set only when a hidden sheet
	 * exists.
	 */
	private static final short TAB_SELECT = 58;
	
	/**
	 * Single-bit flags combined into the per-menu bitmasks; each create method tests only some of
	 * them.
	 */
	private static final short CUT = 0x1;
	private static final short COPY = 0x2;
	private static final short PASTE = 0x4;
	private static final short DELETE = 0x8;
	private static final short INSERT = 0x10;
	private static final short HIDE = 0x20;
	private static final short UNHIDE = 0x40;
	private static final short FILL = 0x80;
	private static final short MERGE = 0x100;
	
	private static final short CUT_COPY_DELETE_INSET = 0x1B;
	
	private Context context;
	/**
	 * Shared by every create method and by showContextMenu, always under the id
	 * CONTEXT_MENU_VISIBLE.
	 */
	protected CalcContextMenuContainer mContextMenu;

	public CalcContextMenuHandler(Context context, int curWorkBookType ) {
		this.context = context;
		this.mContextMenu =new CalcContextMenuContainer( context, curWorkBookType);
	}
	
	public void addContextMenuItem(int contextMenuId, int antionId, String actionName ) {
		mContextMenu.addContextMenuItem( contextMenuId, antionId, actionName );
	}

	public void showContextMenu(View parent, int arrowPos, int x, int y) {
		// setCurrentContextMenu is skipped when showAtLocation returns false.
		boolean isShow = mContextMenu.showAtLocation( CONTEXT_MENU_VISIBLE, parent, arrowPos, x, y );
		if(isShow) {
			mContextMenu.setCurrentContextMenu( CONTEXT_MENU_VISIBLE );
		}
	}
	
	/**
	 * isHeaderRowSelect chooses row action ids over column ids for delete, insert, hide and
	 * unhide. Only the PASTE and UNHIDE bits are tested; cut, copy, clear, delete, insert and hide
	 * are added in every case. Example: with an empty in-app clipboard and nothing hidden, 127 &
	 * ~0x4 & ~0x40 = 0x3B, which leaves six entries.
	 */
	public void createRowColumnContextMenu(boolean isHeightWidthHidden, boolean isHeaderRowSelect) {
		Resources res = context.getResources();
		
		short bitmask = ROW_COLUMN_HEAHER_SELECT;

		mContextMenu.initContextMenuWithDismissCurrentContextMenu();

		// Paste in this menu depends only on the in-app clipboard, not on the system clipboard.
		if(! NaiveClipboard.hasData() ) {
			bitmask &= ~PASTE;
		}
		
		if( ! isHeightWidthHidden) {
			bitmask &= ~UNHIDE;
		}

		int addcontextMenuId = CONTEXT_MENU_VISIBLE;
		
		addContextMenuItem( addcontextMenuId, R.id.calc_act_cut, res.getString(R.string.cut)); //cut
		addContextMenuItem( addcontextMenuId, R.id.calc_act_copy, res.getString(R.string.copy)); //copy

		if((bitmask & PASTE) == PASTE) { //paste
			addContextMenuItem( addcontextMenuId, R.id.calc_act_paste, res.getString(R.string.paste));
		}
		
		addContextMenuItem( addcontextMenuId, R.id.calc_act_clear_content, res.getString(R.string.calc_clear)); //clear

		if( isHeaderRowSelect ) { //delete
			addContextMenuItem( addcontextMenuId, R.id.calc_act_delete_row, res.getString(R.string.calc_delete));
		} else {
			addContextMenuItem( addcontextMenuId, R.id.calc_act_delete_column, res.getString(R.string.calc_delete));
		}
		
		if( isHeaderRowSelect ) { //insert
			addContextMenuItem( addcontextMenuId, R.id.calc_act_insert_row, res.getString(R.string.calc_insert));
		} else {
			addContextMenuItem( addcontextMenuId, R.id.calc_act_insert_column, res.getString(R.string.calc_insert));
		}
		
		if( isHeaderRowSelect ) { //hide
			addContextMenuItem( addcontextMenuId, R.id.calc_act_hide_row, res.getString(R.string.calc_hide));
		} else {
			addContextMenuItem( addcontextMenuId, R.id.calc_act_hide_column, res.getString(R.string.calc_hide));
		}
		
		if( (bitmask & UNHIDE) == UNHIDE ) { //unhide
			if( isHeaderRowSelect ) {
				addContextMenuItem( addcontextMenuId, R.id.calc_act_unhide_row, res.getString(R.string.calc_unhide));
			} else {
				addContextMenuItem( addcontextMenuId, R.id.calc_act_unhide_column, res.getString(R.string.calc_unhide));
			}
		}
	}

	/**
	 * Paste is offered if the in-app clipboard has data or the system clipboard has text, and
	 * merge only for selections wider than one cell. Example: one cell and one range with no
	 * merged cells gives 411 & ~0x100 = 0x9B, plus 0x4 when something can be pasted.
	 */
	public void createCellContextMenu(Selection2 selection, boolean hasMergeCell) {
        Resources res = context.getResources();

		short bitmask = CELL_SELECT;

		if(selection.isSingleCell()) //merge is not available for a single cell
			bitmask &= ~MERGE;

	        if(hasMergeCell || selection.getRefCount() > 1)
	        	bitmask &= ~FILL;      //remove fill
			
		mContextMenu.initContextMenuWithDismissCurrentContextMenu();

        // The context must be a CalcEditorActivity here, or the cast throws ClassCastException.
        ClipboardManager clipboard = (ClipboardManager)
            ((CalcEditorActivity) context).getSystemService(context.CLIPBOARD_SERVICE);

        if( NaiveClipboard.hasData() || clipboard.hasText() )
            bitmask |= PASTE;

		int addcontextMenuId = CONTEXT_MENU_VISIBLE;

		addContextMenuItem( addcontextMenuId, R.id.calc_act_cut, res.getString(R.string.cut));
		addContextMenuItem( addcontextMenuId, R.id.calc_act_copy, res.getString(R.string.copy));

		if((bitmask & PASTE) == PASTE)
			addContextMenuItem( addcontextMenuId, R.id.calc_act_paste, res.getString(R.string.paste));

	        addContextMenuItem( addcontextMenuId, R.id.calc_act_clear_content, res.getString(R.string.calc_clear));

        addContextMenuItem( addcontextMenuId, R.id.calc_act_delete_cells, res.getString(R.string.calc_delete));

        addContextMenuItem( addcontextMenuId, R.id.calc_act_insert_cells, res.getString(R.string.calc_insert));

        addContextMenuItem( addcontextMenuId, R.id.calc_act_autofill, res.getString(R.string.calc_autofill));

		if((bitmask & MERGE) == MERGE) //merge
			addContextMenuItem( addcontextMenuId, R.id.calc_act_merge, res.getString(R.string.calc_merge));
	}
	
	/**
	 * With only one sheet, delete and hide are both dropped, because the isOneTabExist branch wins
	 * over isSelectHidden. Example: one sheet with a hidden sheet present gives 58 | 0x40 = 0x7A,
	 * then & ~0x28 = 0x52, so copy, insert and unhide are shown.
	 */
	public void createTabContextMenu( boolean isHeightWidthHidden, boolean isSelectHidden, boolean isOneTabExist ) {
        Resources res = context.getResources();
		
		short bitmask = TAB_SELECT;

		if( isHeightWidthHidden )
			bitmask |= UNHIDE;
		if( isOneTabExist )
			bitmask &= ~(DELETE | HIDE);
		else if( isSelectHidden )
			bitmask &= ~HIDE;

		mContextMenu.initContextMenuWithDismissCurrentContextMenu();

		int addcontextMenuId = CONTEXT_MENU_VISIBLE;
		
		addContextMenuItem( addcontextMenuId, R.id.calc_act_tab_duplicate, res.getString(R.string.calc_copy)); //Copy
		if( (bitmask & DELETE) == DELETE ) //delete
			addContextMenuItem( addcontextMenuId, R.id.calc_act_tab_delete, res.getString(R.string.calc_delete));
		addContextMenuItem( addcontextMenuId, R.id.calc_act_tab_insert, res.getString(R.string.calc_insert)); //Insert
		if( (bitmask & HIDE) == HIDE ) //hide
			addContextMenuItem( addcontextMenuId, R.id.calc_act_tab_hide, res.getString(R.string.calc_hide));
		if(( bitmask & UNHIDE ) == UNHIDE ) //show
			addContextMenuItem( addcontextMenuId, R.id.calc_act_tab_unhide, res.getString(R.string.calc_unhide));
	}

	/**
	 * Chart shapes get chart-data entries and other shapes a text entry. Every shape then gets
	 * cut, copy, duplicate and delete, plus paste when the in-app clipboard holds a shape.
	 */
	public void createShapeContextMenu(IShape shape) {
        Resources res = context.getResources();
		mContextMenu.initContextMenuWithDismissCurrentContextMenu();
		int addcontextMenuId = CONTEXT_MENU_VISIBLE;
					
			if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).getHostObj() != null && ((CVHostControlShape) shape).getHostObj() instanceof ChartDoc ) {
				final CalcChartDoc chartDoc = (CalcChartDoc) ((CVHostControlShape) shape).getHostObj();
				final CVRegion oneRegion = CalcChartUtils.makeOneRegionHadOneRange( chartDoc );
				final boolean extern = isExternBookRef( chartDoc );
				
				// A chart whose data refers to another workbook gets no chart-data entries. Edit
				// data needs either a single-range region or no data range at all. Switching rows
				// and columns needs the single-range region.
				if( !extern ) {
					if( oneRegion != null || chartDoc.getDataRange() == null ) {
						addContextMenuItem( addcontextMenuId, R.id.calc_act_chart_edit_data, res.getString(R.string.calc_chart_edit_data)); //chart_edit_data
					}
				
					if( oneRegion != null ) {
						addContextMenuItem( addcontextMenuId, R.id.calc_act_chart_switch_row_column, res.getString(R.string.calc_chart_switch_row_column)); //chart_switch_row_column
					}
				}

			} else if (shape.getClientTextbox() != null) {
				// A shape that already has a text box gets the edit-text label. One without a text
				// box gets the add-text label on the same action id, but only when its type can
				// hold text.
				addContextMenuItem( addcontextMenuId, R.id.calc_act_edit_shape_text, res.getString(R.string.calc_edit_shape_text)); //edit shape text
			} else { // check current selected shape is canHaveText or not
				if (ShapeTypeUtils.canHaveText(shape)) {
					addContextMenuItem( addcontextMenuId, R.id.calc_act_edit_shape_text, res.getString(R.string.calc_add_shape_text)); //edit shape text
				}
			}


		addContextMenuItem( addcontextMenuId, R.id.calc_act_cut, res.getString(R.string.cut)); //cut
		addContextMenuItem( addcontextMenuId, R.id.calc_act_copy, res.getString(R.string.copy)); //copy
			
		// Paste is offered only when the copied content is a shape; copied cells alone do not
		// enable it.
		if( NaiveClipboard.hasData() ) {
			CopyContext copycontext = NaiveClipboard.getData(); 
			IShape shapeData = copycontext.getShape();
			if( shapeData != null )
				addContextMenuItem( addcontextMenuId, R.id.calc_act_paste, res.getString(R.string.paste)); //paste
		}
		addContextMenuItem( addcontextMenuId, R.id.calc_act_duplicate_shape, res.getString(R.string.calc_duplicate_shape));
		addContextMenuItem( addcontextMenuId, R.id.calc_act_delete_shape, res.getString(R.string.calc_delete)); //delete_shape
	}

	private boolean isExternBookRef( final CalcChartDoc chartDoc ) {
		return chartDoc.isExternBookRef();
	    }
	
	/**
	 * Shows apply and cancel entries for a chart data range and hands the highlighted range to the
	 * activity's ApplyDataToChart action now, so choosing apply later uses this range. The context
	 * must be a CalcEditorActivity whose action for that id is an ApplyDataToChart, or the casts
	 * throw.
	 */
	public void createChartDataContextMenu(CVRange highlight) {
        Resources res = context.getResources();
		mContextMenu.initContextMenuWithDismissCurrentContextMenu();
		int addcontextMenuId = CONTEXT_MENU_VISIBLE;
					
			addContextMenuItem( addcontextMenuId, R.id.calc_act_apply_data_to_chart, res.getString(R.string.calc_apply_data_to_chart)); //Apply data to chart
			addContextMenuItem( addcontextMenuId, R.id.calc_act_cancel_data_to_chart, res.getString(R.string.cancel)); //Cancel
		    ApplyDataToChart act = (ApplyDataToChart)((CalcEditorActivity)context).getAction(R.id.calc_act_apply_data_to_chart);
		    
		    act.setDataRange( highlight );
	}
	
	/**
	 * Returns the menu stored under CONTEXT_MENU_VISIBLE, the only id this class uses.
	 */
	public TFContextMenu getContextMenu() {
		return mContextMenu.getContextMenu( CONTEXT_MENU_VISIBLE );
	}

	public void dismissCurrentContextMenu() {
		mContextMenu.dismissCurrentCalcContextMenu();
	}
}
