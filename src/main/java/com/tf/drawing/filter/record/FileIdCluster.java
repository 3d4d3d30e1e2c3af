package com.tf.drawing.filter.record;

import java.io.Serializable;

/**
 * A cluster of shape ids handed to one drawing: the drawing id and the number of ids used.
 */
public class FileIdCluster implements Serializable {

	private static final long serialVersionUID = 7318104002221906624L;

	public int dgid;
	public int cspidCur;

	public FileIdCluster() {
	}

	public FileIdCluster(int dgid, int cspidCur) {
		this.dgid = dgid;
		this.cspidCur = cspidCur;
	}
}
