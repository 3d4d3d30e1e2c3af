package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The drawing group record (0xF006): the highest shape id, the number of id clusters (one more
 * than those listed), the shapes and drawings saved, and the clusters.
 */
public class MsofbtDgg extends MAtom {

	private static final long serialVersionUID = 6906096339262014812L;

	public long spidMax;
	public long cidcl;
	public long cspSaved;
	public long cdgSaved;
	public FileIdCluster[] fidcl = new FileIdCluster[0];

	public MsofbtDgg(MHeader header) {
		super(header);
	}
}
