package com.tf.thinkdroid.write.ni;

/**
 * Hears the progress of a filter job of the native engine (opening, saving or exporting a
 * document).
 */
public interface WriteFilterListener {

	void onFilterStarted(int documentType, int documentId);

	void onFiltering(int phase, int progress);

	void onFilterEnded(int requestId);
}
