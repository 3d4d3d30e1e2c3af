/*
 * Builds the cell lists for the bullet and numbering pickers. Each cell pairs a resource ID with a
 * command ID. Every call returns a new raw ArrayList in a fixed order.
 */
package com.tf.thinkdroid.write.ni.ui;

import com.tf.common.i18n.LocaleUtil;
import com.tf.thinkdroid.spopup.v2.item.grid.GridCell;

import java.util.ArrayList;

/**
 * Utility class for the grid items in Write Editor.
 */
public class WriteEditorGridUtils {
	
	/**
	 * Nine cells in fixed order; the first uses the same resource as the first numbering cell.
	 */
	public static ArrayList getBulletType(){
		ArrayList gc = new ArrayList();
		gc.add(new GridCell(2131166960, 8888068));
		gc.add(new GridCell(2130838942, 8888069));
		gc.add(new GridCell(2130838943, 8888070));
		gc.add(new GridCell(2130838944, 8888071));
		gc.add(new GridCell(2130838945, 8888072));
		gc.add(new GridCell(2130838946, 8888073));
		gc.add(new GridCell(2130838947, 8888074));
		gc.add(new GridCell(2130838948, 8888075));
		gc.add(new GridCell(2130838949, 8888076));
		return gc;
	}
	
	public static ArrayList getNumberingType(){
		ArrayList gc = new ArrayList();
		gc.add(new GridCell(2131166960, 8888079));
		gc.add(new GridCell(2130838345, 8888081));
		gc.add(new GridCell(2130838344, 8888082));
		gc.add(new GridCell(2130838342, 8888083));
		gc.add(new GridCell(2130838341, 8888084));
		gc.add(new GridCell(2130838340, 8888085));
		gc.add(new GridCell(2130838349, 8888086));
		gc.add(new GridCell(2130838348, 8888087));
		gc.add(new GridCell(2130838346, 8888090));
		// Two extra cells are appended only for the "ko" language, after the 8888090 cell, so list
		// order differs from command-ID order.
		if(LocaleUtil.getLanguage().equals("ko")) {
			gc.add(new GridCell(2130838343, 8888088));
			gc.add(new GridCell(2130838347, 8888089));
		}
		return gc;
	}
}
