/*
 * Builds the chart parts of the write editor's tabbed popup and reacts to chart selections.
 * initChartContent and initChartProperties add the insert and properties tabs with their
 * listeners, while the two create methods build the depth panels those tabs open and store the
 * panel ids in shared fields. Picking an action item looks up the chart behind the active shape
 * and opens the matching panel. Each create or init method must therefore run before the handler
 * that reads the field it sets.
 */
package com.tf.thinkdroid.write.ni.editor;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartLookup;
//H86TEMP import com.tf.cvchart.doc.util.ChartTypeResolver;
import com.tf.thinkdroid.calcchart.widget.ChartStyleMenus;
import com.tf.thinkdroid.calcchart.widget.ChartTypeChooser;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupListener;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.Map;

public class TFMWriteEditorSPopupHandler extends WriteEditorSPopupHandler {

	/**
	 * Maps a chart style key to the id of that style's depth content. It is filled by
	 * initChartProperties and read by onChartStyleChanged, so it stays null until properties are
	 * initialised.
	 */
	private Map mChartStyleViewIdMap;
	public TFMWriteEditorSPopupHandler(AbstractWriteActivity activity) {
		super(activity);
	}

	@Override
	public void createChangeChartTypeDepthContent() {
		// Builds a single row holding a chart type chooser tagged with the change-chart-type view
		// id; the content id is kept in mDepthChangeChartTypeId for onChartTypeChanged.
		final DepthContent content = mSPopupManager.createDepthContent();
		content.addRow2();
		content.addItemToRow("Change chart type", new ChartTypeChooser(mWriteActivity, ChartStyleMenus.getStyleItems(), 3, R.id.tf_write_change_chart_type_id));
		content.addListener(new ItemSelectionListener() {

			public void onItemSelected(int index, int viewId) {
				switch (viewId) {
				default:
					break;

				// Picking a list-item layout inside the panel closes it; every other view id is
				// ignored.
				case R.id.tf_write_list_item2_layout:
					mSPopupManager.hideDepthContent(content.getId(), 3);
					break;
				}
			}
		});
		mDepthChangeChartTypeId = content.getId();
		// Links the chooser's view id, which is also the view id of the change-type action item,
		// to this panel's content id.
		appendDepthViewIdMap(R.id.tf_write_change_chart_type_id, mDepthChangeChartTypeId);			
	}
	
	@Override
	public void createInsertChartDepthContent() {
		final DepthContent content = mSPopupManager.createDepthContent();
		content.addRow2();
		// The chooser carries the selection-list id, but the panel is registered under the
		// drop-down id, which is the view id of the insert-chart action item built in
		// initChartContent.
		content.addItemToRow("Insert chart contents", new ChartTypeChooser(mWriteActivity, ChartStyleMenus.getStyleItems(), 3, R.id.tf_write_chart_drop_down_selection_list));
		content.addListener(new ItemSelectionListener() {
			
			public void onItemSelected(int index, int viewId) {
				switch (viewId) {
				default:
					break;

				case R.id.tf_write_list_item2_layout:
					mSPopupManager.hideDepthContent(content.getId(), 3);
					break;
				}
				
			}
		});
		mDepthInsertChartId = content.getId();
		appendDepthViewIdMap(R.id.tf_write_chart_drop_down_id, mDepthInsertChartId);
	}

