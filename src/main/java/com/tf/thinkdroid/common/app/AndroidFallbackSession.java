/*
 * Acts as a fallback document session delegate that returns no binary for a non-local URL, does
 * nothing on begin or end, and keeps its session folder under the external-storage directory.
 */
package com.tf.thinkdroid.common.app;

import com.tf.thinkdroid.common.util.FileUtils;
import com.seltatec.io.RoBinary;
import com.seltatec.io.jproxy.IDocumentSessionDelegator;

public class AndroidFallbackSession implements IDocumentSessionDelegator {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public RoBinary createBinary4NonLocalUrl(String sUrl) throws Exception {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void begin() {
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void end() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSessionDir() {
		return FileUtils.getExtDir() + ".seltatec/fallback/";
	}
}
