/*
 * Handles the main panel popup of ShowPopupMenu. onItemSelected maps each action id to a depth
 * content and the second argument for showDepthContent, and the matching ContentHideListener
 * classes close the same content with the same argument. onPopupShown and onPopupHidden keep the
 * menu's popupVisible and contentChanged flags, and outside tablet mode they recompute the slide
 * margins and relayout view 2131493022.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.res.Resources;
import android.view.View;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartTypeResolver;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calcchart.widget.ChartStyleMenus;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.PopupListener;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

final class MainPanelPopupListener implements PopupListener {
	final ShowPopupMenu menu;
	/**
	 * Action ids compared in onItemSelected; where the opened content does not come from the
	 * activity's contentIds, the DepthContent it opens follows its id.
	 */
	final int fontColorActionId;
	final int bulletActionId;
	final int numberingActionId;
	final int valueInputActionId;
	final DepthContent valueInputContent;
	final int gridStyleActionId;
	final DepthContent gridStyleContent;
	final int styleChooserActionId;
	final DepthContent styleChooserContent;
	final int galleryActionId;
	final DepthContent galleryContent;
	final int shapeColorActionId;
	final int lineColorActionId;
	final int lineStyleActionId;
	final int arrowActionId;
	final int shadowActionId;
	final DepthContent shadowContent;
	final int tableStyleActionId;
	final DepthContent tableStyleContent;
	final int chartTypeActionId;
	final DepthContent chartTypeContent;
	final int chartStyleActionId;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		// Branches are tested in order and the first equal id wins, so an id equal to an earlier
		// one never reaches its own branch.
		if (itemId == menu.activity.contentIds[22]) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[23], 1);
		} else if (itemId == 2131493109) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[9], 2);
		} else if (itemId == fontColorActionId) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[10], 3);
		} else if (itemId == bulletActionId) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[8], 7);
		} else if (itemId == numberingActionId) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[11], 8);
		} else if (itemId == valueInputActionId) {
			menu.popupHost.showDepthContent(valueInputContent.getId(), 2);
		} else if (itemId == gridStyleActionId) {
			menu.popupHost.showDepthContent(gridStyleContent.getId(), 3);
		} else if (itemId == styleChooserActionId) {
			menu.popupHost.showDepthContent(styleChooserContent.getId(), 4);
		} else if (itemId == galleryActionId) {
			menu.popupHost.showDepthContent(galleryContent.getId(), 5);
		} else if (itemId == shapeColorActionId) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[12], 1);
		} else if (itemId == 2131493147) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[13], 3);
		} else if (itemId == lineColorActionId) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[14], 2);
		} else if (itemId == lineStyleActionId) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[25], 4);
		} else if (itemId == arrowActionId) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[26], 5);
		} else if (itemId == menu.activity.contentIds[15]) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[16], 6);
		} else if (itemId == shadowActionId) {
			// Opens with 6 when ImageEffects' native library loads and with 5 otherwise;
			// ShadowContentHideListener repeats the test to close with the same value.
			int style = ImageEffects.loadNativeLibrary() ? 6 : 5;
			menu.popupHost.showDepthContent(shadowContent.getId(), style);
		} else if (itemId == tableStyleActionId) {
			menu.popupHost.showDepthContent(tableStyleContent.getId(), 2);
		} else if (itemId == chartTypeActionId) {
			menu.popupHost.showDepthContent(chartTypeContent.getId(), 1);
			// After the content opens, item 2131492924 gets the icon of the selected chart's type;
			// a non-chart shape or a type with no icon leaves the item data as it was.
			IShape selectedShape = menu.activity.getActiveShape();
			if (selectedShape instanceof CVHostControlShape) {
				CVHostControlShape cvShape = (CVHostControlShape) selectedShape;
				byte chartType = ChartTypeResolver.resolveChartType((ChartDocument) cvShape.getDataSource());
				Integer iconId = ChartStyleMenus.getIconId(chartType);
				if (iconId != null) {
					chartTypeContent.setItemData(2131492924, iconId);
				}
			}
		} else if (itemId == chartStyleActionId) {
			// Opens only for a selected chart whose type ChartStyleMenus lists; otherwise this
			// action does nothing.
			IShape selectedShape = menu.activity.getActiveShape();
			if (selectedShape instanceof CVHostControlShape) {
				byte chartType = ChartTypeResolver.resolveChartType(
						(ChartDocument) ((CVHostControlShape) selectedShape).getDataSource());
				if (ChartStyleMenus.containsStyle(chartType)) {
					// The content id comes from chartMenuIds keyed by chart type, and a new
					// ChartStyleContentHideListener is added on each opening so item 2131492904
					// closes that content.
					int contentId = (Integer) menu.activity.chartMenuIds.get(chartType);
					menu.popupHost.showDepthContent(contentId, 2);
					menu.popupHost.getDepthContent(contentId).addListener(new ChartStyleContentHideListener(this, contentId));
				}
			}
		} else if (itemId == 2131492904) {
			// Here item 2131492904 closes every popup, while the hide listeners use the same id to
			// close just their own content.
			menu.popupHost.closeAll();
		}
	}

	@Override
	public final void onPopupShown(int popupID) {
		// contentChanged restarts at false on each show; tab action changes and some hide
		// listeners set it to true.
		menu.contentChanged = false;
		menu.popupVisible = true;
		// On show, margins are changed only outside tablet mode and in portrait.
		if (!menu.activity.isTabletMode() && menu.activity.isPortrait()) {
			// The flag is cleared before presentation mode is switched on, so only the first show
			// after it is set takes this step.
			if (menu.activity.pendingOrientation2) {
				menu.activity.pendingOrientation2 = false;
				menu.activity.setPresentationMode(true);
			}
			int keyboardHeight;
			// Top margin is the dimension 2131296281 when the state manager is active, widened
			// while the finder is visible, else 0. With 40, 10 and 5 for 2131296281, 2131296288
			// and 2131296287: 40 * 2 + (int) (10 * 2 + 4 * 5) = 120.
			if (menu.activity.getStateManager().isActive()) {
				Resources res = menu.activity.getResources();
				keyboardHeight = (int) res.getDimension(2131296281);
				if (menu.activity.getFinderView().isVisibleNow()) {
					// The finder's two rows each have the dimension 2131296287 above and below, so
					// it is added four times, here and in the hide path below.
					float editFormula = 4.0F * res.getDimension(2131296287);
					keyboardHeight = keyboardHeight * 2 + (int) (res.getDimension(2131296288) * 2.0F + editFormula);
				}
			} else {
				keyboardHeight = 0;
			}
			// While the popup shows, the bottom margin is the popup padding; onPopupHidden sets it
			// back to 0.
			menu.activity.setSlideMargins(0, keyboardHeight, 0, ThemeResources.getPopupPadding(menu.activity));
			View parentView = menu.activity.findViewById(2131493022);
			if (parentView != null) {
				parentView.requestLayout();
			}
		}
	}

	@Override
	public final void onPopupHidden(int popupID) {
		// Unlike the show path, hiding does not check portrait, so every non-tablet orientation
		// gets its margins recomputed with a bottom of 0.
		menu.popupVisible = false;
		if (!menu.activity.isTabletMode()) {
			int keyboardHeight;
			if (menu.activity.getStateManager().isActive()) {
				Resources res = menu.activity.getResources();
				keyboardHeight = (int) res.getDimension(2131296281);
				if (menu.activity.getFinderView().isVisibleNow()) {
					// Same top margin formula as in onPopupShown; a change to one must be made to
					// both.
					float editFormula = 4.0F * res.getDimension(2131296287);
					keyboardHeight = keyboardHeight * 2 + (int) (res.getDimension(2131296288) * 2.0F + editFormula);
				}
			} else {
				keyboardHeight = 0;
			}
			menu.activity.setSlideMargins(0, keyboardHeight, 0, 0);
			View parentView = menu.activity.findViewById(2131493022);
			if (parentView != null) {
				parentView.requestLayout();
			}
		}
	}

	MainPanelPopupListener(ShowPopupMenu menu, int fontColorActionId, int bulletActionId, int numberingActionId,
			int valueInputActionId, DepthContent valueInputContent, int gridStyleActionId,
			DepthContent gridStyleContent, int styleChooserActionId, DepthContent styleChooserContent,
			int galleryActionId, DepthContent galleryContent, int shapeColorActionId, int lineColorActionId,
			int lineStyleActionId, int arrowActionId, int shadowActionId, DepthContent shadowContent,
			int tableStyleActionId, DepthContent tableStyleContent, int chartTypeActionId,
			DepthContent chartTypeContent, int chartStyleActionId) {
		this.menu = menu;
		this.fontColorActionId = fontColorActionId;
		this.bulletActionId = bulletActionId;
		this.numberingActionId = numberingActionId;
		this.valueInputActionId = valueInputActionId;
		this.valueInputContent = valueInputContent;
		this.gridStyleActionId = gridStyleActionId;
		this.gridStyleContent = gridStyleContent;
		this.styleChooserActionId = styleChooserActionId;
		this.styleChooserContent = styleChooserContent;
		this.galleryActionId = galleryActionId;
		this.galleryContent = galleryContent;
		this.shapeColorActionId = shapeColorActionId;
		this.lineColorActionId = lineColorActionId;
		this.lineStyleActionId = lineStyleActionId;
		this.arrowActionId = arrowActionId;
		this.shadowActionId = shadowActionId;
		this.shadowContent = shadowContent;
		this.tableStyleActionId = tableStyleActionId;
		this.tableStyleContent = tableStyleContent;
		this.chartTypeActionId = chartTypeActionId;
		this.chartTypeContent = chartTypeContent;
		this.chartStyleActionId = chartStyleActionId;
	}

	@Override
	public final void onGuideButtonChanged(int popupID, boolean isStart) {}

	@Override
	public final void onPopupDocked(int popupID) {}

	@Override
	public final void onPopupUndocked(int popupID) {}

	@Override
	public final void onTabActionChanged(int itemId, int actionId) {
		// Any tab action change marks the menu content as changed.
		menu.contentChanged = true;
	}

	@Override
	public final void onTabActionContentChanged(int itemId, int actionId) {}

	@Override
	public final void onValueChanged(Object oldValue, int itemId) {}
}
