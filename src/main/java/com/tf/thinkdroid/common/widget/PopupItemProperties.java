package com.tf.thinkdroid.common.widget;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The items of a list popup item (a row of small buttons in a popup or toolbar): for each, the
 * parent action, its own action id, icon, radio group and an extra value (a list of sizes or
 * font names for a spinner item).
 */
public class PopupItemProperties {

	private ArrayList<PropertySet> propertySet = new ArrayList<PropertySet>();

	public void addItemProperties(int parentActionID, int actionID, Drawable icon) {
		propertySet.add(new PropertySet(parentActionID, actionID, icon, null, null));
	}

	public void addItemProperties(int parentActionID, int actionID, Drawable icon, int groupID) {
		propertySet.add(new PropertySet(parentActionID, actionID, icon, groupID, null));
	}

	public void addItemProperties(int parentActionID, int actionID, Drawable icon, Object extraProp) {
		propertySet.add(new PropertySet(parentActionID, actionID, icon, null, extraProp));
	}

	public ArrayList<PropertySet> getPropertySet() {
		return propertySet;
	}

	public static class PropertySet {
		private int parentActionID;
		private int actionID;
		private Drawable icon;
		private Integer groupID;
		private Object extraProp;
		private boolean selectedItemVisible = true;
		private String listItemName;

		public PropertySet(int parentActionID, int actionID, Drawable icon, Integer groupID, Object extraProp) {
			this.parentActionID = parentActionID;
			this.actionID = actionID;
			this.icon = icon;
			this.groupID = groupID;
			this.extraProp = extraProp;
		}

		public int getParentActionID() {
			return parentActionID;
		}

		public int getActionID() {
			return actionID;
		}

		public Drawable getIcon() {
			return icon;
		}

		public Integer getGroupID() {
			return groupID;
		}

		public Object getExtraProp() {
			return extraProp;
		}

		public void setExtraProp(Object extraProp) {
			this.extraProp = extraProp;
		}

		public boolean isSelectedItemVisible() {
			return selectedItemVisible;
		}

		public String getListItemName() {
			return listItemName;
		}
	}
}
