package com.tf.thinkdroid.common.dex.fastole2;

import com.seltatec.ole.IOleFileSystemFactory;
import com.tf.ole2.PoiFileSystemFactory;

/**
 * Makes the factory that the filters open OLE2 compound files with.
 */
public final class FastOleSupport {

	private FastOleSupport() {
	}

	/**
	 * The POIFS-based factory, which the fast OLE factories hand their work to as well.
	 */
	public static IOleFileSystemFactory createFactory() {
		return new PoiFileSystemFactory();
	}
}
