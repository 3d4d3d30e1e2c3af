/*
 * Resolves font names to the parameters iText needs to create a BaseFont. insertDirectory and
 * insertFile read the names stored in TTF, OTF, AFM and TTC files and register each font under one
 * chosen full name, with each name read from the file mapped to it in aliases.
 * getBaseFontParameters tries the alias first and falls back to the given name, and createBaseFont
 * loads the font from the parameters it finds, returning null on any failure. Both maps are
 * returned by their getters, so callers can add entries directly.
 */
package com.lordedor.android.pdf.jproxy;

import android.graphics.Typeface;

import com.itextpdf.text.pdf.BaseFont;

import java.io.File;
import java.util.HashMap;

/**
 * Maps font names to the parameters of the font files they are loaded from.
 * Alternative names of a font are kept as aliases of its main name.
 */
public class PdfCanvasFontMapper {
	public static final String DEFAULT = "Droid Sans";
	public static final String DEFAULT_BOLD = "Droid Sans Bold";
	public static final String SANS_SERIF = "Droid Sans";
	public static final String MONOSPACE = "Droid Sans Mono";
	public static final String SERIF = "Droid Serif";
	public static final String DEFAULT_ROBOTO = "Roboto Regular";

	public static final String DEFAULT_FALLBACK = "Droid Sans Fallback";
	public static final String DEFAULT_FALLBACK_HEBREW = "Droid Sans Hebrew";
	public static final String DEFAULT_FALLBACK_ARABIC = "Droid Sans Arabic";
	public static final String DEFAULT_FALLBACK_THAI = "Droid Sans Thai";
	public static final String DEFAULT_FALLBACK_NANUM = "NanumGothic";

	private HashMap<String, String> aliases = new HashMap<String, String>();
	private HashMap<String, BaseFontParameters> mapper = new HashMap<String, PdfCanvasFontMapper.BaseFontParameters>();

	/**
	 * Only the built-in Typeface constants are recognised by identity; any other typeface falls
	 * back to DEFAULT_FALLBACK.
	 */
	public static String getFontName(Typeface typeface) {
		if (typeface == Typeface.DEFAULT) {
			return PdfCanvasFontMapper.DEFAULT;

		} else if (typeface == Typeface.DEFAULT_BOLD) {
			return PdfCanvasFontMapper.DEFAULT_BOLD;

		} else if (typeface == Typeface.SANS_SERIF) {
			return SANS_SERIF;

		} else if (typeface == Typeface.MONOSPACE) {
			return MONOSPACE;

		} else if (typeface == Typeface.SERIF) {
			return SERIF;

		} else {
			return DEFAULT_FALLBACK;
		}
	}

	/**
	 * For Typeface.MONOSPACE this looks up "Droid Sans Mono", which gives null unless a file
	 * registered that name.
	 */
	public BaseFont createBaseFont(Typeface typeface) {
		BaseFont font = null;
		try {
			BaseFontParameters appFont = this
					.getBaseFontParameters(getFontName(typeface));

			if (appFont != null) {
				font = BaseFont.createFont(appFont.fontName, appFont.encoding,
						appFont.embedded, appFont.cached, appFont.ttfAfm,
						appFont.pfb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return font;
	}

	public BaseFont createBaseFont(String name) {
		BaseFont font = null;
		try {
			BaseFontParameters appFont = this.getBaseFontParameters(name);

			if (appFont != null) {
				font = BaseFont.createFont(appFont.fontName, appFont.encoding,
						appFont.embedded, appFont.cached, appFont.ttfAfm,
						appFont.pfb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return font;
	}

	public HashMap<String, String> getAliases() {
		return aliases;
	}

	public BaseFontParameters getBaseFontParameters(String fontName) {
		// If an alias points to a full name missing from mapper, the given name is tried as a
		// direct key instead.
		String realName = aliases.get(fontName);
		if (realName == null) {
			return mapper.get(fontName);
		}

		BaseFontParameters param = mapper.get(realName);
		if (param == null) {
			param = mapper.get(fontName);
		}

		return param;
	}

	public HashMap<String, BaseFontParameters> getMapper() {
		return mapper;
	}

	public int insertDirectory(String dirPath) {
		int size = 0;

		File dir = new File(dirPath);
		// Only direct children are read; a subdirectory counts 0 because insertFile matches on
		// file extensions.
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				int i = 0;
				while (i < files.length) {
					size += insertFile(files[i]);
					i++;
				}
			}
		}

		return size;
	}

	public int insertFile(File file) {

		// The path is lowercased only for the extension test; iText receives the original path.
		String fileName = file.getPath().toLowerCase();
		try {

			if (fileName.endsWith(".ttf") || fileName.endsWith(".otf")
					|| fileName.endsWith(".afm")) {
				Object allNames[] = BaseFont.getAllFontNames(file.getPath(),
						"Cp1252", null);
				insertNames(allNames, file.getPath());
				return 1;

			} else if (fileName.endsWith(".ttc")) {
				// Each face of a collection is addressed as "path,index", but the whole file still
				// counts as 1.
				String ttcs[] = BaseFont.enumerateTTCNames(file.getPath());
				for (int i = 0; i < ttcs.length; i++) {
					String ttc = file.getPath() + "," + i;
					Object allNames[] = BaseFont.getAllFontNames(ttc, "Cp1252",
							null);
					insertNames(allNames, ttc);
				}
				return 1;
			}

		} catch (Exception e) {
			// unreadable font files are skipped
		}

		return 0;
	}

	public void insertNames(Object[] allNames, String path) {
		// [0]: font name
		// [2]: font names, each entry organized as:
		// [2][k][2]: Language ID
		// [2][k][3]: Name
		String[][] names = (String[][]) allNames[2];

		// prefer the US English (1033) name
		String fullName = null;
		for (int k = 0; k < names.length; k++) {
			// The language id is compared as the string "1033", so other English variants do not
			// match.
			if (names[k][2].equals("1033")) {
				fullName = names[k][3];
				break;
			}
		}

		// otherwise use the first name
		if (fullName == null) {
			// The fallback reads the first entry, so names must not be empty.
			fullName = names[0][3];
		}

		BaseFontParameters fontParam = new BaseFontParameters(path);
		// A later file with the same full name replaces the earlier entry.
		mapper.put(fullName, fontParam);

		for (int i = 0; i < names.length; i++) {
			// The full name is aliased to itself as well, so looking it up goes through the alias
			// branch.
			aliases.put(names[i][3], fullName);
		}

		// add additional aliases
		aliases.put((String) allNames[0], fullName);
	}

	public void putAlias(String original, String realName) {
		aliases.put(original, realName);
	}

	public void putName(String fullName, BaseFontParameters parameters) {
		mapper.put(fullName, parameters);
	}

	public static class BaseFontParameters {
		public String fontName;
		public String encoding;
		public boolean embedded;
		public boolean cached;
		public byte ttfAfm[];
		public byte pfb[];

		public BaseFontParameters(String fontName) {
			this.fontName = fontName;
			// IDENTITY_H with embedding writes glyphs by their font ids and includes the font data
			// in the PDF; ttfAfm and pfb stay null unless a caller sets them.
			encoding = BaseFont.IDENTITY_H;
			embedded = true;
			cached = true;
		}
	}

}
