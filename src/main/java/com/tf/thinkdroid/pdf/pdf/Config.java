package com.tf.thinkdroid.pdf.pdf;

/**
 * Handling Config
 */
class Config {

	// Default Paper Size (Letter 8.5*11in)
	static final int defPaperWidth = 612;
	static final int defPaperHeight = 792;

	// PDF version
	static final double supportedPDFVersionNum = 1.7;
	static final String supportedPDFVersionStr = "1.7";
	
}
