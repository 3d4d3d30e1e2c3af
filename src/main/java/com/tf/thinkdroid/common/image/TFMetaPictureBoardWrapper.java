package com.tf.thinkdroid.common.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.TFImageProperties;
import com.tf.common.imageutil.mf.TFMetaPictureBoard;

/**
 * A metafile picture board loaded from binary data with its type code: the calls go on to the
 * {@link TFMetaPictureBoard} that plays the file.
 */
public class TFMetaPictureBoardWrapper implements IMetaPictureBoard {

	private final TFMetaPictureBoard board = new TFMetaPictureBoard();

	public TFMetaPictureBoardWrapper(RoBinary data, int type) {
		load(data, type);
	}

	public void flush() {
		board.flush();
	}

	public void load(RoBinary data, int type) {
		board.load(data, type);
	}

	public int getOrgWidth() {
		return board.getOrgWidth();
	}

	public int getOrgHeight() {
		return board.getOrgHeight();
	}

	public Drawable getBufferedImage(int width, int height, TFImageProperties props, View view)
			throws Throwable {
		return board.getBufferedImage(width, height, props, view);
	}

	public Drawable getBufferedImage(int width, int height, TFImageProperties props) throws Throwable {
		return board.getBufferedImage(width, height, props);
	}
}
