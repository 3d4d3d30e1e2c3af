/*
 * Accepts files whose lowercased extension begins with one of the given strings, so the pattern
 * "xls" also accepts "xlsx".
 */
package com.tf.thinkdroid.manager.template;

import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * 템플릿 파일만 필터링하기 위한 필터 클래스
 *
 */
public class TemplateFileFilter implements FileFilter {

	private String[] extensions;

	public TemplateFileFilter(String[] exts) {
		extensions = exts;
	}

	@Override
	public boolean accept(File file) {
		String ext = FileUtils.getExtension(file).toLowerCase();
		for (String e : extensions) {
			// This is a prefix match: "pptx".startsWith("ppt") is true, but
			// "doc".startsWith("docx") is false.
			if (ext.startsWith(e)) {
				return true;
			}
		}
		return false;
	}

}