	@Override
	public void initChartContent(TabPopup tabPopup) {
		// Keeps the sub-tab id that showDepthContent receives when the insert panel opens, and the
		// action item id that the listener below compares selections against.
		insertChartSubTabActionId = tabPopup.addTabItem(res.getString(R.string.nc_insertchart), R.drawable.spop_tap_doublearrow);
		mInsertChartItemId = tabPopup.addActionTab(res.getString(R.string.nc_insertchart), new TextItem2(mWriteActivity, res.getString(R.string.nc_insertchart), true, R.id.tf_write_chart_drop_down_id, '\0'));
		tabPopup.addListener(new PopupListener() {

			public void onItemSelected(int index, int viewId) {
				if (viewId == mInsertChartItemId) {
					// Relies on createInsertChartDepthContent having set mDepthInsertChartId
					// beforehand.
					mSPopupManager.showDepthContent(mDepthInsertChartId, insertChartSubTabActionId);
				}
			}

			// Only item selection matters for this tab, so the remaining callbacks are left empty.
			public void onTabActionChanged(int index, int action) {
			}

			public void onTabActionContentChanged(int index, int action) {
			}

			public void onPopupShown(int index) {
			}

			public void onPopupDocked(int index) {
			}

			public void onPopupHidden(int index) {
			}

			public void onSubTabActionChanged(int index, int action) {
			}

			public void onGuideButtonChanged(int index, boolean string) {
			}

			public void onValueChanged(Object data, int index) {
			}

			public void onPopupUndocked(int index) {
			}
		});
	}	
	
	
	@Override
	public void initChartProperties(TabPopup tabPopup) {
		// Builds the style menus first, so the map exists before any style change is handled.
		mChartStyleViewIdMap = ChartStyleMenus.createStyleMenus(mWriteActivity, mSPopupManager);
		tabPopup.addTabWithIds(res.getString(R.string.nc_properties), -1, 8888228);
		tabPopup.addTabItem(res.getString(R.string.nc_changecharttype), R.drawable.spop_tap_doublearrow);
		mChangeChartTypeItemId = tabPopup.addActionTab(res.getString(R.string.nc_changecharttype), new TextItem2(mWriteActivity, res.getString(R.string.nc_changecharttype), true, R.id.tf_write_change_chart_type_id, '\0'));
		tabPopup.addTabItem(res.getString(R.string.nc_changechartstyle), R.drawable.spop_tap_arrow);
		mChangeChartStyleItemId = tabPopup.addActionTab(res.getString(R.string.nc_changechartstyle), new TextItem2(mWriteActivity, res.getString(R.string.nc_changechartstyle), true, R.id.tf_write_change_chart_style_id, '\0'));

		final TabPopup homeTab = tabPopup;
		homeTab.addListener(new PopupListener() {

			public void onItemSelected(int index, int viewId) {
				if (viewId == mChangeChartTypeItemId) {
					// The active target of the multi-shape bounds handler is the selected shape;
					// with no selection the tap does nothing. The cast requires the write view to
					// be a WriteEditorView.
					ShapeInfo chartInfo = ((WriteEditorView) mWriteActivity.getWriteView()).getMultiShapeBoundsHandler().getActiveTarget();
					if (chartInfo != null) {
						onChartTypeChanged(chartInfo);
					}
				} else if(viewId == mChangeChartStyleItemId){
					ShapeInfo chartInfo = ((WriteEditorView)mWriteActivity.getWriteView()).getMultiShapeBoundsHandler().getActiveTarget();
					if (chartInfo != null) {
						onChartStyleChanged(chartInfo);
					}
				}
			}

			public void onTabActionChanged(int index, int action) {
			}

			public void onTabActionContentChanged(int index, int action) {
			}

			public void onPopupShown(int index) {
			}

			public void onPopupDocked(int index) {
			}

			public void onPopupHidden(int index) {
			}

			public void onSubTabActionChanged(int index, int action) {
			}

			public void onGuideButtonChanged(int index, boolean string) {
			}

			public void onValueChanged(Object data, int index) {
			}

			public void onPopupUndocked(int index) {
			}
		});
	}
	
	
	@Override
	public void onChartStyleChanged(ShapeInfo info) {
		// Does nothing when no chart document matches the shape id.
		ChartDocument chartDocument = ChartLookup.findChart(info.mId);

		if (chartDocument != null) {
			// The type is fixed here, so every chart is looked up with the same style key.
			byte type = /*H86TEMP*/(byte) 0;
			if (ChartStyleMenus.containsStyle(type)) {
				// Autoboxing makes the lookup key a Byte, so only Byte keys in the map match; a
				// missing entry fails when unboxed to int.
				final int id = (Integer) mChartStyleViewIdMap.get(type);
				final DepthContent content = mSPopupManager.getDepthContent(id);
				mSPopupManager.showDepthContent(id, 2);
				// Hides the panel with the same second argument, 2, that was used to show it once
				// a list-item layout is picked.
				content.addListener(new ItemSelectionListener() {
					
					public void onItemSelected(int index, int viewId) {
						switch (viewId) {
						default:
							break;

						case R.id.tf_write_list_item2_layout:
							mSPopupManager.hideDepthContent(content.getId(), 2);
							break;
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onChartTypeChanged(ShapeInfo info) {
		ChartDocument chartDocument = ChartLookup.findChart(info.mId);
		// Read before the null check, so createChangeChartTypeDepthContent must already have run.
		DepthContent content = mSPopupManager.getDepthContent(mDepthChangeChartTypeId);
		if (chartDocument != null) {
			byte type = /*H86TEMP*/(byte) 0;
			if (ChartStyleMenus.containsStyle(type)) {
				// Sets the chooser's data to the icon id for this type; when the style is unknown,
				// the panel still opens with second argument 1 but without this update.
				content.setItemData(R.id.tf_write_change_chart_type_id, ChartStyleMenus.getIconId(type));
			}
			mSPopupManager.showDepthContent(mDepthChangeChartTypeId, 1);
		}
	}
}
