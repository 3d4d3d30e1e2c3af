package com.tf.thinkdroid.common.imageutil.direct;

import com.tf.thinkdroid.common.image.TFMetaFileDrawable;
import com.seltatec.io.RoBinary;

/**
 * A metafile picture drawn straight onto the canvas it is drawn on, played from its data when
 * first drawn; close lets go of the data.
 */
public class TFDirectDrawable extends TFMetaFileDrawable {

	/** The picture type (TFPicture numbering). */
	protected final int type;

	public TFDirectDrawable(RoBinary binary, int type) {
		super(binary);
		this.type = type;
	}

	public void close() {
		setMetaPictureBoard(null);
	}
}
