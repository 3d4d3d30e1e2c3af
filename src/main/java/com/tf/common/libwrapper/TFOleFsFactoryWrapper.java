package com.tf.common.libwrapper;

import com.tf.fastole2.TFOleFsFactory;

/**
 * The OLE2 file system factory that DependencyInjector shares at start; TFOleFsFactory does the work.
 */
public class TFOleFsFactoryWrapper extends TFOleFsFactory {

	protected TFOleFsFactoryWrapper() {
	}

	public static TFOleFsFactoryWrapper create$() {
		return new TFOleFsFactoryWrapper();
	}
}
