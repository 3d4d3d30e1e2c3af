package com.tf.thinkdroid.write.ni.view;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The tiled drawing of the document (content draw mode 0): keeps painted tiles until the zoom
 * changes, when invalidate drops them all.
 */
public class TileRenderer {

	private final ArrayList<Bitmap> tiles = new ArrayList<Bitmap>();

	public void invalidate() {
		for (Bitmap tile : tiles) {
			tile.recycle();
		}
		tiles.clear();
	}
}
