package com.tf.thinkdroid.manager.file.box.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Told how an upload to Box goes: the bytes sent so far, then the uploaded file and the status.
 */
public interface FileUploadListener {
	void onComplete(BoxFile boxFile, String status);

	void onProgress(long bytesUploaded);

	void onIOException(IOException e);

	void onMalformedURLException(MalformedURLException e);

	void onFileNotFoundException(FileNotFoundException e);
}
