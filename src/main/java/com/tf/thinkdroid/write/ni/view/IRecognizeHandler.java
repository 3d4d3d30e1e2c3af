package com.tf.thinkdroid.write.ni.view;

/**
 * Takes text recognised from handwriting over the document view.
 */
public interface IRecognizeHandler {

	void onRecognized(String text);
}
