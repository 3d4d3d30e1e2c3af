package com.tf.io;

import com.seltatec.io.IoUtil;

import zenrefen.jni.ZenrefenStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class XFUtil extends ZenrefenStub {
	protected XFUtil() { }

	/**
	 * Renames srcpath to dstpath. The boolean reports whether it worked.
	 */
	static public boolean smartRenameTo(String srcpath, String dstpath) {
		// An existing target is replaced; where a plain rename cannot move the file (another file
		// system), it is copied and the source deleted.
		File src = new File(srcpath);
		File dst = new File(dstpath);
		if (!src.exists() || !src.canRead()) {
			return false;
		}
		if (dst.exists() && !dst.delete()) {
			return false;
		}
		if (src.renameTo(dst)) {
			return true;
		}
		try {
			FileInputStream in = new FileInputStream(src);
			try {
				FileOutputStream out = new FileOutputStream(dst);
				try {
					IoUtil.copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
		return src.delete();
	}
}
